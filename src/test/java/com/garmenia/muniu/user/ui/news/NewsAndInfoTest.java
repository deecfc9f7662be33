/*
 * Tests the news list with its banner, loading more and column screens, plus the information web
 * pages, the about screen, activities, messages and feedback, all with a signed-in user. List
 * counts go through items, which leaves out header rows. pullUp loads more by feeding a drag
 * gesture to the pull-to-refresh view. The messages test logs the app in to a local IM server and
 * has a second user send a friend request over a raw socket. MsgActivity must then list the stored
 * notice.
 */
package com.garmenia.muniu.user.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.muniu.user.R;
import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.BaoDian;
import com.garmenia.muniu.user.ui.WebViewActivity;
import com.garmenia.muniu.user.ui.active.ActiveActivity;
import com.garmenia.muniu.user.ui.management.AboutActivity;
import com.garmenia.muniu.user.ui.management.CallBackActivity;
import com.garmenia.muniu.user.ui.msg.MsgActivity;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;
import com.garmenia.muniu.user.views.looppager.LoopViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class NewsAndInfoTest {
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
     * A ListView's adapter counts its header views too, so they are subtracted to give data rows
     * only: 11 entries with one header give 10.
     */
    private static int items(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Drags the list up from its end, as a user loads more. */
    private static void pullUp(PullToRefreshListView view) {
        // A first layout creates the rows, so the selection can move to the last one; a second
        // layout applies that selection before the touch events.
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        // The drag goes down at y=1500, moves to 1000 and then 600 over 10 ms steps, and lifts at
        // 600: a 900-pixel upward drag, which the view reads as pulling from the end.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 500, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 500, 600, 0));
    }

    @Test
    public void newsWithItsBannerColumnsLoadMoreAndAnItem() {
        // Built with a controller instead of user.open, so the test can later pause, stop and
        // destroy this same instance.
        ActivityController<NewsListActivity> screen = Robolectric.buildActivity(NewsListActivity.class,
                new Intent(user.context, NewsListActivity.class)).setup();
        NewsListActivity news = screen.get();
        PullToRefreshListView view = (PullToRefreshListView) news.findViewById(R.id.listView);
        ListView list = view.getRefreshableView();
        Wait.until(() -> items(list) == 10);
        LoopViewPager banner = (LoopViewPager) news.findViewById(R.id.viewpager);
        Wait.until(() -> banner.getAdapter() != null);
        assertEquals(4, banner.getAdapter().getCount());
        // Resets the refresh state left by loading, so the following pull can start a new load.
        view.onRefreshComplete();
        pullUp(view);
        // Loading more adds 3 items, for 13 in total; the last of them sits at header count + 12.
        Wait.until(() -> items(list) == 13);
        assertEquals("一键呼叫使用说明", ((BaoDian) list.getAdapter().getItem(list.getHeaderViewsCount() + 12)).getTitle());

        news.findViewById(R.id.btn_health).performClick();
        NewsListTypeActivity health = user.open(NewsListTypeActivity.class, shadowOf(news).getNextStartedActivity());
        ListView column = ((PullToRefreshListView) health.findViewById(R.id.listView)).getRefreshableView();
        Wait.until(() -> items(column) == 4);
        column.measure(1080, 1920);
        column.layout(0, 0, 1080, 1920);
        // Headers come first among the children, so the first data row is at
        // getHeaderViewsCount().
        column.getChildAt(column.getHeaderViewsCount()).performClick();
        NewsDetailWebActivity detail = user.open(NewsDetailWebActivity.class, shadowOf(health).getNextStartedActivity());
        assertEquals("高血压患者的日常饮食", ((TextView) detail.findViewById(R.id.tv_center)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/news/3.html"));

        // After the screen is destroyed and the clock has moved 9 seconds on,
        // getNextScheduledTaskTime must return Duration.ZERO, meaning nothing is left queued on
        // the main looper.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void infoPagesAboutAndActivities() {
        String[] titles = {"服务协议", "家庭医生协议", "注册协议", "公共卫生"};
        // tag 0 to 3 selects the page: the title is titles[tag], and the URL ends in "show"
        // followed by tag + 1, so tag 2 gives show3.
        for (int tag = 0; tag < 4; tag++) {
            WebViewActivity page = user.open(WebViewActivity.class, new Intent().putExtra("tag", tag));
            assertEquals(titles[tag], ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
            assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("show" + (tag + 1)));
        }
        AboutActivity about = user.open(AboutActivity.class, new Intent());
        assertEquals("牧牛1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        ActiveActivity actives = user.open(ActiveActivity.class, new Intent());
        ListView list = (ListView) actives.findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Clicking the first activity starts a screen whose url extra ends in /news/1.html.
        shadowOf(list).performItemClick(0);
        assertTrue(shadowOf(actives).getNextStartedActivity().getStringExtra("url").endsWith("/news/1.html"));
    }

    @Test
    public void messagesShowTheNoticesKeptOnThePhone() throws Exception {
        // The notice store is cleared and bound to this uid first, so the first screen shows
        // tv_empty and only the notice sent below can appear later.
        SQLiteDBService.clear();
        SQLiteDBService.initLoginUserId(user.uid);
        MsgActivity empty = user.open(MsgActivity.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        // The app's login and the socket below both connect to the port given by the muniu.im.port
        // system property.
        ImServer im = ImServer.start(user.backend);
        XmppData data = new XmppData("127.0.0.1", Integer.getInteger("muniu.im.port"), "ai", 50);
        data.setUsername(user.uid);
        data.setDevInfo(new DeviceInfo());
        XmppMSGManager.getInstence().xmppLogin(user.context, data);
        String friend = user.signIn("13900139000");
        // A second connection authenticates as the friend and sends a friend request with id f1,
        // addressed to this user.
        try (Socket other = new Socket("127.0.0.1", Integer.getInteger("muniu.im.port"))) {
            Writer out = new OutputStreamWriter(other.getOutputStream(), StandardCharsets.UTF_8);
            out.write("<stream:stream to='ai' version='1.0'><auth><uid>" + friend + "</uid></auth>"
                    + "<message type='sns' id='f1' from='" + friend + "@ai' to='" + user.uid + "@ai'><friend action='request' uid='"
                    + friend + "' name='王医生' avatar=''/><post>请求添加您为好友</post></message>");
            out.flush();
            // A notice stored under f1 proves the message arrived; the socket closes when the
            // block ends, and finally signs out of the IM server even if the wait fails.
            Wait.until(() -> SQLiteDBService.getInstence().getNotifyByNotifyId("f1") != null);
        } finally {
            SignedIn.signOutOfIm(im);
        }
        // A new MsgActivity reads the stored notices; the row is the sender name and the post text
        // joined by a full-width colon.
        MsgActivity messages = user.open(MsgActivity.class, new Intent());
        ListView list = (ListView) messages.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王医生：请求添加您为好友", list.getAdapter().getItem(0));
    }

    @Test
    public void feedbackIsSentAndNeedsText() {
        CallBackActivity feedback = user.open(CallBackActivity.class, new Intent());
        // An empty submission is refused with a toast at once; after text is entered, the success
        // toast arrives asynchronously.
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("医生很专业");
        feedback.findViewById(R.id.btn_confirm).performClick();
        Wait.until(() -> "成功提交反馈！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
