/*
 * Stores the chat client's local data in two SQLite databases reached through one lazily built
 * singleton. The per-user database (dbOpenHelper_user) holds one-to-one and group messages, the
 * simpleMessage conversation summaries, joined groups, group members, contacts and notifications.
 * The shared database (dbOpenHelper_public) holds the chatgroup table and the message_ecord rows.
 * Saving a chat or group message inserts the message row and then calls the matching saveLast...
 * method, which keeps one simpleMessage row per contact jid or groupId holding the newest message
 * and an unread counter. Several deletes only set isdelete=1, and the message and contact readers
 * filter on isdelete=0, so those rows stay on disk but drop out of query results.
 */
package com.garmenia.muniu.user.xmpp.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garmenia.muniu.user.MyApplication;
import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.ChatMessage;
import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessageType;
import com.garmenia.muniu.user.xmpp.bean.haoyouliebiao;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.NotifyType;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDBService implements ISQLiteDBService {
    /**
     * The one shared instance handed out by getInstence. initLoginUserId replaces it on every call
     * and clear() drops it, so a caller that keeps an old reference keeps using the database of
     * the user who was logged in when that reference was taken.
     */
    private static SQLiteDBService instence;
    /**
     * Helper for the database tied to loginUserId. Chat, group message, summary, member, notify
     * and contact tables are all read and written through it.
     */
    private SQLiteDBOpenHelper_user dbOpenHelper_user;
    /**
     * Helper for the database shared by all users. It backs the chatgroup table, the message_ecord
     * rows and their version rows.
     */
    private SQLiteDBOpenHelper_public dbOpenHelper_public;
    /**
     * Id of the logged-in user, read by the constructor when it prepares the per-user helper. It
     * is static so that getInstence can rebuild the instance after clear() without a new argument;
     * after clear() it is null, which makes the rebuild fall back to the application's uid.
     */
    private static String loginUserId;
    /**
     * Sets the user id and builds a new instance every time it is called, so calling it again with
     * another id switches later getInstence calls to that user's database. A null or empty
     * argument is replaced by MyApplication.getApplication().getUid(). The id is assigned before
     * the constructor runs because the constructor reads the static field.
     */
    public static void initLoginUserId(String loginUserId) {
        if (TextUtils.isEmpty(loginUserId)){
            SQLiteDBService.loginUserId = MyApplication.getApplication().getUid();
        }else{
            SQLiteDBService.loginUserId = loginUserId;
        }
        instence = new SQLiteDBService();
    }

    /**
     * Passes loginUserId to SQLiteDBOpenHelper_user.init before the user helper is created, so any
     * static state that init sets is already in place when the helper is constructed. Both helpers
     * are built from the application context from MyApplication.getInstance(), not from any
     * activity.
     */
    private SQLiteDBService() {
        SQLiteDBOpenHelper_user.init(loginUserId);
        dbOpenHelper_user = new SQLiteDBOpenHelper_user(MyApplication.getInstance());
        dbOpenHelper_public = new SQLiteDBOpenHelper_public(MyApplication.getInstance());
    }

    /**
     * Builds the instance lazily on first use, reusing whatever loginUserId currently holds. If
     * that field is null or empty, initLoginUserId falls back to the application's uid, so a first
     * call with no prior login still yields an instance.
     */
    public static SQLiteDBService getInstence() {
        if (instence == null) {
            initLoginUserId(loginUserId);
        }
        return instence;
    }

    /**
     * Resets both static fields. The helpers of the dropped instance are not touched here; closing
     * them is what closeDatabase does.
     */
    public static void clear() {
        loginUserId=null;
        instence = null;
    }

    /**
     * SQLiteOpenHelper keeps one cached database object per helper, so the readable and writable
     * calls normally return that same object, and both are closed before the helper itself. The
     * public database is closed first, then the user database. Any later get...Database call on
     * these helpers opens the file again.
     */
    public void closeDatabase() {
        dbOpenHelper_public.getReadableDatabase().close();
        dbOpenHelper_public.getWritableDatabase().close();
        dbOpenHelper_public.close();
        dbOpenHelper_user.getReadableDatabase().close();
        dbOpenHelper_user.getWritableDatabase().close();
        dbOpenHelper_user.close();
    }

    /**
     * Writes the list into message_ecord in the shared database and then adds one row to
     * message_ecord_version holding the given version. One ContentValues object is reused for
     * every entry, and each put replaces the previous value for its key, so each insert carries
     * only the current entry's four columns. An empty list still adds the version row. A null list
     * throws at size() before anything is written.
     */
    public void insertHaoYouLieBiao(List<haoyouliebiao> haoYouLieBiao, String version) {
        SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
            ContentValues values = new ContentValues();
            for (int i=0;i<haoYouLieBiao.size();i++){
                values.put("message_ecord_uid",haoYouLieBiao.get(i).getUid());
                values.put("position",haoYouLieBiao.get(i).getPosition());
                values.put("name",haoYouLieBiao.get(i).getName());
                values.put("avatar",haoYouLieBiao.get(i).getAvatar());
                db.insert("message_ecord",null,values);
            }


        // A new version row is inserted on every call. Earlier version rows and earlier
        // message_ecord rows are not removed here.
        ContentValues values1 = new ContentValues();
        values1.put("version", version);
        db.insert("message_ecord_version", null, values1);
        // Closes the shared writable database. The next getWritableDatabase call on
        // dbOpenHelper_public reopens it.
        db.close();
    }
    /**
     * Inserts one chat_message row and then refreshes the conversation summary through
     * saveLastChatMessageByChatMessage. The summary call runs even when chatMessage is null; that
     * method does nothing for a null message. For a non-null message, touse must be non-null
     * because the summary lookup reads its jid. msgtype is stored as the integer from
     * MessageType.getTypeInt, and the read flag and send flag are stored as 1 or 0.
     */
    @Override
    public void saveChatMessage(ChatMessage chatMessage,UserBean touse) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (chatMessage != null) {
            ContentValues values = new ContentValues();
            values.put("messageId", chatMessage.getMessageId());
            values.put("fromuser", chatMessage.getFromuser());
            values.put("touser", chatMessage.getTouser());
            values.put("message", chatMessage.getMessage());
            values.put("dateTimelong", chatMessage.getDateTimelong());
            values.put("msgtype", MessageType.getTypeInt(chatMessage.getMsgtype()));
            values.put("filePath", chatMessage.getFilePath());
            values.put("imageUrl", chatMessage.getImageUrl());
            values.put("voiceUrl", chatMessage.getVoiceUrl());
            values.put("videoUrl", chatMessage.getVideoUrl());
            values.put("duration", chatMessage.getDuration());
            values.put("image64_str", chatMessage.getImage64_str());
            values.put("isDelivered", chatMessage.isDelivered());
            values.put("isDisplayed", chatMessage.isReaded() ? 1 : 0);
            values.put("isSend", chatMessage.isSendMessage() ? 1 : 0);
            db.insert("chat_message", null, values);
        }
        saveLastChatMessageByChatMessage(chatMessage,touse);
    }

    /**
     * Bulk insert of chat_message rows. A null list does nothing and null elements are skipped.
     * Unlike the single-message overload, this one does not touch simpleMessage, so conversation
     * summaries and unread counters stay as they were. The per-user database is closed at the end;
     * the next call to the helper reopens it.
     */
    @Override
    public void saveChatMessage(List<ChatMessage> chatMessages) {
        if (chatMessages != null) {
            SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
            for (int i = 0; i < chatMessages.size(); i++) {
                ChatMessage chatMessage = chatMessages.get(i);
                if (chatMessage != null) {
                    ContentValues values = new ContentValues();
                    values.put("messageId", chatMessage.getMessageId());
                    values.put("fromuser", chatMessage.getFromuser());
                    values.put("touser", chatMessage.getTouser());
                    values.put("message", chatMessage.getMessage());
                    values.put("dateTimelong", chatMessage.getDateTimelong());
                    values.put("msgtype", MessageType.getTypeInt(chatMessage.getMsgtype()));
                    values.put("filePath", chatMessage.getFilePath());
                    values.put("imageUrl", chatMessage.getImageUrl());
                    values.put("voiceUrl", chatMessage.getVoiceUrl());
                    values.put("videoUrl", chatMessage.getVideoUrl());
                    values.put("image64_str", chatMessage.getImage64_str());
                    values.put("duration", chatMessage.getDuration());
                    values.put("isDelivered", chatMessage.isDelivered() ? 1 : 0);
                    values.put("isDisplayed", chatMessage.isReaded() ? 1 : 0);
                    values.put("isSend", chatMessage.isSendMessage() ? 1 : 0);
                    db.insert("chat_message", null, values);
                }
            }
            db.close();
        }
    }

    /**
     * Pages a conversation 15 rows at a time, newest dateTimelong first, leaving out soft-deleted
     * rows. A negative minId returns the newest page. Otherwise only rows whose id is below minId
     * qualify; for example, minId 120 returns at most 15 rows with id up to 119. The next page
     * comes from passing the smallest id the caller has received, so the paging order follows id
     * order while the sort follows dateTimelong. userId matches either side of the message.
     */
    @Override
    public List<ChatMessage> getChatMessageByUserjId(String userId, int minId) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        Cursor cursor = null;
        if (minId < 0) {
            String sql = "select *  from chat_message where (fromuser=? or touser=?)  and  isdelete=0  order by dateTimelong desc limit 15 ";
            cursor = db.rawQuery(sql, new String[]{userId, userId});
        } else {
            String sql = "select *  from chat_message where (fromuser=? or touser=?)  and isdelete=0 and id<? order by dateTimelong  desc limit 15 ";
            // minId is bound as text; SQLite compares it against the integer id column after type
            // affinity conversion.
            cursor = db.rawQuery(sql, new String[]{userId, userId, minId + ""});
        }
        // No matching rows gives an empty list, never null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    chatMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                    chatMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
                    chatMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
                    chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    // MessageType.getMessageType turns the stored integer back into the enum that
                    // saveChatMessage stored with getTypeInt.
                    chatMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                    chatMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                    chatMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    chatMessage.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                    chatMessage.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
                    chatMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                    chatMessage.setDuration(cursor.getInt( cursor.getColumnIndex("duration")));
                    chatMessage.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
                    // Flags were stored as 1 or 0, so only a stored 1 reads back as true.
                    chatMessage.setDelivered(cursor.getInt(cursor.getColumnIndex("isDelivered"))==1 ? true : false);
                    chatMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isDisplayed"))==1 ? true : false);
                    chatMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSend"))==1 ? true : false);
                    list.add(chatMessage);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Sets isDisplayed on every chat_message row with this messageId, which changes the count
     * returned by getChatMessageNotDisplayedNumble. The conversation summary counter in
     * simpleMessage is not updated here.
     */
    @Override
    public void setChatMessageDisplayed(String msgId, boolean isDisplayed) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update chat_message  set  isDisplayed=?  where messageId=? ";
            Object[] bindArgs = {isDisplayed ? 1 : 0, msgId};
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Counts unread, non-deleted chat messages by running the query and taking the row count. A
     * null or empty userId counts across all conversations; otherwise only rows where the user is
     * sender or receiver. Returns 0 when the database or cursor is null.
     */
    @Override
    public int getChatMessageNotDisplayedNumble(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql;
            Cursor cursor = null;
            if (TextUtils.isEmpty(userId)) {
                sql = "select *  from chat_message where isDisplayed=0 and isdelete=0 order by id ";
                cursor = db.rawQuery(sql, null);
            } else {
                sql = "select *  from chat_message where (fromuser=? or touser=?) and isDisplayed=0 and isdelete=0 order by id ";
                cursor = db.rawQuery(sql, new String[]{userId, userId});
            }
            if (cursor != null) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
        return 0;
    }

    /**
     * Returns the newest non-deleted message exchanged with touserid, or null when there is none.
     * The query is limited to one row, so the while loop runs at most once.
     */
    @Override
    public ChatMessage getChatMessageTheNew(String touserid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        String sql = "select *  from chat_message where (fromuser=? or touser=?)  and isdelete=0 order by dateTimelong desc limit 1 ";
        Cursor cursor = db.rawQuery(sql, new String[]{touserid, touserid});
        ChatMessage chatMessage = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                chatMessage = new ChatMessage();
                chatMessage.setId(cursor.getInt( cursor.getColumnIndex("id")));
                chatMessage.setMessageId( cursor.getString(cursor.getColumnIndex("messageId")));
                chatMessage.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
                chatMessage.setTouser(cursor.getString(cursor.getColumnIndex("touser")));
                chatMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                chatMessage.setMsgtype( MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                chatMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                chatMessage.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                chatMessage.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                chatMessage.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
                chatMessage.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                chatMessage.setDuration(cursor.getInt(  cursor.getColumnIndex("duration")));
                chatMessage.setImage64_str(cursor.getString(cursor.getColumnIndex("image64_str")));
                chatMessage.setDelivered(cursor.getInt(cursor.getColumnIndex("isDelivered"))==1 ? true : false);
                chatMessage.setReaded(cursor.getInt(cursor.getColumnIndex("isDisplayed"))==1 ? true : false);
                chatMessage.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSend"))==1 ? true : false);
            }
        }
        return chatMessage;
    }

    /**
     * Marks every message where userId is sender or receiver as displayed, soft-deleted rows
     * included. The simpleMessage unread counter is reset separately by
     * setChatMessageIsReadByChatMessage.
     */
    @Override
    public void setChatMessageALLDisplayed(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update chat_message  set  isDisplayed=1  where fromuser=? or touser=?";
            db.execSQL(sql, new Object[]{userId, userId});
        }
    }

    /**
     * Updates every chat_message row with this messageId; a messageId that matches no row changes
     * nothing.
     */
    @Override
    public void setChatMessageIsDelivered(String msgId, boolean isDelivered) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update chat_message  set  isDelivered=?  where messageId=? ";
            Object[] bindArgs = {isDelivered ? 1 : 0, msgId};
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Substring search on userBean.name among rows that are not soft-deleted. The input is wrapped
     * in % wildcards, so any % or _ inside str also acts as a wildcard, and an empty string
     * matches every row whose name is not null. A null str or null database returns an empty list.
     * Only userId, account, password and sex are copied into each result.
     */
    @Override
    public ArrayList<UserBean> getContactsBystr(String str) {
        ArrayList<UserBean> list = new ArrayList<UserBean>();
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db == null) {
            return list;
        }
        if (str == null) {
            return list;
        }
        Cursor cursor = db.rawQuery("select *  from userBean where name like ?  and isdelete=0 ", new String[]{"%" + str + "%"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    UserBean contacts = new UserBean();
                    contacts.setUid( cursor.getString(cursor.getColumnIndex("userId")));
                    contacts.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    contacts.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    contacts.setSex(cursor.getString(cursor.getColumnIndex("sex")));
                    list.add(contacts);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Soft delete: sets isdelete=1 on every message where userId is sender or receiver, so the
     * paging, count and newest-message readers stop returning them while the rows remain.
     * deleteChatByUserId removes the same rows for good.
     */
    @Override
    public void deleteChatMessageByUserjId(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update chat_message set isdelete=1 where fromuser=? or touser=?";
        db.execSQL(sql, new String[]{userId, userId});
    }

    /**
     * 按消息id标记删除聊天消息
     */
    @Override
    public void deleteChatMessageByMessageId(String msgId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {
            return;
        }
        // Only isdelete changes, so the row still counts toward setChatMessageALLDisplayed updates
        // but is skipped by the readers that filter on isdelete=0.
        String sql = "update chat_message set isdelete=1 where messageId=?";
        db.execSQL(sql, new String[]{msgId});
    }
    @Override
    public UserBean getUserBeanByUserjId(String jid) {
        dbOpenHelper_user.getReadableDatabase();
        return null;

    }
    @Override
    public UserBean getUserBeanByUseruId(String uid) {
        dbOpenHelper_user.getReadableDatabase();
        return null;
    }

    @Override
    public ArrayList<UserBean> getUserBeanList() {
        dbOpenHelper_user.getReadableDatabase();
        return null;
    }

    /**
     * Soft delete of a contact: clears isFriend and sets isdelete=1 for the userId.
     * getContactsBystr and the member lookup in getGroupMemberList then skip this row.
     */
    @Override
    public void deleteUserBeanByUserUId(String uid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {

            return;
        }
        String sql="update userBean set isFriend=0,isdelete=1 where userId=? ";
        db.execSQL(sql,new String[]{uid});

    }

    /**
     * Removes every userBean row outright, unlike the soft delete in deleteUserBeanByUserUId.
     */
    @Override
    public void deleteAllUserBean() {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {

            return;
        }
        String sql="DELETE FROM userBean";
        db.execSQL(sql);

    }

    /**
     * Updates the userBean row matched by userId; no row is inserted when the userId is absent, so
     * the call then changes nothing. UserBean.getName is stored in nickName, the avatars in
     * headsmallImageUrl and headlargerImageUrl, and position is set to an empty string on each
     * update.
     */
    @Override
    public void updateUserBean(UserBean userbean) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {

            return;
        }
        String sql="update userBean  set  account=?," +
                "nickName=?," +
                "password=?," +
                "headsmallImageUrl=?," +
                "headlargerImageUrl=?," +
                "position=?," +
                "jid=?" +
                " where userId=?";
        // The argument order must match the placeholder order in the statement: account, nickName,
        // password, small avatar, large avatar, position, jid, and finally the userId used in the
        // where clause.
        Object[] bindArgs={userbean.getAccount(),
                userbean.getName(),
                userbean.getPassword(),
                userbean.getSmallavatar(),
                userbean.getLargeavatar(),
                "",
                userbean.getJid(),
                userbean.getUid(),};
        db.execSQL(sql,bindArgs);
    }


    /**
     * Writes the given date into messagedate for rows with this messageId; passing null stores
     * NULL.
     */
    @Override
    public void setChatMessageDateToNullByMessageId(String msgId, String date) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update chat_message set messagedate=? where messageId=?";
        db.execSQL(sql, new Object[]{date, msgId});
    }

    /**
     * Lists every conversation summary, most recently changed first by modifytime. Returns null,
     * not an empty list, when the table is empty or the database or cursor is null. Each row fills
     * both a UserBean and a Group; the two avatar columns go into both, so callers tell chat rows
     * from group rows by the SimpleMessageType in type.
     */
    @Override
    public ArrayList<SimpleMessage> getSMessageList() {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from simpleMessage  order by modifytime desc";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ArrayList<SimpleMessage> list = new ArrayList<SimpleMessage>();
                    do {
                        SimpleMessage sMessage = new SimpleMessage();
                        sMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
                        sMessage.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
                        sMessage.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));

                        UserBean userTo = new UserBean();
                        userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
                        userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                        userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                        userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                        userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                        sMessage.setUserTo(userTo);

                        ChatMessage lastMessage = new ChatMessage();
                        lastMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                        lastMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        lastMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                        lastMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                        sMessage.setLastMessage(lastMessage);

                        Group group = new Group();
                        group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                        group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                        group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                        sMessage.setGroup(group);

                        // notReadNumble is the counter kept by the saveLast... methods and
                        // setGroupOffLineNumble.
                        sMessage.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
                        list.add(sMessage);
                    } while (cursor.moveToNext());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Plain insert with no check for an existing row, so calling it twice for the same contact or
     * group leaves two summary rows. getLastMessage, getUserTo and getGroup must all be non-null
     * when sMessage is non-null.
     */
    @Override
    public void saveSMessage(SimpleMessage sMessage) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null && sMessage != null) {
            ContentValues values = new ContentValues();
            values.put("modifytime", sMessage.getModifytime());
            values.put("type", SimpleMessageType.getTypeInt(sMessage.getType()));
            values.put("notReadNumble", sMessage.getNotReadNumble());

            ChatMessage message = sMessage.getLastMessage();
            values.put("messageId", message.getMessageId());
            values.put("message", message.getMessage());
            values.put("dateTimelong", message.getDateTimelong());
            values.put("msgtype", MessageType.getTypeInt(message.getMsgtype()));

            UserBean usbean = sMessage.getUserTo();
            values.put("userId", usbean.getUid());
            values.put("headsmallImageUrl", usbean.getSmallavatar());
            values.put("headlargerImageUrl", usbean.getLargeavatar());
            values.put("nickName", usbean.getName());
            values.put("jid", usbean.getJid());

            Group group = sMessage.getGroup();
            values.put("groupId", group.getGroupId());
            values.put("groupName", group.getName());
            // These keys were already put from the user above; ContentValues keeps the last put,
            // so the stored avatars are the group's.
            values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
            values.put("headlargerImageUrl", group.getHeadlargerImageUrl());

            db.insert("simpleMessage", null, values);
        }
    }

    @Override
    public void deleteSMessageBySMId(String msgId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from simpleMessage  where id=?";
            db.execSQL(sql, new String[]{msgId});
        }
    }

    /**
     * Keeps one summary row per contact jid in step with the newest chat message. When a row
     * exists and msg is older than its stored dateTimelong, nothing changes. Otherwise the row
     * takes the new message data and modifytime; the unread counter resets to 0 if msg is read,
     * else grows by 1. Example: stored time 1000 and count 2; an unread message at 1500 gives time
     * 1500 and count 3, while one at 900 is ignored. Equal times count as newer. A null msg
     * changes nothing; a non-null msg needs a non-null toBean.
     */
    @Override
    public void saveLastChatMessageByChatMessage(ChatMessage msg, UserBean toBean) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null && msg != null) {
            String sql = "select * from simpleMessage where jid=?  ";
            Cursor cursor = db.rawQuery(sql, new String[]{toBean.getJid()});
            boolean isHave = false;
            // Only the first row with this jid is compared and read; the update below still
            // applies to every row with the jid.
            if (cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex("dateTimelong"));
                // Strictly older messages leave the summary as it is, so messages that arrive out
                // of order cannot replace a newer preview.
                if (msg.getDateTimelong() < time) {
                    cursor.close();
                    return;
                } else {
                    isHave = true;
                }
                // A message already read clears the counter instead of adding to it, so the
                // counter shows unread messages since the last read.
                if (msg.isReaded()) {
                    sql = "update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=0  where jid=? ";
                    Object[] bindArgs = new Object[]{msg.getMessageId(),
                            msg.getMessage(), msg.getDateTimelong(),
                            MessageType.getTypeInt(msg.getMsgtype()),
                            msg.getDateTimelong(),
                            toBean.getSmallavatar(),
                            toBean.getLargeavatar(), toBean.getName(),
                            toBean.getJid()};
                    db.execSQL(sql, bindArgs);
                } else {
                    sql = "update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,nickName=?,notReadNumble=notReadNumble+1  where jid=? ";
                    Object[] bindArgs = new Object[]{msg.getMessageId(),
                            msg.getMessage(), msg.getDateTimelong(),
                            MessageType.getTypeInt(msg.getMsgtype()),
                            msg.getDateTimelong(),
                            toBean.getSmallavatar(),
                            toBean.getLargeavatar(), toBean.getName(),
                            toBean.getJid()};
                    db.execSQL(sql, bindArgs);
                }
            }
            cursor.close();
            // No summary row for this jid yet: insert one typed as a one-to-one chat, with
            // modifytime set from the message time so getSMessageList sorts it with the others,
            // and a counter of 0 or 1.
            if (!isHave) {
                ContentValues values = new ContentValues();
                values.put("modifytime", msg.getDateTimelong());
                values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.CHATMESSAGE));
                values.put("messageId", msg.getMessageId());
                values.put("message", msg.getMessage());
                values.put("dateTimelong", msg.getDateTimelong());
                values.put("msgtype", MessageType.getTypeInt(msg.getMsgtype()));

                values.put("userId", toBean.getUid());
                values.put("headsmallImageUrl", toBean.getSmallavatar());
                values.put("headlargerImageUrl", toBean.getLargeavatar());
                values.put("nickName", toBean.getName());
                values.put("jid", toBean.getJid());
                values.put("notReadNumble", (msg.isReaded()) ? 0 : 1);
                db.insert("simpleMessage", null, values);
            }
        }
    }

    /**
     * Group version of saveLastChatMessageByChatMessage, keyed by groupId. A row with a later
     * dateTimelong wins, an update either clears or increments notReadNumble depending on whether
     * msg is read, and a missing row is inserted. A null msg changes nothing; group must be
     * non-null when msg is non-null.
     */
    @Override
    public void saveLastChatMessageByGroup(GroupMessage msg, Group group) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null && msg != null) {
            String sql = "select * from simpleMessage where groupId=?  ";
            Cursor cursor = db.rawQuery(sql, new String[]{group.getGroupId()});
            boolean isHave = false;
            if (cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex("dateTimelong"));
                // A strictly older group message leaves the row untouched; an equal timestamp is
                // treated as newer.
                if (msg.getMsg_Date() < time) {
                    return;
                } else {
                    isHave = true;
                }

                // Updates refresh the avatars and groupName but leave the stored type as it was
                // when the row was inserted.
                if (msg.isReaded()) {
                    sql = "update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=0  where groupId=? ";
                    Object[] bindArgs = new Object[]{msg.getGMessageId(),
                            msg.getMsg_text(), msg.getMsg_Date(),
                            MessageType.getTypeInt(msg.getMsgType()),
                            msg.getMsg_Date(),
                            group.getHeadsmallImageUrl(),
                            group.getHeadlargerImageUrl(),
                            group.getName(),
                            group.getGroupId()};
                    db.execSQL(sql, bindArgs);
                } else {
                    sql = "update simpleMessage set messageId=?,message=?,dateTimelong=?,msgtype=?,modifytime=?,headsmallImageUrl=?,headlargerImageUrl=?,groupName=?,notReadNumble=notReadNumble+1  where groupId=? ";
                    Object[] bindArgs = new Object[]{msg.getGMessageId(),
                            msg.getMsg_text(), msg.getMsg_Date(),
                            MessageType.getTypeInt(msg.getMsgType()),
                            msg.getMsg_Date(),
                            group.getHeadsmallImageUrl(),
                            group.getHeadlargerImageUrl(),
                            group.getName(),
                            group.getGroupId()};
                    db.execSQL(sql, bindArgs);
                }
            }
            if (!isHave) {
                ContentValues values = new ContentValues();
                values.put("modifytime", msg.getMsg_Date());
                // The summary type is chosen only on insert: group state 1 stores GROUPMESSAGE,
                // any other state stores DISCUSSMESSAGE.
                if (group.getState() == 1) {
                    values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.GROUPMESSAGE));
                } else {
                    values.put("type", SimpleMessageType.getTypeInt(SimpleMessageType.DISCUSSMESSAGE));
                }
                values.put("messageId", msg.getGMessageId());
                values.put("message", msg.getMsg_text());
                values.put("dateTimelong", msg.getMsg_Date());
                values.put("msgtype", MessageType.getTypeInt(msg.getMsgType()));

                values.put("groupId", group.getGroupId());
                values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
                values.put("headlargerImageUrl", group.getHeadlargerImageUrl());
                values.put("groupName", group.getName());
                // A first message that is already read starts the counter at 0, otherwise at 1.
                values.put("notReadNumble", (msg.isReaded()) ? 0 : 1);
                db.insert("simpleMessage", null, values);
            }
        }
    }

    /**
     * Clears the unread counter on the summary row for this contact's jid. The per-message
     * isDisplayed flags are set separately by setChatMessageALLDisplayed.
     */
    @Override
    public void setChatMessageIsReadByChatMessage(UserBean toBean) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update simpleMessage set notReadNumble=0 where jid=?";
            db.execSQL(sql, new String[]{toBean.getJid()});
        }
    }

    /**
     * Clears the unread counter on the group's summary row; the per-message isReaded flags are set
     * separately by setAllGroupMessageReaded.
     */
    @Override
    public void setChatMessageIsReadByGroup(Group group) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update simpleMessage set notReadNumble=0 where groupId=?";
            db.execSQL(sql, new String[]{group.getGroupId()});
        }
    }

    /**
     * Returns the first summary row for this groupId, or null when there is none. Only the group
     * and last-message fields are filled; no UserBean is attached.
     */
    @Override
    public SimpleMessage getSMessageByGroupId(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from simpleMessage where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{gid});
            if (cursor != null && cursor.moveToNext()) {
                SimpleMessage sMessage = new SimpleMessage();
                sMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
                sMessage.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
                sMessage.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));

                ChatMessage lastMessage = new ChatMessage();
                lastMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                lastMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                lastMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                lastMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));

                Group group = new Group();
                group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                sMessage.setGroup(group);

                sMessage.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
                sMessage.setLastMessage(lastMessage);
                return sMessage;
            }
        }
        return null;
    }

    /**
     * Looks up one summary row by its id column, the same id that getSMessageList returns and
     * deleteSMessageBySMId takes. Returns null when no row matches.
     */
    @Override
    public SimpleMessage getSMessageById(String id) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from simpleMessage where id=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.moveToNext()) {

                SimpleMessage sMessage = new SimpleMessage();
                sMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
                sMessage.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
                sMessage.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));

                UserBean userTo = new UserBean();
                userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
                userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                sMessage.setUserTo(userTo);

                ChatMessage lastMessage = new ChatMessage();
                lastMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                lastMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                lastMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                lastMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                sMessage.setLastMessage(lastMessage);

                Group group = new Group();
                group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                group.setName(cursor.getString(cursor.getColumnIndex("groupName")));

                sMessage.setNotReadNumble(cursor.getInt(cursor.getColumnIndex("notReadNumble")));
                sMessage.setLastMessage(lastMessage);
                return sMessage;
            }
        }
        return null;
    }

    /**
     * Searches summaries whose nickName or groupName contains key, newest modifytime first. The
     * key is wrapped in % wildcards, so an empty key matches every row where either name is not
     * null, and a null key is concatenated into the text "null". Returns null when nothing
     * matches.
     */
    @Override
    public ArrayList<SimpleMessage> getSMessageByKey(String key) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from simpleMessage  where  nickName like ? or groupName like ?  order by modifytime desc";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + key + "%", "%" + key + "%"});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ArrayList<SimpleMessage> list = new ArrayList<SimpleMessage>();
                    do {
                        SimpleMessage sMessage = new SimpleMessage();
                        sMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
                        sMessage.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
                        sMessage.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));

                        UserBean userTo = new UserBean();
                        userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
                        userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                        userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                        userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                        userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                        sMessage.setUserTo(userTo);

                        ChatMessage lastMessage = new ChatMessage();
                        lastMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                        lastMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        lastMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                        lastMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                        sMessage.setLastMessage(lastMessage);

                        Group group = new Group();
                        group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                        group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                        group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                        sMessage.setGroup(group);

                        list.add(sMessage);
                    } while (cursor.moveToNext());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first summary row whose jid equals the argument, with the user and last-message
     * fields filled, or null when there is none.
     */
    @Override
    public SimpleMessage getSMessageByUserTojId(String jid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from simpleMessage where jid=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{jid});
            if (cursor != null && cursor.moveToNext()) {
                SimpleMessage sMessage = new SimpleMessage();
                sMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
                sMessage.setType(SimpleMessageType.getType(cursor.getInt(cursor.getColumnIndex("type"))));
                sMessage.setModifytime(cursor.getLong(cursor.getColumnIndex("modifytime")));

                UserBean userTo = new UserBean();
                userTo.setUid(cursor.getString(cursor.getColumnIndex("userId")));
                userTo.setSmallavatar(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                userTo.setLargeavatar(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                userTo.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                userTo.setName(cursor.getString(cursor.getColumnIndex("nickName")));
                sMessage.setUserTo(userTo);

                ChatMessage lastMessage = new ChatMessage();
                lastMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
                lastMessage.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                lastMessage.setDateTimelong(cursor.getLong(cursor.getColumnIndex("dateTimelong")));
                lastMessage.setMsgtype(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgtype"))));
                sMessage.setLastMessage(lastMessage);

                Group group = new Group();
                group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                group.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                sMessage.setLastMessage(lastMessage);
                return sMessage;
            }
        }
        return null;
    }

    /**
     * Inserts a groupMessage row and then refreshes the group's summary through
     * saveLastChatMessageByGroup. The sender's name and avatar columns are written only when a
     * sender UserBean is attached. The summary call runs even for a null groupMessage, which that
     * method ignores; for a non-null message, group must be non-null.
     */
    @Override
    public void saveGroupMessageByMsg(GroupMessage groupMessage, Group group) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (groupMessage != null && db != null) {
            ContentValues values = new ContentValues();
            values.put("gid", groupMessage.getGid());
            values.put("groupId", groupMessage.getGroupId());
            values.put("gMessageId", groupMessage.getGMessageId());

            values.put("msg_text", groupMessage.getMsg_text());
            values.put("link_image", groupMessage.getLink_image());
            values.put("link_voice", groupMessage.getLink_voice());
            values.put("link_video", groupMessage.getLink_video());
            values.put("string2ImageCode", groupMessage.getString2ImageCode());
            values.put("voice_len", groupMessage.getVoice_len());
            // Boolean fields are stored as 1 or 0 and read back as true only for 1.
            values.put("isSendSuccess", groupMessage.isSendSuccess() ? 1 : 0);
            values.put("isReaded", groupMessage.isReaded() ? 1 : 0);
            values.put("erroCode", groupMessage.getErroCode());
            values.put("erroMsg", groupMessage.getErroMsg());
            values.put("msg_Date", groupMessage.getMsg_Date());
            values.put("filePath", groupMessage.getFilePath());
            values.put("isSendMessage", groupMessage.isSendMessage() ? 1 : 0);
            values.put("msgType", MessageType.getTypeInt(groupMessage.getMsgType()));
            values.put("fromuser", groupMessage.getFromuser());
            values.put("touser", groupMessage.getTouser());
            if (groupMessage.getFromUserBean() != null) {
                values.put("fromuserName", groupMessage.getFromUserBean().getName());
                values.put("fromouserhead", groupMessage.getFromUserBean().getSmallavatar());
            }

            values.put("oldGroupId", groupMessage.getOldGroupId());
            values.put("newGroupId", groupMessage.getNewGroupId());
            values.put("gcb_newAvater", groupMessage.getGcb_newAvater());
            values.put("gcb_newName", groupMessage.getGcb_newName());
            values.put("gcb_userid", groupMessage.getGcb_userid());
            db.insert("groupMessage", null, values);
        }
        saveLastChatMessageByGroup(groupMessage, group);
    }

    /**
     * Pages a group's non-deleted messages 15 at a time, newest msg_Date first. minTime 0 or below
     * returns the newest page. A positive minTime returns only strictly older messages; for
     * example minTime 5000 yields at most 15 rows with msg_Date below 5000, so rows stamped
     * exactly 5000 are not on that page. Returns an empty list when nothing matches.
     */
    @Override
    public ArrayList<GroupMessage> getGroupMessageByGroupId(String gid, long minTime) {

        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        ArrayList<GroupMessage> list = new ArrayList<GroupMessage>();
        if (db != null) {
            String sql = "";
            Cursor cursor = null;
            if (minTime <= 0) {
                sql = "select *  from groupMessage where groupId=?  and  isdelete=0  order by msg_Date desc limit 15 ";
                cursor = db.rawQuery(sql, new String[]{gid});
            } else {
                sql = "select *  from groupMessage where groupId=?  and isdelete=0 and msg_Date<? order by msg_Date desc limit 15 ";
                // minTime is bound as text and compared with the stored msg_Date after SQLite's
                // type affinity conversion.
                cursor = db.rawQuery(sql, new String[]{gid, minTime + ""});
            }
            if (cursor.moveToFirst()) {
                do {
                    GroupMessage message = new GroupMessage();
                    message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    message.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    message.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
                    message.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
                    message.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
                    message.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
                    message.setLink_video(cursor.getString(cursor.getColumnIndex("link_video")));
                    message.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
                    message.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
                    message.setSendSuccess(cursor.getInt(cursor.getColumnIndex("isSendSuccess")) == 1 ? true : false);
                    message.setReaded(cursor.getInt(cursor.getColumnIndex("isReaded")) == 1 ? true : false);
                    message.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
                    message.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
                    message.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
                    message.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    message.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSendMessage")) == 1 ? true : false);
                    message.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
                    message.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
                    message.setTouser(cursor.getString(cursor.getColumnIndex("touser")));

                    // The sender is rebuilt from the stored fromuser id, name and avatar columns;
                    // both name columns are null when the message was saved without a sender bean.
                    UserBean fromUserBean = new UserBean();
                    fromUserBean.setUid(cursor.getString(cursor.getColumnIndex("fromuser")));
                    fromUserBean.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
                    fromUserBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
                    message.setFromUserBean(fromUserBean);

                    message.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
                    message.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
                    message.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
                    message.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
                    message.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
                    list.add(message);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Looks up one non-deleted group message by gMessageId. A null id, a null database or no match
     * returns null.
     */
    @Override
    public GroupMessage getGroupMessageByGMsgId(String gMsgId) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null && gMsgId != null) {
            String sql = "select *  from groupMessage where gMessageId=?  and isdelete=0 ";
            Cursor cursor = db.rawQuery(sql, new String[]{gMsgId});
            if (cursor.moveToNext()) {
                GroupMessage message = new GroupMessage();
                message.setId(cursor.getInt(cursor.getColumnIndex("id")));
                message.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                message.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                message.setGMessageId(cursor.getString(cursor.getColumnIndex("gMessageId")));
                message.setMsg_text(cursor.getString(cursor.getColumnIndex("msg_text")));
                message.setLink_image(cursor.getString(cursor.getColumnIndex("link_image")));
                message.setLink_voice(cursor.getString(cursor.getColumnIndex("link_voice")));
                message.setString2ImageCode(cursor.getString(cursor.getColumnIndex("string2ImageCode")));
                message.setVoice_len(cursor.getInt(cursor.getColumnIndex("voice_len")));
                message.setSendSuccess(cursor.getInt(cursor.getColumnIndex("isSendSuccess")) == 1 ? true : false);
                message.setReaded(cursor.getInt(cursor.getColumnIndex("isReaded")) == 1 ? true : false);
                message.setErroCode(cursor.getString(cursor.getColumnIndex("erroCode")));
                message.setErroMsg(cursor.getString(cursor.getColumnIndex("erroMsg")));
                message.setMsg_Date(cursor.getLong(cursor.getColumnIndex("msg_Date")));
                message.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                message.setSendMessage(cursor.getInt(cursor.getColumnIndex("isSendMessage")) == 1 ? true : false);
                message.setMsgType(MessageType.getMessageType(cursor.getInt(cursor.getColumnIndex("msgType"))));
                message.setFromuser(cursor.getString(cursor.getColumnIndex("fromuser")));
                message.setTouser(cursor.getString(cursor.getColumnIndex("touser")));

                UserBean fromUserBean = new UserBean();
                fromUserBean.setUid(cursor.getString(cursor.getColumnIndex("fromuser")));
                fromUserBean.setName(cursor.getString(cursor.getColumnIndex("fromuserName")));
                fromUserBean.setSmallavatar(cursor.getString(cursor.getColumnIndex("fromouserhead")));
                message.setFromUserBean(fromUserBean);

                message.setGcb_newAvater(cursor.getString(cursor.getColumnIndex("gcb_newAvater")));
                message.setOldGroupId(cursor.getString(cursor.getColumnIndex("oldGroupId")));
                message.setNewGroupId(cursor.getString(cursor.getColumnIndex("newGroupId")));
                message.setGcb_newName(cursor.getString(cursor.getColumnIndex("gcb_newName")));
                message.setGcb_userid(cursor.getString(cursor.getColumnIndex("gcb_userid")));
                return message;
            }
        }
        return null;
    }

    /**
     * Marks one group message as read, matched on both groupId and gMessageId.
     */
    @Override
    public void setGroupMessageReaded(String gid, String msgId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update groupMessage set isReaded=1 where groupId=? and gMessageId=?   ";
            db.execSQL(sql, new Object[]{gid, msgId});
        }
    }

    /**
     * Marks every message of the group as read, soft-deleted ones included. The summary counter is
     * cleared separately by setChatMessageIsReadByGroup.
     */
    @Override
    public void setAllGroupMessageReaded(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update groupMessage set isReaded=1 where groupId=?  ";
            db.execSQL(sql, new Object[]{gid});
        }
    }

    /**
     * Counts unread, non-deleted group messages from the query's row count. A null or empty gid
     * counts across all groups. Returns 0 only when the database or cursor is null.
     */
    @Override
    public int getGroupMessageNotReadNumble(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = null;
            Cursor cursor = null;
            if (TextUtils.isEmpty(gid)) {
                sql = "select * from groupMessage where isReaded=0 and isdelete=0";
                cursor = db.rawQuery(sql, null);
            } else {
                sql = "select * from groupMessage where isReaded=0 and groupId=?  and isdelete=0";
                cursor = db.rawQuery(sql, new String[]{gid});
            }

            if (cursor != null) {
                return cursor.getCount();
            }
        }
        return 0;
    }


    /**
     * Insert-or-update of a joined group keyed by groupId: an existing row is overwritten in full,
     * otherwise a new row is added. group.getHarmast() must be non-null on both paths. isPrivates
     * is stored as 1 or 0.
     */
    @Override
    public void saveMyGroup(Group group) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "select * from mychatgroup where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{group.getGroupId()});
            if (cursor.moveToNext()) {
                sql = "update mychatgroup set groupId=?,name=?,headsmallImageUrl=?,headlargerImageUrl=?,introduction=?,harmastId=?,harmastName=?,isPrivates=?,status=?,picturecount=?,membercount=?,groupType=? where groupId=?";
                Object[] bindArgs = new Object[]{group.getGroupId(),
                        group.getName(),
                        group.getHeadsmallImageUrl(),
                        group.getHeadlargerImageUrl(),
                        group.getIntroduction(),
                        group.getHarmast().getUid(),
                        group.getHarmast().getName(),
                        group.isPrivates() ? 1 : 0,
                        group.getState(),
                        group.getPictureCount(),
                        group.getGroupmemberCount(),
                        group.getGroupType(),
                        group.getGroupId()};
                db.execSQL(sql, bindArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("groupId", group.getGroupId());
                values.put("name", group.getName());
                values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
                values.put("headlargerImageUrl", group.getHeadlargerImageUrl());
                values.put("introduction", group.getIntroduction());
                values.put("harmastId", group.getHarmast().getUid());
                values.put("harmastName", group.getHarmast().getName());
                values.put("isPrivates", group.isPrivates() ? 1 : 0);
                values.put("status", group.getState());
                values.put("picturecount", group.getPictureCount());
                values.put("membercount", group.getGroupmemberCount());
                values.put("groupType", group.getGroupType());
                db.insert("mychatgroup", null, values);
            }
        }
    }

    /**
     * Lists every joined group, each flagged with setMyGroup(true). Returns an empty list when
     * there are none. isPrivates, picturecount and membercount are not read here;
     * getMyGroupBygroupId reads them.
     */
    @Override
    public ArrayList<Group> getMyGroupList() {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        ArrayList<Group> list = new ArrayList<Group>();
        if (db != null) {
            String sql = "select * from mychatgroup ";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    Group group = new Group();
                    group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                    group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                    group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
                    group.setName(cursor.getString(cursor.getColumnIndex("name")));
                    group.setState(cursor.getInt(cursor.getColumnIndex("status")));
                    group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));

                    UserBean harmast = new UserBean();
                    harmast.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
                    harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
                    group.setHarmast(harmast);
                    group.setMyGroup(true);
                    list.add(group);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Returns the joined group with this groupId, including the privacy flag and the picture and
     * member counts, or null when none matches.
     */
    @Override
    public Group getMyGroupBygroupId(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from mychatgroup where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{gid});
            if (cursor.moveToNext()) {
                Group group = new Group();
                group.setPrivates(cursor.getInt(cursor.getColumnIndex("isPrivates")) == 1 ? true : false);
                group.setPictureCount(cursor.getString(cursor.getColumnIndex("picturecount")));
                group.setGroupmemberCount(cursor.getString(cursor.getColumnIndex("membercount")));
                group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
                group.setName(cursor.getString(cursor.getColumnIndex("name")));
                group.setState(cursor.getInt(cursor.getColumnIndex("status")));
                group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
                group.setMyGroup(true);
                UserBean harmast = new UserBean();
                harmast.setUid( cursor.getString(cursor.getColumnIndex("harmastId")));
                harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
                group.setHarmast(harmast);
                return group;
            }
        }
        return null;
    }

    /**
     * Hard-deletes the joined-group row. The group's messages, members and summary are removed by
     * their own methods.
     */
    @Override
    public void deleteMyGroupBygroupId(String cid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from mychatgroup where groupId=? ";
            Object[] bindArgs = new Object[]{cid};
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Insert-or-update of a group in the shared database, keyed by groupId. Only the name,
     * avatars, introduction, owner and groupType are written; state, privacy and counts go only to
     * the per-user mychatgroup table through saveMyGroup. group.getHarmast() must be non-null.
     */
    @Override
    public void saveGroup(Group group) {
        SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
        if (db != null) {
            String sql = "select * from chatgroup where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{group.getGroupId()});
            if (cursor.moveToNext()) {
                sql = "update chatgroup set groupId=?,name=?,headsmallImageUrl=?,headlargerImageUrl=?,introduction=?,harmastId=?,harmastName=?,groupType=?  where groupId=?";
                Object[] bindArgs = new Object[]{group.getGroupId(),
                        group.getName(),
                        group.getHeadsmallImageUrl(),
                        group.getHeadlargerImageUrl(),
                        group.getIntroduction(),
                        group.getHarmast().getUid(),
                        group.getHarmast().getName(),
                        group.getGroupType(),
                        group.getGroupId()};
                db.execSQL(sql, bindArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("groupId", group.getGroupId());
                values.put("name", group.getName());
                values.put("headsmallImageUrl", group.getHeadsmallImageUrl());
                values.put("headlargerImageUrl", group.getHeadlargerImageUrl());
                values.put("introduction", group.getIntroduction());
                values.put("harmastId", group.getHarmast().getUid());
                values.put("harmastName", group.getHarmast().getName());
                values.put("groupType", group.getGroupType());
                db.insert("chatgroup", null, values);
            }
        }
    }

    /**
     * Lists every group in the shared chatgroup table, or an empty list when there are none.
     * Unlike getMyGroupList, setMyGroup is not called.
     */
    @Override
    public ArrayList<Group> getGroupList() {
        SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
        ArrayList<Group> list = new ArrayList<Group>();
        if (db != null) {
            String sql = "select * from chatgroup ";
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    Group group = new Group();
                    group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                    group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                    group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
                    group.setName(cursor.getString(cursor.getColumnIndex("name")));
                    group.setState(cursor.getInt(cursor.getColumnIndex("status")));
                    group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));

                    UserBean harmast = new UserBean();
                    harmast.setUid(cursor.getString(cursor.getColumnIndex("harmastId")));
                    harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
                    group.setHarmast(harmast);
                    list.add(group);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Returns the shared-database group with this groupId, or null when none matches.
     */
    @Override
    public Group getGroupBygroupId(String gid) {
        SQLiteDatabase db = dbOpenHelper_public.getReadableDatabase();
        if (db != null) {
            String sql = "select * from chatgroup where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{gid});
            if (cursor.moveToNext()) {
                Group group = new Group();
                group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
                group.setGroupType( cursor.getString(cursor.getColumnIndex("groupType")));
                group.setName(cursor.getString(cursor.getColumnIndex("name")));
                group.setState(cursor.getInt(cursor.getColumnIndex("status")));

                UserBean harmast = new UserBean();
                harmast.setUid( cursor.getString(cursor.getColumnIndex("harmastId")));
                harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
                group.setHarmast(harmast);
                return group;
            }
        }
        return null;
    }

    /**
     * Hard-deletes the group from the shared chatgroup table.
     */
    @Override
    public void deleteGroupBygroupId(String cid) {
        SQLiteDatabase db = dbOpenHelper_public.getWritableDatabase();
        if (db != null) {
            String sql = "delete from chatgroup where groupId=? ";
            Object[] bindArgs = new Object[]{cid};
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Builds the member list of a group by reading groupMember rows and, for each, looking up the
     * matching non-deleted userBean row. A member whose uid is null or whose contact row is
     * missing or soft-deleted still adds an empty UserBean, so the list length equals the number
     * of member rows. Returns null when the group has no member rows.
     */
    @Override
    public ArrayList<UserBean> getGroupMemberList(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        if (db != null) {
            String sql = "select * from groupMember where groupId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{gid});
            if (cursor.moveToFirst()) {
                ArrayList<UserBean> mlist = new ArrayList<UserBean>();
                do {
                    UserBean user = new UserBean();
                    String uid = cursor.getString(cursor.getColumnIndex("userId"));
                    if (uid != null) {
                        String sql1 = "select *  from userBean where userId=?  and isdelete=0 ";
                        Cursor cursor1 = db.rawQuery(sql1, new String[]{uid});
                        if (cursor1.moveToNext()) {
                            user.setAccount(cursor1.getString(cursor1.getColumnIndex("account")));
                            user.setUid(uid);
                            user.setSmallavatar(cursor1.getString(cursor1.getColumnIndex("headsmallImageUrl")));
                            user.setLargeavatar(cursor1.getString(cursor1.getColumnIndex("headlargerImageUrl")));
                            user.setJid(cursor1.getString(cursor1.getColumnIndex("jid")));
                            user.setName(cursor1.getString(cursor1.getColumnIndex("nickName")));
                            user.setPassword(cursor1.getString(cursor1.getColumnIndex("password")));
                        }
                    }
                    mlist.add(user);
                } while (cursor.moveToNext());
                return mlist;
            }
        }
        return null;
    }

    /**
     * Adds each user to the group unless a groupMember row for that groupId and userId already
     * exists. A duplicate later in the same list is skipped, because the earlier copy was inserted
     * before the check for it runs. A null list throws at the loop.
     */
    @Override
    public void saveGroupMemberList(String gid, ArrayList<UserBean> list) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            for (UserBean user : list) {
                String sql = "select * from groupMember where groupId=? and userId=?";
                Cursor cursor = db.rawQuery(sql, new String[]{gid, user.getUid()});
                if (cursor.moveToNext()) {
                    continue;
                } else {
                    ContentValues values = new ContentValues();
                    values.put("groupId", gid);
                    values.put("userId", user.getUid());
                    db.insert("groupMember", null, values);
                }
            }
        }
    }

    /**
     * Hard-deletes the one membership row for this group and user.
     */
    @Override
    public void deleteGroupMemberList(String gid, String uid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from groupMember where groupId=? and userId=?";
            Object[] bindArgs = new Object[]{gid, uid};
            db.execSQL(sql, bindArgs);
        }
    }

    @Override
    public void saveContacts(UserBean contacts) {
    }

    @Override
    public void saveUserBean(UserBean bean) {
    }

    /**
     * Insert-or-update of a notification keyed by notifyId. Type is stored through
     * NotifyType.getTypeInt and isGroupNotify as 1 or 0, which is what getNotifyAllGroupType and
     * getNotifyAllPersonalType filter on.
     */
    @Override
    public void saveNotify(Notify notify) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "select * from mynotify where notifyId=? ";
            Cursor cursor = db.rawQuery(sql, new String[]{notify.getId()});
            if (cursor.moveToNext()) {
                sql = "update mynotify set gid=?,gname=?,gavatar=?,uid=?,name=?,avatar=?,post=?,type=?,state=?,date=?,isGroupNotify=? where notifyId=?";
                Object[] bindArgs = new Object[]{
                        notify.getGid(),
                        notify.getGname(),
                        notify.getGavatar(),
                        notify.getUid(),
                        notify.getName(),
                        notify.getAvatar(),
                        notify.getPost(),
                        NotifyType.getTypeInt(notify.getType()),
                        notify.getState(),
                        notify.getDate(),
                        notify.isGroupNotify() ? 1 : 0,
                        notify.getId()
                };
                db.execSQL(sql, bindArgs);
            } else {
                ContentValues values = new ContentValues();
                values.put("notifyId", notify.getId());
                values.put("gid", notify.getGid());
                values.put("gname", notify.getGname());
                values.put("gavatar", notify.getGavatar());
                values.put("uid", notify.getUid());
                values.put("name", notify.getName());
                values.put("avatar", notify.getAvatar());
                values.put("post", notify.getPost());
                values.put("type", NotifyType.getTypeInt(notify.getType()));
                values.put("state", notify.getState());
                values.put("date", notify.getDate());
                values.put("isGroupNotify", notify.isGroupNotify() ? 1 : 0);
                db.insert("mynotify", null, values);
            }
        }
    }

    /**
     * Returns the notification with this notifyId, or null when none matches.
     */
    @Override
    public Notify getNotifyByNotifyId(String notifyId) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        Notify notify = null;
        String sql = "select * from mynotify where notifyId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{notifyId});
        if (cursor.moveToNext()) {
            notify = new Notify();
            notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
            notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
            notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
            notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
            notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
            notify.setName(cursor.getString(cursor.getColumnIndex("name")));
            notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
            notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
            notify.setState(cursor.getString(cursor.getColumnIndex("state")));
            notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
            notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1 ? true : false);
        }
        return notify;
    }

    /**
     * Lists group notifications (isGroupNotify=1) ordered by id descending, so the most recently
     * inserted come first; an update through saveNotify keeps the row's place. Returns null, not
     * an empty list, when there are none.
     */
    @Override
    public ArrayList<Notify> getNotifyAllGroupType() {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        ArrayList<Notify> list = null;
        String sql = "select * from mynotify where isGroupNotify=? order by id desc";
        Cursor cursor = db.rawQuery(sql, new String[]{"1"});
        if (cursor.moveToFirst()) {
            list = new ArrayList<Notify>();
            do {
                Notify notify = new Notify();
                notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
                notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
                notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
                notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                notify.setName(cursor.getString(cursor.getColumnIndex("name")));
                notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
                notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
                notify.setState(cursor.getString(cursor.getColumnIndex("state")));
                notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1 ? true : false);
                list.add(notify);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Same as getNotifyAllGroupType but for personal notifications, isGroupNotify=0. Returns null
     * when there are none.
     */
    @Override
    public ArrayList<Notify> getNotifyAllPersonalType() {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        ArrayList<Notify> list = null;
        String sql = "select * from mynotify where isGroupNotify=? order by id desc";
        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        if (cursor.moveToFirst()) {
            list = new ArrayList<Notify>();
            do {
                Notify notify = new Notify();
                notify.setId(cursor.getString(cursor.getColumnIndex("notifyId")));
                notify.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                notify.setGname(cursor.getString(cursor.getColumnIndex("gname")));
                notify.setGavatar(cursor.getString(cursor.getColumnIndex("gavatar")));
                notify.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                notify.setName(cursor.getString(cursor.getColumnIndex("name")));
                notify.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                notify.setPost(cursor.getString(cursor.getColumnIndex("post")));
                notify.setType(NotifyType.getMessageType(cursor.getInt(cursor.getColumnIndex("type"))));
                notify.setState(cursor.getString(cursor.getColumnIndex("state")));
                notify.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                notify.setGroupNotify(cursor.getInt(cursor.getColumnIndex("isGroupNotify")) == 1 ? true : false);
                list.add(notify);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Overwrites only the state column of the notification with this notifyId.
     */
    @Override
    public void updateNotifyState(String notifyId, String state) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update mynotify set state=? where notifyId=?";
            Object[] bindArgs = new Object[]{state, notifyId};
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * Hard-deletes the notification with this notifyId.
     */
    @Override
    public void deleteNotifyByNotifyId(String id) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from mynotify where notifyId=?";
            Object[] bindArgs = new Object[]{id};
            db.execSQL(sql, bindArgs);
        }
    }


    /**
     * Substring search on joined-group names with % wildcards around str; an empty str matches
     * every group with a non-null name. Returns an empty list when nothing matches.
     */
    @Override
    public ArrayList<Group> getSearchMyGroupList(String str) {
        SQLiteDatabase db = dbOpenHelper_user.getReadableDatabase();
        ArrayList<Group> list = new ArrayList<Group>();
        if (db != null) {
            String sql = "select * from mychatgroup where  name like ? ";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + str + "%"});
            if (cursor.moveToFirst()) {
                do {
                    Group group = new Group();
                    group.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    group.setHeadsmallImageUrl(cursor.getString(cursor.getColumnIndex("headsmallImageUrl")));
                    group.setHeadlargerImageUrl(cursor.getString(cursor.getColumnIndex("headlargerImageUrl")));
                    group.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
                    group.setName(cursor.getString(cursor.getColumnIndex("name")));
                    group.setState(cursor.getInt(cursor.getColumnIndex("status")));
                    group.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));

                    UserBean harmast = new UserBean();
                    harmast.setUid( cursor.getString(cursor.getColumnIndex("harmastId")));
                    harmast.setName(cursor.getString(cursor.getColumnIndex("harmastName")));
                    group.setHarmast(harmast);
                    group.setMyGroup(true);
                    list.add(group);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Adds the message's unread count to the existing counter of the summary row whose groupId
     * equals message.getId(), so the caller puts the group id in the id field. Example: a stored
     * counter of 2 and a message count of 5 give 7. No row is created when none matches.
     */
    @Override
    public void setGroupOffLineNumble(SimpleMessage message) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update simpleMessage  set  notReadNumble=notReadNumble+? where groupId=?";
            db.execSQL(sql, new Object[]{message.getNotReadNumble(), message.getId()});
        }
    }

    /**
     * Hard-deletes the summary rows of this group.
     */
    @Override
    public void deleteSMessageByGroupId(String groupId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from simpleMessage  where groupId=?";
            db.execSQL(sql, new String[]{groupId});
        }

    }

    /**
     * Hard-deletes the summary rows whose userId column equals the argument.
     */
    @Override
    public void deleteSMessageByUserId(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from simpleMessage  where userId=?";
            db.execSQL(sql, new String[]{userId});
        }

    }

    /**
     * Hard-deletes every chat_message row where userId is sender or receiver, unlike
     * deleteChatMessageByUserjId, which only sets isdelete.
     */
    @Override
    public void deleteChatByUserId(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from chat_message  where (fromuser=? or touser=?)";
            db.execSQL(sql, new String[]{userId,userId});
        }

    }
    /**
     * Hard-deletes chat_message rows by matching the userId column, where deleteChatByUserId
     * matches fromuser or touser.
     */
    @Override
    public void deleteChatMessageByUserId(String userId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from chat_message  where userId=?";
            db.execSQL(sql, new String[]{userId});
        }
    }

    /**
     * Hard-deletes every message of the group; deleteGroupMessageByGroupMessageId only
     * soft-deletes one.
     */
    @Override
    public void deleteGroupMessageByGroupId(String groupId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from groupMessage  where groupId=?";
            db.execSQL(sql, new String[]{groupId});
        }

    }

    /**
     * Hard-deletes the notifications tied to this group id through the gid column.
     */
    @Override
    public void deleteNotifyByGroupId(String gid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from mynotify  where gid=?";
            db.execSQL(sql, new String[]{gid});
        }

    }

    /**
     * Hard-deletes the notifications whose uid column equals the argument.
     */
    @Override
    public void deleteNotifyByUserId(String uid) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "delete from mynotify  where uid=?";
            db.execSQL(sql, new String[]{uid});
        }
    }

    /**
     * Soft-deletes one group message by gMessageId, so getGroupMessageByGroupId,
     * getGroupMessageByGMsgId and the unread count skip it while the row stays.
     */
    @Override
    public void deleteGroupMessageByGroupMessageId(String msgId) {
        SQLiteDatabase db = dbOpenHelper_user.getWritableDatabase();
        if (db != null) {
            String sql = "update groupMessage set isdelete=1 where gMessageId=?";
            db.execSQL(sql, new String[]{msgId});
        }
    }
}
