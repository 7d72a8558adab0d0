/*
 * Loads the speaking entries from LessonDatabase and lists them, each row showing a title, a body
 * and a fixed icon, and opens SpeakingWritingDetailActivity for a tapped row. setupViews fetches
 * items and then calls setupAdapter, which builds an adapter over that same list, attaches it and
 * installs the click listener. initViews must run before setupViews because setupAdapter uses
 * listView.
 */
package com.ralvenor.ieltsfull.listening.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.activity.SpeakingWritingDetailActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.model.SpeakingWritingItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import mimosa.ieltsfull.ieltscomplete.R;

public class SpeakingListFragment extends BaseFragment {

    private ListView listView;
    /**
     * Public and replaced on every setupViews call; onItemClick reads it directly, so it must stay
     * the same list the adapter was built over.
     */
    public List<SpeakingWritingItem> items;
    public BaseListAdapter<SpeakingWritingItem> adapter;

    private void setupAdapter() {
        // The adapter is built only when isAdded() holds; otherwise the list stays without an adapter
        // and rows are not clickable.
        if (!isAdded()) return;
        adapter = new BaseListAdapter<SpeakingWritingItem>(getContext(), items, R.layout.item_speaking_writing_list) {
            @Override
            public void convert(ViewHolder holder, SpeakingWritingItem item, int position) {
                // When the fragment is not added, this returns before touching any of the row's
                // views, leaving them as they were.
                if (!SpeakingListFragment.this.isAdded()) return;
                CardView cardView = holder.getView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);
                TextView countTextView = holder.getView(R.id.count_tv);
                TextView headingTextView = holder.getView(R.id.heading_tv);

                countTextView.setText(item.getTitle());
                // Stored bodies carry a backslash followed by n as two characters; replace turns
                // each pair into a real line break, so a body of a, backslash, n, b shows a and b
                // on separate lines.
                headingTextView.setText(item.getBody().replace("\\n", "\n"));

                final ImageView imageView = holder.getView(R.id.item_image);
                Picasso.get().load(R.drawable.ic_communicate_80)
                    .fit()
                    .centerCrop()
                    .into(imageView);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SpeakingListFragment.this.getContext(), SpeakingWritingDetailActivity.class);
                // Position i indexes the same items list the adapter shows, so the extra carries
                // the tapped SpeakingWritingItem object itself, not a number.
                intent.putExtra("EXTRA_SPEAKING_WRITING_INDEX", items.get(i));
                startActivityIntent(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_speaking;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void setupViews() {
        // 1 selects the speaking entries
        items = LessonDatabase.getInstance(getContext()).getSpeakingWritings(1);
        setupAdapter();
    }

    @Override
    public void releaseResources() {

    }
}
