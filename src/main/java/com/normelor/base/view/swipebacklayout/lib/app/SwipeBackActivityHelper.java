/*
 * Creates a SwipeBackLayout for one activity and later moves the activity's content into it.
 * onActivityCreate must run before onPostCreate.
 */
package com.normelor.base.view.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

import com.normelor.base.view.swipebacklayout.lib.SwipeBackLayout;

/**
 * 为页面装上滑动返回
 */
public class SwipeBackActivityHelper {
	private final Activity mActivity;
	private SwipeBackLayout mSwipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onActivityCreate() {
		mSwipeBackLayout = new SwipeBackLayout(mActivity);
	}

	public void onPostCreate() {
		mSwipeBackLayout.attachToActivity(mActivity);
	}

	public View findViewById(int id) {
		// Returns null before onActivityCreate has run, instead of failing.
		return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}
