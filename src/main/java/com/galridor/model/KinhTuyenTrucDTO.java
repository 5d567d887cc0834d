/*
 * Holds one central meridian entry as a country name, a province name and an angle split into
 * integer degrees, integer minutes and fractional seconds. All fields are fixed at construction.
 */
package com.galridor.model;

import java.io.Serializable;

/**
 * One listktt.txt entry: the central meridian of a province of a country.
 */
public class KinhTuyenTrucDTO implements Serializable {
    /**
     * No equals is defined, so list lookups such as indexOf in CommonUtils.callRemoveKtt match
     * only the very same instance.
     */
    private String nationalName;
    private String provinceName;
    private int mDo;
    private int mPhut;
    private double mGiay;

    public KinhTuyenTrucDTO(String nationalName, String provinceName, int mDo, int mPhut, double mGiay) {
        this.nationalName = nationalName;
        this.provinceName = provinceName;
        this.mDo = mDo;
        this.mPhut = mPhut;
        this.mGiay = mGiay;
    }

    public String getNationalName() {
        return nationalName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getmDo() {
        return mDo;
    }

    public int getmPhut() {
        return mPhut;
    }

    public double getmGiay() {
        return mGiay;
    }
}
