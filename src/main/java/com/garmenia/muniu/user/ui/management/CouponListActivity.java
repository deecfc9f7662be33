/*
 * Lists the user's coupons in a pull-to-refresh list and, when opened for selection, returns the
 * tapped coupon to the caller. The static startActivity helper passes a "from" purpose and an
 * order number and starts the screen for a result. Each onResume calls setRefreshing, which the
 * library follows with onPullDownToRefresh; that resets to page 1 and calls getCoupons. getCoupons
 * rebuilds the shared datas list in place and notifies the adapter built over that same list. Item
 * taps are only wired when from is non-zero, and the coupon type must match the purpose before
 * setResultData returns it with RESULT_OK.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normelor.base.util.DensityUtil;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.CouponListAdapter;
import com.garmenia.muniu.user.bean.Coupon;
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

public class CouponListActivity extends BaseCommonAcitivty implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public PullToRefreshListView plv;
    /**
     * Only ever set to 1 in this file, so each load clears the list first. A caller using
     * setCurrentPage with another value makes the next getCoupons append instead.
     */
    private int currentPage = 1;
    private Handler mHandler = new Handler();
    private CouponListAdapter adapter;
    /**
     * The same list object is handed to the adapter. Updates reach the screen only by mutating it
     * in place and calling notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    public List<Coupon> datas;
    private PreferenceUtils preferenceUtils;
    private String orderno;

    /**
     * 目的
     * <ul>
     *     <li>0:取消list点击</li>
     *     <li>1：现金呼叫获取优惠券</li>
     *     <li>2：请求呼叫获取优惠券</li>
     * </ul>
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        // With no "from" extra the value stays 0, which leaves the list without a tap handler.
        from = getIntent().getIntExtra("from", 0);
        orderno = getIntent().getStringExtra("orderno");
        initView();
        initTitleView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs in onResume, the list reloads every time the screen returns to the
        // foreground, including after onCreate.
        plv.setRefreshing();

    }

    public static void startActivity(Activity activity, int from, String orderno, int requestCode) {
        Intent intent = new Intent(activity, CouponListActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("orderno", orderno);
        activity.startActivityForResult(intent, requestCode);
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    protected void initView() {
        preferenceUtils = PreferenceUtils.getInstance(CouponListActivity.this, "muniu.config");
        plv = (PullToRefreshListView) findViewById(R.id.plv);
        plv.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.gray_bg));
        // The 20 dp gap between coupons is converted to pixels for the current screen density.
        plv.getRefreshableView().setDividerHeight(DensityUtil.dipToPixels(CouponListActivity.this, 20));
        datas = new ArrayList<>();
        adapter = new CouponListAdapter(CouponListActivity.this, datas);
        plv.setAdapter(adapter);
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        plv.setOnRefreshListener(this);
        if(from !=0){
            plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pull-to-refresh list adds its loading header as the first row, so
                    // positions are shifted by one: tapping the first coupon gives position 1 and
                    // index 0.
                    Coupon coupon = adapter.getDatas().get(position - 1);
                    // An empty or missing order number rejects every tap with the failure toast,
                    // whatever the coupon type.
                    if (coupon != null && !TextUtils.isEmpty(orderno)) {
                        // Purpose 2 accepts only "qinqing" coupons and purpose 1 only "xianjin"
                        // ones. Any other non-zero purpose with a valid coupon does nothing on
                        // tap.
                        if(from  == 2){

                            if ("qinqing".equals(coupon.getType())){
                                setResultData(coupon);
                            }else{
                                showToast("只能使用请求呼叫券");
                            }
                        }else if(from == 1) {
                            if ("xianjin".equals(coupon.getType())){
                                setResultData(coupon);
                            }else{
                                showToast("只能使用现金呼叫券");
                            }

                        }
                    } else {
                        showToast("使用优惠券失败");
                    }
                }
            });
        }

    }

    private void setResultData(Coupon coupon) {
        Intent intent = new Intent();
        // putExtra with a Coupon compiles only if Coupon is Serializable or Parcelable; the caller
        // reads it back under "coupon".
        intent.putExtra("coupon", coupon);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected void initTitleView() {
        if (titleBarView != null) {
            titleBarView.setTitleText("我的优惠券");
            titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        getCoupons();
        // The one-second timer starts as soon as the request is queued, so the indicator closes on
        // that schedule whether or not the reply has arrived.
        stopRefresh();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads nothing; it only schedules the indicator to close.
        stopRefresh();
    }


    private void stopRefresh() {
        // The handler was created with the activity on the main thread, so the delayed close runs
        // on the UI thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void click(View v) {

    }

    public void getCoupons() {
        List<Param> params = HttpUtils.getBasicParam(CouponListActivity.this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/couponlist.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(CouponListActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if ("1".equals(result)) {// 成功
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        JSONObject object = jsonObject.getJSONObject("data");
                        // "list" is read as text and re-parsed with Gson's JsonParser, so
                        // data.list must hold a JSON array. Each element is then mapped to a
                        // Coupon with Gson.
                        JsonArray array = parser.parse(object.getString("list")).getAsJsonArray();
                        // Page 1 clears the old rows before appending, so a refresh replaces the
                        // list instead of duplicating it.
                        if (currentPage == 1) {
                            datas.clear();
                        }
                        for (JsonElement json : array) {
                            Coupon coupon = gson.fromJson(json, Coupon.class);
                            datas.add(coupon);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        JSONObject object = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(CouponListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(CouponListActivity.this, "操作失败!");
                }
            }
        });
    }

    /**
     * 使用优惠券
     *
     * @param coupon
     */
    private void useCoupon(final Coupon coupon) {
        // Posts the coupon id and the order number. On success it returns the coupon the same way
        // a tap does, through setResultData.
        List<Param> params = HttpUtils.getBasicParam(CouponListActivity.this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("couponid", coupon.getCouponid()));
        params.add(new Param("orderno", orderno));
        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/usecouponhongbao.action", params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(CouponListActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    if ("1".equals(result)) {// 成功
                        setResultData(coupon);
                    } else {
                        JSONObject object = jsonObject.getJSONObject("error");
                        ToastUtil.toasts(CouponListActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toasts(CouponListActivity.this, "数据解析失败!");
                }

            }
        });
    }
}
