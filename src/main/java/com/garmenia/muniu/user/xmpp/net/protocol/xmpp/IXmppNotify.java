/*
 * Callback interface for XMPP events. It covers connection state changes, login with LocalData,
 * logout, auth failure, connection loss, the conflict event, arriving chat and group messages,
 * message receipts and a long set of group-related replies. Most group callbacks receive the raw
 * IQ packet, so each implementer reads the reply content itself. New-message arrival passes both
 * the protocol Message and the ChatMessage bean. Two query methods return a name string and a
 * boolean flag.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.pojo.LocalData;

/**
 * xmpp监听接口
 * */
public interface IXmppNotify {

	String XmppGetItemName();

	boolean XmppIsCallbackEnable();

	/**
	 * 消息收到回执
	 * */
	void XmppOnMessageReceipt();
	/**
	 * 群消息收到回执
	 * */
	void XmppOnGroupMessageReceipt();
	/**
	 * 被踢
	 * */
	void XmppOnConflictEvent();
	
	/**
	 * 状态改变
	 * */
	void XmppConnectStateChangedEvent(XmppConnectionState oldState,
			XmppConnectionState newState);

	/**
	 * 收到消息
	 * */
	void XmppOnNewMessageArrivedEvent(Message imer, ChatMessage message);
	
	/**
	 * 收到群消息
	 * */
	void XmppOnNewGroupMessageArrivedEvent(GroupMessage gm);

	/**
	 * 连接成功
	 * */
	void XmppLoginedEvent(LocalData localData);

	/**
	 * 连接退出
	 * */
	void XmppLogoutEvent();

	/**
	 * 鉴权失败
	 * */
	void XmppAuthFailedEvent(String string);

	/**
	 * 连接丢失
	 * */
	void XmppConnectionLostEvent(String string);
	
	
	/**
	 * Like every IQ-taking callback below, this hands over the whole packet without any
	 * pre-parsing.
	 */
	void XmppOnCreateGroupReceipt(IQ IQ);

  void getGroupOfflineMessageNumbleBack(IQ iq);

  void getGroupOfflineMessageBack(IQ iq);

  //查询到的邀请
  void ReciverNOTIFY_inviteprocess(IQ IQ);

  //查询到的被邀请人的请求消息
  void ReciverNOTIFY_personalrequest(IQ IQ);

  //查询到的处理好了被邀请人的同意消息
  void ReciverNOTIFY_personalrequestagree(IQ IQ);

  /**
   * Receives the IQ with the same signature as the other ReciverNOTIFY_ callbacks.
   */
  void ReciverNOTIFY_personalrequestdelete(IQ IQ);
  //查询到的处理好了被邀请人的拒绝消息
  void ReciverNOTIFY_personalrequestrefuse(IQ IQ);

  void ReciverNOTIFY_joinrequest(IQ IQ);

  //查询到群主同意处理了
  void ReciverNOTIFY_requestprocess(IQ IQ);

  //重新请求back
  void sendGroupInvitedReBackBack(IQ IQ);

  /**
   * 接收到群聊信息
   */
  void ReciverGroupChatNotify(IQ IQ);

  /**
   * 接收到邀请消息
   */
  void ReciverNOTIFY_invite(IQ IQ);


  /**
   * Starts a group of send...Back callbacks, each taking the IQ that comes back for a group
   * request.
   */
  void sendGroupDeleteFriendBack(IQ IQ);

  void sendGroupAgreeFriendBack(IQ IQ);

  void sendGroupMakeFriendBack(IQ IQ);

  /**
   * 查询离线消息总条数back
   */
  void sendGroupGetOfflinMessageBack(IQ IQ);

  void sendGroupLeveUpBack(IQ IQ);

  /**
   群成员设置消息免打扰或启用back
   */
  void sendGroupQuietBack(IQ IQ);
  /**
   *解散群,群成员删除back
   */
  void sendGroupDeleteMemberBack(IQ IQ);
  /**
   *邀请成员，添加群成员
   */
  void sendGroupAddMemberBack(IQ IQ);
  /**
   *处理请求back
   */
  void sendGroupRequestDealWithBack(IQ IQ);
  /**
   *讨论组创立者加入人的邀请
   */
   void sendGroupRequestAddBack(IQ IQ);
  /**
   *讨论组管理员转让回执
   */
  void sendGroupHarmastInvitedBack(IQ IQ);
}
