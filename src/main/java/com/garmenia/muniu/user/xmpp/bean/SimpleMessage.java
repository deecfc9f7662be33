/*
 * Plain, non-serializable bean that holds a string id, a SimpleMessageType, a UserBean, a Group,
 * the latest ChatMessage, a modification time and an unread count, with one getter and setter per
 * field and no logic.
 */
package com.garmenia.muniu.user.xmpp.bean;

import com.garmenia.muniu.user.bean.UserBean;

/**
 * 简单消息实体
 */
public class SimpleMessage {
  private String id;
  private SimpleMessageType type ;
  private UserBean userTo ;
  private Group group;
  private ChatMessage lastMessage;
  /**
   * A bare long; nothing here fixes its unit or origin.
   */
  private long modifytime;
  private int notReadNumble;//未读消息

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public SimpleMessageType getType() {
	return type;
}
public void setType(SimpleMessageType type) {
	this.type = type;
}
public UserBean getUserTo() {
	return userTo;
}
public void setUserTo(UserBean userTo) {
	this.userTo = userTo;
}
public Group getGroup() {
	return group;
}
public void setGroup(Group group) {
	this.group = group;
}
public ChatMessage getLastMessage() {
	return lastMessage;
}
public void setLastMessage(ChatMessage lastMessage) {
	this.lastMessage = lastMessage;
}
public long getModifytime() {
	return modifytime;
}
public void setModifytime(long modifytime) {
	this.modifytime = modifytime;
}

public int getNotReadNumble() {
	return notReadNumble;
}
public void setNotReadNumble(int notReadNumble) {
	this.notReadNumble = notReadNumble;
}
  
  
  
  
}
