/*
 * Serializable province with a name and its list of cities. CityPickerActivity flattens every
 * province's list into one list of names.
 */
package com.garmenia.muniu.user.bean.region;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class Province implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<City> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCities() {
        return cities;
    }
}
