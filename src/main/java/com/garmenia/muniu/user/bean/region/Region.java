/*
 * Serializable root of the region tree: a list of provinces with no setter, filled only by
 * parsing.
 */
package com.garmenia.muniu.user.bean.region;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区列表（assets/region.txt）
 */
public class Region implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }
}
