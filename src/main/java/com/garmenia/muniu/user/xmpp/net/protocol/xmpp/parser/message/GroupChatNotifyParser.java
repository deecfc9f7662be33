/*
 * Parses a group notification stanza into a GroupMessage supplied by the caller and passes it to
 * the XmppListener. The constructor wraps the stream in the inner GroupMessageXMLParser with this
 * object as its callback. startParseMessage then runs the parse, and onTagStart copies the old and
 * new group ids, the new avatar and name, the gid and the body text into the message as each tag
 * starts. onDocumentEnd then dispatches the message. The message type is read once, at
 * construction.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/***
 * 
 * 接收群消息通知回调 创建群
 * 
 * 
 */
public class GroupChatNotifyParser extends BaseParser implements
		BaseXmlParser.XmlParseCallback {
	private GroupMessageXMLParser gParser;
	private GroupMessage gMessage = null;
	/**
	 * Captured once in the constructor from the message. onCallback uses it to decide whether to
	 * dispatch, so changing the message's type later has no effect on that choice.
	 */
	private MessageType type = null;

	public GroupChatNotifyParser(GroupMessage gMessage, String stream,
			XmppListener mListener) {
		this.stream = stream;
		this.gMessage = gMessage;
		this.type = gMessage.getMsgType();
		this.mListener = mListener;
		try {
			// If creating the parser throws, the error is only printed and gParser stays null, so
			// startParseMessage relies on construction having succeeded.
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
			if (tagName.equals("oldgroup")) {
				// oldgroup and newgroup carry their data as attributes of the start tag. gid and
				// body carry text content, which readText reads.
				gMessage.setOldGroupId(gParser.getAttValue("id"));
			} else if (tagName.equals("newgroup")) {
				gMessage.setNewGroupId(gParser.getAttValue("id"));
				gMessage.setGcb_newAvater(gParser.getAttValue("avatar"));
				gMessage.setGcb_newName(gParser.getAttValue("name"));
			} else if (tagName.equals("gid")) {
				gMessage.setGroupId(gParser.readText());
			} else if (tagName.equals("body")) {
				gMessage.setMsg_text(gParser.readText());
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
		// Nothing is dispatched when the type is null or equals "error". Otherwise the filled
		// message goes to the listener, if one is set.
		if (null == type || type.equals("error")) {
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
