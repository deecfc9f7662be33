/*
 * Drives the app's main flows end to end under Robolectric against a local Backend and ImServer.
 * The flows are splash re-entry, sign-in by code, registration with password reset, the main
 * screen's refusal dialog, one-key and booked calls, log-out, forced update, a coupon push, and a
 * second sign-in elsewhere. Before each test, start grants the permissions, signs a user in
 * through SignedIn, starts the IM server and points the app's IM constants at it. After each test,
 * stop signs out of IM and stops the backend. Most steps press real views, then wait for a toast,
 * a started intent or a change in server state.
 */
package com.garmenia.muniu.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.HouseAddress;
import com.garmenia.muniu.user.bean.RelativesBean;
import com.garmenia.muniu.user.constants.HttpConstants;
import com.garmenia.muniu.user.ui.calldoctor.SetAddressHouseActivity;
import com.garmenia.muniu.user.ui.login.CertificationActivity;
import com.garmenia.muniu.user.ui.login.FillInfoActivity;
import com.garmenia.muniu.user.ui.login.FillInfoSimpleActivity;
import com.garmenia.muniu.user.ui.login.ForgetPasswordActivity;
import com.garmenia.muniu.user.ui.login.LoginActivity;
import com.garmenia.muniu.user.ui.login.RegisterActivity;
import com.garmenia.muniu.user.ui.login.LoginByVerfyActivity;
import com.garmenia.muniu.user.ui.management.PayOrderDialogActivity;
import com.garmenia.muniu.user.ui.management.SettingsActivity;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppProtocol;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.google.gson.JsonObject;
import com.normelor.base.util.FileCacheUtil;
import com.normelor.base.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private SignedIn user;
    private ImServer im;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        user = new SignedIn("13800138000");
        im = ImServer.start(user.backend);
        // The app's IM host and port constants are overwritten from the muniu.im.host and
        // muniu.im.port system properties before any screen logs in.
        HttpConstants.BaseImUrl = System.getProperty("muniu.im.host");
        HttpConstants.IMPort = Integer.getInteger("muniu.im.port");
    }

    @After
    public void stop() throws Exception {
        SignedIn.signOutOfIm(im);
        user.stop();
    }


    /** Lets the splash's delays pass, answering what the servers send meanwhile. */
    private static void later(long millis) {
        // Advances the main looper's clock by the given time and runs whatever falls due.
        // Wait.forMillis, by contrast, spends real time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static String next(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // peek leaves the intent queued. A null result means nothing has been started yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashSignsInASavedUserAgain() {
        SplashActivity splash = user.open(SplashActivity.class, new Intent());
        // The uid that SignedIn saved lets the splash screen log into IM with no sign-in step.
        Wait.until(() -> im.isOnline(user.uid));
        later(3000);
        // The splash screen starts MainActivity only after its delays have passed.
        Wait.until(() -> MainActivity.class.getName().equals(next(splash)));
    }

    @Test
    public void newUserSignsInWithACodeFillsTheProfileAndReachesTheMainScreen() throws Exception {
        PreferenceUtils.getInstance(app, "muniu.config").saveStringValue("user_id", "");
        LoginByVerfyActivity login = user.open(LoginByVerfyActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13600136000");
        login.findViewById(R.id.btn_get_code).performClick();
        // The toast confirms that the code request was answered before the backend's sent code is
        // read.
        Wait.until(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        String code = user.backend.accounts.sentCode("13600136000");
        ((EditText) login.findViewById(R.id.et_check_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_check_code)).setText(code);
        Thread.sleep(3100);
        login.findViewById(R.id.btn_login).performClick();
        // A phone number that has not signed in before is sent on to FillInfoSimpleActivity rather
        // than to the main screen.
        Wait.until(() -> FillInfoSimpleActivity.class.getName().equals(next(login)));
        String uid = MyApplication.getApplication().getUid();
        // Signing in has already logged the new uid into IM.
        assertTrue(im.isOnline(uid));

        ActivityController<FillInfoSimpleActivity> form = Robolectric.buildActivity(FillInfoSimpleActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        HouseAddress home = new HouseAddress();
        home.setProvince("北京市");
        home.setCity("北京市");
        home.setCounty("朝阳区");
        home.setAddress("望京SOHO");
        home.setLat("39.9966");
        home.setLon("116.4806");
        // SetAddressHouseActivity is opened on its own with a prepared HouseAddress, rather than
        // through the form.
        SetAddressHouseActivity house = user.open(SetAddressHouseActivity.class, new Intent().putExtra("houseAddress", home));
        ((EditText) house.findViewById(R.id.et_house)).setText("T1-1201");
        house.findViewById(R.id.btn_confirm).performClick();
        ((EditText) form.get().findViewById(R.id.et_sick_history)).setText("无");
        ((EditText) form.get().findViewById(R.id.et_allergymedications)).setText("无");
        // recreate returns a new activity instance, so later presses go to profile, not to
        // form.get().
        FillInfoSimpleActivity profile = form.recreate().get();
        Wait.forMillis(1000);
        profile.findViewById(R.id.btn_confirm).performClick();
        Wait.until(profile::isFinishing);
        // The certification screen is built from the intent the profile form started as it
        // finished.
        CertificationActivity certify = user.open(CertificationActivity.class, shadowOf(profile).getNextStartedActivity());
        ((EditText) certify.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) certify.findViewById(R.id.et_id_number)).setText("110101198001010010");
        certify.findViewById(R.id.btn_confirm).performClick();
        Wait.until(certify::isFinishing);
        assertEquals(MainActivity.class.getName(), next(certify));
        // The house number typed on the address screen is checked in the server's profile, not on
        // the device.
        assertEquals("T1-1201", user.data("user/getvcard", "uid", uid).get("housenumber").getAsString());
    }

    /** Reached only by starting it directly: a password account, reset, then a password login. */
    @Test
    public void passwordSetAtRegistrationOrResetSignsIn() throws Exception {
        String phone = "13300133000";
        RegisterActivity register = user.open(RegisterActivity.class, new Intent());
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.et_password)).setText("first1");
        register.findViewById(R.id.btn_get_code).performClick();
        // Waits until the backend has recorded a code for this phone.
        Wait.until(() -> user.backend.accounts.sentCode(phone) != null);
        ((EditText) register.findViewById(R.id.et_check_code)).setText(user.backend.accounts.sentCode(phone));
        register.findViewById(R.id.btn_register).performClick();
        // Registration closes its screen once the server accepts it.
        Wait.until(register::isFinishing);

        ForgetPasswordActivity forget = user.open(ForgetPasswordActivity.class, new Intent());
        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        forget.findViewById(R.id.btn_get_code).performClick();
        Wait.until(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.et_check_code)).setText(user.backend.accounts.sentCode(phone));
        ((EditText) forget.findViewById(R.id.et_new_password)).setText("second2");
        forget.findViewById(R.id.btn_next).performClick();
        Wait.until(forget::isFinishing);

        LoginActivity login = user.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("first1");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The first password must now be refused, because the reset replaced it.
        Wait.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(3100);
        ((EditText) login.findViewById(R.id.et_password)).setText("second2");
        // Empties the started-intent queue, so the intent read after the next login is the one
        // that login itself started.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what registration started
        }
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing);
        // A password login for this account is sent on to the full FillInfoActivity form.
        FillInfoActivity info = user.open(FillInfoActivity.class, shadowOf(login).getNextStartedActivity());
        ((EditText) info.findViewById(R.id.et_username)).setText("钱七");
        ((TextView) info.findViewById(R.id.tv_select_date)).setText("1980-01-01");
        ((TextView) info.findViewById(R.id.tv_city)).setText("北京市");
        ((EditText) info.findViewById(R.id.ev_address)).setText("望京SOHO");
        ((TextView) info.findViewById(R.id.et_cid)).setText("110101198001010010");
        ((EditText) info.findViewById(R.id.et_sick_history)).setText("无");
        ((EditText) info.findViewById(R.id.et_allergymedications)).setText("无");
        ((TextView) info.findViewById(R.id.tv_relative)).setText("母亲");
        info.findViewById(R.id.btn_confirm).performClick();
        Wait.until(info::isFinishing);
        // Profile fields are verified on the server, using the uid the app saved at login.
        JsonObject profile = user.data("user/getvcard", "uid", MyApplication.getApplication().getUid());
        assertEquals("1980-01-01", profile.get("birthday").getAsString());
        assertEquals("110101198001010010", profile.get("cid").getAsString());
    }

    private MainActivity main() {
        MainActivity main = user.open(MainActivity.class, new Intent());
        // Waits for the AlertDialog the main screen raises on opening, so callers find it as the
        // latest dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return main;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test when the main screen holds no fragment of the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void completeProfile() {
        // Stores the address and house number, then the real name and ID number, on the server
        // through two setvcard calls.
        user.data("user/setvcard", "data", "{\"name\":\"刘洋\",\"address\":\"国贸大厦\",\"housenumber\":\"A座1201\","
                + "\"lat\":\"39.9088\",\"lon\":\"116.4605\",\"city\":\"北京市\",\"county\":\"朝阳区\"}");
        user.data("user/setvcard", "data", "{\"realname\":\"刘洋\",\"cid\":\"110101198001010010\"}");
    }

    @Test
    public void theAppEnableRefusalShows() {
        main();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该应用已停止服务", shadowOf(refusal).getMessage().toString());
        // The dialog's message is compared word for word, and the dialog must not be cancelable.
        assertFalse(shadowOf(refusal).isCancelable());
    }

    @Test
    public void oneKeyCallWithARecordedVoiceAndAnAddress() throws Exception {
        completeProfile();
        MainActivity main = main();
        CallFragment call = fragment(main, CallFragment.class);
        // Waits until the app's user bean holds the house number that completeProfile saved on the
        // server.
        Wait.until(() -> MyApplication.getApplication().getUserBean().getHousenumber() != null);
        call.getView().findViewById(R.id.tv_change).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity mine = user.open(com.garmenia.muniu.user.ui.management.MineAddressActivity.class, pick);
        mine.findViewById(R.id.ll_address).performClick();
        // The chosen address is handed straight to the fragment's onActivityResult with the
        // address screen's result intent.
        call.onActivityResult(1000, Activity.RESULT_OK, shadowOf(mine).getResultIntent());
        call.getView().findViewById(R.id.iv_spin_light).performClick();
        // The two presses are two seconds apart on the looper's clock.
        later(2000);
        call.getView().findViewById(R.id.iv_spin_light).performClick();
        try (FileOutputStream out = new FileOutputStream(new File(FileCacheUtil.getInstance().getVoiceCacheDir(), "describe.amr"))) {
            // Writes a small file beginning with the AMR header as describe.amr in the voice
            // cache.
            out.write("#!AMR".getBytes());
        }
        // The first send runs with the servers unreachable. The send button must be enabled again
        // afterwards, so the second send can go through.
        user.offline(() -> call.getView().findViewById(R.id.btn_send).performClick());
        assertTrue(call.getView().findViewById(R.id.btn_send).isEnabled());
        call.getView().findViewById(R.id.btn_send).performClick();
        Wait.until(() -> PayOrderDialogActivity.class.getName().equals(next(main)));
        Intent pay = shadowOf(main).getNextStartedActivity();
        String orderno = pay.getStringExtra("orderno");
        // The order must already be recorded as paid in the backend's order store when the pay
        // screen opens.
        assertEquals("已支付", user.backend.orders.order(orderno).status2);
        // The address on the server order must end with the address plus house number saved by
        // completeProfile.
        assertTrue(user.data("user/servicedetail", "orderno", orderno).getAsJsonObject("user")
                .get("address").getAsString().endsWith("国贸大厦A座1201"));
    }

    @Test
    public void bookedCallForARelativeWithASymptom() {
        completeProfile();
        // Adds one family member on the server, so the list read below has that member first.
        user.data("user/addfamilymember", "name", "刘母", "phone", "13900139000", "relationship", "母亲",
                "cidisreal", "1", "cid", "11010119600101002X", "address", "团结湖南里16号", "housenumber", "5-302",
                "lat", "39.9295", "lon", "116.4665");
        MainActivity main = main();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        CallRelativeFragment booking = fragment(main, CallRelativeFragment.class);
        Wait.until(() -> booking.getView() != null);
        booking.getView().findViewById(R.id.ll_time).performClick();
        // Confirms the time dialog without changing anything in it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        RelativesBean mother = new com.google.gson.Gson().fromJson(
                user.data("user/familymembers").getAsJsonArray("list").get(0), RelativesBean.class);
        // The chosen relative and the symptom text are passed straight into the fragment's
        // onActivityResult, rather than coming back from other screens.
        booking.onActivityResult(0x63, Activity.RESULT_OK, new Intent().putExtra("bean", mother));
        booking.onActivityResult(0x62, 98, new Intent().putExtra("text", "发烧两天").putExtra("voiceLen", 0).putExtra("filePath", ""));
        booking.getView().findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> PayOrderDialogActivity.class.getName().equals(next(main)));
        String orderno = shadowOf(main).getNextStartedActivity().getStringExtra("orderno");
        // The order on the server must carry the relative's name.
        assertEquals("刘母", user.data("user/servicedetail", "orderno", orderno).getAsJsonObject("user")
                .get("familyname").getAsString());
    }

    @Test
    public void logOut() {
        // Logs into IM first, so the test can see log-out take the uid offline.
        imLogin(user.uid);
        SettingsActivity settings = user.open(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.btn_confirm).performClick();
        // This second confirm is on the dialog that the first press opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> LoginByVerfyActivity.class.getName().equals(next(settings)));
        assertEquals("", MyApplication.getApplication().getUid());
        Wait.until(() -> !im.isOnline(user.uid));
    }

    @Test
    public void aForcedUpdateDownloadsAndReachesTheInstallCheck() {
        // The backend is set to report version 2 with a forced update before the splash screen
        // starts.
        user.backend.accounts.latestVersion = 2;
        user.backend.accounts.forcedUpdate = 1;
        user.open(SplashActivity.class, new Intent());
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // After confirming, the latest dialog is the download dialog, whose title shows the
        // progress.
        TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        Wait.until(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // The download must have reached 100% and been saved as muniu-2.apk in the root cache,
        // even though the install check then fails.
        assertTrue(progress.getText().toString().startsWith("正在下载:100%"));
        assertTrue(new File(FileCacheUtil.getInstance().getRootCacheDir(), "muniu-2.apk").exists());
    }

    private void imLogin(String uid) {
        // Builds IM login data from the app's constants, the given uid and a default DeviceInfo,
        // then waits until the server sees that uid online.
        XmppData data = new XmppData(HttpConstants.BaseImUrl, HttpConstants.IMPort, "ai", 50);
        data.setUsername(uid);
        data.setDevInfo(new DeviceInfo());
        XmppMSGManager.getInstence().xmppLogin(app, data);
        Wait.until(() -> im.isOnline(uid));
    }

    @Test
    public void aCouponPushShowsTheCouponWindow() {
        // A second account is signed in and saved as the current user before the IM login.
        String uid = user.signIn("13500135000");
        PreferenceUtils.getInstance(app, "muniu.config").saveStringValue("user_id", uid);
        imLogin(uid);
        // The notify bean must be set on the application before the main screen opens.
        Wait.until(() -> MyApplication.getApplication().getNotifyBean() != null);
        user.open(MainActivity.class, new Intent());
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A shown dialog counts only if it has a money field and the expected coupon title.
            shown |= dialog.findViewById(R.id.tv_money) != null
                    && "亲情呼叫券，为家人预约上门可用".equals(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void beingSignedInElsewhereIsReported() {
        final boolean[] reported = new boolean[1];
        // Records whether the app broadcasts action.beiti.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported[0] = true;
            }
        }, new IntentFilter("action.beiti"));
        imLogin(user.uid);
        XmppData elsewhere = new XmppData(HttpConstants.BaseImUrl, HttpConstants.IMPort, "ai", 50);
        elsewhere.setUsername(user.uid);
        elsewhere.setDevInfo(new DeviceInfo());
        // A second client logs in with the same uid. Its listener is a proxy that answers every
        // call with null.
        new XmppProtocol(app, elsewhere, (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(),
                new Class<?>[]{XmppListener.class}, (proxy, method, args) -> null)).start();
        // Passes once the app has sent the action.beiti broadcast.
        Wait.until(() -> reported[0]);
    }
}
