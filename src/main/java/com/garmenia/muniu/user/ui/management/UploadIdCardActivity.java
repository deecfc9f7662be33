/*
 * Lets the user enter an ID number and attach front and back photos of the card, then submits them
 * to the server. On start it fetches the user's stored card data and fills only fields that are
 * still empty, so values restored from saved state win over server values; it also shows the
 * review status banner. Tapping either image records which side is being edited and opens a popup
 * to pick from the gallery or the camera; the result passes through CropHelper to cropHandler,
 * uploadPicture compresses and uploads the bitmap, and upLoadListener stores the returned URL for
 * that side. The confirm button checks the number and posts it with both URLs, returning the
 * number to the caller on success.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.ImageTools;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.util.corp.CropHandler;
import com.normelor.base.util.corp.CropHelper;
import com.normelor.base.util.corp.CropParams;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.FileUploadUtils;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadIdCardActivity extends BaseCommonAcitivty {

    private ImageView iv_z;
    private ImageView iv_f;
    /**
     * True while the front image (iv_z) is being picked, false for the back (iv_f); upLoadListener
     * reads it when the upload succeeds to decide which URL field and view to update, and it is
     * saved across recreation because the picker activity returns later.
     */
    private boolean isEditorFace = true;

    private EditText et_id_number;
    PopupWindow popupWindow;
    private Handler mHandler = new Handler();
    private PreferenceUtils preferenceUtils;
    /**
     * The current number and the two uploaded picture URLs; an empty or null value means "not set
     * yet", which lets setCidInfo fill it from the server.
     */
    private String cid;
    private String idImgZ;
    private String idImgF;
    private LinearLayout ll_result;
    private ImageView iv_result;
    private TextView tv_result;
    private TextView tv_reason;
    private UserBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_card);
        // Must exist before any picker button is pressed, since the popup handlers and
        // cropHandler.getCropParams read it.
        mCropParams = new CropParams();
        initTitleView();
        initView();

        // Restoring before getPersonInfo matters because setCidInfo only fills empty fields, so
        // restored values are kept instead of being overwritten by the server's copy.
        if (savedInstanceState != null) {
            isEditorFace = savedInstanceState.getBoolean("isEditorFace", true);
            idImgZ = savedInstanceState.getString("idImgZ", "");
            idImgF = savedInstanceState.getString("idImgF", "");
            cid = savedInstanceState.getString("cid", "");
        }

        getPersonInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("idImgZ", idImgZ);
        outState.putString("idImgF", idImgF);
        outState.putBoolean("isEditorFace", isEditorFace);
        // Saved from the text box rather than the cid field, so a number typed but not yet
        // submitted survives recreation.
        outState.putString("cid", et_id_number.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        // Has to be set here, before getPersonInfo runs at the end of onCreate, because both
        // requests read user_id from it.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");

        et_id_number = (EditText) findViewById(R.id.et_id_number);
        iv_z = (ImageView) findViewById(R.id.iv_z);
        iv_f = (ImageView) findViewById(R.id.iv_f);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_reason = (TextView) findViewById(R.id.tv_reason);

        //正反面上传点击事件
        iv_z.setOnClickListener(this);
        iv_f.setOnClickListener(this);
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        //标题栏
        titleBarView.setTitleText("上传身份证照片");
        //返回按钮点击事件
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定按钮点击事件----->提交身份证信息
        titleBarView.setBtnRightText("确定");
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is refreshed from the text box first, so generateData and the result
                // extra use what was typed. Only emptiness and length are checked: a 17-character
                // entry is rejected, while any 18 characters pass.
                cid = et_id_number.getText().toString().trim();
                if (TextUtils.isEmpty(cid) || cid.length() != 18) {
                    ToastUtil.toasts(UploadIdCardActivity.this, "请填写正确的身份证号！");
                } else {
                    //上传这个身份证到服务器
                    uploadImgMsg();
                }
            }
        });
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.iv_z://正面照
                // Set before the popup opens, because the photo arrives asynchronously through
                // onActivityResult and the upload callback reads this flag only then.
                isEditorFace = true;
                //弹框选择录入方式：照相或从相册选取
                showSelectPicWindow();
                break;
            case R.id.iv_f://反面照
                isEditorFace = false;
                //弹框选择录入方式：照相或从相册选取
                showSelectPicWindow();
                break;
        }
    }

    /**
     * 弹框选择照片来源：相册或拍照
     */
    private void showSelectPicWindow() {
        // The popup layout fills the screen; tapping its background (ll_bg) or the cancel button
        // just dismisses it without picking anything.
        View view = getLayoutInflater().inflate(R.layout.pop_change_avatar, null);
        view.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_select_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pick paths clear the cached crop file at mCropParams.uri first and then
                // start an activity with a request code that CropHelper.handleResult recognises.
                CropHelper.clearCachedCropFile(mCropParams.uri);
                Intent intent = CropHelper.buildFromGalleryIntent(mCropParams);
                startActivityForResult(intent, CropHelper.REQUEST_CROP);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropHelper.clearCachedCropFile(mCropParams.uri);
                Intent intent = CropHelper.buildCaptureIntent(UploadIdCardActivity.this, mCropParams.uri);
                startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // A full-screen, focusable popup anchored at the bottom; the non-null background drawable
        // is what lets outside touches dismiss it together with setOutsideTouchable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private CropParams mCropParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to CropHelper, which calls back into cropHandler for the crop and
        // camera request codes.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
    }

    /**
     * Only onPhotoCropped starts an upload; a bitmap that fails to decode is dropped silently, a
     * cancel does nothing, and a failure only shows a toast.
     */
    private CropHandler cropHandler = new CropHandler() {
        @Override
        public void onPhotoCropped(Uri uri) {
            Bitmap bitmap = CropHelper.decodeUriAsBitmap(UploadIdCardActivity.this, uri);
            if (bitmap != null) {
                uploadPicture(bitmap);
            }
        }

        @Override
        public void onCropCancel() {
        }

        @Override
        public void onCropFailed(String message) {
            ToastUtil.toastL(UploadIdCardActivity.this, "获取照片失败");
        }

        @Override
        public CropParams getCropParams() {
            return mCropParams;
        }

        @Override
        public Activity getContext() {
            return UploadIdCardActivity.this;
        }
    };


    /**
     * Shows the loading dialog, writes the bitmap to a cache file on a background thread, then
     * switches back to the UI thread to start the upload; the dialog is closed in
     * upLoadListener.onFinish.
     */
    protected void uploadPicture(final Bitmap bitmap) {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is the current time in milliseconds, for example
                // 1700000000000.jpg, so successive picks get distinct names.
                final File file  = new File(FileCacheUtil.getInstance().getPicCacheDir() + System.currentTimeMillis() + ".jpg");
                file.deleteOnExit();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("filename", file.getName());
                ImageTools.compressBmpToFile(bitmap, file);
                // The bitmap is recycled right after compression, so callers must not use it after
                // passing it in.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUploadUtils.getInstance().uploadFile(file.getPath(), "image", upLoadListener);
                    }
                });
            }
        }).start();

    }

    /**
     * Receives upload results on behalf of uploadPicture.
     */
    private FileUploadUtils.UpLoadListener upLoadListener = new FileUploadUtils.UpLoadListener() {
        @Override
        public void onFail() {
            super.onFail();
            ToastUtil.toastL(UploadIdCardActivity.this, "上传照片失败");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissLoadingDialog();
        }

        @Override
        public void onSuccess(String picUrl) {
            super.onSuccess(picUrl);
            // The URL goes to the side selected when the image was last tapped, and is shown at
            // once in that image view.
            if (isEditorFace) {
                idImgZ = picUrl;
                ImageLoader.getInstance().displayImage(idImgZ, iv_z);
            }else{
                idImgF = picUrl;
                ImageLoader.getInstance().displayImage(idImgF, iv_f);
            }
        }
    };

    /**
     * Posts the basic parameters plus the stored user_id and, on a response whose result is "1",
     * parses data into a UserBean and hands it to setCidInfo; any other result shows error.msg,
     * and malformed JSON shows a generic failure toast.
     */
    private void getPersonInfo() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));

        String url = "http://203.0.113.10:15055/yiliao" + "/user/getvcard.action";
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(UploadIdCardActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    if ("1".equals(jobj.getString("result"))) {
                        Gson gson = new Gson();
                        user = gson.fromJson(jobj.getString("data"), UserBean.class);
                        setCidInfo(user);
                    } else {
                        JSONObject obj_erro = jobj.getJSONObject("error");
                        ToastUtil.toasts(UploadIdCardActivity.this, obj_erro.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(UploadIdCardActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * Fills only empty fields from the server copy, then updates the views. The status maps as 0
     * hides the banner, 1 shows pending, 2 shows passed, 3 shows failed with its reason; any other
     * value leaves the banner as the layout set it.
     */
    private void setCidInfo(UserBean user) {
        if (TextUtils.isEmpty(cid)) {
            cid = user.getCid();
        }
        if (TextUtils.isEmpty(idImgZ)) {
            idImgZ = user.getCidpicture();
        }
        if (TextUtils.isEmpty(idImgF)) {
            idImgF = user.getCidnegativepicture();
        }
        int cidverify = user.getCidverify();
        String reason = user.getReason();
        // Views are updated only for non-empty values, so an empty server field leaves the
        // layout's placeholder image or blank box untouched.
        if (!TextUtils.isEmpty(cid)){
            et_id_number.setText(cid);
        }
        if (!TextUtils.isEmpty(idImgZ)) {
            ImageLoader.getInstance().displayImage(idImgZ, iv_z);
        }
        if (!TextUtils.isEmpty(idImgF)) {
            ImageLoader.getInstance().displayImage(idImgF, iv_f);
        }
        if (cidverify == 0) {
            ll_result.setVisibility(View.GONE);

        } else {
            if (cidverify == 1) {
                ll_result.setVisibility(View.VISIBLE);
                ll_result.setBackgroundResource(R.drawable.shape_audit);
                iv_result.setBackgroundResource(R.drawable.audit);
                tv_result.setText("待审核");
                tv_result.setTextColor(getResources().getColor(R.color.audit));
            } else if (cidverify == 2) {
                ll_result.setVisibility(View.VISIBLE);
                ll_result.setBackgroundResource(R.drawable.shape_audit_success);
                iv_result.setBackgroundResource(R.drawable.audit_through);
                tv_result.setText("审核通过");
                tv_result.setTextColor(getResources().getColor(R.color.audit_success));
            } else if (cidverify == 3) {
                ll_result.setVisibility(View.VISIBLE);
                ll_result.setBackgroundResource(R.drawable.shape_audit_fail);
                tv_result.setText("审核失败");
                tv_result.setTextColor(getResources().getColor(R.color.audit_fail));
                iv_result.setBackgroundResource(R.drawable.audit_failure);
                // The reason line appears only for a failed review with a non-empty reason;
                // otherwise it is hidden.
                if (!TextUtils.isEmpty(reason)) {
                    tv_reason.setText(reason);
                    tv_reason.setVisibility(View.VISIBLE);
                } else {
                    tv_reason.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Submits the number and picture URLs as one JSON string in the data parameter; on a result of
     * "1" it returns the number to the caller with RESULT_OK and closes, otherwise it stays open
     * and shows the server's message.
     */
    private void uploadImgMsg() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        String dataJsonString = generateData();
        params.add(new Param("data", dataJsonString));

        String url = "http://203.0.113.10:15055/yiliao" + "/user/setvcard.action";
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(UploadIdCardActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    if ("1".equals(jobj.getString("result"))) {
                        ToastUtil.toasts(UploadIdCardActivity.this, "提交信息成功！");
                        // The launching intent is reused as the result, so any extras the caller
                        // passed in go back along with cid.
                        Intent intent = getIntent();
                        intent.putExtra("cid", cid);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        JSONObject obj_erro = jobj.getJSONObject("error");
                        ToastUtil.toasts(UploadIdCardActivity.this, obj_erro.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(UploadIdCardActivity.this, "操作失败!");
                }

            }
        });
    }

    /**
     * 生成需要插入的数据
     *
     * @return json格式的数据字符串
     */
    private String generateData() {
        // The number is always included, while each picture URL is added only when set; with only
        // the front uploaded the output has cid and cidpicture but no cidnegativepicture. If a put
        // throws, whatever was added so far is still returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", cid);
            if (!TextUtils.isEmpty(idImgZ)) {
                obj.put("cidpicture", idImgZ);
            }
            if (!TextUtils.isEmpty(idImgF)) {
                obj.put("cidnegativepicture", idImgF);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
