/*
 * Makes a ViewPager appear endless. The supplied adapter is wrapped in a LoopAdapter that puts a
 * copy of the last page before the first and a copy of the first after the last. Landing on either
 * padding page triggers a jump, without animation, to the real page it mirrors. The listener
 * tracks scroll state: a selection made while idle (such as a programmatic setCurrentItem) posts
 * the wrap for later, and a swipe runs it once scrolling returns to idle. toRealPosition is the
 * shared outer-to-real mapping, also used by CirclePageIndicator.
 */
package com.garmenia.muniu.user.views.looppager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 循环的 ViewPager：n 页（n>1）时前后各加一页，真实的页在 1..n；
 * 停在第 0 页时换到第 n 页，停在第 n+1 页时换到第 1 页
 */
public class LoopViewPager extends ViewPager {

    /**
     * Holds the last state reported by onPageScrollStateChanged, so onPageSelected can tell a
     * programmatic selection from one made during a drag or settle.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Posting defers the jump until the current selection has finished, instead of
                    // calling setCurrentItem again from inside its own callback.
                    post(wrap);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    wrap.run();
                }
            }
        });
    }

    /** 停在补充的首尾页时换到对应的真实页 */
    private final Runnable wrap = new Runnable() {
        @Override
        public void run() {
            // An outer count below 3 means no padding: LoopAdapter gives either 0, 1, or at least
            // 4 pages.
            PagerAdapter adapter = getAdapter();
            if (adapter == null || adapter.getCount() < 3) {
                return;
            }
            int count = adapter.getCount() - 2;
            // Example with 3 real pages (outer count 5): item 0 jumps to 3, the last real page,
            // and item 4 jumps to 1, the first real page.
            if (getCurrentItem() == 0) {
                setCurrentItem(count, false);
            } else if (getCurrentItem() == count + 1) {
                setCurrentItem(1, false);
            }
        }
    };

    /**
     * Starting on outer item 1 shows the first real page and leaves the left padding page
     * available for swiping backwards. The check uses the inner count, so a single page stays at
     * 0.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /** 外层位置对应的真实页（0..count-1） */
    public static int toRealPosition(int position, int count) {
        if (count <= 1) {
            return 0;
        }
        // Adding count keeps the operand non-negative when position is 0. Example with count 3:
        // 0→2, 1→0, 3→2, 4→0.
        return (position - 1 + count) % count;
    }

    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter inner;

        LoopAdapter(PagerAdapter inner) {
            this.inner = inner;
        }

        @Override
        public int getCount() {
            int count = inner.getCount();
            // With zero or one real page no padding is added, so the pager cannot loop.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A padding page and its real twin both ask the inner adapter for the same real
            // position.
            return inner.instantiateItem(container, toRealPosition(position, inner.getCount()));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, toRealPosition(position, inner.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            return inner.isViewFromObject(view, object);
        }
    }
}
