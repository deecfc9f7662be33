/*
 * Settings screen that shows the size of the file cache and can clear it, turns push notifications
 * on or off on the server, opens the about, feedback and privacy screens, and logs out. The cache
 * size is worked out on a background thread and posted to the label on the UI thread, both on
 * start and after each clearing. The notification checkbox and the stored open_notify flag change
 * only once the server confirms; otherwise the box goes back to its earlier state. Logout first
 * needs the user to confirm in a dialog and then a successful server reply.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileSizeUtil;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.login.LoginByVerfyActivity;
import com.garmenia.muniu.user.ui.login.PrivacyActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.service.BackgroundService;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 设置
 *
 */
public class SettingsActivity extends BaseCommonAcitivty {

	/**
	 * Clickable rows; the cache row's text also shows the current size.
	 */
	private TextView tv_clearcache, tv_feedback, tv_about, tv_privacy_policy;

	private CheckBox cb_notify;

	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
		initTitleView();
	}

	@Override
	protected void initView() {
		tv_clearcache = (TextView) findViewById(R.id.tv_clearcache);
		cb_notify = (CheckBox) findViewById(R.id.cb_notify);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);

		// These views pass the activity as their listener; their ids are handled in click.
		btn_confirm.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_privacy_policy.setOnClickListener(this);
		// When nothing is stored yet, notifications count as on.
		boolean isopen = PreferenceUtils.getPrefBoolean(this, "open_notify",
				true);
		cb_notify.setChecked(isopen);

		tv_clearcache.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		// By the time this runs, the click has already toggled the box, so isChecked gives the
		// state being asked for.
		cb_notify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPushHttp(cb_notify.isChecked());
			}
		});
		// Measuring the cache walks files on disk, so it is kept off the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCacheSize();
			}
		}).start();
	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("设置");
		titleBarView.setBtnLeftOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Can be called from any thread, since the label is only set through runOnUiThread.
	 */
	private void getCacheSize() {
		File file = new File(FileCacheUtil.getInstance().getRootCacheDir());
		final StringBuffer s = new StringBuffer("清除缓存  ");
		if (file != null && file.exists()) {
			double cache = FileSizeUtil.getFileOrFilesSize(
					FileCacheUtil.getInstance().getRootCacheDir(),
					FileSizeUtil.SIZETYPE_MB);
			// The size is in megabytes and appended as a double, so 1.5 becomes "1.5M".
			s.append(cache + "M");
		} else {
			// A missing cache directory reads as 0.0M.
			s.append("0.0M");
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Guards against the view not being bound yet.
				if (tv_clearcache != null)
					tv_clearcache.setText(s.toString());
			}
		});

	}

	@Override
	protected void click(View view) {
		switch (view.getId()) {
		case R.id.tv_clearcache:
			DialogUtil.showConfirmDialog(SettingsActivity.this, "确定清除缓存?",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deletes on a worker thread, then measures again so the label shows
							// the new size.
							new Thread(new Runnable() {

								@Override
								public void run() {
									FileCacheUtil.getInstance()
											.deleteExternalAllCache(
													SettingsActivity.this);
									getCacheSize();
								}
							}).start();

						}
					});

			break;
		case R.id.tv_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.btn_confirm:
            DialogUtil.showConfirmDialog(SettingsActivity.this, "您确定要退出当前账号吗？", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginout();
                }
            });
            break;
        case R.id.tv_feedback:
            startActivity(new Intent(this, CallBackActivity.class));
            break;
        case R.id.tv_privacy_policy:
        	startActivity(new Intent(this,PrivacyActivity.class));
        	break;
		default:
			break;
		}
	}

	/**
	 * Sends push=1 or 0 with apptype=user as a GET request along with the basic parameters.
	 */
	private void setPushHttp(final boolean bool) {
		final String url = "http://203.0.113.10:15055/yiliao" + "/setting/setpush.action";
		List<Param> list = new ArrayList<Param>();
		list.addAll(HttpUtils.getBasicParam(this));
		list.add(new Param("push", bool ? "1" : "0"));
		list.add(new Param("apptype", "user"));
		BcjmHttp.getAsyn(url, list,
				new ResultCallback<ResultBean<JsonObject>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil
								.toasts(getApplicationContext(),
										"设置失败:" + e.getLocalizedMessage());
						// The click already flipped the box, so a failure puts it back to !bool.
						cb_notify.setChecked(!bool);
					}

					@Override
					public void onResponse(ResultBean<JsonObject> response) {
						if (response.getResult() == 1) {
							cb_notify.setChecked(bool);
							// The preference is written only after the server agrees, keeping it
							// in step with the server.
							PreferenceUtils.setPrefBoolean(SettingsActivity.this, "open_notify", bool);
						} else {
							cb_notify.setChecked(!bool);
							ToastUtil.toasts(getApplicationContext(), "设置失败:"
									+ response.getError().getMsg());
						}
					}
				});
	}

	/**
	 * Sends a logout request and, only when it succeeds, removes the local session.
	 */
	private void loginout() {
		final String url = "http://203.0.113.10:15055/yiliao" + "/setting/logout.action";
		List<Param> list = new ArrayList<Param>();
		list.addAll(HttpUtils.getBasicParam(this));
		list.add(new Param("apptype", "user"));
		BcjmHttp.getAsyn(url, list,
				new ResultCallback<ResultBean<JsonObject>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.toasts(getApplicationContext(), e
								.getLocalizedMessage());
					}

					@Override
					public void onResponse(ResultBean<JsonObject> response) {
						// On success it clears the user prefs, finishes MainActivity if it is
						// open, stops BackgroundService, logs off XMPP, then opens the login
						// screen.
						if (response.getResult() == 1) {
							MyApplication.getApplication().clearUserPref();
                            if(MainActivity.instance != null){
                                MainActivity.instance.finish();
                            }
                            Intent service = new Intent(SettingsActivity.this, BackgroundService.class);
                            stopService(service);
                            XmppMSGManager.getInstence().xmppLogOff();
                            Intent intent = new Intent(SettingsActivity.this,LoginByVerfyActivity.class);
                            // NEW_TASK and CLEAR_TOP start the login screen in its own task and
                            // clear any activities above an existing copy of it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Result code 998 tells the caller that the user logged out.
                            setResult(998);
							finish();
						} else {
							// A failed reply leaves the user logged in and shows the server's
							// message.
							ToastUtil.toasts(getApplicationContext(), "退出登录失败:"
									+ response.getError().getMsg());
						}
					}
				});
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

}
