/*
 * Attaches itself to a row as its tag when constructed. getView finds each id once with
 * findViewById and serves later calls for that id from the SparseArray.
 */
package com.ralvenor.ieltsfull.listening.adapter.list;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a list row and caches the views looked up in it.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }
}
