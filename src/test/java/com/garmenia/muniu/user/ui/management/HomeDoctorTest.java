package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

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

        screen.findViewById(R.id.iv_spin_light).performClick();
        screen.findViewById(R.id.iv_spin_light).performClick();
        File voice = new File(FileCacheUtil.getInstance().getVoiceCacheDir(), "describe.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R'});
        }
        screen.findViewById(R.id.btn_confirm).performClick();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        Wait.until(() -> list.getAdapter().getCount() == 2);
        MessageBean newest = (MessageBean) list.getAdapter().getItem(1);
        assertEquals(user.uid, newest.getUid());
        assertEquals(5, user.backend.file(newest.getVoice()).length);
    }
}
