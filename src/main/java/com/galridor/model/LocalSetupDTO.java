package com.galridor.model;

/**
 * The grid setting, stored as Gson JSON. A central meridian of 0 degrees means each point uses its
 * own zone meridian.
 */
public class LocalSetupDTO {
    private HequychieuNguoidungDTO hequychieuNguoidung;
    private GocDTO kinhtuyentruc;
    // Zone width, Constants.LOCAL_SETUP_MUICHIEU_6 or _3
    private String muichieu;
    // Scale factor
    private double k;
    // False northing and false easting
    private float dolechX;
    private float dolechY;
    // true shows grid X/Y, false shows B/L
    private boolean coordiXY;

    public HequychieuNguoidungDTO getHequychieuNguoidung() {
        return hequychieuNguoidung;
    }

    public void setHequychieuNguoidung(HequychieuNguoidungDTO hequychieuNguoidung) {
        this.hequychieuNguoidung = hequychieuNguoidung;
    }

    public GocDTO getKinhtuyentruc() {
        return kinhtuyentruc;
    }

    public void setKinhtuyentruc(GocDTO kinhtuyentruc) {
        this.kinhtuyentruc = kinhtuyentruc;
    }

    public String getMuichieu() {
        return muichieu;
    }

    public void setMuichieu(String muichieu) {
        this.muichieu = muichieu;
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        this.k = k;
    }

    public float getDolechX() {
        return dolechX;
    }

    public void setDolechX(float dolechX) {
        this.dolechX = dolechX;
    }

    public float getDolechY() {
        return dolechY;
    }

    public void setDolechY(float dolechY) {
        this.dolechY = dolechY;
    }

    public boolean isCoordiXY() {
        return coordiXY;
    }

    public void setCoordiXY(boolean coordiXY) {
        this.coordiXY = coordiXY;
    }
}
