/*
 * Binds each recommended UserBean to a row showing its name and phone, with its avatar loaded
 * asynchronously from the avatar URL.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendListAdapter extends CommonAdapter<UserBean> {
    public RecommendListAdapter(Context context, List<UserBean> datas) {
        super(context, datas);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_list;
    }

    @Override
    public void bindView(ViewHolder holder, final int position, UserBean item) {
        TextView tvName = (TextView) holder.findViewById(R.id.tv_name);
        TextView tvPhone = (TextView) holder.findViewById(R.id.tv_phone);
        ImageView avatar = (ImageView) holder.findViewById(R.id.avatar);
        tvName.setText(item.getName());
        tvPhone.setText(item.getPhone());
        // The image loader fetches and caches the avatar off the main thread. It is called on
        // every bind, so a recycled ImageView is pointed at the current row's URL.
        ImageLoader.getInstance().displayImage(item.getAvatar(),avatar);
    }
}
