/*
 * Opens a page in a WebView. The title comes from the "title" extra, or a default heading is used
 * when that extra is absent. One launcher takes a URL and an int type, and the other takes a
 * BaoDian.
 */
package com.garmenia.muniu.user.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.BaoDian;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;

/**
 * 资讯详情：在 WebView 中打开一条资讯或一个网址
 */
public class NewsDetailWebActivity extends BaseCommonAcitivty {

    /**
     * Puts no title in the intent, so the screen falls back to the default heading.
     */
    public static void startActivity(Context context, String url, int type) {
        Intent intent = new Intent(context, NewsDetailWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Copies only the URL and title out of the BaoDian, so no other fields reach the screen.
     */
    public static void startActivity(Context context, BaoDian baoDian) {
        Intent intent = new Intent(context, NewsDetailWebActivity.class);
        intent.putExtra("url", baoDian.getUrl());
        intent.putExtra("title", baoDian.getTitle());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initTitleView();
        initView();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        String title = getIntent().getStringExtra("title");
        titleBarView.setTitleText(title == null ? "资讯详情" : title);
    }

    @Override
    protected void initView() {
        WebView webview = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void click(View v) {
    }
}
