/*
 * Keeps the speed and quality label strings and pushes them onto the options menu. A setter stores
 * its label and calls invalidateOptionsMenu, which makes the Activity rebuild its menu. The labels
 * reach the menu only when prepareMenu runs on that rebuilt menu and copies them onto the two
 * items found by id. show and hide switch the toolbar between VISIBLE and GONE.
 */
package com.ralvenor.ieltsfull.listening.helper;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import mimosa.ieltsfull.ieltscomplete.R;

/**
 * Shows and hides the talk screen's toolbar with the player controls, and keeps the speed and
 * quality labels on its menu items.
 */
public class ToolbarController {
    private final Activity activity;
    private final Toolbar toolbar;
    private String speedLabel;
    private String qualityLabel;

    public ToolbarController(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    /**
     * Writes the current labels on the speed and quality items; a label not set yet leaves the
     * item's own title.
     */
    public void prepareMenu(Menu menu) {
        MenuItem speedItem = menu.findItem(R.id.action_playback_speed_icon);
        // findItem gives null when this menu lacks the id, so a menu without that item is skipped.
        if (speedItem != null && speedLabel != null) {
            speedItem.setTitle(speedLabel);
        }
        MenuItem qualityItem = menu.findItem(R.id.action_video_quality_icon);
        if (qualityItem != null && qualityLabel != null) {
            qualityItem.setTitle(qualityLabel);
        }
    }

    public void setSpeedLabel(String label) {
        speedLabel = label;
        // Only marks the menu stale; the title changes once prepareMenu runs on the rebuilt menu.
        activity.invalidateOptionsMenu();
    }

    public void setQualityLabel(String label) {
        qualityLabel = label;
        activity.invalidateOptionsMenu();
    }

    public void show() {
        toolbar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also frees the toolbar's layout space, unlike INVISIBLE.
        toolbar.setVisibility(View.GONE);
    }
}
