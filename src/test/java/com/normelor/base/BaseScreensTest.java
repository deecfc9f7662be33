/*
 * Robolectric checks of shared screen behaviour. A titled screen, PrivacyActivity, must show its
 * title and close from the left title button. The picture gallery must open at the index given to
 * newIntent and close when the shown picture is tapped. DialogUtil's confirm dialog must dismiss
 * on either button but call the listener only on confirm.
 */
package com.normelor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.ui.login.PrivacyActivity;
import com.garmenia.muniu.user.utils.DialogUtil;
import com.normelor.base.view.gallery.AnimationRect;
import com.normelor.base.view.gallery.GalleryAnimationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void titledScreenShowsItsTitleAndItsLeftButtonCloses() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_center);
        assertEquals("隐私政策", title.getText().toString());
        activity.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryOpensAtTheGivenPicture() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
                "http://media.test/1.jpg", "http://media.test/2.jpg", "http://media.test/3.jpg"));
        // An empty rectangle list is passed, and index 1 must make the second of the three URLs
        // the current page.
        GalleryAnimationActivity activity = Robolectric.buildActivity(GalleryAnimationActivity.class,
                GalleryAnimationActivity.newIntent(RuntimeEnvironment.getApplication(), urls,
                        new ArrayList<AnimationRect>(), 1)).setup().get();
        // The pager is found as the parent of the page tagged with the second URL; this relies on
        // each page view carrying its URL as tag and sitting directly in the pager.
        ViewPager pager = (ViewPager) activity.findViewById(android.R.id.content).getRootView()
                .findViewWithTag(urls.get(1)).getParent();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping the current picture must finish the gallery activity.
        pager.findViewWithTag(urls.get(1)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmDialogRunsOnlyItsConfirmButton() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        final AtomicInteger confirmed = new AtomicInteger();
        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed.incrementAndGet();
            }
        };
        DialogUtil.showConfirmDialog(activity, "确定清除缓存?", ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Cancel must dismiss without running ok, leaving the count at 0.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(0, confirmed.get());
        assertFalse(dialog.isShowing());

        // Each call shows a new dialog, so the latest one is fetched again; the first one is
        // already dismissed.
        DialogUtil.showConfirmDialog(activity, "确定清除缓存?", ok);
        dialog = ShadowDialog.getLatestDialog();
        // Confirm must run ok exactly once and also dismiss the dialog.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, confirmed.get());
        assertFalse(dialog.isShowing());
    }
}
