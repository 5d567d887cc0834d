package com.galridor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galverix.altitude.R;
import com.galverix.geopro.SettingsActivity;
import com.galverix.gps.note.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J6: the central meridian screen, opened from the custom grid setup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KinhTuyenTrucTabsActivityTest.RealTabHost.class, KinhTuyenTrucTabsActivityTest.RealTabSpec.class,
        KinhTuyenTrucTabsActivityTest.RealTabActivity.class, KinhTuyenTrucTabsActivityTest.TabChildren.class})
public class KinhTuyenTrucTabsActivityTest {
    // The host's part. Robolectric replaces TabHost, TabSpec and TabActivity with fakes that add no tab views and start
    // no tab activity: these empty shadows let the framework's own code run. Its LocalActivityManager cannot launch an
    // embedded activity under Robolectric; TabChildren starts each tab's activity as the device does: a child of the
    // TabActivity under the tab's id, replaced when the id gets another intent.
    @Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
    @Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivityGroup {}

    @Implements(LocalActivityManager.class)
    public static class TabChildren {
        @RealObject LocalActivityManager real;
        private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
        private String current;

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

        @Implementation protected Activity getCurrentActivity() { return current == null ? null : children.get(current).get(); }
        @Implementation protected Activity getActivity(String id) { return children.containsKey(id) ? children.get(id).get() : null; }
        @Implementation protected String getCurrentId() { return current; }
    }

    static void tap(Activity a, int label) {
        find(a.getWindow().getDecorView(), a.getString(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the alert now showing; it is closed. */
    static String alert(Activity a) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("an alert shows", d != null && d.isShowing());
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    /** MainActivity, its grid settings button, the custom option. */
    static SettingsActivity customSetup() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the help of the first start
        main.findViewById(R.id.btn_main_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.opt_customconfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The entry editor that tab 3 started: fill the non-null fields, Apply, hand its result back to tab 3. */
    private static void editEntry(KinhTuyenTrucTabsActivity tabs, String national, String province, String deg, String min) {
        IntentForResult started = shadowOf((Activity) tabs).getNextStartedActivityForResult();
        Activity detail = Robolectric.buildActivity(KinhTuyenTrucUpdateDetailActivity.class, started.intent).setup().get();
        int[] ids = {R.id.edtNational, R.id.edtProvince, R.id.edtPhuongVi1, R.id.edtPhuongVi2};
        String[] values = {national, province, deg, min};
        for (int i = 0; i < ids.length; i++) if (values[i] != null) type(detail, ids[i], values[i]);
        tap(detail, R.string.lbl_apply);
        // The platform passes a child's result through its ActivityGroup, naming the child's id.
        ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult",
                ClassParameter.from(String.class, tabs.getLocalActivityManager().getCurrentId()),
                ClassParameter.from(int.class, started.requestCode),
                ClassParameter.from(int.class, shadowOf(detail).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(detail).getResultIntent()),
                ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
    }

    @Test
    public void tabsEnterPickAndEditTheCentralMeridianThatTheCustomSetupShows() throws Exception {
        SettingsActivity settings = customSetup();
        settings.findViewById(R.id.txt_ktt).performClick();
        IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        KinhTuyenTrucTabsActivity tabs = Robolectric.buildActivity(KinhTuyenTrucTabsActivity.class, opened.intent).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("MyPrefsFile", 0);

        // Tab 1: a non-number, then minutes out of range: each alerts, nothing is stored, the screen stays.
        Activity tab1 = tabs.getLocalActivityManager().getCurrentActivity();
        assertEquals("105", text(tab1, R.id.edtPhuongVi1));
        type(tab1, R.id.edtPhuongVi1, "1o5");
        tap(tab1, R.string.lbl_apply);
        assertEquals(settings.getString(R.string.canhbao_nhapsolieu), alert(tab1));
        type(tab1, R.id.edtPhuongVi1, "105");
        type(tab1, R.id.edtPhuongVi2, "60");
        tap(tab1, R.string.lbl_apply);
        assertEquals(settings.getString(R.string.canhbao_phamvi_ktt), alert(tab1));
        assertFalse(prefs.contains("kinhtuyentrucDo") || tab1.isFinishing());

        // Tab 3: edit Hai Phong, add an entry, delete Ha Noi after the confirmation, save.
        tabs.getTabHost().setCurrentTab(2);
        Activity tab3 = tabs.getLocalActivityManager().getCurrentActivity();
        ListView list = tab3.findViewById(android.R.id.list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.linear_item).performClick();
        editEntry(tabs, null, null, null, "30");
        tap(tab3, R.string.lbl_add);
        editEntry(tabs, "Laos", "Vientiane", "102", null);
        assertEquals(17, list.getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(tab3, R.string.btnSave_1);
        List<String> lines = Files.readAllLines(new File(Environment.getExternalStorageDirectory().getPath()
                + settings.getString(R.string.main_dir), "listktt.txt").toPath());
        assertEquals(16, lines.size());
        assertEquals("Viet Nam;Hai Phong;105;30;0.0", lines.get(0));
        assertEquals("Laos;Vientiane;102;0;0.0", lines.get(15));

        // Tab 2 reads the saved list: country Laos, province Vientiane; Apply stores the angle and closes the screen.
        tabs.getTabHost().setCurrentTab(1);
        Activity tab2 = tabs.getLocalActivityManager().getCurrentActivity();
        tap(tab2, R.string.selectNational);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        tap(tab2, R.string.selectProvince);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Vientiane", text(tab2, R.id.selectedProvince));
        assertEquals("102", text(tab2, R.id.edtPhuongVi1_cach2));
        tap(tab2, R.string.lbl_apply);
        assertTrue(tab2.isFinishing());
        tabs.finishFromChild(tab2); // what the platform's Activity.finish does for a child
        assertTrue(tabs.isFinishing());
        assertEquals("102", prefs.getString("kinhtuyentrucDo", null));
        assertEquals("0", prefs.getString("kinhtuyentrucPhut", null));

        shadowOf(settings).receiveResult(opened.intent, shadowOf((Activity) tabs).getResultCode(),
                shadowOf((Activity) tabs).getResultIntent());
        assertEquals("102\u00B00'0.0\"", text(settings, R.id.txt_ktt));
    }
}
