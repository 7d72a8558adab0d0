/*
 * Lists every lesson returned by LessonDatabase.getAllLessons, with no filtering. Each row shows
 * the HTML subtitle, the title and an online or offline icon by status, and a tap opens
 * ListenConversationActivity. onViewReady stores the database result in conversations, and
 * loadData calls setupList to bind it to the ListView found by initViews. That makes onViewReady a
 * precondition for a non-null adapter list. A tap sets the item's status to "1" and redraws the
 * list before the conversation screen starts.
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
import com.ralvenor.ieltsfull.listening.activity.listen.ListenConversationActivity;
import com.ralvenor.ieltsfull.listening.adapter.list.BaseListAdapter;
import com.ralvenor.ieltsfull.listening.adapter.list.ViewHolder;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.LessonAll;

import java.util.ArrayList;

import mimosa.ieltsfull.ieltscomplete.R;

public class ConversationListFragment extends BaseFragment {
    public ArrayList<LessonAll> conversations;
    public BaseListAdapter<LessonAll> adapter;
    private ListView listView;

    private void setupList() {
        if (isAdded()) {
            adapter = new BaseListAdapter<LessonAll>(getContext(), conversations,
                    R.layout.item_writing_list) {
                @Override
                public void convert(ViewHolder holder, LessonAll lessonAll, int position) {
                    // Rows bound after the fragment has been detached are skipped.
                    if (ConversationListFragment.this.isAdded()) {
                        CardView cardView = holder.getView(R.id.cardview_normal);
                        cardView.setVisibility(View.VISIBLE);
                        TextView tvTitle = holder.getView(R.id.heading_tv);
                        TextView tvCount = holder.getView(R.id.count_tv);
                        TimeFormatter.setHtmlContent(tvTitle, lessonAll.getSubtitle());
                        tvCount.setText(lessonAll.getTitle());
                        ImageView imageView = holder.getView(R.id.item_image);
                        // "0" shows the online icon, and any other status shows the offline one. A
                        // null status would throw here.
                        if (lessonAll.getStatus().equals("0")) {
                            imageView.setImageResource(R.drawable.icons_conversation_online);
                        } else {
                            imageView.setImageResource(R.drawable.icons_conversation_offline);
                        }
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The status is set on the adapter's own item and notifyDataSetChanged redraws
                    // the list, rather than the list being passed back through updateData as in
                    // the level fragments.
                    adapter.getItem(position).setStatus("1");
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(getContext(), ListenConversationActivity.class);
                    intent.putExtra("extra_lesson_level", adapter.getItem(position).getLessonId());
                    // true marks this as the all-lessons path, while the level lists send false.
                    intent.putExtra("extra_all_listening", true);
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
        // The result is stored as returned, with no null check, and setupList hands it straight to
        // the adapter.
        conversations = LessonDatabase.getInstance(getContext()).getAllLessons();
    }

    @Override
    public void loadData() {
        setupList();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_all;
    }
}
