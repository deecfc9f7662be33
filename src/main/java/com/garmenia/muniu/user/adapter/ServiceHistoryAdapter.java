/*
 * Binds service-order history rows with order number, date, amount and a status label whose
 * background depends on the status text. Tapping a row opens the order detail screen, passing the
 * whole ServiceBean as the "order" extra.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.ServiceBean;
import com.garmenia.muniu.user.ui.management.ServiceDetailActivity;

import java.util.List;

public class ServiceHistoryAdapter extends CommonAdapter<ServiceBean> {
    public ServiceHistoryAdapter(Context context, List<ServiceBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_history;
    }

    @Override
    public void bindView(ViewHolder holder, final int position, final ServiceBean item) {
        TextView tvId = (TextView) holder.findViewById(R.id.tv_id);
        TextView tvDate = (TextView) holder.findViewById(R.id.tv_date);
        TextView tvMoney = (TextView) holder.findViewById(R.id.tv_money);
        TextView tvState = (TextView) holder.findViewById(R.id.tv_state);
        TextView tvWaitServe = (TextView) holder.findViewById(R.id.tv_wait_serve);
        // The wait-serve label is hidden for every row here, whatever the layout sets by default.
        tvWaitServe.setVisibility(View.GONE);
        tvId.setText(item.getOrderno());
        tvDate.setText(item.getDatetime());
        tvMoney.setText(item.getAmount());
        String status=item.getStatus2();
        tvState.setText(status);
        // Only the exact cancelled status string gets the gray background, and every other status
        // uses the theme background. Both branches are set, so a recycled row never keeps the
        // previous row's colour.
        if ("已取消".equals(status)){
            tvState.setBackgroundResource(R.drawable.shape_order_state_gray);
        }else{
            tvState.setBackgroundResource(R.drawable.shape_order_state_theme);
        }
        // The listener goes on the whole row view and is replaced on each bind, so it always opens
        // the item now bound.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceDetailActivity.class);
                intent.putExtra("order",item);
                context.startActivity(intent);
            }
        });
    }
}
