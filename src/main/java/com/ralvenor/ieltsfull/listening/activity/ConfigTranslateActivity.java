/*
 * Follows BaseActivity's order: initViews finds the list, initData fills it from
 * ListeningConfig.languageNames and wires the clicks, and setupToolbar sets the title. A clicked
 * position indexes both languageNames and languageCodes, so the two arrays must keep the same
 * length and order.
 */
package com.ralvenor.ieltsfull.listening.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvenor.ieltsfull.listening.ListeningConfig;
import com.ralvenor.ieltsfull.listening.base.BaseActivity;
import com.ralvenor.ieltsfull.listening.helper.PrefUtils;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Lists the translation languages. Picking one saves its name and code as the translate target
 * (as LanguageUtils does) and closes the screen.
 */
public class ConfigTranslateActivity extends BaseActivity {
    private ListView languageList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_config_translate;
    }

    @Override
    public void initViews() {
        languageList = findViewById(R.id.language_list);
    }

    @Override
    public void initData() {
        languageList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, ListeningConfig.languageNames));
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is the label the translation sheet shows, and the code is the target
                // the sheet sends. Once the code is stored, MainTabActivity no longer runs
                // language detection.
                PrefUtils.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_LANGUAGE", ListeningConfig.languageNames[position]);
                PrefUtils.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_CODE",
                        ListeningConfig.languageCodes[position]);
                finish();
            }
        });
    }

    @Override
    public void setupToolbar() {
        setTitle(R.string.select_language);
    }
}
