/*
 * Holds three altitude readings as plain doubles, one per source field. The no-argument
 * constructor leaves all three at 0.0, the full constructor sets them in declaration order, and
 * the getters and setters do no checking.
 */
package com.galridor.model;

public class AltimeterEntity {
    private double alNet;
    private double alDevice;
    private double alGps;

    public AltimeterEntity() {
    }

    public AltimeterEntity(double alNet, double alDevice, double alGps) {
        this.alNet = alNet;
        this.alDevice = alDevice;
        this.alGps = alGps;
    }

    public double getAlNet() {
        return alNet;
    }

    public void setAlNet(double alNet) {
        this.alNet = alNet;
    }

    public double getAlDevice() {
        return alDevice;
    }

    public void setAlDevice(double alDevice) {
        this.alDevice = alDevice;
    }

    public double getAlGps() {
        return alGps;
    }

    public void setAlGps(double alGps) {
        this.alGps = alGps;
    }
}
