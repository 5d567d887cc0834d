/*
 * Robolectric test that starts MainActivity once and checks that a first start writes three
 * non-empty list files under the app's main directory and opens HelpActivity. It then clicks each
 * of six main-screen buttons and checks that the matching screen starts and does not finish.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.galverix.altitude.R;
import com.galverix.geopro.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartCopiesListsOpensHelpAndEachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + main.getString(R.string.main_dir));
        for (String list : new String[] {"listktt.txt", "listdatum.txt", "listelipsoid.txt"}) {
            assertTrue(list, new File(dir, list).length() > 0);
        }
        // getNextStartedActivity takes the intent off the queue, so the help screen opened on
        // start is consumed here before the loop reads the buttons' intents.
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] buttons = {R.id.btn_main_projects, R.id.btn_main_altimeter, R.id.btn_main_pressure,
                R.id.btn_main_settings, R.id.btn_main_help, R.id.btn_main_feedback};
        // Kept index-aligned with buttons: entry i is the screen that button i must open.
        Class<?>[] screens = {ListProjectActivity.class, AltimeterActivity.class, AltimeterPressureActivity.class,
                SettingsActivity.class, HelpActivity.class, FeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup();
            assertTrue(screens[i].getSimpleName(), !screen.get().isFinishing());
        }
    }
}
