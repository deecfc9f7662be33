/*
 * Contract for parsers that take an IQ packet, its raw stream text and a listener to notify.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;

public interface IQPackageCallback {
    void parseIQPackage(IQ iq, String stream, XmppListener listener) throws Exception;
}
