/*
 * Shows a paged list of recommended users, filtered by a type the caller passes in the intent,
 * with pull-down to reload and pull-up to load the next page. Callers must start it through
 * startAcvity with a non-empty type, because views are only created in that case. Every onResume
 * calls setRefreshing, which runs the pull-down path: it resets to page 1, clears the shared datas
 * list and calls getList. getList posts uid, page and type, then appends the parsed UserBean items
 * to datas, which the adapter displays. The refresh indicator is closed by a fixed one-second
 * delay rather than by the response.
 */
package com.garmenia.muniu.user.ui.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.RecommendListAdapter;
import com.garmenia.muniu.user.bean.UserBean;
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
 * 推荐人员列表
 */
public class RecommendListActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * These three values are sent as the "type" parameter and also choose the title.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_EFFECTIVE = "effective";
    public static final String TYPE_UNEFFECTIVE = "uneffective";

    /**
     * The adapter holds this same list, so it is only cleared and appended in place, never
     * replaced.
     */
    public List<UserBean> datas;

    public PullToRefreshListView plv;

    private RecommendListAdapter adapter;

    private PreferenceUtils preferenceUtils;

    /**
     * Pages are 1-based. After the first load on page 1, a pull-up requests page 2, and so on.
     */
    private int currentPage = 1;

    private Handler mHandler = new Handler();

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_history);
        type = getIntent().getStringExtra("type");
        if(!TextUtils.isEmpty(type)) {
            initView();
            initTitleView();
        }
    }
    public static void startAcvity(Context context, String type){
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Triggers onPullDownToRefresh, so the list is reloaded from page 1 every time the
        // activity comes back to the foreground.
        plv.setRefreshing();
    }

    @Override
    protected void initView() {
        // getList reads the user_id for the request from this preferences file.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        plv = (PullToRefreshListView) findViewById(R.id.plv);
        datas = new ArrayList<>();
        adapter = new RecommendListAdapter(this, datas);
        plv.setAdapter(adapter);
        // BOTH enables the pull-down and pull-up callbacks below.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
    }

    @Override
    protected void initTitleView() {
        if(TYPE_ALL.equals(type)){
            titleBarView.setTitleText("历史总推荐人数");
        }else if(TYPE_EFFECTIVE.equals(type)){
            titleBarView.setTitleText("可提现推荐人数");
        }else{
            // Any type other than the two above, including uneffective, gets this title.
            titleBarView.setTitleText("不合格推荐人数");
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

    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        // The list is emptied before the request so a reload does not duplicate rows, and the
        // adapter is notified at once so the view clears.
        datas.clear();
        adapter.notifyDataSetChanged();
        getList();
        // Scheduled right after the request is sent, independent of when or whether it answers.
        stopRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter advances before the request, and the response never changes it.
        currentPage++;
        getList();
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

    public void getList() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("page", currentPage + ""));
        params.add(new Param("type", type));
        // The response arrives as a raw string and is parsed by hand below.
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/setting/recommendlist.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(RecommendListActivity.this, "操作失败！");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String res = jo.getString("result");
                    if ("1".equals(res)) {
                        JSONObject jsonObject = jo.getJSONObject("data");
                        // data.list is read as a string, then re-parsed into an array. Each
                        // element becomes a UserBean appended at the end, so pages pile up in
                        // request order.
                        String jsonStr = jsonObject.getString("list");
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JsonArray js = parser.parse(jsonStr).getAsJsonArray();
                        for (JsonElement je : js) {
                            UserBean bean = gson.fromJson(je, UserBean.class);
                            datas.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Any result other than "1" expects an error object with msg. If either is
                        // absent, a JSONException is thrown and the generic failure toast is
                        // shown.
                        JSONObject js = jo.getJSONObject("error");
                        ToastUtil.toasts(RecommendListActivity.this, js.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(RecommendListActivity.this, "操作失败!");
                }
            }
        });
    }
}
