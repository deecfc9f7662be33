/*
 * Lists the user's linked family members and lets them add, delete or pick one; its behaviour
 * depends on whether it was opened from registration (from == FROM_REGISTER). getDatas runs on
 * every onResume and after each successful delete; it parses the raw JSON string and refills
 * datas, which the RelationshipsAdapter shares. When not opened from registration and the
 * "advance" extra is true, a tap returns that RelativesBean. When opened from registration, going
 * back returns the comma-joined names of all members. A long press opens a confirm dialog that
 * leads to deleteFamily.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.RelationshipsAdapter;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RelativesActivity extends BaseCommonAcitivty implements AdapterView.OnItemLongClickListener {
    private ListView lv_relatives;
    private TextView tv_add_relationship;
    private RelationshipsAdapter adapter;
    private List<RelativesBean> datas;
    private Dialog dialog;
    private PreferenceUtils preferenceUtils;
    public static final int FROM_REGISTER = 1;
    /**
     * Defaults to 0 when the extra is absent, so only an explicit FROM_REGISTER (1) turns on
     * registration behaviour.
     */
    private int from;
    /**
     * Enables returning a tapped member as the result. startActivityResult never sets it, so
     * callers using that helper get no tap selection.
     */
    private boolean advance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relatives);
        // Read before initView because the adapter constructor receives it.
        from = getIntent().getIntExtra("from", 0);
        initView();
        initTitleView();
         // Read after initView, which is fine because the tap listener only reads it when a click
         // happens later.
         advance = getIntent().getBooleanExtra("advance", false);
    }

    /**
     * Always uses request code 99, and the caller's onActivityResult must match that code.
     */
    public static void startActivityResult(Activity context, int from) {
        Intent intent = new Intent(context, RelativesActivity.class);
        intent.putExtra("from", from);
        context.startActivityForResult(intent, 99);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDatas();
    }

    @Override
    protected void initView() {
        datas = new ArrayList<>();
        lv_relatives = (ListView) findViewById(R.id.lv_relatives);
        tv_add_relationship = (TextView) findViewById(R.id.tv_add_relationship);
        adapter = new RelationshipsAdapter(this, datas, from);
        lv_relatives.setAdapter(adapter);
        lv_relatives.setOnItemLongClickListener(this);
        lv_relatives.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row selects it only outside registration mode and only when the
                // advance extra is set; otherwise taps are ignored.
                if (from != FROM_REGISTER && advance) {
                    // A plain ListView with no header, so position indexes datas directly.
                    RelativesBean bean = datas.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

        });
        // This activity is the listener; click handles the tv_add_relationship case.
        tv_add_relationship.setOnClickListener(this);
        // Set during onCreate, before onResume runs getDatas, which reads "user_id" from it.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("亲人关联");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.tv_add_relationship:
                // Registration mode opens a separate add screen; every other mode opens
                // AddRelationshipActivity.
                if (from != FROM_REGISTER) {
                    startActivity(new Intent(this, AddRelationshipActivity.class));
                } else {
                    startActivity(new Intent(this, AddRelationshipForRegistActivity.class));
                }
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // In registration mode with at least one member, returns names joined by commas with no
        // trailing comma; for example, members named A and B give "A,B". With no members, no
        // result is set before the screen closes.
        if (from == FROM_REGISTER && datas != null && datas.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < datas.size(); i++) {
                buffer.append(datas.get(i).getName());
                if (i < datas.size() - 1) {
                    buffer.append(",");
                }
            }
            Intent i = new Intent();
            i.putExtra("result", buffer.toString());
            setResult(RESULT_OK, i);
        }
        // Called last so setResult is in place before the activity finishes.
        super.onBackPressed();
    }

    private void getDatas() {

        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        // Takes the raw response string and parses it here with org.json instead of a typed
        // ResultBean.
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/familymembers.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(RelativesActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    // org.json getString turns a numeric 1 into "1", so the check passes whether
                    // the server sends the result as a string or a number.
                    if ("1".equals(obj.getString("result"))) {
                        JSONObject data = obj.getJSONObject("data");
                        // getString returns the array's JSON text, which Gson then parses again
                        // into elements.
                        String relatives = data.getString("list");
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse(relatives).getAsJsonArray();
                        // Cleared only after the envelope has parsed, so a malformed response
                        // leaves the previous rows showing.
                        datas.clear();
                        for (JsonElement ja : array) {
                            RelativesBean bean = gson.fromJson(ja, RelativesBean.class);
                            datas.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        JSONObject jo = obj.getJSONObject("error");
                        ToastUtil.toasts(RelativesActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(RelativesActivity.this, "操作失败!");
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        View view_dialog_delete_family = getLayoutInflater().inflate(R.layout.dialog_delete_family, null);
        TextView tv_sure = (TextView) view_dialog_delete_family.findViewById(R.id.tv_sure);
        TextView tv_cancel = (TextView) view_dialog_delete_family.findViewById(R.id.tv_cancel);
        // The id is captured when the row is pressed, so confirming deletes that member even if
        // datas is refilled while the dialog is open.
        final String familyId = datas.get(position).getId();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteFamily(familyId);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Stored in the field so the button listeners above can dismiss it. It is assigned before
        // show, so it exists before any button can be tapped.
        dialog = DialogUtil.getCenterDialog(RelativesActivity.this, view_dialog_delete_family, true);
        dialog.show();
        return true;
    }

    /**
     * Deletes by member id. On success it reloads the list through getDatas instead of removing
     * the row locally.
     */
    protected void deleteFamily(String id) {

        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("id", id));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/deletefamilymember.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(RelativesActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                Log.e("Lee", response.toString());
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("1".equals(obj.getString("result"))) {
                        ToastUtil.toasts(RelativesActivity.this, "操作成功!");
                        getDatas();
                    } else {
                        JSONObject jo = obj.getJSONObject("error");
                        ToastUtil.toasts(RelativesActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(RelativesActivity.this, "操作失败!");
                }
            }
        });
    }
}
