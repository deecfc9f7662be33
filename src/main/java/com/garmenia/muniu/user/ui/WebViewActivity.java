/*
 * Shows one of four agreement pages in a WebView. enterWebViewActivity passes an index in the
 * "tag" extra, and onCreate reads it, defaulting to TYPE_RULE_SERVICE, to pick both the title and
 * the page address. The title bar's left button closes the screen.
 */
package com.garmenia.muniu.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

public class WebViewActivity extends BaseCommonAcitivty {

    private WebView webview;

    /**
     * titles and urls are parallel arrays indexed by the TYPE_RULE_* constants, so they must keep
     * the same order and length; an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles = new String[]{"服务协议","家庭医生协议","注册协议","公共卫生"};
    private String[] urls = new String[]{"http://203.0.113.10:9801/index.php/Info/get/file/show1","http://203.0.113.10:9801/index.php/Info/get/file/show2","http://203.0.113.10:9801/index.php/Info/get/file/show3","http://203.0.113.10:9801/index.php/Info/get/file/show4"};

    public static final int TYPE_RULE_SERVICE = 0 ;//服务协议
    public static final int TYPE_RULE_HOME_DOCTOR = 1 ;//家庭医生协议
    public static final int TYPE_RULE_REGISTER = 2 ;//注册协议
    public static final int TYPE_RULE_PUBLIC_HEALTH = 3 ;//公共卫生协议

    private int type = TYPE_RULE_SERVICE;

    /**
     * type should be one of the TYPE_RULE_* constants, since it is used directly as the array
     * index.
     */
    public static void enterWebViewActivity(Context context, int type){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("tag" , type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Read before initTitleView and initView, both of which index their arrays with type.
        type = getIntent().getIntExtra("tag" , TYPE_RULE_SERVICE);
        initTitleView();
        initView();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        //设置WebView属性，能够执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebChromeClient gives default handling for chrome events such as JavaScript
        // dialogs and progress.
        webview.setWebChromeClient(new WebChromeClient());
        // Load the initial URL
        webview.loadUrl(urls[type]);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText(titles[type]);
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {

    }
}
