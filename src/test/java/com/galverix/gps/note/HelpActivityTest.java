/*
 * Follows the first-run help. MainActivity's first start opens HelpActivity, whose pager holds
 * four pages with one dot for each page. Swiping through pages 0, 1, 2 and 3, back to 2 and on to
 * 3 checks that only the current page's dot uses the enabled drawable, and that the start button
 * is visible only on the last page. Start finishes the help, and a MainActivity built afterwards
 * starts no activity.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galverix.altitude.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** A finger swipe of 60% of the pager's width; the settling scroll runs on the host's clock. */
    private static void swipe(ViewPager pager, int direction) {
        // A positive direction drags left, toward the next page. The looper is advanced one second
        // at a time with computeScroll between steps, so the settling scroll reaches its page
        // before the checks.
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-direction * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipingThroughTheHelpMovesTheDotAndTheStartButtonClosesIt() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        ViewPager pager = help.findViewById(R.id.view_pager);
        View start = help.findViewById(R.id.btn_start);
        int[] dots = {R.id.im_page_1, R.id.im_page_2, R.id.im_page_3, R.id.im_page_4};
        assertEquals(4, pager.getAdapter().getCount());
        // The steps move forward to the end, go back one page, then go forward again; each swipe's
        // direction is the difference from the previous page.
        int[] pages = {0, 1, 2, 3, 2, 3};
        for (int step = 0; step < pages.length; step++) {
            int page = pages[step];
            if (step > 0) {
                swipe(pager, page - pages[step - 1]);
            }
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals("page " + page + " dot " + i, i == page ? R.drawable.dot_enable : R.drawable.dot_disable,
                        shadowOf(((ImageView) help.findViewById(dots[i])).getDrawable()).getCreatedFromResId());
            }
            assertEquals(page == 3 ? View.VISIBLE : View.INVISIBLE, start.getVisibility());
        }
        start.performClick();
        assertTrue(help.isFinishing());
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }
}
