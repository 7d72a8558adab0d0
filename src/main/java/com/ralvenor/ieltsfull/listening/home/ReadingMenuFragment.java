/*
 * Presents eleven text options for reading material and opens MainReadingActivity with the
 * ReadingType matching the tapped one. initViews fills the eleven TextView fields from the layout,
 * setupViews attaches this fragment as the click listener on each, and onClick chooses the type
 * from the view id before handing the intent to startActivityIntent. The fields are read in
 * setupViews, so initViews has to have run first.
 */
package com.ralvenor.ieltsfull.listening.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.activity.reading.MainReadingActivity;
import com.ralvenor.ieltsfull.listening.base.BaseFragment;
import com.ralvenor.ieltsfull.listening.reading.ReadingType;

import mimosa.ieltsfull.ieltscomplete.R;

public class ReadingMenuFragment extends BaseFragment
        implements View.OnClickListener
{
    TextView optionView1;
    TextView optionView2;
    TextView optionView3;
    TextView optionView4;
    TextView optionView5;
    TextView optionView6;
    TextView optionView7;
    TextView optionView8;
    TextView optionView9;
    TextView optionView10;
    TextView optionView11;

    /**
     * Each id mTextView1 to mTextView11 must be present in fragment_main_reading, since setupViews
     * calls a method on every field without a null check.
     */
    @Override
    public void initViews() {
        optionView1 = findView(R.id.mTextView1);
        optionView2 = findView(R.id.mTextView2);
        optionView3 = findView(R.id.mTextView3);
        optionView4 = findView(R.id.mTextView4);
        optionView5 = findView(R.id.mTextView5);
        optionView6 = findView(R.id.mTextView6);
        optionView7 = findView(R.id.mTextView7);
        optionView8 = findView(R.id.mTextView8);
        optionView9 = findView(R.id.mTextView9);
        optionView10 = findView(R.id.mTextView10);
        optionView11 = findView(R.id.mTextView11);
    }

    @Override
    public void setupViews() {
        optionView1.setOnClickListener(this);
        optionView2.setOnClickListener(this);
        optionView3.setOnClickListener(this);
        optionView4.setOnClickListener(this);
        optionView5.setOnClickListener(this);
        optionView6.setOnClickListener(this);
        optionView7.setOnClickListener(this);
        optionView8.setOnClickListener(this);
        optionView9.setOnClickListener(this);
        optionView10.setOnClickListener(this);
        optionView11.setOnClickListener(this);
    }

    /**
     * Only view references are held, so there is nothing here to release.
     */
    @Override
    public void releaseResources() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_reading;
    }

    /**
     * The cases map ids to types in order, so mTextView1 gives ESSAYS and mTextView11 gives
     * IRREGULAR_VERBS; moving options in the layout means changing these cases. The value goes
     * under the key EXTRA_READING_TYPE, which MainReadingActivity must read with the same string.
     * A view id matching no case starts the activity without the extra.
     */
    @Override
    public void onClick(View view) {
        // A fresh intent is built on each tap, so no extra from an earlier tap carries over.
        Intent intent = new Intent(getContext(), MainReadingActivity.class);
        switch (view.getId()) {
            case R.id.mTextView1:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.ESSAYS);
                break;
            case R.id.mTextView2:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.STORIES);
                break;
            case R.id.mTextView3:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.QUIZ);
                break;
            case R.id.mTextView4:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.IELTS_VOCABULARY_5000);
                break;
            case R.id.mTextView5:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.MOST_COMMON_PHRASES);
                break;
            case R.id.mTextView6:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.MOST_COMMON_WORDS);
                break;
            case R.id.mTextView7:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.SPEAKING_VOCABULARIES);
                break;
            case R.id.mTextView8:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.USEFUL_EXPRESSION);
                break;
            case R.id.mTextView9:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.ENGLISH_PROVEBS);
                break;
            case R.id.mTextView10:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.AMERICAN_SLAG);
                break;
            case R.id.mTextView11:
                intent.putExtra("EXTRA_READING_TYPE", ReadingType.IRREGULAR_VERBS);
                break;
        }
        startActivityIntent(intent);
    }
}
