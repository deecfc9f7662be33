/*
 * Lets the user enter a name and an 18-character identity number and add front and back document
 * photos, then certifies through two server calls. verify checks the name and number; on success,
 * save writes them into the profile together with the returned birthday and sex and any known
 * photo urls. A photo tap starts a gallery crop, and the crop is compressed to a cache file,
 * uploaded, and its url stored for the side chosen by the front flag. In read-only mode the fields
 * are disabled, the confirm button is hidden and no listeners are attached.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.FileUploadUtils;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.ImageTools;
import com.normelor.base.util.corp.CropHandler;
import com.normelor.base.util.corp.CropHelper;
import com.normelor.base.util.corp.CropParams;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.List;

import okhttp3.Request;

/**
 * 本人实名认证：姓名、身份证号与正反面照片；不可编辑时只显示已认证的信息。
 * 成功后返回 name、birthday、cid；从登录进入时接着进入主页
 */
public class CertificationActivity extends BaseCommonAcitivty {
    /**
     * The base address shared by both server paths used here.
     */
    private static final String BASE = "http://203.0.113.10:15055/yiliao";
    private EditText et_name;
    private EditText et_id_number;
    private ImageView iv_z;
    private ImageView iv_f;
    /**
     * Both start from the intent extras and are replaced by upload urls; save sends whichever ones
     * are non-null.
     */
    private String picture;
    private String negativePicture;
    /**
     * Set at tap time and read when the upload finishes. A second tap before an upload completes
     * therefore redirects that upload's url to the side tapped last.
     */
    private boolean front;
    private boolean fromLogin;
    /**
     * One set of crop parameters is reused for both photos, and its cached crop file is cleared
     * before each pick.
     */
    private final CropParams cropParams = new CropParams();

    /**
     * Packs the values into extras that initView reads back. If a caller leaves an extra out,
     * editable reads as true and fromLogin as false.
     */
    public static void startActivity(Activity activity, String realname, String cid, String cidpicture,
                                     String cidnegativepicture, boolean editable, boolean fromLogin) {
        Intent intent = new Intent(activity, CertificationActivity.class);
        intent.putExtra("name", realname);
        intent.putExtra("cid", cid);
        intent.putExtra("cidpicture", cidpicture);
        intent.putExtra("cidnegativepicture", cidnegativepicture);
        intent.putExtra("editable", editable);
        intent.putExtra("fromLogin", fromLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        initTitleView();
        initView();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("实名认证");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        fromLogin = intent.getBooleanExtra("fromLogin", false);
        boolean editable = intent.getBooleanExtra("editable", true);
        picture = intent.getStringExtra("cidpicture");
        negativePicture = intent.getStringExtra("cidnegativepicture");
        et_name = (EditText) findViewById(R.id.et_name);
        et_id_number = (EditText) findViewById(R.id.et_id_number);
        iv_z = (ImageView) findViewById(R.id.iv_z);
        iv_f = (ImageView) findViewById(R.id.iv_f);
        et_name.setText(intent.getStringExtra("name"));
        et_id_number.setText(intent.getStringExtra("cid"));
        // A photo is shown only when a url was passed; null or empty leaves the view as laid out.
        showPicture(picture, iv_z);
        showPicture(negativePicture, iv_f);
        et_name.setEnabled(editable);
        et_id_number.setEnabled(editable);
        findViewById(R.id.btn_confirm).setVisibility(editable ? View.VISIBLE : View.GONE);
        if (editable) {
            iv_z.setOnClickListener(this);
            iv_f.setOnClickListener(this);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
        }
    }

    private static void showPicture(String url, ImageView view) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Both inputs are trimmed first, so surrounding spaces do not count toward the 18
            // characters.
            verify(et_name.getText().toString().trim(), et_id_number.getText().toString().trim());
        } else {
            // Any click other than confirm counts as a photo tap. Only iv_z means front, so every
            // other view selects the back.
            front = v.getId() == R.id.iv_z;
            // Clearing first keeps an earlier crop from being returned for this pick.
            CropHelper.clearCachedCropFile(cropParams.uri);
            startActivityForResult(CropHelper.buildFromGalleryIntent(cropParams), CropHelper.REQUEST_CROP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CropHelper decides from the request code whether the result belongs to it and then calls
        // cropHandler.
        CropHelper.handleResult(cropHandler, requestCode, resultCode, data);
    }

    /**
     * Receives crop outcomes. A successful crop is decoded, compressed to a cache file and
     * uploaded.
     */
    private final CropHandler cropHandler = new CropHandler() {
        @Override
        public void onPhotoCropped(Uri uri) {
            Bitmap bitmap = CropHelper.decodeUriAsBitmap(CertificationActivity.this, uri);
            // A decode failure is reported through the same path as a crop failure.
            if (bitmap == null) {
                onCropFailed("no picture");
                return;
            }
            // The name is the current time in milliseconds, so each crop gets its own file. The
            // cache directory string is used directly as a prefix, so it must end with a
            // separator.
            File file = new File(FileCacheUtil.getInstance().getPicCacheDir() + System.currentTimeMillis() + ".jpg");
            ImageTools.compressBmpToFile(bitmap, file);
            // Shown before the upload starts; onFinish below closes it.
            showLoadingDialog();
            FileUploadUtils.getInstance().uploadFile(file.getPath(), "image", new FileUploadUtils.UpLoadListener() {
                @Override
                public void onSuccess(String url) {
                    if (front) {
                        picture = url;
                    } else {
                        negativePicture = url;
                    }
                    // Shows the uploaded url rather than the local file, so the image displayed is
                    // the stored one.
                    showPicture(url, front ? iv_z : iv_f);
                }

                @Override
                public void onFail() {
                    showToast("上传照片失败");
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                }
            });
        }

        @Override
        public void onCropCancel() {
        }

        @Override
        public void onCropFailed(String message) {
            showToast("获取照片失败");
        }

        @Override
        public CropParams getCropParams() {
            return cropParams;
        }

        @Override
        public Activity getContext() {
            return CertificationActivity.this;
        }
    };

    /**
     * Every request carries the basic parameters plus the current uid taken from the application.
     */
    private List<Param> params() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", MyApplication.getApplication().getUid()));
        return params;
    }

    /** 先核对姓名与身份证号，再保存到个人资料 */
    private void verify(final String name, final String cid) {
        // The number must be exactly 18 characters; a 15-character number, for example, is
        // rejected before any request is sent. Its characters are not checked here.
        if (TextUtils.isEmpty(name) || cid.length() != 18) {
            showToast("请填写姓名和正确的身份证号！");
            return;
        }
        List<Param> params = params();
        params.add(new Param("name", name));
        params.add(new Param("cid", cid));
        // The dialog stays up across both calls. It is closed here on a verify error, and
        // otherwise by save's onFinish.
        showLoadingDialog();
        BcjmHttp.postAsyn(BASE + "/user/memberrealnameverify.action", params, new ResultCallback<ResultBean<UserBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissLoadingDialog();
                showToast("连接服务器失败！");
            }

            @Override
            public void onResponse(ResultBean<UserBean> response) {
                if (response.getResult() == 1) {
                    // The dialog is left open for save to close.
                    save(name, cid, response.getData());
                } else {
                    dismissLoadingDialog();
                    showToast(response.getError().getMsg());
                }
            }
        });
    }

    /**
     * Builds one JSON object of profile fields and sends it as a single data parameter.
     */
    private void save(final String name, final String cid, final UserBean checked) {
        JsonObject data = new JsonObject();
        data.addProperty("realname", name);
        data.addProperty("cid", cid);
        // Birthday and sex come from the verification reply, not from what the user typed.
        data.addProperty("birthday", checked.getBirthday());
        data.addProperty("sex", checked.getSex());
        // A photo key is left out whenever no url is known for it.
        if (picture != null) {
            data.addProperty("cidpicture", picture);
        }
        if (negativePicture != null) {
            data.addProperty("cidnegativepicture", negativePicture);
        }
        List<Param> params = params();
        params.add(new Param("data", data.toString()));
        BcjmHttp.postAsyn(BASE + "/user/setvcard.action", params, new ResultCallback<ResultBean<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast("连接服务器失败！");
            }

            @Override
            public void onResponse(ResultBean<String> response) {
                if (response.getResult() != 1) {
                    showToast(response.getError().getMsg());
                    return;
                }
                showToast("认证成功");
                // The result carries the entered name and number plus the birthday from the
                // verification reply.
                setResult(RESULT_OK, new Intent().putExtra("name", name)
                        .putExtra("birthday", checked.getBirthday()).putExtra("cid", cid));
                if (fromLogin) {
                    // The main screen is named by a class-name string rather than a class
                    // reference.
                    startActivity(new Intent().setClassName(CertificationActivity.this,
                            "com.garmenia.muniu.user.ui.MainActivity"));
                }
                // Finishes in both cases, so this screen leaves the back stack after success.
                finish();
            }

            @Override
            public void onFinish() {
                // Closes the dialog that verify opened.
                dismissLoadingDialog();
            }
        });
    }
}
