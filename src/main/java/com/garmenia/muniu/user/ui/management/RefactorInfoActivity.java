/*
 * Edits a single profile field. The launching intent supplies the title, field key, current value
 * and an update flag. For the keys "sex" and "birthday", the text field is hidden and a button
 * opens a picker (a sex dialog or a date selector). The picker writes its choice into both the
 * button and the hidden EditText, so the title bar's confirm button always reads from et_edit.
 * Confirm trims that text, rejects it if empty, and passes it to commitMessage. commitMessage
 * either returns it as the "result" extra right away or, when the update flag is set, posts it to
 * the server first and returns it only after a successful response.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.TimeSelector;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改信息
 */
public class RefactorInfoActivity extends BaseCommonAcitivty {
    /**
     * Intent extra names that callers use to configure the screen.
     */
    public static final String TAG_BEAN="bean";
    public static final String TAG_TITLE="title";
    public static final String TAG_TYPE="type";
    public static final String TAG_VALUE="value";
    public static final String TAG_KEY="key";
    public static final String TAG_UPDATE="update";//是否需要提交到服务器

    /**
     * Used as the default when no type extra is given.
     */
    public static final int TYPE_GOODAT=9998;

    private Button btn_info;
    private EditText et_edit;
    private String title="";
    private int type;
    private String value;
    private String key;
    /**
     * Defaults to false, so without the extra the edit goes straight back to the caller with no
     * request.
     */
    private boolean shouldUpdate=false;//是否需要提交到服务器
    private PreferenceUtils preferenceUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recfactor_info);
        initView();
        initTitleView();
    }

    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        Intent intent=getIntent();
        title=intent.getStringExtra(TAG_TITLE);
        type=intent.getIntExtra(TAG_TYPE,TYPE_GOODAT);
        key=intent.getStringExtra(TAG_KEY);
        value=intent.getStringExtra(TAG_VALUE);
        shouldUpdate=intent.getBooleanExtra(TAG_UPDATE,false);
        et_edit=(EditText)findViewById(R.id.et_edit);
        btn_info=(Button)findViewById(R.id.btn_info);
        et_edit.setText(value);
        // The key extra must be present, since it is dereferenced here.
        if(key.equals("sex")||"birthday".equals(key)){
            // The button starts out showing the current value, which showSelectBirthDay later uses
            // as its starting date.
            btn_info.setText(value);
            btn_info.setVisibility(View.VISIBLE);
            et_edit.setVisibility(View.GONE);
        }
        // The listener is set for every key, but the button is only visible for sex and birthday.
        btn_info.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarView.getRightBtn().setText("确定");
        titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // et_edit is the source for every key, because both pickers also write their
                // choice into it.
                String res=et_edit.getText().toString().trim();
                if(TextUtils.isEmpty(res)){
                    ToastUtil.toasts(RefactorInfoActivity.this,"请输入修改后的信息！");
                }else{
                    commitMessage(res);
                }
            }
        });
        titleBarView.setTitleText(title);
    }

    @Override
    protected void click(View v) {
        if(v.getId()==R.id.btn_info){
            if("sex".equals(key)){
                showSelectSexDialog();
            }else {
                // Any key other than sex lands here; only birthday makes the button visible.
                showSelectBirthDay();
            }
        }
    }

    /**
     * 提交信息
     */
    final private  void commitMessage(final String res){
        // Without the update flag, the caller is expected to save the value itself from the
        // "result" extra.
        if(!shouldUpdate) {

            Intent intent = new Intent();
            intent.putExtra("result",res);
            setResult(RESULT_OK, intent);

            finish();
        }else{
            List<Param> params = new ArrayList<>();
            params.addAll(HttpUtils.getBasicParam(this));
            params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
            // The data parameter is a one-entry JSON object: key "birthday" with "1960-01-01" is
            // sent as {"birthday":"1960-01-01"}.
            JSONObject jo=new JSONObject();
            try {
                jo.put(key,res);
            } catch (JSONException e) {
                // If put fails, the empty object {} is sent.
                e.printStackTrace();
            }
            params.add(new Param("data", jo.toString()));
            BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/setvcard.action", params, new ResultCallback<ResultBean<String>>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.toasts(getApplicationContext(), e.getLocalizedMessage());
                }

                @Override
                public void onResponse(ResultBean<String> response) {
                    // Result 1 is success. Any other result shows the server's error message and
                    // keeps the screen open so the user can retry.
                    if (response.getResult() == 1) {
                        ToastUtil.toasts(getApplicationContext(), "保存成功");
                        Intent intent = new Intent();
                        intent.putExtra("result",res);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.toasts(getApplicationContext(), response.getError().getMsg());
                    }
                }
            });
        }
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    /**
     * Kept as a field so onStop can dismiss it, and so the confirm listener can close it.
     */
    private Dialog dialog;
    private void showSelectSexDialog(){
        View view= getLayoutInflater().inflate(R.layout.dialog_select_sex,null);
        final RadioGroup rg_sex=(RadioGroup)view.findViewById(R.id.rg_sex);
        TextView tv_sure=(TextView)view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than male being checked, including nothing checked, produces
                // "女".
                if(R.id.rb_male==rg_sex.getCheckedRadioButtonId()){
                    btn_info.setText("男");
                    et_edit.setText("男");
                }else{
                    btn_info.setText("女");
                    et_edit.setText("女");
                }
                dialog.dismiss();
            }
        });
        dialog=new Dialog(this, R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    //默认日期
    private String defaultDate="1960-01-01";
    /**
     * defaultDate is only the starting date while the button is empty. Once the button has text,
     * that text replaces it and is kept for later openings.
     */
    private TimeSelector timeSelector;
    private void showSelectBirthDay(){
        String res=btn_info.getText().toString().trim();
        if(!TextUtils.isEmpty(res)){
            defaultDate=res;
        }
        // The handler writes the picked time into both the visible button and the hidden et_edit
        // that confirm reads.
        timeSelector=new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                btn_info.setText(time);
                et_edit.setText(time);
            }
        },true,defaultDate, getCurrentDate());
        timeSelector.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed when the activity stops so its window does not outlive it, and
        // the field is cleared so it is not reused.
        if(dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * 返回当前时间
     * @return ~ yyyy-MM-dd
     */
    public static String getCurrentDate(){
        Date date=new Date();
        // Uses the default locale and time zone, and zero-padded fields give the same shape as
        // defaultDate (for example 1960-01-01).
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
