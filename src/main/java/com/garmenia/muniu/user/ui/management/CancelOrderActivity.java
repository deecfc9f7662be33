/*
 * Lets the user pick a cancellation reason for the order whose number arrives in the "orderno"
 * intent extra, then posts it and returns result code 45 to the caller on success. The radio group
 * listener copies the label of the four preset choices into reason, while the fifth choice only
 * reveals a free-text box that click(View) reads at submit time. cancelOrder builds the request
 * from the basic parameters, the stored user id, the order number and the reason. It then parses
 * the raw JSON reply by hand.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseCommonAcitivty {
	private String orderno;
	private RadioGroup rg_reason;
	private RadioButton rb_01;
	private RadioButton rb_02;
	private RadioButton rb_03;
	private RadioButton rb_04;
	private RadioButton rb_05;
	private EditText et_other;
	private Button btn_commit;
	/**
	 * Shared by the radio listener, which sets it for preset choices, and click(View), which
	 * overwrites it with the free text when rb_05 is checked.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		initView();
		initTitleView();
	}

	@Override
	protected void initView() {
		orderno = getIntent().getStringExtra("orderno");
		rg_reason = (RadioGroup) findViewById(R.id.rg_reason);
		et_other = (EditText) findViewById(R.id.et_other);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		rb_01 = (RadioButton) findViewById(R.id.rb_01);
		rb_02 = (RadioButton) findViewById(R.id.rb_02);
		rb_03 = (RadioButton) findViewById(R.id.rb_03);
		rb_04 = (RadioButton) findViewById(R.id.rb_04);
		rb_05 = (RadioButton) findViewById(R.id.rb_05);
		// The listener is attached before the default check so that checking rb_01 fires it. That
		// fills reason with the first label and hides et_other; in the opposite order reason would
		// start null.
		rg_reason.setOnCheckedChangeListener(checkListener);
		rg_reason.check(R.id.rb_01);

		btn_commit.setOnClickListener(this);
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("取消原因");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void click(View v) {
		if (v.getId() == R.id.btn_commit) {
			// Picking rb_05 leaves the last preset label in reason, so the free text must replace
			// it here. Then an empty box is caught by the isEmpty check instead of silently
			// sending the old label.
			int checkId = rg_reason.getCheckedRadioButtonId();
			if (checkId == R.id.rb_05) {
				reason = et_other.getText().toString().trim();
			}
			if (TextUtils.isEmpty(reason)) {
				ToastUtil.toasts(CancelOrderActivity.this, "请选择取消原因！");
			} else {
				// 提交
				cancelOrder();
			}
		}
	}

	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_01:
				reason = rb_01.getText().toString().trim();
				et_other.setVisibility(View.GONE);
				break;
			case R.id.rb_02:
				reason = rb_02.getText().toString().trim();
				et_other.setVisibility(View.GONE);
				break;
			case R.id.rb_03:
				reason = rb_03.getText().toString().trim();
				et_other.setVisibility(View.GONE);
				break;
			case R.id.rb_04:
				reason = rb_04.getText().toString().trim();
				et_other.setVisibility(View.GONE);
				break;
			// Only reveals the text box; reason is read from it later in click(View).
			case R.id.rb_05:
				et_other.setVisibility(View.VISIBLE);
				break;

			}
		}

	};

	protected void cancelOrder() {
		// The list returned by getBasicParam is appended to directly instead of being copied.
		List<Param> params = HttpUtils.getBasicParam(this);
		PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this,
				"muniu.config");
		params.add(new Param("uid", preferenceUtils.getString(
				"user_id", "")));
		params.add(new Param("orderno", orderno));
		params.add(new Param("reason", reason));
		String url = "http://203.0.113.10:15055/yiliao" + "/user/cancelreserve.action";
		BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(CancelOrderActivity.this, "操作失败！");
			}

			@Override
			public void onResponse(String response) {
				Log.e("Lee", response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "result" is missing, which lands in the
					// catch below. A numeric 1 also matches "1" because org.json converts it to
					// text.
					String result = jsonObject.getString("result");
					if ("1".equals(result)) {// 成功
						ToastUtil.toasts(CancelOrderActivity.this, "取消呼叫成功！");
						Intent intent = new Intent();
						// Result code 45 with an empty intent tells the calling screen the
						// cancellation went through.
						setResult(45, intent);
						finish();

					} else {
						// On failure the reply must carry error.msg. If it is absent, the
						// JSONException path shows the generic failure toast.
						JSONObject object = jsonObject
								.getJSONObject("error");
						ToastUtil.toasts(CancelOrderActivity.this,
								object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(CancelOrderActivity.this, "操作失败!");
				}

			}

		});

	}

}
