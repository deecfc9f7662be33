/*
 * Parses an incoming group chat message stanza into a caller-supplied GroupMessage and reports it
 * to the XmppListener. The constructor binds the inner GroupMessageXMLParser to this callback, and
 * startParseMessage runs it. onTagStart fills the message field by field as tags start.
 * onDocumentEnd chooses between a normal delivery event with the whole message and a back event
 * that carries only the sender and message id. That choice uses the type captured at construction,
 * while the link branch reads the type from the message each time.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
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
 * 群消息解析
 * 
 * 
 */
public class GroupMessageParser extends BaseParser implements BaseXmlParser.XmlParseCallback {
	private GroupMessageXMLParser gParser;
	private GroupMessage gMessage = null;
	private MessageType type = null;


	public GroupMessageParser(GroupMessage gMessage, String stream,
			XmppListener mListener) {
		this.stream = stream;
		this.gMessage = gMessage;
		this.type = gMessage.getMsgType();
		this.mListener = mListener;
		try {
			// If creating the parser throws, the exception is only printed and gParser stays null,
			// so startParseMessage depends on this succeeding.
			gParser = new GroupMessageXMLParser(stream, this);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

	}

	public void startParseMessage() {
		Mylog.d("start parsing message...");
		try {
			gParser.start();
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
			// A new sender bean is built on every tag start, but only the sender tag attaches it.
			// Its uid, name and avatar come from that tag's attributes.
			UserBean fromUser = new UserBean();
			if (tagName.equals("gid")) {
				gMessage.setGroupId(gParser.readText());
			} else if (tagName.equals("body")) {
				gMessage.setMsg_text(gParser.readText());
			} else if (tagName.equals("id")) {
				gMessage.setGMessageId(gParser.readText());
			} else if (tagName.equals("data")) {
				gMessage.setString2ImageCode(gParser.readText());
			} else if (tagName.equals("link")) {
				// The link text goes to the image, voice or video field according to the current
				// message type. For any other type the link text is not read.
				if (gMessage.getMsgType() == MessageType.IMAGE_MSG) {
					gMessage.setLink_image(gParser.readText());
				} else if (gMessage.getMsgType() == MessageType.Voice_MSG) {
					gMessage.setLink_voice(gParser.readText());
				} else if (gMessage.getMsgType() == MessageType.VIDEO_MSG) {
					gMessage.setLink_video(gParser.readText());
				}
			} else if (tagName.equals("len")) {
				// The len text must be a decimal integer. A non-numeric value throws
				// NumberFormatException, which neither catch here handles, so it leaves
				// onTagStart.
				gMessage.setVoice_len(Integer.parseInt(gParser.readText()));
			} else if (tagName.equals("sender")) {
				fromUser.setUid(gParser.getAttValue("uid"));
				fromUser.setName(gParser.getAttValue("name"));
				fromUser.setSmallavatar(gParser.getAttValue("avatar"));
				gMessage.setFromUserBean(fromUser);
			} else if (tagName.equals("delay")) {
				// The stamp attribute must match yyyy-MM-dd HH:mm:ss and is read in the default
				// time zone. On a ParseException the date stays unset and parsing continues.
				String date = gParser.getAttValue("stamp");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date d = sdf.parse(date);
					gMessage.setMsg_Date(d.getTime());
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
		// A null or "error" type reports only the sender and message id through the back event.
		// Any other type delivers the whole message.
		if (null == type || type.equals("error")) {
			if (null != mListener) {
				mListener.onGroupMessageReciverBackEvent(gMessage.getFromuser(), gMessage.getGMessageId());
			}
		} else {
			if (null != mListener) {
				mListener.onGroupMessageReciverEvent(gMessage);
			}
		}
	}

	/***
	 * group消息解析器
	 * 
	 * 
	 */
	protected class GroupMessageXMLParser extends BaseXmlParser {
		protected GroupMessageXMLParser(String data, XmlParseCallback mCallback)
				throws XmlPullParserException {
			createParser(data);
			setXmlParseCallback(mCallback);
		}

		protected void start() throws XmlPullParserException, IOException {
			startParse();
		}
	}
}
