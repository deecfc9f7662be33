/*
 * Shows an about screen with the app name followed by its version name. Tapping the service number
 * asks for confirmation in a dialog and then opens the dialer with that number from the string
 * resources. The title bar's left button closes the screen.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normelor.base.util.SystemUtils;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DialogUtil;

public class AboutActivity extends BaseCommonAcitivty {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setuMengEnabled(false);
		setContentView(R.layout.about_mian);
		initView();
		initTitleView();
	}
	@Override
	protected void initView() {
		TextView tv = (TextView) findViewById(R.id.tv_version);
		// Name and version are joined with no separator.
		tv.setText(getResString(R.string.app_name)
				+ SystemUtils.getVersionName(this));

		findViewById(R.id.tv_phone_01).setOnClickListener(this);
	}
	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("关于我们");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
			case R.id.tv_phone_01:
				callPhone(getString(R.string.service_number));
				break;
		}
	}
	private void callPhone(final String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
		// the call, so no call permission is needed.
		DialogUtil.showConfirmDialog(this,"确定拨打服务电话\n" + phone, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
	}
	@Override
	protected boolean showTitleBar() {
		return true;
	}
}
