/*
 * Opens feedback from the main screen and presses send with each of the five options in turn. Send
 * does nothing until an option is chosen. The first three options open a chooser around an
 * ACTION_SEND mail whose subject names the app, and the last two open the app's store page. Close
 * finishes the screen.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.galverix.altitude.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Finds a button by its visible label, given as a string resource, anywhere in the window; it
     * takes the first match and throws if no view has that text.
     */
    private static Button button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    @Test
    public void eachOptionOpensMailOrTheStorePageAndCloseFinishes() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the help intent of the first start, so the next intent read is the feedback
        // screen's.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.btn_main_feedback).performClick();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Button send = button(feedback, R.string.lbl_send);

        send.performClick();
        assertNull(shadowOf(feedback).getNextStartedActivity());
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5};
        for (int i = 0; i < options.length; i++) {
            ((RadioButton) feedback.findViewById(options[i])).performClick();
            send.performClick();
            Intent started = shadowOf(feedback).getNextStartedActivity();
            // Indices 0 to 2 are the mail options; 3 and 4 open the store link.
            if (i < 3) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, mail.getAction());
                assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(feedback.getString(R.string.app_name)));
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("market://details?id=" + feedback.getPackageName(), started.getDataString());
            }
        }
        button(feedback, R.string.lbl_close).performClick();
        assertTrue(feedback.isFinishing());
    }
}
