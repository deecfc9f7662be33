/*
 * Shows one family member's home addresses, kept on the server, and lets the user pick, add or
 * delete one. onResume and each successful add or delete call getAddress, which posts the stored
 * user id and familyid and refills datas, the same list the adapter renders. When fromEdit is
 * false a tap returns the chosen HouseAddress through setResult and closes the screen; when it is
 * true a tap does nothing. New addresses arrive as HouseAddress events on the EventBus, which is
 * registered in onCreate and unregistered in onDestroy, and addAddress posts them to the server.
 */
package com.garmenia.muniu.user.ui.management;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normelor.base.util.DensityUtil;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.HouseAddressListAdapter;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RelationShipAddressListActivity extends BaseCommonAcitivty {

    private PreferenceUtils preferenceUtils;
    public PullToRefreshListView plv;
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled, never
     * reassigned, and adapter.notifyDataSetChanged is called after each change.
     */
    public List<HouseAddress> datas;
    private HouseAddressListAdapter adapter;
    /**
     * Sets the right title button label, whether a tap returns a result, and whether the right
     * button also closes this screen.
     */
    private boolean fromEdit;
    /**
     * Sent with the list and add requests but not with deleteAddress, which identifies the row by
     * its own id.
     */
    private String familyid;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview2);
        // Both extras are read before initTitleView, because initTitleView reads fromEdit to
        // choose its button text.
        familyid=getIntent().getStringExtra("familyid");
        fromEdit=getIntent().getBooleanExtra("fromEdit",false);
        initTitleView();
        initView();
        // Needed for eventMsgHouseAddress to receive posted HouseAddress objects; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    /**
     * Plain launch with no request code, so a selection made here has no caller to receive it; use
     * startActivityForResult when the picked address must come back.
     */
    public static void startActivity(Activity context,String familyid,boolean fromEdit){
        Intent intent=new Intent(context,RelationShipAddressListActivity.class);
        intent.putExtra("familyid",familyid);
        intent.putExtra("fromEdit",fromEdit);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context,String familyid,boolean fromEdit,int requestCode){
        Intent intent=new Intent(context,RelationShipAddressListActivity.class);
        intent.putExtra("familyid",familyid);
        intent.putExtra("fromEdit",fromEdit);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so the list is fetched again after any screen
        // opened from here closes.
        getAddress();
    }

    @Override
    protected void initView() {
        // Every request reads "user_id" from this store and sends an empty string when it is
        // absent.
        preferenceUtils = PreferenceUtils.getInstance(this, "muniu.config");

        plv = (PullToRefreshListView) findViewById(R.id.plv);
        plv.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.gray_bg));
        plv.getRefreshableView().setDividerHeight(DensityUtil.dipToPixels(this, 10));
        datas = new ArrayList<>();
        adapter = new HouseAddressListAdapter(this, datas);
        plv.setAdapter(adapter);
        // Pull-to-refresh is switched off; reloading happens only through onResume and after add
        // or delete.
        plv.setMode(PullToRefreshBase.Mode.DISABLED);
        plv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //非编辑模式下返回所选地址
                if (!fromEdit) {
                    Intent intent = getIntent();
                    // Positions are shifted by one because the refreshable list has a header row,
                    // so a tap at position 1 selects datas.get(0). The launching intent is reused,
                    // so its familyid and fromEdit extras go back along with the result.
                    intent.putExtra("houseAddress", datas.get(position - 1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // A long press asks for confirmation ("delete this home address?") and deletes only if the
        // user confirms. Returning true consumes the press, so the tap handler does not fire as
        // well.
        plv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtil.showConfirmDialog(RelationShipAddressListActivity.this, "确定删除该条家庭地址?",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the same one-row header offset as the tap handler.
                                deleteAddress(datas.get(position - 1).getId());
                            }
                        });
                return true;
            }
        });

    }

    @Override
    protected void initTitleView() {
        titleBarView.setTitleText("家庭地址");
        // Edit mode labels the button "add"; pick mode labels it "other address".
        if(fromEdit){
            titleBarView.setBtnRightText("添加");
        }else{
            titleBarView.setBtnRightText("其他地址");
        }
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarView.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pick mode this screen closes, so the user continues on SetAddressActivity. In
                // edit mode it stays open and registered on the EventBus, so a HouseAddress posted
                // later goes to addAddress for this familyid.
                startActivity(new Intent(RelationShipAddressListActivity.this,SetAddressActivity.class));
                if(!fromEdit){
                    finish();
                }
            }
        });
    }



    @Override
    protected void click(View v) {

    }

    /**
     * MAIN thread mode runs addAddress on the UI thread, where its toasts and later list updates
     * must happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMsgHouseAddress(HouseAddress address) {
        addAddress(address);
    }

    /**
     * Expects a response whose data object holds a "list" array. Gson maps that array to
     * HouseAddress objects, which replace the whole contents of datas.
     */
    public void getAddress() {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("familyid",familyid));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/addresslist.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                try {
                    if (response.getResult() == 1) {
                        Gson gson = new Gson();
                        // If data or "list" is missing, an exception is thrown here and the catch
                        // below shows the generic failure toast.
                        JsonArray ja = response.getData().get("list").getAsJsonArray();
                        datas.clear();
                        List<HouseAddress> m = gson.fromJson(ja, new TypeToken<List<HouseAddress>>() {
                        }.getType());
                        datas.addAll(m);
                        adapter.notifyDataSetChanged();
                        // An empty list is not an error; the user only gets a toast saying there
                        // are no home address records.
                        if (datas.size() == 0) {
                            ToastUtil.toastL(getApplicationContext(), "没有家庭地址记录");
                        }
                    } else {
                        // Any result other than 1 shows the server's error message; a missing
                        // error object throws and falls to the catch.
                        ToastUtil.toasts(getApplicationContext(), response.getError().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getApplicationContext(), "操作失败!");
                }
            }
        });

    }

    /**
     * Sends every field of the address plus the owner ids. On success the list is fetched again
     * rather than patched locally, so the new row's server id is loaded with it.
     */
    public void addAddress(HouseAddress address) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("familyid",familyid));
        params.add(new Param("province", address.getProvince()));
        params.add(new Param("city", address.getCity()));
        params.add(new Param("county", address.getCounty()));
        params.add(new Param("address", address.getAddress()));
        params.add(new Param("housenumber", address.getHousenumber()));
        params.add(new Param("lat", address.getLat()));
        params.add(new Param("lon", address.getLon()));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/addaddress.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                try {
                    if (response.getResult() == 1) {
                        ToastUtil.toastL(getApplicationContext(), "新增成功");
                        getAddress();
                    } else {
                        ToastUtil.toasts(getApplicationContext(), response.getError().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getApplicationContext(), "操作失败!");
                }
            }
        });
    }

    /**
     * Deletes by the row id alone. On success the whole list is reloaded, just as after an add.
     */
    public void deleteAddress(String id) {
        List<Param> params = HttpUtils.getBasicParam(this);
        params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
        params.add(new Param("id",id));

        BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao" + "/user/deladdress.action", params, new ResultCallback<ResultBean<JsonObject>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.toasts(getApplicationContext(), e.getMessage());
            }

            @Override
            public void onResponse(ResultBean<JsonObject> response) {
                try {
                    if (response.getResult() == 1) {
                        ToastUtil.toastL(getApplicationContext(), "删除成功");
                        getAddress();
                    } else {
                        ToastUtil.toasts(getApplicationContext(), response.getError().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.toasts(getApplicationContext(), "操作失败!");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to, and holding, a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }
}
