/*
 * Tests the wallet screens for a signed-in user: balance, balance history, withdrawal, coupons,
 * referrals and top-up. Before each test, two more phones sign in with the first user's number as
 * the referral, and the first of them places a voice reservation whose order is marked paid. From
 * that setup the tests expect a ¥10.00 balance and one new and one failed referral. Screens are
 * opened with an empty intent, and lists and texts are polled with Wait.until until they load.
 */
package com.garmenia.muniu.user.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.Coupon;
import com.garmenia.muniu.user.bean.MoneyHistoryBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.bean.WithdrawHistoryBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normelor.base.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private SignedIn user;

    /** Signs in a second user with the first one's code, and pays one of their orders when asked. */
    @Before
    public void referAFriend() throws Exception {
        user = new SignedIn("13800138000");
        refer("13900139000", true);
        refer("13700137000", false);
        // Saves the signed-in uid under user_id in the config preferences, so code that reads
        // user_id from there sees this user.
        PreferenceUtils.getInstance(user.context, "muniu.config").saveStringValue("user_id", user.uid);
    }

    /**
     * Signs in phone with the recommend parameter set to the first user's number. When pays is
     * true, it also books a voice reservation for the new user and marks the returned order number
     * paid.
     */
    private void refer(String phone, boolean pays) {
        String friend = user.signIn(phone, "recommend", "13800138000");
        if (pays) {
            user.backend.orders.markPaid(user.data("user/voicereserve", "uid", friend, "lon", "116.4", "lat", "39.9",
                    "address", "国贸", "voice", "v.amr").get("orderno").getAsString());
        }
    }

    @After
    public void stop() {
        user.stop();
    }

    private <T extends Activity> T open(Class<T> screen) {
        return user.open(screen, new Intent());
    }

    /**
     * Every wallet list used here is the ListView inside a pull-to-refresh view with id plv.
     */
    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.plv)).getRefreshableView();
    }

    @Test
    public void balanceAndItsHistory() {
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        TextView money = (TextView) balance.findViewById(R.id.tv_money);
        // The balance text loads asynchronously, so the test waits for the exact formatted value
        // rather than asserting at once.
        Wait.until(() -> money.getText().toString().equals("¥10.00"));
        MoneyHistoryActivity history = open(MoneyHistoryActivity.class);
        Wait.until(() -> list(history).getAdapter().getCount() == 2);
        assertEquals("10.00", ((MoneyHistoryBean) list(history).getAdapter().getItem(1)).getAmount());
    }

    @Test
    public void withdrawalsNeedWeChatAndStayWithinTheBalance() {
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        Wait.until(() -> ((TextView) withdraw.findViewById(R.id.tv_current_money)).getText().toString().contains("10.0"));
        EditText amount = (EditText) withdraw.findViewById(R.id.et_withdraw_money);
        // A lone dot is not a valid amount; its toast is checked without waiting, so it must
        // appear during the click itself.
        amount.setText(".");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请填写正确的提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("5");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // A valid amount is still refused until WeChat is bound; this answer arrives
        // asynchronously.
        Wait.until(() -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()));

        // Binds an openid through the backend, not the screen; 50 then exceeds the 10.00 balance
        // and is refused.
        user.data("user/bindweixin", "wxopenid", "wx-openid-1");
        amount.setText("50");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        Wait.until(() -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // An amount of 5 is within the balance, so the withdrawal succeeds and closes the screen;
        // the final check expects 10.00 − 5 = 5.00.
        amount.setText("5");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        Wait.until(withdraw::isFinishing);

        // The test checks only that btn_right targets the history screen, then opens a new history
        // screen itself.
        withdraw.findViewById(R.id.btn_right).performClick();
        assertEquals(WithdrawHistoryActivity.class.getName(),
                shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        WithdrawHistoryActivity history = open(WithdrawHistoryActivity.class);
        Wait.until(() -> list(history).getAdapter().getCount() == 2);
        WithdrawHistoryBean done = (WithdrawHistoryBean) list(history).getAdapter().getItem(1);
        assertEquals("5.00", done.getMoney());
        assertEquals(0, done.getStatus());
        assertEquals("5.00", user.data("user/amount").get("amount").getAsString());
    }

    @Test
    public void couponsWithTheirExpiry() {
        CouponListActivity coupons = open(CouponListActivity.class);
        Wait.until(() -> list(coupons).getAdapter().getCount() == 3);
        Coupon first = (Coupon) list(coupons).getAdapter().getItem(1);
        assertEquals("xianjin", first.getType());
        // Expiry is in seconds since the epoch, so current milliseconds are divided by 1000 first;
        // dividing by 86400 gives days, which must be 30 within 0.01 days, about 14 minutes.
        double days = (Long.parseLong(first.getExpiretime()) - System.currentTimeMillis() / 1000) / 86400.0;
        assertEquals(30, days, 0.01);
    }

    @Test
    public void referralCodeQrImageAndListsByType() {
        MyRecommendActivity recommend = open(MyRecommendActivity.class);
        TextView all = (TextView) recommend.findViewById(R.id.tv_all_number);
        // Two referrals in total, one new and one failed, matching the two phones referred in
        // setup.
        Wait.until(() -> all.getText().toString().equals("2"));
        assertEquals("1", ((TextView) recommend.findViewById(R.id.tv_new_num)).getText().toString());
        assertEquals("1", ((TextView) recommend.findViewById(R.id.tv_fail_number)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) recommend.findViewById(R.id.iv_qrcode)).getDrawable();
        assertNotNull(qr);
        // The QR code bitmap must be 600 pixels wide.
        assertEquals(600, qr.getBitmap().getWidth());

        // The failed-referral list is built from the recorded intent, and the referred phone that
        // never paid must be its row at position 1.
        recommend.findViewById(R.id.ll_fail).performClick();
        Intent next = shadowOf(recommend).getNextStartedActivity();
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, next).setup().get();
        Wait.until(() -> list(list).getAdapter().getCount() == 2);
        assertEquals("13700137000", ((UserBean) list(list).getAdapter().getItem(1)).getPhone());
    }

    @Test
    public void topUpStaysUnpaid() {
        MyBalanceActivity balance = open(MyBalanceActivity.class);
        balance.findViewById(R.id.btn_charge).performClick();
        // setup() runs the payment screen through create, start and resume with the balance
        // screen's intent.
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        ((EditText) pay.findViewById(R.id.et_money)).setText("100");
        pay.findViewById(R.id.btn_pay).performClick();
        // No payment completes: the toast is checked at once, and the balance must still read
        // 10.00.
        assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals("10.00", user.data("user/amount").get("amount").getAsString());
    }
}
