/*
 * Serializable named region node that nests a list of its own type, so one class covers both a
 * city and its counties. The list has no setter and stays null until parsing fills it.
 */
package com.garmenia.muniu.user.bean.region;

import java.io.Serializable;
import java.util.List;

/**
 * 市或区县
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<City> counties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCounties() {
        return counties;
    }
}
