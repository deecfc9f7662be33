/*
 * Pages a ViewPager through a list of adverts, each page showing a banner image with its title.
 * Pages are inflated on demand in instantiateItem, which returns the inflated view itself as the
 * page key. isViewFromObject and destroyItem rely on that key to match and remove the page.
 * Tapping an image opens the advert's link in the in-app web page, but only when the URL is
 * non-empty.
 */
package com.garmenia.muniu.user.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.base.util.DensityUtil;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.Advertise;
import com.garmenia.muniu.user.ui.news.NewsDetailWebActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdViewPageAdapter extends PagerAdapter{

	private Context context;
	private List<Advertise> list;
	
	public AdViewPageAdapter(Context context,List<Advertise> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager never asks instantiateItem for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_ad_viewpager, null);
		
		final ImageView iv_img = (ImageView) view.findViewById(R.id.imageview);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_img.getLayoutParams();
		// Forces a 16:9 banner. For a 1080 px wide window the height is 1080*9/16 = 607 px, since
		// integer division drops the .5.
		layoutParams.height = DensityUtil.getInstance(context).getWindowWidth()*9/16;
		iv_img.setLayoutParams(layoutParams);
		// Captured as final so the click listener opens this page's own advert URL.
		final Advertise advertise = list.get(position);
		tv_title.setText(advertise.getTitle());
		
		ImageLoader.getInstance().displayImage(advertise.getPicture(), iv_img);
		
		iv_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(advertise.getUrl())){
					NewsDetailWebActivity.startActivity(context, advertise.getUrl(), 4);
				}
			}
		});
		// The view must be added to the container before it is returned; destroyItem later removes
		// the same view.
		container.addView(view, 0);
		return view;
	}

}
