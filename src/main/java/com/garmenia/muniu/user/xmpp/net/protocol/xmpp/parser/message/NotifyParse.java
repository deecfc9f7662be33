/*
 * Turns one XML notification string into a NotifyBean and broadcasts it. The constructor stores
 * the caller's type on the bean and builds an inner pull parser over the string, with this object
 * as its callback. startParsePresence then drives the parse, and onTagStart copies the text of
 * name and money elements into the shared bean. onDocumentEnd hands the filled bean to
 * XmppNotification.notifyMessage. Each instance owns one bean, so it serves one string.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.xmpp.bean.NotifyBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.notify.XmppNotification;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析通知
 */
public class NotifyParse extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private PresenceXmlParser mParser;
    private NotifyBean        presence;


    public NotifyParse(String stream,String type,XmppListener listener) {
        this.stream = stream;
        presence=new NotifyBean();
        // The type comes from the caller and not from the XML, so it is set even when no element
        // matches.
        presence.setType(type);
        mListener = listener;

        try {
            this.mParser = new PresenceXmlParser(stream,this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    public void startParsePresence(){
        Mylog.d("start parsing presence...");

        try {
            this.mParser.start();

        } catch (XmlPullParserException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }

        Mylog.d("presence parse done!");
    }

    @Override
    public void onDocumentStart() {

    }

    @Override
    public void onTagStart(String tag) {
        Mylog.d("节点开始了: " + tag);

        try {
            // Tag names are matched exactly and case-sensitively, and any other element is
            // skipped. A failure reading the text is swallowed, which leaves that field unset.
            if (tag.equals("name")){
                presence.setName(mParser.readText());
            }else if (tag.equals("money")){
                presence.setMoney(mParser.readText());
            }
        } catch (Exception e) { }

    }

    @Override
    public void onTagEnd(String tag) {

    }

    @Override
    public void onDocumentEnd() {
        XmppNotification.notifyMessage(presence);
    }


    /**
     * Thin subclass that binds the base parser to the string and callback at construction and
     * exposes startParse as start.
     */
    protected class PresenceXmlParser extends BaseXmlParser{

        protected PresenceXmlParser(String stream, BaseXmlParser.XmlParseCallback callback)
                throws XmlPullParserException {
            createParser(stream);
            setXmlParseCallback(callback);
        }

        protected void start() throws XmlPullParserException, IOException{
            startParse();
        }
    }
}
