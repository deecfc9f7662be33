/*
 * Shows a fixed list of feedback reasons, read from a string-array resource, as single-choice
 * radio rows, with a free-text box that appears when the last row is selected. The feedback is
 * sent for the order number passed in the launching intent. The adapter's selectedPosition is the
 * one piece of shared state: bindView updates it on taps, and click reads it to pick either the
 * reason text or the typed text. suggest sends that text with the common parameters in an
 * asynchronous GET. When the server reports result 1, the text goes back to the caller under
 * "data" and the screen closes.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.CommonHttpParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class QuestionListActivity extends BaseCommonAcitivty {

    private ListView listView;
    private List<String> pushList;
    private QuestionListAdapter adapter;
    private EditText et_other;
    private Button btn_confirm;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionlist);
        // The order number is read before initView because suggest sends it. When it is empty,
        // initView is skipped, so no adapter or confirm listener is ever set up.
        orderNo = getIntent().getStringExtra("orderNo");
        initTitleView();//初始化 Titlebar
        if (!TextUtils.isEmpty(orderNo)) {
            initView();
        } else {
            showToast("订单号为空");
        }
    }

    /**
     * Uses startActivityForResult so the caller gets the submitted text as the "data" extra in
     * onActivityResult, matched by requestCode.
     */
    public static void startActivity(Activity activity, int requestCode, String orderNo){
        Intent intent=new Intent(activity,QuestionListActivity.class);
        intent.putExtra("orderNo",orderNo);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        et_other = (EditText) findViewById(R.id.et_other);
        if (pushList == null) {
            // Arrays.asList gives a fixed-size list backed by the resource array; it is only read,
            // never resized.
            pushList = Arrays.asList(getResources().getStringArray(R.array.questions));
        }
        adapter = new QuestionListAdapter(this, pushList);
        listView.setAdapter(adapter);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        if (titleBarView != null) {
            titleBarView.setTitleText("问题反馈");
            titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void click(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String suggest;
            // Positions 0 to size-2 are fixed reasons and the last position means "other". With
            // five reasons, positions 0–3 send the reason string, while position 4 reads et_other
            // instead.
            if (adapter.selectedPosition < pushList.size() - 1) {
                suggest = pushList.get(adapter.selectedPosition);
            } else {
                suggest = et_other.getText().toString().trim();
                // The typed text, after trimming, must be at least 10 characters. Anything shorter
                // shows a toast and returns without sending a request.
                if (suggest.length() < 10) {
                    showToast("最少输入10个字");
                    return;
                }
            }
            suggest(suggest);
        }
    }

    private void suggest(final String suggest) {
        List<Param> params = new ArrayList<>();
        // The common parameters come first, then orderno and suggest.
        params.addAll(CommonHttpParams.getParams(this));
        params.add(new Param("orderno", orderNo));
        params.add(new Param("suggest", suggest));
        BcjmHttp.getAsyn("http://203.0.113.10:15055/yiliao/user/servicesuggest.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                try {
                    if (response.getResult() == 1) {
                        showToast("反馈成功");
                        // Reuses the launching intent, so the orderNo extra travels back alongside
                        // "data".
                        Intent intent = getIntent();
                        intent.putExtra("data", suggest);
                        setResult(RESULT_OK, intent);
                        QuestionListActivity.this.finish();
                    } else if (response.getError() != null) {
                        showToast(response.getError().getMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showToast("数据解析错误");
                }
            }
        });
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    private class QuestionListAdapter extends CommonAdapter<String> {

        /**
         * Starts at 0, so the first reason is preselected and the text box stays hidden until the
         * last row is chosen.
         */
        private int selectedPosition = 0;

        public QuestionListAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public void bindView(ViewHolder holder, final int position, String item) {
            TextView tv_content = (TextView) holder.findViewById(R.id.tv_content);
            final RadioButton checkBox = (RadioButton) holder.findViewById(R.id.cb_check);
            tv_content.setText(item);
            // Rows are recycled by the list, so every bind sets the checked state explicitly, both
            // on and off.
            if (selectedPosition == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The box's visibility depends on the selection, not on the row being bound, so every
            // bind applies the same value.
            if (selectedPosition == getDatas().size() - 1) {
                et_other.setVisibility(View.VISIBLE);
            } else {
                et_other.setVisibility(View.GONE);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a RadioButton only ever checks it. This moves the selection, then
                    // rebinds all rows so the previously checked row is cleared.
                    if (checkBox.isChecked()) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_question_listitem;
        }
    }
}
