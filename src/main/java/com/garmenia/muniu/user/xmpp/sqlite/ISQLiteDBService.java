/*
 * Declares the storage operations the chat feature relies on, grouped by record type. Contacts are
 * held as UserBean, one-to-one messages as ChatMessage, groups as Group with member lists of
 * UserBean, and group messages as GroupMessage. Per-conversation summaries are held as
 * SimpleMessage and notifications as Notify. Records are found or removed by string ids, and
 * several methods only flip flags such as delivered, displayed or read.
 */
package com.garmenia.muniu.user.xmpp.sqlite;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;

import java.util.ArrayList;
import java.util.List;

public interface ISQLiteDBService {

	public void saveUserBean(UserBean user);
	public void deleteUserBeanByUserUId(String uid);
	public void deleteChatMessageByUserId(String uid);
	public void deleteChatMessageByUserjId(String jid);
	public void deleteChatMessageByMessageId(String messageId);
	public void updateUserBean(UserBean user);
	public UserBean getUserBeanByUserjId(String userjId);
	public UserBean getUserBeanByUseruId(String userjId);
	public ArrayList<UserBean> getUserBeanList();
	/**
	 * Marks messages read for a conversation given by a whole UserBean; the next method does the
	 * same for a Group.
	 */
	public void setChatMessageIsReadByChatMessage(UserBean user);
	public void setChatMessageIsReadByGroup(Group group);

	public void deleteChatByUserId(String uid);
	public void saveMyGroup(final Group group);
	public void deleteMyGroupBygroupId(String groupId);
	public Group getMyGroupBygroupId(String groupId);
	public ArrayList<Group> getMyGroupList();
	public ArrayList<Group> getSearchMyGroupList(String str);

	/**
	 * Two overloads: one takes a batch of messages, the other a single message together with the
	 * UserBean of the other party.
	 */
	public void saveChatMessage(List<ChatMessage> messages);
	public void saveChatMessage(final ChatMessage message, UserBean other);
	public void setChatMessageIsDelivered(String messageId,boolean bo);
	public ChatMessage getChatMessageTheNew(String userjId);
	/**
	 * Returns one page of a conversation; pager selects the page.
	 */
	public List<ChatMessage> getChatMessageByUserjId(String userjId,int pager);
	/**
	 * Returns a count of the messages in one conversation that the next two methods can mark as
	 * displayed.
	 */
	public int getChatMessageNotDisplayedNumble(String userjId);
	public void setChatMessageALLDisplayed(String userjId);
	public void setChatMessageDisplayed(String messageId, boolean bool);
	/**
	 * Takes a message id and replacement content for that message.
	 */
	public void setChatMessageDateToNullByMessageId(String messageId, String content);

	public void saveGroup(Group group);
	
	public ArrayList<Group> getGroupList();
	public Group getGroupBygroupId(String groupId);
	
	public void saveGroupMessageByMsg(GroupMessage message,Group group);
	/**
	 * Takes a long time value besides the group id, which bounds the messages returned.
	 */
	public ArrayList<GroupMessage> getGroupMessageByGroupId(String gid,long time);

	/**
	 * Takes a whole member list for one group; deleteGroupMemberList takes a second id alongside
	 * the group id.
	 */
	public void saveGroupMemberList(String groupid,ArrayList<UserBean> list);
	public void deleteGroupMemberList(String groupId, String whereid);
	public ArrayList<UserBean> getGroupMemberList(String groupId);
	
	public void deleteGroupMessageByGroupId(String gid);
	public void deleteGroupBygroupId(String gid);
	
	public void deleteGroupMessageByGroupMessageId(String gMessageId);
	/**
	 * These two save a conversation summary from the newest message, one for a UserBean partner
	 * and one for a Group.
	 */
	public void saveLastChatMessageByChatMessage(ChatMessage message,UserBean bean);
	public void saveLastChatMessageByGroup(GroupMessage message,Group group);
	public void saveSMessage(SimpleMessage message);
	public SimpleMessage getSMessageByUserTojId(String userTojid);
	public SimpleMessage getSMessageByGroupId(String groupId);
	public SimpleMessage getSMessageById(String messageId);
	public ArrayList<SimpleMessage> getSMessageByKey(String key);
	/**
	 * Receives a whole SimpleMessage rather than an id.
	 */
	public void setGroupOffLineNumble(SimpleMessage sem);
	public void deleteSMessageByGroupId(String groupId);
	public void deleteSMessageByUserId(String uid);
	public void deleteSMessageBySMId(String messageId);
	public ArrayList<SimpleMessage> getSMessageList();
	public ArrayList<UserBean> getContactsBystr(String str);
	public GroupMessage getGroupMessageByGMsgId(String gmsgId);
	public void setGroupMessageReaded(String gid,String gmsgId);
	public int getGroupMessageNotReadNumble(String ggid);    //获取群组的未读消息
	public void setAllGroupMessageReaded(String ggid);
	public void deleteAllUserBean();
	public void saveContacts(UserBean uBean);
	/**通知*/
	public void saveNotify(Notify notify);
	/**
	 * Notify records are fetched, updated and removed by notifyId; the two list methods split them
	 * by group or personal type, and the last two delete by user or group.
	 */
	public Notify getNotifyByNotifyId(String notifyId);
	public void updateNotifyState(String notifyId,String state);
	public void deleteNotifyByNotifyId(String notifyId);
	public ArrayList<Notify> getNotifyAllGroupType();
	public ArrayList<Notify> getNotifyAllPersonalType();
	public void deleteNotifyByUserId(String userId);
	public void deleteNotifyByGroupId(String groupId);
}
