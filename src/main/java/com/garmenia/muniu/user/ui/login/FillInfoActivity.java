/*
 * Collects a new user's profile (name, sex, birth date, region, address, ID number, referral code,
 * past illnesses, drug allergies and a relative link) and submits it as one JSON string. A confirm
 * tap runs checkParams, which copies the trimmed text of every view into the string fields.
 * generateData then serializes those fields and commitSelfInfo posts them together with the stored
 * user id. Helper screens for certification, QR scanning, relatives and text editing return values
 * through onActivityResult, which writes them into the views. The saved-state bundle carries most
 * view texts across activity recreation.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.region.City;
import com.garmenia.muniu.user.bean.region.Province;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.management.RefactorInfoActivity;
import com.garmenia.muniu.user.ui.management.RelativesActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.TimeSelector;
import com.garmenia.muniu.user.views.timepicker.ProvinceView;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FillInfoActivity extends BaseCommonAcitivty {
    /**
     * onActivityResult compares its request code against these constants to decide which view
     * receives the returned text.
     */
    public static final int REQUEST_CODE_CID = 96;
    public static final int REQUEST_CODE_CITY = 97;
    public static final int REQUEST_CODE_QRCODE = 98;
    public static final int REQUEST_CODE_RELATIVE = 99;
    public static final int REQUEST_CODE_SICK_HISTORY = 100;
    public static final int REQUEST_CODE_ALLERGY = 101;
    public static final int REQUEST_CODE_CERTIFICATION = 102;
    private TextView tv_sex, tv_select_date, tv_city, tv_scan, tv_relative;
    private EditText et_username, et_recommend, et_sick_history, et_allergymedications;
    private Button btn_confirm;
    private TextView et_cid;
    private Dialog dialog;
    private EditText ev_address;
    private String recommend = "";
    private String allergymedications = "";
    private String sick_history = "";
    private LinearLayout ll_cid, ll_relative, ll_sick_history, ll_allergymedications;
    private TimeSelector timeSelector;
    /**
     * Starting date for the birth-date picker until the date label holds text; after that, the
     * last picked date replaces it.
     */
    private String defaultDate = "1960-01-01";
    private RadioButton radioButtonMale, radioButtonFemale;

    /**
     * Only address gets an initial value; the others stay null until checkParams or a
     * certification result assigns them.
     */
    private String name, sex, birthDay, city, cid, address = "";
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_info);
        initTitleView();
        initView();
        // Restoring runs after initView because the views must already be looked up; each key
        // matches one written in onSaveInstanceState, with an empty string when absent.
        if (savedInstanceState != null) {
            et_username.setText(savedInstanceState.getString("name", ""));
            tv_city.setText(savedInstanceState.getString("city", ""));
            et_cid.setText(savedInstanceState.getString("cid", ""));
            ev_address.setText(savedInstanceState.getString("address", ""));
            et_recommend.setText(savedInstanceState.getString("recommend", ""));
            et_sick_history.setText(savedInstanceState.getString("sick_history", ""));
            et_allergymedications.setText(savedInstanceState.getString("allergymedications", ""));
            tv_relative.setText(savedInstanceState.getString("relative", ""));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only these eight texts go into the bundle; the birth-date label and the sex radio
        // buttons are not written here.
        outState.putString("name", et_username.getText().toString());
        outState.putString("city", tv_city.getText().toString());
        outState.putString("address", ev_address.getText().toString());
        outState.putString("cid", et_cid.getText().toString());
        outState.putString("recommend", et_recommend.getText().toString());
        outState.putString("sick_history", et_sick_history.getText().toString());
        outState.putString("allergymedications", et_allergymedications.getText().toString());
        outState.putString("relative", tv_relative.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        ev_address = (EditText) findViewById(R.id.ev_address);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_username = (EditText) findViewById(R.id.et_username);
        et_cid = (TextView) findViewById(R.id.et_cid);
        et_recommend = (EditText) findViewById(R.id.et_recommend);
        ll_cid = (LinearLayout) findViewById(R.id.ll_cid);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_relative = (TextView) findViewById(R.id.tv_relative);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        et_sick_history = (EditText) findViewById(R.id.et_sick_history);
        et_allergymedications = (EditText) findViewById(R.id.et_allergymedications);
        ll_relative = (LinearLayout) findViewById(R.id.ll_relative);
        ll_sick_history = (LinearLayout) findViewById(R.id.ll_sick_history);
        ll_allergymedications = (LinearLayout) findViewById(R.id.ll_allergymedications);
        radioButtonMale = (RadioButton) findViewById(R.id.rb_male);
        radioButtonFemale = (RadioButton) findViewById(R.id.rb_female);

        // The activity is the listener for all of these, and its click method dispatches on the
        // view id.
        btn_confirm.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        ll_cid.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        ll_relative.setOnClickListener(this);
        tv_select_date.setOnClickListener(this);
        // This preference store is where commitSelfInfo later reads the user id.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("填写个人信息");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.hideRightBtn();
        titleBarView.hideRightImg();
    }

    @Override
    protected void click(View v) {
        // Each case either validates and submits, or opens a helper screen or picker whose result
        // lands back in a view.
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The submission happens only when every required field passes; checkParams also
                // fills the fields that commitSelfInfo serializes.
                if (checkParams()) {
                    commitSelfInfo();
                }
                break;
            // The name and cid passed here are the last values copied by checkParams or returned
            // by certification, so they are null on a first visit.
            case R.id.ll_cid:
                Intent certificationIntent = new Intent(this, CertificationActivity.class);
                certificationIntent.putExtra("name", name);
                certificationIntent.putExtra("cid", cid);
                startActivityForResult(certificationIntent, REQUEST_CODE_CERTIFICATION);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_sick_history:
                Intent intent2 = new Intent(this, RefactorInfoActivity.class);
                intent2.putExtra("title", "修改过往病史");
                intent2.putExtra("key", "history");
                intent2.putExtra("value", et_sick_history.getText().toString().trim());
                startActivityForResult(intent2, REQUEST_CODE_SICK_HISTORY);
                break;
            case R.id.ll_allergymedications:
                Intent intent1 = new Intent(this, RefactorInfoActivity.class);
                intent1.putExtra("title", "添加过敏药物");
                intent1.putExtra("key", "allergymedications");
                intent1.putExtra("value", et_allergymedications.getText().toString().trim());
                startActivityForResult(intent1, REQUEST_CODE_ALLERGY);
                break;

            case R.id.ll_relative:
                RelativesActivity.startActivityResult(this, RelativesActivity.FROM_REGISTER);
                break;

            case R.id.tv_city:
                // The picker is seeded with province, city and area objects whose names are all
                // null.
                String province = null, city = null, area = null;
                Province pro = new Province();
                pro.setName(province);

                City ci = new City();
                ci.setName(city);

                City ar = new City();
                ar.setName(area);
                new ProvinceView(this, pro, ci, ar, new ProvinceView.OnCompleteListener() {

                    @Override
                    public void onComplete(Province pro, City ci, City ar) {
                        // The label becomes the three names joined with no separator, for example
                        // "A" + "B" + "C" gives "ABC".
                        String address = pro.getName() + ci.getName() + ar.getName();
                        tv_city.setText(address);
                    }
                }).show();

                break;

            case R.id.tv_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
                break;

            case R.id.tv_select_date:
                String date = tv_select_date.getText().toString().trim();

                // Reopening the picker starts from the date already shown rather than from the
                // default.
                if (!TextUtils.isEmpty(date)) {
                    defaultDate = date;
                }

                // The picker receives the starting date and today's date, both formatted as
                // yyyy-MM-dd. The chosen time string is written straight into the date label.
                timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tv_select_date.setText(time);
                    }
                }, true, defaultDate, getCurrentDate());
                timeSelector.show();
                break;
        }
    }

    private void commitSelfInfo() {
        // The request starts from the shared basic parameters and adds the user id, which falls
        // back to an empty string when nothing is stored.
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        // generateData reads the fields, so checkParams must have run first, as it does in the
        // confirm case.
        String data = generateData();
        params.add(new Param("data", data));
        Log.e("Lee", "setvcard");
        // The endpoint is formed by appending the action path to the service base address.
        String url = "http://203.0.113.10:15055/yiliao".concat("/user/setvcard.action");
        // The call is asynchronous; both callbacks report to the user with a toast rather than
        // returning a value.
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(FillInfoActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject object = new JSONObject(response);
                    // A result of "1" counts as success: the user moves to the main screen and
                    // this screen closes so back does not return to it.
                    if ("1".equals(object.getString("result"))) {
                        ToastUtil.toasts(FillInfoActivity.this, "提交信息成功！");
                        gotoActivity(MainActivity.class);
                        finish();
                    } else {
                        // Any other result shows the server's error message. If the error object
                        // or msg is missing, the JSONException falls through to the generic
                        // failure toast.
                        JSONObject error = object.getJSONObject("error");
                        ToastUtil.toasts(FillInfoActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(FillInfoActivity.this, "操作失败!");
                }
            }
        });
    }

    private String generateData() {
        // The JSON keys are the names the server action receives; note that the sick-history field
        // is sent under "history".
        JSONObject object = new JSONObject();
        try {
            object.put("sex", sex);
            object.put("name", name);
            object.put("birthday", birthDay);
            object.put("cid", cid);
            object.put("city", city);
            object.put("address", address);
            object.put("recommend", recommend);
            object.put("allergymedications", allergymedications);
            object.put("history", sick_history);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private boolean checkParams() {
        // Every field is refreshed from its view before validation, so the values sent always
        // reflect the current screen.
        name = et_username.getText().toString().trim();
        // Sex is 男 when the male button is checked and 女 otherwise, including when neither button
        // is checked.
        if (radioButtonMale.isChecked()) {
            sex = "男";
        } else {
            sex = "女";
        }
        birthDay = tv_select_date.getText().toString().trim();
        city = tv_city.getText().toString().trim();
        address = ev_address.getText().toString().trim();
        cid = et_cid.getText().toString().trim();
        recommend = et_recommend.getText().toString().trim();
        allergymedications = et_allergymedications.getText().toString().trim();
        sick_history = et_sick_history.getText().toString().trim();
        // Checks run in screen order and stop at the first empty value, showing one toast per
        // attempt.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toasts(this, "请输入真实姓名！");
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            ToastUtil.toasts(this, "请选择性别！");
            return false;
        }
        if (TextUtils.isEmpty(birthDay)) {
            ToastUtil.toasts(this, "请选择出生日期！");
            return false;
        }
        if (TextUtils.isEmpty(city)) {
            ToastUtil.toasts(this, "请选择所在地区！");
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.toasts(this, "请输入常住地址！");
            return false;
        }
        // Medical history and allergies are required; the prompt asks the user to type 无 when
        // there is nothing to report.
        if (TextUtils.isEmpty(sick_history)) {
            ToastUtil.toasts(this, "请输入过往病史，若没有请填写“无” ！");
            return false;
        }
        if (TextUtils.isEmpty(allergymedications)) {
            ToastUtil.toasts(this, "请输入过敏药物，若没有请填写“无” ！");
            return false;
        }
        // The relative link is checked straight from its label, because no field holds it.
        if (TextUtils.isEmpty(tv_relative.getText().toString().trim())) {
            ToastUtil.toasts(this, "请填写亲人关联！");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored, leaving the views unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CITY) {
                String cityCode = data.getStringExtra("city");
                tv_city.setText(cityCode);
            } else if (requestCode == REQUEST_CODE_CID) {
                cid = data.getStringExtra("cid");
                et_cid.setText(cid);
            } else if (requestCode == REQUEST_CODE_QRCODE) {
                String qrcode = data.getStringExtra("result");
                et_recommend.setText(qrcode);
            } else if (requestCode == REQUEST_CODE_RELATIVE) {
                String relative = data.getStringExtra("result");
                tv_relative.setText(relative);
            } else if (requestCode == REQUEST_CODE_SICK_HISTORY) {
                String history = data.getStringExtra("result");
                et_sick_history.setText(history);
            } else if (requestCode == REQUEST_CODE_ALLERGY) {
                String allergy = data.getStringExtra("result");
                et_allergymedications.setText(allergy);
            } else if (requestCode == REQUEST_CODE_CERTIFICATION) {
                // Certification fills name, birth date and ID together, updating both the fields
                // and their views so later validation reads the same values.
                name = data.getStringExtra("name");
                birthDay = data.getStringExtra("birthday");
                cid = data.getStringExtra("cid");
                tv_select_date.setText(birthDay);
                et_cid.setText(cid);
                et_username.setText(name);
            }
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Builds a dialog with a sex radio group. Its confirm button writes 男 or 女 into the sex label
     * and dismisses the dialog through the field it is stored in.
     */
    private void showSelectSexDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_select_sex, null);
        final RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any selection other than the male button, including none, is treated as 女.
                if (R.id.rb_male == rg_sex.getCheckedRadioButtonId()) {
                    tv_sex.setText("男");
                } else {
                    tv_sex.setText("女");
                }
                dialog.dismiss();
            }
        });

        dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns today's date in the device's default time zone as yyyy-MM-dd, the same shape as the
     * default birth date, for use as the picker's second date.
     */
    public static String getCurrentDate() {
        Date d = new Date();
        // A new formatter is built on each call, so callers share no formatter state.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
