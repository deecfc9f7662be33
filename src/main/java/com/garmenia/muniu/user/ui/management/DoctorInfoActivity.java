/*
 * Shows a doctor's profile read-only. onCreate binds the title bar and views, then getDetails
 * requests the card for the "uid" intent extra. The callback fills the name, hospital, sex, phone,
 * department, specialty text and large avatar from the returned UserBean. getDetails is called
 * last because its callback writes into the bound views. The avatar image loads asynchronously
 * through the global ImageLoader instance.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.doctor.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.util.List;

import okhttp3.Request;

/**
 * 医生个人信息
 */
public class DoctorInfoActivity extends BaseCommonAcitivty {

    public static final int CROP_PHOTO = 996;

    public static final int SELECT_PICTURE = 998;
    public static final int TAKE_PHOTO = 997;
    private Uri imgUri;// 拍照时返回存放图片的uri
    private Dialog dialog;
    private String path;
    private TextView ev_goodat;
    private TextView tv_tel;
    private TextView tv_name;
    private TextView tv_hospital;
    private TextView tv_sex;
    private TextView tv_major;
    private Button btn_change;
    private RelativeLayout rl_goodat;
    private RelativeLayout rl_change_avatar;
    private CircleImageView avatar;
    private UserBean userbean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorinfo);
        initTitleView();
        initView();
        getDetails();
    }

    @Override
    protected void initView() {
        dialog = DialogUtil.getCenterProgressDialog(this, null, false);

        // The file name is appended straight onto the cache directory string, so the directory
        // path must end with a separator for the file to land inside it.
        path = FileCacheUtil.getInstance().getPicCacheDir() + "temp.jpeg";
        // Builds a file Uri for that path whether or not the file exists yet.
        imgUri = Uri.fromFile(new File(path));

        avatar = (CircleImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_major = (TextView) findViewById(R.id.tv_major);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        btn_change = (Button) findViewById(R.id.btn_change);
        ev_goodat = (TextView) findViewById(R.id.ev_goodat);
        rl_goodat = (RelativeLayout) findViewById(R.id.rl_goodat);
        rl_change_avatar = (RelativeLayout) findViewById(R.id.rl_change_avatar);
        // Clears focus on the specialty text when the screen opens.
        ev_goodat.clearFocus();

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
        titleBarView.setTitleText("医生资料");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DoctorInfoActivity.this.finish();
            }
        });

    }

    private void getDetails() {
        // 通过接口获取数据

        List<Param> params = HttpUtils.getBasicParam(this);
        // The uid comes from the intent, not from the stored user_id, so the screen shows
        // whichever doctor the caller names.
        params.add(new Param("uid", getIntent().getStringExtra("uid")));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao/doctor/getvcard.action",
                params, new ResultCallback<ResultBean<UserBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(getApplicationContext(), e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(ResultBean<UserBean> response) {

                        // A result of 1 means success; otherwise only the server's error message
                        // is shown and the views keep their layout defaults.
                        if (response.getResult() == 1) {

                            // The bean is kept in a field after the views are filled from it.
                            userbean = response.getData();

                            tv_name.setText(userbean.getName());
                            tv_hospital.setText(userbean.getHospital());
                            tv_sex.setText(userbean.getSex());
                            tv_tel.setText(userbean.getPhone());
                            tv_major.setText(userbean.getDepartments());
                            // The eight leading spaces act as a first-line indent. A null
                            // specialty shows as "null", because Java string concatenation turns
                            // null into that text.
                            ev_goodat.setText("        " + userbean.getGoodat());
                            // The large avatar URL is loaded into the circular view
                            // asynchronously, so the text fields may appear before the image.
                            ImageLoader.getInstance().displayImage(userbean.getLargeavatar(), avatar);
                        } else {
                            ToastUtil.toasts(getApplicationContext(),
                                    response.getError().getMsg());
                        }
                    }
                }
        );


    }

    /**
     * No view in this file registers the activity as its click listener, so there is nothing to
     * dispatch here.
     */
    @Override
    protected void click(View v) {


    }

}
