/*
 * Groups a country name with its provinces' central meridians. The getter returns the same list
 * object that was passed in, so changes made through it are seen by every holder.
 */
package com.galridor.model;

import java.util.ArrayList;

/**
 * A country with the central meridians of its provinces.
 */
public class KinhTuyenTrucNationalDTO {
    private String name;
    private ArrayList<KinhTuyenTrucProvinceDTO> listProvince;

    public KinhTuyenTrucNationalDTO(String name, ArrayList<KinhTuyenTrucProvinceDTO> listProvince) {
        this.name = name;
        this.listProvince = listProvince;
    }

    public String getName() {
        return name;
    }

    public ArrayList<KinhTuyenTrucProvinceDTO> getListProvince() {
        return listProvince;
    }
}
