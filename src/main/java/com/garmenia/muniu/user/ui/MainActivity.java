/*
 * Hosts the home screen: a two-page ViewPager with a tab strip holding a call page and a
 * relative-call page, plus buttons that open other screens. onCreate builds the views and uploads
 * system info when the XMPP manager reports not logged in. It then starts an update check,
 * registers a broadcast receiver for two actions, checks whether the app is enabled, may show a
 * coupon window, schedules a privacy dialog and requests runtime permissions. currFragment follows
 * the selected page through the page-change listener. onDestroy stops the background service,
 * unregisters the receiver, releases TTS, clears pending handler callbacks and nulls the static
 * instance.
 */
package com.garmenia.muniu.user.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelor.base.util.DensityUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.astuetz.PagerSlidingTabStrip;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.active.ActiveActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonFragment;
import com.garmenia.muniu.user.ui.base.BaseCommonFragmentActivity;
import com.garmenia.muniu.user.ui.management.SelfManagementActivity;
import com.garmenia.muniu.user.ui.management.ServiceHistoryActivity;
import com.garmenia.muniu.user.ui.msg.MsgActivity;
import com.garmenia.muniu.user.ui.news.NewsListActivity;
import com.garmenia.muniu.user.utils.CheckUpdateUtil;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.LoginUtils;
import com.garmenia.muniu.user.utils.TTSUtil;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.service.BackgroundService;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseCommonFragmentActivity {

	/**
	 * Static reference set in onCreate and cleared in onDestroy; it is null before creation and
	 * after destruction.
	 */
	public static MainActivity instance;

	protected List<BaseCommonFragment> fragments;

	/**
	 * Tab titles are indexed by page position, so this order must match the order fragments are
	 * added in initView, because getPageTitle reads titles[position].
	 */
	protected String[] titles = {"一键呼叫","亲情呼叫"};

	/**
	 * Preference key whose stored value 1 means the privacy policy was accepted; any other value,
	 * including the default 0, makes the dialog appear.
	 */
	private static final String SP_PRIVACY = "PRIVACY";
	private ViewPager viewpager;
	private PagerSlidingTabStrip tabs;
	private ImageView btn_msg,iv_red_dot;
	private ImageView iv_self_manage;
	private LinearLayout ll_service,ll_news,ll_active;
	private BaseCommonFragment callFragment,callRelativeFragment;
	private GrabOrderReciver receiver;
	private RxPermissions rxPermissions;
	private PreferenceUtils preferenceUtils;
	private BaseCommonFragment currFragment;
	public String unfinishedOrderNo;
	private static final int REQUEST_CODE_ADDRESS = 1000;

	private Dialog dialog;

	/**
	 * Created only when the privacy dialog is scheduled, which is why onDestroy checks it for null
	 * before clearing callbacks.
	 */
	private Handler handler;
	private Disposable disposable;

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		setSwipeBackEnable(false);
		initView();
		initTitleView();
		instance = this;
		//校验系统信息
		if(!XmppMSGManager.getInstence().isLogined()){
			LoginUtils.getInstance(this).uploadSystemInfo();
		}
		CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(this);
		checkUpdateUtil.checkUpdate();

		// The receiver handles "action.grab.notify" and "action.beiti" and stays registered until
		// onDestroy unregisters it.
		receiver = new GrabOrderReciver();
		IntentFilter filter = new IntentFilter("action.grab.notify");
		filter.addAction("action.beiti");
		registerReceiver(receiver, filter);
		//校验enable状态
		LoginUtils.getInstance(this).checkAppEnable(this);

		// The coupon window is shown only when the application already holds a notify bean at
		// creation time.
		if(MyApplication.getApplication().getNotifyBean() != null){
			showCouponWindow(MyApplication.getApplication().getNotifyBean());
		}
		showPrivacyDialog();
		checkPermission();

	}

	/**
	 * Requests five permissions as one batch; RxPermissions emits a single result that is true
	 * only when every one is granted. If any is refused, a confirm dialog appears whose button
	 * calls checkPermission again, so the request repeats until all are granted, each call
	 * replacing the stored disposable.
	 */
	private void checkPermission() {
		if(rxPermissions == null)
			rxPermissions = new RxPermissions(MainActivity.this);
		disposable = rxPermissions
				.request(
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
				.subscribe(granted -> {
					if (!granted) { // 未获取权限
						DialogUtil.showConfirmDialog(this, "为了更好的提供服务，请允许我们使用您的定位服务，录音功能及相机拍照功能, 我们承认不会用于非法操作!", v->checkPermission());
					}
				});
	}

	@Override
	protected boolean showTitleBar() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Logger.e("onRequestPermissionsResult");
		 // Permission results are forwarded only to the call fragment; the relative-call fragment
		 // is not passed them here.
		 if(callFragment != null){
			 callFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
		 }
	}

	/**
	 * The dialog is posted 1000 ms later through handler. Agreeing stores 1 under SP_PRIVACY so
	 * later launches skip it; declining finishes this activity and asks the application to quit.
	 */
	private void showPrivacyDialog() {
		int privacy = PreferenceUtils.getPrefInt(this, SP_PRIVACY, 0);
		if(privacy != 1) {//privacy state is not 1
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogUtil.showConfirmDialog(MainActivity.this, "隐私政策", MainActivity.this.getString(R.string.privacy), "同意", "不同意", new View.OnClickListener() {//同意
						@Override
						public void onClick(View v) {
							PreferenceUtils.setPrefInt(MainActivity.this, SP_PRIVACY, 1);
						}
					}, new View.OnClickListener() {//不同意
						@Override
						public void onClick(View v) {
							MainActivity.this.finish();
							MyApplication.getApplication().quitApp();
						}
					});
				}
			}, 1000);
		}
	}

	@Override
	protected void initView() {
		preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
		iv_self_manage = (ImageView) findViewById(R.id.iv_self_manage);

		btn_msg = (ImageView) findViewById(R.id.btn_msg);

		ll_service = (LinearLayout) findViewById(R.id.ll_service);
		ll_news = (LinearLayout) findViewById(R.id.ll_news);
		ll_active = (LinearLayout) findViewById(R.id.ll_active);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		iv_red_dot = (ImageView)findViewById(R.id.iv_red_dot);
		/**
		 * TabStrip样式设置
		 */
		tabs.setTextColorResource(R.color.black);
		tabs.setSelectedTextColorResource(R.color.theme_color);
		// Converts 16 sp to pixels for the current screen density before handing it to the tab
		// strip.
		tabs.setTextSize(DensityUtil.sp2px(this, 16));
		tabs.setTabPaddingLeftRight(5);

		/**
		 * 用于装载Fragment
		 */
		callFragment = new CallFragment();
		callRelativeFragment = new CallRelativeFragment();  //亲情呼叫

		// List order fixes page positions, 0 for the call page and 1 for the relative page, and is
		// shared by the adapter, the page listener and titles.
		fragments = new ArrayList<BaseCommonFragment>();
		fragments.add(callFragment);
		fragments.add(callRelativeFragment);

		viewpager.addOnPageChangeListener(onPageChangeListener);

		viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

		viewpager.addOnPageChangeListener(onPageChangeListener);

		tabs.setUnderlineHeight(1);
		tabs.setViewPager(viewpager);
		tabs.setShouldExpand(false);
		tabs.setAllCaps(false);
		iv_red_dot.setVisibility(View.GONE);

		// setCurrentItem(0) on a pager already at 0 reports no selection, so currFragment is
		// assigned directly here.
		currFragment = fragments.get(0);
		viewpager.setCurrentItem(0);
		// click(View) handles each of these view ids.
		iv_self_manage.setOnClickListener(this);

		btn_msg.setOnClickListener(this);
		ll_service.setOnClickListener(this);
		ll_news.setOnClickListener(this);
		ll_active.setOnClickListener(this);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps currFragment in step with the visible page; position indexes fragments, so it
			// stays within 0 to 1.
			currFragment = fragments.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	};

	/**
	 * Adapter backed by the fragments list and titles array: getItem hands back the pre-built
	 * instances, and count and titles come from those two fields.
	 */
	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	protected void click(View view) {
		// Each case opens one screen chosen by view id; any other id reaches default and does
		// nothing.
		switch (view.getId()) {
		case R.id.btn_msg:
			startActivity(new Intent(this, MsgActivity.class));
			break;
		case R.id.iv_self_manage: //自我管理
		startActivity(new Intent(this, SelfManagementActivity.class));
			break;
		case R.id.ll_service: //服务历史
			startActivity(new Intent(this, ServiceHistoryActivity.class));
			break;
		case R.id.ll_news:
			startActivity(new Intent(this, NewsListActivity.class));
			break;
			case R.id.ll_active:
			startActivity(new Intent(this, ActiveActivity.class));
			break;
		default:
			break;
		}
	}

	private class GrabOrderReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "action.beiti" is acted on, by logging; "action.grab.notify" is delivered here
			// as well but has no branch.
			if("action.beiti".equals(intent.getAction())){
				Logger.e(TAG, "被踢下线");
			}

		}

	}

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
	 */
	long backTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Double-press to exit: a press more than 2000 ms after the last hint records the time
			// and shows a toast, while one within 2000 ms finishes. For presses at 10000 and
			// 11500, the gap of 1500 is not above 2000, so the second finishes. Returning true
			// consumes the key so default back handling does not run.
			if(System.currentTimeMillis() - backTime > 2 * 1000){
				backTime = System.currentTimeMillis();
				ToastUtil.toasts(getApplicationContext(), "再按一次退出程序");
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cleanup calls run in order inside one try; any exception is printed and the steps
		// after it are skipped.
		try {
			stopService(new Intent(this,BackgroundService.class));
			unregisterReceiver(receiver);
			TTSUtil.getInstance(this).onDestory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(handler!=null){
			// Passing null removes every pending callback, dropping the delayed privacy dialog if
			// the activity ends during its one-second wait.
			handler.removeCallbacksAndMessages(null);
		}
		instance = null;
	}
}
