/*
 * Base fragment. onCreateView inflates the subclass layout into baseView and then calls initView,
 * so subclasses look up views through baseView there. Clicks sent to this listener go to click,
 * and loading dialog calls are forwarded to the host only when the host extends
 * BaseCommonAcitivty.
 */
package com.garmenia.muniu.user.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面片段基类：加载 getLayoutId() 为 baseView 后调用 initView()，点击交给 click(View)，
 * 加载框用所在页面的
 */
public abstract class BaseCommonFragment extends Fragment implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    protected View baseView;
    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void click(View v);

    protected boolean showTitleBar() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved when the fragment attaches, and never cleared afterward.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        baseView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return baseView;
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

    public void showLoadingDialog() {
        // With no host attached, getActivity returns null and the instanceof check fails, so the
        // call does nothing.
        if (getActivity() instanceof BaseCommonAcitivty) {
            ((BaseCommonAcitivty) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseCommonAcitivty) {
            ((BaseCommonAcitivty) getActivity()).dismissLoadingDialog();
        }
    }
}
