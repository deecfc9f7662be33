/*
 * Adds a hook that receives a register response timestamp string.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

public interface RegisterIQPackactCallback extends IQPackageCallback {

    void parseRegisterResult(String responseTimeStamp);
}
