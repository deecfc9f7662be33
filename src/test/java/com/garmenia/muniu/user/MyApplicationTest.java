/*
 * Checks under Robolectric that the running application is the BaseApplication singleton. It also
 * checks that the four cache directories exist and end with a slash, and that the uid follows the
 * saved preference until it is cleared.
 */
package com.garmenia.muniu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.normelor.base.BaseApplication;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsWithCacheFoldersAndReadsTheSavedUser() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        FileCacheUtil cache = FileCacheUtil.getInstance();
        for (String dir : new String[]{cache.getFileCacheDir(), cache.getPicCacheDir(),
                cache.getVideoCacheDir(), cache.getVoiceCacheDir()}) {
            assertTrue(dir, dir.endsWith("/") && new File(dir).isDirectory());
        }
        assertEquals("", app.getUid());
        // The uid is read from the muniu.config preferences under user_id, so a value written
        // there is visible at once.
        new PreferenceUtils(app, "muniu.config").saveStringValue("user_id", "10086");
        assertEquals("10086", app.getUid());
        // clearUserPref empties that entry, so the uid falls back to an empty string.
        app.clearUserPref();
        assertEquals("", app.getUid());
    }
}
