/*
 * A base page. Subclasses supply title setup, view setup and a click handler. The activity is
 * itself the OnClickListener, so views registered with it route to click(View). Page statistics
 * start in onResume and end in onPause under the simple class name.
 */
package com.normelor.base;

import android.content.Intent;
import android.view.View;

import com.normelor.base.util.ToastUtil;
import com.normelor.base.view.swipebacklayout.lib.app.SwipeBackFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面基类：滑动返回，点击事件交给 click(View)，友盟页面统计可按页面关闭
 */
public abstract class BaseActivity extends SwipeBackFragmentActivity implements View.OnClickListener {
	/**
	 * Read in both onResume and onPause, so change it before the page resumes. Flipping it in
	 * between leaves a start without an end, or an end without a start.
	 */
	private boolean uMengEnabled = true;

	protected abstract void initTitleView();

	protected abstract void initView();

	protected abstract void click(View v);

	/** 是否显示标题栏 */
	protected boolean showTitleBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (uMengEnabled) {
			MobclickAgent.onPageStart(getClass().getSimpleName());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (uMengEnabled) {
			MobclickAgent.onPageEnd(getClass().getSimpleName());
		}
	}

	public void setuMengEnabled(boolean enabled) {
		uMengEnabled = enabled;
	}

	public void showToast(String text) {
		ToastUtil.toasts(this, text);
	}

	public void gotoActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public String getResString(int resId) {
		return getResources().getString(resId);
	}
}
