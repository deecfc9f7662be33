/*
 * Binds balance-history rows, copying each MoneyHistoryBean's description, timestamp and amount
 * into the title, time and money text views.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.MoneyHistoryBean;

import java.util.List;

public class MoneyHistoryAdapter extends CommonAdapter<MoneyHistoryBean> {
    public MoneyHistoryAdapter(Context context, List<MoneyHistoryBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_money_history;
    }

    /**
     * Values are shown exactly as the bean holds them, with no formatting; the position parameter
     * is not used.
     */
    @Override
    public void bindView(ViewHolder holder, final int position, MoneyHistoryBean item) {
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);
        TextView tvTime = (TextView) holder.findViewById(R.id.tv_time);
        TextView tvMoney = (TextView) holder.findViewById(R.id.tv_money);
        tvTitle.setText(item.getDesc());
        tvTime.setText(item.getDatetime());
        tvMoney.setText(item.getAmount());
    }


}
