/*
 * Base for screens. setContentView can wrap the layout under a title bar whose left button acts as
 * back, and one lazily created dialog backs both loading methods. Subclasses opt in through
 * showTitleBar and must call setContentView before touching titleBarView. The dialog is closed
 * again in onDestroy.
 */
package com.garmenia.muniu.user.ui.base;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.views.BigTitleBarView;
import com.garmenia.muniu.user.xmpp.bean.NotifyBean;
import com.normelor.base.BaseActivity;

/**
 * 应用页面基类：showTitleBar() 为真时在内容上方放标题栏（左键返回），并提供加载框
 */
public abstract class BaseCommonAcitivty extends BaseActivity {
    protected String TAG = getClass().getSimpleName();
    protected BigTitleBarView titleBarView;
    protected Dialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        // Without a title bar the layout is used unchanged and titleBarView stays null.
        if (!showTitleBar()) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarView = new BigTitleBarView(this);
        titleBarView.setBackgroundResource(MyApplication.getApplication().getBackgroundColor());
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(titleBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated against root with attachToRoot false so its layout params are resolved. It is
        // then added with height 0 and weight 1, so it fills whatever height the title bar leaves.
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        // Skipped while the activity is finishing, so no dialog is shown on a closing window.
        if (isFinishing()) {
            return;
        }
        // The message applies only when the dialog is first created; later calls reuse it with its
        // original text.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.getCenterProgressDialog(this, message, true);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** 不带文字的进度框 */
    public void startProgressDialog() {
        // Shares loadingDialog with showLoadingDialog, so whichever method creates the dialog
        // first decides its text and settings for both.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.getCenterProgressDialog(this, "", false);
        }
        loadingDialog.show();
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    /** 推送来的优惠券 */
    public void showCouponWindow(NotifyBean bean) {
        DialogUtil.showCouponDialog(this, bean, null);
        // Clears the notification held by the application once the dialog has been shown.
        MyApplication.getApplication().setNotifyBean(null);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before super.onDestroy keeps it from staying attached to a destroyed
        // window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
