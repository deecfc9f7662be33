/*
 * Singleton that fronts one XmppProtocol session at a time and also acts as that session's
 * XmppListener. Callers log in through it, send chat and group messages and issue group and friend
 * IQ requests, and every outgoing call first requires an authenticated protocol, otherwise it logs
 * and returns false or nothing. Incoming callbacks are turned into LocalData events and passed to
 * XmppEventNotifyManager.getInstence().notifyAllListener. A successful authentication sends
 * presence and starts a daemon timer that pings the server every two minutes, and authentication
 * failure or logout cancels that timer. xmppLogin must come first, because mProtocol stays null
 * until it runs and every other call is refused until then.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.util.Log;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.pojo.LocalData;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在xmppprotocol上创建一个管理类，处理所有的方法
 * 
 */
public class XmppMSGManager implements XmppListener {

    /**
     * Created on the first getInstence call; the ping timer task and onJxaAuth reach the manager
     * again through it.
     */
    private static XmppMSGManager instence;

    /**
     * Current session; null until the first xmppLogin and replaced by a new object on every later
     * login rather than restarted.
     */
    private XmppProtocol mProtocol = null;

    /**
     * Private so that getInstence is the only way to obtain the manager.
     */
    private XmppMSGManager() {

    }

    public static XmppMSGManager getInstence() {
        if (instence == null) {
            instence = new XmppMSGManager();
        }
        return instence;
    }

    /**
     * Has no effect before the first xmppLogin, because the data is held by the protocol object
     * and not by the manager.
     */
    public void setXmppData(XmppData xd) {
        if (mProtocol != null)
            mProtocol.setXmppData(xd);
    }

    /**
     * Returns null before the first login for the same reason.
     */
    public XmppData getXmppData() {

        return mProtocol != null ? mProtocol.getXmppData() : null;
    }

    /**
     * An authenticated session makes this a no-op, so a repeated call cannot drop a live
     * connection; a session that is still connecting is not authenticated and does get replaced.
     */
    public void xmppLogin(Context context, XmppData xd) {
        if (isLogined()) {
            Mylog.d("xmppLogin====isLogined" + isLogined());
            return;
        }
        // Stored in the package-private field for later use; it is also passed to the new protocol
        // below.
        this.context = context;
        if (mProtocol != null) {
        	 Mylog.d("xmppLogin getConnectionState:" + mProtocol.getConnectionState());
        	// An idle protocol has no connection to tear down, so only a non-idle one is logged
        	// off before it is discarded.
        	if(mProtocol.getConnectionState()==XmppConnectionState.XMPP_STATE_IDLE){
        		//已处于空闲状态，直接重新创建
        	}else{
        		mProtocol.logoff();//先退出xmpp使其无连接状态
        	}
            
           
        }
        // Passing this registers the manager as the listener, so all callbacks from the new
        // session come back to the methods below.
        mProtocol = new XmppProtocol(context, xd, this);
        mProtocol.start();
    }

    /**
     * Only an authenticated session is logged off; a protocol that is still connecting is left
     * running.
     */
    public void xmppLogOff() {
        if (isLogined()) {
            mProtocol.logoff();
        }
    }

    public void xmppSendFeedBack() {
        if (isLogined()) {

        }

    }

    /**
     * 发送状态变化
     * 
     * @return true 发送成功 false 发送失败
     */
    public boolean xmppSendPresence() {

        Mylog.d("calling xmppSendPresence");
        // Presence is only meaningful after authentication; onJxaAuth calls this right after each
        // successful login.
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }

        mProtocol.setStatus(null, null, 50);

        return true;
    }

    /**
     * 发消息
     * 
     * @param message
     * @return true 发送成功 false 发送失败
     */
    public boolean xmppSendChatMessage(Message message) {

        Mylog.d("calling xmppSendMessage");
        // A null message returns false before the connection is checked, so the caller cannot tell
        // the two refusals apart from the result.
        if (message == null) {
            return false;
        }
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
        // Returns the protocol's own result unchanged.
        return mProtocol.sendChatMessage(message);
    }

    /**
     * 发送群消息
     * 
     * @param message
     * @return true 发送成功 false 发送失败
     */
    public boolean xmppSendGroupMessage(GroupMessage message) {

        Mylog.d("calling xmppSendGroupMessage");
        if (message == null) {
            return false;
        }
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }
        return mProtocol.sendGroupMessage(message);
    }

    /**
     * 发送c2s的ping包
     * 
     */
    public void xmppSendPingRequest() {

        Mylog.d("calling xmppSendMessage");
        // Runs every two minutes on the timer thread started in onJxaAuth; while not authenticated
        // each tick only logs a warning and the timer keeps running.
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendPingRequest();
    }

    /**
     * 创建群
     * 
     */
    public void xmppCreateGroup(IQ iq) {
        // Not part of XmppListener; uses the same authenticated-protocol guard as the other
        // outgoing requests.
        Mylog.d("calling xmppCreateGroup");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendCreateGroup(iq);
    }

    /**
     * 添加成员
     * 
     */
    @Override
    public void sendGroupAddMember(IQ iq) {
        // Guard-and-forward pattern shared by all the outgoing group and friend requests below: if
        // not authenticated the IQ is dropped with only a warning and no event is published,
        // otherwise it goes to the protocol method of the same name.
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupAddMember(iq);
    }

    /**
     * 删除成员
     * 
     */
    @Override
    public void sendGroupDeleteMember(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupDeleteMember(iq);
    }

    /**
     * Same guard-and-forward pattern; a refused request gives the caller no signal apart from the
     * log.
     */
    @Override
    public void sendGroupQuiet(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupQuiet(iq);
    }

    @Override
    public void sendGroupLeveUp(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupLeveUp(iq);
    }

    @Override
    public void sendGroupHarmastInvited(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupHarmastInvited(iq);
    }

    @Override
    public void sendGroupInvitedReBack(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupInvitedReBack(iq);
    }

    /**
     * Request to join a group, forwarded unchanged once authenticated.
     */
    @Override
    public void sendGroupRequestAdd(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupRequestAdd(iq);
    }

    @Override
    public void sendGroupRequestDealWith(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupRequestDealWith(iq);
    }

    /**
     * Forwards the request for offline group messages; the reply is delivered through
     * sendGroupGetOfflinMessageBack.
     */
    @Override
    public void sendGroupGetOfflinMessage(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupGetOfflinMessage(iq);
    }

    @Override
    public void sendGroupMakeFriend(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupMakeFriend(iq);
    }

    @Override
    public void sendGroupAgreeFriend(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupAgreeFriend(iq);
    }

    @Override
    public void sendGroupDeleteFriend(IQ iq) {
        Mylog.d("calling xmppAddGroupMember");
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.sendGroupDeleteFriend(iq);
    }

    /**
     * Not an interface method; forwards to the protocol's getGroupOffLineMessageNumble, and the
     * count reply is published from getGroupMessageOfflineNumbleBack.
     */
    public void getGroupMessageOfflineNumble(IQ iq) {
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.getGroupOffLineMessageNumble(iq);
    }

    public void getGroupMessageOffline(IQ iq) {
        if (mProtocol == null || !mProtocol.isAuthenticated()) {
            Mylog.w("No XMPP Connection.Refuse");
            return;
        }
        mProtocol.getGroupOffLineMessage(iq);
    }

    /**
     * 发送c2s的ping回执
     * 
     */
    private void xmppSendPingResponse(String id, String fromStr, String toStr) {

        // Used only by onJxaGetPingEvent for server pings; the reply is skipped if the session is
        // no longer authenticated.
        if (isLogined()) {
            mProtocol.sendPingResponse(id, fromStr, toStr);
        }
    }

    public boolean isLogined() {
        // Also logs a warning each time it returns false, so xmppLogin and xmppLogOff produce that
        // warning on the normal not-logged-in path.
        if (mProtocol != null && mProtocol.isAuthenticated()) {
            return true;
        } else {
            Mylog.w("No XMPP Connection.Refuse");
            return false;
        }

    }

    /**
     * Non-null exactly while a ping task is scheduled; it is set in onJxaAuth and cleared on
     * authentication failure and logout.
     */
    private Timer timer;
    /**
     * Package-private; saved by xmppLogin before the new protocol is created.
     */
    Context context;

    @Override
    public void onJxaConnFailed(String msg, String exception) {

        // A connection failure is reported as connection lost with msg as the error text; the
        // exception string is not placed in the event.
        LocalData ld = new LocalData(
                XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        ld.setErrorMessage(msg);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);

    }

    @Override
    public void onJxaConnFailed(String msg) {
        LocalData ld = new LocalData(
                XmppEvent.XMPP_CONNECTION_LOST_EVENT);
        ld.setErrorMessage(msg);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void onJxaConnStateChange(XmppConnectionState state,
            XmppConnectionState lastState) {

        // Both states are dereferenced for the log line, so neither may be null.
        Mylog.e("onJxaConnStateChange:state=" + state.toString() + ";lastState="
                + lastState.toString());
        LocalData ld = new LocalData(
                XmppEvent.XMPP_CONNECTION_STATE_CHANGED_EVENT);
        ld.setNewConnectionState(state);
        ld.setLastConnectionState(lastState);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);

    }

    @Override
    public void onJxaAuth(String username, String password, String msg) {

        // The event carries the jid and the plain password so that listeners receive the
        // credentials of the established session.
        LocalData ld = new LocalData(
                XmppEvent.XMPP_CONNECTION_ESTABLISHED_EVENT);
        ld.setJid(username);
        ld.setPwd(password);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        // 发送出席
        XmppMSGManager.getInstence().xmppSendPresence();
        // A timer is only created when none exists, so repeated authentications without a logout
        // in between do not stack extra ping tasks.
        if (timer == null) {
            // true makes the timer thread a daemon, so it does not keep the process alive by
            // itself.
            timer = new Timer(true);
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {

                    XmppMSGManager.getInstence().xmppSendPingRequest();
                }
            };
            // First ping after 1000 ms, then every 2*60*1000 = 120000 ms measured from the start
            // of each run.
            timer.schedule(tt, 1000, 2 * 60 * 1000);
        }
        Mylog.d("》》》发送出席发送出席");
    }

    @Override
    public void onJxaAuthFailed(String msg) {

        Mylog.e("onJxaAuthFailed:" + msg);
        LocalData ld = new LocalData(
                XmppEvent.XMPP_AUTH_FAILED_EVENT);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        // A cancelled java.util.Timer cannot schedule again, so it is nulled to let the next
        // onJxaAuth build a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onJxaLogoutEvent(boolean isServerEvent) {

        Mylog.e("onJxaLogoutEvent:" + isServerEvent);
        LocalData ld = new LocalData(XmppEvent.XMPP_LOGOUT_SUCCESS_EVENT);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        // Same cancel-and-null as on authentication failure; logout published by either the server
        // or the client stops the pings.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onJxaStatusEvent(String from, String status) {

        // Presence changes are only logged and produce no event.
        Log.d("收到Presence状态变换 " + from + "  " + status, status);
    }

    @Override
    public void onJxaMessageEvent(Message message) {

        // Reads the sender nick and body, so message must be non-null.
        Mylog.d("收到来自 " + message.getFromNick() + " 的消息 " + message.getBody());
        LocalData ld = new LocalData(
                XmppEvent.XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT);
        ld.setMessage(message);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void onJxaGetMessageBackEvent(String from, String id) {

        Mylog.d("收到来自 " + from + " 的消息回执。id为  " + id);
        // from and id are only logged; the published event carries no payload.
        LocalData ld = new LocalData(
                XmppEvent.XMPP_MESSAGE_BACK_RECEIVE_EVENT);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);

    }

    @Override
    public void onJxaGetPingEvent(int flag, String id, String fromStr,
            String toStr) {

        // Server ping (flag 0) is answered with the same id, from and to; a reply to our own ping
        // (flag 1) is only logged; other values are ignored.
        switch (flag) {
            case 0: // S2C包
                Mylog.d("服务器发送s2c心跳包");
                xmppSendPingResponse(id, fromStr, toStr);
                Mylog.e("id " + id);
                break;
            case 1: // C2S 包（回执）
                Mylog.d("服务器响应c2s心跳包");
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupMessageReciverEvent(GroupMessage gmsg) {
        
        // gmsg is dereferenced by toString, so it must be non-null.
        Mylog.d("收到来群消息" + gmsg.toString());
        LocalData ld = new LocalData(
                XmppEvent.XMPP_GROUPMESSAGE_RECEIVE_EVENT);
        ld.setGmsg(gmsg);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void onGroupMessageReciverBackEvent(String from, String id) {

        Mylog.d("收到来自 " + from + " 的消息。id为  " + id);
        LocalData ld = new LocalData(
                XmppEvent.XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void onGroupCreatedBackEvent(IQ iq) {
        // Reply callbacks from here on share one pattern: the IQ goes into a LocalData tagged with
        // the matching XmppEvent constant and is published; only the ones below that call
        // notifywindow differ.
        LocalData ld = new LocalData(
                XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupAddMemberBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupAddMemberBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupDeleteMemberBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupDeleteMemberBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupQuietBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupQuietBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupLeveUpBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupLeveUpBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupHarmastInvitedBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupHarmastInvitedBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupInvitedReBackBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupInvitedReBackBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupRequestAddBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupRequestAddBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupRequestDealWithBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupRequestDealWithBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupGetOfflinMessageBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupGetOfflinMessageBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupMakeFriendBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupMakeFriendBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupAgreeFriendBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupAgreeFriendBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void sendGroupDeleteFriendBack(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.sendGroupDeleteFriendBack);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        // After publishing, this reply also calls notifywindow, like the server notification
        // handlers below.
        notifywindow();
    }

    @Override
    public void onJxaChangePasswordEvent(int accountId, String msg) {

    }

    @Override
    public void onJxaErrorOccur(String code, String msg) {

    }

    @Override
    public void onJxaRegisterEvent(String code, String username, String msg) {

    }

    @Override
    public void ReciverNOTIFY_joinrequest(IQ iq) {
        // Server-pushed notifications use the same pattern: the IQ is published as the matching
        // NOTIFY_ event and then notifywindow is called.
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_joinrequest);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_requestprocess(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_requestprocess);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_invite(IQ iq) {
        LocalData ld = new LocalData(XmppEvent.NOTIFY_invite);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_inviteprocess(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_inviteprocess);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_personalrequest(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_personalrequest);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_personalrequestagree);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_personalrequestrefuse);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
        LocalData ld = new LocalData(
                XmppEvent.NOTIFY_personalrequestdelete);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void ReciverGroupChatNotify(IQ iq) {
        // Group chat notifications are published as GROUPCHATNOTIFY with the IQ attached.
        LocalData ld = new LocalData(
                XmppEvent.GROUPCHATNOTIFY);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
        notifywindow();
    }

    @Override
    public void getGroupMessageOfflineNumbleBack(IQ iq) {
        // Reply to getGroupMessageOfflineNumble, published as getGroupOfflineMessageNumble.
        LocalData ld = new LocalData(
                XmppEvent.getGroupOfflineMessageNumble);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }

    @Override
    public void getGroupOfflineMessageBack(IQ iq) {
        // Reply to getGroupMessageOffline, published as getGroupOfflineMessage.
        LocalData ld = new LocalData(
                XmppEvent.getGroupOfflineMessage);
        ld.setIq(iq);
        XmppEventNotifyManager.getInstence().notifyAllListener(ld);
    }
    
    @Override
    public void onMessageEvent(Message message) {
        
        // Only logs the message; unlike onJxaMessageEvent it publishes no event, and message must
        // be non-null.
        Mylog.d("收到来群消息onMessageEvent" + message.toString());
    }
    private void notifywindow(){
    }
}
