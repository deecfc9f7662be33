/*
 * Wraps Android's TelephonyManager to read the device id, the phone, network and data-state codes,
 * and the current cell location: the GSM cell id and LAC, or the CDMA base-station coordinates,
 * returned as strings. When no manager is available, each reader logs and returns a fallback
 * value. startPhoneLocateModule registers one shared static PhoneStateListener for cell-location
 * changes and stores the context and callback in static fields. notifyLocationChanged turns each
 * change into an ALGeoLocationData for that callback. Because these fields are static, a later
 * start replaces the earlier callback and context for every caller.
 */
package com.garmenia.muniu.user.xmpp.utils.android;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.garmenia.muniu.user.xmpp.utils.android.geolocation.ALGeoLocationData;
import com.garmenia.muniu.user.xmpp.utils.android.geolocation.ALLocationListener;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

public class ALTelePhoneManager{

    //获取IMEI
    public static String getImei(Context context) {
        // AndroidUtils supplies the manager; if it gives none, the caller gets null instead of an
        // id.
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            String imei = tm.getDeviceId();
            Mylog.d("get imei success: " + imei);
            return imei;
        } else {
            Mylog.e("get imei failed: no TelephonyManager");
            return null;
        }
    }

    //获取手机类型
    public static int getPhoneType(Context context) {
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            int pt = tm.getPhoneType();
            Mylog.e("get phone type success: " + pt);
            return pt;
        } else {
            Mylog.e("get phone type failed: no TelephonyManager");
            // 0 matches TelephonyManager.PHONE_TYPE_NONE, so a missing manager looks like a device
            // without a phone radio.
            return 0 ;
        }
    }


    //获取网络类型
    public static int getNetworkType(Context context) {
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            int nt = tm.getNetworkType();
            Mylog.e("get network type success: " + nt);
            return nt;
        } else {
            Mylog.e("get network type failed: no TelephonyManager");
            // 0 matches TelephonyManager.NETWORK_TYPE_UNKNOWN.
            return 0 ;
        }
    }


    //获取数据连接状态
    public static int getNetworkDataState(Context context) {
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            int ds = tm.getDataState();
            Mylog.e("get network data state success: " + ds);
            return ds;
        } else {
            Mylog.e("get network type failed: no TelephonyManager");
            // -1 is below every connection state the manager reports, which start at 0 for
            // disconnected, so callers can tell a missing manager apart.
            return -1 ;
        }
    }

    //获取cdma基站纬度
    public static String getCdmaLat(Context context) {
        // The phone type is checked first so the cast below runs only on CDMA devices; on any
        // other type this returns null without reading the location.
        if(getPhoneType(context)==TelephonyManager.PHONE_TYPE_CDMA){
            TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
            if (tm != null) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)tm.getCellLocation();
                if(cdmaCellLocation != null){
                    // Concatenating with an empty string turns the int coordinate into text, for
                    // example 123456 becomes "123456".
                    return cdmaCellLocation.getBaseStationLatitude()+"";
                }
            }
        }
        return null;
    }
    //获取cdma基站经度
    public static String getCdmaLng(Context context) {
        if(getPhoneType(context)==TelephonyManager.PHONE_TYPE_CDMA){
            TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
            if (tm != null) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)tm.getCellLocation();
                if(cdmaCellLocation != null){
                    return cdmaCellLocation.getBaseStationLongitude()+"";
                }
            }
        }
        return null;
    }

    //获取CellID
    public static String getCellId(Context context) {
        // Mirrors the CDMA readers: only a GSM phone type reaches the GsmCellLocation cast, and
        // every other type gets null.
        if(getPhoneType(context)==TelephonyManager.PHONE_TYPE_GSM){
            TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
            if (tm != null) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                if (gsmCellLocation != null) {
                    return gsmCellLocation.getCid()+"";
                }
            }
        }
        return null;
    }

    //获取LAC位置编码
    public static String getLac(Context context) {
        if(getPhoneType(context)==TelephonyManager.PHONE_TYPE_GSM){
            TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
            if (tm != null) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                if (gsmCellLocation != null) {
                    return gsmCellLocation.getLac()+"";
                }
            }
        }
        return null;
    }

    //添加手机状态监听器
    public static  void addPhoneListener(Context context, PhoneStateListener phoneStateListener,int eventType){
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            // eventType is a bitmask of PhoneStateListener.LISTEN_* flags chosen by the caller.
            tm.listen(phoneStateListener, eventType);
        } else {
            Mylog.e("set phone listener failed: no TelephonyManager");
        }
    }

    //移除手机状态监听器
    public static  void removePhoneListener(Context context, PhoneStateListener phoneStateListener) {
        TelephonyManager tm = AndroidUtils.getTelephonyManager(context);
        if (tm != null) {
            // Listening with LISTEN_NONE unregisters the listener from every event.
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            Mylog.e("remove phone listener success");
        } else {
            Mylog.e("remove phone listener failed: no TelephonyManager");
        }
    }

    //开启手机定位
    private static PhoneStateListener phoneLocateListener = new PhoneStateListener(){
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);
            notifyLocationChanged(location);
        }

    };
    private static Context locateContext;
    public static void startPhoneLocateModule(Context context,AlPhoneLocationListener listener) {
        // The listener is registered before the callback and context are stored;
        // notifyLocationChanged ignores events while locateContext is still null.
        addPhoneListener(context,phoneLocateListener,PhoneStateListener.LISTEN_CELL_LOCATION);
        mLocationListener = listener;
        locateContext = context;

    }
    //停止手机定位
    public static void stopPhoneLocateModule(Context context) {
        // This only unregisters the listener; the stored callback and context stay in the static
        // fields.
        removePhoneListener(context, phoneLocateListener);
    }

    /**
     * Set by startPhoneLocateModule; while null, cell changes are decoded but delivered to nobody.
     */
    private static AlPhoneLocationListener mLocationListener;

    public interface AlPhoneLocationListener extends ALLocationListener {

    }

    /**
     * Decodes the location according to the current phone type and hands the values to the stored
     * callback. Fields that do not apply stay null; for example, on a GSM cell with cid 1234 and
     * lac 56 the callback gets cellid "1234", lac "56" and null CDMA coordinates.
     */
    private static void notifyLocationChanged(CellLocation location) {
        Mylog.d("phone location changed!");

        String cellid = null;
        String lac = null;
        String cdmaLat = null;
        String cdmaLng = null;
        if(locateContext!=null){
            if(getPhoneType(locateContext)==TelephonyManager.PHONE_TYPE_GSM){
                try {
                    // A location of the wrong class throws ClassCastException and a null location
                    // throws NullPointerException; both are caught, so the callback still runs
                    // with null fields.
                    GsmCellLocation givenLocation = (GsmCellLocation)location;
                    cellid = givenLocation.getCid()+"";
                    lac = givenLocation.getLac() + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Every non-GSM type, including PHONE_TYPE_NONE, takes this CDMA branch.
                try {
                    CdmaCellLocation givenLocation = (CdmaCellLocation)location;
                    cdmaLat = givenLocation.getBaseStationLatitude()+"";
                    cdmaLng = givenLocation.getBaseStationLongitude()+"";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(mLocationListener!=null){
                // Each event builds a new data object, so the callback never shares one instance
                // across changes.
                ALGeoLocationData geoLocationData = new ALGeoLocationData();
                geoLocationData.setCdmaLat(cdmaLat);
                geoLocationData.setCdmaLng(cdmaLng);
                geoLocationData.setCellid(cellid);
                geoLocationData.setLac(lac);
                //回调定位
                mLocationListener.onLocationChanged(geoLocationData);
            }
        }

    }




}
