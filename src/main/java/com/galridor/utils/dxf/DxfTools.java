/*
 * Builds the text of a minimal ASCII DXF drawing in one pass, appending every entity to a single
 * string. dxfOut opens an ENTITIES section and then writes in a fixed order: points as POINT
 * entities, NhanThua items as TEXT labels, bends as LINE entities, polylines as open POLYLINE
 * sequences and benddimensions as closed POLYLINE sequences. It then closes the section and the
 * file. Any list argument may be null, and its entities are then skipped, but the header and
 * trailer are written in all cases.
 */
package com.galridor.utils.dxf;

import com.galridor.model.PointDTO;

import java.util.List;

public class DxfTools {
    /**
     * Each value follows its DXF group code on the line before it: 0 names the entity, 8 the
     * layer, 62 the color, and 10/20/30 (or 11/21/31 for a second point) the X, Y and Z
     * coordinates. Z is always written as 0.0.
     */
    public static String dxfOut(List<PointDTO> points,
                                List<List<PointDTO>> bends,
                                List<List<PointDTO>> polylines,
                                List<List<PointDTO>> benddimensions,
                                List<NhanThua> NhanThua) {
        String SupportsIn = "";
        // The section header is emitted in both branches, so a null points list still yields a
        // valid section with no POINT entities.
        if (points != null) {
            SupportsIn = "0\n" + "SECTION\n" + "2\n" + "ENTITIES\n";
            for (int i = 0; i < points.size(); i++) {
                SupportsIn = SupportsIn +
                        "0\n" + "POINT\n" +
                        "8\n" + "0\n" +
                        "10\n" + points.get(i).getX() + "\r\n" +
                        "20\n" + points.get(i).getY() + "\r\n" +
                        "30\n" + "0.0\n";
            }
        } else {
            SupportsIn = "0\n" + "SECTION\n" + "2\n" + "ENTITIES\n";
        }

        if (NhanThua != null) {
            for (int i = 0; i < NhanThua.size(); i++) {
                // Each label gets handle (group 5) 0x424 plus its index in hex, so index 0 gives
                // 424 and index 12 gives 430. Its alignment point (11/21) sits 8.0 units right of
                // the insertion point, so X 3.0 gives 11.0. The text height is 2.0 and the layer
                // is 15.
                SupportsIn = SupportsIn +
                        "0\n" + "TEXT\n" +
                        "8\n" + "15\n" +
                        "6\n" +
                        "CONTINUOUS\n" +
                        "62\n" + "100\n" +
                        "5\n" + Integer.toHexString(0x424 + i) + "\n" +
                        "10\n" + NhanThua.get(i).getX() + "\r\n" +
                        "20\n" + NhanThua.get(i).getY() + "\r\n" +
                        "30\n" + "0.0\n" +
                        "40\n" + 2.0 + "\r\n" +
                        "1\n" + NhanThua.get(i).getloadat() + "\r\n" +
                        "7\n" + "txt\n" +
                        "72\n" + "1\n" +
                        "11\n" + (NhanThua.get(i).getX() + 8.0) + "\r\n" +
                        "21\n" + NhanThua.get(i).getY() + "\r\n" +
                        "31\n" + "0.0\n" +
                        "210\n" + "0.0\n" +
                        "220\n" + "0.0\n" +
                        "230\n" + "1.0\n";
            }
        }
        // Only the first two points of each bend are used as the line's ends. A bend with fewer
        // than two points throws IndexOutOfBoundsException, and no text is returned.
        if (bends != null) {
            for (int i = 0; i < bends.size(); i++) {
                SupportsIn = SupportsIn +
                        "0\n"
                        + "LINE\n"
                        + "8\n"
                        + "0\n"
                        + "62\n"
                        + "10\n"
                        + "10\n"
                        + bends.get(i).get(0).getX()
                        + "\r\n"
                        + "20\n"
                        + bends.get(i).get(0).getY()
                        + "\r\n"
                        + "30\n"
                        + "0.0\n"
                        + "11\n"
                        + bends.get(i).get(1).getX()
                        + "\r\n"
                        + "21\n"
                        + bends.get(i).get(1).getY()
                        + "\r\n"
                        + "31\n" 
                        + "0.0\n";
            }
        }
        // Each polyline becomes a POLYLINE header, one VERTEX per point on layer 20, and a SEQEND
        // that ends the vertex run. An empty inner list still writes the header and the SEQEND.
        if (polylines != null) {
            for (int i = 0; i < polylines.size(); i++) {
                SupportsIn = SupportsIn +
                        "0\n" + "POLYLINE\n" +
                        "8\n" + "20\n" +
                        "62\n" + "10\r\n" +
                        "10\n" + "0.0\n" +
                        "20\n" + "0.0\n" +
                        "30\n" + "0.0\n";
                for (int j = 0; j < polylines.get(i).size(); j++) {
                    SupportsIn = SupportsIn +
                            "0\n" + "VERTEX\n" +
                            "8\n" + "20\n" +
                            "62\n" + "10\r\n" +
                            "10\n" + polylines.get(i).get(j).getX() + "\r\n" +
                            "20\n" + polylines.get(i).get(j).getY() + "\r\n" +
                            "30\n" + "0.0\n";
                }
                SupportsIn = SupportsIn + "0\n" + "SEQEND\n" +
                        "8\n" + "0\n";
            }
        }
        // Group 70 set to 1 marks these polylines as closed, so the last vertex joins back to the
        // first.
        if (benddimensions != null) {
            for (int i = 0; i < benddimensions.size(); i++) {
                SupportsIn = SupportsIn +
                        "0\n" + "POLYLINE\n" +
                        "8\n" + "10\n" +
                        "62\n" + "50\r\n" +
                        "10\n" + "0.0\n" +
                        "20\n" + "0.0\n" +
                        "30\n" + "0.0\n" +
                        "70\n" + "1\n";
                for (int j = 0; j < benddimensions.get(i).size(); j++) {
                    SupportsIn = SupportsIn +
                            "0\n" + "VERTEX\n" +

                            "8\n" + "10\n" +
                            "10\n" + benddimensions.get(i).get(j).getX() + "\r\n" +
                            "20\n" + benddimensions.get(i).get(j).getY() + "\r\n" +
                            "30\n" + "0.0\n";
                }
                SupportsIn = SupportsIn + "0\n" + "SEQEND\n" + "8\n" + "0\n";
            }
        }

        // The trailer closes the ENTITIES section and ends the file.
        SupportsIn = SupportsIn + "0\n" + "ENDSEC\n" + "0\n" + "EOF";
        return SupportsIn;
    }
}
