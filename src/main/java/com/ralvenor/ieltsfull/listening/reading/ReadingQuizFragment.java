/*
 * Shows a fixed list of 200 numbered quiz labels and opens the reading quiz screen for the one
 * tapped. loadData builds the labels in memory, and setupViews binds them to the list view that
 * initViews looked up. setupList therefore needs both initViews and loadData to have run first, or
 * it will work on a null list view or null items. A tap passes the quiz number, not the list
 * position, to ReadingQuizActivity.
 */
package com.ralvenor.ieltsfull.listening.reading;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvenor.ieltsfull.listening.activity.reading.ReadingQuizActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class ReadingQuizFragment extends BaseFragment {
    private ListView listView;

    public BaseListAdapter<String> adapter;
    public ArrayList<String> items;


    public ReadingQuizFragment() {
    }

    /**
     * The ReadingType is stored under the "readingType" key, and loadData reads it back with that
     * same key, so the two strings must stay equal.
     */
    public static ReadingQuizFragment newInstance(ReadingType readingType) {
        ReadingQuizFragment fragment = new ReadingQuizFragment();
        Bundle args = new Bundle();
        args.putSerializable("readingType", readingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        ReadingType readingType = (ReadingType) getArguments().getSerializable("readingType");

        items = new ArrayList<>();
        // The loop runs from 1 to 200 inclusive, so position 0 holds "Test Quiz 1" and position
        // 199 holds "Test Quiz 200".
        for (int i = 1; i <= 200; i++) {
            items.add("Test Quiz " + i);
        }
    }

    @Override
    public void setupViews() {
       setupList();
    }

    /**
     * Adapter and click listener are attached only when isAdded() is true; otherwise the list stays
     * without an adapter.
     */
    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<String>(getContext(), items, R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, String s, int position) {
                    // The fragment is checked again when each row is bound, because binding can
                    // happen after the adapter was created and the fragment may have been detached
                    // by then.
                    if (ReadingQuizFragment.this.isAdded()) {
                        ((CardView) holder.getView(R.id.cardview_normal)).setVisibility(View.VISIBLE);
                        TextView title = holder.getView(R.id.heading_tv);
                        TextView count = holder.getView(R.id.count_tv);
                        count.setText(s);
                        // Only count_tv shows the label, and the heading view is hidden in every
                        // row.
                        title.setVisibility(View.GONE);
                        ((ImageView) holder.getView(R.id.item_image)).setImageResource(R.drawable.icons8_exam_96);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), ReadingQuizActivity.class);
                    // The position is 0-based, so adding 1 makes the extra match the label's
                    // number: tapping "Test Quiz 5" at position 4 sends 5.
                    intent.putExtra("EXTRA_READING",position + 1);
                    startActivity(intent);
                }
            });
        }
    }
}
