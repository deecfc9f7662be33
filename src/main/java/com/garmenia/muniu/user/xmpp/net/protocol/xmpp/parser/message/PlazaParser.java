/*
 * Turns one XML order notice into a PlazanotifyBean and broadcasts it as a grab-order
 * notification. Construction builds an inner pull parser over the string, with this object as its
 * callback. startParsePresence runs it, and onTagStart copies the text of the orderno, body,
 * status and doctoruid elements into the shared bean. onDocumentEnd passes the bean to
 * XmppNotification.grabNotify. The bean is new for each instance, so one instance handles one
 * string.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.xmpp.bean.PlazanotifyBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.notify.XmppNotification;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class PlazaParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private PlazanotifyBean presence;
    private PresenceXmlParser mParser;


    public PlazaParser(Presence presence,String stream,XmppListener listener) {
        this.stream = stream;
        // A new bean is always built here. Nothing from the Presence argument is copied into it,
        // and unlike NotifyParse no type is set.
        this.presence=new PlazanotifyBean();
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

        // A read failure on any element is swallowed and leaves that field unset, so the bean
        // passed on may be only partly filled.
        try {
            // Names are matched exactly and case-sensitively. If an element appears twice, its
            // setter is simply called again with the later text.
            if (tag.equals("orderno")){//订单编号
                presence.setOrderNo(mParser.readText());
            }else if (tag.equals("body")){//显示主体
                presence.setBody(mParser.readText());
            }else if (tag.equals("status")){//订单状态
                presence.setStatus(mParser.readText());
            }else if (tag.equals("doctoruid")){//接单医生Id
                presence.setDoctoruid(mParser.readText());
            }
        } catch (Exception e) { }
    }

    @Override
    public void onTagEnd(String tag) {

    }

    @Override
    public void onDocumentEnd() {
        XmppNotification.grabNotify(presence);
    }


    /**
     * The same thin wrapper as in the other parsers: it binds the string and callback at
     * construction, and start runs the base parse.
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
