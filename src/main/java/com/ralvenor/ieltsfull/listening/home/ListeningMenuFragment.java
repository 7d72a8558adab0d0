/*
 * Shows seven tappable text options and turns a tap into a launch of MainListeningActivity
 * carrying the matching ListeningCategory. initViews looks up the seven TextViews, setupViews
 * registers this fragment as the single click listener for all of them, and onClick maps the
 * clicked view's id to a category before handing the intent to startActivityIntent. getLayoutId
 * supplies the layout, which must contain the ids mTextView1 to mTextView7.
 */
package com.ralvenor.ieltsfull.listening.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.activity.listen.MainListeningActivity;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.lessons.ListeningCategory;

import mimosa.ieltsfull.ieltscomplete.R;

public class ListeningMenuFragment extends BaseFragment implements View.OnClickListener {
    TextView optionView1;
    TextView optionView2;
    TextView optionView3;
    TextView optionView4;
    TextView optionView5;

    TextView optionView6;

    TextView optionView7;

    @Override
    public void initViews() {
        // initViews runs before setupViews, which dereferences these fields, so every id here must
        // exist in the layout.
        optionView1 = findView(R.id.mTextView1);
        optionView2 = findView(R.id.mTextView2);
        optionView3 = findView(R.id.mTextView3);
        optionView4 = findView(R.id.mTextView4);
        optionView5 = findView(R.id.mTextView5);
        optionView6 = findView(R.id.mTextView6);
        optionView7 = findView(R.id.mTextView7);
    }

    @Override
    public void setupViews() {
        // Because this one instance handles every option, adding an option needs a new field, a
        // lookup in initViews, a listener call here and a case in onClick.
        optionView1.setOnClickListener(this);
        optionView2.setOnClickListener(this);
        optionView3.setOnClickListener(this);
        optionView4.setOnClickListener(this);
        optionView5.setOnClickListener(this);
        optionView6.setOnClickListener(this);
        optionView7.setOnClickListener(this);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_listening;
    }

    /**
     * One listener serves all seven views, so the view id is the only thing that tells the options
     * apart. Each case stores its category under the key EXTRA_LISTENING_TYPE, which the receiving
     * activity has to read with the same string. An id matching no case still reaches
     * startActivityIntent, with no extra set.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), MainListeningActivity.class);
        switch (view.getId()) {
            case R.id.mTextView1:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.BEGINNER);
                break;
            case R.id.mTextView2:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.INTERMEDIATE);
                break;
            case R.id.mTextView3:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.ADVANCE);
                break;
            case R.id.mTextView4:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.TED_TALKS);
                break;
            case R.id.mTextView5:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.RADIO);
                break;
            case R.id.mTextView6:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.CONVERSATION);
                break;
            case R.id.mTextView7:
                intent.putExtra("EXTRA_LISTENING_TYPE", ListeningCategory.PRACTICE_TEST);
                break;
        }
        startActivityIntent(intent);
    }
}
