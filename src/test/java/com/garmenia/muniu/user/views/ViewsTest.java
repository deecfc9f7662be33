/*
 * Robolectric checks of the app's custom widgets, each built on one plain Activity that is created
 * per test instance. Dialog tests open the widget with show(), fetch it through
 * ShadowDialog.getLatestDialog() and press R.id.btn_confirm. The callback writes into a local list
 * or array, which the assertions then read. The find helper walks a dialog's view tree when the
 * test needs a platform widget that has no id. The pager test idles the main looper after each
 * page change, so queued work runs before the check.
 */
package com.garmenia.muniu.user.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.bean.region.City;
import com.garmenia.muniu.user.bean.region.Province;
import com.garmenia.muniu.user.utils.record.RecorderControl;
import com.garmenia.muniu.user.views.looppager.LoopViewPager;
import com.garmenia.muniu.user.views.timepicker.ProvinceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own
     * Activity, brought up by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Searches depth-first in child order and returns the first descendant that is an instance of
     * type. A child is checked before its subtree, group itself is never tested, and the result is
     * null when nothing matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @Test
    public void timeSelectorKeepsToItsRangeAndFormat() {
        final List<String> picked = new ArrayList<String>();
        TimeSelector.ResultHandler handler = new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                picked.add(time);
            }
        };
        // No time is changed before confirming, so the handler must get the start bound in
        // "yyyy-MM-dd HH:mm" form; the picker opens at its earliest allowed time.
        new TimeSelector(activity, handler, "2026-12-12 10:30", "2026-12-19 10:30").show();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("2026-12-12 10:30", picked.get(0));

        // With true and day-only bounds, the picker must open in the start year 1980 and hand back
        // only the day. Its DatePicker is reached through find, not by id.
        TimeSelector birthday = new TimeSelector(activity, handler, true, "1980-05-06", "2026-12-12");
        birthday.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker date = find((ViewGroup) dialog.getWindow().getDecorView(), DatePicker.class);
        assertEquals(1980, date.getYear());
        // DatePicker months are zero-based, so month 0 is January and the expected text is
        // 1990-01-02.
        date.updateDate(1990, 0, 2);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("1990-01-02", picked.get(1));

        // A day in 2030 lies past the end bound, so format must return the end bound, 2026-12-12,
        // instead of that day.
        assertEquals("2026-12-12", birthday.format(new java.util.GregorianCalendar(2030, 0, 1).getTime()));
    }

    @Test
    public void loopPagerKeepsRealPagesBetweenOneAndSize() {
        // LoopViewPager wraps the adapter, so 3 real pages count as 5. The pager starts on item 1.
        LoopViewPager pager = new LoopViewPager(activity, null);
        activity.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Moving to item 0 must land on item 3, and moving to item 4 must land on item 1. idle()
        // lets queued main-looper work finish before each check.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // With 3 pages, wrapped position 0 maps to the last real page, 2, and position 4 maps to
        // the first, 0.
        assertEquals(2, LoopViewPager.toRealPosition(0, 3));
        assertEquals(0, LoopViewPager.toRealPosition(4, 3));
    }

    @Test
    public void provincePickerPreselectsByNameAndReturnsTheChoice() {
        // The picker gets bare names only. Confirming at once must return objects with those same
        // names, so it has to preselect each column by name.
        Province province = new Province();
        province.setName("浙江省");
        City city = new City();
        city.setName("杭州市");
        City county = new City();
        county.setName("西湖区");
        final String[] chosen = new String[1];
        new ProvinceView(activity, province, city, county, new ProvinceView.OnCompleteListener() {
            @Override
            public void onComplete(Province p, City c, City k) {
                chosen[0] = p.getName() + c.getName() + k.getName();
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("浙江省杭州市西湖区", chosen[0]);
    }

    @Test
    public void aTitleBarIconSetAloneIsDrawnAtItsSize() {
        // Only the left icon is set, yet its drawable must get a non-zero width; a drawable with
        // empty bounds would not be drawn.
        BigTitleBarView title = new BigTitleBarView(activity);
        title.setBtnLeft(R.drawable.ic_back);
        assertTrue(((TextView) title.findViewById(R.id.btn_left)).getCompoundDrawables()[0].getBounds().width() > 0);
    }

    @Test
    public void recorderAnswersFalseWhenThereIsNothingToStopOrPlay() {
        // These steps pin the recorder's state rules. Stop calls with nothing running, and playing
        // a missing file, return false. A second start while recording returns false.
        // stopRecording returns true only once per started recording.
        RecorderControl recorder = new RecorderControl("test.amr");
        assertFalse(recorder.stopRecording());
        assertFalse(recorder.stopPlaying());
        assertFalse(recorder.startPlaying("/no/such/file.amr", null));
        assertFalse(recorder.isPlaying());
        assertTrue(recorder.startRecording());
        assertFalse(recorder.startRecording());
        assertTrue(recorder.stopRecording());
        assertFalse(recorder.stopRecording());
    }
}
