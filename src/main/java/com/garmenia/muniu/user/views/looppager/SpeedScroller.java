/*
 * A Scroller that ignores the duration passed to startScroll and uses mDuration instead, 250 ms
 * unless changed through setmDuration, so every scroll it drives takes the same time.
 */
package com.garmenia.muniu.user.views.looppager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，控制 ViewPager 翻页速度
 */
public class SpeedScroller extends Scroller {
    private int mDuration = 250;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded here, whatever distance dx and dy cover.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
