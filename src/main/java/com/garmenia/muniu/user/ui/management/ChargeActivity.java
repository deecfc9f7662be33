/*
 * Shows a top-up screen whose confirm button and title-bar back button both just close the
 * activity. No input is read and no request is made here.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

/**
 * 充值
 */
public class ChargeActivity extends BaseCommonAcitivty {
	private Button btn_confirm;//确定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		initView();
		initTitleView();
	}

	@Override
	protected void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_confirm.setOnClickListener(this);
	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("充值");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ChargeActivity.this.finish();
			}
		});
	}

	@Override
	protected void click(View v) {
		// Only the confirm button is registered, and it finishes the screen exactly as the back
		// button does.
		if (v.getId() == R.id.btn_confirm) {
			finish();
		}
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

}
