/*
 * Lets the user pick an address from a list of points of interest (POIs) shown over a map, then
 * passes the choice to the house-number screen. The map's own my-location layer reports a fix. Its
 * listener trims a trailing 市 from the city, stores it in currCity and cityCode, and searches for
 * the street's POIs within 1000 m of the fix. Choosing a city in CityPickerActivity, or typing two
 * or more characters, reruns the search across the whole city, and geocoding a picked city
 * recentres the map. Results refill the datas list behind the adapter. A tapped row becomes
 * selectedPoiItem, zooms the map in and moves the single marker, and the confirm button packs that
 * item into a HouseAddress.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.normelor.base.util.Logger;
import com.normelor.base.util.ToastUtil;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.SetAddressAdapter;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.selectcity.CityPickerActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地址设置
 */
public class SetAddressActivity extends BaseCommonAcitivty implements AMapLocationListener, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    public static final int FROM_USERINFO = 1;
    public static final int FROM_ADDRESS_HOUSE = 2;
    private TextureMapView mapView;

    private AMap aMap;
    private ListView lv_address;
    private Button btn_advance_cancel;
    /**
     * Stays null unless initLocation runs, which is why onDestroy and onActivityResult check it
     * before use.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private Button btn_city;
    private EditText et_search_add;

    private SetAddressAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so results are cleared and refilled in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<PoiItem> datas;
    private PoiSearch.Query query;
    /**
     * City name without its trailing 市, used as the search region of every POI query; null until
     * the first location fix or city pick.
     */
    private String currCity;
    private String cityCode;
    private InputMethodManager inputMethodManager;

    /**
     * Holds the only marker this screen adds; addMarker removes it before placing a new one, so at
     * most one selection marker is on the map.
     */
    private Marker selectedMarker;
    /**
     * Stays null until a row is tapped, and the confirm button refuses to continue while it is
     * null; a new search does not reset it, so confirm uses the last tapped item.
     */
    private PoiItem selectedPoiItem;//当前选中的地址实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address);

        // initView assigns mapView, so it must run before mapView.onCreate or that call would
        // dereference null.
        initView();

        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        datas = new ArrayList<PoiItem>();
        // The adapter is built over the empty list here and is only attached to the ListView later
        // in this method.
        adapter = new SetAddressAdapter(this, datas);

        mapView = (TextureMapView) findViewById(R.id.mapView);
        aMap = mapView.getMap();

        //设置定位的类型为定位模式：地图将自动进行定位并移动视角
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);// 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.marker_user));// 设置小蓝点的图标
        myLocationStyle.radiusFillColor(Color.parseColor("#30FF803B"));
        myLocationStyle.strokeColor(Color.parseColor("#30FF803B"));//定位蓝点精度圆圈的边框颜色的方法
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);//地图默认的定位按钮
        aMap.setMyLocationEnabled(true);//设置可以定位

        // This listener is where currCity, cityCode and the first nearby search come from.
        aMap.setOnMyLocationChangeListener(onMyLocationChangeListener);

        // Starts at zoom 16 within the 10–19 range set next; later camera moves use 12 for a city
        // and 18 for a chosen item, both inside that range.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setMaxZoomLevel(19);
        aMap.setMinZoomLevel(10);
        aMap.getUiSettings().setZoomControlsEnabled(true);

        lv_address = (ListView) findViewById(R.id.lv_address);
        btn_advance_cancel = (Button) findViewById(R.id.btn_advance_cancel);
        btn_city = (Button) findViewById(R.id.btn_city);
        et_search_add = (EditText) findViewById(R.id.et_search_add);

        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(this);

        btn_advance_cancel.setOnClickListener(this);
        btn_city.setOnClickListener(this);
        // Typing in the search box drives POI searches through addressWatcher.
        et_search_add.addTextChangedListener(addressWatcher);
    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.btn_advance_cancel:
                if (selectedPoiItem != null) {
                    // Copies the chosen POI into a HouseAddress: province, city, district name,
                    // title as the address, and coordinates turned into strings by appending "".
                    HouseAddress houseAddress = new HouseAddress();
                    houseAddress.setProvince(selectedPoiItem.getProvinceName());
                    houseAddress.setCity(selectedPoiItem.getCityName());
                    houseAddress.setCounty(selectedPoiItem.getAdName());
                    houseAddress.setAddress(selectedPoiItem.getTitle());
                    houseAddress.setLat(selectedPoiItem.getLatLonPoint().getLatitude() + "");
                    houseAddress.setLon(selectedPoiItem.getLatLonPoint().getLongitude() + "");
                    // The house number is left empty here; SetAddressHouseActivity asks the user
                    // for it.
                    houseAddress.setHousenumber("");
                    SetAddressHouseActivity.startActivity(SetAddressActivity.this, houseAddress);
                    // Finishing here means pressing back on the house screen does not come back to
                    // this picker.
                    finish();
                } else {
                    ToastUtil.toastL(getApplicationContext(), "请选择地址");
                }
                break;
            case R.id.btn_city:
                Intent i = new Intent(this, CityPickerActivity.class);
                // Request code 100 is the one onActivityResult matches to read the picked city.
                startActivityForResult(i, 100);
                break;
        }
    }

    /**
     * 当总结对应生命周期时，调用mapView.XXX()方法————在activity执行onResume时执行mapView.onResume()，重新绘制加载地图
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 当总结对应生命周期时，调用mapView.XXX()方法————在activity执行onPause时执行mapView.onPause()，暂停地图的绘制
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 当总结对应生命周期时，调用mapView.XXX()方法————在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，保存地图当前的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 当总结对应生命周期时，调用mapView.XXX()方法————在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            // The location client is stopped before it is destroyed; the map view is destroyed
            // last, after the activity's own teardown.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    private AMap.OnMyLocationChangeListener onMyLocationChangeListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            Logger.d(TAG, "onMyLocationChange==" + location.toString());
            // Both location types get the same handling; any other Location subclass is ignored.
            if (location instanceof Inner_3dMap_location) {
                Inner_3dMap_location mapLocation = (Inner_3dMap_location) location;
                String city = mapLocation.getCity();
                // Drops a trailing 市 so the button shows the short name, e.g. "北京市" becomes "北京":
                // lastIndexOf finds the final character, and the substring keeps the first
                // length−1 characters.
                if (city.endsWith("市")) {
                    city = city.substring(0, city.lastIndexOf("市"));
                }
                btn_city.setText(city);
                currCity = city;
                cityCode = mapLocation.getCityCode();
                String street = mapLocation.getStreet();
                // Searches with the street name as the keyword, limited to a 1000 m circle around
                // the fix. Each new fix reruns the search and clears the row highlight.
                poiSearchAround(street, new LatLonPoint(location.getLatitude(), location.getLongitude()));
            } else if (location instanceof AMapLocation) {
                AMapLocation aMapLocation = (AMapLocation) location;
                String city = aMapLocation.getCity();
                if (city.endsWith("市")) {
                    city = city.substring(0, city.lastIndexOf("市"));
                }
                btn_city.setText(city);
                currCity = city;
                cityCode = aMapLocation.getCityCode();
                String street = aMapLocation.getStreet();
                poiSearchAround(street, new LatLonPoint(location.getLatitude(), location.getLongitude()));
            }

        }
    };

    /**
     * Sets up a separate high-accuracy location client that asks for a fix every 10 seconds and
     * reports to onLocationChanged, which stops it after the first success.
     */
    private void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setInterval(10000);
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔，并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means success; any other code is logged with its info and shown
            // as a failure toast.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间

                String city = amapLocation.getCity();
                // Same trailing-市 trim as in the map location listener.
                if (city.endsWith("市")) {
                    city = city.substring(0, city.lastIndexOf("市"));
                }
                btn_city.setText(city);
                currCity = city;
                cityCode = amapLocation.getCityCode();

                ToastUtil.toasts(this, "定位成功！");

                // Stops after the first good fix, so only this one position drives the nearby
                // search.
                mlocationClient.stopLocation();

                String street = amapLocation.getStreet();
                Log.e("Lee", street);
                poiSearchAround(street, new LatLonPoint(lat, lon));

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                ToastUtil.toasts(this, "定位失败！");
            }
        }
    }

    /**
     * Builds a query for the keyword with an empty POI type inside currCity, asking for the first
     * page of up to 15 items. A non-null point limits it to a 1000 m radius; a null point searches
     * the whole city. Results arrive asynchronously in onPoiSearched, and each call replaces the
     * query field.
     */
    private void poiSearchAround(String key, LatLonPoint point) {
        query = new PoiSearch.Query(key, "", currCity);
        // 第一个参数表示搜索字符串，
        // 第二个参数表示POI搜索类型，
        // 第三个参数表示POI搜索区域，这里是当前城市
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        if (point != null)
            poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means the picker closed without a city, so nothing changes.
        if (requestCode == 100 && data != null) {
            btn_city.setText(data.getStringExtra("city"));
            currCity = data.getStringExtra("city");
            // Stops the location client so its fixes no longer overwrite the city the user just
            // chose.
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
            // Geocoding the city name recentres the map, while the search uses the city name
            // itself as the keyword with no radius.
            geoCorder(currCity);
            poiSearchAround(currCity, null);
            Logger.d(TAG, "currCity==" + currCity);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        // A null result leaves the current list and selection as they were.
        if (result == null) {
            return;
        }
        ArrayList<PoiItem> pois = result.getPois();
        if (!pois.isEmpty()) {
            Log.e("Lee", "" + pois.get(0).toString());
        }
        // Replaces the rows in place. setSelectedPosition(-1) clears the highlight and also calls
        // notifyDataSetChanged, which is what makes the new rows appear.
        datas.clear();
        datas.addAll(pois);

        setSelectedPosition(-1);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private TextWatcher addressWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Only text of two or more characters starts a search, so a single character or a deletion
        // below two keeps the previous results. Every qualifying edit sends a new request.
        @Override
        public void afterTextChanged(Editable s) {
            // 输入至少两个字符后才开始搜索
            if (s.length() >= 2)
                poiSearchAround(s.toString(), null);
        }
    };

    /**
     * Reverse-geocodes a point within 200 m in AMap coordinates; the answer arrives in
     * onRegeocodeSearched.
     */
    private void regeoCorder(LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private void geoCorder(String address) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // The address string serves as both the place name and the city of the query; the answer
        // arrives in onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(address, address);
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only the first match is used, and the camera centres on it at zoom 12 with no tilt or
        // bearing.
        if (result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {
            GeocodeAddress address = result.getGeocodeAddressList().get(0);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()), 12, 0, 0)));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (result == null) {
            return;
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        Intent i = new Intent();
        i.putExtra("address", address);
        i.putExtra("lat", selectedPoiItem.getLatLonPoint().getLatitude());
        i.putExtra("lon", selectedPoiItem.getLatLonPoint().getLongitude());
        setResult(99, i);
        finish();
    }

    /**
     * 选择地址列表
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the keyboard so the map and list are visible after a tap on a row.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(et_search_add.getWindowToken(), 0);
        }
        // Highlights the row, keeps the POI as the selection, zooms to 18 on it and moves the
        // marker there.
        setSelectedPosition(position);
        selectedPoiItem = datas.get(position);
        Logger.d(TAG, selectedPoiItem.getLatLonPoint().getLatitude() + "-" + selectedPoiItem.getLatLonPoint().getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(selectedPoiItem.getLatLonPoint().getLatitude(), selectedPoiItem.getLatLonPoint().getLongitude()), 18, 0, 0)));
        addMarker(selectedPoiItem);
    }

    private void setSelectedPosition(int position) {
        // A position of -1 tells the adapter that no row is selected.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    private void addMarker(PoiItem poiItem) {

        if (null != selectedMarker) {
            // Removing and destroying the previous marker keeps a single selection marker on the
            // map.
            selectedMarker.remove();
            selectedMarker.destroy();
        }

        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()))
                .draggable(false);
        options.title(poiItem.getTitle());

        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.agn));

        selectedMarker = aMap.addMarker(options);
    }

}
