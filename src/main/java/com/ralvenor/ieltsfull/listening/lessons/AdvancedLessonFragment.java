/*
 * Lists the lessons from LessonDatabase whose order value is 3. Each row shows the HTML subtitle,
 * the title and an icon chosen by status, and a tap opens LessonDetailActivity for that lesson.
 * onViewReady fills lessons from the database, and loadData then calls setupList to bind that list
 * to the ListView found by initViews. lessons must therefore be set before loadData runs, or the
 * adapter is built from null. A tap marks the lesson as status "1" in memory and refreshes the
 * adapter before starting the detail screen.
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

public class AdvancedLessonFragment extends BaseFragment {
    public BaseListAdapter<LessonLevel> adapter;
    public ArrayList<LessonLevel> lessons;
    private ListView listView;

    private void setupList() {
        // isAdded() guards the whole setup; when it is false no adapter or click listener is attached.
        if (isAdded()) {
            adapter = new BaseListAdapter<LessonLevel>(getContext(), lessons,
                    R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, LessonLevel lessonLevel, int position) {
                    // Rows bound after the fragment has been detached are left untouched.
                    if (AdvancedLessonFragment.this.isAdded()) {
                        CardView cardView = holder.getView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);
                        TextView tvTitle = holder.getView(R.id.heading_tv);
                        TextView tvCount = holder.getView(R.id.count_tv);
                        TimeFormatter.setHtmlContent(tvTitle, lessonLevel.getSubtitle());
                        tvCount.setText(lessonLevel.getTitle());
                        ImageView imageView = holder.getView(R.id.item_image);
                        // Only the exact string "0" shows the plain icon. Any other status,
                        // including the "1" set on tap, shows the green one, and a null status
                        // would throw here.
                        if (lessonLevel.getStatus().equals("0")) {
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
                    // The change is made only on the object held in lessons, and nothing here
                    // writes it to the database. updateData then redraws the row with the green
                    // icon.
                    lessons.get(position).setStatus("1");
                    adapter.updateData(lessons);
                    Intent intent = new Intent(getContext(), LessonDetailActivity.class);
                    // The id is read back through the adapter at the same position.
                    // extra_all_listening is false here but true in the conversation list.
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
        // Every level is loaded and then filtered in memory. A null or empty result leaves lessons
        // as an empty list rather than null.
        ArrayList<LessonLevel> levelArrayList = LessonDatabase.getInstance(getContext()).getAllLevels();
        if (levelArrayList != null && !levelArrayList.isEmpty()) {
            for (int i = 0; i < levelArrayList.size(); i++) {
                if (levelArrayList.get(i).getOrder() == 3) {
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
