/*
 * Parses one presence stanza and reports a contact coming online. The constructor keeps the
 * caller's Presence object, whose type and sender are read later, and builds an inner pull parser
 * over the string with this object as its callback. During parsing, onTagStart only logs each
 * element's attributes. At document end onCallback tells the listener that the sender is "online"
 * when the type is available, then drops the parser and the Presence, so an instance is good for a
 * single parse.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.presence;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PresenceParser extends BaseParser implements BaseXmlParser.XmlParseCallback {

    private Presence             presence;
    private PresenceXmlParser	 mParser;


    public PresenceParser(Presence presence,String stream,XmppListener listener) {
        this.presence = null;
        this.stream = stream;
        this.presence = presence;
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
        // Starts empty so that if reading the attributes throws, the loop below runs zero times
        // instead of iterating over null.
        ArrayList<String> list = new ArrayList<String>();
        try {
            list = mParser.getAttributes(tag);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (String attr : list){
            Mylog.e("属性有: " + attr + " value为: " + mParser.getAttValue(attr));
        }

    }

    @Override
    public void onTagEnd(String tag) {

    }

    @Override
    public void onDocumentEnd() {

        onCallback();
    }

    private void onCallback(){
        if (mListener != null){
            // Only the available type triggers a callback. Every other type, like a null listener,
            // produces no call.
            switch (presence.getType()){
                case available:
                    mListener.onJxaStatusEvent(presence.getFrom(), "online");
                    break;

                default:
                    break;
            }
        }

        // Cleared after the callback, so a second startParsePresence on this instance would find
        // no parser.
        mParser = null;
        presence = null;
    }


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
