/*
 * Shows the home news screen: a pull-to-refresh article list whose header holds an auto-rotating
 * ad banner and two buttons that open the category screens. onCreate builds the header, wires the
 * list, requests the ads once and starts a refresh that loads page 1 through the pull-down
 * callback. getAds parses the ads into mBanners and hands them to initBanner, which installs the
 * pager adapter and starts a 4-second rotation runnable on mHandler; touches on the pager pause
 * and resume that runnable through the isSlide flag. Article pages are appended to, or replace,
 * the shared list behind adapter, and each request's onFinish schedules stopRefresh.
 */
package com.garmenia.muniu.user.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.AdViewPageAdapter;
import com.garmenia.muniu.user.adapter.BaoDianListAdapter;
import com.garmenia.muniu.user.bean.Advertise;
import com.garmenia.muniu.user.bean.BaoDian;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.views.looppager.CirclePageIndicator;
import com.garmenia.muniu.user.views.looppager.LoopViewPager;
import com.garmenia.muniu.user.views.looppager.SpeedScroller;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewsListActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private LoopViewPager mBannerPager;
    private AdViewPageAdapter imageAdapter;
    private CirclePageIndicator mIndicator;
    private List<Advertise> mBanners = new ArrayList<>();
    /**
     * True while a finger is on the banner; the rotation runnable checks it and skips advancing,
     * and it is volatile because it is shared between the touch callback and the runnable.
     */
    private volatile boolean isSlide = false;
    /**
     * Main-thread handler that drives both the banner rotation loop and the delayed end of the
     * refresh animation.
     */
    private Handler mHandler = new Handler();
    private LinearLayout ll_empty;
    private PullToRefreshListView listView;
    private TextView tv_empty;
    private PreferenceUtils preferenceUtils;
    /**
     * Backing list handed to adapter in initView; it is only cleared and appended in place, so
     * notifyDataSetChanged is enough to show new items.
     */
    private List<BaoDian> list = new ArrayList<>();
    private BaoDianListAdapter adapter;
    /**
     * One-based page number sent to the server: reset to 1 on pull-down and incremented before
     * each pull-up request.
     */
    private int page = 1;
    private View headerView;
    private Button btn_news;
    private Button btn_health;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        initTitleView();
        initView();
        // Ads and articles are independent requests; the banner fills in whenever its response
        // arrives.
        getAds();
        // Shows the refresh state, which starts the first load of page 1.
        listView.setRefreshing(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the banner loop, which otherwise reposts itself every 4 seconds and would keep
        // touching the pager after the activity is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The header must exist before addHeaderView below.
        initHeaderView();
        // Must be set before getAds and addList read the stored user id.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("暂无资讯");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.gray_bg));
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // The header is added before setAdapter, because on older Android versions a ListView
        // rejects headers added after its adapter.
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new BaoDianListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("牧牛资讯");
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Receives clicks from the two header buttons, registered with this in initHeaderView, and
     * opens the category screen with the matching type.
     */
    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_news:
                NewsListTypeActivity.startActivity(this, NewsListTypeActivity.TYPE_NEWS);
                break;
            case R.id.btn_health:
                NewsListTypeActivity.startActivity(this, NewsListTypeActivity.TYPE_HEALTH);
                break;
        }
    }

    private void initHeaderView() {
        // Inflated without a parent because the ListView becomes its parent through addHeaderView.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_ad_headerview, null);
        mBannerPager = (LoopViewPager) headerView.findViewById(R.id.viewpager);
        mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        mBannerPager.setOnTouchListener(onTouchListener);
        btn_news = (Button) headerView.findViewById(R.id.btn_news);
        btn_health = (Button) headerView.findViewById(R.id.btn_health);

        btn_health.setOnClickListener(this);
        btn_news.setOnClickListener(this);
    }


    /**
     * Pauses rotation on down and move and resumes it on up; returning false lets the pager still
     * handle the swipe itself.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isSlide();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isSlide();
                    break;
                case MotionEvent.ACTION_UP:
                    noSlide();
                    break;
            }
            return false;
        }
    };

    /**
     * Clears any pending rotation step so the pager does not jump while the user drags it.
     */
    public void isSlide() {
        isSlide = true;
        mHandler.removeCallbacks(runnable);

    }

    /**
     * Restarts rotation 4 seconds after the finger lifts.
     */
    public void noSlide() {
        isSlide = false;
        mHandler.postDelayed(runnable, 4000);
    }

    /**
     * Advances the banner one page per run and then reposts itself, so the loop continues, even
     * while paused or before an adapter exists, until removeCallbacks is called. With 3 banners
     * and current item 3, the next index 4 exceeds 3, so the pager jumps without animation to item
     * 1; otherwise it scrolls to the next item with animation.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isSlide && imageAdapter != null) {
                int currentItem = mBannerPager.getCurrentItem();
                currentItem = currentItem + 1;
                if (currentItem > mBanners.size()) {
                    mBannerPager.setCurrentItem(1, false);//当前为最后一张，则回到第一章继续轮播
                } else {
                    mBannerPager.setCurrentItem(currentItem, true);
                }
            }
            mHandler.postDelayed(runnable, 4000);//每4秒轮播一次
        }
    };

    /**
     * Does nothing when no ads came back; otherwise it removes any running loop first, so a second
     * call does not start two loops, and then posts the pager setup to the handler.
     */
    private void initBanner() {
        if (mBanners != null && mBanners.size() > 0) {
            mHandler.removeCallbacks(runnable);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    imageAdapter = new AdViewPageAdapter(NewsListActivity.this, mBanners);
                    mBannerPager.setAdapter(imageAdapter);
                    // Keeps every banner page alive, so pages are not rebuilt while looping.
                    mBannerPager.setOffscreenPageLimit(mBanners.size());
                    mIndicator.setViewPager(mBannerPager);
                    mIndicator.setFillColor(getResources().getColor(R.color.colorAccent));
                    mIndicator.setCurrentItem(0);
                    // Speed tuning and auto-rotation apply only when there is more than one
                    // banner; a single ad stays still.
                    if (mBanners.size() > 1) {
                        controlViewPagerSpeed(mBannerPager);
                        mHandler.postDelayed(runnable, 4000);
                    }

                }
            });
        }
    }

    // 通过反射替换ViewPager的Scroller以控制切换速度
    private void controlViewPagerSpeed(ViewPager mBannerPager) {
        // If the private field is missing or cannot be set, the exception is only printed and the
        // pager keeps its default scroll duration.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            SpeedScroller scroller = new SpeedScroller(this, new LinearInterpolator());
            scroller.setmDuration(300); // 滚动速度
            mScroller.set(mBannerPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * Posts the basic parameters plus the stored user id, or an empty string when none is stored.
     * A result of 1 means success: the "list" array is parsed into Advertise objects, and an empty
     * array leaves the banner untouched. Otherwise the server's message is toasted, or a generic
     * failure text when that message is empty.
     */
    private void getAds() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao".concat("/user/newsadvertise.action"), params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getApplicationContext(), "连接服务器失败！");
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                if (response.getResult() == 1) {
                    JsonObject data = response.getData();
                    JsonArray advertise = data.get("list").getAsJsonArray();
                    if (advertise != null && advertise.size() > 0) {
                        Gson gson = new Gson();
                        mBanners = gson.fromJson(advertise, new TypeToken<List<Advertise>>() {
                        }.getType());
                        initBanner();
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
            }
        });
    }


    /**
     * Requests the current page with type fixed to "home" and merges the reply into list.
     */
    private void addList() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("page", page + ""));
        params.add(new Param("type", "home"));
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
                        // Page 1 clears old items first, so a pull-down replaces the list instead
                        // of duplicating it.
                        if (page == 1) {
                            list.clear();
                        }
                        ll_empty.setVisibility(View.GONE);
                        for (int i = 0; i < health.size(); i++) {
                            BaoDian baoDian = new BaoDian();
                            JsonObject jsonObject = health.get(i).getAsJsonObject();
                            // Each item is copied field by field; the server's "abstract" becomes
                            // the summary.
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
                        // An empty reply shows the empty view only on page 1; on later pages the
                        // list simply stays as it is.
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
                // Ends the refresh animation once the request finishes.
                stopRefresh();
            }
        });
    }

    /**
     * Delays onRefreshComplete by one second, so the refresh indicator stays visible briefly even
     * on fast replies.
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
