/*
 * Opens the app on its first tab, then taps Reading, Speaking and Writing, checking that each
 * shows a known entry from its menu or list.
 */
package com.ralvenor.ieltsfull.listening;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void startsOnTheFourTabsEachShowingItsMenuOrList() {
        AppRunner app = AppRunner.open();
        assertTrue(app.screen().contains("Beginner levels"));

        // Each pair is a tab label and a text that must appear once that tab is selected.
        String[][] tabs = {{"Reading", "Essays"}, {"Speaking", "Describe a place you like to relax"},
                {"Writing", "Task 2: Public transport"}};
        for (String[] tab : tabs) {
            app.step("tap:" + tab[0]);
            assertTrue(tab[0] + ": " + app.screen(), app.screen().contains(tab[1]));
        }
    }
}
