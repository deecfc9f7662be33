/*
 * Tests for the user's profile: setting an address through place search, editing fields and the
 * region, identity certification for the user and a relative, and uploading ID photos. Each test
 * signs in fresh and checks results by reading the profile back from the backend with getvcard.
 * Screens are chained by opening each next started intent with user.open; where a screen expects a
 * result, the test hands it back with receiveResult. Checks on saved data poll the backend with
 * Wait.until.
 */
package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressActivity;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressHouseActivity;
import com.garmenia.muniu.user.ui.calldoctor.SimpleCertificationActivity;
import com.garmenia.muniu.user.ui.login.CertificationActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        user = new SignedIn("13800138000");
    }

    @After
    public void stop() {
        user.stop();
    }


    /**
     * Fetches the profile from the backend on every call, so the waits that call it repeatedly see
     * updates as they are saved.
     */
    private JsonObject profile() {
        return user.data("user/getvcard");
    }

    private UserInfoActivity userInfo() {
        UserInfoActivity info = user.open(UserInfoActivity.class, new Intent());
        // A filled tv_tel marks the profile as loaded.
        Wait.until(() -> ((TextView) info.findViewById(R.id.tv_tel)).getText().length() > 0);
        return info;
    }

    @Test
    public void addressFoundByPlaceSearchReachesTheProfile() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.tv_address).performClick();
        SetAddressActivity map = user.open(SetAddressActivity.class, shadowOf(info).getNextStartedActivity());
        // As on the map screen test, the query is set once inside user.offline and then again
        // outside it, and only the second entry is expected to fill the list.
        user.offline(() -> ((EditText) map.findViewById(R.id.et_search_add)).setText("国贸"));
        ((EditText) map.findViewById(R.id.et_search_add)).setText("国贸");
        ListView places = (ListView) map.findViewById(R.id.lv_address);
        Wait.until(() -> places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
        // After the first place is chosen, this button starts the house-number screen, which the
        // test opens from the started intent.
        map.findViewById(R.id.btn_advance_cancel).performClick();
        SetAddressHouseActivity house = user.open(SetAddressHouseActivity.class, shadowOf(map).getNextStartedActivity());
        ((EditText) house.findViewById(R.id.et_house)).setText("A座1201");
        house.findViewById(R.id.btn_confirm).performClick();
        // has() is checked before get() because the field is absent until the save lands, and
        // get() would return null.
        Wait.until(() -> profile().has("housenumber") && "A座1201".equals(profile().get("housenumber").getAsString()));
        assertEquals("国贸大厦", profile().get("address").getAsString());
        // The address and county saved come from the chosen place.
        assertEquals("朝阳区", profile().get("county").getAsString());
    }

    @Test
    public void editFieldsAndTheRegion() {
        UserInfoActivity info = userInfo();
        info.findViewById(R.id.ll_sick_history).performClick();
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        RefactorInfoActivity edit = user.open(RefactorInfoActivity.class, request);
        ((EditText) edit.findViewById(R.id.et_edit)).setText("哮喘");
        edit.findViewById(R.id.btn_right).performClick();
        Wait.until(edit::isFinishing);
        // The edit screen's result is passed back to the info screen by hand, using the finished
        // screen's own code and intent.
        shadowOf(info).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Wait.until(() -> "哮喘".equals(((TextView) info.findViewById(R.id.tv_sick_history)).getText().toString()));

        info.findViewById(R.id.tv_city).performClick();
        // The region dialog is confirmed with its default choice, which is saved as province "北京市"
        // and county "东城区".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> profile().has("province"));
        assertEquals("北京市", profile().get("province").getAsString());
        assertEquals("东城区", profile().get("county").getAsString());
    }

    @Test
    public void certifyYourselfAndARelative() {
        CertificationActivity mine = user.open(CertificationActivity.class, new Intent());
        ((EditText) mine.findViewById(R.id.et_name)).setText("刘洋");
        ((EditText) mine.findViewById(R.id.et_id_number)).setText("110101198001010011");
        mine.findViewById(R.id.btn_confirm).performClick();
        // The first ID number differs from the accepted one only in its last character, and it is
        // rejected with the "身份证号码不正确" toast.
        Wait.until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) mine.findViewById(R.id.et_id_number)).setText("110101198001010010");
        mine.findViewById(R.id.btn_confirm).performClick();
        Wait.until(mine::isFinishing);
        // Only the name and number were typed, yet the result carries a birthday, so the screen
        // derives it from the accepted number; the profile is then marked real with the given
        // name.
        assertEquals("1980-01-01", shadowOf(mine).getResultIntent().getStringExtra("birthday"));
        assertEquals(1, profile().get("isreal").getAsInt());
        assertEquals("刘洋", profile().get("realname").getAsString());

        SimpleCertificationActivity relative = user.open(SimpleCertificationActivity.class, new Intent());
        ((EditText) relative.findViewById(R.id.et_name)).setText("刘父");
        ((EditText) relative.findViewById(R.id.et_id_number)).setText("330106199003070015");
        relative.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) relative.findViewById(R.id.et_id_number)).setText("330106199003070014");
        relative.findViewById(R.id.btn_confirm).performClick();
        Wait.until(relative::isFinishing);
        // For the relative, the sex is likewise returned without being typed.
        assertEquals("男", shadowOf(relative).getResultIntent().getStringExtra("sex"));
    }

    @Test
    public void uploadTheIdPhotos() throws Exception {
        // A 40×30 PNG is written to the cache directory so that the gallery result has a real
        // image to upload.
        File picture = new File(user.context.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadIdCardActivity screen = user.open(UploadIdCardActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_id_number)).setText("110101198001010011");
        // Both sides go through the same steps: tap the image, choose the gallery from the popup,
        // answer the ACTION_GET_CONTENT request with the PNG's URI, then wait for the loading
        // dialog to close before the next side.
        for (int side : new int[]{R.id.iv_z, R.id.iv_f}) {
            screen.findViewById(side).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.btn_select_pic).performClick();
            Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Dialog loading = ShadowDialog.getLatestDialog();
            Wait.until(() -> !loading.isShowing());
        }
        // With the rejected number, saving shows the toast and stores neither the number nor a
        // picture.
        screen.findViewById(R.id.btn_right).performClick();
        Wait.until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile().has("cid") || profile().has("cidpicture"));
        ((EditText) screen.findViewById(R.id.et_id_number)).setText("110101198001010010");
        screen.findViewById(R.id.btn_right).performClick();
        // The back-side picture appears last, and with it the profile shows cidverify 1 and the
        // accepted number.
        Wait.until(() -> profile().has("cidnegativepicture"));
        assertEquals(1, profile().get("cidverify").getAsInt());
        assertEquals("110101198001010010", profile().get("cid").getAsString());
    }

}
