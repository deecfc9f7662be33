/*
 * Binds each BaoDian item into an item_baodian_list row, showing its picture, title, summary and
 * comment count. Tapping the row opens the item's detail web page. CommonAdapter supplies the
 * ViewHolder and the row layout id comes from getLayoutId.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.adapter.CommonAdapter;
import com.normelor.base.adapter.ViewHolder;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.BaoDian;
import com.garmenia.muniu.user.ui.news.NewsDetailWebActivity;
import com.garmenia.muniu.user.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaoDianListAdapter extends CommonAdapter<BaoDian> {

	private DisplayImageOptions options;
	
	public BaoDianListAdapter(Context context, List<BaoDian> datas) {
		super(context, datas);
	}

	@Override
	public void bindView(ViewHolder holder,int pos, final BaoDian item) {
		ImageView iv_pic = holder.findViewById(R.id.iv_pic); 
		TextView tv_summary = holder.findViewById(R.id.tv_summary);
		TextView tv_title= holder.findViewById(R.id.tv_title);
		TextView tv_view = holder.findViewById(R.id.tv_view);
		// Uses the shared display options from ImageLoadOptions for every row.
		ImageLoader.getInstance().displayImage(item.getPicture(), iv_pic,ImageLoadOptions.getInstance().getDisPlayImgOption());
		tv_summary.setText(item.getSummary());
		// Appends the comment suffix to the count, so a count of 12 shows as "12人评论".
		tv_view.setText(item.getCommentcount()+"人评论");
		tv_title.setText(item.getTitle());
		// The listener is set again on every bind so that a reused row opens the item it currently
		// shows, captured as final, rather than an earlier one.
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsDetailWebActivity.startActivity(context, item);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_baodian_list;
	}

}
