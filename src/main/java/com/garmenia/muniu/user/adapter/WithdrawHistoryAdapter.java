/*
 * Binds withdrawal-history rows, showing money and date as given and mapping the numeric review
 * status to a label and colour.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.WithdrawHistoryBean;

import java.util.List;

public class WithdrawHistoryAdapter extends CommonAdapter<WithdrawHistoryBean> {
    public WithdrawHistoryAdapter(Context context, List<WithdrawHistoryBean> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_withdraw_history;
    }

    @Override
    public void bindView(ViewHolder holder, final int position, WithdrawHistoryBean item) {
        TextView tvMoney = (TextView) holder.findViewById(R.id.tv_money);
        TextView tvDate = (TextView) holder.findViewById(R.id.tv_date);
        TextView tvStatus = (TextView) holder.findViewById(R.id.tv_status);
        int status = item.getStatus();
        // Status 0 shows the pending label, 1 the approved one and 2 the failed one, each with its
        // own colour. Any other value sets neither text nor colour, so the reused view keeps what
        // it showed before.
        if (status == 0) {//0-待审核 1-审核通过 2-审核失败
            tvStatus.setText("审核中");
            tvStatus.setTextColor(context.getResources().getColor(R.color.audit));
        } else if (status == 1) {
            tvStatus.setText("审核通过");
            tvStatus.setTextColor(context.getResources().getColor(R.color.audit_success));
        } else if (status == 2) {
            tvStatus.setText("审核失败");
            tvStatus.setTextColor(context.getResources().getColor(R.color.audit_fail));
        }
        // Date and money are copied from the bean unchanged.
        tvDate.setText(item.getDatetime());
        tvMoney.setText(item.getMoney());
    }
}
