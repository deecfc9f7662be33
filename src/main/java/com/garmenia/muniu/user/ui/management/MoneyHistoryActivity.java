/*
 * Shows the signed-in user's money history as a paged, pull-to-refresh list loaded from the
 * server. The list `datas` backs the adapter, and `currentPage` chooses which page
 * `getMoneyHistory` asks for. Pulling down resets to page 1 and empties the list, while pulling up
 * moves to the next page and appends to it. Each pull also ends the refresh animation after a
 * fixed one-second delay, whether or not the response has arrived.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.MoneyHistoryAdapter;
import com.garmenia.muniu.user.bean.MoneyHistoryBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细
 */
public class MoneyHistoryActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public PullToRefreshListView plv;
    /**
     * Backing list shared with the adapter, so it is changed in place and then
     * `notifyDataSetChanged()` is called rather than being replaced.
     */
    public List<MoneyHistoryBean> datas;
    private MoneyHistoryAdapter adapter;
    private PreferenceUtils preferenceUtils;
    /**
     * Page number sent as the `page` parameter; starts at 1 and is reset to 1 on every pull-down.
     */
    private int currentPage = 1;
    /**
     * Used only to post the delayed refresh-complete call in `stopRefresh`.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_history);
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the list into its refreshing state each time the screen comes to the front; the
        // refresh listeners below are what clear the list and fetch data.
        plv.setRefreshing();

    }

    @Override
    protected void initView() {
        // The user id read in `getMoneyHistory` comes from this `muniu.config` preference store.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        plv = (PullToRefreshListView) findViewById(R.id.plv);
        datas = new ArrayList<>();
        adapter = new MoneyHistoryAdapter(this, datas);
        plv.setAdapter(adapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("明细");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // The list is cleared before the request is sent, so the screen stays empty until page 1
        // arrives.
        datas.clear();
        adapter.notifyDataSetChanged();
        getMoneyHistory();
        // Called straight after the request is sent, not from its callback, so the spinner hides
        // after one second regardless of how long the request takes.
        stopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads the next page: after two pull-ups from a fresh reload the request carries
        // page=3, and its rows are appended after those already shown.
        currentPage++;
        getMoneyHistory();
        stopRefresh();
    }

    private void stopRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Posts the basic parameters plus `uid` and `page`, then appends every parsed row to `datas`.
     */
    public void getMoneyHistory() {
        String url = "http://203.0.113.10:15055/yiliao" + "/user/amounthistory.action";
        List<Param> params = HttpUtils.getBasicParam(this);
        // Falls back to an empty uid when no `user_id` is stored.
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("page", currentPage + ""));
        BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(MoneyHistoryActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The server signals success with the string "1" in `result`; any other value
                    // is treated as an error carrying `error.msg`.
                    if ("1".equals(object.getString("result"))) {
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        // `data.list` is read as a string and parsed again with Gson, so each
                        // element can be mapped to a `MoneyHistoryBean`.
                        JsonElement element = parser.parse(object.getJSONObject("data").getString("list"));
                        JsonArray array = element.getAsJsonArray();
                        for (JsonElement e : array) {
                            MoneyHistoryBean bean = gson.fromJson(e, MoneyHistoryBean.class);
                            datas.add(bean);
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        JSONObject error = object.getJSONObject("error");
                        ToastUtil.toasts(MoneyHistoryActivity.this, error.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Any missing key or malformed JSON ends here and shows the generic failure
                    // message; rows already added before the exception stay in the list.
                    e.printStackTrace();
                    ToastUtil.toasts(MoneyHistoryActivity.this, "操作失败!");
                }

            }
        });
    }


}
