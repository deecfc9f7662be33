package com.garmenia.muniu.user.ui.base;

/**
 * 承载 BaseCommonFragment 的页面基类
 */
public abstract class BaseCommonFragmentActivity extends BaseCommonAcitivty {
}
