/*
 * Declares the callbacks through which the XMPP layer reports events, and XmppMSGManager
 * implements it by handing itself to each XmppProtocol it builds. The callbacks cover login
 * results, connection state, logout, chat and group messages, pings, group and friend IQ replies,
 * and server notifications. Most implementations wrap the payload in a LocalData event. The
 * send-prefixed members come in pairs: the plain one carries an outgoing request IQ and its
 * ...Back partner carries the reply.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;

/**
 * 改接口用于监听XMPP消息与事件的监听
 */
public interface XmppListener {
    /**
     * XmppMSGManager treats this as a successful login: it publishes the account and password,
     * sends presence and starts the periodic ping.
     */
    public void onJxaAuth(String username, String password, String msg);

    public void onJxaAuthFailed(String msg);

    /**
     * The manager only logs isServerEvent; it publishes the same logout event either way.
     */
    public void onJxaLogoutEvent(boolean isServerEvent);

    public void onJxaConnStateChange(XmppConnectionState state,
            XmppConnectionState lastState);

    public void onJxaConnFailed(String msg);

    /**
     * The manager handles both overloads the same way and does not forward the exception text.
     */
    public void onJxaConnFailed(String msg, String exception);

    public void onJxaChangePasswordEvent(int accountId, String msg);

    public void onJxaErrorOccur(String code, String msg);

    public void onJxaRegisterEvent(String code, String username, String msg);

    public void onJxaStatusEvent(String packageID, String state);

    public void onJxaMessageEvent(Message msgJSON);

    public void onJxaGetMessageBackEvent(String from, String id);

    /**
     * As handled by the manager, flag 0 is a server-initiated ping that must be answered with the
     * same id, from and to, and flag 1 is the reply to a client ping; other values are ignored.
     */
    public void onJxaGetPingEvent(int flag, String id, String fromStr,
            String toStr);

    public void onGroupMessageReciverEvent(GroupMessage gmsg);

    public void onGroupMessageReciverBackEvent(String from, String id);

    public void onGroupCreatedBackEvent(IQ iq);

    /**
     * Although declared as a listener method, the manager implements this and its siblings as
     * outgoing requests forwarded to the protocol.
     */
    public void sendGroupAddMember(IQ iq);

    public void sendGroupAddMemberBack(IQ iq);

    public void sendGroupDeleteMember(IQ iq);

    public void sendGroupDeleteMemberBack(IQ iq);

    public void sendGroupQuiet(IQ iq);

    public void sendGroupQuietBack(IQ iq);

    public void sendGroupLeveUp(IQ iq);

    public void sendGroupLeveUpBack(IQ iq);

    public void sendGroupHarmastInvited(IQ iq);

    public void sendGroupHarmastInvitedBack(IQ iq);

    public void sendGroupInvitedReBack(IQ iq);

    public void sendGroupInvitedReBackBack(IQ iq);

    public void sendGroupRequestAdd(IQ iq);

    public void sendGroupRequestAddBack(IQ iq);

    public void sendGroupRequestDealWith(IQ iq);

    public void sendGroupRequestDealWithBack(IQ iq);

    public void sendGroupGetOfflinMessage(IQ iq);

    public void sendGroupGetOfflinMessageBack(IQ iq);

    public void sendGroupMakeFriend(IQ iq);

    public void sendGroupMakeFriendBack(IQ iq);

    public void sendGroupAgreeFriend(IQ iq);

    public void sendGroupAgreeFriendBack(IQ iq);

    public void sendGroupDeleteFriend(IQ iq);

    public void sendGroupDeleteFriendBack(IQ iq);

    /**
     * Server-pushed notifications; the manager republishes each as the matching NOTIFY_ event.
     */
    public void ReciverNOTIFY_joinrequest(IQ iq);

    public void ReciverNOTIFY_requestprocess(IQ iq);

    public void ReciverNOTIFY_invite(IQ iq);

    public void ReciverNOTIFY_inviteprocess(IQ iq);

    public void ReciverNOTIFY_personalrequest(IQ iq);

    public void ReciverNOTIFY_personalrequestagree(IQ iq);

    public void ReciverNOTIFY_personalrequestrefuse(IQ iq);

    public void ReciverNOTIFY_personalrequestdelete(IQ iq);

    public void ReciverGroupChatNotify(IQ iq);

    public void getGroupMessageOfflineNumbleBack(IQ iq);

    public void getGroupOfflineMessageBack(IQ iq);

    public void onMessageEvent(Message message);
}
