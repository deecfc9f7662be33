/*
 * Delivers XMPP events from any thread to registered UI listeners on the main thread.
 * notifyAllListener wraps a LocalData in a Handler message bound to the application's main looper.
 * handleMessage passes it to startNotifyUIListener, which switches on the event type and calls the
 * matching Notifymethod routine. Each routine loops over the shared listener list and calls only
 * listeners whose XmppIsCallbackEnable() returns true; a few first store data in SQLite or start
 * background work. The manager is a lazily built singleton, and clear() tears it down so the next
 * getInstence() call builds a fresh one with an empty list.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.ui.MainActivity;
import com.garmenia.muniu.user.utils.LoginUtils;
import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.notify.XmppNotification;
import com.garmenia.muniu.user.xmpp.pojo.LocalData;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XmppEventNotifyManager {
    /**
     * Registered listeners, shared by register/unregister and every Notifymethod routine. It is
     * wrapped by Collections.synchronizedList, so single calls are atomic, but iteration is
     * guarded only by the manager's own monitor. It is set to null by clear(), which is why each
     * dispatch routine checks it for null first.
     */
    private List<IXmppNotify> XmpplistenerList;
    private static byte[] lock = new byte[0];
    /**
     * Volatile so the double-checked lazy creation in getInstence() publishes a fully constructed
     * instance to other threads.
     */
    private static volatile XmppEventNotifyManager instence;
    private Notifymethod notifymethod;
    /**
     * Message code that links notifyAllListener to handleMessage; any other what value reaching
     * the handler is ignored.
     */
    private final int NOTIFY_UI_XMPP_EVENT_OCCURED = 10086;
    /**
     * Created when the manager is constructed and bound to the application's main looper, so every
     * dispatch and listener callback runs on the main thread, whatever thread posted the event.
     * MyApplication.getInstance() must already return an instance at that point.
     */
    private Handler mHandler = new Handler(MyApplication
            .getInstance().getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NOTIFY_UI_XMPP_EVENT_OCCURED:
                    // notifyAllListener is the only sender shown, and it always puts a LocalData
                    // in obj, so the cast holds for this code.
                    LocalData data = (LocalData) msg.obj;
                    startNotifyUIListener(data);
                    break;
            }
        }
    };

    private XmppEventNotifyManager() {
        // Starts with an empty list. The dispatcher is created alongside it, so a fresh manager
        // also gets a fresh Notifymethod with its own flag state.
        XmpplistenerList = Collections.synchronizedList(new ArrayList<IXmppNotify>());
        notifymethod = new Notifymethod();
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the class lock on every
     * call once the instance exists. The second check inside the lock stops two threads that both
     * saw null from building two managers.
     */
    public static XmppEventNotifyManager getInstence() {
        if (instence == null) {
            Mylog.e("XmppEventNotifyManager----------instance");
            synchronized (XmppEventNotifyManager.class) {
                if (instence == null) {
                    instence = new XmppEventNotifyManager();
                }
            }
        }
        return instence;
    }

    /**
     * Static synchronized, so it holds the same class lock that getInstence() takes while creating
     * the instance. If no instance exists yet, the first getInstence() call here builds one, which
     * is then torn down.
     */
    public synchronized static void clear() {
        Mylog.e("XmppEventNotifyManager----------clear");
        // Each getInstence() call in this method returns the same object because instence stays
        // non-null until the final step.
        if (XmppEventNotifyManager.getInstence().XmpplistenerList != null) {
            XmppEventNotifyManager.getInstence().XmpplistenerList.clear();
            XmppEventNotifyManager.getInstence().XmpplistenerList = null;
        }
        // Dropping the dispatcher and the list before nulling instence means the old object holds
        // nothing, even if code still refers to it.
        XmppEventNotifyManager.getInstence().notifymethod = null;

        // Messages still queued on the discarded instance's handler are dropped.
        XmppEventNotifyManager.getInstence().mHandler.removeCallbacksAndMessages(null);
        // Done last so the next getInstence() call builds a new manager with a new list,
        // dispatcher and handler.
        instence = null;
    }

    /**
     * Duplicate registrations are ignored, so a listener is called at most once per event. The
     * listener must be non-null because its name is read for the log line. The method is
     * synchronized on the manager, so it waits while startNotifyUIListener is dispatching from the
     * main thread.
     */
    public synchronized void registerListener(IXmppNotify listener) {
        if (!XmpplistenerList.contains(listener)) {
            Mylog.i("register Xmpp Event Listener for "
                    + listener.XmppGetItemName());
            XmpplistenerList.add(listener);
        }
    }

    /**
     * Null and unknown listeners are ignored. The method shares the manager lock with dispatch, so
     * a removal from another thread takes effect only between events.
     */
    public synchronized void unRegisterListener(IXmppNotify listener) {
        if (listener != null && XmpplistenerList.contains(listener)) {
            Mylog.i("unregister Xmpp Event Listener for "
                    + listener.XmppGetItemName());
            XmpplistenerList.remove(listener);
        }
    }

    /**
     * Returns at once. The event is handled later on the main thread, in posting order. If clear()
     * runs first, the queued message is removed and the event is lost.
     */
    public void notifyAllListener(LocalData data) {

        Message msg = mHandler.obtainMessage(NOTIFY_UI_XMPP_EVENT_OCCURED);
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns the live synchronized list, not a copy, so changes a caller makes affect later
     * dispatch. It returns null rather than an empty list when no listener is registered.
     */
    public List<IXmppNotify> getIXmppEventListeners() {
        if (XmpplistenerList.size() > 0) {
            return XmpplistenerList;
        } else {
            return null;
        }
    }

    /**
     * Runs on the main thread via handleMessage. It is synchronized on the manager, so listener
     * callbacks run while that lock is held. A type with no case here is dropped without any
     * effect, because the switch has no default.
     */
    private synchronized void startNotifyUIListener(LocalData data) {

        switch (data.getType()) {
            // The first ten cases hand the whole LocalData to Notifymethod, because those routines
            // read several fields from it (connection states, error message, chat message).
            case XMPP_CONNECTION_STATE_CHANGED_EVENT:
                notifymethod.notifyConnectionStateChange(data);
                break;
            case XMPP_CONNECTION_ESTABLISHED_EVENT:
                notifymethod.notifyConnectionEstablished(data);
                break;
            case XMPP_CONNECTION_LOST_EVENT:
                notifymethod.notifyConnectionLost(data);
                break;
            case XMPP_AUTH_FAILED_EVENT:
                notifymethod.notifyAuthFailed(data);
                break;
            case XMPP_LOGOUT_SUCCESS_EVENT:

                notifymethod.notifyLogoutEvent(data);
                break;

            case XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT:
                notifymethod.notifyReceiveNewMessage(data);
                break;
            case XMPP_MESSAGE_BACK_RECEIVE_EVENT:
                notifymethod.notifyReceiveMessageBack(data);

                break;
            case XMPP_GROUPMESSAGE_RECEIVE_EVENT:
                notifymethod.notifyGroupMessageRecive(data);
                break;

            case XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT:
                notifymethod.notifyGroupMessageBackRecive(data);
                break;
            case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT:
                notifymethod.notifyCreateGroup(data);
                break;
            // From here to the end of the switch, each case passes only the IQ packet from
            // data.getIq() to the routine of the matching name.
            case sendGroupAddMemberBack:
                notifymethod.sendGroupAddMemberBack(data.getIq());
                break;
            case sendGroupDeleteMemberBack:
                notifymethod.sendGroupDeleteMemberBack(data.getIq());
                break;
            case sendGroupQuietBack:
                notifymethod.sendGroupQuietBack(data.getIq());
                break;
            case sendGroupLeveUpBack:
                notifymethod.sendGroupLeveUpBack(data.getIq());
                break;
            case sendGroupHarmastInvitedBack:
                notifymethod.sendGroupHarmastInvitedBack(data.getIq());
                break;
            case sendGroupInvitedReBackBack:
                notifymethod.sendGroupInvitedReBackBack(data.getIq());
                break;
            case sendGroupRequestAddBack:
                notifymethod.sendGroupRequestAddBack(data.getIq());
                break;
            case sendGroupRequestDealWithBack:
                notifymethod.sendGroupRequestDealWithBack(data.getIq());
                break;
            case sendGroupGetOfflinMessageBack:
                notifymethod.sendGroupGetOfflinMessageBack(data.getIq());
                break;
            case sendGroupMakeFriendBack:
                notifymethod.sendGroupMakeFriendBack(data.getIq());
                break;
            case sendGroupAgreeFriendBack:
                notifymethod.sendGroupAgreeFriendBack(data.getIq());
                break;
            case sendGroupDeleteFriendBack:
                notifymethod.sendGroupDeleteFriendBack(data.getIq());
                break;
            // These NOTIFY_ cases use the same IQ-only hand-off as the group reply cases above.
            case NOTIFY_joinrequest:
                notifymethod.ReciverNOTIFY_joinrequest(data.getIq());
                break;

            case NOTIFY_requestprocess:
                notifymethod.ReciverNOTIFY_requestprocess(data.getIq());
                break;

            case NOTIFY_invite:
                notifymethod.ReciverNOTIFY_invite(data.getIq());
                break;

            case NOTIFY_inviteprocess:
                notifymethod.ReciverNOTIFY_inviteprocess(data.getIq());
                break;

            case NOTIFY_personalrequest:
                notifymethod.ReciverNOTIFY_personalrequest(data.getIq());
                break;

            case NOTIFY_personalrequestagree:
                notifymethod.ReciverNOTIFY_personalrequestagree(data.getIq());
                break;
            case NOTIFY_personalrequestrefuse:
                notifymethod.ReciverNOTIFY_personalrequestrefuse(data.getIq());
                break;
            case NOTIFY_personalrequestdelete:
                notifymethod.ReciverNOTIFY_personalrequestdelete(data.getIq());
                break;

            case GROUPCHATNOTIFY:
                notifymethod.ReciverGroupChatNotify(data.getIq());
                break;
            // The offline-count case is the only IQ case whose routine writes to the database
            // before it calls listeners.
            case getGroupOfflineMessageNumble:
                notifymethod.getGroupOfflineMessageNumbleBack(data.getIq());
                break;
            case getGroupOfflineMessage:
                notifymethod.getGroupOfflineMessageBack(data.getIq());
                break;
        }
    }

    /**
     * One method per event type routed by startNotifyUIListener. The connection and message events
     * take the full LocalData; the group and friend replies and the NOTIFY_ events take only the
     * IQ.
     */
    public interface iNotifymethod {
        void notifyConnectionStateChange(LocalData data);

        void notifyConnectionEstablished(LocalData data);

        void notifyConnectionLost(LocalData data);

        void notifyAuthFailed(LocalData data);

        void notifyLogoutEvent(LocalData data);

        void notifyReceiveNewMessage(LocalData data);

        void notifyReceiveMessageBack(LocalData data);

        void notifyGroupMessageRecive(LocalData data);

        void notifyGroupMessageBackRecive(LocalData data);

        void notifyCreateGroup(LocalData data);

        void sendGroupAddMemberBack(IQ iq);

        void sendGroupDeleteMemberBack(IQ iq);

        void sendGroupQuietBack(IQ iq);

        void sendGroupLeveUpBack(IQ iq);

        void sendGroupHarmastInvitedBack(IQ iq);

        void sendGroupInvitedReBackBack(IQ iq);

        void sendGroupRequestAddBack(IQ iq);

        void sendGroupRequestDealWithBack(IQ iq);

        void sendGroupGetOfflinMessageBack(IQ iq);

        void sendGroupMakeFriendBack(IQ iq);

        void sendGroupAgreeFriendBack(IQ iq);

        void sendGroupDeleteFriendBack(IQ iq);

        void ReciverNOTIFY_joinrequest(IQ iq);

        void ReciverNOTIFY_requestprocess(IQ iq);

        void ReciverNOTIFY_invite(IQ iq);

        void ReciverNOTIFY_inviteprocess(IQ iq);

        void ReciverNOTIFY_personalrequest(IQ iq);

        void ReciverNOTIFY_personalrequestagree(IQ iq);

        void ReciverNOTIFY_personalrequestrefuse(IQ iq);

        void ReciverNOTIFY_personalrequestdelete(IQ iq);

        void ReciverGroupChatNotify(IQ iq);

        void getGroupOfflineMessageNumbleBack(IQ iq);

        void getGroupOfflineMessageBack(IQ iq);
    }

    /**
     * Non-static inner class, so each routine reads the outer manager's current XmpplistenerList
     * on every call. A new one is created with each manager, so isbeiti starts false again after
     * clear() and getInstence().
     */
    private class Notifymethod implements iNotifymethod {

        @Override
        public void notifyConnectionStateChange(LocalData data) {
            // Prints a fixed label followed by the new state to standard output.
            System.out
                    .println("\u5f53\u524d\u94fe\u63a5\u72b6\u6001>>>>>>>>>>>>>>>>"
                            + data.getNewConnectionState().toString());
            // Compares by the state's string form, so it matches only a state whose toString() is
            // exactly XMPP_STATE_IDLE.
            if (data.getNewConnectionState().toString()
                    .equals("XMPP_STATE_IDLE")) {
                // Runs on a separate thread so the ten-second wait does not block the main thread,
                // which delivers all the other events.
                new Thread() {
                    public void run() {
                        try {
                            // 10000 ms, that is ten seconds, before deciding whether to upload.
                            Thread.sleep(10000);
                            // isbeiti is read after the wait. If notifyConnectionLost reports a
                            // conflict within those ten seconds, the upload is skipped. The
                            // uploadSystemInfo call itself runs on this background thread.
                            if (!isbeiti) {
                                LoginUtils.getInstance(MainActivity.instance).uploadSystemInfo();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }

            // Every enabled listener gets both the new and the previous connection state. Disabled
            // listeners are only logged.
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppConnectStateChangedEvent(
                                data.getNewConnectionState(),
                                data.getLastConnectionState());
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        public void notifyConnectionEstablished(LocalData data) {
            if (XmpplistenerList != null) {
                // Iterates a snapshot copy. A listener that registers or unregisters from inside
                // XmppLoginedEvent changes the live list, not the copy. That call is on the same
                // thread and the lock is reentrant, so it proceeds at once, and the loop carries
                // on over the listeners that were present when dispatch began.
                for (IXmppNotify listener : new ArrayList<IXmppNotify>(XmpplistenerList)) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppLoginedEvent(data);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        // Set once the session was dropped because of a login conflict
        boolean isbeiti = false;

        /**
         * Listeners are not called for a lost connection; the only effect is the conflict handling
         * below.
         */
        public void notifyConnectionLost(LocalData data) {

            // Plain substring match on the error text. For example, an error message of
            // stream:error conflict matches, while a message with no conflict text leaves the flag
            // unchanged. getErrorMessage() must be non-null here.
            if (data.getErrorMessage().contains("conflict")) {
                // Nothing in this class resets the flag, so once set it suppresses every later
                // delayed upload for the life of this dispatcher.
                isbeiti = true;
                Mylog.i(" \u88ab\u8e22\u4e0b\u7ebf\u4e86 ");
                // Passes the conflict on to XmppNotification.beiTi() after the flag is set.
                XmppNotification.beiTi();
            }

        }

        /**
         * Each enabled listener receives only the error message string from the event.
         */
        public void notifyAuthFailed(LocalData data) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppAuthFailedEvent(data.getErrorMessage());
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        /**
         * The listener callback takes no arguments, so the contents of the event are not passed
         * on.
         */
        public void notifyLogoutEvent(LocalData data) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppLogoutEvent();
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        /**
         * Turns the incoming packet into a ChatMessage, stores it, then notifies listeners.
         * Nothing reaches listeners unless the sender is already in the local database.
         */
        public void notifyReceiveNewMessage(LocalData data) {

            // Fully qualified because android.os.Message is imported for the handler and has the
            // same simple name.
            com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message message = data.getMessage();
            ChatMessage chatmessage = new ChatMessage(message.getFrom(),
                    message.getTo(), message.getBody(), message.getDate(),
                    message.getType(), "", message.getBob(), false, true);
            // Media URLs, duration and message id are not part of the constructor call, so they
            // are copied separately onto the new ChatMessage.
            chatmessage.setImageUrl(message.getImageUrl());
            chatmessage.setVoiceUrl(message.getVoiceUrl());
            chatmessage.setVideoUrl(message.getVideoUrl());
            chatmessage.setDuration(message.getDuration());
            chatmessage.setMessageId(message.getMsgId());
            // Looks up the sender by the from value copied into the ChatMessage from the packet.
            UserBean fromuser = SQLiteDBService.getInstence()
                    .getUserBeanByUserjId(chatmessage.getFromuser());

            System.out.println("fromuser>>>>>>>>>>>>>>>>>>>>>>>>" + fromuser);
            System.out.println("getFromuser>>>>>>>>>>>>>>>>>>>>>>>>"
                    + chatmessage.getFromuser());
            // Unknown sender: the message is only logged to standard output. It is neither saved
            // nor sent to listeners.
            if (fromuser == null) {
                System.out.println("fromuser  null>>>>>>>>>>>>>>>>>>>>>>>>");
            } else {
                // Saved before listeners are called, so a listener that reads the chat history
                // from the database already sees this message.
                SQLiteDBService.getInstence().saveChatMessage(chatmessage,
                        fromuser);
                if (XmpplistenerList != null) {
                    for (IXmppNotify listener : XmpplistenerList) {
                        System.out.println(listener.toString()
                                + ">>>>>>>>>>>>>>>>>>>>>>>>");
                        if (listener.XmppIsCallbackEnable()) {
                            System.out.println(listener.toString()
                                    + " is coming >>>>>>>>>>>>>");
                            // Listeners get both the raw packet and the ChatMessage built above,
                            // the same object that was just saved.
                            listener.XmppOnNewMessageArrivedEvent(
                                    data.getMessage(), chatmessage);
                        } else {
                            Mylog.i("ignore notify "
                                    + listener.XmppGetItemName());
                        }
                    }
                }

            }

        }

        /**
         * Receipt event: the callback carries no data, so each enabled listener is only told that
         * a receipt arrived.
         */
        public void notifyReceiveMessageBack(LocalData data) {

            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppOnMessageReceipt();
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        private boolean isErro_user = false;

        /**
         * Only writes two error-level log lines, the second with data.getGmsg(). Nothing is stored
         * and no listener is called for this event type.
         */
        public void notifyGroupMessageRecive(LocalData data) {
            Log.e("\u6536\u5230\u65b0\u7fa4\u804a\u5929\u6d88\u606f\u540e\u4fdd\u5b58\u6570\u636e\u5e93 ",
                    ">>>>>>>>\u6536\u5230\u65b0\u7fa4\u804a\u5929\u6d88\u606f\u540e\u4fdd\u5b58\u6570\u636e\u5e93 ");
            Log.e("\u6536\u5230\u65b0\u7fa4\u804a\u5929\u6d88gmsg ", data.getGmsg().toString());
        }

        /**
         * Same argument-free signal as the one-to-one receipt, through the group receipt callback.
         */
        public void notifyGroupMessageBackRecive(LocalData data) {

            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppOnGroupMessageReceipt();
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        /**
         * Passes the reply IQ taken from the LocalData to each enabled listener's group-created
         * callback.
         */
        public void notifyCreateGroup(LocalData data) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.XmppOnCreateGroupReceipt(data.getIq());
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupAddMemberBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupAddMemberBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupDeleteMemberBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupDeleteMemberBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupQuietBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupQuietBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupLeveUpBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupLeveUpBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupHarmastInvitedBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupHarmastInvitedBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupInvitedReBackBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupInvitedReBackBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void sendGroupRequestAddBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupRequestAddBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupRequestDealWithBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupRequestDealWithBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupGetOfflinMessageBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupGetOfflinMessageBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupMakeFriendBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupMakeFriendBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupAgreeFriendBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupAgreeFriendBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void sendGroupDeleteFriendBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.sendGroupDeleteFriendBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_joinrequest(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_joinrequest(iq);
                    } else {
                        Mylog.i("ignore notify2 " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_requestprocess(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_requestprocess(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_invite(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_invite(iq);
                    } else {
                        Mylog.i("ignore notify1 " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_inviteprocess(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_inviteprocess(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_personalrequest(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_personalrequest(iq);
                    }
                }
            }
        }

        @Override
        public void ReciverNOTIFY_personalrequestagree(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_personalrequestagree(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_personalrequestrefuse(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        /**
         * Enabled listeners get the IQ. For each disabled listener, the IQ's id, from, to and full
         * text are printed to standard output before the usual ignore log.
         */
        public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverNOTIFY_personalrequestdelete(iq);
                    } else {
                        System.out
                                .println("\u8fd9\u91cc\u662f\u522b\u4eba\u628a\u6211\u5220\u9664\u4e86  \u6211\u63a5\u5230\u7684\u56de\u8c03\uff1b\u8fd9\u4e2a\u65b9\u6cd5\u4f1a\u901a\u77e5\u6211 \u6211\u88ab\u522b\u4eba\u5220\u9664\u4e86");
                        System.out.println("\u8fd9\u662fgetid>>>>>>>" + iq.getId());
                        System.out.println("\u8fd9\u662fgetFrom>>>>>>>" + iq.getFrom());
                        System.out.println("\u8fd9\u662fgetTo>>>>>>>" + iq.getTo());
                        System.out.println("\u8fd9\u662fiq>>>>>>>" + iq.toString());
                        Mylog.i("ignore notify "
                                + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void ReciverGroupChatNotify(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.ReciverGroupChatNotify(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }
        }

        @Override
        public void getGroupOfflineMessageNumbleBack(IQ iq) {
            ArrayList<SimpleMessage> smList = iq.getSmList();
            // One database update per SimpleMessage in the reply. An empty list stores nothing,
            // but listeners are still notified.
            for (int i = 0; i < smList.size(); i++) {
                SimpleMessage simpleMessage = smList.get(i);
                SQLiteDBService.getInstence().setGroupOffLineNumble(
                        simpleMessage);
            }

            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.getGroupOfflineMessageNumbleBack(iq);
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

        @Override
        public void getGroupOfflineMessageBack(IQ iq) {
            if (XmpplistenerList != null) {
                for (IXmppNotify listener : XmpplistenerList) {
                    if (listener.XmppIsCallbackEnable()) {
                        listener.getGroupOfflineMessageBack(iq);
                        Log.e("getGroupOfflineMessage", iq.toString());
                    } else {
                        Mylog.i("ignore notify " + listener.XmppGetItemName());
                    }
                }
            }

        }

    }

}
