/*
 * Holds an immutable name and an x, y pair. All three are set once in the constructor and are only
 * read afterwards through the getters.
 */
package com.galridor.model;

/**
 * A named drawing point for the DXF export.
 */
public class Diem {
    private String name;
    private double x;
    private double y;

    public Diem(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public String getName() {
        return name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
