package com.galridor.model;

/**
 * Latitude b, longitude l and height h; callers decide whether angles are degrees or radians.
 */
public class PointblhDTO {
    private double b;
    private double l;
    private double h;

    public PointblhDTO(double b, double l, double h) {
        this.b = b;
        this.l = l;
        this.h = h;
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getH() {
        return h;
    }
}
