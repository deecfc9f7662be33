package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

/**
 * 
 * @Description: XMPP连接状态 
 * 
 */
public enum XmppConnectionState {
	/**
	 * 空闲
	 */
	XMPP_STATE_IDLE,
	/**
	 * 正在连接
	 */
	XMPP_STATE_CONNECTING_SOCKET,
	/**
	 * Socket已连接
	 */
	XMPP_STATE_SOCKET_CONNECTED,
	/**
	 * 正在打开消息流
	 */
	XMPP_STATE_OPENNING_STREAM,
	/**
	 * 检查登入
	 */
	XMPP_STATE_CHECKING_LOGIN_PROTOCOL,
	/**
	 * 已连接上
	 */
	XMPP_STATE_CONNECTION_ESTABLISHED;

}
