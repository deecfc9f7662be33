/*
 * Detects a ping element in an IQ packet and reports it with the packet's id, from and to.
 * parseIQPackage resets the type, copies those fields from the IQ and parses with itself as the
 * callback. A ping start tag sets type 0 under a GET and 1 under a RESULT. At document end
 * onCallback notifies the listener only when a ping was seen.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

public class XmppPingPackactParser extends BaseIQParser implements IQParseEventHandler.IQXmlParseEventCallback {

    /**
     * id
     */
    private String id;
    /**
     * to
     */
    private String to;
    /**
     * from
     */
    private String from;

    /**
     * ping 类型
     * -1: 无
     * 0: get
     * 1: result
     */
    private int type = -1;
    /**
     * 解析stream
     */

    @Override
    public void parseIQPackage(IQ iq, String stream, XmppListener mListener) throws Exception {
        this.mListener = mListener;
        // Reset so a reused parser does not report a ping from an earlier packet.
        type = -1;
        this.id = iq.getId();
        this.from = iq.getFrom();
        this.to = iq.getTo();
        startParse(iq, stream, this);
        Mylog.d("开始解析");
    }

    @Override
    public void processErrorStartTag(String tag) {

    }

    @Override
    public void processGetStartTag(String tag) {

        if (tag.equals("ping"))
            type = 0;
    }

    @Override
    public void processSetStartTag(String tag) {

    }

    @Override
    public void processResultStartTag(String tag) {
        if (tag.equals("ping"))
            type = 1;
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
        if (type != -1 && mListener != null) {
            mListener.onJxaGetPingEvent(type, id, from, to);
        }

    }


}
