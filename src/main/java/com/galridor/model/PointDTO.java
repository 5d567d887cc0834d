package com.galridor.model;

import java.util.Date;

/**
 * A point in the local grid: x northing, y easting, h height, with the WGS84 position it came
 * from, the local-datum b/l and the setup used.
 */
public class PointDTO {
    private double x;
    private double y;
    private double h;
    private String description;
    private LocalSetupDTO localSetup;
    private Date datetime;
    private double bWgs;
    private double lWgs;
    private double hWgs;
    private boolean obstructed;
    private double b;
    private double l;

    public PointDTO(double x, double y, double h, String description, LocalSetupDTO localSetup, Date datetime,
                    double bWgs, double lWgs, double hWgs, boolean obstructed, double b, double l) {
        this.x = x;
        this.y = y;
        this.h = h;
        this.description = description;
        this.localSetup = localSetup;
        this.datetime = datetime;
        this.bWgs = bWgs;
        this.lWgs = lWgs;
        this.hWgs = hWgs;
        this.obstructed = obstructed;
        this.b = b;
        this.l = l;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
