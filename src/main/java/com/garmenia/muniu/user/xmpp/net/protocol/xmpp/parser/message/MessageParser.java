/*
 * Parses a one-to-one chat message stanza into a caller-supplied Message and reports it to the
 * XmppListener. The constructor binds the inner MessageXmlParser to this callback, and
 * startParseMessage runs the parse. onTagStart copies the nickname, body, id, data, media link,
 * duration and delay stamp into the message as their tags start. onDocumentEnd then reports either
 * the whole message or just its sender and id. The type that drives this choice is read once, at
 * construction.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

/***
 * 
 * message解析
 * 
 * 
 */
public class MessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {
	private MessageXmlParser mParser;
	private Message msg = null;
	/**
	 * Snapshot of the message type taken in the constructor. Only onCallback uses it, while the
	 * link branch asks the message directly.
	 */
	private MessageType type = null;

	public MessageParser(Message msg, String stream, XmppListener mListener) {
		this.stream = stream;
		this.msg = msg;
		this.type = msg.getType();
		this.mListener = mListener;
		try {
			// If creating the parser throws, the exception is only printed and mParser stays null,
			// so startParseMessage depends on this succeeding.
			mParser = new MessageXmlParser(stream, this);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	public void startParseMessage() {
		Mylog.d("start parsing message...");
		try {
			mParser.start();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Mylog.d("message parse done!");
	}

	@Override
	public void onDocumentStart() {

	}

	@Override
	public void onTagStart(String tagName) {
		Mylog.d("节点开始了: " + tagName);
		try {
			if (tagName.equals("fromnick")) {
				msg.setFromNick(mParser.readText());
			} else if (tagName.equals("body")) {
				msg.setBody(mParser.readText());
			} else if (tagName.equals("id")) {
				msg.setMsgId(mParser.readText());
			} else if (tagName.equals("data")) {
				msg.setBob(mParser.readText());
			} else if (tagName.equals("link")) {
				// The link text is stored as an image, voice or video URL by message type. Other
				// types leave the link text unread.
				if (msg.getType() == MessageType.IMAGE_MSG) {
					msg.setImageUrl(mParser.readText());
				} else if (msg.getType() == MessageType.Voice_MSG) {
					msg.setVoiceUrl(mParser.readText());
				} else if (msg.getType() == MessageType.VIDEO_MSG) {
					msg.setVideoUrl(mParser.readText());
				}
			} else if (tagName.equals("len")) {
				// A non-numeric len text throws NumberFormatException, which neither catch below
				// handles, so it propagates out of onTagStart.
				msg.setDuration(Integer.parseInt(mParser.readText()));
			}else if (tagName.equals("delay")) {
				// The stamp attribute is parsed with the yyyy-MM-dd HH:mm:ss pattern in the
				// default time zone. A mismatch prints the ParseException and leaves the date
				// unset.
				String date = mParser.getAttValue("stamp");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(date);
					msg.setDate(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTagEnd(String tagName) {

	}

	@Override
	public void onDocumentEnd() {
		onCallback();
	}

	private void onCallback() {
		Mylog.d(">>>>>>>>>>>>>>>>>>>>>>>>>on calback" + type);
		// A null or "error" type sends only the sender and message id to the back event. Any other
		// type delivers the full message, and only when a listener is set.
		if (null == type || type.equals("error")) {
			if (null != mListener) {
				mListener.onJxaGetMessageBackEvent(msg.getFrom(), msg.getMsgId());
			}
		} else {
			if (null != mListener) {
				 mListener.onJxaMessageEvent(msg);
			}
		}
	}

	/***
	 * 消息解析器
	 * 
	 * 
	 */
	protected class MessageXmlParser extends BaseXmlParser {

		protected MessageXmlParser(String data, XmlParseCallback mCallback)
				throws XmlPullParserException {
			createParser(data);
			setXmlParseCallback(mCallback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}
	}
}
