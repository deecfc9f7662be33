/*
 * Shows a relative's name, cid, sex and birthday, read from a RelativesBean passed as the "user"
 * extra, under a title bar whose back button closes the screen. The static startActivity builds
 * that intent for callers.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

public class RelativeCertifcatedActivity extends BaseCommonAcitivty {
	private TextView tv_name;
	private TextView tv_cid;
	private TextView tv_sex;
	private TextView tv_birthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relative_certificated);

		initTitleView();
		initView();
	}

	/**
	 * Puts the bean under the "user" key, which initView reads back with getSerializableExtra and
	 * casts to RelativesBean.
	 */
	public static void startActivity(Context context, RelativesBean user) {
		Intent intent = new Intent(context, RelativeCertifcatedActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	
	@Override
	protected void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cid = (TextView) findViewById(R.id.tv_cid);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		RelativesBean relative = (RelativesBean) getIntent().getSerializableExtra("user");

		// Without the extra, the four fields keep whatever text the layout gives them.
		if (relative != null) {
			tv_name.setText(relative.getName());
			tv_sex.setText(relative.getSex());
			tv_birthday.setText(relative.getBirthday());
			tv_cid.setText(relative.getCid());
		}
	}

	@Override
	protected void initTitleView() {
		// Title setup is skipped when the base class supplies no title bar.
		if (titleBarView == null) {
			return;
		}
		titleBarView.setTitleText("身份认证");
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RelativeCertifcatedActivity.this.finish();
			}
		});
	}

	@Override
	protected void click(View view) {

	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}
}
