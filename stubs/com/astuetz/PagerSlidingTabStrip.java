/*
 * Stand-in for PagerSlidingTabStrip (com.astuetz): the served 1.0.1 lacks the
 * setSelectedTextColorResource the app calls. A row of tabs, one per page title of the pager's
 * adapter; a tap selects the page, the selected tab takes the selected colour and an indicator,
 * and an underline runs along the bottom.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, the indicator jumps to a tab when its page is selected instead of sliding
 * with the scroll, no dividers are drawn between tabs, and the strip does not scroll to keep the
 * current tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    /**
     * These sizes are raw pixels, while the library starts from dp values scaled by screen density
     * and also reads styled attributes from XML, which this constructor ignores.
     */
    private int textSize = 14;
    private int tabPadding = 24;
    private int underlineHeight = 2;
    private int indicatorHeight = 8;
    private boolean shouldExpand;
    private boolean allCaps = true;
    private int selected;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                updateTabs();
            }
        });
        selected = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Builds one tab per page title. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setAllCaps(allCaps);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(0x1A000000);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            // The library paints the indicator in its own indicator colour rather than the
            // selected text colour.
            paint.setColor(selectedTextColor);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabs();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabs();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        updateTabs();
    }
}
