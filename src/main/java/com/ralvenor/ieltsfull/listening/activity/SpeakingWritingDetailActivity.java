/*
 * Reads the item in initData, which BaseActivity calls before setupToolbar, so the toolbar can use
 * the item's title. The content is rendered through TimeFormatter.setHtmlContent after the literal
 * backslash-n pairs are turned into br tags.
 */
package com.ralvenor.ieltsfull.listening.activity;

import android.view.MenuItem;
import android.widget.TextView;

import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.TimeFormatter;
import com.ralvenor.ieltsfull.listening.model.SpeakingWritingItem;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Shows one speaking or writing entry, passed whole in the extra "EXTRA_SPEAKING_WRITING_INDEX":
 * its title on the toolbar, and its text as HTML.
 */
public class SpeakingWritingDetailActivity extends BaseActivity {
    TextView contentView;
    SpeakingWritingItem item;

    @Override
    public int getLayoutId() {
        return R.layout.activity_speaking_writing_detail;
    }

    @Override
    public void initViews() {
        contentView = findViewById(R.id.content_tv);
    }

    @Override
    public void initData() {
        // The extra is required: without it item is null and the next line throws.
        item = (SpeakingWritingItem) getIntent().getSerializableExtra("EXTRA_SPEAKING_WRITING_INDEX");
        // The stored text writes line breaks as the two characters backslash and n.
        TimeFormatter.setHtmlContent(contentView, item.getContent().replace("\\n", "<br>"));
    }

    @Override
    public void setupToolbar() {
        if (getSupportActionBar() != null) {
            // The action bar is checked for null, so with no bar the title is skipped and nothing
            // fails.
            getSupportActionBar().setTitle(item.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks all menu items as handled, not only Up.
        return true;
    }
}
