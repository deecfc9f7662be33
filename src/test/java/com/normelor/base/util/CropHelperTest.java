/*
 * Checks how CropHelper.handleResult routes activity results to a CropHandler that logs each
 * callback. Also checks how FileSizeUtil.FormetFileSize scales a byte count by a unit chosen with
 * its second argument.
 */
package com.normelor.base.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.normelor.base.util.corp.CropHandler;
import com.normelor.base.util.corp.CropHelper;
import com.normelor.base.util.corp.CropParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropHelperTest {
    private final List<String> events = new ArrayList<String>();
    private final CropParams params = new CropParams();
    /**
     * getContext returns null, so every case below must be handled without an Activity.
     */
    private final CropHandler handler = new CropHandler() {
        @Override
        public void onPhotoCropped(Uri uri) {
            events.add("cropped " + uri);
        }

        @Override
        public void onCropCancel() {
            events.add("cancel");
        }

        @Override
        public void onCropFailed(String message) {
            events.add("failed");
        }

        @Override
        public CropParams getCropParams() {
            return params;
        }

        @Override
        public Activity getContext() {
            return null;
        }
    };

    @Test
    public void galleryAndCameraResultsReachTheHandler() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Five results give four events. 129 with a data URI crops that URI, and 130 with no
        // intent crops params.uri. 129 without data fails, and a cancelled 130 cancels. 45 must
        // produce no event at all.
        CropHelper.handleResult(handler, 129, Activity.RESULT_OK, new Intent().setData(picked));
        CropHelper.handleResult(handler, 130, Activity.RESULT_OK, null);
        CropHelper.handleResult(handler, 129, Activity.RESULT_OK, new Intent());
        CropHelper.handleResult(handler, 130, Activity.RESULT_CANCELED, null);
        CropHelper.handleResult(handler, 45, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(4, events.size());
        assertEquals("cropped " + picked, events.get(0));
        assertEquals("cropped " + params.uri, events.get(1));
        assertEquals("failed", events.get(2));
        assertEquals("cancel", events.get(3));
    }

    @Test
    public void fileSizesInUnits() {
        // Argument 2 divides by 1024 and 3 by 1024*1024: 1536 gives 1.5, and 2*1024*1024 gives
        // 2.0. 10*1024/(1024*1024) is about 0.0098, which must come back as exactly 0.01, so
        // results are rounded to two decimals.
        assertEquals(1.5, FileSizeUtil.FormetFileSize(1536, 2), 0);
        assertEquals(2.0, FileSizeUtil.FormetFileSize(2 * 1024 * 1024, 3), 0);
        assertEquals(0.01, FileSizeUtil.FormetFileSize(10 * 1024, 3), 0);
    }
}
