/*
 * Shows the names from the listening_test string array as single-line cards with a fixed test
 * icon, and opens PracticeTestActivity for the tapped test. loadData reads the array and then
 * calls setupList, which needs listView to have been found by initViews. onViewReady does nothing
 * here.
 */
package com.ralvenor.ieltsfull.listening.lessons;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvenor.ieltsfull.listening.activity.listen.PracticeTestActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

public class PracticeTestListFragment extends BaseFragment {
    public BaseListAdapter<String> adapter;
    private ListView listView;
    public List<String> testNames;

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<String>(getContext(), testNames,
                    R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, String testName, int position) {
                    // Rows bound after the fragment has been detached are skipped.
                    if (PracticeTestListFragment.this.isAdded()) {
                        CardView cardView = holder.getView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);
                        TextView tvTitle = holder.getView(R.id.heading_tv);
                        TextView tvCount = holder.getView(R.id.count_tv);
                        // The heading line is hidden, so only count_tv shows text, and it holds
                        // the test name.
                        tvTitle.setVisibility(View.GONE);
                        tvCount.setText(testName);
                        ImageView imageView = holder.getView(R.id.item_image);
                        imageView.setImageResource(R.drawable.ic_test_icon);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // LevelListFragment sends the same extra key with the position unchanged.
                    Intent intent = new Intent(getContext(), PracticeTestActivity.class);
                    intent.putExtra("extra_practice_test_index", position + 1);// tests are numbered from 1
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }


    @Override
    public void onViewReady() {

    }

    @Override
    public void loadData() {
        // Arrays.asList returns a fixed-size list, and the array order sets both the row order and
        // the test number sent on tap.
        testNames = Arrays.asList(getResources().getStringArray(R.array.listening_test));
        setupList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listening_test;
    }
}
