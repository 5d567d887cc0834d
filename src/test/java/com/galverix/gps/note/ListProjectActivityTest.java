/*
 * Exercises the project list through its real views. Projects are created by driving
 * AdProjectActivity and passing its result code back to the list. Each row's menu opens the map
 * (0), the altimeter (1), delete (2), rename (3) and export (4). Each project's data lives in
 * name.txt under the main directory; the tests append lines in semicolon format and check the
 * exported .txt rows and .dxf entities. The @Before method opens the list from a fresh
 * MainActivity and resolves that directory.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galverix.altitude.R;
import com.galridor.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import sql.ProjetsEntity;

@RunWith(RobolectricTestRunner.class)
public class ListProjectActivityTest {
    private Activity list;
    private File dir;

    @Before
    public void openProjects() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the help of the first start
        main.findViewById(R.id.btn_main_projects).performClick();
        list = Robolectric.buildActivity(ListProjectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The folder on external storage that holds each project's .txt file.
        dir = new File(Environment.getExternalStorageDirectory().getPath() + list.getString(R.string.main_dir));
    }

    @Test
    public void addsListsOpensRenamesExportsAndDeletesProjects() throws Exception {
        // With no projects, the empty view shows. Projects are listed newest first, a project
        // created with spinner item 1 has type 1, and a new project's file starts with a single
        // newline.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lvempty).getVisibility());
        add("manual", 0);
        add("gps", 1);
        assertEquals("gps manual", names());
        assertEquals(1, ((ProjetsEntity) listView().getAdapter().getItem(row("gps"))).getType());
        assertEquals("\n", read(new File(dir, "gps.txt")));
        for (int k = 0; k < 3; k++) { // the lines the map screen appends: B;L;altitude;accuracy;lat;lng;address;X;Y
            for (String p : new String[] {"manual", "gps"})
                FileUtil.addLineToFile("12.1" + k + ";109.1" + k + ";" + (5.5 + k) + ";4.0;12.1" + k + ";109.1" + k
                        + ";Address not found;134" + k + "000;59" + k + "000", p + ".txt", list);
        }
        // Item 0 opens the map screen with the project as a serializable extra; item 1 opens the
        // altimeter screen with the project's file name under the altitude key.
        menu("manual", 0);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(AddLocationToProfileActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("manual", ((ProjetsEntity) map.getSerializableExtra(ListProjectActivity.ITEM_PROJECT)).getName());
        menu("manual", 1);
        Intent altimeter = shadowOf(list).getNextStartedActivity();
        assertEquals(AltimeterActivity.class.getName(), altimeter.getComponent().getClassName());
        assertEquals("manual.txt", altimeter.getStringExtra("altitude"));

        // Renaming gps to track moves its file, so gps.txt is gone. The .txt export writes
        // X,Y,altitude,accuracy,lat,lng for each point, taken from fields 8, 9, 3, 4, 5 and 6 of a
        // stored line, and skips the file's first empty line. The .dxf holds one TEXT and one
        // VERTEX per point.
        type(menu("gps", 3), "track");
        assertEquals("track manual", names());
        assertFalse(new File(dir, "gps.txt").exists());
        String rows = "1340000,590000,5.5,4.0,12.10,109.10\n1341000,591000,6.5,4.0,12.11,109.11\n"
                + "1342000,592000,7.5,4.0,12.12,109.12\n";
        assertEquals(rows, export("track", 0, "t1"));
        String dxf = export("track", 1, "t1");
        // Splitting on a marker gives one more piece than there are matches, hence the minus one.
        assertEquals(3, dxf.split("\nTEXT\n").length - 1);
        assertEquals(3, dxf.split("\nVERTEX\n").length - 1);

        // Delete is confirmed with the neutral button, which removes both the row and manual.txt.
        menu("manual", 2).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("track", names());
        assertFalse(new File(dir, "manual.txt").exists());
    }

    @Test
    public void namesWithSpacesEmptyOrTakenAreRefused() throws Exception {
        // The size of the bundled listktt.txt is recorded to show that a refused name never writes
        // to it.
        long lists = new File(dir, "listktt.txt").length();
        assertEquals(list.getString(R.string.alert_dialog_not_null), add("", 0));
        assertEquals(list.getString(R.string.txt_name_not_space), add("my proj", 0));
        assertEquals(list.getString(R.string.txt_project_name_taken), add("listktt", 0)); // a bundled list's file
        add("a", 0);
        add("b", 0);
        // A name counts as taken whichever type is chosen.
        assertEquals(list.getString(R.string.txt_project_name_taken), add("a", 1));
        // Renames to a name with a space, an empty name or a name already in use each toast their
        // reason and change nothing, so the order stays b a.
        String[] renames = {"a b", "", "b"};
        int[] says = {R.string.txt_name_not_space, R.string.alert_dialog_not_null, R.string.txt_error3};
        for (int i = 0; i < renames.length; i++) {
            ShadowToast.reset();
            type(menu("a", 3), renames[i]);
            assertEquals(renames[i], list.getString(says[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals("b a", names());
        assertEquals(lists, new File(dir, "listktt.txt").length());
        assertTrue(new File(dir, "a.txt").exists() && !new File(dir, "my proj.txt").exists());
    }

    @Test
    public void exportSkipsBlankLinesAndRefusesATakenName() throws Exception {
        add("p", 0);
        // The first appended text holds a point, a blank line and a literal null; the export keeps
        // only the two point lines.
        FileUtil.addLineToFile("12.1;109.1;5.5;4.0;12.1;109.1;Address not found;1340000;590000\n\nnull", "p.txt", list);
        FileUtil.addLineToFile("12.2;109.2;6.5;3.0;12.2;109.2;Address not found;1350000;600000", "p.txt", list);
        String rows = "1340000,590000,5.5,4.0,12.1,109.1\n1350000,600000,6.5,3.0,12.2,109.2\n";
        assertEquals(rows, export("p", 0, "out"));
        // Exporting again to the same name toasts that the name is taken and leaves the earlier
        // file's content as it was.
        ShadowToast.reset();
        assertEquals(rows, export("p", 0, "out"));
        assertEquals(list.getString(R.string.txt_error3), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A .dxf name with a space is refused, and no file is created.
        export("p", 1, "with space");
        assertEquals(list.getString(R.string.txt_name_not_space), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory().getPath() + list.getString(R.string.data_dir_dxf),
                "with space.dxf").exists());
    }

    private String add(String name, int type) {
        // The toast is reset first, so the returned text cannot be one from an earlier step. The
        // list receives AdProjectActivity's result code with no data intent.
        ShadowToast.reset();
        list.findViewById(R.id.imv_add_project).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity ad = Robolectric.buildActivity(AdProjectActivity.class, intent).setup().get();
        ((EditText) ad.findViewById(R.id.edt_project_name)).setText(name);
        ((Spinner) ad.findViewById(R.id.spn_project_type)).setSelection(type);
        ad.findViewById(R.id.btn_project_save).performClick();
        shadowOf(list).receiveResult(intent, shadowOf(ad).getResultCode(), null);
        return ShadowToast.getTextOfLatestToast();
    }

    private ListView listView() {
        return list.findViewById(R.id.lvproject);
    }

    private String names() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < listView().getAdapter().getCount(); i++)
            s.append(i > 0 ? " " : "").append(((ProjetsEntity) listView().getAdapter().getItem(i)).getName());
        return s.toString();
    }

    private int row(String name) {
        for (int i = 0; i < listView().getAdapter().getCount(); i++) {
            if (((ProjetsEntity) listView().getAdapter().getItem(i)).getName().equals(name))
                return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the project's row and the menu item; returns the dialog this opens. */
    private AlertDialog menu(String project, int item) {
        // A fresh row view is made from the adapter each time, and its item layout is clicked to
        // open that project's menu dialog.
        listView().getAdapter().getView(row(project), null, listView()).findViewById(R.id.lin_id_item).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void type(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Exports the project as .txt (0) or .dxf (1) under the given name; returns the exported file. */
    private String export(String project, int kind, String name) throws Exception {
        // Menu item 4 opens the format choice, which then opens a name prompt; the result is read
        // from the txt or dxf data folder, or is null if no file was written.
        shadowOf(menu(project, 4)).clickOnItem(kind);
        idle();
        type(ShadowAlertDialog.getLatestAlertDialog(), name);
        return read(new File(Environment.getExternalStorageDirectory().getPath()
                + list.getString(kind == 0 ? R.string.data_dir_txt : R.string.data_dir_dxf), name + (kind == 0 ? ".txt" : ".dxf")));
    }

    private static String read(File f) throws Exception {
        // Returns null for a missing file, so callers can assert that an export wrote nothing.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())) : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
