/*
 * Shows coupons as expandable rows: an amount with an enlarged unit character, an expiry date, a
 * type label, and a description that toggles open or closed. The open state is stored on each
 * Coupon object. Tapping "more" flips that flag and calls notifyDataSetChanged, and the next bind
 * shows or hides the detail and swaps the arrow icon to match.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.normelor.base.util.DensityUtil;
import com.normelor.base.util.TimeUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.Coupon;

import java.util.List;

public class CouponListAdapter extends CommonAdapter<Coupon> {

	public CouponListAdapter(Context context, List<Coupon> datas) {
		super(context, datas);
	}

	@Override
	public void bindView(ViewHolder holder, final int position, final Coupon item) {
		TextView tv_endtime = holder.findViewById(R.id.tv_endtime);
		TextView tv_money = holder.findViewById(R.id.tv_money);
		TextView tv_type = holder.findViewById(R.id.tv_type);
		TextView tv_more = holder.findViewById(R.id.tv_more);
		TextView tv_detail = holder.findViewById(R.id.tv_detail);
		
		// Only the last character, the "元" unit, gets the 18sp size. For money 50 the text is
		// "50元" and the span covers index 2 to 3.
		SpannableString ss = new SpannableString(item.getMoney()+"元");
		ss.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(context, 18)),ss.length() -1, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_money.setText(ss);
		tv_detail.setText(item.getDesc());
		try {
			// The expiry value is in seconds and is multiplied by 1000 for the millisecond date
			// call. A null or non-numeric value throws and the field is left blank.
			tv_endtime.setText("过期日期:"+ TimeUtil.getData(Long.parseLong(item.getExpiretime())*1000));
		} catch (Exception e) {
			e.printStackTrace();
			tv_endtime.setText("");
		}
		// Calling equals on the constant keeps a null type from throwing; unknown or null types
		// show an empty label.
		if("xianjin".equals(item.getType())){
			tv_type.setText("现金呼叫券");
		}else if("qinqing".equals(item.getType())){
			tv_type.setText("亲情呼叫券");
		}else{
			tv_type.setText("");
		}
		// Both branches set visibility and the icon so a reused row never keeps the state of a
		// previous coupon.
		if(item.isOpen()){
			tv_detail.setVisibility(View.VISIBLE);
			tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arr_up, 0);
		}else{
			tv_detail.setVisibility(View.GONE);
			tv_more.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.arr_down, 0);
		}
		
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the list element at this position; item is that same element
				// as long as the list is unchanged since binding.
				getDatas().get(position).setOpen(!item.isOpen());
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_coupon_list;
	}

}
