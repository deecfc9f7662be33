/*
 * Uploads a local file through UploadTools and turns its callbacks into calls on an UpLoadListener
 * posted through a Handler. A single lazily created instance owns that Handler. Each upload sends
 * the user id and the file name as parameters, with the file under the given key. Success is
 * reported as onSuccess then onFinish, and failure or cancellation as onFail then onFinish;
 * progress and size callbacks are ignored.
 */
package com.garmenia.muniu.user.utils;

import android.os.Handler;

import com.normelor.base.util.FileHelper;
import com.normelor.base.util.upload.OnUploadListener;
import com.normelor.base.util.upload.UploadTools;
import com.garmenia.muniu.user.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class FileUploadUtils {
    private static FileUploadUtils fileUploadUtils;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, which is the thread
     * making the first getInstance call. If that is the main thread, every listener call runs on
     * the UI thread.
     */
    private Handler handler = new Handler();

    private FileUploadUtils() {
    }

    /**
     * Creates the instance on first use; every later call returns that same instance and its
     * Handler.
     */
    public static FileUploadUtils getInstance() {
        if (fileUploadUtils == null) {
            fileUploadUtils = new FileUploadUtils();
        }
        return fileUploadUtils;
    }

    /**
     * 文件上传
     */
    public void uploadFile(String localFilePath, String fileKey, final UpLoadListener upLoadListener) {
        Map<String, String> params = new HashMap<>();
        // The uid comes from the application at call time, so each upload is tagged with whichever
        // user is current when it starts.
        params.put("uid", MyApplication.getApplication().getUid());
        params.put("filename", FileHelper.getName(localFilePath));
        UploadTools.getInstance().uploadFile(localFilePath,
                "http://203.0.113.10:8080/MediaServer/service/FileService", params, fileKey, new OnUploadListener() {

                    @Override
                    public void onUploadDone(int responseCode, final String result,
                                             String serverResult) {
                        // A response code of exactly 1 means success. Any other code is reported
                        // through onFail, and result is not passed on.
                        if (responseCode != 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null listener is allowed; the posted runnable then does
                                    // nothing.
                                    if (upLoadListener != null) {
                                        upLoadListener.onFail();
                                        upLoadListener.onFinish();
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (upLoadListener != null) {
                                        upLoadListener.onSuccess(result);
                                        upLoadListener.onFinish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onUploadProcess(int uploadSize) {
                    }

                    @Override
                    public void onUploadCancel(Object cancelInfo) {
                        // A cancelled upload is reported the same way as a failed one, as onFail
                        // then onFinish.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (upLoadListener != null) {
                                    upLoadListener.onFail();
                                    upLoadListener.onFinish();
                                }
                            }
                        });
                    }

                    @Override
                    public void initUpload(int fileSize) {

                    }

                });
    }

    /**
     * All methods have empty bodies, so a caller overrides only the ones it needs. uploadFile
     * never calls onProgress or onInit.
     */
    public static abstract class UpLoadListener {

        public void onSuccess(String imgPath) {
        }

        public void onFail() {
        }

        public void onFinish() {
        }

        public void onProgress(int current) {
        }

        public void onInit(int filesize) {
        }
    }
}
