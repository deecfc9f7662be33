/*
 * Shows the privacy policy screen. onCreate sets the layout and the title text "隐私政策",
 * showTitleBar turns the title bar on, and initView and click are left empty, so the screen
 * handles no clicks.
 */
package com.garmenia.muniu.user.ui.login;

import android.os.Bundle;
import android.view.View;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

public class PrivacyActivity extends BaseCommonAcitivty{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("隐私政策");
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void click(View view) {

    }
}
