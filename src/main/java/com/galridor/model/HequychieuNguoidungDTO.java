/*
 * Pairs an ellipsoid with a datum shift. The no-argument constructor leaves both null, so readers
 * such as CommonUtils.saveLocalSetup check each part for null before using it.
 */
package com.galridor.model;

/**
 * The user's reference system: ellipsoid and datum shift.
 */
public class HequychieuNguoidungDTO {
    private ElipsoidDTO elipsoid;
    private DatumDTO datum;

    public HequychieuNguoidungDTO() {
    }

    public HequychieuNguoidungDTO(ElipsoidDTO elipsoid, DatumDTO datum) {
        this.elipsoid = elipsoid;
        this.datum = datum;
    }

    public ElipsoidDTO getElipsoid() {
        return elipsoid;
    }

    public void setElipsoid(ElipsoidDTO elipsoid) {
        this.elipsoid = elipsoid;
    }

    public DatumDTO getDatum() {
        return datum;
    }

    public void setDatum(DatumDTO datum) {
        this.datum = datum;
    }
}
