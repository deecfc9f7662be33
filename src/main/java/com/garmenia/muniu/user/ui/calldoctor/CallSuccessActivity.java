/*
 * Shows a confirmation screen after a call has been placed, whose only action leads back to the
 * main screen.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

/**
 * 呼叫成功界面
 */
public class CallSuccessActivity extends BaseCommonAcitivty {

	private Button btn_back_main;
	@Override
	protected void click(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_success);
		initView();
		initTitleView();
	}

	@Override
	protected void initView() {
		btn_back_main = (Button) findViewById(R.id.btn_back_main);
		// Opens MainActivity on top of the stack without finishing this screen.
		btn_back_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallSuccessActivity.this, MainActivity.class);
				CallSuccessActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("呼叫成功");
		// The title bar's back button is hidden, so the button below is the visible way to leave.
		titleBarView.getLeftBtn().setVisibility(View.GONE);
	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

}
