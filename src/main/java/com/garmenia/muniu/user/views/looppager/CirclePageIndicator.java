/*
 * Draws one dot per real page of an attached ViewPager: the current page's dot is filled and the
 * rest are stroked outlines. setViewPager registers a listener that turns each selected position
 * into a real page index and stores it through setCurrentItem. For a LoopViewPager that conversion
 * uses LoopViewPager.toRealPosition, and the dot count drops the two padding pages. Every setter
 * invalidates the view, so onDraw repaints with the new state.
 */
package com.garmenia.muniu.user.views.looppager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每个真实页一个点，当前页的点填充
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int fillColor = 0xFFFFFFFF;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener reads getCount() at each selection, so an adapter changed after
                // setViewPager still maps positions correctly.
                setCurrentItem(pager instanceof LoopViewPager
                        ? LoopViewPager.toRealPosition(position, getCount()) : position);
            }
        });
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        invalidate();
    }

    private int getCount() {
        if (pager == null || pager.getAdapter() == null) {
            return 0;
        }
        int count = pager.getAdapter().getCount();
        // LoopAdapter pads only when there is more than one real page, so an outer count of 0 or 1
        // is already real. Example: 3 real pages give an outer count of 5, which yields 3 dots.
        return pager instanceof LoopViewPager && count > 1 ? count - 2 : count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // The radius is a quarter of the height and centres are three radii apart; x is the first
        // centre, chosen so the row is centred. Example: height 40, width 200 and 3 dots give
        // radius 10, gap 30 and x 70, so the centres are at 70, 100 and 130.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(fillColor);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
