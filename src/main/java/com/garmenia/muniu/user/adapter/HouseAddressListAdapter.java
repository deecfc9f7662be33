/*
 * Lists the user's home addresses and lets one be made the default through its checkbox.
 * setDefault posts the address id and the stored user id to the server. On success it clears
 * isDefault on every loaded address, sets it on the tapped one, refreshes the list and posts the
 * new default's address and house number on EventBus.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.ToastUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.event.EventMsgDefaultAddress;
import com.garmenia.muniu.user.utils.HttpUtils;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class HouseAddressListAdapter extends CommonAdapter<HouseAddress> {

	public HouseAddressListAdapter(Context context, List<HouseAddress> datas) {
		super(context, datas);
	}

	@Override
	public void bindView(ViewHolder holder, final int position, final HouseAddress item) {
		TextView tv_index = holder.findViewById(R.id.tv_index);
		TextView tv_address = holder.findViewById(R.id.tv_address);
		TextView tv_house = holder.findViewById(R.id.tv_house);
		CheckBox checkbox = holder.findViewById(R.id.checkbox);
		tv_address.setText(item.getAddress());
		tv_house.setText(item.getHousenumber());
		// Labels are numbered from 1, so position 0 shows "家庭地址1".
		tv_index.setText("家庭地址"+(position+1));
		// The box toggles itself when tapped, but only a successful reply, through
		// notifyDataSetChanged, rebinds it to the stored default.
		checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDefault(position, item.getId());
			}
		});
		// The current default is checked and disabled so it cannot be sent again or unchecked.
		// Every other row is unchecked and enabled, which also resets reused rows.
		if(item.getIsDefault()==1){
			checkbox.setChecked(true);
			checkbox.setEnabled(false);
		}else{
			checkbox.setChecked(false);
			checkbox.setEnabled(true);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_house_address_list;
	}
	
	/**
	 * position must still index the same address when the reply arrives, because the success path
	 * reads getDatas().get(position).
	 */
	public void setDefault(final int position,String id){
		List<Param> params = HttpUtils.getBasicParam(context);
		// Reads the uid from the same "muniu.config" preferences MyApplication uses; an empty
		// string is sent when none is stored.
		params.add(new Param("uid",PreferenceUtils.getInstance(context,"muniu.config").getString("user_id", "")));
		params.add(new Param("id",id));
		BcjmHttp.postAsyn("http://203.0.113.10:15055/yiliao/user/defaultaddress.action", params , new ResultCallback<ResultBean<JsonObject>>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.toasts(context, e.getMessage());
			}

			@Override
			public void onResponse(ResultBean<JsonObject> result) {
				try {
					// A result of 1 means success; any other value shows the server's error
					// message.
					if(result.getResult()==1){
						ToastUtil.toasts(context, "设置成功");
						// Clearing every flag first leaves exactly one default in the local list.
						for(int i=0;i<getDatas().size();i++){
							getDatas().get(i).setIsDefault(0);
						}
						HouseAddress address = getDatas().get(position);
						address.setIsDefault(1);
						notifyDataSetChanged();
						EventBus.getDefault().post(new EventMsgDefaultAddress(address.getAddress(), address.getHousenumber()));
					}else{
						ToastUtil.toasts(context, result.getError().getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.toasts(context, "操作失败!");
				}
			}
		});
	}

}
