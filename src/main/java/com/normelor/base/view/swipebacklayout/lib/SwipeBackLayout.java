/*
 * Wraps an activity's content so that a drag starting at the left screen edge slides it right, and
 * finishes the activity once the content leaves the screen. ViewDragHelper does the tracking:
 * touch events are fed to it, DragCallback limits which view is captured and where it may move,
 * and computeScroll drives the settling animation. attachToActivity must run before any gesture
 * has an effect, because it sets the content view that the callback captures.
 */
package com.normelor.base.view.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住页面内容：从左边缘向右拖动，超过三分之一宽度时关闭页面
 */
public class SwipeBackLayout extends FrameLayout {
	private static final float FINISH_FRACTION = 1f / 3;
	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View content;
	private boolean enableGesture = true;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	/** 把页面的内容移入本布局 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		// When the theme defines a window background, that background is put on the moved content,
		// so the dragged view carries its own backdrop.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		// The child must be removed from the decor view before it can be added here, because a
		// view can have only one parent.
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** 内容滑出屏幕后关闭页面 */
	public void scrollToFinishActivity() {
		// smoothSlideViewTo returns false when no motion is needed, and the activity is then
		// finished directly.
		if (content != null && dragHelper.smoothSlideViewTo(content, getWidth(), 0)) {
			invalidate();
		} else if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enableGesture && dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enableGesture) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// The content can move only between 0 and the layout width, so it never slides left of
			// its resting place.
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public void onViewReleased(View child, float xvel, float yvel) {
			// On a 1080-pixel-wide layout the cutoff is 360. Released past 360, the content
			// settles off-screen at 1080; otherwise it returns to 0.
			int left = child.getLeft() > getWidth() * FINISH_FRACTION ? getWidth() : 0;
			dragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
			// Reaching the full width ends the activity with no exit animation. The isFinishing
			// check keeps later position updates from finishing it a second time.
			if (left >= getWidth() && activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}
	}
}
