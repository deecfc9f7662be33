/*
 * Turns a notification message stanza about group invitations, join requests and friend requests
 * into a Notify record. It then saves that record, or removes a user, through SQLiteDBService and
 * raises the matching XmppListener callback. The constructor creates an empty Notify and the inner
 * NotifyXmlParser, and startParseMessage drives the parse. onTagStart classifies the stanza and
 * copies attributes, and onDocumentEnd hands off to onCallback. The message tag must start before
 * request, friend or invite, because its action and type attributes decide how those later tags
 * are read.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.NotifyType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class GroupNotifyMessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private NotifyXmlParser mParser;
    /**
     * action attribute of the message tag. It maps to one of the four group NotifyType values.
     */
    private String action;
    /**
     * action attribute of a friend tag. It maps to a personal NotifyType only when type_text is
     * sns.
     */
    private String action_f;
    private NotifyType type = NotifyType.DEFAULT;
    /**
     * The single record filled across all tag callbacks and handed to the listener at document
     * end.
     */
    private Notify notify;
    /**
     * Shared database service. onCallback saves notifications to it or deletes a user from it.
     */
    private SQLiteDBService dbservice;
    /**
     * type attribute of the message tag. Friend actions are mapped only when it equals sns.
     */
    private String type_text;

    public GroupNotifyMessageParser(String stream, XmppListener mListener) {
        this.stream = stream;
        // Overrides the DEFAULT initializer. type stays null unless a message or friend action
        // matches, and onCallback then dispatches nothing.
        this.type = null;
        this.mListener = mListener;
        notify = new Notify();
        dbservice = SQLiteDBService.getInstence();
        try {
            // If creating the parser throws, only the trace is printed and mParser stays null,
            // which startParseMessage relies on not happening.
            mParser = new NotifyXmlParser(stream, this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public void startParseMessage() {
        Mylog.d("start parsing message...");
        try {
            mParser.start();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Mylog.d("message parse done!");
    }

    @Override
    public void onDocumentStart() {

    }

    @Override
    public void onTagStart(String tagName) {
        Mylog.d("节点开始了: " + tagName);
        if (tagName.equals("message")) {
            // The message tag carries the notification id plus the type and action that classify
            // the stanza. An action outside the four listed values, or a missing one, leaves type
            // null.
            notify.setId(mParser.getAttValue("id"));
            type_text =mParser.getAttValue("type");
            action = mParser.getAttValue("action");
            if (action != null) {
                if (action.equals("invite")) {
                    type = NotifyType.NOTIFY_invite;
                } else if (action.equals("inviteprocess")) {
                    type = NotifyType.NOTIFY_inviteprocess;
                } else if (action.equals("requestprocess")) {
                    type = NotifyType.NOTIFY_requestprocess;
                } else if (action.equals("joinrequest")) {
                    type = NotifyType.NOTIFY_joinrequest;
                }
            }
            if (tagName.equals("invite")) {
                try {
                    String gid = mParser.getAttributes("gid").toString();
                    String gavatar = mParser.getAttributes("gavatar").toString();
                    String gname = mParser.getAttributes("gname").toString();
                    String uid = mParser.getAttributes("uid").toString();
                    notify.setGid(gid);
                    notify.setGavatar(gavatar);
                    notify.setGname(gname);
                    notify.setUid(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (tagName.equals("request")) {
            // For a processed request, process maps agree to the agreed label and refuse to the
            // refused label. Anything else, including a missing attribute, maps to the unhandled
            // label. For every other type the requester id and name come from requestid and
            // requestname instead.
            if (type == NotifyType.NOTIFY_requestprocess) {
                notify.setGid(mParser.getAttValue("gid"));
                notify.setGavatar(mParser.getAttValue("gavatar"));
                notify.setGname(mParser.getAttValue("gname"));
                notify.setPost(mParser.getAttValue("post"));
                String process = mParser.getAttValue("process");
                if ("agree".equals(process)) {
                    notify.setState("已同意");
                } else if ("refuse".equals(process)) {
                    notify.setState("已拒绝");
                } else {
                    notify.setState("未处理");
                }
            } else {
                notify.setGid(mParser.getAttValue("gid"));
                notify.setAvatar(mParser.getAttValue("avatar"));
                notify.setGavatar(mParser.getAttValue("gavatar"));
                notify.setGname(mParser.getAttValue("gname"));
                notify.setUid(mParser.getAttValue("requestid"));
                notify.setName(mParser.getAttValue("requestname"));
                notify.setPost(mParser.getAttValue("post"));
            }
        } else if (tagName.equals("friend")) {
            // A friend tag fills the other user's id, avatar and name whatever the type. It then
            // replaces type using its own action, but only when the message type was sns. An
            // unknown action keeps the earlier type, for example one already set by the message
            // action.
            action_f = mParser.getAttValue("action");
            notify.setUid(mParser.getAttValue("uid"));
            notify.setAvatar(mParser.getAttValue("avatar"));
            notify.setName(mParser.getAttValue("name"));
            if (action_f != null) {
                if (type_text != null && type_text.equals("sns")) {
                    if (action_f.equals("request")) {
                        type = NotifyType.NOTIFY_personalrequest;
                    } else if (action_f.equals("refuse")) {
                        type = NotifyType.NOTIFY_personalrequestrefuse;
                    } else if (action_f.equals("agree")) {
                        type = NotifyType.NOTIFY_personalrequestagree;
                    } else if (action_f.equals("delete")) {
                        type = NotifyType.NOTIFY_personalrequestdelete;
                    }
                }

            }

        } else if (tagName.equals("invite")) {
            // invite is read according to the type set from the message action. invite reads the
            // inviter's fields, inviteprocess reads the invitee's result with a process label, and
            // joinrequest reads the requester's fields. Any other type ignores the tag.
            if (type == NotifyType.NOTIFY_invite) {
                notify.setGid(mParser.getAttValue("gid"));
                notify.setGavatar(mParser.getAttValue("gavatar"));
                notify.setGname(mParser.getAttValue("gname"));
                notify.setUid(mParser.getAttValue("inviterid"));
                notify.setName(mParser.getAttValue("invitername"));
            } else if (type == NotifyType.NOTIFY_inviteprocess) {
                notify.setGid(mParser.getAttValue("gid"));
                notify.setGavatar(mParser.getAttValue("gavatar"));
                notify.setGname(mParser.getAttValue("gname"));
                notify.setUid(mParser.getAttValue("uid"));
                notify.setName(mParser.getAttValue("name"));
                notify.setPost(mParser.getAttValue("post"));
                // Same mapping as for request, but the agree and refuse labels are phrased as
                // answers to your invitation.
                String process = mParser.getAttValue("process");
                if ("agree".equals(process)) {
                    notify.setState("已同意您的邀请");
                } else if ("refuse".equals(process)) {
                    notify.setState("已拒绝您的邀请");
                } else {
                    notify.setState("未处理");
                }
            } else if (type == NotifyType.NOTIFY_joinrequest) {
                notify.setGid(mParser.getAttValue("gid"));
                notify.setAvatar(mParser.getAttValue("avatar"));
                notify.setGname(mParser.getAttValue("gname"));
                notify.setUid(mParser.getAttValue("requestid"));
                notify.setName(mParser.getAttValue("requestname"));
                notify.setPost(mParser.getAttValue("post"));
            }
        } else if (tagName.equals("post")) {
            try {
                // The post text replaces any post taken from attributes. Several cases in
                // onCallback overwrite it again before saving.
                notify.setPost(mParser.readText());
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTagEnd(String tagName) {

    }

    @Override
    public void onDocumentEnd() {
        onCallback();
    }

    /***
     * 通知回调：保存通知并分发给监听器
     */
    private void onCallback() {
        // Dispatch needs a matched type and a listener. Without a listener, nothing is saved or
        // deleted either.
        if (null == type || type.equals("error")) {
        } else {
            if (null != mListener) {
                // A new IQ wraps the finished Notify for whichever listener method the type
                // selects. Each case stamps the current time as the date before persisting.
                IQ iq = new IQ();
                switch (type) {
                    // A join request gets the agree label as its state. Its post is rebuilt from
                    // the names, so requester name A and group name G give "A申请加入群-G" and discard
                    // any parsed post.
                    case NOTIFY_joinrequest:
                        notify.setType(type);
                        notify.setState("同意");
                        notify.setGroupNotify(true);
                        notify.setPost(notify.getName()+"申请加入群-"+notify.getGname());
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_joinrequest(iq);
                        break;
                    // Invitations are handled like join requests, but the post reads as an
                    // invitation from the inviter's name to the group name.
                    case NOTIFY_invite:
                        notify.setType(type);
                        notify.setState("同意");
                        notify.setGroupNotify(true);
                        notify.setPost(notify.getName()+"邀请你加入群-"+notify.getGname());
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_invite(iq);
                        break;
                    // Processed invitation and request results keep the state and post parsed from
                    // the stanza. They only add the type, the group flag and the date.
                    case NOTIFY_inviteprocess:
                        notify.setType(type);
                        notify.setGroupNotify(true);
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_inviteprocess(iq);
                        break;
                    case NOTIFY_requestprocess:
                        notify.setType(type);
                        notify.setGroupNotify(true);
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_requestprocess(iq);
                        break;
                    // Friend requests are marked as non-group and keep the parsed post, with the
                    // agree label as their state.
                    case NOTIFY_personalrequest:
                        notify.setType(type);
                        notify.setState("同意");
                        notify.setGroupNotify(false);
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_personalrequest(iq);
                        break;
                    // Refusal and agreement replace both state and post with fixed texts, so any
                    // parsed post is lost.
                    case NOTIFY_personalrequestrefuse:
                        notify.setType(type);
                        notify.setState("已拒绝");
                        notify.setPost("已拒绝你的好友请求");
                        notify.setGroupNotify(false);
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_personalrequestrefuse(iq);
                        break;
                    case NOTIFY_personalrequestagree:
                        notify.setType(type);
                        notify.setState("已同意");
                        notify.setPost("已同意你的好友请求");
                        notify.setGroupNotify(false);
                        notify.setDate(new Date().getTime());
                        dbservice.saveNotify(notify);
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_personalrequestagree(iq);
                        break;
                    // A friend deletion is not saved as a notification. Instead, the stored user
                    // with this uid is removed before the listener is told.
                    case NOTIFY_personalrequestdelete:
                        notify.setType(type);
                        notify.setState("");
                        notify.setGroupNotify(false);
                        notify.setDate(new Date().getTime());
                        dbservice.deleteUserBeanByUserUId(notify.getUid());
                        iq.setNotify(notify);
                        mListener.ReciverNOTIFY_personalrequestdelete(iq);
                        break;
                }
            }
        }
    }

    /***
     * 通知消息解析器
     */
    protected class NotifyXmlParser extends BaseXmlParser {

        protected NotifyXmlParser(String data, XmlParseCallback mCallback) throws XmlPullParserException {
            // Builds the pull parser over the stanza text and registers the outer parser as the
            // receiver of its events. start then runs the parse.
            createParser(data);
            setXmlParseCallback(mCallback);
        }

        protected void start() throws XmlPullParserException, IOException {
            startParse();
        }
    }
}
