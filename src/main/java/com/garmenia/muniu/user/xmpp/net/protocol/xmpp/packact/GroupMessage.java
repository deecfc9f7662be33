/*
 * A mutable record for one group-chat message. It carries sender and recipient ids, message and
 * group identifiers, text, image, voice or video content, group-change fields, an error code and
 * message, a local file path and status flags. The accessors only store and return references with
 * no validation, so which fields are filled depends on whoever builds the message. toString is a
 * short summary for logging.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

import com.garmenia.muniu.user.bean.UserBean;

/**
 * 群聊消息
 */
public class GroupMessage {
    private String fromuser;
    private String touser;
    /**
     * The string gMessageId is separate from the int id field, and toString prints gMessageId
     * under the label "id".
     */
    private String gMessageId;
    /**
     * gid and groupId are independent fields; nothing here keeps them in step, and toString shows
     * only gid.
     */
    private String gid;
    private String groupId;
    private String msg_text;
    private String link_image;
    private String link_voice;
    private String link_video;
    private String string2ImageCode;
    private String gcb_userid;
    /**
     * oldGroupId and newGroupId are separate from gid and groupId; setting one changes none of the
     * others.
     */
    private String oldGroupId;
    private String newGroupId;
    private String gcb_newAvater;
    private String gcb_newName;
    /**
     * The error code and message are plain strings, and no link to sendSuccess is enforced here.
     */
    private String erroCode;
    private String erroMsg;
    private String filePath;
    /**
     * 0 until set; stored as given with no unit conversion.
     */
    private long msg_Date;
    private MessageType msgType;
    /**
     * 0 until set, including for messages that are not voice.
     */
    private int voice_len;
    /**
     * The UserBean reference is held as given, so later changes to that object show through this
     * message.
     */
    private UserBean fromUserBean;
    /**
     * Defaults to 0, which cannot be told apart from an explicit 0.
     */
    private int id;
    /**
     * The three flags read false on a new instance until their setters are called.
     */
    private boolean sendSuccess;
    private boolean readed;
    private boolean sendMessage;

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getTouser() {
        return touser;
    }

    public void setTouser(String touser) {
        this.touser = touser;
    }

    public String getGMessageId() {
        return gMessageId;
    }

    public void setGMessageId(String gMessageId) {
        this.gMessageId = gMessageId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsg_text() {
        return msg_text;
    }

    public void setMsg_text(String msg_text) {
        this.msg_text = msg_text;
    }

    public String getLink_image() {
        return link_image;
    }

    public void setLink_image(String link_image) {
        this.link_image = link_image;
    }

    public String getLink_voice() {
        return link_voice;
    }

    public void setLink_voice(String link_voice) {
        this.link_voice = link_voice;
    }

    public String getLink_video() {
        return link_video;
    }

    public void setLink_video(String link_video) {
        this.link_video = link_video;
    }

    public String getString2ImageCode() {
        return string2ImageCode;
    }

    public void setString2ImageCode(String string2ImageCode) {
        this.string2ImageCode = string2ImageCode;
    }

    public String getGcb_userid() {
        return gcb_userid;
    }

    public void setGcb_userid(String gcb_userid) {
        this.gcb_userid = gcb_userid;
    }

    public String getOldGroupId() {
        return oldGroupId;
    }

    public void setOldGroupId(String oldGroupId) {
        this.oldGroupId = oldGroupId;
    }

    public String getNewGroupId() {
        return newGroupId;
    }

    public void setNewGroupId(String newGroupId) {
        this.newGroupId = newGroupId;
    }

    public String getGcb_newAvater() {
        return gcb_newAvater;
    }

    public void setGcb_newAvater(String gcb_newAvater) {
        this.gcb_newAvater = gcb_newAvater;
    }

    public String getGcb_newName() {
        return gcb_newName;
    }

    public void setGcb_newName(String gcb_newName) {
        this.gcb_newName = gcb_newName;
    }

    public String getErroCode() {
        return erroCode;
    }

    public void setErroCode(String erroCode) {
        this.erroCode = erroCode;
    }

    public String getErroMsg() {
        return erroMsg;
    }

    public void setErroMsg(String erroMsg) {
        this.erroMsg = erroMsg;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMsg_Date() {
        return msg_Date;
    }

    public void setMsg_Date(long msg_Date) {
        this.msg_Date = msg_Date;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public int getVoice_len() {
        return voice_len;
    }

    public void setVoice_len(int voice_len) {
        this.voice_len = voice_len;
    }

    public UserBean getFromUserBean() {
        return fromUserBean;
    }

    public void setFromUserBean(UserBean fromUserBean) {
        this.fromUserBean = fromUserBean;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSendSuccess() {
        return sendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        this.sendSuccess = sendSuccess;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public boolean isSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(boolean sendMessage) {
        this.sendMessage = sendMessage;
    }

    @Override
    public String toString() {
        // Null fields print as "null", msgType uses its own toString, and the full text is
        // included, so long messages give long strings.
        return "GroupMessage{from=" + fromuser + ", gid=" + gid + ", id=" + gMessageId + ", type=" + msgType + ", text=" + msg_text + "}";
    }
}
