/*
 * Serializable chat message bean holding sender, recipient, text, a millisecond timestamp, a
 * MessageType, media fields (file path, image64_str, voice, image and video URLs, duration) and
 * read, delivered, send and network flags. The sender and recipient setters reduce address strings
 * to their part before '/', and setFromuser also derives fromuserUid. Both full constructors go
 * through those setters, so the stored addresses come out the same as when the setters are called
 * directly. Each full constructor also builds a UserBean from the sender string it was given.
 */
package com.garmenia.muniu.user.xmpp.bean;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息实体
 */
public class ChatMessage implements Serializable {
	private static final String TAG ="ChatMessage";
	private static final long serialVersionUID = 1L;
	private boolean isReaded;

	private int id;
	
	private String filePath;
	
	private String fromuser;
	
	/**
	 * Has no setter of its own; only setFromuser fills it.
	 */
	private String fromuserUid;
	
	private String touser;
	
	private String message;
	
	/**
	 * When set through setDateTimelong(Date), this holds milliseconds since the epoch as returned
	 * by Date.getTime.
	 */
	private long dateTimelong;
	
	private MessageType msgtype;
	
	private String messageId;
	
	private String voiceUrl;
	
	private String imageUrl;
	
	private String videoUrl;
	
	private int duration;
	
	private boolean isDelivered;//是否已送达
	
	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public int getId() {
		return id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFromuser() {
		return fromuser;
	}

	/**
	 * A null argument leaves fromuser and fromuserUid unchanged. Otherwise the text after the
	 * first '/' is dropped, so "alice@host/phone" is stored as "alice@host".
	 */
	public void setFromuser(String fromuser) {
		if (fromuser!=null) {
			if (fromuser.contains("/")) {
				this.fromuser = fromuser.split("/")[0];
			}else {
				this.fromuser = fromuser;
			}
			// Tests the original argument, not the stripped value: "alice@host/phone" gives
			// fromuserUid "alice". Without any '@', fromuserUid copies the stripped fromuser.
			if (fromuser.contains("@")) {
				this.fromuserUid = fromuser.split("@")[0];
			}else {
				this.fromuserUid = this.fromuser;
			}
		}
	}

	public String getTouser() {
		return touser;
	}

	/**
	 * Drops a '/' suffix the same way setFromuser does, but derives no uid; null leaves touser
	 * unchanged.
	 */
	public void setTouser(String touser) {
		if (touser!=null) {
			if (touser.contains("/")) {
				this.touser = touser.split("/")[0];
			}else {
				this.touser = touser;
			}
		}
		

	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageType getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(MessageType msgtype) {
		this.msgtype = msgtype;
	}

	private String image64_str;
	
	private boolean isSendMessage;
	
	private UserBean userBean;
	
	public ChatMessage() {
		super();
	}

	public boolean isSendMessage() {
		return isSendMessage;
	}

	public void setSendMessage(boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}
	
	public String getImage64_str() {
		return image64_str;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setImage64_str(String image64_str) {
		this.image64_str = image64_str;
	}
	
	public UserBean getUserBean() {
		return userBean;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isDelivered() {
		return isDelivered;
	}

	public void setDelivered(boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public long getDateTimelong() {
		return dateTimelong;
	}

	/**
	 * A null Date throws NullPointerException here, and both full constructors pass their date
	 * argument straight in.
	 */
	public void setDateTimelong(Date date) {
		this.dateTimelong =  date.getTime();
	}

	public void setDateTimelong(long dateTimelong) {
		this.dateTimelong = dateTimelong;
	}

	public String getFromuserUid() {
		return fromuserUid;
	}

	public ChatMessage(int id, String fromuser, String touser, String message,
			Date date, MessageType msgtype, String filePath,
			String image64_str, boolean isSendMessage) {
		super();
		this.id = id;
		// Uses the setters rather than plain assignment so the '/' suffix is removed and
		// fromuserUid is filled; direct assignment would leave fromuserUid null.
		setFromuser(fromuser);
		setTouser(touser);
		this.message = message;
		setDateTimelong(date);
		this.msgtype = msgtype;
		this.filePath = filePath;
		this.image64_str = image64_str;
		this.isSendMessage = isSendMessage;
		// Receives the raw fromuser argument, including any '/' suffix, not the stripped field.
		this.userBean=new UserBean(fromuser);
	}

	private boolean isnet;
    public boolean isIsnet() {
		return isnet;
	}

	public void setIsnet(boolean isnet) {
		this.isnet = isnet;
	}

	/**
	 * Builds the same message as the constructor above, except that id is never set and stays 0,
	 * and the isNet flag is stored.
	 */
	public ChatMessage(String fromuser, String touser, String message,
			Date date, MessageType msgtype, String filePath,
			String image64_str, boolean isSendMessage,boolean isNet) {
		super();
		setFromuser(fromuser);
		setTouser(touser);
		this.message = message;
		setDateTimelong(date);
		this.msgtype = msgtype;
		this.filePath = filePath;
		this.image64_str = image64_str;
		this.isSendMessage = isSendMessage;
		this.userBean=new UserBean(fromuser);
		setIsnet(isNet);
	}
}
