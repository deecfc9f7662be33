/*
 * Acts as the process-wide application object. On startup it installs the crash handler, creates
 * the cache directories, starts the JPush and iFlytek speech SDKs, opens the "muniu.config"
 * preferences and configures the global Universal Image Loader. After that it is a shared
 * in-memory holder for the logged-in user, the last map location and a notification bean, reached
 * through the static getApplication().
 */
package com.garmenia.muniu.user;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.normelor.base.BaseApplication;
import com.normelor.base.util.CrashHandler;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileHelper;
import com.normelor.base.util.PreferenceUtils;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.NotifyBean;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApplication extends BaseApplication {
	/**
	 * Backed by the "muniu.config" preference file and null until onCreate runs, so getUid and
	 * clearUserPref must not be called earlier.
	 */
	private PreferenceUtils preferenceUtils;
	private UserBean user;
	private AMapLocation aMapLocation ;
	private NotifyBean notifyBean;
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		
		// Must run before initImageLoader, because the loader's disk cache path is read from
		// FileCacheUtil, which is initialized here.
		initCache();
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");

		preferenceUtils = new PreferenceUtils(getApplicationContext(),"muniu.config");
		initImageLoader();
	}
	
	/**
	 * FileCacheUtil.init has to come before the getInstance calls; each of the four cache
	 * directories is then created through FileHelper.
	 */
	public void initCache(){
		FileCacheUtil.init(this);
		FileHelper.CreateDir(FileCacheUtil.getInstance().getFileCacheDir());
		FileHelper.CreateDir(FileCacheUtil.getInstance().getPicCacheDir());
		FileHelper.CreateDir(FileCacheUtil.getInstance().getVideoCacheDir());
		FileHelper.CreateDir(FileCacheUtil.getInstance().getVoiceCacheDir());
	}
	
	/**
	 * Casts the inherited static application field to this subclass.
	 */
	public static MyApplication getApplication() {
		return (MyApplication) application;
	}

	
	/**
	 * Yields an empty string rather than null when no user id is stored or after clearUserPref has
	 * run.
	 */
	public String getUid(){
		return preferenceUtils.getStringValue("user_id", "");
	}
	
	/**
	 * Overwrites the four login keys with empty strings instead of removing them, so getUid
	 * afterwards returns "".
	 */
	public void clearUserPref(){
		preferenceUtils.saveStringValue("user_id", "");
		preferenceUtils.saveStringValue("user_phone", "");
		preferenceUtils.saveStringValue("user_pass", "");
		preferenceUtils.saveStringValue("user_name", "");
	}
	/**
	 * Never returns null: with no user set it hands back a fresh UserBean that is not stored, so
	 * changes made to it are not kept.
	 */
	public UserBean getUserBean() {
		return user==null?new UserBean():user;
	}

	public void setUserBean(UserBean user) {
		this.user= user;
	}

	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	public void setaMapLocation(AMapLocation aMapLocation) {
		this.aMapLocation = aMapLocation;
	}
	
	public NotifyBean getNotifyBean() {
		return notifyBean;
	}

	public void setNotifyBean(NotifyBean notifyBean) {
		this.notifyBean = notifyBean;
	}

	@Override
	public int getBackgroundColor() {
		return R.color.title_bg_color;
	}

	/**
	 * Puts the disk cache under the picture cache directory and decodes into memory at up to
	 * 480x800. It uses three worker threads at priority 3 (NORM_PRIORITY 5 minus 2) and a 50 MB
	 * disk cache (50*1024*1024 = 52,428,800 bytes). LIFO order loads the most recently requested
	 * images first.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,
				FileCacheUtil.getInstance().getPicCacheDir());
		// The returned directory may not exist yet, so it is created before the loader uses it.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		Log.e("cacheDir", cacheDir.getPath());
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(configuration);
	}
}
