package com.garmenia.muniu.user.xmpp.utils.android.net;

/**
 * 网络变化类对此感兴趣的监听器，其可以收到网络变化相
 *
 *添加监听器步骤
 * 1、在一个类中实现此接口中的两个方法
 * 2、用网络管理类，对此类进行注册
 *
 */
public interface ALNetworkChangedListener {
	
	/**
	 * net has been established, and the type of net is TYPE_MOBILE or TYPE_WIFI
	 * @param connType  TYPE_MOBILE or TYPE_WIFI
	 */
	void onDataConnectionEstablished(ALConnectionManager.ALConnectionType connType);
	
	/**
	 * Called when the data connection is lost; no connection type is passed.
	 */
	void onDataConnectionLost();
}
