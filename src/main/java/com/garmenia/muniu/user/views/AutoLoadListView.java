/*
 * A ListView that, when scrolling stops with the last row in view, shows a loading footer and asks
 * its AutoLoadListener for more rows, and pauses the shared ImageLoader during flings. The
 * internal scroll listener records the last visible index in onScroll and tests it in
 * onScrollStateChanged once the list goes idle, then passes both callbacks on to an optional
 * external listener. isLoading blocks repeat requests until the caller calls setLoadComplete,
 * which clears the flag and hides the footer again.
 */
package com.garmenia.muniu.user.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garmenia.muniu.user.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AutoLoadListView extends ListView {
	private ImageLoader imageLoader;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading = false;
	/**
	 * 是否允许滚动到底部时自动加载
	 */
	private boolean canAutoLoading = true;

	private View footerView;

	private AutoLoadListener autoLoadListener;

	/**
	 * setOnScrollListener is already taken by the internal listener, so other code registers here
	 * to receive every scroll event after it is handled.
	 */
	private AbsListView.OnScrollListener externalListener;

	public interface AutoLoadListener {
		public void loadMore();
	}

	public AutoLoadListView(Context context) {
		super(context);
		init();
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private AbsListView.OnScrollListener onScrollListener = new OnScrollListener() {
		private int lastItemIndex = 0;
		private int firstVisibleItem = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Image loading is paused only while flinging, and resumed when a finger drags or the
			// list settles.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.resume();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				imageLoader.resume();
				if (AutoLoadListView.this.isCanAutoLoading()) {
					// getAdapter() returns the adapter wrapped with the footer, so its count
					// includes the footer row: with 10 data rows the count is 11 and the footer at
					// index 10 must be visible. firstVisibleItem > 0 keeps a list that fits on one
					// screen from triggering.
					if (lastItemIndex == getAdapter().getCount() - 1
							&& firstVisibleItem > 0 && !isLoading) {
						isLoading = true;
						showFooter();
						autoLoadListener.loadMore();
					}
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				imageLoader.pause();
				break;
			}
			if (externalListener != null) {
				externalListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount) {
			// Index of the last visible row: first 5 with 6 visible gives 10.
			lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			this.firstVisibleItem = firstVisibleItem;
			if (externalListener != null) {
				externalListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		}

	};

	private void init() {
		if(isInEditMode()) {
			return ;
		}
		imageLoader = ImageLoader.getInstance();
		setOnScrollListener(onScrollListener);
		footerView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.load_more_footer, null);
		addFooterView(footerView);
		setFooterDividersEnabled(false);
		// 初始时隐藏底部View
		setLoadComplete();
	}

	public void setExternalListener(OnScrollListener externalListener) {
		this.externalListener = externalListener;
	}

	/**
	 * 显示底部View
	 */
	private void showFooter() {
		footerView.setVisibility(View.VISIBLE);
		footerView.setPadding(0, 0, 0, 0);
	}

	/**
	 * 隐藏底部View
	 */
	private void hideFooter() {
		footerView.setVisibility(View.GONE);
		// A negative top padding equal to the footer's height also collapses any space it still
		// takes.
		footerView.setPadding(0, -footerView.getHeight(), 0, 0);
	}

	/**
	 * 加载完成
	 */
	public void setLoadComplete() {
		isLoading = false;
		hideFooter();
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isCanAutoLoading() {
		return canAutoLoading;
	}

	public void setCanAutoLoading(boolean canAutoLoading) {
		this.canAutoLoading = canAutoLoading;
	}

	public AutoLoadListener getAutoLoadListener() {
		return autoLoadListener;
	}

	public void setAutoLoadListener(AutoLoadListener autoLoadListener) {
		this.autoLoadListener = autoLoadListener;
	}
}
