/*
 * Robolectric tests that drive the call-a-doctor screens for a signed-in test user. They cover the
 * nearby-doctors map and its place search, the symptom screen's text and recording controls, and
 * the advance booking form through to the order the backend stores. Several UI updates arrive
 * asynchronously, so the tests poll with Wait.until rather than asserting at once. The last test
 * fills the booking form by answering each picker's started intent with a hand-built result, and
 * then reads the created order back from user.backend.
 */
package com.garmenia.muniu.user.ui.calldoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallDoctorScreensTest {
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        // Each test gets a fresh SignedIn session, and the @After method stops it, so no state
        // carries from one test to the next.
        user = new SignedIn("13800138000");
    }

    @After
    public void stop() {
        user.stop();
    }

    @Test
    public void doctorsNearAPointAndAPlaceFoundBySearch() {
        // The coordinates travel as the "lat" and "lng" double extras, and the screen is expected
        // to report no service at this point, so tv_noservice becomes visible.
        Intent far = new Intent(user.context, NearDoctorsActivity.class).putExtra("lat", 23.13).putExtra("lng", 113.26);
        NearDoctorsActivity screen = Robolectric.buildActivity(NearDoctorsActivity.class, far).setup().get();
        View noService = screen.findViewById(R.id.tv_noservice);
        Wait.until(() -> noService.getVisibility() == View.VISIBLE);

        EditText search = (EditText) screen.findViewById(R.id.ev_search);
        // The same query is set once inside user.offline and then again outside it, and only the
        // second entry is expected to fill the result list.
        user.offline(() -> search.setText("朝阳医院"));
        search.setText("朝阳医院");
        ListView places = (ListView) screen.findViewById(R.id.lv_address);
        // Search results arrive asynchronously, so the test waits for at least one row before it
        // reads item 0 as a PoiItem.
        Wait.until(() -> places.getAdapter().getCount() > 0);
        assertEquals("朝阳医院", ((PoiItem) places.getAdapter().getItem(0)).getTitle());
        shadowOf(places).performItemClick(0);
        // Picking the first found place must hide the no-service view, which shows that service is
        // available at the chosen place.
        Wait.until(() -> noService.getVisibility() == View.GONE);
    }

    @Test
    public void symptomTextComesBackWithResultCode98() {
        DescribeSymptomActivity screen = Robolectric.buildActivity(DescribeSymptomActivity.class,
                new Intent(user.context, DescribeSymptomActivity.class).putExtra("text", "头痛")).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.et_symtom);
        assertEquals("头痛", text.getText().toString());
        text.setText("头痛，发烧38度");
        // Confirming returns result code 98 instead of RESULT_OK, with the edited text and a
        // voiceLen of 0 because nothing was recorded; the booking test below answers with the same
        // code.
        screen.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(98, shadow.getResultCode());
        assertEquals("头痛，发烧38度", shadow.getResultIntent().getStringExtra("text"));
        assertEquals(0, shadow.getResultIntent().getIntExtra("voiceLen", -1));
    }

    @Test
    public void aRecordingThatWontPlayCanBeRecordedAgain() {
        DescribeSymptomActivity screen = Robolectric.buildActivity(DescribeSymptomActivity.class,
                new Intent(user.context, DescribeSymptomActivity.class)).setup().get();
        View spin = screen.findViewById(R.id.iv_spin_light);
        // Three taps on the spin control with no recording made end in the "播放失败" toast.
        spin.performClick();
        spin.performClick();
        spin.performClick();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        // Tapping record-again leaves that toast as the latest one and puts an empty "filePath" in
        // the result intent.
        screen.findViewById(R.id.tv_record_again).performClick();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void aBookedCallWithATypedSymptomOnly() {
        // The profile address and coordinates are stored in the backend before the booking screen
        // opens.
        user.data("user/setvcard", "data", "{\"address\":\"国贸大厦\",\"housenumber\":\"A座1201\",\"lat\":\"39.9088\",\"lon\":\"116.4605\"}");
        user.data("user/addfamilymember", "name", "刘母", "phone", "13900139000", "relationship", "母亲",
                "cidisreal", "1", "cid", "11010119600101002X", "address", "团结湖南里16号", "housenumber", "5-302",
                "lat", "39.9295", "lon", "116.4665");
        // The member is read back from the backend's family list so that the "bean" extra carries
        // the same record a patient picker would return.
        RelativesBean mother = new Gson().fromJson(user.data("user/familymembers").getAsJsonArray("list").get(0), RelativesBean.class);
        AdvanceCallActivity booking = Robolectric.buildActivity(AdvanceCallActivity.class,
                new Intent(user.context, AdvanceCallActivity.class)).setup().get();
        booking.findViewById(R.id.ll_time).performClick();
        // The time dialog is confirmed with its default selection.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        booking.findViewById(R.id.ll_patient).performClick();
        // Each picker is answered by feeding a result to the intent the booking screen started, so
        // the picker screens never run; the patient, symptom and address results follow in turn.
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("bean", mother));
        booking.findViewById(R.id.ll_symptom).performClick();
        // Code 98 matches what DescribeSymptomActivity returns, and voiceLen 0 with an empty
        // filePath makes this a text-only symptom.
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivityForResult().intent, 98,
                new Intent().putExtra("text", "发烧两天").putExtra("voiceLen", 0).putExtra("filePath", ""));
        booking.findViewById(R.id.ll_address).performClick();
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("address", "团结湖南里16号").putExtra("lat", 39.9295).putExtra("lon", 116.4665));
        // The confirm button's label changes to "免费呼叫" once the form is complete, so the test
        // waits for that label before it taps.
        Wait.until(() -> "免费呼叫".equals(((Button) booking.findViewById(R.id.btn_confirm)).getText().toString()));
        booking.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling the dialog that follows the call is expected to finish the booking screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Wait.until(booking::isFinishing);
        // The order number comes from the activity started after booking, and it is used to read
        // the stored order's desc from the backend.
        String orderno = shadowOf(booking).getNextStartedActivity().getStringExtra("orderno");
        assertEquals("发烧两天", user.backend.orders.order(orderno).desc);
    }
}
