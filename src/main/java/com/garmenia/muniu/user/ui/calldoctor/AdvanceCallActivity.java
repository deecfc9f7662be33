/*
 * Collects the details of a scheduled home call and submits it as an order. When the screen opens,
 * a server query decides whether this call is free, which sets the confirm button's label and
 * `isFree`. Tapping the rows opens a time picker or child screens whose results come back through
 * `onActivityResult` into the shared fields. Confirming runs a chain: server profile check, time
 * conversion and `checkParam`, an optional ID-card prompt, a paid-call prompt, an optional voice
 * upload, and finally `sendOrder`. On success, `sendOrder` opens the order detail screen with the
 * returned order number.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.util.upload.OnUploadListener;
import com.normelor.base.util.upload.UploadTools;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.login.FillInfoSimpleActivity;
import com.garmenia.muniu.user.ui.management.RelativesActivity;
import com.garmenia.muniu.user.ui.management.ServiceDetailActivity;
import com.garmenia.muniu.user.ui.management.UploadIdCardActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.TimeSelector;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceCallActivity extends BaseCommonAcitivty {

	private LinearLayout ll_time, ll_patient, ll_symptom, ll_address;
	private TextView tv_time, tv_patient, tv_symptom, tv_address;
	private Button btn_confirm;
	private TimeSelector selector;
	/**
	 * Symptom text, recording path and recording length come back from DescribeSymptomActivity and
	 * are passed back to it so the user can keep editing; a voiceLen of 0 means no recording.
	 */
	private String text;
	private String filePath;
	private int voiceLen;
	private PreferenceUtils preferenceUtils;
	private static final int CODE_ADDRESS = 97, CODE_SYMPTOM = 98, CODE_PATIENT = 99;
	private String address;
	/**
	 * Filled only from the address screen's extras, so they stay 0 until an address is chosen.
	 */
	private double lat, lon;
	private String datetime;
	/**
	 * Relative chosen as the patient; it stays null when none is picked, and sendOrder then sends
	 * an empty memberid.
	 */
	private RelativesBean bean;
	/**
	 * Starts false, so a confirm made before checkFree answers is treated as a paid call.
	 */
	private boolean isFree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_call);
		initView();
		initTitleView();
		checkFree();
	}

	@Override
	protected void initView() {
		preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_patient = (TextView) findViewById(R.id.tv_patient);
		tv_symptom = (TextView) findViewById(R.id.tv_symptom);
		tv_address = (TextView) findViewById(R.id.tv_address);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ll_patient = (LinearLayout) findViewById(R.id.ll_patient);
		ll_symptom = (LinearLayout) findViewById(R.id.ll_symptom);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		ll_time.setOnClickListener(this);
		ll_patient.setOnClickListener(this);
		ll_symptom.setOnClickListener(this);
		ll_address.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("亲情呼叫");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_time:
			// The picker is bounded from the current minute to the same minute seven days ahead,
			// both formatted as yyyy-MM-dd HH:mm.
			selector = new TimeSelector(this, new TimeSelector.ResultHandler() {

				@Override
				public void handle(String time) {
					datetime = time;
					tv_time.setText(time);
				}
			}, getStringDate(), getStringDate(getAddDayDate(7)));
			selector.show();
			break;
		case R.id.ll_patient:
			intent = new Intent(this, RelativesActivity.class);
			intent.putExtra("advance", true);
			startActivityForResult(intent, CODE_PATIENT);
			break;
		case R.id.ll_symptom:
			intent = new Intent(this, DescribeSymptomActivity.class);
			intent.putExtra("text", text);
			intent.putExtra("filePath", filePath);
			intent.putExtra("voiceLen", voiceLen);
			startActivityForResult(intent, CODE_SYMPTOM);
			break;
		case R.id.ll_address:
			intent = new Intent(this, SetAddressActivity.class);
			startActivityForResult(intent, CODE_ADDRESS);
			break;
		case R.id.btn_confirm:
			// The confirm button does not submit directly; it starts the chain that begins with
			// the server profile check.
			isComplete();
			break;

		default:
			break;
		}
	}
	
	private void confirm(){
		// Only non-free calls ask for confirmation; choosing "no" leaves the screen unchanged.
		if(!isFree){
			DialogUtil.showConfirmDialog(this, "提示", "此次呼叫为付费呼叫,是否继续?", "是", "否",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							uploadVoice();

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
		}else {
			uploadVoice();
		}
	} 
	/**
	 * Checks with the server whether the user's profile is complete before validating and
	 * submitting. If it is incomplete, it offers the fill-in screen instead of continuing.
	 */
	private void isComplete(){
		List<Param> params = HttpUtils.getBasicParam(this);
		params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/iscomplete.action", params,
				new ResultCallback<ResultBean<JsonObject>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.toasts(AdvanceCallActivity.this, e.getMessage());
					}

					@Override
					public void onResponse(ResultBean<JsonObject> bean) {
						try {
							if(bean.getResult() == 1){
								if(bean.getData().get("iscomplete").getAsInt() == 1){
									// The time is reread from the label rather than trusted from
									// the picker callback, then turned into a seconds timestamp,
									// so datetime holds epoch seconds from here on.
									datetime = tv_time.getText().toString().trim();
									if (TextUtils.isEmpty(datetime)) {
										ToastUtil.toasts(AdvanceCallActivity.this, "请选择就诊时间");
										return;
									}
									datetime = transTime(datetime);
									if(checkParam()){
										final UserBean mbean = MyApplication.getApplication().getUserBean();
										// Users with isreal 0 are asked to upload an ID card.
										// "Upload" only opens that screen and does not continue
										// the call, while "later" proceeds to confirm.
										if (mbean != null && mbean.getIsreal() == 0) {
											DialogUtil.showConfirmDialog(AdvanceCallActivity.this, "提示", "你还未上传身份证,是否现在上传?", "上传",
													"下次上传", new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															startActivity(new Intent(AdvanceCallActivity.this,UploadIdCardActivity.class));
														}
													}, new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															confirm();
														}
													});
										} else {
											confirm();
										}
									}
								}else {
									DialogUtil.showFillInfoDialog(AdvanceCallActivity.this, new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											FillInfoSimpleActivity.startActivity(AdvanceCallActivity.this, false);

										}
									});
								}
							}else {
								String msg = bean.getError().getMsg();
								ToastUtil.toasts(AdvanceCallActivity.this, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.toasts(AdvanceCallActivity.this, "操作失败!");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen usually returns null data, so the previous choices are kept.
		if (data != null) {
			switch (requestCode) {
			case CODE_ADDRESS:
				address = data.getStringExtra("address");
				lat = data.getDoubleExtra("lat", 0);
				lon = data.getDoubleExtra("lon", 0);
				tv_address.setText(address);
				break;
			case CODE_PATIENT:
				bean = (RelativesBean) data.getSerializableExtra("bean");
				if (bean != null) {
					tv_patient.setText(bean.getName());
				}
				break;
			case CODE_SYMPTOM:
				text = data.getStringExtra("text");
				voiceLen = data.getIntExtra("voiceLen", 0);
				filePath = data.getStringExtra("filePath");
				File file = new File(filePath);
				// The symptom shows the text unless there is a recording on disk with a positive
				// length and no text. For example, empty text with an existing file and voiceLen 5
				// shows the voice label.
				if (!file.exists() || voiceLen <= 0 || !TextUtils.isEmpty(text)) {
					tv_symptom.setText(text);
				} else {
					tv_symptom.setText("语音");
				}
				break;
			}
		}
	}

	public static String getStringDate() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	public static String getStringDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Log.e("Lee", dateFormat.format(date));
		return dateFormat.format(date);
	}

	public static Date getAddDayDate(int dayC) {
		// Calendar.add carries into month and year, so seven days added near year end still gives
		// a valid later date.
		final Calendar HlpCal = Calendar.getInstance();
		HlpCal.add(Calendar.DAY_OF_YEAR, dayC);
		return HlpCal.getTime();
	}

	/**
	 * Asks the server whether this call is free. Only free == 1 marks it free; 2 or any other
	 * value gives the plain label and a paid call.
	 */
	private void checkFree(){
		List<Param> params = HttpUtils.getBasicParam(this);
		params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/freeorder.action", params,
				new ResultCallback<ResultBean<JsonObject>>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.toasts(AdvanceCallActivity.this, e.getMessage());
					}

					@Override
					public void onResponse(ResultBean<JsonObject> bean) {
						try {
							if (bean.getResult() == 1) {
								int free = bean.getData().get("free").getAsInt();
								if(free == 1){
									btn_confirm.setText("免费呼叫");
									isFree = true;
								}else if(free == 2){
									btn_confirm.setText("呼叫");
									isFree = false;
								}else {
									btn_confirm.setText("呼叫");
									isFree = false;
								}
							} else {
								String msg = bean.getError().getMsg();
								ToastUtil.toasts(AdvanceCallActivity.this, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.toasts(AdvanceCallActivity.this, "操作失败!");
						}
					}
				});
	}
 
	/**
	 * Submits the order directly when there is no recording. Otherwise it uploads the recording
	 * first and submits only after the upload succeeds.
	 */
	private void uploadVoice() {
		if (voiceLen <= 0) {// 只有文字描述,不上传语音
			sendOrder(null);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Sends only the file name after the last slash, for example "/a/b/rec.amr" gives
		// "rec.amr". With no slash, lastIndexOf is -1 and the whole path is used.
		params.put("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
		UploadTools up = UploadTools.getInstance();
		up.uploadFile(new File(filePath), "http://203.0.113.10:8080/MediaServer/service/FileService", params, "file", new OnUploadListener() {

			@Override
			public void onUploadProcess(int uploadSize) {
				Log.d(TAG, "onUploadProcess==" + uploadSize);
			}

			@Override
			public void onUploadDone(final int responseCode, final String message, String result) {
				Log.e(TAG, "onUploadDone==" + result + message);
				// The upload callbacks hop to the UI thread through runOnUiThread before touching
				// dialogs or starting the order request.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (responseCode == 1) {
							// On success the upload's message is used as the voice reference in
							// the order.
							sendOrder(message);
						} else {
							ToastUtil.toasts(AdvanceCallActivity.this, message);
							dismissLoadingDialog();
						}

					}
				});
			}

			@Override
			public void onUploadCancel(Object arg0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}

			@Override
			public void initUpload(int fileSize) {
				Log.d(TAG, "fileSize==" + fileSize);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The loading dialog appears when the upload starts and is closed either
						// on upload failure here or in sendOrder's onFinish.
						showLoadingDialog("呼叫中");
					}
				});
			}
		});
	}

	/**
	 * Posts the order using the fields gathered on this screen; voice is null for text-only
	 * symptoms. On result 1 it opens the order detail with the returned orderno and closes this
	 * screen, and otherwise it shows the server's error message in a dialog.
	 */
	private void sendOrder(String voice) {
		List<Param> params = HttpUtils.getBasicParam(this);
		params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
		// Coordinates are sent as their default double string form, for example 116.4 becomes
		// "116.4".
		params.add(new Param("lon", lon + ""));
		params.add(new Param("lat", lat + ""));
		params.add(new Param("voice", voice));
		params.add(new Param("voicelen", voiceLen + ""));
		// By now datetime is the epoch-seconds string made in isComplete, not the displayed text.
		params.add(new Param("datetime", datetime));
		params.add(new Param("desc", text));
		if (bean == null) {
			params.add(new Param("memberid", ""));
		} else {
			params.add(new Param("memberid", bean.getId()));
		}
		params.add(new Param("address", address));

		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/advancedreserve.action", params, new ResultCallback<String>() {

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish closes the loading dialog whether the request succeeded or failed.
				dismissLoadingDialog();
			}

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(AdvanceCallActivity.this, e.getMessage());
			}

			@Override
			public void onResponse(String response) {
				Log.e("Lee", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					if ("1".equals(result)) {
						jsonObject = jsonObject.getJSONObject("data");
						String orderno = jsonObject.getString("orderno");
						Intent intent = new Intent(AdvanceCallActivity.this, ServiceDetailActivity.class);
						intent.putExtra("orderno", orderno);
						startActivity(intent);
						finish();
					} else {
						jsonObject = jsonObject.getJSONObject("error");
						DialogUtil.showConfirmDialogWithoutCancel(AdvanceCallActivity.this, jsonObject.getString("msg"),
								null);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.toasts(AdvanceCallActivity.this, "数据解析错误!");
				}
			}
		});
	}

	/**
	 * Checks the fields in a fixed order, and the first missing one is the only one reported.
	 * Symptoms count as present if there is either text or a nonzero recording length.
	 */
	private boolean checkParam() {
		if (TextUtils.isEmpty(text) && voiceLen == 0) {
			ToastUtil.toasts(this, "请完善症状描述!");
			return false;
		}
		// This also catches a time that transTime could not parse, because that gives an empty
		// string.
		if (TextUtils.isEmpty(datetime)) {
			ToastUtil.toasts(this, "请选择服务时间!");
			return false;
		}
		if (TextUtils.isEmpty(address)) {
			ToastUtil.toasts(this, "请设置服务地点!");
			return false;
		}
		return true;
	}

	// 转换为秒级时间戳，解析失败返回空串
	private String transTime(String time) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date d = f.parse(time);
			// Milliseconds are divided by 1000 with truncation, for example 1700000000123 ms
			// becomes "1700000000".
			return (d.getTime() / 1000) + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	@SuppressWarnings("unused")
	private void getDefaultRelative() {
		List<Param> params = HttpUtils.getBasicParam(this);
		params.add(new Param("uid", preferenceUtils.getString("user_id", "")));

		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/familymembers.action", params, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(AdvanceCallActivity.this, "操作失败！");
			}

			@Override
			public void onResponse(String response) {
				Log.e("Lee", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.getString("result");
					if ("1".equals(result)) {
						jsonObject = jsonObject.getJSONObject("data");
						String list = jsonObject.getString("list");
						Gson gson = new Gson();
						JsonArray array = new JsonParser().parse(list).getAsJsonArray();
						for (final JsonElement elem : array) {
							RelativesBean bean = gson.fromJson(elem, RelativesBean.class);
							if (bean.getIsdefault() == 1) {
								AdvanceCallActivity.this.bean = bean;
								AdvanceCallActivity.this.tv_patient.setText(AdvanceCallActivity.this.bean.getName());
								break;
							}
						}
					} else {
						jsonObject = jsonObject.getJSONObject("error");
						ToastUtil.toasts(AdvanceCallActivity.this, jsonObject.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(AdvanceCallActivity.this, "操作失败!");
				}
			}
		});
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}
}
