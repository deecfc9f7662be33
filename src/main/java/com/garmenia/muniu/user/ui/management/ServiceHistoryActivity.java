/*
 * Shows the user's service records in a pull-to-refresh list, loaded page by page from the server.
 * Pulling down reloads page 1 and pulling up asks for the next page, and each resume starts a
 * refresh. The page number in currentPage is shared with the response callback, which decides from
 * it whether to replace the rows or append to them. The rows live in datas, the same list the
 * adapter draws from, so each change to it is followed by notifyDataSetChanged.
 */
package com.garmenia.muniu.user.ui.management;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.adapter.ServiceHistoryAdapter;
import com.garmenia.muniu.user.bean.ServiceBean;
import com.garmenia.muniu.user.ui.base.BaseCommonAcitivty;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHistoryActivity extends BaseCommonAcitivty implements
		OnRefreshListener2<ListView> {

	/**
	 * Lets the user pull from both ends; set up in initView.
	 */
	public PullToRefreshListView plv;
	
	/**
	 * The same instance is handed to the adapter, so rows are added and cleared in place rather
	 * than by swapping in a new list.
	 */
	public List<ServiceBean> datas;
	
	private ServiceHistoryAdapter adapter;
	
	/**
	 * One-based; page 1 means the response replaces the current rows.
	 */
	private int currentPage = 1;
	
	private PreferenceUtils preferenceUtils;
	
	/**
	 * Created on the main thread, so the delayed refresh-complete call also runs there.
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
		plv.setRefreshing();
	}
	
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}
	
	@Override
	protected void initView() {
		preferenceUtils=PreferenceUtils.getInstance(this, "muniu.config");
		plv=(PullToRefreshListView) findViewById(R.id.plv);
		datas=new ArrayList<ServiceBean>();
		adapter=new ServiceHistoryAdapter(this, datas);
		plv.setAdapter(adapter);
		// BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
		plv.setMode(Mode.BOTH);
		plv.setOnRefreshListener(this);
	}

	@Override
	protected void initTitleView() {
		titleBarView.setTitleText("服务记录");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void click(View view) {

	}

	@Override
	protected boolean showTitleBar() {
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage=1;
		getServices();
		stopRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After pages 1 and 2 are loaded, a pull-up asks for page 3 and its rows are appended.
		currentPage++;
		getServices();
		stopRefresh();
	}

	private void stopRefresh(){
		// Ends the refresh animation a fixed 1000 ms after the request starts, without waiting for
		// the response.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.onRefreshComplete();
			}
		}, 1000);
	}
	
	public void getServices(){
		List<Param> params = HttpUtils.getBasicParam(this);
		// An empty uid is sent when no user_id is stored.
		params.add(new Param("uid", preferenceUtils.getString("user_id", "")));
		params.add(new Param("page", currentPage+""));
		String url = "http://203.0.113.10:15055/yiliao" + "/user/servicelist.action";
		BcjmHttp.postAsyn(url, params, new ResultCallback<String>() {
			
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(ServiceHistoryActivity.this, "操作失败！");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String result=json.getString("result");
					// On page 1 the old rows are dropped before the new ones are added.
					if(currentPage==1){
						datas.clear();
						adapter.notifyDataSetChanged();
					}
					// A result of "1" means success: data.list is read as a string, parsed into a
					// JSON array, and each element becomes a ServiceBean.
					if("1".equals(result)){
						Gson gson=new Gson();
						JSONObject object = json.getJSONObject("data");
						String string = object.getString("list");
						JsonArray parse = new JsonParser().parse(string).getAsJsonArray();
						for (JsonElement j : parse) {
							ServiceBean fromJson = gson.fromJson(j, ServiceBean.class);
							datas.add(fromJson);
						}
						adapter.notifyDataSetChanged();
					}else{
						// Any other result shows the server's error.msg.
						JSONObject jsonobject=json.getJSONObject("error");
						ToastUtil.toasts(ServiceHistoryActivity.this, jsonobject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(ServiceHistoryActivity.this, "操作失败!");
				}
			 }
		});  
	}
	
}
