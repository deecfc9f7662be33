/*
 * Checks a server for a newer app version each time the service is started, then runs a
 * download-and-install flow driven by broadcasts. A version reply with a higher code opens
 * DialogActivity with type LOADAPK. Broadcasts with the "dialogback" action reach MyReceiver2,
 * which dispatches on the TYPE extra. For LOADAPK it starts a thread that streams the package to
 * external storage while mHandler updates a progress notification and finally asks again with type
 * INSTALLAPK. For INSTALLAPK it installs the file after a signature check, and for
 * INSTALLAPKCANCLE it deletes the download folder. The paths and notification objects are shared
 * fields set only in the LOADAPK branch, so that branch must run before the other two use them.
 */
package com.garmenia.muniu.user.xmpp.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.normelor.base.util.FileHelper;
import com.normelor.base.util.Logger;
import com.normelor.base.util.SystemUtils;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.login.DialogActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.xmpp.utils.android.net.ALNetworkReceiver;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

public class BackgroundService extends Service {
    private static final String TAG = "BackgroundService";
    /**
     * Values of the TYPE extra: MyReceiver2 dispatches on all three, and the update flow passes
     * LOADAPK and INSTALLAPK to DialogActivity.
     */
    public static  final String LOADAPK="loadApk";
    public static final String INSTALLAPK="installApk";
    public static final String INSTALLAPKCANCLE="installapkcancle";
    public static final String TYPE="type";
    Dialog dialog1 = null;
    Dialog dialogqueding=null;
    /**
     * Registered in initService and unregistered in onDestroy; the first receiver listens for
     * connectivity changes, the second for the "dialogback" action.
     */
    private ALNetworkReceiver mConnectionReceiver = new ALNetworkReceiver();
    private MyReceiver2 myReceiver2 = new MyReceiver2();
    /**
     * Set from the "download" field of a version reply that reports a newer code; the download
     * thread opens this URL.
     */
    private String apkDownloadPath;

    /**
     * Both are set by initview: a "download" folder on external storage and the package file
     * inside it, shared by the download, install and delete branches.
     */
    private String savePath;
    private String saveFileName;
    /**
     * Percentage of Content-Length received so far, written by the download thread; the
     * notification shows handmsg instead.
     */
    private int progress;
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;
    private int version;

    /**
     * Every start sends a fresh version query. START_NOT_STICKY keeps the system from recreating
     * the service after killing it, and the value returned by super is only logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand","onStartCommand");
        updata();
        int exe=super.onStartCommand(intent, flags, startId);
        Logger.d(TAG,"onStartCommand======"+exe+"--"+startId);
        return START_NOT_STICKY;
    }

    /**
     * Appending "" turns any object, null included, into text for the toast.
     */
    private static void ShowToast( Object str, Context mContext) {
        Toast.makeText(mContext, str + "", Toast.LENGTH_SHORT).show();
    }
    /**
     * 安装apk
     */
    private void installApk() {
        // Needs saveFileName from an earlier initview; a missing file only produces a toast.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            ShowToast("要安装的文件不存在，请检查路径", getApplicationContext());
            return;
        }
        // A package that fails the signature comparison is deleted before any installer screen is
        // shown.
        if (!hasSameSignatureAsApp(apkfile)) {
            apkfile.delete();
            ShowToast("安装包校验失败", getApplicationContext());
            return;
        }
        // Hands the file to the system package installer; FLAG_ACTIVITY_NEW_TASK is required
        // because a Service has no task of its own to start an activity in.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and its signatures equal the installed ones as sets, so order and
     * duplicates are ignored. Example: archive {A,B} against installed {B,A} gives true, but {A}
     * against {A,B} gives false; an installed package that cannot be found gives false.
     */
    private boolean hasSameSignatureAsApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Runs on its own thread: it opens apkDownloadPath, creates savePath if it is absent, and
     * copies the response in 1024-byte chunks into saveFileName.
     */
    private  Runnable mdownApkRunnable=new  Runnable() {
        @Override
        public void run() {
            URL url;
            try {
                url = new URL(apkDownloadPath);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                Log.e("test", "" + file.exists());
                if (!file.exists()) {
                    Log.e("test1", "" + file.exists());
                    file.mkdir();
                    Log.e("test2", "" + file.exists());
                }
                // 下载apk

                String apkFile = saveFileName;
                Log.e("test3", apkFile);
                File ApkFile = new File(apkFile);
                FileOutputStream fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                while (true) {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: 512000 bytes read of a 1024000-byte length gives (0.5 * 100) = 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    if(handmsg<progress) {
                        handmsg++;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    // read returns -1 at end of stream, which posts DOWN_OVER and leaves the loop
                    // before the streams are closed.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                }
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("test",e.getMessage());
            }

        }
    };

    /**
     * Built with the looper of the thread that constructs the service, so messages from the
     * download thread are handled there, where the notification and activity calls run.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Redraws the progress bar (max 100) and the percentage text from handmsg,
                    // then reposts under the same id so each update replaces the previous
                    // notification.
                    view.setProgressBar(R.id.download_progressbar, 100, handmsg, false);
                    view.setTextViewText(R.id.download_progress_text, handmsg + "%");
                    nn.contentView = view;
                    nm.notify(R.drawable.logo, nn);
                    super.handleMessage(msg);
                    break;
                case DOWN_OVER:
                    // Asks the user through DialogActivity with type INSTALLAPK; the answer
                    // reaches MyReceiver2 as a "dialogback" broadcast.
                    Intent i = new Intent(BackgroundService.this, DialogActivity.class);
                    i.putExtra(TYPE, BackgroundService.INSTALLAPK);
                    i.putExtra("title", "下载完成");
                    i.putExtra("message", "确定安装吗?");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Called from onCreate. From TIRAMISU on, registerReceiver takes an export flag, and
     * RECEIVER_NOT_EXPORTED accepts the "dialogback" action only from the app's own broadcasts.
     */
    private void initService()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectionReceiver, mFilter);
        IntentFilter intentFilter2 = new IntentFilter(
                "dialogback");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(myReceiver2, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(myReceiver2, intentFilter2);
        }
    }
    int num=1;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Both receivers were registered in onCreate; any exception raised while unregistering is
        // caught and printed.
        try {
            unregisterReceiver(mConnectionReceiver);
            unregisterReceiver(myReceiver2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        initService();
    }
    /**
     * Last percentage pushed to the notification, advanced only by the download loop.
     */
    int handmsg=1;
    /**
     * Created in initview and MyReceiver2 before the download thread starts, then updated by
     * mHandler.
     */
    private NotificationManager nm = null;
    private Notification nn = null;
    private RemoteViews view = null;
    /**
     * Fills the shared download state; it is called only from the LOADAPK branch of MyReceiver2.
     */
    private void initview(String upDownLoadPath)
    {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nn = new Notification();
        apkDownloadPath=upDownLoadPath;
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
        saveFileName = savePath + "/yiliaou.apk";

    }
    /**
     * Sends the base parameters plus os and apptype, and errors are ignored. onResponse compares
     * the reply's "code" with the installed version code, and only a strictly greater one stores
     * the download URL and opens the update dialog. Example: a server code of 12 against an
     * installed 11 prompts the user, while 11 against 11 does nothing.
     */
    private void updata()
    {
        List<Param> list=new ArrayList<>();
        list.addAll(HttpUtils.getBasicParam(this));
        list.add(new Param("os","android"));
        list.add(new Param("apptype","user"));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao"+"/setting/newversion.action",list,new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResultBean<JsonObject> data) {
                JsonObject obj=data.getData();
                int versioncode=obj.get("code").getAsInt();
                version= SystemUtils.getVersionCode(BackgroundService.this);
                if(versioncode>version)
                {
                    apkDownloadPath=obj.get("download").getAsString();
                    Intent i = new Intent(BackgroundService.this, DialogActivity.class);
                    i.putExtra(BackgroundService.TYPE,BackgroundService.LOADAPK);
                    i.putExtra("title", "有更新");
                    i.putExtra("message", "确定更新吗?");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });

    }
    /**
     * Handles "dialogback" broadcasts by their TYPE extra; a missing or unknown type does nothing.
     */
    class MyReceiver2 extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String type=intent.getStringExtra(TYPE);
            if(BackgroundService.LOADAPK.equals(type))
            {
                // Without a stored URL the request is ignored. initview must come first because it
                // creates nn before the icon is set, and the thread starts last so it sees the
                // paths.
                if(apkDownloadPath!=null) {
                    initview(apkDownloadPath);
                    ShowToast("开始在后台下载新版本",getApplicationContext());
                    view = new RemoteViews(getPackageName(), R.layout.download_progress_state_view);
                    nn.icon = R.drawable.app_logo;
                    view.setImageViewResource(R.id.download_progress_img, R.drawable.app_logo);
                    new Thread(mdownApkRunnable).start();
                }
            }
            else  if(BackgroundService.INSTALLAPK.equals(type))
            {
                // Cancels the notification posted under the app_logo id, then installs; nm must
                // already exist from an earlier LOADAPK.
                nm.cancel(R.drawable.app_logo);
                installApk();
            }
            else if(BackgroundService.INSTALLAPKCANCLE.equals(type))
            {
                // Removes the whole savePath folder through FileHelper, and the toast reports
                // whether that succeeded.
                if(FileHelper.deleteFile(savePath))
                {
                    ShowToast("存放目录和APK已删除",getApplicationContext());
                }
                else {
                    ShowToast("删除失败，请检查路径，并手动删除",getApplicationContext());
                }

            }
        }
    }




}
