/*
 * Stores the running Application in a static field and tracks live activities through lifecycle
 * callbacks, so quitApp can finish them all.
 */
package com.normelor.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：保存应用实例，记录打开的页面以便整体退出
 */
public class BaseApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	protected static BaseApplication application;
	/**
	 * Holds each activity from creation until destruction; only the lifecycle callbacks and
	 * quitApp touch it.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static BaseApplication getInstance() {
		return application;
	}

	/** 关闭所有页面 */
	public void quitApp() {
		// Walks a copy, so removals made by onActivityDestroyed cannot change the list during the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/** 标题栏背景色的资源id */
	public int getBackgroundColor() {
		// Returns a resource id, not a color value; subclasses can override it.
		return android.R.color.white;
	}
}
