/*
 * Collects a user's address, medical history and allergy medications and posts them to the
 * setvcard endpoint. On creation it requests the current profile from getvcard and fills the form
 * from it, unless the activity was restored from saved state; in that case the saved view text and
 * HouseAddress are kept. Address picks arrive as HouseAddress events on the EventBus, while
 * history and allergy text can come back from RefactorInfoActivity through onActivityResult.
 * Confirm runs checkParams, which also copies the trimmed history and allergy text into fields
 * that generateData later serializes, so validation must come before submission.
 */
package com.garmenia.muniu.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.ui.management.RefactorInfoActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.TimeSelector;
import com.google.gson.Gson;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FillInfoSimpleActivity extends BaseCommonAcitivty {


    /**
     * Request codes for startActivityForResult. onActivityResult acts only on CITY, SICK_HISTORY
     * and ALLERGY, and only when the result is RESULT_OK with non-null data.
     */
    public static final int REQUEST_CODE_CID = 96;
    public static final int REQUEST_CODE_CITY = 97;
    public static final int REQUEST_CODE_QRCODE = 98;
    public static final int REQUEST_CODE_RELATIVE = 99;
    public static final int REQUEST_CODE_SICK_HISTORY = 100;
    public static final int REQUEST_CODE_ALLERGY = 101;
    public static final int REQUEST_CODE_CERTIFICATION = 102;

    private Button btn_confirm;
    private TextView tv_city;
    private TextView tv_house;
    private EditText et_sick_history;
    private EditText et_allergymedications;

    /**
     * Trimmed copies of the form text, written by checkParams and read by generateData. They stay
     * empty until the first confirm.
     */
    private String allergymedications = "";
    private String sick_history = "";
    private String house = "";

    private String ad_province;
    private String ad_city;
    private String ad_area;

    private TimeSelector timeSelector;

    /**
     * Defaults to true when the launching intent has no fromLogin extra. It decides whether a skip
     * button is shown and whether a successful submit opens MainActivity.
     */
    private boolean fromLogin = true;
    /**
     * True when onCreate received saved state. It keeps the later getvcard response from
     * overwriting the restored form text.
     */
    private boolean restored;
    /**
     * Profile parsed from getvcard. It stays null until that response succeeds, and a null or
     * unverified user sends a successful submit to CertificationActivity.
     */
    private UserBean user;
    private PreferenceUtils preferenceUtils;


    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_info_simple);
        fromLogin = getIntent().getBooleanExtra("fromLogin", true);
        restored = savedInstanceState != null;
        initTitleView();
        initView();
        // Restoring after initView works because getPersonInfo answers asynchronously and checks
        // restored before touching the views.
        if (savedInstanceState != null) {
            tv_city.setText(savedInstanceState.getString("city", ""));
            tv_house.setText(savedInstanceState.getString("address", ""));
            et_sick_history.setText(savedInstanceState.getString("sick_history", ""));
            et_allergymedications.setText(savedInstanceState.getString("allergymedications", ""));
            houseAddress = (HouseAddress) savedInstanceState.getSerializable("houseAddress");
        }
        // Registered here and unregistered in onDestroy, so HouseAddress events are delivered only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }


    /**
     * With CLEAR_TOP and SINGLE_TOP, if an instance is already in the task, the activities above
     * it are cleared and that instance receives the intent instead of being recreated. In that
     * case onCreate does not run again to re-read fromLogin.
     */
    public static void startActivity(Activity activity, boolean fromLogin) {
        Intent intent = new Intent(activity, FillInfoSimpleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromLogin", fromLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible text rather than the server profile, plus the selected HouseAddress,
        // which is null if nothing was picked. onCreate reads back the same keys.
        outState.putString("city", tv_city.getText().toString());
        outState.putString("address", tv_house.getText().toString());
        outState.putString("sick_history", et_sick_history.getText().toString());
        outState.putString("allergymedications", et_allergymedications.getText().toString());
        outState.putSerializable("houseAddress", houseAddress);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_house = (TextView) findViewById(R.id.tv_house);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_sick_history = (EditText) findViewById(R.id.et_sick_history);
        et_allergymedications = (EditText) findViewById(R.id.et_allergymedications);
        btn_confirm.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        // preferenceUtils must be assigned before getPersonInfo, because the request reads user_id
        // from it. An absent id is sent as an empty uid.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        getPersonInfo();
    }


    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("填写个人信息");
        titleBarView.setBackgroundResource(R.color.theme_color);
        // Only the login flow offers the right-hand skip button, which goes straight to
        // MainActivity and finishes without submitting anything.
        if (fromLogin) {
            titleBarView.setBtnRightText("跳过");
            titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FillInfoSimpleActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            titleBarView.hideRightBtn();
            titleBarView.hideRightImg();
        }
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_confirm:
                // A failed check shows its toast and submits nothing.
                if (checkParams()) {
                    commitSelfInfo();
                }
                break;
            case R.id.tv_city://个人地址
                // Not started for a result. The chosen address comes back as a HouseAddress event
                // handled by eventMsgHouseAddress.
                startActivity(new Intent(FillInfoSimpleActivity.this, SetAddressActivity.class));
                break;
            // Opens the editor with the current trimmed text. The edited value returns in the
            // result extra under REQUEST_CODE_SICK_HISTORY; the allergy case below works the same
            // way with REQUEST_CODE_ALLERGY.
            case R.id.ll_sick_history:
                intent = new Intent(this, RefactorInfoActivity.class);
                intent.putExtra("title", "修改过往病史");
                intent.putExtra("key", "history");
                intent.putExtra("value", et_sick_history.getText().toString().trim());
                startActivityForResult(intent, REQUEST_CODE_SICK_HISTORY);
                break;
            case R.id.ll_allergymedications:
                intent = new Intent(this, RefactorInfoActivity.class);
                intent.putExtra("title", "添加过敏药物");
                intent.putExtra("key", "allergymedications");
                intent.putExtra("value", et_allergymedications.getText().toString().trim());
                startActivityForResult(intent, REQUEST_CODE_ALLERGY);
                break;
        }
    }

    /**
     * Last address picked through the EventBus or restored from saved state. generateData sends
     * location fields only when it is non-null.
     */
    private HouseAddress houseAddress;

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can set view text directly. Here
     * tv_city shows only the address part, unlike the combined province, city, county and address
     * text built by setUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress houseAddress) {
        this.houseAddress = houseAddress;
        tv_house.setText(houseAddress.getHousenumber());
        tv_city.setText(houseAddress.getAddress());
    }

    private void commitSelfInfo() {
        // Posts asynchronously the basic params from HttpUtils, the stored user id and the JSON
        // built by generateData.
        List<Param> paramList = HttpUtils.getBasicParam(this);
        paramList.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        String jsonString = generateData();

        paramList.add(new Param("data", jsonString));
        Log.e("Dev", "setvcard");
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/setvcard.action",
                paramList, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(FillInfoSimpleActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String result) {
                        Log.e("Dev", result.toString());
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only a result of "1" counts as success; otherwise error.msg is
                            // shown. A missing key throws JSONException, which leads to the
                            // parse-failure toast.
                            if ("1".equals(object.getString("result"))) {
                                ToastUtil.toasts(FillInfoSimpleActivity.this, "提交信息成功！");
                                // After a successful save, a missing profile or an isreal other
                                // than 1 leads to CertificationActivity, with fromLogin passed on.
                                // A verified user reaches MainActivity only in the login flow, and
                                // the screen finishes in every success case.
                                if (user==null||user.getIsreal()!=1){
                                    CertificationActivity.startActivity(FillInfoSimpleActivity.this, "", "", "", "", true, fromLogin);
                                } else if (fromLogin) {
                                    startActivity(new Intent(FillInfoSimpleActivity.this, MainActivity.class));
                                }
                                finish();

                            } else {
                                JSONObject error = object.getJSONObject("error");
                                ToastUtil.toasts(FillInfoSimpleActivity.this, error.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.toasts(FillInfoSimpleActivity.this, "数据解析失败!");
                        }
                    }
                });
    }

    /**
     * Builds the data JSON. For example, with no address picked the result holds only
     * allergymedications and history, because the seven location keys are added only when
     * houseAddress is set. A JSONException leaves only the keys that were already put.
     */
    private String generateData() {
        JSONObject object = new JSONObject();
        try {
            if (houseAddress != null) {
                object.put("city", houseAddress.getCity());
                object.put("province", houseAddress.getProvince());
                object.put("county", houseAddress.getCounty());
                object.put("address", houseAddress.getAddress());
                object.put("housenumber", houseAddress.getHousenumber());
                object.put("lat", houseAddress.getLat());
                object.put("lon", houseAddress.getLon());
            }
            object.put("allergymedications", allergymedications);
            object.put("history", sick_history);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }


    /**
     * Stores the trimmed history and allergy text in fields for generateData, even when validation
     * then fails. Checks run in the order city, house number, history, allergy, and stop at the
     * first empty one with its toast.
     */
    private boolean checkParams() {
        String city = tv_city.getText().toString().trim();
        String house = tv_house.getText().toString().trim();
        allergymedications = et_allergymedications.getText().toString().trim();
        sick_history = et_sick_history.getText().toString().trim();
        if (TextUtils.isEmpty(city)) {
            ToastUtil.toasts(this, "请选择所在地址！");
            return false;
        }

        if (TextUtils.isEmpty(house)) {
            ToastUtil.toasts(this, "请输入门牌号！");
            return false;
        }

        if (TextUtils.isEmpty(sick_history)) {
            ToastUtil.toasts(this, "请输入过往病史，若没有请填写“无” ！");
            return false;

        }

        if (TextUtils.isEmpty(allergymedications)) {
            ToastUtil.toasts(this, "请输入过敏药物，若没有请填写“无” ！");
            return false;

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and results without data. Each handled code copies a single
        // string extra into its view.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_CITY) {
                    String city = data.getStringExtra("city");
                    tv_city.setText(city);
                } else if (requestCode == REQUEST_CODE_SICK_HISTORY) {
                    String sick = data.getStringExtra("result");
                    et_sick_history.setText(sick);
                } else if (requestCode == REQUEST_CODE_ALLERGY) {
                    String sick = data.getStringExtra("result");
                    et_allergymedications.setText(sick);
                }
            }
        }
    }


    /**
     * 获取用户信息
     */
    private void getPersonInfo() {
        List<Param> paramList = HttpUtils.getBasicParam(this);
        paramList.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/getvcard.action",
                paramList, new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(FillInfoSimpleActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // On success the data object is parsed with Gson into user. The form
                            // is filled only on a fresh start so restored text is kept, while user
                            // is still stored for the routing after submit.
                            if ("1".equals(object.getString("result"))) {
                                Gson gson = new Gson();
                                user = gson.fromJson(object.getString("data"), UserBean.class);
                                if (!restored) {
                                    setUserInfo(user);
                                }
                            } else {
                                JSONObject error = object.getJSONObject("error");
                                ToastUtil.toasts(FillInfoSimpleActivity.this, error.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.toasts(FillInfoSimpleActivity.this, "数据解析失败!");
                        }
                    }
                });
    }


    /**
     * 设置个人信息
     *
     * @param user 用户信息
     */
    protected void setUserInfo(UserBean user) {
        // Concatenates province, city, county and address without separators, skipping nulls. For
        // example, province A, city B, a null county and address D give ABD. House number, history
        // and allergy are set directly.
        if (user == null) {
            return;
        }
        tv_house.setText(user.getHousenumber());
        et_sick_history.setText(user.getHistory());
        et_allergymedications.setText(user.getAllergymedications());
        StringBuffer sb = new StringBuffer();

        if (user.getProvince() != null) {
            sb.append(user.getProvince());
        }
        if (user.getCity() != null) {
            sb.append(user.getCity());
        }
        if (user.getCounty() != null) {
            sb.append(user.getCounty());
        }
        if (user.getAddress() != null) {
            sb.append(user.getAddress());
        }
        tv_city.setText(sb.toString());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the EventBus no longer holds this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
