/*
 * On each network change broadcast, reads the active network from ConnectivityManager and hands it
 * to ALConnectionManager.updateConnectionInfo. The value can be null when no network is active.
 */
package com.garmenia.muniu.user.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 处理系统网络状态改变的广播，注意广播的注册表
 *
 */
public class ALNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//检索网络状态变化的具体细节

		//检索有关当前活动的默认数据网络的详细信息
		NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// NetWorkInfo：描述网络接口的状态，网络是否可用，连接还是断开
		// ConnectivityManager：有关网络连接状态，通知网络连接状态操作
		ALConnectionManager.updateConnectionInfo(net);
		return;
	}
}
