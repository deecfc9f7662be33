/*
 * Carries the outcome of one XMPP event back to listeners. It holds the event type plus whichever
 * payloads apply: a success flag, a response code, error text, credentials, old and new connection
 * states, a message, a group message, a group or an IQ. Only the type is set at construction, and
 * every other field keeps its default until its setter runs. Nothing here ties a field to a
 * particular type.
 */
package com.garmenia.muniu.user.xmpp.pojo;

import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;

/**
 * 与服务协商后的数据
 *
 */
public class LocalData {
	private XmppEvent type;
	/**
	 * Defaults to false, so getBoolean reads false for any event whose setter was never called.
	 */
	private boolean result = false;  //回调结果
	/**
	 * Both connection states stay null unless set, and nothing checks that they differ.
	 */
	private XmppConnectionState newConnectionState;
	private XmppConnectionState lastConnectionState;
	private Group group;
	/**
	 * Stays 0 unless a response code is set.
	 */
	private int	responsCode = 0;
	/**
	 * Starts as an empty string and the setter ignores null, so getErrorMessage never returns
	 * null.
	 */
	private String errorMessage = "";
	private String jid = null;  //回调jid
	private String pwd = null;  //回调pwd  
	/**
	 * The message, group message and IQ payloads are all null until their setters are called.
	 */
	private Message msg;
	private GroupMessage gmsg;
	private IQ iq;
	
	/**
	 * super() here only calls Object's constructor, and the type may be replaced later through
	 * setType.
	 */
	public LocalData(XmppEvent type) {
		super();
		this.type = type;
	}
	
	public void setType(XmppEvent type) {
		this.type = type;
	}
	
	public XmppEvent getType() {
		return type;
	}
	
	public void setBoolean(boolean result) {
		this.result = result;
	}
	
	public boolean getBoolean() {
		return result;
	}
	
	public void setResponseCode(int responsCode) {
		this.responsCode = responsCode;
	}
	
	public int getResponseCode() {
		return responsCode;
	}
	
	public void setJid(String jid) {
		this.jid = jid;
	}
	
	public String getJid() {
		return jid;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setNewConnectionState(XmppConnectionState newConnectionState) {
		this.newConnectionState = newConnectionState;
	}
	
	public XmppConnectionState getNewConnectionState() {
		return newConnectionState;
	}
	
	public void setLastConnectionState(XmppConnectionState lastConnectionState) {
		this.lastConnectionState = lastConnectionState;
	}
	
	public XmppConnectionState getLastConnectionState() {
		return lastConnectionState;
	}
	
	public void setErrorMessage(String errorMessage) {
		// A null argument is ignored rather than stored, keeping whatever message was there
		// before.
		if (errorMessage != null) {
			this.errorMessage = errorMessage;
		}
	}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	public void setMessage(Message msg) {
		this.msg = msg;
	}

	public Message getMessage() {
		return msg;
	}
	

	public GroupMessage getGmsg() {
		return gmsg;
	}

	public void setGmsg(GroupMessage gmsg) {
		this.gmsg = gmsg;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}


	public IQ getIq() {
		return iq;
	}

	public void setIq(IQ iq) {
		this.iq = iq;
	}
	
	
}
