package com.galridor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.galverix.altitude.R;
import com.galverix.geopro.SettingsActivity;
import com.galverix.gps.note.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The central meridian screen, opened from the custom grid setup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KinhTuyenTrucTabsActivityTest.RealTabHost.class, KinhTuyenTrucTabsActivityTest.RealTabSpec.class,
        KinhTuyenTrucTabsActivityTest.RealTabActivity.class, KinhTuyenTrucTabsActivityTest.TabChildren.class})
public class KinhTuyenTrucTabsActivityTest {
    // The host's part: Robolectric fakes TabHost, TabSpec and TabActivity (no tab views, no tab activity); these empty
    // shadows let the framework's code run. TabChildren starts a tab's activity as a device does, a child of the
    // TabActivity under the tab's id (its LocalActivityManager cannot launch one under Robolectric).
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivityGroup {}

    @Implements(LocalActivityManager.class)
    public static class TabChildren {
        @RealObject LocalActivityManager real;
        final HashMap<String, ActivityController<? extends Activity>> children = new HashMap<>();
        String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> old = children.get(id);
            if (old == null || !old.get().getIntent().filterEquals(intent)) {
                if (old != null) old.pause().stop().destroy();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                ReflectionHelpers.setField(Activity.class, c.get(), "mParent", ReflectionHelpers.getField(real, "mParent"));
                ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
                children.put(id, c.create().start().postCreate(null).resume());
            }
            current = id;
            return children.get(id).get().getWindow();
        }

        @Implementation protected Activity getCurrentActivity() { return children.get(current).get(); }
    }

    /** Taps the button labelled so (the last view showing the label: buttons come after the labels). */
    static void tap(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The message of the alert showing now; closes it. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    /** MainActivity, its grid settings button, the custom option. */
    static SettingsActivity customSetup() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the help of the first start
        main.findViewById(R.id.btn_main_settings).performClick();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.opt_customconfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** The entry editor that tab 3 opened: fill the non-null fields, Apply; the result goes to tab 3 (as ActivityGroup does). */
    private static void editEntry(KinhTuyenTrucTabsActivity tabs, String... values) {
        IntentForResult started = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(KinhTuyenTrucUpdateDetailActivity.class, started.intent).setup().get();
        int[] ids = {R.id.edtNational, R.id.edtProvince, R.id.edtPhuongVi1, R.id.edtPhuongVi2};
        for (int i = 0; i < ids.length; i++) if (values[i] != null) type(detail, ids[i], values[i]);
        tap(detail, R.string.lbl_apply);
        ((KinhTuyenTrucUpdateActivity) tabs.getLocalActivityManager().getCurrentActivity()).onActivityResult(started.requestCode,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    @Test
    public void tabsEnterPickAndEditTheCentralMeridianThatTheCustomSetupShows() throws Exception {
        SettingsActivity settings = customSetup();
        settings.findViewById(R.id.txt_ktt).performClick();
        IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        KinhTuyenTrucTabsActivity tabs = Robolectric.buildActivity(KinhTuyenTrucTabsActivity.class, opened.intent).setup().get();

        // Tab 1: a non-number, then minutes out of range: each alerts, nothing is stored, the screen stays.
        Activity tab1 = tabs.getLocalActivityManager().getCurrentActivity();
        type(tab1, R.id.edtPhuongVi1, "1o5");
        tap(tab1, R.string.lbl_apply);
        assertEquals(settings.getString(R.string.canhbao_nhapsolieu), alert());
        type(tab1, R.id.edtPhuongVi1, "105");
        type(tab1, R.id.edtPhuongVi2, "60");
        tap(tab1, R.string.lbl_apply);
        assertEquals(settings.getString(R.string.canhbao_phamvi_ktt), alert());
        assertFalse(settings.getSharedPreferences("MyPrefsFile", 0).contains("kinhtuyentrucDo") || tab1.isFinishing());

        // Tab 3: edit Hai Phong, add an entry (the list shows it), delete Ha Noi after the confirmation, save.
        tabs.getTabHost().setCurrentTab(2);
        ListView list = tabs.getLocalActivityManager().getCurrentActivity().findViewById(android.R.id.list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_item).performClick();
        editEntry(tabs, null, null, null, "30");
        tap(tabs.getLocalActivityManager().getCurrentActivity(), R.string.lbl_add);
        editEntry(tabs, "Laos", "Vientiane", "102", null);
        assertEquals(17, list.getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(tabs.getLocalActivityManager().getCurrentActivity(), R.string.btnSave_1);
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory().getPath()
                + settings.getString(R.string.main_dir), "listktt.txt").toPath());
        assertEquals(16, lines.size());
        assertEquals("Viet Nam;Hai Phong;105;30;0.0 Laos;Vientiane;102;0;0.0", lines.get(0) + " " + lines.get(15));

        // Tab 2 reads the saved list: Laos, Vientiane; Apply stores the angle (kinhtuyentruc*), closes the screen, and
        // the custom setup shows it.
        tabs.getTabHost().setCurrentTab(1);
        Activity tab2 = tabs.getLocalActivityManager().getCurrentActivity();
        tap(tab2, R.string.selectNational);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        tap(tab2, R.string.selectProvince);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tap(tab2, R.string.lbl_apply);
        assertTrue(tab2.isFinishing());
        tabs.finishFromChild(tab2); // what the platform's Activity.finish does for a child
        shadowOf(settings).receiveResult(opened.intent, shadowOf((Activity) tabs).getResultCode(), shadowOf((Activity) tabs).getResultIntent());
        assertEquals("102\u00B00'0.0\"", text(settings, R.id.txt_ktt));
    }
}
