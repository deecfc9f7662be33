/*
 * Books an advance home visit for a family member: the user picks a time, a patient, a symptom
 * description (text or a voice recording) and an address, then submits. The selections live in
 * fields filled by onActivityResult and by the HouseAddress EventBus handler. Submission runs in a
 * fixed order: the confirm button starts isComplete, a server check of the user's profile. That is
 * followed by time conversion and checkParam, an optional ID-card prompt, then checkSend. From
 * there uploadVoice feeds sendOrder when a recording exists, and sendOrder opens payment and
 * resets everything through clearAllIput. The EventBus registration made in initView is released
 * in onDestroy.
 */
package com.garmenia.muniu.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.normelor.base.util.upload.OnUploadListener;
import com.normelor.base.util.upload.UploadTools;
import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.base.BaseCommonFragment;
import com.garmenia.muniu.user.ui.calldoctor.DescribeSymptomActivity;
import com.garmenia.muniu.user.ui.login.FillInfoSimpleActivity;
import com.garmenia.muniu.user.ui.management.PayOrderDialogActivity;
import com.garmenia.muniu.user.ui.management.RelationShipAddressListActivity;
import com.garmenia.muniu.user.ui.management.RelativesActivity;
import com.garmenia.muniu.user.ui.management.UploadIdCardActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.utils.VoicePlayUtil;
import com.garmenia.muniu.user.views.TimeSelector;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRelativeFragment extends BaseCommonFragment {
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which picker
     * returned; the three values must stay distinct.
     */
    private static final int CODE_ADDRESS = 0x61;
    private static final int CODE_SYMPTOM = 0x62;
    private static final int CODE_PATIENT = 0x63;
    private LinearLayout ll_time;
    private LinearLayout ll_patient;
    private LinearLayout ll_symptom;
    private LinearLayout ll_address;
    private LinearLayout ll_voice;
    private TextView tv_time;
    private TextView tv_patient;
    private TextView tv_symptom;
    private TextView tv_address;
    private TextView tv_play_cure_voice;
    private TextView tv_voice_length;
    private Button btn_confirm;

    /**
     * Selected patient. It is null until the relatives picker returns one and is reset after a
     * successful order; address picking, confirming and the memberid sent by sendOrder all depend
     * on it.
     */
    private RelativesBean bean;
    /**
     * Symptom text, recording path and recording length, filled from DescribeSymptomActivity's
     * result and passed back to it when it is reopened.
     */
    private String text;
    /**
     * Holds the "yyyy-MM-dd HH:mm" string from the time selector until isComplete replaces it with
     * epoch seconds just before validation.
     */
    private String datetime;
    private String filePath;
    private int voiceLen;
    /**
     * address holds city, county and street joined together, while house holds the house number;
     * sendOrder concatenates the two.
     */
    private String address;
    private String house;
    private String lon;
    private String lat;
    private PreferenceUtils preferenceUtils;

    private TimeSelector selector;
    private VoicePlayUtil voicePlayUtil;
    /**
     * Set only by checkFree; confirm reads it to decide whether the user must accept a paid call
     * first.
     */
    private boolean isFree = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_relative;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        voicePlayUtil = VoicePlayUtil.getInstance(getActivity());
        // The stored "user_id" from this preference file is sent as uid with every request made
        // here.
        preferenceUtils = PreferenceUtils.getInstance(getActivity(), "muniu.config");
        tv_time = (TextView) baseView.findViewById(R.id.tv_time);
        tv_patient = (TextView) baseView.findViewById(R.id.tv_patient);
        tv_symptom = (TextView) baseView.findViewById(R.id.tv_symptom);
        tv_address = (TextView) baseView.findViewById(R.id.tv_address);
        ll_time = (LinearLayout) baseView.findViewById(R.id.ll_time);
        ll_patient = (LinearLayout) baseView.findViewById(R.id.ll_patient);
        ll_symptom = (LinearLayout) baseView.findViewById(R.id.ll_symptom);
        ll_address = (LinearLayout) baseView.findViewById(R.id.ll_address);
        btn_confirm = (Button) baseView.findViewById(R.id.btn_confirm);
        ll_voice = (LinearLayout) baseView.findViewById(R.id.ll_voice);
        tv_play_cure_voice = (TextView) baseView.findViewById(R.id.tv_play_cure_voice);
        tv_voice_length = (TextView) baseView.findViewById(R.id.tv_voice_length);

        ll_time.setOnClickListener(this);
        ll_patient.setOnClickListener(this);
        ll_symptom.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_play_cure_voice.setOnClickListener(this);
        // Needed so eventMsgHouseAddress receives posted HouseAddress objects; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
        case R.id.ll_time:
            // The selector is bounded from the current minute to seven days ahead, both in
            // "yyyy-MM-dd HH:mm", the same pattern transTime later parses.
            selector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    datetime = time;
                    tv_time.setText(time);
                }
            }, getStringDate(), getStringDate(getAddDayDate(7)));
            selector.show();
            break;
        case R.id.ll_symptom:
            // Current symptom values are passed so the editor can show them again; its result is
            // handled in the CODE_SYMPTOM branch.
            Intent i = new Intent(getActivity(), DescribeSymptomActivity.class);
            i.putExtra("text", text);
            i.putExtra("filePath", filePath);
            i.putExtra("voiceLen", voiceLen);
            startActivityForResult(i, CODE_SYMPTOM);
            break;
        case R.id.ll_patient:
            Intent patientii = new Intent(getActivity(), RelativesActivity.class);
            patientii.putExtra("advance", true);
            startActivityForResult(patientii, CODE_PATIENT);
            break;
        case R.id.ll_address:
            // The address list is looked up by the patient's id, so a patient must be chosen
            // first.
            if (bean != null) {
                Intent ii = new Intent(context, RelationShipAddressListActivity.class);
                ii.putExtra("familyid", bean.getId());
                ii.putExtra("fromEdit", false);
                startActivityForResult(ii, CODE_ADDRESS);
            } else {
                ToastUtil.toastL(getActivity(), "请先选择就诊人");
            }
            break;
        case R.id.btn_confirm:
            if (bean != null) {
                // Only the server profile check starts here; the remaining validation runs after
                // its response arrives.
                isComplete();
            } else {
                ToastUtil.toastL(getActivity(), "请选择就诊人");
            }
            break;
        case R.id.tv_play_cure_voice:
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.toasts(getActivity(), "没有问诊录音");
            } else {
                voicePlayUtil.start(tv_play_cure_voice, filePath);
            }
            break;
        }
    }

    /**
     * For a paid call a confirm dialog must be accepted before uploading the recording; choosing
     * "no" does nothing. A free call uploads at once.
     */
    private void confirm(){
        if (!isFree) {
            DialogUtil.showConfirmDialog(getActivity(), "提示", "此次呼叫为付费呼叫,是否继续?", "是", "否", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadVoice();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            uploadVoice();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress ha) {
        if (bean != null) {
            this.address = ha.getCity() + ha.getCounty() + ha.getAddress();
            this.house = ha.getHousenumber();
            this.lat = ha.getLat();
            this.lon = ha.getLon();
            tv_address.setText(ha.getAddress() + "\n" + ha.getHousenumber());
        }
    }

    private void isComplete() {
        // Posts the uid to ask whether the user's profile is complete; data.iscomplete equal to 1
        // continues the booking, any other value opens the fill-in-info dialog.
        List<Param> list = HttpUtils.getBasicParam(getActivity());
        list.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/iscomplete.action", list, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> bean) {
                try {
                    if (bean.getResult() == 1) {
                        int iscomplete = bean.getData().get("iscomplete").getAsInt();
                        if (iscomplete == 1) {
                            // The time is read back from the label, not the field. transTime then
                            // turns it into epoch seconds, or into "" when it cannot be parsed,
                            // which checkParam then rejects.
                            datetime = tv_time.getText().toString().trim();
                            if (TextUtils.isEmpty(datetime)) {
                                ToastUtil.toasts(getActivity(), "请选择就诊时间");
                                return;
                            } else {
                                datetime = transTime(datetime);
                            }
                            //信息完整
                            if (checkParam()) {
                                UserBean userBean = MyApplication.getApplication().getUserBean();
                                // Users whose isreal is 0 are offered an ID-card upload. Choosing
                                // upload opens that screen without sending; choosing "next time"
                                // continues to checkSend.
                                if (userBean != null && userBean.getIsreal() == 0) {
                                    DialogUtil.showConfirmDialog(getActivity(), "提示", "你还未上传身份证,是否现在上传?", "上传", "下次上传", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(getActivity(), UploadIdCardActivity.class));
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkSend();
                                        }
                                    });
                                } else {
                                    checkSend();
                                }
                            }
                        } else {
                            DialogUtil.showFillInfoDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FillInfoSimpleActivity.startActivity(getActivity(), false);
                                }
                            });
                        }
                    } else {
                        // A result other than 1 shows the server's error message. Any exception,
                        // such as a missing iscomplete field, shows a generic failure toast.
                        String msg = bean.getError().getMsg();
                        ToastUtil.toasts(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "操作失败!");
                }
            }
        });
    }

    /**
     * A recording wins when its file exists and voiceLen is above 0; otherwise the text alone is
     * sent. For example, a path to a deleted file plus non-empty text sends a text-only order.
     * With neither, the user is asked for a description.
     */
    private void checkSend() {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && voiceLen > 0) {
                uploadVoice();
            } else {
                if (!TextUtils.isEmpty(text)) {
                    sendOrder(null);
                } else {
                    ToastUtil.toasts(getActivity(), "请输入症状描述");
                }
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                sendOrder(null);
            } else {
                ToastUtil.toasts(getActivity(), "请输入症状描述");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the data Intent is checked, so a picker that returns no data leaves all state
        // unchanged.
        if (data != null) {
            switch (requestCode) {
            case CODE_PATIENT:
                bean = (RelativesBean) data.getSerializableExtra("bean");
                if (bean != null) {
                    // With province and county both present the stored address is city plus county
                    // plus street; otherwise it is the street alone.
                    if(!TextUtils.isEmpty(bean.getProvince()) && !TextUtils.isEmpty(bean.getCounty())) {
                        address = bean.getCity()+bean.getCounty()+bean.getAddress();
                    } else {
                        address = bean.getAddress();
                    }
                    // Picking a patient also adopts that patient's saved location, so a later
                    // address pick or HouseAddress event overrides it.
                    house = bean.getHousenumber();
                    lon = bean.getLon();
                    lat = bean.getLat();
                    tv_patient.setText(bean.getName());
                    tv_address.setText(bean.getAddress() + "\n" + bean.getHousenumber());
                }
                break;
            case CODE_SYMPTOM:
                text = data.getStringExtra("text");
                voiceLen = data.getIntExtra("voiceLen", 0);
                filePath = data.getStringExtra("filePath");
                File file = new File(filePath);
                // The voice row is shown only for an existing file with a positive length, which
                // matches the condition checkSend uses to choose uploading.
                if (file.exists() && voiceLen > 0) {
                    ll_voice.setVisibility(View.VISIBLE);
                } else {
                    ll_voice.setVisibility(View.GONE);
                }
                tv_symptom.setText(text);
                // The symptom label is hidden when the returned text is empty, for example when
                // only a recording was made.
                if (TextUtils.isEmpty(text)) {
                    tv_symptom.setVisibility(View.GONE);
                } else {
                    tv_symptom.setVisibility(View.VISIBLE);
                }
                break;
            case CODE_ADDRESS:
                HouseAddress houseAddress = (HouseAddress) data.getSerializableExtra("houseAddress");
                // Uses the same city + county + street format as eventMsgHouseAddress, so both
                // address sources produce identical order data.
                address = houseAddress.getCity()+houseAddress.getCounty()+houseAddress.getAddress();
                house = houseAddress.getHousenumber();
                lat = houseAddress.getLat();
                lon = houseAddress.getLon();
                tv_address.setText(houseAddress.getAddress() + "\n" + houseAddress.getHousenumber());
                break;
            }
        }
    }

    /**
     * Formats the current time to minute precision; it serves as the earliest time the selector
     * allows.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Same pattern as getStringDate(), applied to a given date; used for the selector's upper
     * bound.
     */
    public static String getStringDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        Log.e("Lee", dateString);
        return dateString;
    }

    /**
     * Adds days through DAY_OF_YEAR, which rolls into the next month or year as needed and keeps
     * the current time of day.
     */
    public static Date getAddDayDate(int count) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, count);
        Date date = c.getTime();
        return date;
    }

    /**
     * Posts the uid and reads data.free: 1 labels the button as a free call and sets isFree; 2 or
     * any other value gives the plain label and clears it.
     */
    private void checkFree() {
        List<Param> list = HttpUtils.getBasicParam(getActivity());
        list.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/freeorder.action", list, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> bean) {
                try {
                    if (bean.getResult() == 1) {
                        int isFree = bean.getData().get("free").getAsInt();
                        if (isFree == 1) {
                            btn_confirm.setText("免费呼叫");
                            CallRelativeFragment.this.isFree = true;
                        } else if (isFree == 2) {
                            btn_confirm.setText("呼叫");
                            CallRelativeFragment.this.isFree = false;
                        } else {
                            btn_confirm.setText("呼叫");
                            CallRelativeFragment.this.isFree = false;
                        }

                    } else {
                        // A failed result shows the server's message, and any parse exception
                        // shows a generic failure toast; isFree then keeps its previous value.
                        String msg = bean.getError().getMsg();
                        ToastUtil.toasts(getActivity(), msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "操作失败!");
                }
            }
        });
    }

    private void uploadVoice() {
        Map<String, String> args = new HashMap<>(); // 额外的参数
        // The upload's filename argument is the last path segment, for example "/x/y/rec.amr"
        // gives "rec.amr".
        args.put("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
        UploadTools.getInstance().uploadFile(new File(filePath), "http://203.0.113.10:8080/MediaServer/service/FileService", args, "file", new OnUploadListener() {
            @Override
            public void onUploadProcess(int uploadSize) {
                Log.d(TAG, "onUploadProcess==" + uploadSize);
            }

            @Override
            public void onUploadDone(final int responseCode, final String message, String response) {
                Log.e(TAG, "onUploadDone==" + response + message);
                // Each callback that touches the UI first checks getActivity(), so nothing runs
                // once the fragment is detached. UI work is then posted with runOnUiThread.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // responseCode 1 means success, and the returned message is passed to
                        // sendOrder as the voice value. Any other code shows the message and
                        // closes the loading dialog that initUpload opened.
                        if (responseCode == 1) {
                            sendOrder(message);
                        } else {
                            ToastUtil.toasts(getActivity(), message);
                            dismissLoadingDialog();
                        }
                    }
                });
            }

            @Override
            public void onUploadCancel(Object tag) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void initUpload(int fileSize) {
                Log.d(TAG, "fileSize==" + fileSize);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog opened here is closed by sendOrder's onFinish, by a
                        // failed upload or by a cancel.
                        showLoadingDialog();
                    }
                });
            }
        });
    }

    //提交预约
    private void sendOrder(String voiceStr) {
        List<Param> list = HttpUtils.getBasicParam(getActivity());
        list.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        list.add(new Param("lon", lon+""));
        list.add(new Param("lat", lat+""));
        // voice and voicelen are sent only when an uploaded recording reference exists; text-only
        // orders call this with null.
        if (!TextUtils.isEmpty(voiceStr)) {
            list.add(new Param("voice", voiceStr));
            list.add(new Param("voicelen", voiceLen+""));
        }
        // datetime here is already the epoch-seconds string set in isComplete, and address is sent
        // with the house number appended.
        list.add(new Param("datetime", datetime));
        list.add(new Param("desc", text));
        list.add(new Param("memberid", bean.getId()));
        list.add(new Param("address", address+house));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/advancedreserve.action", list, new ResultCallback<String>() {
            @Override
            public void onFinish() {
                // Closes the loading dialog whatever the outcome, including the one opened during
                // a voice upload.
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // When result is "1", data.orderno opens the payment screen and all inputs are
                    // cleared. Any other result shows the server's error message in a dialog
                    // without a cancel button, and parse failures show a toast.
                    if ("1".equals(jsonObject.getString("result"))) {
                        JSONObject dett = jsonObject.getJSONObject("data");
                        String orderno = dett.getString("orderno");
                        PayOrderDialogActivity.startActivity(getActivity(), orderno,false);
                        clearAllIput();
                    } else {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        DialogUtil.showConfirmDialogWithoutCancel(getActivity(), errorObject.getString("msg"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "数据解析错误!");
                }
            }
        });
    }

    /**
     * Resets every booking field and label so the next order starts empty; the symptom label is
     * made visible again, and isFree is left as it was.
     */
    private void clearAllIput() {
        bean = null;
        text = "";
        datetime = "";
        filePath = "";
        voiceLen = 0;
        address = "";
        house = "";
        lon = "";
        lat = "";
        tv_address.setText("");
        tv_patient.setText("");
        tv_symptom.setText("");
        tv_time.setText("");
        ll_voice.setVisibility(View.GONE);
        tv_symptom.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: patient, symptom, time,
     * address, then the patient's identity verification. true is returned only when all pass.
     */
    private boolean checkParam() {
        if (bean == null) {
            ToastUtil.toasts(getActivity(), "请选择就诊人!");
            return false;
        } else if (TextUtils.isEmpty(text) && (voiceLen == 0 || TextUtils.isEmpty(filePath))) {
            ToastUtil.toasts(getActivity(), "请完善症状描述!");
            return false;
        } else if (TextUtils.isEmpty(datetime)) {
            ToastUtil.toasts(getActivity(), "请选择服务时间!");
            return false;
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.toasts(getActivity(), "请设置服务地点!");
            return false;
        } else if (bean.getCidisreal() == 0) {
            DialogUtil.showConfirmDialog(getActivity(), "就诊人还未进行身份认真!", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return false;
        }
        return true;
    }

    private String transTime(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try {
            // Parses in the device's default time zone and drops milliseconds, so 1700000000123 ms
            // becomes "1700000000".
            long date = sdr.parse(time).getTime();
            return date / 1000 + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure; the empty result makes checkParam report a missing
        // service time.
        return "";
    }

    private void getDefaultRelative() {
        // Fetches the user's family members and selects the one marked as default as the patient,
        // filling only the name label and not the address fields.
        List<Param> list = HttpUtils.getBasicParam(getActivity());
        list.add(new Param("uid", preferenceUtils.getString("user_id", "")));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/familymembers.action", list, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getActivity(), "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if ("1".equals(jsonObject.getString("result"))) {
                        JSONObject detail = jsonObject.getJSONObject("data");
                        String array = detail.getString("list");
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        // data.list is read as a string and then parsed by Gson into an array,
                        // with each element mapped to a RelativesBean.
                        JsonArray list = parser.parse(array).getAsJsonArray();
                        Gson gson = new Gson();
                        for (JsonElement jsonElement : list) {//遍历array
                            RelativesBean patient = gson.fromJson(jsonElement, RelativesBean.class);
                            //设置默认值
                            if (patient.getIsdefault() == 1) {
                                bean = patient;
                                tv_patient.setText(bean.getName());
                                break;
                            }
                        }
                    } else {
                        JSONObject errorObject = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(getActivity(), errorObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getActivity(), "操作失败!");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering HouseAddress events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
