/*
 * Wraps the system LocationManager in one shared instance that reads the last known position,
 * opens the location settings screen and streams position updates. The first getInstance call
 * stores its Context in a static field and only then builds the object, because the constructor
 * reads that field to fetch the location service. startGPSLocateModule registers three internal
 * listeners, one each for the GPS, network and passive providers. Each of them forwards to
 * notifyLocationChanged, which turns the Location into an ALGeoLocationData and passes it to the
 * single listener the caller supplied. stopGPSLocateModule unregisters the three internal
 * listeners.
 */
package com.garmenia.muniu.user.xmpp.utils.android.geolocation;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garmenia.muniu.user.xmpp.utils.android.ALWifiManager;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

public class ALGpsManager {

	private static Context mContext;
	private static ALGpsManager instance;
			
	private LocationManager mLocationManager;

	// 单例
	public static ALGpsManager getInstance(Context context) {
		// A Context is required on every call, but after the first call it is ignored and the
		// instance built from the first Context is returned.
		if (null == context) throw new IllegalArgumentException("context should not null");
		if (null == instance) {
			mContext = context;
			instance = new ALGpsManager();
		}
		return instance;
	}
	
	// 确认gps module 是否打开，或者被设置关闭，手机的位置信息配置项中的 卫星定位
	// 来源设置中GPS是否开启
	public boolean isGPSModuleEnable() { 
		// Returns false when the location service could not be obtained, the same answer as when
		// the GPS provider is switched off.
		if (mLocationManager == null) return false;
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Mylog.e("gps module disable");
			return false;
		}
		else return true;
	}

	// 获取当前gps的维度坐标，不是gps原始采集坐标，无法判断是gps/wifi, 有就是gps/wifi，没有就是null，string
	public String getLat() {
		if (mLocationManager == null) return null;		
		Location location = getLastLocation(); 
		String lat = null; 
		// The latitude becomes a string by concatenation, so 39.9 gives "39.9"; with no cached fix
		// the method returns null.
		if (location != null) lat = location.getLatitude() + "";
		return lat; 
	}
	
	// 获取当前gps的经度坐标，不是gps原始采集坐标，无法判断是gps/wifi, 有就是gps/wifi，没有就是null，string
	public String getLng() {
		if (mLocationManager == null) return null;
		Location location = getLastLocation(); 
		String lng = null; 
		if (location != null) lng = location.getLongitude() + "";
		return lng;
	}
	
	// Get the last know position , 无法判断是gps 还是 wifi
	public Location getLastLocation() {
		if (mLocationManager == null) return null;
		Location location = null;
		// Provider order is GPS if enabled, else network if Wi-Fi is on, else passive. The result
		// is that provider's cached fix, which may be null or old.
		if (isGPSModuleEnable())
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		else {
        	if(ALWifiManager.isWifiEnable(mContext))
        		location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	else
        		location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } 
        return location;
	}
	
	// 若手机的gps module 没有打开，调用次函数打开gps module 的界面, 同时可以跳转到 stm/wifi界面
	public void startGpsModule() {
		Intent mIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		// NEW_TASK is needed because the stored Context may not be an Activity, and Android
		// requires this flag to start an activity from a context that is not an Activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(mIntent);
	}

	private void startGpsLocationListener(String type,LocationListener listener) {
		if (mLocationManager == null || type == null) return ;
		Criteria criteria = new Criteria();
		criteria.setCostAllowed(true);
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);

		//the minTime:min interval between location updates, in milliseconds
	    //the minDistance:min distance between location updates, in meters
		//更新位置的时间间隔，位置的最小变化距离：监听的位置变化（位移）满足时间条件或位移条件都可以触发位置监听器回调
		mLocationManager.requestLocationUpdates(type,0,1000,listener);
	}
	
	private void notifyLocationChanged(Location location) {
		// Updates that arrive while no caller listener is set are dropped. Because three providers
		// are registered, one movement can be reported up to three times.
		if (gpsLocationListener != null) {
			ALGeoLocationData locationData = new ALGeoLocationData();
			locationData.setLat(location.getLatitude() + "");
			locationData.setLng(location.getLongitude() + "");
			Mylog.d("gps location changed lat is "+locationData.getLat() + " \n lng is"+locationData.getLng());
			gpsLocationListener.onLocationChanged(locationData);
		}
	}
	
	/**
	 * The one caller-supplied sink; startGPSLocateModule replaces it on each call.
	 */
	private AlGpsLocationListener gpsLocationListener;
	
	public interface AlGpsLocationListener extends ALLocationListener{};

	/**
	 * Adapter that leaves the provider and status callbacks empty, so each subclass handles only
	 * location changes.
	 */
	private abstract class ALocationListener implements LocationListener {
		@Override
		public void onProviderDisabled(String provider) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public abstract void onLocationChanged(Location location);
	}

	/**
	 * Each provider gets its own listener instance, and all three forward to
	 * notifyLocationChanged.
	 */
	private ALocationListener gpsLocateListener = new ALocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			notifyLocationChanged(location);
		}
	};

	private ALocationListener networkLocateListener = new ALocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			notifyLocationChanged(location);
		}
	};
	
	private ALocationListener passiveLocateListener = new ALocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			notifyLocationChanged(location);
		}
	};
	
	// 开启GPS 注册监听器
	public void startGPSLocateModule(AlGpsLocationListener listener) {
		// Calling this again registers the same three internal listener objects and replaces the
		// stored caller listener.
		startGpsLocationListener(LocationManager.GPS_PROVIDER,gpsLocateListener);
		startGpsLocationListener(LocationManager.NETWORK_PROVIDER,networkLocateListener);
		startGpsLocationListener(LocationManager.PASSIVE_PROVIDER,passiveLocateListener);
		
		gpsLocationListener = listener;
	}

	// 注销GPS 监听器
	public void stopGPSLocateModule() {
		// The caller's listener stays stored after stopping until the next start replaces it.
		removeGPSLocateListener(gpsLocateListener);
		removeGPSLocateListener(networkLocateListener);
		removeGPSLocateListener(passiveLocateListener);
	}
	
	private void removeGPSLocateListener(LocationListener listener) {
		if (mLocationManager == null) return ;
		mLocationManager.removeUpdates(listener);
	}
	
	public ALGpsManager () {
		// mContext must already be set, so calling this public constructor before getInstance
		// throws a NullPointerException here.
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
