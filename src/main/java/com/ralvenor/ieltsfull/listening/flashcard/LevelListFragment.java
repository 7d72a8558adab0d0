/*
 * Shows the names from the level string array as a list of numbered cards, each with an image
 * looked up by its position, and opens LevelActivity for the tapped row. loadData reads the array
 * into levelNames and then calls setupList. setupList needs listView to have been found by
 * initViews first. It builds the adapter, whose convert binds each row, and attaches the click
 * listener. Row position is the only link between a name, its drawable and the index sent to
 * LevelActivity.
 */
package com.ralvenor.ieltsfull.listening.flashcard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvenor.ieltsfull.listening.activity.listen.LevelActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Arrays;
import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

public class LevelListFragment extends BaseFragment {
    public BaseListAdapter<String> adapter;
    private ListView listView;
    public List<String> levelNames;

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<String>(getContext(), levelNames,
                    R.layout.item_level_list) {
                @Override
                public void convert(ViewHolder holder, String s, int position) {
                    // A row can be bound after the fragment is detached, and getResources() would
                    // then throw, so nothing is bound while the fragment is not added.
                    if (LevelListFragment.this.isAdded()) {
                        CardView cardView = holder.getView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);
                        TextView tvCount = holder.getView(R.id.count_tv);
                        TextView tvTitle = holder.getView(R.id.title_tv);
                        // Numbering shown to the user is one-based, so position 0 reads "Level 1:
                        // ".
                        tvCount.setText("Level " + (position + 1) + ": ");
                        tvTitle.setText(levelNames.get(position));
                        ImageView imageView = holder.getView(R.id.item_image);
                        // The drawable is found by name at run time, so each array entry needs a
                        // matching level_N image. getIdentifier returns 0 when none matches, for
                        // example a sixth name with no level_5.
                        String drawableName = "level_" + position;
                        int resId = LevelListFragment.this.getResources().getIdentifier(drawableName, "drawable",
                                LevelListFragment.this.getContext().getPackageName());
                        RequestCreator requestCreator = Picasso.get().load(resId);
                        requestCreator.fit();
                        requestCreator.centerCrop();
                        requestCreator.into(imageView);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), LevelActivity.class);
                    // The zero-based position is sent unchanged, so the first row passes 0.
                    intent.putExtra("extra_practice_test_index", position);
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
        // Arrays.asList gives a fixed-size list, so adding or removing names later would throw
        // UnsupportedOperationException.
        levelNames = Arrays.asList(getResources()
                .getStringArray(R.array.level));
        setupList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listening_test;
    }
}
