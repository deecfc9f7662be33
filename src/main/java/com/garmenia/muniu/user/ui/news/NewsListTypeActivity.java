/*
 * Shows one category of news, news or health, chosen by the "type" intent extra, as a
 * pull-to-refresh list without the banner header. NewsListActivity opens it through startActivity,
 * onCreate reads the type before building the title and list, and the same type is sent with every
 * page request. Paging follows the home list: pull-down resets to page 1 and replaces the items,
 * pull-up appends the next page, and stopRefresh ends the animation.
 */
package com.garmenia.muniu.user.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.BaoDianListAdapter;
import com.garmenia.muniu.user.bean.BaoDian;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewsListTypeActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * These values are sent as the server's "type" parameter; TYPE_HEALTH also selects the health
     * title, and any other value gets the news title.
     */
    public static final String TYPE_NEWS = "new";
    public static final String TYPE_HEALTH = "health";

    private LinearLayout ll_empty;
    private PullToRefreshListView listView;
    private TextView tv_empty;
    private PreferenceUtils preferenceUtils;
    private List<BaoDian> list = new ArrayList<>();
    private BaoDianListAdapter adapter;
    private int page = 1;
    private Handler mHandler;
    /**
     * Overwritten in onCreate by the intent extra; a missing extra gives null, which initTitleView
     * treats as news.
     */
    private String type = TYPE_NEWS;


    /**
     * The only entry point shown that sets the "type" extra onCreate reads.
     */
    public static void startActivity(Context context, String type) {
        Intent intent = new Intent(context, NewsListTypeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Created before the first refresh, because stopRefresh posts to it.
        mHandler = new Handler();
        // Read before initTitleView and the first refresh, since both the title and the request
        // depend on it.
        type = getIntent().getStringExtra("type");
        initTitleView();
        initView();
        listView.setRefreshing(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("暂无资讯");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        adapter = new BaoDianListAdapter(this, list);
        listView.setAdapter(adapter);
    }


    @Override
    protected void initTitleView() {
        // Guards against a missing title bar; the title and back button are set only when it
        // exists.
        if (titleBarView != null) {

            if (TYPE_HEALTH.equals(type)) {
                titleBarView.setTitleText("健康专栏");
            } else {
                titleBarView.setTitleText("新闻专栏");
            }
            titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }


    /**
     * Left empty because this screen registers no views for click dispatch.
     */
    @Override
    protected void click(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        addList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        addList();
    }

    /**
     * Same request as the home list, but the type parameter comes from the intent.
     */
    private void addList() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("page", page + ""));
        params.add(new Param("type", type));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/news.action"), params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getApplicationContext(), "连接服务器失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                if (response.getResult() == 1) {
                    JsonObject data = response.getData();
                    JsonArray health = data.get("list").getAsJsonArray();
                    if (health != null && health.size() > 0) {
                        // Page 1 replaces the items; later pages append.
                        if (page == 1) {
                            list.clear();
                        }
                        ll_empty.setVisibility(View.GONE);
                        for (int i = 0; i < health.size(); i++) {
                            BaoDian baoDian = new BaoDian();
                            JsonObject jsonObject = health.get(i).getAsJsonObject();
                            baoDian.setId(jsonObject.get("id").getAsString());
                            baoDian.setTitle(jsonObject.get("title").getAsString());
                            baoDian.setSummary(jsonObject.get("abstract").getAsString());
                            baoDian.setPicture(jsonObject.get("picture").getAsString());
                            baoDian.setCommentcount(jsonObject.get("commentcount").getAsInt());
                            baoDian.setUrl(jsonObject.get("url").getAsString());
                            list.add(baoDian);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves the list unchanged; only an empty first page
                        // shows the empty view.
                        if (page == 1) {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }


                } else {
                    String msg = response.getError().getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.toasts(getApplicationContext(), "获取资料失败！");
                    } else {
                        ToastUtil.toasts(getApplicationContext(), msg);
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopRefresh();
            }
        });
    }


    /**
     * Keeps the refresh indicator up for one extra second before completing it.
     */
    private void stopRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }


    @Override
    protected boolean showTitleBar() {
        return true;
    }


}
