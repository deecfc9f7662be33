/*
 * Tests for the home-doctor screen. They bind a doctor by number through a dialog, send a voice
 * message, and check that the doctor's voice messages play one at a time. Each test creates its
 * own SignedIn at its start, and the @After method stops it. The message list is reached through
 * the PullToRefreshListView's inner ListView, and rows are read by adapter position.
 */
package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.MessageBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normelor.base.util.FileCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeDoctorTest {
    private SignedIn user;

    @After
    public void stop() {
        user.stop();
    }

    @Test
    public void bindADoctorAndLeaveAVoiceMessage() throws Exception {
        // The session is created inside each test instead of in an @Before method; stop() in
        // @After uses the field, so any new test here must assign user as well.
        user = new SignedIn("13800138000");
        HomeDoctorActivity screen = Robolectric.buildActivity(HomeDoctorActivity.class).setup().get();
        screen.findViewById(R.id.btn_right).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.content)).setText("9999");
        bind.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_right).performClick();
        bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.content)).setText("2001");
        bind.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> "绑定家庭医生成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Two taps on the record control, then the test writes the audio file itself: five bytes
        // named describe.amr in the voice cache directory.
        screen.findViewById(R.id.iv_spin_light).performClick();
        screen.findViewById(R.id.iv_spin_light).performClick();
        File voice = new File(FileCacheUtil.getInstance().getVoiceCacheDir(), "describe.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        }
        screen.findViewById(R.id.btn_confirm).performClick();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // After sending, the list holds two entries, and the new message sits at position 1.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        MessageBean newest = (MessageBean) list.getAdapter().getItem(1);
        assertEquals(user.uid, newest.getUid());
        // The stored upload has length 5, the same five bytes written above, which shows the
        // screen sent that file.
        assertEquals(5, user.backend.file(newest.getVoice()).length);
    }

    @Test
    public void theDoctorsVoiceMessagesPlayOneAtATime() throws Exception {
        user = new SignedIn("13800138000");
        // The doctor is bound through the backend directly, with no dialog.
        user.data("user/setdoctor", "doctoruid", "2001");
        // Three doctor messages are added, but only a.amr and b.amr get ShadowMediaPlayer media
        // info below, each 5000 ms long, so gone.amr has no registered data source.
        for (String voice : new String[]{"a.amr", "b.amr", "gone.amr"}) {
            user.backend.orders.doctorMessage(user.uid, "http://media.example/" + voice, 5);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/a.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/b.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        HomeDoctorActivity screen = Robolectric.buildActivity(HomeDoctorActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        // A count of 4 means the three messages fill positions 1 to 3, which is why the loop below
        // reads i + 1.
        Wait.until(() -> list.getAdapter().getCount() == 4);
        TextView[] voices = new TextView[3];
        for (int i = 0; i < 3; i++) {
            voices[i] = (TextView) list.getAdapter().getView(i + 1, null, list).findViewById(R.id.tv_voice_doctor);
        }
        // Tapping the second message while the first plays must stop the first's animation and
        // start the second's.
        voices[0].performClick();
        voices[1].performClick();
        assertFalse(((AnimationDrawable) voices[0].getCompoundDrawables()[0]).isRunning());
        assertTrue(((AnimationDrawable) voices[1].getCompoundDrawables()[0]).isRunning());
        // A second tap on b is followed by a tap on the unregistered gone.amr, whose animation
        // must not be left running.
        voices[1].performClick();
        voices[2].performClick();
        assertFalse(((AnimationDrawable) voices[2].getCompoundDrawables()[0]).isRunning());
    }
}
