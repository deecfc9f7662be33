/*
 * Checks a server for a newer app version and walks the user through downloading and installing
 * it. `checkUpdate` sends the common signed parameters plus os/apptype, and compares the returned
 * `code` with the installed version code. A newer version leads to one of two flows. The optional
 * flow downloads in the background and then asks before installing. The forced flow shows a
 * non-cancellable progress dialog whose only exit quits the app, and it installs as soon as the
 * download finishes. Every install passes through `installApk`, which refuses missing files and
 * APKs whose package name or signatures differ from the running app.
 */
package com.garmenia.muniu.user.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.FileSizeUtil;
import com.normelor.base.util.Logger;
import com.normelor.base.util.SystemUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class CheckUpdateUtil {
    private static final String TAG = CheckUpdateUtil.class.getSimpleName();

    /**
     * The Activity hosts every dialog, supplies the `PackageManager` for signature checks and is
     * finished when the user exits a forced update.
     */
    private Activity context;

    public CheckUpdateUtil(Activity context) {
        this.context = context;
    }

    public void checkUpdate() {
        List<Param> params = new ArrayList<>();
        params.addAll(CommonHttpParams.getParams(context));
        params.add(new Param("os", "android"));
        params.add(new Param("apptype", "user"));

        BcjmHttp.getAsyn(
                "http://203.0.113.10:15055/yiliao/setting/newversion.action",
                params,
                new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.e(TAG, "检查更新失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        // A null `data`, a missing `code`/`download`/`desc`/`forced` key or a
                        // wrong type throws here; it is only printed, so the check ends silently.
                        try {
                            JsonObject obj = response.getData();
                            int code = obj.get("code").getAsInt();
                            // The prompt appears only when the server code is strictly greater:
                            // server 12 against installed 11 prompts, while 11 against 11 does
                            // nothing.
                            if (code > SystemUtils.getVersionCode(context)) {
                                final String url = obj.get("download")
                                        .getAsString();
                                String desc = obj.get("desc")
                                        .getAsString();
                                int forcedFlag = obj.get("forced").getAsInt();
                                // Only `forced` equal to 0 gives the optional dialog; any other
                                // value forces the update.
                                if (forcedFlag == 0) {
                                    showUpdateDialog(desc, url);
                                } else {
                                    showForceUpdateDialog(desc, url);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示常规版本更新对话框
     * 
     * @param desc
     * @param url
     */
    private void showUpdateDialog(String desc, final String url) {
        // The response arrives asynchronously, so the Activity may already be finishing; showing a
        // dialog on it then is skipped.
        if (context == null || context.isFinishing()) {
            return;
        }

        OnClickListener sureListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                download(url);
                ToastUtil.toasts(context, "后台下载中...");
            }
        };
        DialogUtil.showConfirmDialog(context, "发现新版本", desc, "下载", "取消",
                sureListener, null);
    }

    /**
     * 显示强制版本更新对话框
     * 
     * @param desc
     * @param url
     */
    private void showForceUpdateDialog(String desc, final String url) {
        if (context == null || context.isFinishing()) {
            return;
        }

        // The user is never asked again before installing: the download goes straight to
        // `installApk` in `downloadWithProgress`.
        OnClickListener sureListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadWithProgress(url);
            }
        };
        // Declining a forced update closes this Activity and then the whole app, so an outdated
        // version cannot stay in use.
        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    context.finish();
                }
                MyApplication.getApplication().quitApp();
            }
        };
        DialogUtil.showConfirmModalDialog(context, "发现新版本", desc,
                "下载", "退出", sureListener,
                cancelListener);
    }

    /**
     * 下载并安装更新APK
     * 
     * @param url
     *            更新文件的下载地址
     */
    private void download(String url) {
        // The callback's string result is used as the saved file's path in the root cache
        // directory; a null result leads to no install prompt.
        BcjmHttp.downloadAsyn(url, FileCacheUtil.getInstance()
                .getRootCacheDir(), new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Logger.e(TAG, "安装包下载失败:" + e.getMessage());
            }

            @Override
            public void onResponse(final String response) {
                if (response != null) {
                    // The download can outlive the Activity, so it is checked again before the
                    // install prompt is shown.
                    if (context == null || context.isFinishing()) {
                        return;
                    }

                    OnClickListener listener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk(response);
                        }
                    };
                    DialogUtil.showConfirmDialog(context, "下载完成",
                            "新版本已下载完成，马上安装?", "安装", "取消", listener, null);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 带进度的更新下载, 同时提供取消下载功能
     * @param url
     */
    private void downloadWithProgress(final String url) {
        // 自定义下载中对话框
        View progressView = LayoutInflater.from(context).inflate(R.layout.dialog_download_progress_layout, null);
        // Together with the two flags below, the progress dialog cannot be dismissed by touch or
        // Back, which leaves the exit button or installation as the only ways out.
        final Dialog downloadProgressDialog = new Dialog(context, R.style.loading_dialog);
        downloadProgressDialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        downloadProgressDialog.setCancelable(false); // 不可以用“返回键”取消
        final TextView tvDownloadInfo = (TextView) progressView.findViewById(R.id.tv_title);
        Button btnCancelDownload = (Button) progressView.findViewById(R.id.btn_cancel);
        final ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar);
        tvDownloadInfo.setText("下载中..");
        btnCancelDownload.setText("退出");
        // The content view is sized to 80% of the screen width; a 1080-pixel-wide screen gives 864
        // pixels.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        downloadProgressDialog.setContentView(progressView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        downloadProgressDialog.show();

        // 取消按钮点击侦听器
        btnCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadProgressDialog.dismiss();
                // Cancels the download request that was started with this same url, so it stops
                // before the app quits.
                BcjmHttp.cancel(url);
                if (context != null) {
                    context.finish();
                }
                MyApplication.getApplication().quitApp();
            }
        });

        BcjmHttp.downloadAsyn(url, FileCacheUtil.getInstance()
                        .getRootCacheDir(),
                new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.e(TAG, "安装包下载失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(final String response) {
                        if (response != null) {
                            installApk(response);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onProgress(long total, long current, long progress) {
                        super.onProgress(total, current, progress);
                        // 设置下载中的提示信息
                        int progressInt = (int) progress;
                        StringBuffer info = new StringBuffer();
                        info.append("正在下载:").append(progress).append("%").append("(")
                                .append(FileSizeUtil.FormetFileSize(current, FileSizeUtil.SIZETYPE_MB)).append("/")
                                .append(FileSizeUtil.FormetFileSize(total, FileSizeUtil.SIZETYPE_MB)).append("MB)");
                        tvDownloadInfo.setText(info.toString());
                        progressBar.setProgress(progressInt);
                    }
                });
    }

    /**
     * @param path
     *            APK文件路径
     */
    private void installApk(String path) {
        if (context == null || context.isFinishing()) {
            return;
        }

        // `path` is the download result, so a file that has disappeared since then is reported
        // instead of handed to the installer.
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.toasts(context, "要安装的文件不存在，请检查路径");
            return;
        }
        // A mismatched package is deleted, so the next attempt downloads a fresh copy instead of
        // reusing it.
        if (!matchesInstalledSignature(file.getAbsolutePath())) {
            ToastUtil.toasts(context, "安装包校验失败，请重新下载");
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 检查APK的包名和签名是否与当前应用一致
     * @param path
     *            APK文件路径
     */
    private boolean matchesInstalledSignature(String path) {
        // Returns true only when the archive parses, declares this app's package name, and has a
        // non-empty signature array equal element by element to the installed app's.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The non-empty check matters because `Arrays.equals` also reports two null arrays as
            // equal, which would otherwise count as a match.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            Logger.e(TAG, "安装包校验失败:" + e.getMessage());
            return false;
        }
    }
}
