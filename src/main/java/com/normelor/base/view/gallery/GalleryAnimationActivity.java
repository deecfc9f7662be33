/*
 * Shows a list of image URLs full-screen in a horizontally swiping pager on a black background,
 * opening at a chosen index. Callers build the launch intent with newIntent, and onCreate reads
 * the URL list and the start index back from it. An inline adapter creates one ImageView per page
 * and loads its image through ImageLoader. Tapping any image closes the screen.
 */
package com.normelor.base.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：左右滑动查看一组图片，从指定的一张开始，点击关闭
 */
public class GalleryAnimationActivity extends Activity {
	private static final String KEY_URLS = "urls";
	private static final String KEY_RECTS = "rect";
	private static final String KEY_POSITION = "position";

	private ViewPager pager;

	public static Intent newIntent(Context context, ArrayList<String> urls,
			ArrayList<AnimationRect> rectList, int initPosition) {
		Intent intent = new Intent(context, GalleryAnimationActivity.class);
		intent.putStringArrayListExtra(KEY_URLS, urls);
		intent.putParcelableArrayListExtra(KEY_RECTS, rectList);
		intent.putExtra(KEY_POSITION, initPosition);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra(KEY_URLS);
		pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing URL extra gives zero pages instead of a null dereference.
				return urls == null ? 0 : urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GalleryAnimationActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setTag(urls.get(position));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(urls.get(position), imageView);
				// The same ImageView is added to the container and returned as the page key. That
				// is why isViewFromObject compares by identity and why destroyItem can remove the
				// key itself.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Without the position extra, the pager opens on the first image.
		pager.setCurrentItem(getIntent().getIntExtra(KEY_POSITION, 0));
		setContentView(pager);
	}

}
