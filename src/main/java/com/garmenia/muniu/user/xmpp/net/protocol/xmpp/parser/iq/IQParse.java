/*
 * Parses the stream of a group or friend IQ response and reports it to an XmppListener. The
 * constructor builds an IQXmlParser with this object as its callback, and startParseMessage runs
 * it. Each start tag updates shared state: the query tag's xmlns picks the XmppEvent, and child
 * tags such as name, gid or uid fill the string map. Group tags either add upgrade details or
 * build SimpleMessage count entries. At document end onCallback copies the map and list into the
 * IQ and calls the listener method chosen by the event. The query tag must come before the erro
 * and group tags that depend on it.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Description:处理iq 包
 */
public class IQParse extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private IQXmlParser mParser;
    private Group group;//群组信息
    /**
     * Keyed by tag name, plus derived keys such as erro_code and group_id; a repeated tag
     * overwrites the earlier value, so only the last one is kept.
     */
    private HashMap<String, String> map = new HashMap<String, String>();//群组成员信息
    private IQ iq;
    private IQType type;
    /**
     * Set from the query tag's xmlns; stays DEFAULT when no query tag appears, and then no
     * listener method is called.
     */
    private XmppEvent event = XmppEvent.DEFAULT;//默认
    /**
     * Created only for the offline message count namespace; otherwise it stays null and onCallback
     * leaves the IQ's list untouched.
     */
    private ArrayList<SimpleMessage> smList;

    /**
     * If XML setup fails, the exception is only printed and mParser is left null.
     */
    public IQParse(IQ iq, String stream,
                   XmppListener mListener) {
        this.stream = stream;
        this.iq = null;
        // Captured here; it later decides whether onCallback notifies the listener at all.
        this.type = iq.getType();
        this.iq = iq;
        group = new Group();
        this.mListener = mListener;
        try {
            mParser = new IQXmlParser(stream, this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * XML and IO errors are printed, not thrown, and the done line is logged either way.
     */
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
    public void onDocumentEnd() {
        onCallback();
    }

    /**
     * XML and IO errors from reading text or attributes are printed and swallowed, so they never
     * leave this callback.
     */
    @Override
    public void onTagStart(String tagName) {

        Mylog.d("节点开始了: " + tagName);
        try {
            // A missing or unknown xmlns falls back to DEFAULT. For example, xmlns
            // jabber:group:create sets XMPP_GROUPCREATED_BACK_RECEIVE_EVENT, which onCallback
            // later routes to onGroupCreatedBackEvent.
            if (tagName.equals("query")) {
                String str = mParser.getAttValue("xmlns");
                if (str == null) {
                    event = XmppEvent.DEFAULT;
                } else if (str.equals("jabber:group:create")) {//创建群组返回
                    event = XmppEvent.XMPP_GROUPCREATED_BACK_RECEIVE_EVENT;
                } else if (str.equals("jabber:group:add:member")) {//群组添加成员返回
                    event = XmppEvent.sendGroupAddMemberBack;
                } else if (str.equals("jabber:group:delete:member")) {//群组删除成员返回
                    event = XmppEvent.sendGroupDeleteMemberBack;
                } else if (str.equals("jabber:group:quite")) {//群组退出返回
                    event = XmppEvent.sendGroupQuietBack;
                } else if (str.equals("jabber:group:levelup")) {//群组升级返回
                    event = XmppEvent.sendGroupLeveUpBack;
                } else if (str.equals("jabber:group:invite")) {//群组邀请返回
                    event = XmppEvent.sendGroupHarmastInvitedBack;
                } else if (str.equals("jabber:group:invite:process")) {//群组邀请回复返回
                    event = XmppEvent.sendGroupInvitedReBackBack;
                } else if (str.equals("jabber:group:join:request")) {//群组申请加群返回
                    event = XmppEvent.sendGroupRequestAddBack;
                } else if (str.equals("jabber:group:join:request:process")) {//群组申请加群处理返回
                    event = XmppEvent.sendGroupRequestDealWithBack;
                } else if (str.equals("jabber:groupchat:offline:message")) {//群组获取离线消息返回
                    event = XmppEvent.sendGroupGetOfflinMessageBack;
                } else if (str.equals("jabber:sns:add:friend")) {//创建好友返回
                    event = XmppEvent.sendGroupMakeFriendBack;
                } else if (str.equals("jabber:sns:request:process")) {//处理好友请求返回
                    event = XmppEvent.sendGroupAgreeFriendBack;
                } else if (str.equals("jabber:sns:delete:friend")) {//删除好友请求返回
                    event = XmppEvent.sendGroupDeleteFriendBack;
                } else if (str.equals("jabber:groupchat:offline:message:count")) {//多次获取离线消息返回
                    event = XmppEvent.getGroupOfflineMessageNumble;
                    // A new list for each count response, filled by the group tags that follow.
                    smList = new ArrayList<SimpleMessage>();
                } else if (str.equals("jabber:groupchat:offline:message")) {//获取离线消息返回
                    event = XmppEvent.getGroupOfflineMessage;
                } else {
                    event = XmppEvent.DEFAULT;
                }
            } else if (tagName.equals("status")) {
                // Each of these text tags stores its element text in the map under its own tag
                // name, whatever the event is.
                map.put("status", mParser.readText());

            } else if (tagName.equals("name")) {////群组简要信息

                map.put("name", mParser.readText());


            } else if (tagName.equals("type")) {////群组简要信息

                map.put("type", mParser.readText());


            } else if (tagName.equals("avatar")) {////群组简要信息

                map.put("avatar", mParser.readText());


            } else if (tagName.equals("largeavatar")) {////群组简要信息

                map.put("largeavatar", mParser.readText());


            } else if (tagName.equals("gid")) {////群组简要信息

                map.put("gid", mParser.readText());


            } else if (tagName.equals("uid")) {////群组简要信息

                map.put("uid", mParser.readText());


            } else if (tagName.equals("member")) {////群组简要信息

                map.put("member", mParser.readText());


            } else if (tagName.equals("erro")) {////群组简要信息
                // The code and msg attributes are kept only when the event is member deletion, so
                // this depends on the query tag having been seen first.
                if (event == XmppEvent.sendGroupDeleteMemberBack) {

                    map.put("erro_code", mParser.getAttValue("code"));

                    map.put("erro_msg", mParser.getAttValue("msg"));
                }
            } else if (tagName.equals("group")) {////群组简要信息

                // In an upgrade response, the group's id, name and avatar attributes go into the
                // map under group_ prefixed keys.
                if (event == XmppEvent.sendGroupLeveUpBack) {

                    map.put("group_id", mParser.getAttValue("id"));

                    map.put("group_name", mParser.getAttValue("name"));

                    map.put("group_avatar", mParser.getAttValue("avatar"));

                } else if (event == XmppEvent.getGroupOfflineMessageNumble) {

                    // Each group tag becomes one SimpleMessage; for example gid g1 with count 3
                    // gives an entry with id g1 and 3 unread. A missing or non-numeric count makes
                    // Integer.valueOf throw NumberFormatException, which the catch blocks here do
                    // not cover.
                    SimpleMessage sm = new SimpleMessage();
                    sm.setId(mParser.getAttValue("gid"));
                    sm.setNotReadNumble(Integer.valueOf(mParser.getAttValue("count")));
                    smList.add(sm);
                }
            } else if (tagName.equals("more")) {////群组简要信息

                map.put("more", mParser.readText());
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTagEnd(String tagName) {
    }

    /**
     * Does nothing for a null or ERROR type, or for a null listener. Otherwise it attaches the map
     * to the IQ, and the offline list too if it was created. It then calls the listener method
     * matching the event; DEFAULT and any event without a case call nothing.
     */
    private void onCallback() {
        if (type == null || type == IQType.ERROR) {
            if (null != mListener) {
            }
        } else {
            if (null != mListener) {
                iq.setMap(map);
                if (null != smList) {
                    iq.setSmList(smList);
                }
                switch (event) {
                    case XMPP_GROUPCREATED_BACK_RECEIVE_EVENT://创建群组返回

                        mListener.onGroupCreatedBackEvent(iq);

                        break;
                    case sendGroupAddMemberBack:

                        mListener.sendGroupAddMemberBack(iq);

                        break;
                    case sendGroupDeleteMemberBack:

                        mListener.sendGroupDeleteMemberBack(iq);

                        break;
                    case sendGroupQuietBack://群组退出返回
                        mListener.sendGroupQuietBack(iq);

                        break;
                    case sendGroupLeveUpBack://群组升级返回

                        mListener.sendGroupLeveUpBack(iq);

                        break;
                    case sendGroupHarmastInvitedBack://群组邀请返回

                        mListener.sendGroupHarmastInvitedBack(iq);

                        break;
                    case sendGroupRequestAddBack://群组申请加群返回

                        mListener.sendGroupRequestAddBack(iq);

                        break;
                    case sendGroupRequestDealWithBack://群组申请加群处理返回

                        mListener.sendGroupRequestDealWithBack(iq);

                        break;
                    case sendGroupGetOfflinMessageBack://群组获取离线消息返回

                        mListener.sendGroupGetOfflinMessageBack(iq);


                        break;


                    case sendGroupMakeFriendBack://创建好友返回

                        mListener.sendGroupMakeFriendBack(iq);

                        break;
                    case sendGroupAgreeFriendBack://处理好友请求返回

                        mListener.sendGroupAgreeFriendBack(iq);

                        break;
                    case sendGroupDeleteFriendBack://删除好友请求返回

                        mListener.sendGroupDeleteFriendBack(iq);

                        break;
                    case sendGroupInvitedReBackBack://群邀请回复返回

                        mListener.sendGroupInvitedReBackBack(iq);

                        break;
                    case getGroupOfflineMessageNumble://多次获取离线消息返回

                        mListener.getGroupMessageOfflineNumbleBack(iq);

                        break;
                    case getGroupOfflineMessage://获取离线消息返回

                        mListener.getGroupOfflineMessageBack(iq);

                        break;
                    default:

                        break;
                }
            }
        }
    }

    protected class IQXmlParser extends BaseXmlParser {

        protected IQXmlParser(String source, BaseXmlParser.XmlParseCallback callback)
                throws XmlPullParserException {
            // The pull parser is created from the source before the outer object's callback is
            // registered; start only delegates to startParse.
            this.createParser(source);
            this.setXmlParseCallback(callback);
        }

        protected void start() throws XmlPullParserException, IOException {
            this.startParse();
        }
    }

}
