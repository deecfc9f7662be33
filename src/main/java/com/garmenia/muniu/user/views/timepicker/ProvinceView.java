/*
 * Shows a dialog of three NumberPickers for province, city and county, filled from RegionUtil data
 * and preselected by name. The pickers cascade: cities come from the selected province and
 * counties from the selected city. Changing the province therefore refills both lower pickers, and
 * changing the city refills counties. show builds the layout and dialog. The confirm button passes
 * the selected province, city and county to the listener, with null for the county when the city
 * has none, and then closes the dialog.
 */
package com.garmenia.muniu.user.views.timepicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.region.City;
import com.garmenia.muniu.user.bean.region.Province;
import com.garmenia.muniu.user.utils.RegionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县三级选择框，数据来自 RegionUtil（assets/region.txt），按名称预选
 */
public class ProvinceView {

    public interface OnCompleteListener {
        void onComplete(Province province, City city, City county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private final OnCompleteListener listener;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countyPicker;
    /**
     * Assigned only in show; the confirm handler dismisses through it.
     */
    private Dialog dialog;

    public ProvinceView(Activity activity, Province province, City city, City county, OnCompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.provinces = RegionUtil.getInstance(activity).getRegion().getProvinces();
        provincePicker = new NumberPicker(activity);
        cityPicker = new NumberPicker(activity);
        countyPicker = new NumberPicker(activity);
        List<String> names = new ArrayList<String>();
        for (Province p : provinces) {
            names.add(p.getName());
        }
        // The province picker must be filled first, because fillCities reads its value through
        // cities().
        fill(provincePicker, names, province == null ? null : province.getName());
        fillCities(city == null ? null : city.getName(), county == null ? null : county.getName());
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passing null names selects the first city and county of the newly chosen
                // province.
                fillCities(null, null);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(null);
            }
        });
    }

    private List<City> cities() {
        // Indexes by picker value, which fill keeps between 0 and the list size minus one.
        return provinces.get(provincePicker.getValue()).getCities();
    }

    private List<City> counties() {
        return cities().get(cityPicker.getValue()).getCounties();
    }

    private void fillCities(String city, String county) {
        fill(cityPicker, names(cities()), city);
        // The city picker is refilled before counties, since counties() reads its new value.
        fillCounties(county);
    }

    private void fillCounties(String county) {
        fill(countyPicker, names(counties()), county);
    }

    private static List<String> names(List<City> list) {
        List<String> names = new ArrayList<String>();
        // A null list yields an empty name list, which fill shows as one blank entry.
        if (list != null) {
            for (City c : list) {
                names.add(c.getName());
            }
        }
        return names;
    }

    /** 填入名称，选中 selected（找不到时选第一项） */
    private static void fill(NumberPicker picker, List<String> names, String selected) {
        // Clearing the old labels before the range changes keeps the picker from indexing a
        // previous, shorter label array while the maximum grows.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gives a range of 0..0 with a single blank label, so the picker
        // always has one entry.
        picker.setMaxValue(Math.max(0, names.size() - 1));
        picker.setDisplayedValues(names.isEmpty() ? new String[]{""} : names.toArray(new String[0]));
        // indexOf returns -1 for a null or unknown name, and Math.max turns that into 0. Example:
        // names [A, B, C] with "B" selects 1, and with "Z" selects 0.
        picker.setValue(Math.max(0, names.indexOf(selected)));
    }

    public void show() {
        LinearLayout pickers = new LinearLayout(activity);
        // Width 0 with weight 1 splits the row equally among the three pickers; -2 is WRAP_CONTENT
        // for the height.
        pickers.addView(provincePicker, new LinearLayout.LayoutParams(0, -2, 1));
        pickers.addView(cityPicker, new LinearLayout.LayoutParams(0, -2, 1));
        pickers.addView(countyPicker, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.white);
        layout.addView(pickers);
        Button confirm = new Button(activity);
        confirm.setId(R.id.btn_confirm);
        confirm.setText(R.string.sure);
        layout.addView(confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the city has no counties, the county picker still shows its blank entry, so
                // null is reported instead of reading that index.
                List<City> counties = counties();
                listener.onComplete(provinces.get(provincePicker.getValue()), cities().get(cityPicker.getValue()),
                        counties == null || counties.isEmpty() ? null : counties.get(countyPicker.getValue()));
                dialog.dismiss();
            }
        });
        dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.setContentView(layout);
        dialog.show();
    }
}
