/*
 * Shows the signed-in user's profile and sends single-field edits back to the server. Each
 * onResume fetches the profile with getPersonInfo, which parses the response into user and hands
 * it to setUserInfo. setUserInfo fills the views and only then attaches the click listeners for
 * most rows, so those rows do nothing until a load succeeds. Edits take three routes: text fields
 * open RefactorInfoActivity for a result, while the region picker and the HouseAddress event each
 * build a JSON object for commitSelfInfo. A successful commit, or any OK activity result, triggers
 * another fetch, and every request identifies the user by the user_id preference.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.bean.region.City;
import com.garmenia.muniu.user.bean.region.Province;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.ui.login.CertificationActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
import com.garmenia.muniu.user.views.TimeSelector;
import com.garmenia.muniu.user.views.timepicker.ProvinceView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情界面
 *
 */
public class UserInfoActivity extends BaseCommonAcitivty {

    private TextView tv_sick_history;
    private TextView tv_allergymedications;

    private LinearLayout ll_sick_history;
    private LinearLayout ll_allergymedications;
    private LinearLayout ll_certification;

    private TextView tv_birthday;
    private TextView tv_city;
    private TextView tv_address;
    private TextView tv_tel;
    /**
     * Created in initView and read by both network calls, so initView must run before the first
     * onResume fetch.
     */
    private PreferenceUtils preferenceUtils;

    /**
     * Copies of the last fetched bean's values; gotoRefactor passes them as the current value of
     * the field being edited.
     */
    private String sex;
    private String birthDay;
    private String city;
    private String address;
    private String phone;
    private String history;
    private String allergymedications;
    private String name;
    private String cid;

    private EditText et_name;
    private EditText et_sick_history;
    private EditText et_allergymedications;

    /**
     * Set only by showSelectSexDialog; onStop dismisses it and resets it to null.
     */
    private Dialog dialog;
    private TimeSelector timeSelector;
    /**
     * Stays null until the first successful fetch; most click cases check it so the rows ignore
     * taps before data arrives.
     */
    private UserBean user;

    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_cid;
    private TextView tv_age;

    private String defaultDate = "1960-01-01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        initTitleView();
        // Puts the screen in read mode, with edit fields hidden and text views shown.
        toggleView();

        // Runs after toggleView, so these two views end up clickable even though toggleView turns
        // that off.
        tv_sex.setClickable(true);
        tv_birthday.setClickable(true);
        // Subscribes eventMsgHouseAddress to HouseAddress events; onDestroy removes the
        // subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume shows fresh data after returning from the address or
        // certification screens, which report no result here.
        getPersonInfo();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_sick_history = (TextView) findViewById(R.id.tv_sick_history);
        tv_allergymedications = (TextView) findViewById(R.id.tv_allergymedications);
        tv_cid = (TextView) findViewById(R.id.tv_cid);
        tv_age = (TextView) findViewById(R.id.tv_age);

        et_name = (EditText) findViewById(R.id.et_name);
        et_sick_history = (EditText) findViewById(R.id.et_sick_history);
        et_allergymedications = (EditText) findViewById(R.id.et_allergymedications);

        ll_sick_history = (LinearLayout) findViewById(R.id.ll_sick_history);
        ll_allergymedications = (LinearLayout) findViewById(R.id.ll_allergymedications);
        ll_certification = (LinearLayout) findViewById(R.id.ll_certification);
        tv_city = (TextView) findViewById(R.id.tv_city);
        // Birthday gets its listener here, earlier than the other rows, so its click case relies
        // on the user null check.
        tv_birthday.setOnClickListener(this);
        // Same preference file that WithdrawActivity reads user_id from.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("个人资料");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });
        titleBarView.setBtnRightText("保存");
        // The right button gets its text but stays hidden.
        titleBarView.hideRightBtn();
        titleBarView.hideRightImg();
    }


    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_birthday:
                if (user != null) {
                    // The editor receives the field key and the cached value, and a RESULT_OK
                    // reply triggers a refetch.
                    gotoRefactor("修改出生日期", "birthday", birthDay);
                }
                break;
            case R.id.tv_name:
                if (user != null) {
                    gotoRefactor("修改姓名", "name", name);
                }
                break;
            case R.id.tv_city: {
                // Picker starts without a preselected region
                String[] names = new String[3];
                // The array elements are never assigned, so every default name is null.
                Province defaultProvince = new Province();
                defaultProvince.setName(names[0]);
                City defaultCity = new City();
                defaultCity.setName(names[1]);
                City defaultCounty = new City();
                defaultCounty.setName(names[2]);
                new ProvinceView(this, defaultProvince, defaultCity, defaultCounty, new ProvinceView.OnCompleteListener() {
                    @Override
                    public void onComplete(Province province, City city, City county) {
                        // Names are joined with no separator, e.g. province "A", city "B", no
                        // county gives "AB".
                        StringBuffer sb = new StringBuffer(province.getName());
                        String cityText = "";
                        String provinceText = province.getName();
                        String countyText = "";
                        // A missing city or county is sent as an empty string rather than left
                        // out.
                        if (city != null) {
                            cityText = city.getName();
                            sb.append(city.getName());
                        }
                        if (county != null) {
                            countyText = county.getName();
                            sb.append(county.getName());
                        }
                        // The label changes before the server answers; on success the refetch
                        // overwrites it with the stored region.
                        tv_city.setText(sb.toString());
                        try {
                            JSONObject json = new JSONObject();
                            json.put("city", cityText);
                            json.put("province", provinceText);
                            json.put("county", countyText);
                            // Only the three region keys are sent, leaving the other profile
                            // fields out of this request.
                            commitSelfInfo(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            }
            case R.id.tv_address:
                if (user != null) {
                    // The chosen address comes back as a HouseAddress event, not as an activity
                    // result.
                    startActivity(new Intent(this, SetAddressActivity.class));
                }
                break;
            case R.id.ll_sick_history:
                if (user != null) {
                    gotoRefactor("修改过往病史", "history", history);
                }
                break;
            case R.id.ll_allergymedications:
                if (user != null) {
                    gotoRefactor("修改过敏药物", "allergymedications", allergymedications);
                }
                break;
            case R.id.ll_certification:
                if (user != null) {
                    // An isreal of 0 opens an empty certification form; any other value opens it
                    // filled with the stored name, ID number and both ID pictures.
                    if (user.getIsreal() == 0) {
                        startActivity(new Intent(UserInfoActivity.this, CertificationActivity.class));
                    } else {
                        CertificationActivity.startActivity(this, user.getRealname(), user.getCid(), user.getCidpicture(),
                                user.getCidnegativepicture(), false, false);
                    }
                }
                break;
        }
    }

    /**
     * key names the field the editor updates and value is its current text.
     */
    private void gotoRefactor(String title, String key, String value) {
        Intent intent = new Intent(UserInfoActivity.this, RefactorInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("update", true);
        // onActivityResult does not check this request code, so any RESULT_OK reply causes a
        // refetch.
        startActivityForResult(intent, 998);
    }

    private void toggleView() {
        et_name.setVisibility(View.GONE);
        et_sick_history.setVisibility(View.GONE);
        et_allergymedications.setVisibility(View.GONE);

        tv_name.setVisibility(View.VISIBLE);
        tv_sick_history.setVisibility(View.VISIBLE);
        tv_allergymedications.setVisibility(View.VISIBLE);
        tv_tel.setVisibility(View.VISIBLE);
        tv_address.setVisibility(View.VISIBLE);

        tv_sex.setClickable(false);
        tv_birthday.setClickable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress address) {
        // Unlike the region picker, this sends the full address including coordinates and house
        // number.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("city", address.getCity());
            json.put("province", address.getProvince());
            json.put("county", address.getCounty());
            json.put("address", address.getAddress());
            json.put("lat", address.getLat());
            json.put("lon", address.getLon());
            json.put("housenumber", address.getHousenumber());
            commitSelfInfo(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取个人信息
    private void getPersonInfo() {
        List<Param> params = HttpUtils.getBasicParam(this);
        // An absent user_id is sent as an empty uid.
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/getvcard.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(UserInfoActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A result of "1" means success; a missing result, data or error key throws
                    // JSONException and ends in the generic failure toast.
                    if ("1".equals(jsonObject.getString("result"))) {
                        Gson gson = new Gson();
                        // Replaces any earlier bean, so the click handlers always read the latest
                        // fetch.
                        user = gson.fromJson(jsonObject.getString("data"), UserBean.class);
                        setUserInfo(user);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(UserInfoActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(UserInfoActivity.this, "操作失败!");
                }
            }
        });
    }

    protected void setUserInfo(UserBean bean) {
        // A null bean returns before any listener is attached, leaving the rows inert.
        if (bean == null) {
            return;
        }

        // Attaching listeners only after data exists keeps edits from opening before the cached
        // values are filled; repeated loads set the same listener again.
        tv_name.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_tel.setOnClickListener(this);

        ll_sick_history.setOnClickListener(this);
        ll_allergymedications.setOnClickListener(this);
        ll_certification.setOnClickListener(this);

        name = bean.getName();
        sex = bean.getSex();
        birthDay = bean.getBirthday();
        city = bean.getCity();
        address = bean.getAddress();
        phone = bean.getPhone();
        history = bean.getHistory();
        allergymedications = bean.getAllergymedications();
        cid = bean.getCid();
        String age = bean.getAge();
        // Every minus sign is removed, e.g. "-3" shows as "3".
        if (age != null && age.contains("-")) {
            age = age.replace("-", "");
        }
        tv_name.setText(name);
        tv_sex.setText(sex);
        tv_age.setText(age);

        tv_birthday.setText(birthDay);
        // A house number goes on a second line, e.g. "X Road" and "5" show as "X Road\n5".
        if (TextUtil.isEmpty(bean.getHousenumber())) {
            tv_address.setText(address);
        } else {
            tv_address.setText(address + "\n" + bean.getHousenumber());
        }

        tv_tel.setText(phone);
        tv_sick_history.setText(history);
        tv_allergymedications.setText(allergymedications);

        // Joins province, city and county with no separator and skips null parts; the city field
        // keeps only the city name.
        StringBuffer sb = new StringBuffer();
        if (bean.getProvince() != null)
            sb.append(bean.getProvince());
        if (bean.getCity() != null)
            sb.append(bean.getCity());
        if (bean.getCounty() != null)
            sb.append(bean.getCounty());
        tv_city.setText(sb.toString());
        // Both branches show the real name; only an isreal of 1 adds the certification icon at the
        // right.
        if (bean.getIsreal() == 1) {
            tv_cid.setText(bean.getRealname());
            tv_cid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certification_icon, 0);
        } else {
            tv_cid.setText(bean.getRealname());
        }
        // The hidden edit fields mirror the same values, so they are current if the screen ever
        // shows them.
        et_name.setText(name);
        et_sick_history.setText(history);
        et_allergymedications.setText(allergymedications);
    }

    /**
     * data is a JSON string holding only the fields being changed, sent with the user id.
     */
    private void commitSelfInfo(String data) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("data", data));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/setvcard.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(UserInfoActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("result"))) {
                        ToastUtil.toasts(UserInfoActivity.this, "提交信息成功！");
                        // Refetching after success makes the screen show what the server stored.
                        getPersonInfo();
                    } else {
                        JSONObject object = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(UserInfoActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(UserInfoActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * 生成需要上传的数据
     */
    private String generateData() {
        JSONObject json = new JSONObject();
        try {
            json.put("sex", sex);
            json.put("name", name);
            json.put("birthday", birthDay);
            json.put("city", city);
            json.put("address", address);
            json.put("phone", phone);
            json.put("history", history);
            json.put("allergymedications", allergymedications);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Formats today in the device's default time zone as zero-padded year-month-day.
     */
    public static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Only changes the sex label on screen; nothing here sends the choice to the server.
     */
    private void showSelectSexDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_sex, null);
        final RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any state other than the male button, including no selection, sets the female
                // label.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any activity returning RESULT_OK triggers a fresh fetch, whatever request code it used.
        if (resultCode == RESULT_OK) {
            getPersonInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering HouseAddress events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
