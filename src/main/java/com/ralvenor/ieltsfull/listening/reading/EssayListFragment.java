/*
 * Shows a list of essay or story items from LessonDatabase for the reading type given in the
 * fragment's arguments. newInstance stores the type under "readingType", and loadData reads it
 * back and loads the matching stories. setupViews then builds the adapter. Each row shows a short
 * HTML preview of the body and the item's title. Tapping a row opens EssaysStoryDetailActivity
 * with the full title and body as extras.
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
import com.ralvenor.ieltsfull.listening.activity.reading.EssaysStoryDetailActivity;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.EssayStoryItem;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class EssayListFragment extends BaseFragment {
    /**
     * The ESSAYS default only holds until loadData replaces it with the argument value.
     */
    private ReadingType readingType = ReadingType.ESSAYS;
    public ArrayList<EssayStoryItem> essayItems;
    public com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter<EssayStoryItem> essayAdapter;
    private ListView listView;

    public static EssayListFragment newInstance(ReadingType type){
        EssayListFragment fragment = new EssayListFragment();
        Bundle bundle = new Bundle();
        // This key must match the one loadData reads back; if they differ, the cast there gets
        // null.
        bundle.putSerializable("readingType",type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * This runs from setupViews. It relies on listView having been set in initViews and
     * essayItems having been filled in loadData.
     */
    private void setupList() {
        // Outside an attached state getContext() is null, so no adapter or listeners are built.
        if (!isAdded()) return;
        essayAdapter = new com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter<EssayStoryItem>(
                getContext(),
                essayItems,
                R.layout.item_writing_list) {

            @Override
            public void convert(com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder holder, EssayStoryItem item, int position) {
                if (!EssayListFragment.this.isAdded()) return;
                CardView cardViewNormal = holder.getView(R.id.cardview_normal);
                cardViewNormal.setVisibility(View.VISIBLE);
                TextView titleTv = holder.getView(R.id.heading_tv);
                TextView bodyTv = holder.getView(R.id.count_tv);
                // The heading first gets up to 100 characters of the body, with "<br>" turned into
                // spaces; a 40-character body is used whole, and a 250-character one is cut to its
                // first 100.
                titleTv.setText(item.getBody().substring(0, Math.min(100, item.getBody().length())).replace("<br>", " "));
                String longContent = item.getBody();
                // longContent keeps the same 100-character cap but leaves the "<br>" markup in for
                // HTML rendering.
                if(longContent.length() > 100){
                    longContent = item.getBody().substring(0,100);
                }
                TimeFormatter.setHtmlContent(titleTv,longContent);
                // The view with id count_tv shows the item's title.
                bodyTv.setText(item.getTitle());
                ImageView itemImage = holder.getView(R.id.item_image);
                itemImage.setImageResource(R.drawable.ic8_clipboard_128);

            }
        };
        listView.setAdapter(essayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), EssaysStoryDetailActivity.class);
                // The item is taken from the adapter at the tapped position, and the full body is
                // sent rather than the 100-character preview.
                intent.putExtra("EXTRA_TITLE",essayAdapter.getItem(i).getTitle());
                intent.putExtra("EXTRA_CONTENT",essayAdapter.getItem(i).getBody());
                startActivity(intent);
            }
        });
    }

    /*
     * Common base methods ===========================
     */

    @Override
    public void initViews() {
        listView = findView(R.id.listview);
    }

    @Override
    public void loadData() {
        // getArguments() is null unless the fragment was built through newInstance, so other
        // construction paths throw here.
        readingType = (ReadingType) getArguments().getSerializable("readingType");
        essayItems = new ArrayList<>();
        // Both branches pass the same readingType to getReadStories, so the rows depend only on
        // the argument.
        if(readingType == ReadingType.ESSAYS) {
            essayItems = LessonDatabase.getInstance(getContext()).getReadStories(readingType);
        }else{
            essayItems = LessonDatabase.getInstance(getContext()).getReadStories(readingType);
        }
    }

    @Override
    public void setupViews() {
        setupList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }
}
