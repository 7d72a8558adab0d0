/*
 * getView inflates layoutId only when no recycled row is offered and creates a ViewHolder for it;
 * the holder stores itself as the row's tag. Every call then reads that tag back and passes it to
 * convert along with the item. updateData swaps the list and refreshes the view.
 */
package com.ralvenor.ieltsfull.listening.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout; subclasses fill a row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private final int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void updateData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard, but it is only called for
        // positions below this count.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The holder isn't kept in a variable because its constructor sets itself as the
            // view's tag, which getTag reads back below.
            new ViewHolder(convertView);
        }
        convert((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
