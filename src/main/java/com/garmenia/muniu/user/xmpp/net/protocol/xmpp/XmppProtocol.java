/*
 * Runs one client connection for an XMPP-style chat server on its own thread. run() opens a TCP
 * socket to the host and port in mData and, in login mode, performs the stream-open and PLAIN auth
 * handshake in login(). It then loops in parse(), which sends each top-level message, presence or
 * iq element to mParseConfigure, and that object reports to the listener. Public send methods
 * build outgoing stanzas with XMLGenerator and write them through the writer created in run().
 * State changes go through setConnectionState; failures funnel into connectionFailed, which closes
 * the reader, writer and socket. Raw received XML collects in reader.buf, and printRecvMsg logs
 * it, acts on friend-delete notices and clears it.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_CHECKING_LOGIN_PROTOCOL;
import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET;
import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED;
import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_IDLE;
import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_OPENNING_STREAM;
import static com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garmenia.muniu.user.bean.UserBean;
import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.bean.PlazanotifyBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.MessageType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.util.PackactIdGenerator;
import com.garmenia.muniu.user.xmpp.sqlite.ISQLiteDBService;
import com.garmenia.muniu.user.xmpp.sqlite.SQLiteDBService;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends Thread, so start() runs the whole connect, login and read loop of run() on a background
 * thread. The public send methods are called from other threads and share the writer, reader and
 * socket fields with it.
 */
public class XmppProtocol extends Thread {

	/**
	 * Connection parameters read by run, login and most senders: host and port, domain, username,
	 * token, device info and connection mode. setXmppData can replace it between connections.
	 */
	private XmppData mData;
	private XmppParseConfigue mParseConfigure;
	/**
	 * Created in run once the socket connects. Its buf holds the raw text of the stanza being
	 * read; the parse methods pass buf as a string to mParseConfigure, and printRecvMsg empties it
	 * afterwards.
	 */
	private XmlReader reader;
	/**
	 * Null until run has connected; every send method except the raw writes in login and logoff
	 * goes through it.
	 */
	private XmlWriter writer;
	private InputStream is;
	private OutputStream os;
	private Socket socket;
	/**
	 * Starts idle; run returns at once unless the state is idle, so a second start cannot open a
	 * second socket while one is in use.
	 */
	private XmppConnectionState connectionState = XMPP_STATE_IDLE;
	/**
	 * Becomes true only after a success reply in login; it is cleared at the start of run, on auth
	 * failure, and in both connectionFailed overloads.
	 */
	private boolean authenticated = false;
	/**
	 * Sole callback target for state changes, auth results and failures. setConnectionState, login
	 * and both connectionFailed overloads call it directly, so it has to be non-null whenever
	 * those run.
	 */
	private XmppListener listener = null;
	Context context;
	/**
	 * Assigned from SQLiteDBService.getInstence() each time printRecvMsg handles a friend-delete
	 * notice.
	 */
	public ISQLiteDBService sqliteDBService;
	private final String TAG = "XmppProtocol";
	/**
	 * Character read just before the current one in parseOpenStream, so that method can detect a
	 * quote followed directly by '>'.
	 */
	int previousChar = -1;

	/**
	 * Only stores its arguments and builds a new parser configuration; no network work happens
	 * until the thread is started.
	 */
	public XmppProtocol(Context context, XmppData data, XmppListener listener) {
		this.context = context;
		mData = data;
		this.listener = listener;
		mParseConfigure = new XmppParseConfigue();
	}

	public void setXmppData(XmppData data) {
		mData = data;
	}

	public XmppData getXmppData() {

		return mData;
	}

	public XmppConnectionState getConnectionState() {
		return connectionState;
	}

	/**
	 * Synchronized because both the run thread and the thread started by logoff change the state.
	 * It keeps the old name and value before overwriting, so the log and onJxaConnStateChange see
	 * both. Example: idle to connecting socket logs "connection state change to connecting
	 * socket... last state is offline".
	 */
	public synchronized void setConnectionState(XmppConnectionState state) {

		String lastStateName = connectionState2String();
		XmppConnectionState lastState = connectionState;
		this.connectionState = state;
		Mylog.e("connection state change to " + connectionState2String() + " last state is " + lastStateName);
		listener.onJxaConnStateChange(state, lastState);
	}

	/**
	 * Describes the current field, not an argument; a state with no case here yields the empty
	 * string.
	 */
	public String connectionState2String() {
		String ret = "";
		switch (connectionState) {
		case XMPP_STATE_IDLE:
			ret = "offline";
			break;
		case XMPP_STATE_CONNECTING_SOCKET:
			ret = "connecting socket...";
			break;
		case XMPP_STATE_SOCKET_CONNECTED:
			ret = "socket connected";
			break;
		case XMPP_STATE_OPENNING_STREAM:
			ret = "opening stream to server...";
			break;
		case XMPP_STATE_CHECKING_LOGIN_PROTOCOL:
			ret = "verifying...";
			break;
		case XMPP_STATE_CONNECTION_ESTABLISHED:
			ret = "Logged in";
			break;
		default:
			break;
		}
		return ret;
	}

	/** A friend-delete element with its uid: the only stanza that removes a contact's records. */
	private static final Pattern FRIEND_DELETE = Pattern.compile("<friend (?=[^>]*action='delete')[^>]*uid='[^>]*>");

	/**
	 * Logs the buffered stanza text. If that text has a friend-delete element, it takes the uid
	 * and removes that contact's user row, chat messages and stored messages. Last, it empties the
	 * buffer so the next stanza starts from nothing.
	 */
	private void printRecvMsg() {
		Mylog.e("RECV: " + reader.buf.toString());

		String xmppMSG = reader.buf.toString();
		Matcher friendDelete = FRIEND_DELETE.matcher(xmppMSG);
		if (friendDelete.find()) {

			// Worked example: a match "<friend action='delete' uid='42' x='y'>" split on "uid='"
			// gives "42' x='y'>" as its second part, and splitting that on the quote gives "42"
			// first.
			String[] uidSplit = friendDelete.group().split("uid='");
			System.out.println(uidSplit[1]);
			String[] uidParts = uidSplit[1].split("'");
			System.out.println(uidParts[0]);

			sqliteDBService = SQLiteDBService.getInstence();
			sqliteDBService.deleteUserBeanByUserUId(uidParts[0]);
			// Chat messages are keyed by jid, built here as uid plus "@ai", the same form login
			// gives the user's own jid.
			sqliteDBService.deleteChatMessageByUserjId(uidParts[0] + "@ai");
			sqliteDBService.deleteSMessageByUserId(uidParts[0]);

		}
		// Every parse path calls this after handing the text on, so leftover text would otherwise
		// be joined to the next stanza.
		reader.buf.setLength(0);
	}

	/**
	 * Connects, optionally logs in, then blocks in parse until the stream ends or an IOException
	 * occurs, and reports the outcome through the state and the failure callbacks.
	 */
	public void run() {

		// Any state other than idle means a connection is in progress or established, so this call
		// does nothing.
		if (getConnectionState() != XMPP_STATE_IDLE) {
			// 非空闲状态时不重复连接
			Mylog.w("正在连接中");
			return;
		}

		// Reset before connecting so isAuthenticated is false throughout the handshake.
		authenticated = false;

		try {
			setConnectionState(XMPP_STATE_CONNECTING_SOCKET);
			InetSocketAddress mSocketAddress;

			// The port is stored as a string and parsed here. A NumberFormatException is not an
			// IOException, so it is not caught below and leaves the state at connecting socket.
			mSocketAddress = new InetSocketAddress(mData.getHost(), Integer.parseInt(mData.getPort()));

			socket = new Socket();
			// The 10000 ms connect timeout ends in a SocketTimeoutException, which is an
			// IOException and so takes the idle-and-failed path below.
			socket.connect(mSocketAddress, 10000);

			is = socket.getInputStream();
			os = socket.getOutputStream();

			reader = new XmlReader(is);
			writer = new XmlWriter(os);

		} catch (IOException e) { // 连接失败
			Mylog.e("Connect To Server Failed: " + e.toString());
			setConnectionState(XMPP_STATE_IDLE);
			connectionFailed(e.toString());
			return;
		}

		setConnectionState(XMPP_STATE_SOCKET_CONNECTED);
		try {

			// Only login mode sends the stream header and auth; any other mode starts reading at
			// once.
			if (mData.getConnectionMode() == XmppData.MODE_LOGIN) {
				// /* 登陆服务器并完成相关认证 */
				login();
			}
			// /* 处理数据 */
			parse();

			// parse returns when the next event is not a start tag. If the remaining buffer
			// mentions "conflict", the failure is reported as "conflict", but only when the
			// connection had been established. Without it, the state goes idle and the no-argument
			// failure callback runs.
			if (reader.buf.toString().contains("conflict")) {
				if (connectionState == XMPP_STATE_CONNECTION_ESTABLISHED) {
					setConnectionState(XMPP_STATE_IDLE);
					connectionFailed("conflict");
				}
			} else {
				setConnectionState(XMPP_STATE_IDLE);
				connectionFailed();
			}

			// Logs whatever the last read left in the buffer and clears it.
			printRecvMsg();
		} catch (IOException e) {
			Mylog.e("Connection Close: " + e.toString());
			// An IOException whose text contains "Invalid argument" also calls logoff, which
			// writes the closing stream tag and closes the streams on another thread before the
			// failure is reported.
			if (e.toString().contains("Invalid argument")) {
				logoff();
			}
			setConnectionState(XMPP_STATE_IDLE);
			connectionFailed(e.toString());
		}
	}

	/**
	 * Replaces the single listener; there is no list of listeners.
	 */
	public void addListener(XmppListener l) {
		listener = l;
	}

	/**
	 * Ignores its argument and clears whichever listener is set.
	 */
	public void removeListener(XmppListener l) {
		listener = null;
	}

	/**
	 * 读取服务器返回的stream头，直到遇到 '> 为止
	 */
	private boolean parseOpenStream() {
		// Reads one character at a time until a '>' comes right after a single quote, the end of a
		// header whose last attribute is single-quoted. Example: "...version='1.0'>" stops at the
		// final '>'. An IOException returns false, but login ignores the result.
		int ch = -1;
		do {
			previousChar = ch;
			try {
				ch = reader.getNextCharacter();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} while (ch == -1 || ch != '>' || previousChar != '\'');
		Mylog.e("open stream parse completed");
		return true;
	}

	/**
	 * logout
	 * **/
	private void logoutIq() throws IOException {
		// Builds a set iq addressed to "customaccount." plus the domain, with an empty query in
		// the jabber:moblove:logout namespace. The id comes from PackactIdGenerator with argument
		// 8.
		XMLGenerator stream = new XMLGenerator();
		stream.startTag("iq");
		stream.attribute("to", "customaccount." + mData.getDomain());
		stream.attribute("type", "set");
		stream.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
		stream.startTag("query");
		stream.attribute("xmlns", "jabber:moblove:logout");
		stream.endTag();
		stream.endTag();
		writer.write(stream.getXml());
	}

	/**
	 * feedback <br/>
	 * */
	private boolean feedBackMsg(String content, String link) {

		// Builds a suggest iq: the body text, client version, the fixed OS name "Android", device
		// model, download source, SDK version, and link inside an email element. It needs
		// mData.getDevInfo() to be non-null.
		XMLGenerator stream = new XMLGenerator();
		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "suggest." + mData.getDomain());
			stream.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:iq:suggest");
			stream.startTag("body");
			stream.text(content);
			stream.endTag();
			stream.startTag("version");
			stream.text(mData.getDevInfo().getClientVersion());
			stream.endTag();
			stream.startTag("os");
			stream.text("Android");
			stream.endTag();
			stream.startTag("model");
			stream.text(mData.getDevInfo().getDeviceModel());
			stream.endTag();
			stream.startTag("downfrom");
			stream.text(mData.getDevInfo().getDownloadSource());
			stream.endTag();
			stream.startTag("firmware");
			stream.text(mData.getDevInfo().getSdkVersion());
			stream.endTag();
			stream.startTag("email");
			stream.text(link);
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
			return true;
		} catch (IOException e) {
			// A write failure is reported through connectionFailed with the exception text, and
			// the caller gets false.
			Mylog.e("Send Feedback Failed: " + e.toString());
			connectionFailed(e.toString());
			return false;
		}
	}

	/**
	 * Unlike the ping senders, a write failure here only prints the stack trace and returns false;
	 * no failure callback fires.
	 */
	public boolean logout() {
		try {
			logoutIq();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Thin public wrapper; true means the stanza was handed to the writer without an IOException.
	 */
	public boolean sendFeedBack(String content, String link) {

		return feedBackMsg(content, link);
	}

	/**
	 * 发送服务器的Ping包
	 * 
	 * @param id
	 * @param to
	 * @param from
	 * @throws IOException
	 */
	private void sendPingResponseIq(String id, String to, String from) throws IOException {
		// Answers a ping from the server, echoing its id and the given to and from so the server
		// can match the reply to its request.
		XMLGenerator stream = new XMLGenerator();

		stream.startTag("iq");

		stream.attribute("type", "result");
		stream.attribute("id", id);
		stream.attribute("to", to);
		stream.attribute("from", from);

		stream.startTag("ping");

		stream.attribute("xmlns", "urn:xmpp:ping");

		stream.endTag();

		stream.endTag();

		writer.write(stream.getXml());
	}

	/**
	 * 发送心跳请求（ping命令）
	 */
	private void sendPingRequestIq() throws IOException {
		// A get iq from username@domain to the bare domain, with an id from PackactIdGenerator
		// with argument 5.
		XMLGenerator stream = new XMLGenerator();

		stream.startTag("iq");

		stream.attribute("type", "get");
		stream.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(5));
		stream.attribute("to", mData.getDomain());
		stream.attribute("from", mData.getUsername() + "@" + mData.getDomain());

		stream.startTag("ping");

		stream.attribute("xmlns", "urn:xmpp:ping");

		stream.endTag();

		stream.endTag();

		writer.write(stream.getXml());
	}

	/**
	 * On a write failure it also calls connectionFailed, so a failed heartbeat tears down the
	 * connection.
	 */
	public boolean sendPingRequest() {
		try {
			sendPingRequestIq();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			connectionFailed(e.toString());
			return false;
		}
	}

	/**
	 * Same failure handling as sendPingRequest, for answers to the server's pings.
	 */
	public boolean sendPingResponse(String id, String to, String from) {
		try {
			sendPingResponseIq(id, to, from);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			connectionFailed(e.toString());
			return false;
		}
	}

	/**
	 * Sends the stream header straight to os, waits for the server's header, and sends an auth
	 * element carrying uid, token and version. It then reads the reply: success sets the jid,
	 * broadcasts "loginsuccess", marks the user authenticated and calls onJxaAuth; anything else
	 * reports failure and starts logoff.
	 */
	public void login() throws IOException {

		// The current time in milliseconds, sent as the header's timestamp attribute.
		String ts = ("" + System.currentTimeMillis());
		// Prefers the IMEI, falls back to the UUID, and stays null when device info is missing or
		// both values are empty; a null id leaves out the deviceid attribute.
		String deviceid = null;
		if (mData.getDevInfo() != null) {
			if (!TextUtils.isEmpty(mData.getDevInfo().getIMEI())) {
				deviceid = mData.getDevInfo().getIMEI();
			} else if (!TextUtils.isEmpty(mData.getDevInfo().getUuid())) {
				deviceid = mData.getDevInfo().getUuid();
			}
		}
		String openningstream = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='" + mData.getDomain() + "'";

		// /* 加上时间戳 */
		openningstream = openningstream + " timestamp='" + ts + "'";

		if (!TextUtils.isEmpty(deviceid)) {
			// /* 加上device id */
			openningstream += " deviceid='" + deviceid + "'";
		}
		// /* 加上版本号 */
		openningstream += " version='1.0'>";

		// /* 发送初始stream open xml */
		os.write(openningstream.getBytes());
		// Flushed at once, because parseOpenStream blocks until the server answers.
		os.flush();
		// The state changes only after the header is written.
		setConnectionState(XMPP_STATE_OPENNING_STREAM);

		Mylog.e("SEND: " + openningstream);
		// /* 等待服务器返回stream open xml */
		parseOpenStream();

		// Logs the server's header and empties the buffer so the auth reply is read from nothing.
		printRecvMsg();

		// The auth element is sent only after the server's header has been consumed.
		setConnectionState(XMPP_STATE_CHECKING_LOGIN_PROTOCOL);
		// /* 发送认证xml */
		String login = "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>";
		// getDevInfo() is used here without a null check, unlike the device-id lookup above, so
		// login needs device info.
		login = login + "<version>" + mData.getDevInfo().getClientVersion() + "</version>";
		login = login + "<uid>" + mData.getUsername() + "</uid>";
		login = login + "<token>" + mData.getToken() + "</token>";
		login = login + "<resource>android-" + mData.getDevInfo().getNetworkType() + "</resource>";
		login += "</auth>";

		// Also written raw to os, not through writer.
		os.write(login.getBytes());
		os.flush();

		Mylog.e("SEND: " + login);
		// /* 等待服务器返回认证回应xml */
		reader.next();
		if (reader.getName().equals("success")) {
			String tag;
			// Skips text events (null names) until another element named success shows up,
			// normally the end tag of the success reply. A jid element sets the jid to username
			// plus "@ai", not to that element's text.
			while (true) {
				reader.next();
				tag = reader.getName();
				if (tag == null)
					continue;
				if (tag.equals("jid"))
					mData.setJid(mData.getUsername() + "@" + "ai");
				if (tag.equals("success")) {
					Mylog.e("登陆成功!!");
					// Broadcasts an Intent with action "loginsuccess" through the Context passed
					// to the constructor.
					Intent intent = new Intent();
					intent.setAction("loginsuccess");
					context.sendBroadcast(intent);
					break;
				}
			}

			// Logs and clears the success reply before the read loop starts.
			printRecvMsg();
			authenticated = true;
			// Established is set only here, which gates the conflict check in run.
			setConnectionState(XMPP_STATE_CONNECTION_ESTABLISHED);

			// /* 通知connection */
			listener.onJxaAuth(mData.getJid(), mData.getPassword(), null);
		} else {
			// Consumes the rest of the reply element so its full text is in the buffer for the
			// log.
			parseIgnore();
			printRecvMsg();
			setConnectionState(XMPP_STATE_IDLE);
			listener.onJxaAuthFailed("failed authentication");
			authenticated = false;
			logoff();
		}

	}

	/**
	 * Work happens on a new thread, so the caller never waits on the writes or closes. The closing
	 * tag goes straight to os, and each resource is null-checked, so a call before run has
	 * connected only starts a thread that does nothing.
	 */
	public void logoff() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (os != null) {
						os.write("</stream:stream>".getBytes());
						os.flush();
						Mylog.e("SEND: " + "</stream:stream>");
					}
					if (writer != null) {
						writer.close();
					}
					if (reader != null) {
						reader.close();
					}

					if (socket != null)
						socket.close();
				} catch (IOException e) {
					Mylog.e("logoff Failed: " + e.toString());
					setConnectionState(XMPP_STATE_IDLE);
					connectionFailed(e.toString());
				}
			}
		}).start();
	}

	/**
	 * 发送单对单消息<br/>
	 * */
	public boolean sendChatMessage(Message msg) {
		// Builds a chat message whose to, from and id come from msg; its content depends on
		// msg.getType(). Text sends a body; voice sends a link and a len; image and video send a
		// link and a data element holding getBob().
		XMLGenerator stream = new XMLGenerator();
		try {
			stream.startTag("message");
			stream.attribute("type", "chat");
			stream.attribute("to", msg.getTo());
			stream.attribute("from", msg.getFrom());
			stream.attribute("id", msg.getMsgId());

			// Any other type, or null, sends the message element with no children.
			switch (msg.getType()) {
			case TEXT_MSG:

				stream.startTag("body");
				stream.text(msg.getBody());
				stream.endTag();

				break;
			case Voice_MSG:

				// Set before any child tag is started, so media is an attribute of the message
				// element itself.
				stream.attribute("media", "audio");
				stream.startTag("link");
				stream.text(msg.getVoiceUrl());
				stream.endTag();

				stream.startTag("len");
				// Duration is turned into text by string concatenation.
				stream.text("" + msg.getDuration());
				stream.endTag();

				break;

			case IMAGE_MSG:

				stream.attribute("media", "image");
				stream.startTag("link");
				stream.text(msg.getImageUrl());
				stream.endTag();

				stream.startTag("data");
				stream.attribute("xmlns", "rn:xmpp:bob");
				stream.text(msg.getBob());
				stream.endTag();

				break;
			case VIDEO_MSG:

				stream.attribute("media", "video");
				stream.startTag("link");
				stream.text(msg.getVideoUrl());
				stream.endTag();

				stream.startTag("data");
				stream.attribute("xmlns", "rn:xmpp:bob");
				stream.text(msg.getBob());
				stream.endTag();

				break;
			default:
				break;
			}
			stream.endTag();
			writer.write(stream.getXml());
			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());
			// The no-argument overload closes writer, reader and socket without null checks and
			// reports two empty strings.
			connectionFailed();
			return false;
		}
	}

	/**
	 * 发送群消息<br/>
	 * */

	public boolean sendGroupMessage(GroupMessage msg) {
		// Group messages go out as a set iq to "groupchat.ai" with a jabber:groupchat:send query,
		// not as a message stanza. Media is a child element here rather than an attribute.
		// Concatenating with "" turns a null getter result into the text "null".
		XMLGenerator stream = new XMLGenerator();
		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "groupchat.ai");
			stream.attribute("id", msg.getGMessageId() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:groupchat:send");
			// Each media branch writes the media element first, then gid and link; voice adds len
			// and the others add a data element.
			switch (msg.getMsgType()) {

			case TEXT_MSG:

				stream.startTag("gid");
				stream.text(msg.getGid() + "");
				stream.endTag();

				stream.startTag("body");
				stream.text(msg.getMsg_text() + "");
				stream.endTag();

				break;
			case Voice_MSG:
				stream.startTag("media");
				stream.text("audio");
				stream.endTag();

				stream.startTag("gid");
				stream.text(msg.getGid() + "");
				stream.endTag();

				stream.startTag("link");
				stream.text(msg.getLink_voice() + "");
				stream.endTag();

				stream.startTag("len");
				stream.text(msg.getVoice_len() + "");
				stream.endTag();

				break;

			case IMAGE_MSG:

				stream.startTag("media");
				stream.text("image");
				stream.endTag();

				stream.startTag("gid");
				stream.text(msg.getGid() + "");
				stream.endTag();

				stream.startTag("link");
				stream.text(msg.getLink_image() + "");
				stream.endTag();

				stream.startTag("data");
				stream.attribute("xmlns", "urn:xmpp:bob");
				stream.text(msg.getString2ImageCode() + "");
				stream.endTag();

				break;

			case VIDEO_MSG:

				stream.startTag("media");
				stream.text("video");
				stream.endTag();

				stream.startTag("gid");
				stream.text(msg.getGid() + "");
				stream.endTag();

				stream.startTag("link");
				stream.text(msg.getLink_video() + "");
				stream.endTag();

				stream.startTag("data");
				stream.attribute("xmlns", "urn:xmpp:bob");
				stream.text(msg.getString2ImageCode() + "");
				stream.endTag();

				break;

			default:
				break;
			}
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());
			connectionFailed();
			return false;
		}
	}

	/**
	 * 发送创建群 <br/>
	 * */
	public boolean sendCreateGroup(IQ iq) {
		// Group state 1 sends a full create: name, type, both avatar URLs and members. Any other
		// state sends only the status and the member list. Both forms use the jabber:group:create
		// namespace and the id and from from the iq argument.
		XMLGenerator stream = new XMLGenerator();
		Group group = iq.getGroup();

		try {
			if (group.getState() == 1) {
				stream.startTag("iq");
				stream.attribute("type", "set");
				stream.attribute("to", "group.ai");
				stream.attribute("id", iq.getId());
				stream.attribute("from", iq.getFrom());
				stream.startTag("query");
				stream.attribute("xmlns", "jabber:group:create");
				stream.startTag("status");
				stream.text(group.getState() + "");
				stream.endTag();

				stream.startTag("name");
				stream.text(group.getName() + "");
				stream.endTag();

				stream.startTag("type");
				stream.text(group.getGroupType() + "");
				stream.endTag();

				stream.startTag("smallavatar");
				stream.text(group.getHeadsmallImageUrl() + "");
				stream.endTag();

				stream.startTag("largeavatar");
				stream.text(group.getHeadlargerImageUrl() + "");
				stream.endTag();

				stream.startTag("member");
				ArrayList<UserBean> groupMembers = group.getMemberList();
				// One uid element per member; an empty member list gives an empty member element.
				for (int i = 0; i < group.getMemberList().size(); i++) {

					stream.startTag("uid");
					stream.text(groupMembers.get(i).getUid() + "");
					stream.endTag();
				}
				stream.endTag();
				stream.endTag();

				stream.endTag();
				writer.write(stream.getXml());

			} else {
				stream.startTag("iq");
				stream.attribute("type", "set");
				stream.attribute("to", "group.ai");
				stream.attribute("id", iq.getId());
				stream.attribute("from", iq.getFrom());
				stream.startTag("query");
				stream.attribute("xmlns", "jabber:group:create");
				stream.startTag("status");
				stream.text(group.getState() + "");
				stream.endTag();

				stream.startTag("member");
				ArrayList<UserBean> groupMembers = group.getMemberList();
				for (int i = 0; i < group.getMemberList().size(); i++) {

					stream.startTag("uid");
					stream.text(groupMembers.get(i).getUid() + "");
					stream.endTag();
				}
				stream.endTag();
				stream.endTag();

				stream.endTag();
				writer.write(stream.getXml());

			}

			return true;
		} catch (IOException e) {
			Mylog.e("Send Message Failed: " + e.toString());
			connectionFailed();
			return false;
		}
	}

	/**
	 * 群加人 <br/>
	 * */
	public void sendGroupAddMember(IQ iq) {
		// Adds the uids in the group's member list to the group with the given gid. An IOException
		// is only printed: the caller gets no result and no failure callback fires; the other
		// group and sns senders below behave the same.
		XMLGenerator stream = new XMLGenerator();
		Group group = iq.getGroup();
		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:add:member");
			stream.startTag("gid");
			stream.text(group.getGroupId() + "");
			stream.endTag();
			stream.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();
			for (int i = 0; i < memberList.size(); i++) {
				UserBean userBean = memberList.get(i);
				stream.startTag("uid");
				stream.text(userBean.getUid() + "");
				stream.endTag();
			}
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群删人 <br/>
	 * */
	public void sendGroupDeleteMember(IQ iq) {
		// Reads the map keys "uid" and "gid"; a missing key gives a null from HashMap.get, which
		// goes straight to text.
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:delete:member");
			stream.startTag("uid");
			stream.text(map.get("uid"));
			stream.endTag();
			stream.startTag("gid");
			stream.text(map.get("gid"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群组免打扰 <br/>
	 * */
	public void sendGroupQuiet(IQ iq) {
		// Sends only the group id under the jabber:group:quite namespace.
		XMLGenerator stream = new XMLGenerator();
		Group group = iq.getGroup();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:quite");
			stream.startTag("gid");
			stream.text(group.getGroupId() + "");
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群组升级 <br/>
	 * */
	public void sendGroupLeveUp(IQ iq) {
		// Sends only the group id under the jabber:group:levelup namespace.
		XMLGenerator stream = new XMLGenerator();
		Group group = iq.getGroup();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:levelup");
			stream.startTag("gid");
			stream.text(group.getGroupId() + "");
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群组邀请 <br/>
	 * */
	public void sendGroupHarmastInvited(IQ iq) {
		// Same shape as sendGroupAddMember, under the jabber:group:invite namespace.
		XMLGenerator stream = new XMLGenerator();
		Group group = iq.getGroup();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:invite");
			stream.startTag("gid");
			stream.text(group.getGroupId() + "");
			stream.endTag();
			stream.startTag("member");
			ArrayList<UserBean> memberList = group.getMemberList();

			for (int i = 0; i < memberList.size(); i++) {
				UserBean userBean = memberList.get(i);
				stream.startTag("uid");
				stream.text(userBean.getUid() + "");
				stream.endTag();
			}
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群里处理邀请 <br/>
	 * */
	public void sendGroupInvitedReBack(IQ iq) {
		// Answers an invitation using the map keys "groupId", "process" and "post"; the group id
		// goes out in a gid element.
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:invite:process");
			stream.startTag("gid");
			stream.text(map.get("groupId"));
			stream.endTag();
			stream.startTag("process");
			stream.text(map.get("process"));
			stream.endTag();
			stream.startTag("post");
			stream.text(map.get("post"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 申请加群<br/>
	 * */
	public void sendGroupRequestAdd(IQ iq) {
		// Uses the map keys "groupId" and "post"; the key names differ from the "gid" key read by
		// sendGroupDeleteMember and getGroupOffLineMessage.
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:join:request");
			stream.startTag("gid");
			stream.text(map.get("groupId"));
			stream.endTag();
			stream.startTag("post");
			stream.text(map.get("post"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理加群请求<br/>
	 * */

	public void sendGroupRequestDealWith(IQ iq) {
		// Answers another user's join request using the map keys "groupId", "uid", "process" and
		// "post".
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "group.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:group:join:process");
			stream.startTag("gid");
			stream.text(map.get("groupId"));
			stream.endTag();
			stream.startTag("uid");
			stream.text(map.get("uid"));
			stream.endTag();
			stream.startTag("process");
			stream.text(map.get("process"));
			stream.endTag();
			stream.startTag("post");
			stream.text(map.get("post"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取群离线消息<br/>
	 * */
	public void sendGroupGetOfflinMessage(IQ iq) {
		// A set iq to "groupchat.ai", where getGroupOffLineMessage below sends a get iq with the
		// same namespace and reads the map key "gid" instead of "groupId".
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "groupchat.ai");
			stream.attribute("id", iq.getId() + "");
			stream.attribute("from", iq.getFrom() + "");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:groupchat:offline:message");
			stream.startTag("gid");
			stream.text(map.get("groupId"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 群添加朋友<br/>
	 * */
	public void sendGroupMakeFriend(IQ iq) {
		// Sent to "sns.ai". The id and from are passed without concatenating "", so nulls reach
		// the attribute call as they are.
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "sns.ai");
			stream.attribute("id", iq.getId());
			stream.attribute("from", iq.getFrom());
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:sns:add:friend");
			stream.startTag("uid");
			stream.text(map.get("uid"));
			stream.endTag();
			stream.startTag("post");
			stream.text(map.get("post"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同意加好友请求<br/>
	 * */
	public void sendGroupAgreeFriend(IQ iq) {
		// Answers a friend request using the map keys "uid", "post" and "process".
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "sns.ai");
			stream.attribute("id", iq.getId());
			stream.attribute("from", iq.getFrom());
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:sns:request:process");
			stream.startTag("uid");
			stream.text(map.get("uid"));
			stream.endTag();
			stream.startTag("post");
			stream.text(map.get("post"));
			stream.endTag();
			stream.startTag("process");
			stream.text(map.get("process"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 好友删除 <br/>
	 * */
	public void sendGroupDeleteFriend(IQ iq) {
		// Needs only the map key "uid".
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("type", "set");
			stream.attribute("to", "sns.ai");
			stream.attribute("id", iq.getId());
			stream.attribute("from", iq.getFrom());
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:sns:delete:friend");
			stream.startTag("uid");
			stream.text(map.get("uid"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群离线消息数<br/>
	 * */
	public void getGroupOffLineMessageNumble(IQ iq) {
		// A get iq with no from attribute and an empty query; it writes only the iq's id and reads
		// nothing from the map.
		XMLGenerator stream = new XMLGenerator();
		iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("id", iq.getId());
			stream.attribute("to", "groupchat.ai");
			stream.attribute("type", "get");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:groupchat:offline:message:count");
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群离线消息<br/>
	 * */
	public void getGroupOffLineMessage(IQ iq) {
		// A get iq for one group's offline messages, keyed by the map entry "gid".
		XMLGenerator stream = new XMLGenerator();
		HashMap<String, String> map = iq.getMap();

		try {
			stream.startTag("iq");
			stream.attribute("id", iq.getId());
			stream.attribute("to", "groupchat.ai");
			stream.attribute("type", "get");
			stream.startTag("query");
			stream.attribute("xmlns", "jabber:groupchat:offline:message");
			stream.startTag("gid");
			stream.text(map.get("gid"));
			stream.endTag();
			stream.endTag();
			stream.endTag();
			writer.write(stream.getXml());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送已读回执或者是已发送回执
	 * 
	 * @param to
	 * @param id
	 * @param tag
	 * @return
	 */
	public boolean sendReceipt(String to, String id, String tag) {
		// Builds a message from username@domain to the sender, with an x element holding the
		// message id and an empty element named by tag. parseMessage passes "delivered", giving a
		// delivered element.
		XMLGenerator stream = new XMLGenerator();

		try {
			stream.startTag("message");

			stream.attribute("from", mData.getUsername() + "@" + mData.getDomain());

			stream.attribute("to", to);

			stream.startTag("x");
			stream.attribute("xmlns", "jabber:x:event");

			stream.startTag("id");
			stream.text(id);
			stream.endTag();

			stream.startTag(tag);
			stream.endTag();

			stream.endTag();// end of x

			stream.endTag();// end of message

			writer.write(stream.getXml());
			return true;
		} catch (IOException e) {
			Mylog.e("Send Receipt Fialed: " + e.toString());
			connectionFailed(e.toString());
			return false;
		}
	}

	/**
	 * Acknowledges a set iq. A null or empty namespace gives a bare result; otherwise an empty
	 * query in that namespace is echoed.
	 */
	private void sendIqResultWithNs(String id, String to, String ns) throws IOException {
		XMLGenerator stream = new XMLGenerator();

		stream.startTag("iq");
		stream.attribute("type", "result");
		stream.attribute("id", id);
		stream.attribute("to", to);
		if (!TextUtils.isEmpty(ns)) {
			stream.startTag("query");
			stream.attribute("xmlns", ns);
			stream.endTag();
		}
		stream.endTag();
		writer.write(stream.getXml());
	}

	/**
	 * Each null part is left out. A priority of 0 is treated as absent, so an explicit priority of
	 * 0 cannot be sent.
	 */
	private boolean sendPresence(String to, String type, String show,
			String status, int priority) {
		XMLGenerator stream = new XMLGenerator();
		try {
			stream.startTag("presence");

			if (type != null) {
				stream.attribute("type", type);
			}

			if (to != null) {
				stream.attribute("to", to);
			}

			if (show != null) {
				stream.startTag("show");
				stream.text(show);
				stream.endTag();
			}

			if (status != null) {
				stream.startTag("status");
				stream.text(status);
				stream.endTag();
			}

			if (priority != 0) {
				stream.startTag("priority");
				stream.text(Integer.toString(priority));
				stream.endTag();
			}

			stream.endTag();

			writer.write(stream.getXml());
			return true;
		} catch (IOException e) {
			Mylog.e("Send Presence Failed: " + e.toString());
			connectionFailed();
			return false;
		}
	}

	/**
	 * No to or type, so the presence goes to the server as a general status; the boolean result is
	 * dropped.
	 */
	public void setStatus(String show, String status, int priority) {
		sendPresence(null, null, show, status, priority);
	}

	/**
	 * Presence type "subscribe" to the given address; false means the write failed and
	 * connectionFailed has run.
	 */
	public boolean subscribe(String to) {
		return sendPresence(to, "subscribe", null, null, 0);
	}

	/**
	 * Same as subscribe with type "unsubscribe".
	 */
	public boolean unSubscribe(String to) {
		return sendPresence(to, "unsubscribe", null, null, 0);
	}

	/**
	 * Accepts a subscription; the write result is dropped.
	 */
	public void subscribed(String to) {
		sendPresence(to, "subscribed", null, null, 0);
	}

	/**
	 * Refuses or cancels a subscription; the write result is dropped.
	 */
	public void unsubscribed(String to) {
		sendPresence(to, "unsubscribed", null, null, 0);
	}

	/**
	 * A roster get with no to attribute; a write failure goes to the caller as an IOException
	 * instead of through connectionFailed.
	 */
	public void getRoster() throws IOException {
		XMLGenerator stream = new XMLGenerator();

		stream.startTag("iq");

		stream.attribute("id", PackactIdGenerator.getPackactIdGenerator().getPackactId(8));
		stream.attribute("type", "get");

		stream.startTag("query");
		stream.attribute("xmlns", "jabber:iq:roster");
		stream.endTag();

		stream.endTag();
		writer.write(stream.getXml());
	}

	/**
	 * A bare result iq with no query child.
	 */
	private void sendIqResult(String id, String to) throws IOException {
		XMLGenerator stream = new XMLGenerator();

		stream.startTag("iq");
		stream.attribute("type", "result");
		stream.attribute("id", id);
		stream.attribute("to", to);
		stream.endTag();
		writer.write(stream.getXml());
	}

	/**
	 * Keeps reading while each top-level event is a start tag. Each handler must consume up to its
	 * element's end tag, so the next call to next() lands on the following stanza. Any other event
	 * ends the loop, and the reader is then closed.
	 */
	private void parse() throws IOException {
		while (reader.next() == XmlPullParser.START_TAG) {
			String name = reader.getName();
			// An element with no name is skipped as a whole.
			if (name == null) {
				parseIgnore();
				continue;
			}
			if (name.equals("message")) {
				parseMessage();
			} else if (name.equals("presence")) {
				parsePresence();
			} else if (name.equals("iq")) {
				parseIq();
			} else {
				parseIgnore();
			}
		}
		Mylog.e("leave parse() " + reader.getName());
		reader.close();
	}

	/**
	 * Reads the attributes while the reader is on the iq start tag, since they are gone once it
	 * moves on. Then it walks events until the iq end tag and dispatches on the namespace it
	 * found. Example: a set iq with id 7 from x and a query in namespace ns1 gets a result with id
	 * 7 sent to x with ns1 echoed, then goes to getIQMSGParser.
	 */
	private void parseIq() throws IOException {

		String type = reader.getAttribute("type");
		String id = reader.getAttribute("id");
		String from = reader.getAttribute("from");
		String to = reader.getAttribute("to");
		String nameSpace = null;
		IQ iq = new IQ(from, to, id);

		iq.setType(getIQType(type));

		while (true) {
			reader.next();

			String name = reader.getName();

			// Text events have no name and are skipped.
			if (name == null) {
				continue;
			}

			// The namespace comes from the query child's start tag, or from the ping end tag
			// below; the last one seen wins.
			if (reader.getType() == XmlPullParser.START_TAG && name.equals("query")) {
				nameSpace = reader.getAttribute("xmlns");
				iq.setNameSpace(nameSpace);
			} else if (reader.getType() == XmlPullParser.END_TAG
					&& name.equals("ping")) {
				nameSpace = reader.getAttribute("xmlns");
				iq.setNameSpace(nameSpace);
			} else if (reader.getType() == XmlPullParser.END_TAG
					&& name.equals("erro")) {
			} else if (reader.getType() == XmlPullParser.END_TAG
					&& name.equals("iq")) {
				// Every set iq is acknowledged before parsing, whether or not a namespace was
				// found.
				if ("set".equals(type)) {
					sendIqResultWithNs(id, from, nameSpace);
				}
				// A ping get goes to getIQParser; any other iq with a namespace goes to
				// getIQMSGParser, and one with none is only logged.
				if (nameSpace != null && nameSpace.equals("urn:xmpp:ping")
						&& "get".equals(type)) {

					mParseConfigure.getIQParser(iq, reader.buf.toString(), listener);

				} else if (nameSpace != null) {

					mParseConfigure.getIQMSGParser(iq, reader.buf.toString(), listener);

				}
				printRecvMsg();
				return;
			}
		}
	}

	/**
	 * Reads the type and from attributes before consuming the element, maps the type (missing
	 * gives available), then passes the whole buffered element to getPresenceParser and clears it.
	 */
	private void parsePresence() throws IOException {
		String type = reader.getAttribute("type");
		Presence presence = new Presence(getPresenceType(type));
		String from = reader.getAttribute("from");
		presence.setFrom(from);

		// Consumes the children so reader.buf holds the full presence element before it is handed
		// on.
		parseIgnore();
		mParseConfigure.getPresenceParser(presence, reader.buf.toString(), listener);
		printRecvMsg();

		if ((type != null) &&
				(!type.equals("unsubscribed")) &&
				(!type.equals("error")) &&
				(!type.equals("subscribe"))) {
			if (type.equals("unavailable")) {
			}
		}
	}

	/***
	 * type 消息类别，如单聊、群聊、通知等 <br />
	 * media 消息类型，有文本，视频，图片，语音 <br />
	 * to 消息的目标 <br />
	 * from 消息来源 <br />
	 * id 消息ID，回执中带回 <br />
	 * */
	private void parseMessage() throws IOException {
		// Reads every attribute off the start tag first, then branches on type. Most branches
		// consume the element with parseIgnore, send a "delivered" receipt to the sender with the
		// same id, and pass the buffered text to a parser chosen by type.
		String from = reader.getAttribute("from");
		String type = reader.getAttribute("type");
		String media = reader.getAttribute("media");
		String to = reader.getAttribute("to");
		String id = reader.getAttribute("id");

		// Only chat and gchat derive a media type; other branches build their beans without one or
		// set a fixed type.
		if (type != null && type.equals("chat")) {

			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);
			msg.setType(getMessageType(type, media));

			parseIgnore();
			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}

			// The Message bean carries the header fields; the parser gets the raw element text for
			// the rest.
			mParseConfigure.getMessageParser(msg, reader.buf.toString(), listener);

		} else if (type != null && type.equals("gchat")) {

			GroupMessage msg = new GroupMessage();

			msg.setFromuser(from);
			msg.setTouser(to);
			msg.setGMessageId(id);
			// Group messages are stamped with local receive time, not a time from the stanza.
			msg.setMsg_Date(System.currentTimeMillis());
			msg.setMsgType(getMessageType(type, media));

			parseIgnore();

			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}

			mParseConfigure.getGroupMessageParser(msg, reader.buf.toString(), listener);

		} else if (type != null && type.equals("lottery")) {
			Message message = new Message();
			message.setFrom(from);
			message.setTo(to);
			message.setMsgId(id);

			// Lottery messages are read by parseIlottery instead of parseIgnore, and no parser or
			// listener call follows.
			parseIlottery();

			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}

		} else if (type != null && type.equals("notify")) {
			Message msg = new Message();
			msg.setFrom(from);
			msg.setTo(to);
			msg.setMsgId(id);
			System.out.println("plazanotifyBean?>>>>>>>???????????"
					+ reader.toString());

			parseIgnore();
			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}
			// Passes null where other parsers get a bean, so getPlazaParser works from the text
			// alone.
			mParseConfigure.getPlazaParser(null, reader.buf.toString(), listener);

		} else if (type != null && type.equals("couponnotify")) {
			parseIgnore();
			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}
			// The type string is passed along so the notify parser knows which kind it received.
			mParseConfigure.getNotifyParser(reader.buf.toString(), "couponnotify", listener);
		} else if (type != null && type.equals("sns")) {

			parseIgnore();
			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}
			Log.e("parseMessage", "getGroupNotifyMessageParser：" + reader.buf.toString());
			// Both "sns" and "groupnotify" go to getGroupNotifyMessageParser.
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(), listener);

		} else if (type != null && type.equals("groupnotify")) {

			parseIgnore();

			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}
			Log.e("parseMessage", "getGroupNotifyMessageParser:" + reader.buf.toString());
			mParseConfigure.getGroupNotifyMessageParser(reader.buf.toString(), listener);

		} else if (type != null && type.equals("groupleaveup")) {

			GroupMessage msg = new GroupMessage();

			// For group level-up and label notices, the "to" value is stored as the group-chat
			// user id, and the message type is fixed.
			msg.setGcb_userid(to);
			msg.setGMessageId(id);
			msg.setMsg_Date(System.currentTimeMillis());
			msg.setMsgType(MessageType.GROUPLEAVEUP);

			parseIgnore();

			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}

			mParseConfigure.getGroupChatNotifyParser(msg, reader.buf.toString(), listener);
		} else if (type != null && type.equals("grouplabel")) {
			GroupMessage msg = new GroupMessage();

			msg.setGcb_userid(to);
			msg.setGMessageId(id);
			msg.setMsg_Date(System.currentTimeMillis());
			msg.setMsgType(MessageType.GROUPCHATNOTIFY);

			parseIgnore();

			if (!TextUtils.isEmpty(type) && type.equals("error")) {

			} else {
				sendReceipt(from, id, "delivered");
			}

			mParseConfigure.getGroupChatNotifyParser(msg, reader.buf.toString(), listener);
		} else {
			// An unknown type still gets a receipt when the type is non-empty and not "error"; a
			// message with no type gets none.
			parseIgnore();
			if (!TextUtils.isEmpty(type) && !type.equals("error")) {
				sendReceipt(from, id, "delivered");
			}
		}

		// Clears the buffer, so every branch must hand off its text before this point.
		printRecvMsg();
		Log.e("MSG XML", reader.buf.toString() + "");
	}

	/**
	 * Only chat and gchat are mapped: media image, audio and video choose the matching type, and
	 * any other or missing media gives text. Example: type "gchat" with media "audio" gives
	 * Voice_MSG; type "notify" gives null.
	 */
	private MessageType getMessageType(String type, String media) {
		if (type != null && (type.equals("chat") || type.equals("gchat"))) {
			if (media != null && !media.equals("")) {
				if (media.equals("image")) {
					return MessageType.IMAGE_MSG;
				} else if (media.equals("audio")) {
					return MessageType.Voice_MSG;
				} else if (media.equals("video")) {
					return MessageType.VIDEO_MSG;
				} else {
					return MessageType.TEXT_MSG;
				}
			}

			else {
				return MessageType.TEXT_MSG;
			}
		}

		return null;
	}

	/**
	 * Consumes events up to the end tag of the element the reader is on. A nested start tag
	 * recurses, so its end tag closes the inner call and not this one. Example: on a message start
	 * with "<body>hi</body></message>" next, the body start recurses, the inner call reads "hi"
	 * and returns at the body end tag, and this call returns at the message end tag.
	 */
	private void parseIgnore() throws IOException {
		while (true) {
			int eventType = reader.next();
			if (eventType == XmlPullParser.END_TAG) {
				return;
			}
			if (eventType == XmlPullParser.START_TAG) {
				parseIgnore();
			}
		}
	}

	/***
	 * 获取中奖信息
	 * 
	 * @throws IOException
	 * */
	private void parseIlottery() throws IOException {
		// Reads lottery start tags one after another, printing their win, title and desc
		// attributes. It stops at the first event without a name or that is not a lottery start
		// tag, and leaves the reader there.
		while (true) {
			// Just another name for reader; no separate parser is made.
			XmlReader xmlRe = reader;
			xmlRe.next();

			String name = xmlRe.getName();

			if (name == null)
				break;

			if (xmlRe.getType() == XmlPullParser.START_TAG
					&& name.equals("lottery")) {
				String win = xmlRe.getAttribute("win");
				String title = xmlRe.getAttribute("title");
				String desc = xmlRe.getAttribute("desc");

				System.out.println("win+title+desc?>>>>>>>???????????" + win
						+ title + desc);

				continue;
			}
			break;
		}
	}

	/***
	 * 解析订单通知
	 * 
	 * @throws IOException
	 * */
	private void parseIPlazanotify() throws IOException {
		// Reads a single event; only an ordernotify start tag fills a PlazanotifyBean with its
		// order and body attributes, and the buffer is printed.
		XmlReader xmlRe = reader;
		xmlRe.next();

		String name = xmlRe.getName();

		if (name == null)
			return;

		if (xmlRe.getType() == XmlPullParser.START_TAG
				&& name.equals("ordernotify")) {
			PlazanotifyBean plazanotifyBean = new PlazanotifyBean();

			String order = xmlRe.getAttribute("order");
			String body = xmlRe.getAttribute("body");

			plazanotifyBean.setOrderNo(order);
			plazanotifyBean.setBody(body);

			System.out.println("parseIPlazanotify?>>>>>>>???????????"
					+ reader.buf.toString());
		}
	}

	/**
	 * Marks the user unauthenticated, closes whatever resources exist with null checks, and sends
	 * the reason to onJxaConnFailed. Callers pass either an exception's text or "conflict".
	 */
	private void connectionFailed(String conflict) {
		authenticated = false;

		if (writer != null) {
			writer.close();
		}

		if (reader != null) {
			reader.close();
		}

		if (socket != null)
			try {
				// A failed socket close is only logged, so the listener is still notified.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				Mylog.e("In Callback Close Socket Failed: " + e.toString());
			}

		listener.onJxaConnFailed(conflict);

	}

	/**
	 * Null or empty gives null, and so does any string other than the four handled.
	 */
	private IQType getIQType(String type) {
		IQType iqType = null;
		if (TextUtils.isEmpty(type)) {
			return null;
		} else if (type.equals("error")) {
			iqType = IQType.ERROR;
		} else if (type.equals("set")) {
			iqType = IQType.SET;
		} else if (type.equals("get")) {
			iqType = IQType.GET;
		} else if (type.equals("result")) {
			iqType = IQType.RESULT;
		}

		return iqType;
	}

	/**
	 * Starts at available, so a missing or unrecognized type stays available.
	 */
	private Presence.PresenceType getPresenceType(String type) {
		Presence.PresenceType presenceType = Presence.PresenceType.available;

		if (!TextUtils.isEmpty(type)) {
			if (type.equals("available")) {
				presenceType = Presence.PresenceType.available;
			} else if (type.equals("error")) {
				presenceType = Presence.PresenceType.error;
			} else if (type.equals("subscribe")) {
				presenceType = Presence.PresenceType.subscribe;
			} else if (type.equals("subscribed")) {
				presenceType = Presence.PresenceType.subscribed;
			} else if (type.equals("unavailable")) {
				presenceType = Presence.PresenceType.unavailable;
			} else if (type.equals("unsubscribe")) {
				presenceType = Presence.PresenceType.unsubscribe;
			} else if (type.equals("unsubscribed")) {
				presenceType = Presence.PresenceType.unsubscribed;
			}

		}

		return presenceType;
	}

	/**
	 * Unlike the other overload, it uses writer, reader and socket without null checks, so it
	 * needs run to have created them all. The listener gets two empty strings.
	 */
	private void connectionFailed() {
		authenticated = false;
		writer.close();
		reader.close();

		try {
			socket.close();
		} catch (IOException e) {
			Mylog.e("In connectionFailed Close Socket Failed: " + e.toString());
		}
		listener.onJxaConnFailed("", "");
	}

	/**
	 * True only between a successful login and the next failure or new run.
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Socket.isConnected reports whether the socket ever connected and stays true after close, so
	 * this does not mean the link is still open.
	 */
	public boolean isConnected() {
		if (socket != null) {
			return socket.isConnected();
		}
		return false;
	}

}
