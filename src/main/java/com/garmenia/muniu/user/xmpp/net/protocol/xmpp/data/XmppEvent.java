package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

public enum XmppEvent {
	// 连接相关事件
	XMPP_CONNECTION_STATE_CHANGED_EVENT, // XMPP状态发生改变事件
	/**
	 * State changes are reported through XMPP_CONNECTION_STATE_CHANGED_EVENT; this one and the
	 * next three mark specific outcomes.
	 */
	XMPP_CONNECTION_ESTABLISHED_EVENT, // XMPP连接已经建立事件
	XMPP_CONNECTION_LOST_EVENT, // XMPP连接已丢失事件
	XMPP_AUTH_FAILED_EVENT, // XMPP登入验证失败事件
	XMPP_LOGOUT_SUCCESS_EVENT, // XMPP登出成功事件

	// Iq包数据相关事件
	XMPP_IQ_PACKAGE_RECEIVE_EVENT, // IQ消息包的数据到达事件

	// 消息包数据相关事件
	XMPP_MESSAGE_PACKAGE_RECEIVE_EVENT, // XMPPmessage数据消息包的数据到达事件
	/**
	 * A receipt for a message, separate from the arrival of the message itself.
	 */
	XMPP_MESSAGE_BACK_RECEIVE_EVENT, // message消息回执到达事件
	// Presence（状态）包数据相关事件
	XMPP_PRESENCE_PACKAGE_RECEIVE_EVENT, // 用户的状态消息

	XMPP_GROUPMESSAGE_RECEIVE_EVENT, // 群聊天消息通知事件
	XMPP_GROUPMESSAGE_BACK_RECEIVE_EVENT, // 群消息回执信息到达通知事件
	XMPP_GROUPCREATED_BACK_RECEIVE_EVENT, // 群创建成功到达通知事件
	// 群相关操作返回回调事件
	sendGroupAddMemberBack, // 群添加新成员事件
	sendGroupDeleteMemberBack, // 群删除成员事件
	sendGroupQuietBack, // 群组禁言事件
	sendGroupLeveUpBack, // 退出群事件
	sendGroupHarmastInvitedBack, // 群邀请好友事件
	sendGroupInvitedReBackBack, // 群邀请信息返回事件
	sendGroupRequestAddBack, // 申请加群事件
	sendGroupRequestDealWithBack, // 群处理申请事件
	sendGroupGetOfflinMessageBack, // 获得群离线消息事件
	// 好友相关操作返回回调事件
	sendGroupMakeFriendBack, // 加好友事件
	sendGroupAgreeFriendBack, // 同意好友添加事件
	sendGroupDeleteFriendBack, // 删除好友事件
	// 系统推送消息
	NOTIFY_joinrequest, // 加群申请消息
	NOTIFY_requestprocess, // 申请加群结果回调（申请人收到）
	NOTIFY_invite, // 邀请入群消息（收到邀请的人）
	NOTIFY_inviteprocess, // 邀请入群结果回调
	NOTIFY_personalrequest, // 添加好友请求
	NOTIFY_personalrequestrefuse, // 拒绝添加好友
	NOTIFY_personalrequestagree, // 同意添加好友
	NOTIFY_personalrequestdelete, // 删除好友

	// 群聊天消息通知
	GROUPCHATNOTIFY,
	// 群离线消息
	getGroupOfflineMessageNumble,
	/**
	 * Fetching the messages themselves, while getGroupOfflineMessageNumble refers to their count.
	 */
	getGroupOfflineMessage,
	// 无操作
	DEFAULT
}
