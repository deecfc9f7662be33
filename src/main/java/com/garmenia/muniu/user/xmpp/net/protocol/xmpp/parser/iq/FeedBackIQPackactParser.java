/*
 * Parses an IQ packet by handing its stream to the base parser, with itself as the event callback.
 * Only result-type start tags do real work: each tag's attribute names are fetched and logged with
 * their values. Error start tags only pass a message to Mylog.e. At document end onCallback runs,
 * and here it does nothing.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FeedBackIQPackactParser extends BaseIQParser implements IQParseEventHandler.IQXmlParseEventCallback {
    /**
     * 解析stream
     */

    @Override
    public void parseIQPackage(IQ iq, String stream, XmppListener mListener) throws Exception {
        this.mListener = mListener;
        startParse(iq, stream, this);
    }

    @Override
    public void processErrorStartTag(String tag) {
        Mylog.e("出现错误");
    }

    @Override
    public void processGetStartTag(String tag) {


    }

    @Override
    public void processSetStartTag(String tag) {

    }

    @Override
    public void processResultStartTag(String tag) {


        // Starts as an empty list, so if getAttributes throws, the loop below has nothing to log.
        ArrayList<String> m = new ArrayList<>();
        try {
            m = getAttributes(tag);

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String n : m) {
            Mylog.e("属性有: " + n + " value为: " + getAttValue(n));
        }
    }

    @Override
    public void processEndTag(String tag) {

    }

    @Override
    public void processStartDocument() {

    }

    @Override
    public void processEndDocument() {
        onCallback();
    }

    @Override
    public void onCallback() {

    }


}
