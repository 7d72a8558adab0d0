/*
 * Lists topics from the lesson database as key and value pairs, with the key as a heading and the
 * value beneath it. Tapping a row opens UsefulExpressionActivity with the row's position. loadData
 * fills the items and initViews finds the list view, and setupList needs both to have run first.
 * The ReadingType argument follows the same pattern as the other reading fragments.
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

import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.activity.reading.UsefulExpressionActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.model.KeyValue;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class UsefulExpressionFragment extends BaseFragment {
    private ListView listView;

    public BaseListAdapter<KeyValue> adapter;
    public ArrayList<KeyValue> items;
    public UsefulExpressionFragment() {
    }

    /**
     * The argument key must match the "readingType" key read back in loadData.
     */
    public static UsefulExpressionFragment newInstance(ReadingType readingType) {
        UsefulExpressionFragment fragment = new UsefulExpressionFragment();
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
        // The list returned by getTopics is the one the adapter shows, so a row's position is also
        // its index in this list.
        items = LessonDatabase.getInstance(getContext()).getTopics();
    }

    @Override
    public void setupViews() {
        setupList();
    }

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<KeyValue>(getContext(), items, R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, KeyValue s, int position) {
                    if (UsefulExpressionFragment.this.isAdded()) {
                        ((CardView) holder.getView(R.id.cardview_normal)).setVisibility(View.VISIBLE);
                        TextView title = holder.getView(R.id.heading_tv);
                        TextView count = holder.getView(R.id.count_tv);
                        count.setText(s.getValue());
                        title.setText(s.getKey());
                        // The line limit is lifted on every bind, so long topic keys wrap in full
                        // instead of being cut short.
                        title.setMaxLines(Integer.MAX_VALUE);
                        ((ImageView) holder.getView(R.id.item_image)).setImageResource(R.drawable.ic_voca_brick);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), UsefulExpressionActivity.class);
                    // The position is sent 0-based, unlike the quiz list, so the first topic sends
                    // 0 and the tenth sends 9.
                    intent.putExtra("EXTRA_READING",position);
                    startActivity(intent);
                }
            });
        }
    }
}
