/*
 * Lists city names from the bundled region data and hands the tapped one back to the caller.
 * initView walks every province's cities into a flat list, backs a simple ListView with it, and
 * the click handler sets an OK result holding that name and finishes. Only the second level is
 * listed, never counties.
 */
package com.garmenia.muniu.user.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.region.City;
import com.garmenia.muniu.user.bean.region.Province;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.RegionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表，选中后返回 "city"
 */
public class CityPickerActivity extends BaseCommonAcitivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        initTitleView();
        initView();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("选择城市");
    }

    @Override
    protected void initView() {
        // Final so the click listener can index it. The adapter wraps this same list, so adapter
        // positions match it one to one.
        final List<String> cities = new ArrayList<String>();
        // Requires the region data and each province's city list to be present; a null list throws
        // a NullPointerException here.
        for (Province province : RegionUtil.getInstance(this).getRegion().getProvinces()) {
            for (City city : province.getCities()) {
                cities.add(city.getName());
            }
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city name that appears in two provinces is listed twice and returns the same
                // text, so the caller cannot tell the two apart.
                setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {
    }
}
