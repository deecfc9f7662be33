/*
 * Form screen for adding a family member record, or for editing one when the launching intent
 * carries edit=true and a RelativesBean under "bean". Pickers fill most fields: a sex dialog, a
 * TimeSelector for the birthday, a relationship screen (request 101) and a certification screen
 * (request 102). In add mode the address arrives as a HouseAddress on the EventBus. On confirm,
 * getData refills the shared params list from the widgets and checkParams rejects any empty value
 * or bad phone. addFamily or modifyFamily then posts the list and finishes the screen when the
 * JSON result is "1".
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.bean.event.EventMsgDefaultAddress;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.RelativeCertifcatedActivity;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.ui.calldoctor.SimpleCertificationActivity;
import com.garmenia.muniu.user.ui.login.SelectRelationshipActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
import com.garmenia.muniu.user.views.TimeSelector;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRelationshipActivity extends BaseCommonAcitivty {
    private LinearLayout ll_name;
    private LinearLayout ll_gender;
    private LinearLayout ll_birthday;
    private LinearLayout ll_sick_history;
    private LinearLayout ll_allergymedications;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_relationship;
    private TextView tv_city;
    private EditText et_name;
    private EditText et_address;
    private EditText et_tel;
    private EditText et_sick_history;
    private EditText et_allergymedications;
    private CheckBox cb_default;
    private Button btn_confirm;
    /**
     * Reused parameter list; getData clears and refills it on every confirm, so it never carries
     * values from an earlier attempt.
     */
    private List<Param> params;
    private PreferenceUtils preferenceUtils;
    /**
     * Start date offered by the birthday picker; replaced by the birthday text already shown once
     * one is set.
     */
    private String defaultDate = "1960-01-01";
    /**
     * Sex dialog last built by showSelectSexDialog; onStop dismisses it and sets it back to null.
     */
    private Dialog dialog;
    private TimeSelector timeSelector;
    /**
     * Read from the "edit" extra; it chooses the title, the address screen, whether address params
     * are sent, and whether confirm adds or modifies.
     */
    private boolean isEdit = false;
    /**
     * Record being edited, from the "bean" extra; may be null in add mode, which click checks
     * before reading it for the name field.
     */
    private RelativesBean bean;
    /**
     * Identity number of the relative, taken from the bean in edit mode or from the certification
     * result (request 102); getData sends "" while it is null.
     */
    private String cid;
    /**
     * Address delivered by eventMsgHouseAddress in add mode; confirm refuses to submit while it is
     * null because getData reads it directly.
     */
    private HouseAddress houseAddress;

    /**
     * Region parts copied from houseAddress; sent only in add mode.
     */
    private String ad_province, ad_city, ad_area;

    /**
     * initView must run before initTitleView, because the title depends on isEdit, which initView
     * reads from the intent. Registering with EventBus after the views exist lets an address event
     * write to tv_city.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relationship);
        initView();
        initTitleView();
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the widgets and routes their clicks to click, then reads the edit flag and bean;
     * setData runs only in edit mode and expects the bean to be present then.
     */
    @Override
    protected void initView() {
        params = new ArrayList<>();
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_name = (EditText) findViewById(R.id.et_name);
        et_address = (EditText) findViewById(R.id.et_address);
        et_tel = (EditText) findViewById(R.id.et_tel);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_sick_history = (LinearLayout) findViewById(R.id.ll_sick_history);
        ll_allergymedications = (LinearLayout) findViewById(R.id.ll_allergymedications);
        et_sick_history = (EditText) findViewById(R.id.et_sick_history);
        et_allergymedications = (EditText) findViewById(R.id.et_allergymedications);

        tv_relationship.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Tapping the name field also reaches click, which opens a certification screen rather
        // than only focusing the text.
        et_name.setOnClickListener(this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("edit", false);
        bean = (RelativesBean) intent.getSerializableExtra("bean");
        if (isEdit) {
            setData();
        }
    }

    /**
     * Copies the bean into the form. tv_city shows the address alone when housenumber is empty,
     * otherwise the address and house number on two lines, e.g. "A" and "3" give "A\n3". A
     * cidisreal of 1 puts the certification icon at the right of the name.
     */
    private void setData() {
        cid = bean.getCid();
        tv_sex.setText(bean.getSex());
        tv_birthday.setText(bean.getBirthday());
        et_name.setText(bean.getName());
        et_address.setText(bean.getAddress());
        et_tel.setText(bean.getPhone());
        cb_default.setChecked(bean.getIsdefault() == 1);
        tv_relationship.setText(bean.getRelationship());
        et_sick_history.setText(bean.getHistory());
        et_allergymedications.setText(bean.getAllergymedications());
        if (TextUtil.isEmpty(bean.getHousenumber())) {
            tv_city.setText(bean.getAddress());
        } else {
            tv_city.setText(bean.getAddress() + "\n" + bean.getHousenumber());
        }
        if (bean.getCidisreal() == 1) {
            et_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certification_icon, 0);
        }
    }

    /**
     * Reads each widget's trimmed text into params in a fixed order. cidisreal is always sent as
     * "1" and isdefault as "1" or "0" from the checkbox. The add-only block dereferences
     * houseAddress, so the confirm branch has to check it first.
     */
    private List<Param> getData() {
        params.clear();
        String sex = tv_sex.getText().toString().trim();
        String birthday = tv_birthday.getText().toString().trim();
        String address = tv_city.getText().toString().trim();// 所在地点
        String name = et_name.getText().toString().trim();
        String phone = et_tel.getText().toString().trim();
        int default_add = cb_default.isChecked() ? 1 : 0;
        String relationship = tv_relationship.getText().toString().trim();
        String history = et_sick_history.getText().toString().trim();
        String allergymedications = et_allergymedications.getText().toString().trim();

        params.add(new Param("cid", cid == null ? "" : cid));
        params.add(new Param("cidisreal", "1"));
        params.add(new Param("name", name));
        params.add(new Param("sex", sex));
        params.add(new Param("birthday", birthday));
        // In edit mode no address fields are sent; there tv_city opens the relative's address list
        // instead.
        if (!isEdit) {
            params.add(new Param("city", ad_city));
            params.add(new Param("province", ad_province));
            params.add(new Param("county", ad_area));
            params.add(new Param("address", houseAddress.getAddress()));
            params.add(new Param("housenumber", houseAddress.getHousenumber()));
            params.add(new Param("lat", houseAddress.getLat()));
            params.add(new Param("lon", houseAddress.getLon()));
        }
        params.add(new Param("phone", phone));
        params.add(new Param("isdefault", "" + default_add));
        params.add(new Param("relationship", relationship));
        params.add(new Param("history", history));
        params.add(new Param("allergymedications", allergymedications));
        return params;
    }

    /**
     * Returns false at the first param whose value is empty or null, such as a missing region or
     * coordinate, after a toast asking for all fields. Then the "phone" value must pass
     * TextUtil.isMobileNO. result is never reassigned, so reaching the end returns true.
     */
    private boolean checkParams(List<Param> lists) {
        boolean result = true;
        String phone = "";
        for (Param param : lists) {
            if (TextUtils.isEmpty(param.value)) {
                ToastUtil.toasts(this, "请填写所有信息");
                return false;
            }
            if ("phone".equals(param.key)) {
                phone = param.value;
            }
        }
        if (!TextUtil.isMobileNO(phone)) {
            ToastUtil.toasts(this, "请输入正确的手机号!");
            return false;
        }
        return result;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * The title shows the modify text in edit mode and the add text otherwise; the left title
     * button closes the screen.
     */
    @Override
    protected void initTitleView() {
        if (isEdit) {
            titleBarView.setTitleText("修改");
        } else {
            titleBarView.setTitleText("新增");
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
        switch (v.getId()) {
            case R.id.tv_sex:
                showSelectSexDialog();
                break;
            case R.id.tv_birthday:
                // A birthday already on screen becomes the picker's start date; otherwise the
                // default one stays.
                String birthday = tv_birthday.getText().toString().trim();
                if (!TextUtils.isEmpty(birthday)) {
                    defaultDate = birthday;
                }
                // The picker gets defaultDate and today's date from getCurrentDate, and writes the
                // chosen value straight into tv_birthday.
                timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        tv_birthday.setText(time);
                    }
                }, true, defaultDate, getCurrentDate());
                timeSelector.show();
                break;
            case R.id.tv_city:
                // Edit mode opens the address list for the bean's id. Add mode opens
                // SetAddressActivity, and the chosen address comes back through
                // eventMsgHouseAddress rather than onActivityResult.
                if (isEdit) {
                    RelationShipAddressListActivity.startActivity(this, bean.getId(), true);
                } else {
                    startActivity(new Intent(this, SetAddressActivity.class));
                }
                break;
            case R.id.et_name:
                // An already certified relative opens the certification view for the stored bean
                // and skips the rest of this case.
                if (bean != null && bean.getCidisreal() == 1) {
                    RelativeCertifcatedActivity.startActivity(this, bean);
                    return;
                }
                // Without a cid this starts simple certification as request 102, and
                // onActivityResult then fills cid, name, sex and birthday. With a cid it shows the
                // certification screen using a new bean built from the current form; that local
                // bean hides the field.
                if (TextUtils.isEmpty(cid)) {
                    SimpleCertificationActivity.startActivityForResult(this, et_name.getText().toString().trim(), cid, 102);
                } else {
                    RelativesBean bean = new RelativesBean();
                    bean.setName(et_name.getText().toString());
                    bean.setCid(cid);
                    bean.setBirthday(tv_birthday.getText().toString());
                    bean.setSex(tv_sex.getText().toString());
                    RelativeCertifcatedActivity.startActivity(this, bean);
                }
                break;
            case R.id.tv_relationship:
                // The relationship picker returns its choice as request 101.
                SelectRelationshipActivity.startActivity(this, tv_relationship.getText().toString(), 101);
                break;
            case R.id.btn_confirm:
                // In add mode there is no address until a HouseAddress event has arrived.
                if (!isEdit && houseAddress == null) {
                    ToastUtil.toastL(this, "请选择家庭地址");
                    return;
                }
                params = getData();
                if (checkParams(params)) {
                    if (isEdit) {
                        modifyFamily(params);
                    } else {
                        addFamily(params);
                    }
                }
                break;
        }
    }

    /**
     * Runs on the main thread. In add mode it stores the picked address and its province, city and
     * county for getData, and shows the address and house number. In edit mode the event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress houseAddress) {
        if (!isEdit) {
            this.houseAddress = houseAddress;
            ad_province = this.houseAddress.getProvince();
            ad_city = this.houseAddress.getCity();
            ad_area = this.houseAddress.getCounty();
            tv_city.setText(houseAddress.getAddress() + "\n" + houseAddress.getHousenumber());
        }
    }

    /**
     * Shows the address and house number from a default-address event in either mode; houseAddress
     * and the region fields stay unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgDefaultAddress(EventMsgDefaultAddress bean) {
        tv_city.setText(bean.getAddress() + "\n" + bean.getHouse());
    }

    /**
     * Sends HttpUtils' basic params, then the stored user_id ("" if none), then the form params to
     * the add endpoint. A JSON result of "1" toasts success and finishes. Any other result toasts
     * the server's error.msg. A network error or a JSONException, including a missing error
     * object, shows a generic failure toast.
     */
    private void addFamily(List<Param> lists) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.addAll(lists);
        String url = "http://203.0.113.10:15055/yiliao".concat("/user/addfamilymember.action");
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(AddRelationshipActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.toasts(AddRelationshipActivity.this, "新增亲人关联成功!");
                        finish();
                    } else {
                        JSONObject error = obj.getJSONObject("error");
                        ToastUtil.toasts(AddRelationshipActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(AddRelationshipActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * Works like addFamily, but calls the modify endpoint and adds the bean's id before the form
     * params, so it needs the edit-mode bean.
     */
    private void modifyFamily(List<Param> lists) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("id", bean.getId()));
        params.addAll(lists);
        String url = "http://203.0.113.10:15055/yiliao".concat("/user/modifyfamilymember.action");
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(AddRelationshipActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.toasts(AddRelationshipActivity.this, "修改亲人关联成功!");
                        finish();
                    } else {
                        JSONObject error = obj.getJSONObject("error");
                        ToastUtil.toasts(AddRelationshipActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(AddRelationshipActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * Dispatches on requestCode alone and ignores resultCode; a null data intent changes nothing.
     * Request 100 sets tv_city from "city" and 101 sets the relationship from "data". Request 102
     * stores cid, fills name, sex and birthday, and adds the certification icon.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            String address = data.getStringExtra("city");
            tv_city.setText(address);
        } else if (requestCode == 101 && data != null) {
            String sex = data.getStringExtra("data");
            tv_relationship.setText(sex);
        } else if (requestCode == 102 && data != null) {
            this.cid = data.getStringExtra("cid");
            String name = data.getStringExtra("name");
            String birthday = data.getStringExtra("birthday");
            String sex = data.getStringExtra("sex");
            et_name.setText(name);
            tv_sex.setText(sex);
            tv_birthday.setText(birthday);
            et_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.certification_icon, 0);
        }
    }

    /**
     * Builds a new dialog on each tap and keeps it in dialog so that onStop can dismiss it.
     * Confirm writes the male label when rb_male is checked and the female label for anything
     * else, including no selection.
     */
    private void showSelectSexDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_sex, null);
        final RadioGroup rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = rg_sex.getCheckedRadioButtonId();
                if (R.id.rb_male == id) {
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
     * Dismisses the sex dialog when the screen stops and clears the field, so a later tap builds a
     * fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Today's date as yyyy-MM-dd in the device's default time zone, the same format as
     * defaultDate; used as the picker's second date.
     */
    public static String getCurrentDate() {
        Date d = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
