/*
 * Lists the lessons from LessonDatabase whose order value is 2, showing the HTML subtitle, the
 * title and a status icon, and opens LessonDetailActivity for the tapped lesson. onViewReady must
 * fill lessons before loadData calls setupList, which binds the list to the ListView found by
 * initViews. A tap sets the lesson's status to "1" in memory, refreshes the adapter so the row
 * turns green, and then starts the detail screen with the lesson id.
 */
package com.ralvenor.ieltsfull.listening.lessons;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvenor.ieltsfull.listening.LessonDatabase;
import com.ralvenor.ieltsfull.listening.activity.listen.LessonDetailActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.LessonLevel;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class IntermediateLessonFragment extends BaseFragment {
    public BaseListAdapter<LessonLevel> adapter;
    public ArrayList<LessonLevel> lessons;
    private ListView listView;

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<LessonLevel>(getContext(), lessons,
                    R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, LessonLevel levelLesson, int position) {
                    // Binding is skipped once the fragment is no longer added.
                    if (IntermediateLessonFragment.this.isAdded()) {
                        CardView cardView = holder.getView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);
                        TextView tvTitle = holder.getView(R.id.heading_tv);
                        TextView tvCount = holder.getView(R.id.count_tv);
                        TimeFormatter.setHtmlContent(tvTitle, levelLesson.getSubtitle());
                        tvCount.setText(levelLesson.getTitle());
                        ImageView imageView = holder.getView(R.id.item_image);
                        // Only the exact status "0" keeps the plain icon. A null status would
                        // throw on equals.
                        if (levelLesson.getStatus().equals("0")) {
                            imageView.setImageResource(R.drawable.ic_listening);
                        } else {
                            imageView.setImageResource(R.drawable.ic_listening_green);
                        }
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The status change is held only in this in-memory list, and no database write
                    // happens here.
                    lessons.get(position).setStatus("1");
                    adapter.updateData(lessons);
                    Intent intent = new Intent(getContext(), LessonDetailActivity.class);
                    // The lesson id is read through the adapter at the tapped position, and false
                    // is sent for extra_all_listening.
                    intent.putExtra("extra_lesson_level", adapter.getItem(position).getLessonId());
                    intent.putExtra("extra_all_listening", false);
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
        lessons = new ArrayList<>();
        ArrayList<LessonLevel> levelArrayList = LessonDatabase.getInstance(getContext()).getAllLevels();
        // A null or empty database result leaves lessons empty, never null.
        if (levelArrayList != null && !levelArrayList.isEmpty()) {
            for (int i = 0; i < levelArrayList.size(); i++) {
                if (levelArrayList.get(i).getOrder() == 2) {
                    lessons.add(levelArrayList.get(i));
                }
            }
        }
    }

    @Override
    public void loadData() {
        setupList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_beginer;
    }
}
