/*
 * Fetches the promoted items from the server once, at creation, and shows their titles in a list.
 * Tapping an item with a non-empty url opens it in the news detail screen. Two lists stay aligned:
 * actives holds the parsed Advertise objects and the adapter holds their titles, appended in the
 * same order, so one position indexes both.
 */
package com.garmenia.muniu.user.ui.active;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.Advertise;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.news.NewsDetailWebActivity;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 活动：平台的推广活动（资讯广告位的内容），点开看详情
 */
public class ActiveActivity extends BaseCommonAcitivty {
    /**
     * Every add here is paired with an adapter.add of the same item's title, so adapter position n
     * maps to actives.get(n).
     */
    private final List<Advertise> actives = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        initTitleView();
        // initView has to run before getActives, because the response handler writes into the
        // adapter created there.
        initView();
        getActives();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("活动");
    }

    @Override
    protected void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        // Starts empty and is filled only by the response handler in getActives.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = actives.get(position).getUrl();
                // Items without a link still appear in the list but do nothing when tapped.
                if (!TextUtils.isEmpty(url)) {
                    NewsDetailWebActivity.startActivity(ActiveActivity.this, url, 4);
                }
            }
        });
    }

    private void getActives() {
        List<Param> params = HttpUtils.getBasicParam(this);
        // The user id comes from the muniu.config preferences; an empty string is sent when none
        // is stored.
        params.add(new Param("uid", PreferenceUtils.getInstance(this, "muniu.config").getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/newsadvertise.action", params,
                new ResultCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed connection only shows a toast. Nothing is retried and the list
                        // stays empty.
                        ToastUtil.toasts(getApplicationContext(), "连接服务器失败！");
                    }

                    @Override
                    public void onResponse(ResultBean<JsonObject> response) {
                        // Any result other than 1 shows the server's message and leaves the list
                        // empty.
                        if (response.getResult() != 1) {
                            ToastUtil.toasts(getApplicationContext(), response.getError().getMsg());
                            return;
                        }
                        Gson gson = new Gson();
                        // Expects data to hold a list array. Each element is parsed into an
                        // Advertise, kept in actives, and its title is added to the adapter, which
                        // refreshes the ListView.
                        for (JsonElement element : response.getData().getAsJsonArray("list")) {
                            Advertise active = gson.fromJson(element, Advertise.class);
                            actives.add(active);
                            adapter.add(active.getTitle());
                        }
                    }
                });
    }

    @Override
    protected void click(View v) {
    }
}
