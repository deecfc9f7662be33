/*
 * Paged list of the user's withdrawal records. Pull-down reloads from page 1 and pull-up asks for
 * the next page. Each request posts the basic params plus uid and page to the withdraw-history
 * endpoint. Entries in the response's data "list" array are parsed into WithdrawHistoryBean
 * objects and added to the datas list that the adapter displays. Page 1 replaces the list and
 * later pages append to it. onFinish ends the list widget's refreshing state.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.WithdrawHistoryAdapter;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.WithdrawHistoryBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 提现记录
 */
public class WithdrawHistoryActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView plv;
    /**
     * Handed to the adapter by reference, so rows added or cleared here appear once
     * notifyDataSetChanged runs.
     */
    private final List<WithdrawHistoryBean> datas = new ArrayList<>();
    private WithdrawHistoryAdapter adapter;
    /**
     * 1-based page number sent as the page param. Pull-down resets it and pull-up advances it
     * before the request is sent.
     */
    private int currentPage = 1;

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
        // Runs on every resume, including the first one after onCreate, so the list starts
        // refreshing whenever the screen is shown.
        plv.setRefreshing();
    }

    @Override
    protected void initView() {
        plv = (PullToRefreshListView) findViewById(R.id.plv);
        adapter = new WithdrawHistoryAdapter(this, datas);
        plv.setAdapter(adapter);
        // BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page).
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("提现记录");
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void click(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        getWithdrawHistory();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage++;
        getWithdrawHistory();
    }

    private void getWithdrawHistory() {
        List<Param> params = HttpUtils.getBasicParam(this);
        // user_id is read from the "muniu.config" preferences, and an empty string is sent when
        // none is stored.
        params.add(new Param("uid", PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "")));
        params.add(new Param("page", currentPage + ""));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/withdrawhistory.action", params,
                new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.toasts(WithdrawHistoryActivity.this, "操作失败！");
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        // Any result other than 1 is treated as an error: its message is shown as
                        // a toast and the list is left unchanged.
                        if (response.getResult() != 1) {
                            ToastUtil.toasts(WithdrawHistoryActivity.this, response.getError().getMsg());
                            return;
                        }
                        // Because the list is cleared only here, page 1 replaces it while page 2
                        // onward append. For example, after pages 1 and 2 with 10 rows each, datas
                        // holds 20 rows.
                        if (currentPage == 1) {
                            datas.clear();
                        }
                        Gson gson = new Gson();
                        for (JsonElement e : response.getData().getAsJsonArray("list")) {
                            datas.add(gson.fromJson(e, WithdrawHistoryBean.class));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        plv.onRefreshComplete();
                    }
                });
    }
}
