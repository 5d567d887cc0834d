/*
 * Checks the DXF writer on a two-row comma-separated file whose first two fields are grid
 * coordinates and whose third is an altitude. Each row yields a TEXT label and a VERTEX of one
 * POLYLINE, and a call with all nulls yields an empty ENTITIES section.
 */
package com.galverix.gps.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExportDxfTest {

    @Test
    public void eachRowBecomesALabelAndAVertexAtEastingNorthing() throws Exception {
        File rows = File.createTempFile("rows", ".txt"), out = File.createTempFile("out", ".dxf");
        Files.write(rows.toPath(), "1340000,590000,5.5,4.0,12.1,109.1\n1341000,591000,6.5,3.0,12.2,109.2\n".getBytes());
        ExportDxf.ExportDxfFile(rows, out);
        String dxf = new String(Files.readAllBytes(out.toPath()));
        // TEXT: insertion point (2nd field, 1st field), the altitude as its text, aligned 8 units right
        String label = "0\nTEXT\n8\n15\n6\nCONTINUOUS\n62\n100\n5\n425\n10\n591000.0\r\n20\n1341000.0\r\n30\n0.0\n"
                + "40\n2.0\r\n1\n6.5\r\n7\ntxt\n72\n1\n11\n591008.0\r\n21\n1341000.0\r\n";
        assertTrue(dxf, dxf.startsWith("0\nSECTION\n2\nENTITIES\n0\nTEXT\n") && dxf.contains(label));
        // Vertices keep file order and swap the fields the same way the label does: the second
        // field goes to DXF code 10 and the first to code 20.
        String vertex = "0\nVERTEX\n8\n20\n62\n10\r\n10\n%s.0\r\n20\n%s.0\r\n30\n0.0\n";
        assertTrue(dxf, dxf.endsWith("0\nPOLYLINE\n8\n20\n62\n10\r\n10\n0.0\n20\n0.0\n30\n0.0\n"
                + String.format(vertex, 590000, 1340000) + String.format(vertex, 591000, 1341000)
                + "0\nSEQEND\n8\n0\n0\nENDSEC\n0\nEOF"));
        // With all inputs null, only the section header, ENDSEC and EOF are written.
        assertEquals("0\nSECTION\n2\nENTITIES\n0\nENDSEC\n0\nEOF", ExportDxf.dxfOut(null, null, null, null, null));
    }
}
