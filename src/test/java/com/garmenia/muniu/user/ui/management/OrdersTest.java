/*
 * Tests for order history, order details, cancelling, arrival confirmation, tips, feedback, the
 * doctor profile and an unfinished payment. Each test signs in and stores a profile with a name,
 * sex and birthday. Orders are created through user.data calls or by changing the backend's order
 * store directly, and the screens opened with user.open are then checked against what the backend
 * holds afterward. Screen-to-screen links are followed by reading the next started intent and
 * opening it as a real activity.
 */
package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.ServiceBean;
import com.garmenia.muniu.user.utils.video.VideoPlayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normelor.base.view.gallery.GalleryAnimationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Orders;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        user = new SignedIn("13800138000");
        // The profile name saved here is the one the detail screen later shows with its label
        // prefix.
        user.data("user/setvcard", "data", "{\"name\":\"刘洋\",\"sex\":\"男\",\"birthday\":\"1980-01-01\"}");
    }

    @After
    public void stop() {
        user.stop();
    }

    /**
     * Creates a voice-reserve order through the backend with a fixed location and a 12-unit voice
     * clip, and returns the new order number.
     */
    private String voiceOrder() {
        return user.data("user/voicereserve", "lon", "116.4534", "lat", "39.9257", "address", "工人体育场南路8号 3-201",
                "voice", "http://203.0.113.10:8080/MediaServer/files/a.amr", "voicelen", "12").get("orderno").getAsString();
    }


    /**
     * Opens the detail screen and returns only once tv_id has text, which marks the order as
     * loaded, so callers can read the other fields safely.
     */
    private ServiceDetailActivity detail(String orderno) {
        ServiceDetailActivity activity = user.open(ServiceDetailActivity.class, new Intent().putExtra("orderno", orderno));
        Wait.until(() -> ((TextView) activity.findViewById(R.id.tv_id)).getText().length() > 0);
        return activity;
    }

    @Test
    public void bothKindsOfOrderAreListedAndOpen() {
        // Two orders are made: first a voice order, then an advance reservation for the default
        // family member, timed at the current epoch seconds plus 3600, one hour ahead.
        String first = voiceOrder();
        user.data("user/addfamilymember", "name", "刘母", "phone", "13900139000", "relationship", "母亲",
                "sex", "女", "birthday", "1955-03-03", "isdefault", "1");
        String member = user.data("user/familymembers").getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        String second = user.data("user/advancedreserve", "lon", "116.46", "lat", "39.93", "address", "团结湖南里16号",
                "datetime", String.valueOf(System.currentTimeMillis() / 1000 + 3600), "desc", "发烧三天", "memberid", member)
                .get("orderno").getAsString();

        ServiceHistoryActivity history = user.open(ServiceHistoryActivity.class, new Intent());
        PullToRefreshListView plv = (PullToRefreshListView) history.findViewById(R.id.plv);
        ListView list = plv.getRefreshableView();
        // A count of 3 puts the two orders at positions 1 and 2, newest first, so the advance
        // order is item 1 and the voice order is item 2.
        Wait.until(() -> list.getAdapter().getCount() == 3);
        ServiceBean newest = (ServiceBean) list.getAdapter().getItem(1);
        assertEquals(second, newest.getOrderno());
        // The advance reservation shows as "未支付" and the voice order as "已支付".
        assertEquals("未支付", newest.getStatus2());
        assertEquals("已支付", ((ServiceBean) list.getAdapter().getItem(2)).getStatus2());

        // The list is measured and laid out so that it creates child views; without this,
        // getChildAt would have no row to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Child 2 is the voice order's row, and clicking it starts the detail screen with that
        // ServiceBean in the "order" extra.
        list.getChildAt(2).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(first, ((ServiceBean) next.getSerializableExtra("order")).getOrderno());
        ServiceDetailActivity detail = detail(first);
        assertEquals("姓名：刘洋", ((TextView) detail.findViewById(R.id.tv_patient_name)).getText().toString());
    }

    @Test
    public void cancelWithAReason() {
        String orderno = voiceOrder();
        ServiceDetailActivity detail = detail(orderno);
        Button cancel = (Button) detail.findViewById(R.id.btn_right);
        // For a new voice order, the right button on the detail screen offers cancelling.
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CancelOrderActivity screen = user.open(CancelOrderActivity.class, intent);
        // A reason option is chosen and text is typed, and the backend is expected to store the
        // typed text as the order's reason along with the "已取消" status.
        screen.findViewById(R.id.rb_05).performClick();
        ((EditText) screen.findViewById(R.id.et_other)).setText("地址填错了");
        screen.findViewById(R.id.btn_commit).performClick();
        Wait.until(screen::isFinishing);
        Orders.Order order = user.backend.orders.order(orderno);
        assertEquals("已取消", order.status2);
        assertEquals("地址填错了", order.reason);
    }

    @Test
    public void arrivalTipAndFeedbackOnAVisit() {
        String orderno = voiceOrder();
        // Marking the order accepted by doctor 2001 in the backend makes btn_pay appear with the
        // arrival-confirmation text.
        user.backend.orders.accept(orderno, "2001");
        ServiceDetailActivity detail = detail(orderno);
        Button confirm = (Button) detail.findViewById(R.id.btn_pay);
        Wait.until(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("请确认医生已到达,开始问诊", confirm.getText().toString());
        detail.findViewById(R.id.iv_head).performClick();
        // Tapping the head image opens the doctor profile with the accepting doctor's uid.
        assertEquals("2001", shadowOf(detail).getNextStartedActivity().getStringExtra("uid"));
        confirm.performClick();
        Wait.until(detail::isFinishing);

        JsonArray media = new JsonArray();
        // Three media entries are built, two pictures and one video, and each picture file is
        // named from media.size(), which gives 0, 1 and 2.
        for (String kind : new String[]{"picture", "picture", "video"}) {
            JsonObject item = new JsonObject();
            item.addProperty("type", kind);
            item.addProperty("picture", "http://203.0.113.10:8080/MediaServer/files/" + media.size() + ".jpg");
            item.addProperty("url", "http://203.0.113.10:8080/MediaServer/files/v.mp4");
            media.add(item);
        }
        user.backend.orders.complete(orderno, "多喝水，注意休息", "http://203.0.113.10:8080/MediaServer/files/s.amr", 30, media);
        // The detail screen is reopened so that it loads the completed state, in which rl_question
        // becomes visible.
        ServiceDetailActivity done = detail(orderno);
        Wait.until(() -> done.findViewById(R.id.rl_question).getVisibility() == View.VISIBLE);
        LinearLayout images = (LinearLayout) done.findViewById(R.id.ll_images);
        // The first image opens the gallery at position 0, and the third (the video) opens
        // VideoPlayActivity.
        images.getChildAt(0).findViewById(R.id.image).performClick();
        Intent gallery = shadowOf(done).getNextStartedActivity();
        assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("position", -1));
        images.getChildAt(2).findViewById(R.id.image).performClick();
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        done.findViewById(R.id.tv_dashang).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog is pre-filled with 5.00, and confirming it records that amount as the
        // order's dashang in the backend.
        assertEquals("5.00", ((EditText) tip.findViewById(R.id.et_money)).getText().toString());
        tip.findViewById(R.id.btn_ok).performClick();
        Wait.until(() -> "5.00".equals(user.backend.orders.order(orderno).dashang));

        done.findViewById(R.id.rl_question).performClick();
        QuestionListActivity questions = user.open(QuestionListActivity.class, shadowOf(done).getNextStartedActivity());
        ListView list = (ListView) questions.findViewById(R.id.listView);
        // Waiting until every item has a child view makes the last child the last item, whose
        // checkbox is then ticked.
        Wait.until(() -> list.getChildCount() == list.getCount());
        list.getChildAt(list.getCount() - 1).findViewById(R.id.cb_check).performClick();
        ((EditText) questions.findViewById(R.id.et_other)).setText("太慢了");
        questions.findViewById(R.id.btn_confirm).performClick();
        // The short text is refused with a toast, and the screen stays open.
        assertEquals("最少输入10个字", ShadowToast.getTextOfLatestToast());
        assertFalse(questions.isFinishing());
        ((EditText) questions.findViewById(R.id.et_other)).setText("医生来得太慢了，等了一个多小时");
        questions.findViewById(R.id.btn_confirm).performClick();
        Wait.until(questions::isFinishing);
        // The saved feedback is read back through the servicedetail call, and it matches the
        // longer text.
        assertEquals("医生来得太慢了，等了一个多小时", user.data("user/servicedetail", "orderno", orderno).get("question").getAsString());
    }

    @Test
    public void doctorProfile() {
        DoctorInfoActivity doctor = user.open(DoctorInfoActivity.class, new Intent().putExtra("uid", "2002"));
        TextView name = (TextView) doctor.findViewById(R.id.tv_name);
        Wait.until(() -> name.getText().length() > 0);
        // The profile for uid 2002 loads asynchronously, so the name is checked only after the
        // field has text.
        assertEquals("李秀兰", name.getText().toString());
    }

    @Test
    public void paymentStaysUnpaid() {
        voiceOrder();
        // Two orders exist, and only the second is opened for payment; the final check reads that
        // one's status.
        String orderno = voiceOrder();
        PayOrderDialogActivity pay = user.open(PayOrderDialogActivity.class,
                new Intent().putExtra("orderno", orderno).putExtra("shoudFinish", true));
        pay.findViewById(R.id.btn_pay).performClick();
        // With shoudFinish true, the failed payment shows the toast, finishes the screen and
        // leaves the order "未支付".
        assertEquals("支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertEquals("未支付", user.backend.orders.order(orderno).status2);
    }
}
