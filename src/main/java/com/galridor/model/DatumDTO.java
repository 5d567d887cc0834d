package com.galridor.model;

import java.io.Serializable;

/**
 * Seven-parameter datum shift. Values are kept as floats; m is read by TransferUtils in ppm and by
 * the local setup as a multiplier (1 + ppm/1e6, as DatumTxtDTO stores it).
 */
public class DatumDTO implements Serializable {
    private String name;
    private float dx;
    private float dy;
    private float dz;
    private float wx;
    private float wy;
    private float wz;
    private float m;

    public DatumDTO(String name, double dx, double dy, double dz, double wx, double wy, double wz, double m) {
        this.name = name;
        this.dx = (float) dx;
        this.dy = (float) dy;
        this.dz = (float) dz;
        this.wx = (float) wx;
        this.wy = (float) wy;
        this.wz = (float) wz;
        this.m = (float) m;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public float getdx() {
        return dx;
    }

    public void setdx(float dx) {
        this.dx = dx;
    }

    public float getdy() {
        return dy;
    }

    public void setdy(float dy) {
        this.dy = dy;
    }

    public float getdz() {
        return dz;
    }

    public void setdz(float dz) {
        this.dz = dz;
    }

    public float getwx() {
        return wx;
    }

    public void setwx(float wx) {
        this.wx = wx;
    }

    public float getwy() {
        return wy;
    }

    public void setwy(float wy) {
        this.wy = wy;
    }

    public float getwz() {
        return wz;
    }

    public void setwz(float wz) {
        this.wz = wz;
    }

    public float getm() {
        return m;
    }

    public void setm(float m) {
        this.m = m;
    }

    // Shown in the datum choice dialog
    @Override
    public String toString() {
        return name;
    }
}
