/*
 * Callback pair reporting a connection attempt's success, or its failure with a message.
 */
package com.garmenia.muniu.user.xmpp.utils.android.net;

public interface AndroidNetEventListener {

	void onConnectSuccess();
	void onConnectFail(String errorMsg);
}
