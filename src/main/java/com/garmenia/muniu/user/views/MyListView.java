/*
 * A ListView measured tall enough to lay out all its rows at once instead of scrolling them.
 */
package com.garmenia.muniu.user.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context) {
		super(context);
	}

	/**
	 * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
	 * so the size must fit in the rest.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以极大的 AT_MOST 高度测量，使列表展开显示全部条目
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
