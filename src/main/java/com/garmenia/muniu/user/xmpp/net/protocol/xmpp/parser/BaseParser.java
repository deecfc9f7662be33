/*
 * Holds the listener, raw stream text and XmlReader that packet parser subclasses set and use.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmlReader;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;

/**
 * 这是Xmpp解析的基类
 *
 */
public class BaseParser {

    protected XmppListener mListener;
    protected String stream;
    protected XmlReader mReader;
}
