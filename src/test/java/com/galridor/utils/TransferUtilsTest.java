package com.galridor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class TransferUtilsTest {

    // The value pair printed after "name = " by main.
    private static double[] printed(String out, String name) {
        String line = out.substring(out.indexOf(name + " = ") + name.length() + 3).split("\\R")[0];
        String[] v = line.split(";");
        return new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1])};
    }

    @Test
    public void mainPrintsItsFiveConversions() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try {
            TransferUtils.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        String out = buf.toString();
        double[] kq1 = printed(out, "kq1"), kq2 = printed(out, "kq2"), kq3 = printed(out, "kq3"), kq4 = printed(out, "kq4");
        double[] moved = printed(out, "doimuichieu");
        // blToxy and VN2000xyToWGS84 (B/L in degrees) give the known figures; xyTobl inverts blToxy.
        assertEquals(1347223.88, kq3[0], 0.01);
        assertEquals(599784.58, kq3[1], 0.01);
        // Given as 12.18072, 109.16873 (1e-5); 1e-7 (1 cm) tells the coordinate-frame rotations from
        // position-vector ones.
        assertEquals(12.18071555, kq4[0], 1e-7);
        assertEquals(109.16873449, kq4[1], 1e-7);
        assertEquals(12.181749093479452, kq2[0], 1e-9);
        assertEquals(109.16694783893362, kq2[1], 1e-9);
        // kq1 is the WGS-84 grid point of kq4; the zone change keeps the point of kq2.
        TransferUtils t = new TransferUtils();
        Coordinates grid = t.blToxy(kq4[0], kq4[1], 108.25, 0.9999);
        assertEquals(grid.getX(), kq1[0], 0.001);
        assertEquals(grid.getY(), kq1[1], 0.001);
        Coordinates back = t.xyTobl(moved[0], moved[1], 111, 0.9996);
        assertEquals(kq2[0], back.getB(), 1e-9);
        assertEquals(kq2[1], back.getL(), 1e-9);
    }

    @Test
    public void srsTransProjectsOnTheOutputSystemsEllipsoid() {
        TransferUtils t = new TransferUtils();
        // WGS-84 B/L to the HN-72 grid (Krasovsky) on meridian 105 with scale 1, as WGS84ToHN72 does.
        Coordinates hn72 = t.SRSTrans(21.0285, 105.8542, 0, 0, "WGS_1984", false, 105, 1, "Hanoi_1972");
        Coordinates expected = t.WGS84ToHN72(21.0285, 105.8542, 105, 1);
        assertEquals(expected.getX(), hn72.getX(), 0.001);
        assertEquals(expected.getY(), hn72.getY(), 0.001);
    }
}
