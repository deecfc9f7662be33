/*
 * Reduced family-member form that holds only name, phone and relationship. The launching intent's
 * "edit" flag and "bean" choose between adding and editing, and in edit mode setData prefills the
 * fields. On confirm, getData refills the shared params list and checkParams requires every value
 * plus a valid mobile number. addFamily or modifyFamily then posts them with the basic params and
 * stored user id, finishing the screen on a JSON result of "1".
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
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
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.login.SelectRelationshipActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.TextUtil;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭关联注册时
 */
public class AddRelationshipForRegistActivity extends BaseCommonAcitivty {
    private TextView tv_relationship;
    private EditText et_name;
    private EditText et_tel;
    private Button btn_confirm;
    /**
     * Reused parameter list; getData clears and refills it on each confirm.
     */
    private List<Param> params;
    private PreferenceUtils preferenceUtils;
    private Dialog dialog;
    /**
     * Read from the "edit" extra; it chooses the title and whether confirm adds or modifies.
     */
    private boolean isEdit = false;
    /**
     * Record being edited, from the "bean" extra; modifyFamily reads its id.
     */
    private RelativesBean bean;

    /**
     * initView runs before initTitleView because the title depends on isEdit, which initView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_relationship_register);
        initView();
        initTitleView();
    }

    /**
     * Only the relationship field and the confirm button route clicks to click. setData runs only
     * in edit mode and then expects a bean in the intent.
     */
    @Override
    protected void initView() {
        params = new ArrayList<>();
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        tv_relationship.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("edit", false);
        bean = (RelativesBean) intent.getSerializableExtra("bean");
        if (isEdit) {
            setData();
        }
    }


    /**
     * Copies name, phone and relationship from the bean into the form.
     */
    private void setData() {
        et_name.setText(bean.getName());
        et_tel.setText(bean.getPhone());
        tv_relationship.setText(bean.getRelationship());

    }

    /**
     * Trimmed name, phone and relationship in that order; unlike the full form, no cid, address or
     * health fields are sent.
     */
    private List<Param> getData() {
        params.clear();
        String name = et_name.getText().toString().trim();
        String phone = et_tel.getText().toString().trim();
        String relationship = tv_relationship.getText().toString().trim();


        params.add(new Param("name", name));
        params.add(new Param("phone", phone));
        params.add(new Param("relationship", relationship));
        return params;
    }

    /**
     * Returns false at the first empty value after a toast asking to complete the relative's
     * details. For example, name "A", phone "" and relationship "B" fail here on the phone before
     * the mobile check. Otherwise the "phone" value must pass TextUtil.isMobileNO.
     */
    private boolean checkParams(List<Param> lists) {
        boolean result = true;
        String phone = "";
        for (Param param : lists) {
            if (TextUtils.isEmpty(param.value)) {
                ToastUtil.toasts(this, "请完善亲人信息");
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

    /**
     * Relationship opens the picker as request 101. Confirm validates the refilled params and then
     * adds or modifies depending on isEdit.
     */
    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_relationship:
                SelectRelationshipActivity.startActivity(this, tv_relationship.getText().toString(), 101);
                break;
            case R.id.btn_confirm:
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
     * Sends the basic params, then the stored user_id ("" if none), then the form params to the
     * add endpoint. A result of "1" toasts success and finishes. Other results toast the server's
     * error.msg, and network or JSON errors show a generic failure toast.
     */
    private void addFamily(List<Param> lists) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.addAll(lists);
        String url = "http://203.0.113.10:15055/yiliao".concat("/user/addfamilymember.action");
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(AddRelationshipForRegistActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.toasts(AddRelationshipForRegistActivity.this, "新增亲人关联成功!");
                        finish();
                    } else {
                        JSONObject error = obj.getJSONObject("error");
                        ToastUtil.toasts(AddRelationshipForRegistActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(AddRelationshipForRegistActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * Works like addFamily, but uses the modify endpoint and adds the bean's id before the form
     * params.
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
                ToastUtil.toasts(AddRelationshipForRegistActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.toasts(AddRelationshipForRegistActivity.this, "修改亲人关联成功!");
                        finish();
                    } else {
                        JSONObject error = obj.getJSONObject("error");
                        ToastUtil.toasts(AddRelationshipForRegistActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(AddRelationshipForRegistActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * Only request 101 is handled; it sets the relationship from the "data" extra, ignores
     * resultCode, and does nothing when data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            String sex = data.getStringExtra("data");
            tv_relationship.setText(sex);
        }
    }

    /**
     * Dismisses a dialog if one is held and clears the field when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
