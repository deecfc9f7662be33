/*
 * Declares what an activity with swipe-back exposes: its layout, a switch for the gesture, and
 * finishing by sliding the content out.
 */
package com.normelor.base.view.swipebacklayout.lib.app;

import com.normelor.base.view.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {

	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	void scrollToFinishActivity();
}
