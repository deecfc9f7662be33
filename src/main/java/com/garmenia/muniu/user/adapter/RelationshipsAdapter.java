/*
 * Lists a user's relatives with name, phone and a default marker. The edit icon opens one of two
 * edit screens depending on the from value given at construction, passing the bean and an edit
 * flag. That value decides whether editing happens in the registration flow or the ordinary
 * management screen.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.ui.management.AddRelationshipActivity;
import com.garmenia.muniu.user.ui.management.AddRelationshipForRegistActivity;
import com.garmenia.muniu.user.ui.management.RelativesActivity;

import java.util.List;

public class RelationshipsAdapter extends CommonAdapter<RelativesBean> {
    /**
     * Compared against RelativesActivity.FROM_REGISTER on each edit tap; it is set only in the
     * constructor.
     */
    private int from=0;//0-默认加载 1-从注册页面过来
    public RelationshipsAdapter(Context context, List<RelativesBean> datas,int from) {
        super(context, datas);
        this.from=from;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_relative;
    }

    @Override
    public void bindView(ViewHolder holder, final int position, final RelativesBean item) {
        TextView tvName = (TextView) holder.findViewById(R.id.tv_name);
        TextView tvDefault = (TextView) holder.findViewById(R.id.tv_default);
        TextView tvPhone = (TextView) holder.findViewById(R.id.tv_phone);
        ImageView ivEdit = (ImageView) holder.findViewById(R.id.iv_edit);
        tvName.setText(item.getName());
        tvPhone.setText(item.getPhone());
        // An isdefault of 0 hides the default label, and any other value shows it. Both cases are
        // set because the view may be recycled.
        if (item.getIsdefault()==0){
            tvDefault.setVisibility(View.GONE);
        }else{
            tvDefault.setVisibility(View.VISIBLE);
        }

        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than FROM_REGISTER opens the ordinary edit screen. Both screens
                // receive the same extras: the bean under "bean" and true under "edit".
                if(from != RelativesActivity.FROM_REGISTER) {
                    Intent intent = new Intent(context, AddRelationshipActivity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("edit", true);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, AddRelationshipForRegistActivity.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("edit", true);
                    context.startActivity(intent);
                }
            }
        });
    }
}
