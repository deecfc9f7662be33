/*
 * Shows a list of map POI results with title and snippet, marking at most one row as selected. The
 * selection is a stored position that callers set, and bindView compares it with each row's
 * position when drawing the check icon.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;

import java.util.List;

public class SetAddressAdapter extends CommonAdapter<PoiItem> {
    /**
     * -1 means no row is selected; the value is a list position, not a POI identity.
     */
    private int selectedPosition = -1;
    public SetAddressAdapter(Context context, List<PoiItem> datas) {
        super(context, datas);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_set_address;
    }

    @Override
    public void bindView(ViewHolder holder, final int position, PoiItem item) {
        ImageView ivChecked = (ImageView) holder.findViewById(R.id.iv_checked);
        TextView tvLocation = (TextView) holder.findViewById(R.id.tv_location);
        TextView tvDetail = (TextView) holder.findViewById(R.id.tv_detail);
        tvLocation.setText(item.getTitle());
        tvDetail.setText(item.getSnippet());
       // Each bind draws either the checked or the unchecked icon, so recycled rows never keep a
       // stale check mark.
       if (selectedPosition==position){
           ivChecked.setImageResource(R.drawable.pay_checked);
       }else{
           ivChecked.setImageResource(R.drawable.pay_unchecked);
       }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value. The caller must refresh the list for rows already on screen to redraw
     * their check icons.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
