/*
 * Tests the central meridian range check and the FileUtil parsers of semicolon-separated list
 * files. The parsers cover central meridians, countries with provinces, datums and ellipsoids.
 * Each parser test writes its own text through write and parses that path. The check returns true
 * for a valid angle and false with a showing alert otherwise. The parser tests show which
 * malformed lines are dropped and which are kept with a fallback value.
 */
package com.galridor.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;

import com.galridor.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The rules under the central meridian screen and the grid editors: the central meridian range check and the parsers of the three lists. */
@RunWith(RobolectricTestRunner.class)
public class CentralMeridianAndListRulesTest {
    /**
     * A plain Activity, set up so it can show alerts and give a cache directory; JUnit builds a
     * new one for each test.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Overwrites the same list.txt on every call, so a returned path holds only the latest text.
     */
    private String write(String text) throws Exception {
        File f = new File(context.getCacheDir(), "list.txt");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    @Test
    public void centralMeridianRangeIsDegrees180MinutesAndSecondsBelow60() {
        // The bounds are inclusive for degrees (-180 and 180); minutes up to 59 and seconds below
        // 60 (59.99 here) pass.
        assertTrue(CommonUtils.alertNhapSoLieuPhamViKTT(-180, 0, 0, context));
        assertTrue(CommonUtils.alertNhapSoLieuPhamViKTT(180, 59, 59.99, context));
        // No alert is shown for the two valid angles.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Each triple breaks one field just past its bound: degrees at ±181, minutes at -1 or 60,
        // seconds at -0.5 or 60.
        for (double[] bad : new double[][] {{-181, 0, 0}, {181, 0, 0}, {105, -1, 0}, {105, 60, 0}, {105, 0, -0.5}, {105, 0, 60}}) {
            assertFalse(CommonUtils.alertNhapSoLieuPhamViKTT((int) bad[0], (int) bad[1], bad[2], context));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            // Closed so the next round checks a dialog that is showing for its own call.
            alert.dismiss();
        }
    }

    @Test
    public void centralMeridianListReadsFiveOrFourFieldsAndGroupsProvincesByCountry() throws Exception {
        // Of these lines, four survive: both Viet Nam lines, Thailand with only four fields, and
        // Vientiane, whose 102.5 reads as degree 0. The Bad line with an "x" for seconds, the
        // three-field line and the blank line are not in the list.
        String path = write("Viet Nam;Ha Noi;105;0;0\nThailand; UTM 47 ;99;30\nViet Nam;Hue;107;15;12.5\n"
                + "Laos;Vientiane;102.5;x;0\nLaos;Bad;102;0;x\nthree;fields;1\n\n");
        List<KinhTuyenTrucDTO> list = FileUtil.getListKTTFromFile(path, context);
        assertEquals(4, list.size());
        KinhTuyenTrucDTO thai = list.get(1);
        // The four-field line gets seconds 0.0, and its province name is trimmed to "UTM 47".
        assertEquals("UTM 47 99 30 0.0", thai.getProvinceName() + " " + thai.getmDo() + " " + thai.getmPhut() + " " + thai.getmGiay());
        assertEquals(0, list.get(3).getmDo()); // not a whole number: 0, the line is kept

        List<KinhTuyenTrucNationalDTO> countries = FileUtil.getListKTTnational(path, context);
        // Countries come in order of first appearance, and both Viet Nam lines go under one entry,
        // so Hue is province 1 of country 0.
        assertEquals("Viet Nam Thailand Laos", countries.get(0).getName() + " " + countries.get(1).getName() + " " + countries.get(2).getName());
        KinhTuyenTrucProvinceDTO hue = countries.get(0).getListProvince().get(1);
        assertEquals("Hue 107\u00B015'12.5\"", hue.getName() + " " + hue.getGoc());
        // A missing file gives null rather than an empty list.
        assertNull(FileUtil.getListKTTnational(path + ".none", context));
    }

    @Test
    public void datumListKeepsTheConstructorOrderAndEllipsoidListNamesWithItsCode() throws Exception {
        // A datum line is a name plus seven numbers in the order dx, dy, dz, wx, wy, wz, m; the
        // line with an "x" is dropped, leaving one datum.
        List<DatumDTO> datums = FileUtil.getListDatumFromFile(write("VN-2000;-191.904;-39.303;-111.45;-0.00928836;"
                + "0.01975479;-0.00427372;1.000000252906278\nBad;1;2;x;4;5;6;7\n"), context);
        assertEquals(1, datums.size());
        DatumDTO vn = datums.get(0);
        // Compared as floats with delta 0, so each parsed value must round to the same float as
        // the literal.
        assertArrayEquals(new float[] {-191.904f, -39.303f, -111.45f, -0.00928836f, 0.01975479f, -0.00427372f, 1.000000252906278f},
                new float[] {vn.getdx(), vn.getdy(), vn.getdz(), vn.getwx(), vn.getwy(), vn.getwz(), vn.getm()}, 0);

        // The Bad line is dropped and -Other- is kept, giving two entries.
        List<ElipsoidDTO> elipsoids = FileUtil.getListElipsoidFromFile(write("Krassovsky;KRASS;6378245;298.3\nBad;B;x;1\n-Other-;-;0;0\n"), context);
        assertEquals(2, elipsoids.size());
        ElipsoidDTO kr = elipsoids.get(0);
        // The name joins the first two fields as "name (code)", while -Other- keeps its bare name.
        assertEquals("Krassovsky (KRASS) 6378245.0 298.3 -Other-", kr.getname() + " " + kr.geta() + " " + kr.getf() + " " + elipsoids.get(1).getname());
    }
}
