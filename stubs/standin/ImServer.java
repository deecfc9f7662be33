/*
 * Stand-in for the app's IM server, which can't be had: a small TCP server speaking the app's
 * XMPP-style dialect. It answers the stream header with its own, takes <auth> with a uid that the
 * backend stand-in knows (<success/>, otherwise a failure and the stream closes), answers pings,
 * keeps what each client sends, relays a <message to='UID@ai'> to that user (now, or when they
 * sign in), and pushes what the backend hands it: an order's "notify", a
 * "couponnotify" (held until the user is online), and "conflict" to the older connection when the
 * same uid signs in again. start() listens on a local port and points muniu.im.host/port at it.
 */
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImServer {
    private static final Pattern UID = Pattern.compile("<uid>(.*?)</uid>");
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=['\"]([^'\"]*)['\"]");
    private final Backend backend;
    private final ServerSocket server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Map<String, List<String>> pending = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<String, List<String>>();
    private final AtomicInteger ids = new AtomicInteger();

    private ImServer(Backend backend, int port) throws IOException {
        this.backend = backend;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accept = new Thread(this::accept, "im-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on muniu.im.port (a free port the first time) and hands the backend its pushes. */
    public static ImServer start(Backend backend) throws IOException {
        ImServer im = new ImServer(backend, Integer.getInteger("muniu.im.port", 0));
        System.setProperty("muniu.im.host", "127.0.0.1");
        System.setProperty("muniu.im.port", String.valueOf(im.server.getLocalPort()));
        backend.im = im;
        return im;
    }

    public void stop() throws IOException {
        server.close();
        for (Session session : sessions.values()) {
            session.close();
        }
    }

    public boolean isOnline(String uid) {
        return sessions.containsKey(uid);
    }

    /** What the client signed in as uid has sent since signing in. */
    public List<String> received(String uid) {
        return received.getOrDefault(uid, Collections.<String>emptyList());
    }

    /** Sends a server ping to the user. */
    public void ping(String uid) {
        push(uid, "<iq type='get' id='p" + ids.incrementAndGet() + "' from='ai' to='" + uid
                + "@ai'><ping xmlns='urn:xmpp:ping'/></iq>");
    }

    /** A message of the given type to the user, with the given child elements. */
    public void message(String uid, String type, String... children) {
        StringBuilder stanza = new StringBuilder("<message type='" + type + "' id='m" + ids.incrementAndGet()
                + "' from='ai' to='" + uid + "@ai'>");
        for (int i = 0; i < children.length; i += 2) {
            stanza.append('<').append(children[i]).append('>').append(children[i + 1])
                    .append("</").append(children[i]).append('>');
        }
        push(uid, stanza.append("</message>").toString());
    }

    /** Sends now when the user is online, else when they sign in. */
    void push(String uid, String stanza) {
        Session session = sessions.get(uid);
        if (session == null || !session.send(stanza)) {
            pending.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<String>())).add(stanza);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Session session = new Session(server.accept());
                Thread thread = new Thread(session, "im-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session implements Runnable {
        private final Socket socket;
        private final Reader in;
        private final Writer out;
        private String uid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        @Override
        public void run() {
            try {
                readTag();
                send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                        + " from='ai' id='s" + ids.incrementAndGet() + "' version='1.0'>");
                Matcher auth = UID.matcher(readStanza());
                uid = auth.find() ? auth.group(1) : null;
                if (uid == null || backend.accounts.byUid(uid) == null) {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure></stream:stream>");
                    close();
                    return;
                }
                Session older = sessions.put(uid, this);
                if (older != null) {
                    older.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                    older.close();
                }
                received.put(uid, Collections.synchronizedList(new ArrayList<String>()));
                send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                List<String> waiting = pending.remove(uid);
                if (waiting != null) {
                    for (String stanza : waiting) {
                        send(stanza);
                    }
                }
                String stanza;
                while ((stanza = readStanza()) != null) {
                    received.get(uid).add(stanza);
                    Map<String, String> attributes = attributes(stanza);
                    if (stanza.startsWith("<iq") && stanza.contains("urn:xmpp:ping") && stanza.contains("type='get'")) {
                        send("<iq type='result' id='" + attributes.get("id") + "' from='ai' to='" + attributes.get("from") + "'/>");
                    } else if (stanza.startsWith("<message") && attributes.getOrDefault("to", "").endsWith("@ai")) {
                        String to = attributes.get("to");
                        push(to.substring(0, to.indexOf('@')), stanza);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                if (uid != null) {
                    sessions.remove(uid, this);
                }
                close();
            }
        }

        private Map<String, String> attributes(String stanza) {
            Map<String, String> attributes = new java.util.HashMap<String, String>();
            Matcher matcher = ATTRIBUTE.matcher(stanza.substring(0, stanza.indexOf('>')));
            while (matcher.find()) {
                attributes.put(matcher.group(1), matcher.group(2));
            }
            return attributes;
        }

        synchronized boolean send(String stanza) {
            try {
                out.write(stanza);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        /** One tag, from '<' to '>'. */
        private String readTag() throws IOException {
            StringBuilder tag = new StringBuilder();
            int ch;
            while ((ch = in.read()) != '<') {
                if (ch == -1) {
                    throw new IOException("closed");
                }
            }
            tag.append('<');
            char quote = 0;
            while ((ch = in.read()) != -1) {
                tag.append((char) ch);
                if (quote != 0) {
                    quote = ch == quote ? 0 : quote;
                } else if (ch == '\'' || ch == '"') {
                    quote = (char) ch;
                } else if (ch == '>') {
                    return tag.toString();
                }
            }
            throw new IOException("closed");
        }

        /** A whole top-level element, or null at the end of the client's stream. */
        private String readStanza() throws IOException {
            String first = readTag();
            if (first.startsWith("</")) {
                return null;
            }
            StringBuilder stanza = new StringBuilder(first);
            int depth = first.endsWith("/>") ? 0 : 1;
            while (depth > 0) {
                StringBuilder text = new StringBuilder();
                int ch;
                while ((ch = in.read()) != '<') {
                    if (ch == -1) {
                        throw new IOException("closed");
                    }
                    text.append((char) ch);
                }
                StringBuilder tag = new StringBuilder("<");
                while ((ch = in.read()) != '>') {
                    if (ch == -1) {
                        throw new IOException("closed");
                    }
                    tag.append((char) ch);
                }
                tag.append('>');
                String t = tag.toString();
                depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
                stanza.append(text).append(t);
            }
            return stanza.toString();
        }
    }
}
