/*
 * Shows a map centred on coordinates passed in, marks that point with a user marker and a
 * 1,000-metre circle, and loads nearby doctors from a server, placing a doctor marker for each
 * one. Typing in the search box runs an asynchronous keyword place search whose results fill a
 * list. Picking a result hides the list and keyboard and reloads doctors around the chosen place.
 * The doctor callback also pans the map to the queried point and shows a no-service notice when
 * the server reports the area as not opened. The TextureMapView must receive each lifecycle call,
 * which the overrides at the end forward.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.normelor.base.util.Logger;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.SetAddressAdapter;
import com.garmenia.muniu.user.bean.NearDoctorBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class NearDoctorsActivity extends BaseCommonAcitivty{

	/**
	 * Must receive onCreate before getMap is used, and every later lifecycle call after that.
	 */
	TextureMapView mMapView = null;
	private EditText ev_search;
	private LinearLayout ll_search;
	private ListView lv_address;
	private List<PoiItem> datas;
	private SetAddressAdapter adapter;
	/**
	 * Start coordinates from the intent, defaulting to 0; they fix the camera, the user marker and
	 * the circle, and nothing here changes them afterwards.
	 */
	private double lat;
	private double lng;
	private TextView tv_noservice;
	private InputMethodManager imm;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_doctors);
        //获取地图控件引用
        mMapView = (TextureMapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        
        // initView must run first because it reads lat and lng, which initMap, addMarker and
        // addCircle then use.
        initView() ;
        initTitleView();
        initMap() ;
        addMarker(true, lat, lng);
        addCircle();
        
        // getNearDoctors takes longitude first, so the arguments are in the order lng, lat.
        getNearDoctors(lng, lat);
        
    }

	AMap aMap;
	
	
	private void initMap() {
		aMap = mMapView.getMap();
		// 设置中心位置.传入坐标
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat,
				lng)));
		// Starts at zoom 15; each successful doctor response later animates to zoom 14 around the
		// queried point.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}
	
	/**
	 * Adds one non-draggable marker, and isUser picks the user or the doctor icon; markers are
	 * only added here and never removed.
	 */
	private void addMarker(boolean isUser,double lat,double lng) {
		MarkerOptions mMarkerOptions = new MarkerOptions();
		mMarkerOptions.position(
				new LatLng(lat, lng)).draggable(false);
		// 构建图像描述对象
		if (isUser) {
			mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user));
		}else {
			mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_doctor));
		}
		aMap.addMarker(mMarkerOptions);
	}

	@Override
    protected void initView() {
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		ll_search = (LinearLayout) this.findViewById(R.id.ll_search);
		tv_noservice = (TextView) this.findViewById(R.id.tv_noservice);
		ev_search = (EditText) this.findViewById(R.id.ev_search);
		lv_address = (ListView) this.findViewById(R.id.lv_address);
		// The adapter shows this same list instance, so search results are copied into it rather
		// than assigned as a new list.
		datas = new ArrayList<PoiItem>();
		adapter = new SetAddressAdapter(NearDoctorsActivity.this, datas);
		lv_address.setAdapter(adapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selecting a place hides the suggestions and the keyboard, then queries doctors
				// at its coordinates; the user marker and circle stay at the start point.
				lv_address.setVisibility(View.GONE);
				PoiItem item = datas.get(position);
				
				Logger.d(TAG, item.getLatLonPoint().getLatitude()+"-"+item.getLatLonPoint().getLongitude());
				if (imm != null && imm.isActive()) {
		            imm.hideSoftInputFromWindow(ev_search.getWindowToken(), 0);
		        }
				getNearDoctors(item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude());
				
			}
		});
		
		ev_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves non-empty text fires a new search, so fast typing can
				// start several requests; clearing the box starts none and leaves the last list as
				// it is.
				if (s.length()>0) {
					poiSearchAround(s.toString(), null);
				}
			}
		});
		
    }
	
	private PoiSearch.Query query;
	
	/**
	 * Keyword search across the whole country, first page, five results; a non-null point would
	 * limit it to 1,000 m around that point, but the only caller passes null.
	 */
	private void poiSearchAround(String key,LatLonPoint point){
		 query = new PoiSearch.Query(key, "", "中国");
	    	query.setPageSize(5);
	    	query.setPageNum(0);
	    	PoiSearch mPoiSearchAround = new PoiSearch(this, query);
	    	if (point!=null) {
	    		mPoiSearchAround.setBound(new PoiSearch.SearchBound(point, 1000));			
			}
	    	mPoiSearchAround.setOnPoiSearchListener(onPoiSearchListener);
	    	mPoiSearchAround.searchPOIAsyn();
	}
	
	
	private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
		
		@Override
		public void onPoiSearched(PoiResult poiResult, int rCode) {
			// A null result is ignored and the current list stays as it is; rCode is not checked.
			if (poiResult == null) {
				return;
			}
		 	ArrayList<PoiItem> data = poiResult.getPois();
			if (!data.isEmpty()) {
				Log.e("Lee", ""+data.get(0).toString());
			}
		 	// Replaces the contents of the shared list in place so the adapter sees the new rows,
		 	// then shows the list.
		 	datas.clear();
		 	datas.addAll(data);
		 	adapter.notifyDataSetChanged();
		 	lv_address.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {
			
		}
	};
	
	@Override
    protected void initTitleView() {
        titleBarView.setTitleText("附近的医生");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NearDoctorsActivity.this.finish();
            }
        });
    }


    @Override
    protected void click(View view) {
        
    }
    
    /**
     * Doctors from every response are appended here; nothing clears the list between queries.
     */
    private List<NearDoctorBean> list = new ArrayList<NearDoctorBean>();
    
	/**
	 * Posts the basic parameters plus the stored user_id and the coordinates as strings. A result
	 * of "1" must carry data.list as a JSON array, and data.opened equal to 1 hides the no-service
	 * notice while any other value or its absence shows it. Any other result shows error.msg. A
	 * missing key in either path ends in the failure toast from the JSON exception.
	 */
	private void getNearDoctors(final double lon, final double lat) {
		List<Param> params = HttpUtils.getBasicParam(this);
		params.add(new Param("uid", PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "")));
		params.add(new Param("lon", lon+""));
		params.add(new Param("lat", lat+""));
		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao"+"/user/doctors.action", params,
				new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.toasts( NearDoctorsActivity.this,"获取附近医生失败！");
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if ("1".equals(object.getString("result"))) {
								Gson gson = new Gson();
								String data =  object.getJSONObject("data").getString("list");
								
								int opened = object.getJSONObject("data").optInt("opened", 0);
								
								// Pans over 3 seconds to the queried point, which after a list
								// pick is the picked place rather than the start point.
								aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 14), 3000, null);
								
								if (opened==1) {
									tv_noservice.setVisibility(View.GONE);
								}else {
									tv_noservice.setVisibility(View.VISIBLE);
								}
								

								// Each array element becomes a NearDoctorBean and gets a doctor
								// marker at its own lat and lon.
								JsonArray parse = new JsonParser().parse(data).getAsJsonArray();
								for (JsonElement jsonElement : parse) {
									NearDoctorBean bean = gson.fromJson(
											jsonElement, NearDoctorBean.class);
									list.add(bean);
									addMarker(false,bean.getLat(),bean.getLon());
								}
								
							} else {
								JSONObject jsonObject = object
										.getJSONObject("error");
								ToastUtil.toasts( NearDoctorsActivity.this,jsonObject
										.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.toasts( NearDoctorsActivity.this,"获取附近医生失败!");
						}
					}
				});
	}

	/**
	 * Draws a 1,000 m circle around the start point, using the same translucent colour for the
	 * fill and the stroke.
	 */
	private void addCircle() {
	    aMap.addCircle(new CircleOptions()
                .center(new LatLng(lat, lng))
                .fillColor(Color.parseColor("#30FF803B"))
                .radius(1000)
                .strokeColor(Color.parseColor("#30FF803B"))
                .strokeWidth(1));
	}

    @Override
    protected boolean showTitleBar() {
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mMapView.onDestroy();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mMapView.onResume();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mMapView.onPause();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }
}
