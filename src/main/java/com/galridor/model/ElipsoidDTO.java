/*
 * Holds a named ellipsoid as two floats, which callers pass to the Coordinates routines as a and
 * inverse flattening. The setters let a stored definition be edited in place.
 */
package com.galridor.model;

import java.io.Serializable;

/**
 * Ellipsoid by semi-major axis a (metres) and inverse flattening f, kept as floats.
 */
public class ElipsoidDTO implements Serializable {
    private String name;
    private float a;
    private float f;

    /**
     * The doubles are narrowed to float, so a value such as 298.257223563 keeps only about seven
     * significant digits.
     */
    public ElipsoidDTO(String name, double a, double f) {
        this.name = name;
        this.a = (float) a;
        this.f = (float) f;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public float geta() {
        return a;
    }

    public void seta(float a) {
        this.a = a;
    }

    public float getf() {
        return f;
    }

    public void setf(float f) {
        this.f = f;
    }
}
