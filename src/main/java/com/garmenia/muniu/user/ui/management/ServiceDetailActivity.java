/*
 * Shows one service order in detail. It takes the order, or only its number, from the launching
 * Intent, then fetches the order from the server on every resume and fills in the patient, doctor
 * and treatment sections according to the order's status string. Taps are routed by view id: the
 * action button pays or confirms the doctor's arrival, the avatar opens the doctor profile, the
 * question row opens a question list, and the tip label opens a tip dialog. The fields bean and
 * orderno are shared by all of these paths; each successful fetch replaces bean, and setView then
 * takes status and orderno from it. The preset tip amount is fetched once in onCreate into
 * dashangMoney, and the tip dialog fills it in.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.view.gallery.AnimationRect;
import com.normelor.base.view.gallery.GalleryAnimationActivity;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.ServiceBean;
import com.garmenia.muniu.user.bean.ServiceMedia;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DateUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.ImageLoadOptions;
import com.garmenia.muniu.user.utils.VoicePlayUtil;
import com.garmenia.muniu.user.utils.video.Video;
import com.garmenia.muniu.user.utils.video.VideoPlayActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseCommonAcitivty for titleBarView, loadingDialog, showToast and the loading-dialog
 * helpers; views registered with setOnClickListener(this) are handled in the overridden click
 * method.
 */
public class ServiceDetailActivity extends BaseCommonAcitivty{
    private LinearLayout ll_cure , ll_images ;
    private RelativeLayout rl_doctor , rl_not_arrive , rl_dashang , rl_question;
    private ImageView iv_head , iv_car , iv_status;
    private TextView tv_name , tv_department , tv_hospital , tv_position , tv_goodat , tv_id , tv_phone;
    private TextView tv_patient_name , tv_patient_sex , tv_patient_age , tv_datetime , tv_address;
    private TextView tv_play_cure_voice , tv_cure_length ,tv_suggest_voice , tv_suggest_length , tv_suggest_text ,tv_dashang , tv_question;
    private Button btn_pay;
    /**
     * bean is the order currently shown and is replaced by each successful detail fetch. orderBean
     * keeps the order exactly as it came in the Intent.
     */
    private ServiceBean bean ,orderBean;
    /**
     * Comes first from the Intent, then setView overwrites it with the server's value; every
     * request in this class sends it.
     */
    private String orderno;
    private String status;
    /**
     * Request code for the question list; onActivityResult reads the chosen question from the
     * result extra "data".
     */
    private static final int REQUEST_CODE_QUESTION = 99;
    private VoicePlayUtil voicePlayUtil;
    /**
     * Tip amount as a string, fetched by getDaShangJinE; an empty server value becomes "0.00". The
     * tip dialog shows it and restores it when editing is cancelled.
     */
    private String dashangMoney;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // initView must run before getDaShangJinE, because it sets orderno, which the tip-amount
        // request sends.
        initView();
        initTitleView();
        getDaShangJinE();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates the screen after the payment, cancel or question
        // screens return; onCreate has already set orderno by this point.
        getOrderDetail(orderno);
    }

    @Override
    protected void initView() {
        // The launcher may pass the whole ServiceBean under "order" or only its number under
        // "orderno"; either way orderno is set for the first fetch.
        bean = (ServiceBean) getIntent().getSerializableExtra("order");
        orderBean = bean;
        if(bean!=null){
            orderno = bean.getOrderno();
            Log.e("Morrow" , bean.toString());
        }else {
            orderno = getIntent().getStringExtra("orderno");
        }
        voicePlayUtil = VoicePlayUtil.getInstance(this);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        rl_not_arrive = (RelativeLayout) findViewById(R.id.rl_not_arrive);
        ll_cure = (LinearLayout) findViewById(R.id.ll_cure);

        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_car = (ImageView) findViewById(R.id.iv_car);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_goodat = (TextView) findViewById(R.id.tv_goodat);

        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        tv_patient_sex = (TextView) findViewById(R.id.tv_patient_sex);
        tv_patient_age = (TextView) findViewById(R.id.tv_patient_age);
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_play_cure_voice = (TextView) findViewById(R.id.tv_play_cure_voice);
        tv_cure_length = (TextView) findViewById(R.id.tv_cure_length);
        tv_suggest_voice = (TextView) findViewById(R.id.tv_suggest_voice);
        tv_suggest_length = (TextView) findViewById(R.id.tv_suggest_length);
        tv_suggest_text = (TextView) findViewById(R.id.tv_suggest_text);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        iv_status = (ImageView) findViewById(R.id.iv_order_status);
        rl_dashang = (RelativeLayout) findViewById(R.id.rl_dashang);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        tv_dashang = (TextView) findViewById(R.id.tv_dashang);
        tv_question = (TextView) findViewById(R.id.tv_question);

        // Every status-dependent section starts hidden until the first detail response reaches
        // setView.
        btn_pay.setVisibility(View.GONE);
        ll_cure.setVisibility(View.GONE);
        rl_doctor.setVisibility(View.GONE);
        rl_not_arrive.setVisibility(View.GONE);
        iv_status.setVisibility(View.GONE);

        // These listeners are handled in click by view id.
        btn_pay.setOnClickListener(this);
        tv_play_cure_voice.setOnClickListener(this);
        tv_suggest_voice.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        tv_dashang.setOnClickListener(this);
        rl_question.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("服务记录详情");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                if(bean != null){
                    // An unpaid order (ispaied 0) opens the payment screen with request code 998.
                    // Otherwise the same button confirms arrival, but only while the status is
                    // "已接单" and arrive is 0, which is when setView labels it for that purpose.
                    if(bean.getIspaied() == 0){
                        Intent intent = new Intent(ServiceDetailActivity.this, PayOrderDialogActivity.class);
                        intent.putExtra("orderno", bean.getOrderno());
                        intent.putExtra("shoudFinish", true);
                        startActivityForResult(intent, 998);
                    }else {
                        if("已接单".equals(bean.getStatus2()) && bean.getArrive() == 0){
                            doctorArrive(orderno);
                        }
                    }


                }
                break;
            case R.id.iv_head:
                // The profile opens only when the loaded order has a doctor with a non-empty uid;
                // before that the avatar does nothing.
                if(bean != null&&bean.getDoctor()!= null && !TextUtils.isEmpty(bean.getDoctor().getUid())){
                    Intent intent = new Intent(this,DoctorInfoActivity.class);
                    intent.putExtra("uid", bean.getDoctor().getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_question:
                // The list opens only while no question is recorded; once bean has a question,
                // tapping the row does nothing.
                if(bean!= null && TextUtils.isEmpty(bean.getQuestion())){
                    QuestionListActivity.startActivity(this , REQUEST_CODE_QUESTION , orderno);
                }
                break;
            case R.id.tv_dashang:
                if(bean != null) {
                    try {
                        // The dialog opens only when no tip exists yet. For example, "" or "0.00"
                        // opens it, while "5" does not. A non-numeric value throws inside
                        // BigDecimal, is caught below, and no dialog opens.
                        if (TextUtils.isEmpty(bean.getDashang()) || new BigDecimal(bean.getDashang()).doubleValue() <= 0) {
                            showHongBaoDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.tv_play_cure_voice:
                if(bean != null){
                    // An empty recording path gives a toast instead of playback; otherwise the
                    // player uses the tapped label for the recording it plays.
                    if(TextUtils.isEmpty(bean.getAskvoice())){
                        ToastUtil.toasts(this, "没有问诊录音");
                    }else {
                        voicePlayUtil.start(tv_play_cure_voice, bean.getAskvoice());
                        Log.e("Morrow" , "ask-----------"+bean.getAskvoice());

                    }
                }
                break;
            case R.id.tv_suggest_voice:
                if(bean != null){
                    if(TextUtils.isEmpty(bean.getSuggestvoice())){
                        ToastUtil.toasts(this, "没有问诊建议录音");
                    }else {
                        voicePlayUtil.start(tv_suggest_voice, bean.getSuggestvoice());
                        Log.e("Morrow" , "suggest-----------"+bean.getSuggestvoice());
                    }
                }
                break;
        }
    }

    private Dialog hongbaoDialog;
    /**
     * Builds a new dialog on each call. The amount field starts locked with the preset tip, and
     * tv_change switches between the preset and a free amount. Tapping outside does not close it,
     * but the back key does.
     */
    private void showHongBaoDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hongbao_layout, null);
        hongbaoDialog = new Dialog(this,R.style.loading_dialog);
        hongbaoDialog.setCanceledOnTouchOutside(false);
        hongbaoDialog.setCancelable(true);
        Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
        ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        final EditText et_money = (EditText) dialogView.findViewById(R.id.et_money);
        final TextView tv_change = (TextView) dialogView.findViewById(R.id.tv_change);
        et_money.setEnabled(false);
        et_money.setText(dashangMoney);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog is 80% of the screen width, so 1080 px gives 864 px; its height wraps the
        // content.
        int width = (int) (dm.widthPixels * 0.8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        hongbaoDialog.setContentView(dialogView, lp);
        hongbaoDialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString().trim();
                try {
                    // Only an amount above zero sends the tip and closes the dialog. "0" shows the
                    // must-be-positive toast, and "" or "abc" throws NumberFormatException, which
                    // shows the enter-a-valid-amount toast; in both cases the dialog stays open.
                    if(Double.parseDouble(money) > 0 ){
                        daShang(money);
                        hongbaoDialog.dismiss();
                    }else {
                        showToast("打赏金额必须大于0");
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    showToast("请输入正确的金额");
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hongbaoDialog.dismiss();
            }
        });
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editable, a tap locks the field again and restores the preset amount.
                // While locked, a tap unlocks it, clears it for a custom amount and relabels the
                // toggle as cancel.
                if(et_money.isEnabled()){
                    et_money.setEnabled(false);
                    tv_change.setText("修改金额");
                    et_money.setText(dashangMoney);
                }else {
                    et_money.setEnabled(true);
                    et_money.setText("");
                    tv_change.setText("取消");
                }
            }
        });

    }

    /**
     * Sends the stored user_id from the "muniu.config" preferences (empty string if absent) and
     * the order number. A "result" of "1" means success and "data" holds the order JSON.
     */
    private void getOrderDetail(String orderno){
        List<Param> params = HttpUtils.getBasicParam(this);
        String uid = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        Param param1 = new Param("uid" , uid);
        Param param2 = new Param("orderno" , orderno);
        params.add(param1);
        params.add(param2);
        BcjmHttp.postAsyn("http://203.0.113.30:15055/yiliao/user/servicedetail.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(ServiceDetailActivity.this, "服务器连接异常！");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("result");
                    if("1".equals(code)){
                        Gson gson = new Gson();
                        // Replaces the order shown, so the click handlers and setView read this
                        // server copy from now on.
                        bean = gson.fromJson(jsonObject.getString("data"),ServiceBean.class);
                        // Patient data is always filled. Doctor data is filled for accepted or
                        // completed orders, and treatment data only for completed ones. setView
                        // runs last and decides what is visible.
                        setPatientData();
                        if("已接单".equals(bean.getStatus2())||"已完成".equals(bean.getStatus2())){
                            setDoctorData();
                            if("已完成".equals(bean.getStatus2())){
                                setCureData();
                            }
                        }
                        setView();
                    }else {
                        // A non-success reply is expected to carry an "error" object with "msg";
                        // if either is missing, a JSONException leads to the parse-failure toast.
                        JSONObject error = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(ServiceDetailActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(ServiceDetailActivity.this, "数据解析失败!");
                }
            }

        });
    }


    /**
     * Posts the tip for the current order. The loading dialog shown here is dismissed in onFinish
     * whether the call succeeds or fails.
     */
    private void daShang(String money){
        showLoadingDialog();
        List<Param> params = HttpUtils.getBasicParam(this);
        String uid = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        Param param1 = new Param("uid" , uid);
        Param param2 = new Param("orderno" , orderno);
        Param param3 = new Param("money" , money);
        params.add(param1);
        params.add(param2);
        params.add(param3);
        BcjmHttp.postAsyn("http://203.0.113.30:15055/yiliao/user/dashang.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(ServiceDetailActivity.this, "服务器连接异常！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> bean) {
                try {
                    if(bean.getResult() == 1){
                        showToast("打赏成功");
                        if(ServiceDetailActivity.this.bean != null) {
                            // Storing the amount on the local order makes a later tap on
                            // tv_dashang see a positive tip, so the dialog does not open again.
                            ServiceDetailActivity.this.bean.setDashang(money);
                        }
                        tv_dashang.setText("¥" + money);
                        // Removing the drawables makes the label match what setCureData shows for
                        // an order that already has a tip.
                        tv_dashang.setCompoundDrawables(null , null , null ,null);

                    }else {
                        if(bean.getError() != null) {
                            showToast(bean.getError().getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(ServiceDetailActivity.this, "数据解析失败!");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });

    }
    /**
     * 获取打赏的金额
     */
    private void getDaShangJinE(){
        // Fetches the preset tip amount for this order with a GET request.
        List<Param> params = HttpUtils.getBasicParam(this);
        String uid = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        Param param1 = new Param("uid" , uid);
        Param param2 = new Param("orderno" , orderno);
        params.add(param1);
        params.add(param2);
        BcjmHttp.getAsyn("http://203.0.113.30:15055/yiliao/user/dashangjine.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(ServiceDetailActivity.this, "服务器连接异常！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> bean) {
                try {
                    if(bean.getResult() == 1){
                        JsonObject obj = bean.getData();
                        // Reads "money" from the response data. If that key is absent, get returns
                        // null and the call throws, which the catch below turns into the
                        // parse-failure toast.
                        dashangMoney = obj.get("money").getAsString();
                        if(TextUtils.isEmpty(dashangMoney)){
                            dashangMoney = "0.00";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(ServiceDetailActivity.this, "数据解析失败!");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Tells the server the doctor has arrived. On success the screen closes rather than
     * refreshing.
     */
    private void doctorArrive(String orderno){
        showLoadingDialog("稍等...");
        List<Param> params = HttpUtils.getBasicParam(this);
        String uid = PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "");
        Param param1 = new Param("uid" , uid);
        Param param2 = new Param("orderno" , orderno);
        params.add(param1);
        params.add(param2);
        BcjmHttp.postAsyn("http://203.0.113.30:15055/yiliao/user/doctorarrive.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(ServiceDetailActivity.this, "服务器连接异常！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Morrow" , response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("result");
                    if("1".equals(code)) {
                        ToastUtil.toasts(ServiceDetailActivity.this, "确认成功");
                        finish();
                    }else {
                        JSONObject error = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(ServiceDetailActivity.this, error.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(ServiceDetailActivity.this, "数据解析失败!");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });

    }



    /**
     * Sets visibility from the current status. Every section is hidden first, so a status that
     * changed between resumes leaves no stale section visible.
     */
    private void setView(){
        if(bean!= null){
            status = bean.getStatus2();
            orderno = bean.getOrderno();
            btn_pay.setVisibility(View.GONE);
            ll_cure.setVisibility(View.GONE);
            rl_doctor.setVisibility(View.GONE);
            rl_not_arrive.setVisibility(View.GONE);
            iv_status.setVisibility(View.GONE);
            rl_question.setVisibility(View.GONE);
            rl_dashang.setVisibility(View.GONE);

            if("已接单".equals(status)){
                iv_status.setImageResource(R.drawable.order_yjd);
                iv_status.setVisibility(View.VISIBLE);
            }else if("未支付".equals(status)){
                iv_status.setImageResource(R.drawable.order_dzf);
                iv_status.setVisibility(View.VISIBLE);
            }else if("已支付".equals(status)){
                iv_status.setImageResource(R.drawable.order_yzf);
                iv_status.setVisibility(View.VISIBLE);
            }

            // The cancel action is offered only for unpaid, paid or accepted orders, and only when
            // the logged-in uid matches the uid of the order's user.
            if(("未支付".equals(status) || "已支付".equals(status) ||"已接单".equals(status)) && MyApplication.getApplication().getUid().equals(bean.getUser().getUid())){
                titleBarView.getRightBtn().setText("取消");
                titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ServiceDetailActivity.this, CancelOrderActivity.class);
                        intent.putExtra("orderno", orderno);
                        // Request code 45 is checked in onActivityResult, which closes this screen
                        // whenever the cancel screen returns any data.
                        startActivityForResult(intent, 45);

                    }
                });
            }else {
                titleBarView.hideRightBtn();
            }


            if("未支付".equals(status)){
                btn_pay.setEnabled(true);
                btn_pay.setText("支付");
                btn_pay.setVisibility(View.VISIBLE);
            } else if("已支付".equals(status)){

                // Paid status shows the not-yet-arrived panel with an animated car, plus a
                // disabled button labelled with the status.
                rl_not_arrive.setVisibility(View.VISIBLE);

                btn_pay.setText(status);
                btn_pay.setEnabled(false);
                btn_pay.setVisibility(View.VISIBLE);
                try {
                    // Loads the bundled car resource as an animated GIF and caches the source data
                    // on disk. Any exception is only printed, so the rest of setView still runs.
                    Glide.with(this).load(R.drawable.car).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_car);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if("已接单".equals(status)){
                rl_doctor.setVisibility(View.VISIBLE);
                // An accepted order can already have a suggestion recording; in that case the
                // treatment section is filled and shown early.
                if(!TextUtils.isEmpty(bean.getSuggestvoice())){
                    setCureData();
                    ll_cure.setVisibility(View.VISIBLE);
                }
                // While arrive is 0 the button asks the user to confirm arrival. Tapping it
                // reaches doctorArrive through click when ispaied is non-zero.
                if(bean.getArrive() == 0){
                    btn_pay.setEnabled(true);
                    btn_pay.setVisibility(View.VISIBLE);
                    btn_pay.setText("请确认医生已到达,开始问诊");
                }

            }else if("已完成".equals(status)){
                rl_doctor.setVisibility(View.VISIBLE);
                btn_pay.setText(status);
                btn_pay.setEnabled(false);
                btn_pay.setVisibility(View.VISIBLE);
                ll_cure.setVisibility(View.VISIBLE);
                rl_question.setVisibility(View.VISIBLE);
                // The tip row is shown only when the order's user has a family name or a family
                // phone.
                if(!TextUtils.isEmpty(bean.getUser().getFamilyname())||!TextUtils.isEmpty(bean.getUser().getFamilyphone())){
                    rl_dashang.setVisibility(View.VISIBLE);
                }
            }else if("已取消".equals(status)){
                btn_pay.setText(status);
                btn_pay.setEnabled(false);
                btn_pay.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Reads the doctor from bean; it is called only for accepted or completed orders.
     */
    private void setDoctorData(){
        UserBean doctor = bean.getDoctor();
        tv_name.setText(doctor.getName());
        tv_department.setText("所属科室:"+doctor.getDepartments());
        tv_hospital.setText("所属医院:"+doctor.getHospital());
        tv_position.setText("医生职称:"+doctor.getPosition());
        tv_goodat.setText("擅长:"+doctor.getGoodat());
        tv_phone.setText("电话:"+doctor.getPhone());
        ImageLoader.getInstance().displayImage(doctor.getAvatar(),iv_head, ImageLoadOptions.getInstance().getAvatarOption());
    }

    private void setPatientData(){
        UserBean user = bean.getUser();
        tv_patient_name.setText("姓名："+user.getName());
        tv_patient_sex.setText("性别："+user.getSex());
        // The age comes from the user's birthday through DateUtil.getAge.
        int age = DateUtil.getAge(user.getBirthday());
        tv_patient_age.setText("年龄："+age);
        tv_datetime.setText(user.getDatetime());
        tv_address.setText(user.getAddress());
        // Shows orderno as it stands before setView runs: the value from the Intent on the first
        // fetch, or from the previous setView after that.
        tv_id.setText(orderno);
    }

    private void setCureData(){
        // Recording lengths arrive as strings of seconds; an empty value counts as 0 and
        // handleMills formats it, so "125" is shown as 2'5".
        tv_cure_length.setText(handleMills(TextUtils.isEmpty(bean.getAskvoicelen()) ? 0 : Integer.parseInt(bean.getAskvoicelen())));
        tv_suggest_length.setText(handleMills(TextUtils.isEmpty(bean.getSuggestvoicelen()) ? 0 : Integer.parseInt(bean.getSuggestvoicelen())));
        tv_suggest_text.setText(bean.getSuggest());
        tv_question.setText(bean.getQuestion());
        if(!TextUtils.isEmpty(bean.getDashang())) {

            // A positive tip is shown and the label's drawables are removed. For an empty or zero
            // tip, the label keeps the text and drawables it already has.
            if (new BigDecimal(bean.getDashang()).doubleValue() > 0){
                tv_dashang.setText(bean.getDashang());
                tv_dashang.setCompoundDrawables(null , null , null ,null);
            }
        }
        if(!TextUtils.isEmpty(bean.getQuestion())){
            tv_question.setCompoundDrawables(null , null , null ,null);

        }

        // yingxiang holds a JSON array of ServiceMedia entries, each with a type, a picture URL
        // and, for videos, a url.
        if(!TextUtils.isEmpty(bean.getYingxiang())){
            Gson gson = new Gson();
            List<ServiceMedia> mList = gson.fromJson(bean.getYingxiang(), new TypeToken<List<ServiceMedia>>() {
            }.getType());

            // Old thumbnails are cleared first, because this method runs again on every resume and
            // would otherwise add duplicates.
            ll_images.removeAllViews();
            ArrayList<AnimationRect> mAnimationRects = new ArrayList<>();
            ArrayList<String> mAssetList=new ArrayList<>();
            for(int i = 0 ;i < mList.size();i++){
            final ServiceMedia mediaBean = mList.get(i);
            View imageLayout = LayoutInflater.from(this).inflate(R.layout.item_photo_or_video,null);
            ImageView iv_photo = (ImageView) imageLayout.findViewById(R.id.image);
            ImageView iv_video_tag = (ImageView) imageLayout.findViewById(R.id.iv_video_play);
            ImageLoader.getInstance().displayImage(mediaBean.getPicture(),iv_photo);
            ll_images.addView(imageLayout);
            if(TextUtils.equals(mediaBean.getType(),"video")){
                iv_video_tag.setVisibility(View.VISIBLE);
            }else {
                iv_video_tag.setVisibility(View.GONE);
                // Only picture entries join the gallery lists, each with an AnimationRect built
                // from its thumbnail view; videos only show the play marker.
                AnimationRect animationRect = AnimationRect.buildFromImageView(this, iv_photo);
                mAnimationRects.add(animationRect);
                mAssetList.add(mediaBean.getPicture());
            }

            // Gives the picture's index within mAssetList. For the list [picture, video, picture],
            // the two pictures get 0 and 1; the video captures 0 but never uses it, because a
            // video tap goes to the player.
            final int picturePosition = mAssetList.size() - 1;
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.equals(mediaBean.getType(),"video")){
                        Video video = new Video();
                        video.setPicture(mediaBean.getPicture());
                        video.setVideo(mediaBean.getUrl());
                        VideoPlayActivity.startActivity(ServiceDetailActivity.this, null, video);
                    }else if(TextUtils.equals(mediaBean.getType(),"picture")) {
                        // The lists are captured by reference and the loop fills them completely
                        // before any tap can run, so the gallery gets every picture and opens at
                        // this one.
                        Intent intent = GalleryAnimationActivity.newIntent(ServiceDetailActivity.this, mAssetList, mAnimationRects, picturePosition);
                        startActivity(intent);
                    }
                }
            });
            }
        }

    }
    /**
     * Formats a whole number of seconds. Values under 60 give seconds only, so 45 becomes 45".
     * Larger values give minutes and seconds without padding, so 125 becomes 2'5".
     */
    private String handleMills(int time){
        String text = "";
        if(time < 60){
            text = time+"\"";
        }else {
            text = time/60+"'"+time%60+"\"";
        }
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any data returned from the cancel screen closes this screen.
        if(requestCode == 45 && data != null){
            finish();
        }
        // Nothing is done for a successful payment here, since onResume refetches the order. This
        // branch also keeps the question branch from running for code 998.
        if(requestCode == 998 && resultCode == RESULT_OK){

        }else if(requestCode == REQUEST_CODE_QUESTION && data != null){
            // The chosen question is stored on the local order, so tapping the question row no
            // longer opens the list.
            String question = data.getStringExtra("data");
            if(bean != null) {
                bean.setQuestion(question);
            }
            tv_question.setText(question);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any loading dialog still open is dismissed after the back press is handled.
        if(loadingDialog!= null && loadingDialog.isShowing()){
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open loading dialog, releases the voice player and pauses Glide requests
        // before the activity is destroyed. Glide errors are only printed, so super.onDestroy
        // still runs.
        if(loadingDialog!= null && loadingDialog.isShowing()){
            dismissLoadingDialog();
        }
        if(voicePlayUtil!= null){
            voicePlayUtil.destory();
        }
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected boolean showTitleBar() {
        // Returning true enables the title bar, which initTitleView and setView configure through
        // titleBarView.
        return true;
    }
}
