package com.galridor.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An angle in degrees, minutes and seconds.
 */
public class GocDTO {
    private int doGoc;
    private int phut;
    private double giay;

    public GocDTO(int doGoc, int phut, double giay) {
        this.doGoc = doGoc;
        this.phut = phut;
        this.giay = giay;
    }

    public int getDoGoc() {
        return doGoc;
    }

    public int getPhut() {
        return phut;
    }

    public double getGiay() {
        return giay;
    }

    /**
     * For example 105°30'15.5". Locale.US keeps '.' as the decimal mark, so the text holds no ','
     * or ';' and can sit in ';' separated lines.
     */
    @Override
    public String toString() {
        return doGoc + "\u00B0" + phut + "'"
                + new DecimalFormat(Constants.PATTERN_NUMBER_GIAY, DecimalFormatSymbols.getInstance(Locale.US)).format(giay) + "\"";
    }
}
