/*
 * Lists the writing entries from LessonDatabase with a title, a body and a writer icon per row,
 * and opens SpeakingWritingDetailActivity with the tapped entry. setupViews loads items before
 * calling setupAdapter, which creates the adapter over that list, attaches it to listView and
 * installs the item click listener; listView comes from initViews, so that has to run first.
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

public class WritingListFragment extends BaseFragment {

    private ListView listView;
    public List<SpeakingWritingItem> items;
    public BaseListAdapter<SpeakingWritingItem> adapter;

    private void setupAdapter() {
        // Without isAdded() no adapter or click listener is set, so the list shows nothing.
        if (!isAdded()) return;
        adapter = new BaseListAdapter<SpeakingWritingItem>(getContext(), items, R.layout.item_speaking_writing_list) {
            @Override
            public void convert(ViewHolder holder, SpeakingWritingItem item, int position) {
                // Rows bound while the fragment is no longer added are left unfilled, so no view
                // or image work happens then.
                if (!WritingListFragment.this.isAdded()) return;
                CardView cardView = holder.getView(R.id.cardview_normal);
                cardView.setVisibility(View.VISIBLE);
                TextView countTextView = holder.getView(R.id.count_tv);
                TextView headingTextView = holder.getView(R.id.heading_tv);

                countTextView.setText(item.getTitle());
                // Literal backslash-n pairs in the stored body become line breaks; a body holding
                // a, backslash, n, b renders a and b on separate lines.
                headingTextView.setText(item.getBody().replace("\\n", "\n"));

                final ImageView imageView = holder.getView(R.id.item_image);
                // Picasso loads the bundled drawable resource; fit and centerCrop scale it to the
                // ImageView's measured size and crop the overflow.
                Picasso.get().load(R.drawable.ic8_writer_male_100)
                    .fit()
                    .centerCrop()
                    .into(imageView);
            }
        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(WritingListFragment.this.getContext(), SpeakingWritingDetailActivity.class);
                // The extra is the SpeakingWritingItem at position i of items, the same list the
                // adapter was given, so positions match rows.
                intent.putExtra("EXTRA_SPEAKING_WRITING_INDEX", items.get(i));
                startActivityIntent(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_writing;
    }

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void setupViews() {
        // 0 selects the writing entries
        items = LessonDatabase.getInstance(getContext()).getSpeakingWritings(0);
        setupAdapter();
    }

    @Override
    public void releaseResources() {

    }
}
