/*
 * A minimal pull tokenizer over a UTF-8 stream. next() returns START_TAG, END_TAG, TEXT or
 * END_DOCUMENT and leaves the name and attributes for getName and getAttribute. Characters arrive
 * one at a time through read(), which supports one pushed-back character and copies every stream
 * character into the public buf. A caller can clear buf and later take the raw text of what was
 * read. Tags starting with '?' or '!' are skipped, leading whitespace is dropped, and a
 * self-closing tag yields a start and then a synthetic end.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * 从连接上逐个读取 XML 记号（起始标签、结束标签、文本）。buf 收集上次清空后读到的全部原文，
 * 不预读；自闭合标签先给出起始标签，下一次给出同名、同属性的结束标签。
 */
public class XmlReader {
    /** 上次清空后读到的原文 */
    public final StringBuffer buf = new StringBuffer();
    private final Reader reader;
    /**
     * -2 means no character is pushed back, because -1 is a real value meaning end of stream.
     */
    private int pushedBack = -2;
    /**
     * START_DOCUMENT until the first call to next().
     */
    private int type = XmlPullParser.START_DOCUMENT;
    private String name;
    private Map<String, String> attributes = new HashMap<String, String>();
    /**
     * Name of a self-closing tag whose end tag the next call must return.
     */
    private String pendingEnd;

    public XmlReader(InputStream in) throws IOException {
        reader = new InputStreamReader(in, "UTF-8");
    }

    /** 下一个字符；连接结束时抛出 IOException */
    public int getNextCharacter() throws IOException {
        int ch = read();
        // read() signals end with -1; this turns it into an IOException, so readTag fails on a
        // truncated tag instead of looping.
        if (ch == -1) {
            throw new IOException("end of stream");
        }
        return ch;
    }

    private int read() throws IOException {
        int ch;
        // A pushed-back character was recorded in buf when first read, so it is not appended
        // again.
        if (pushedBack != -2) {
            ch = pushedBack;
            pushedBack = -2;
            return ch;
        }
        ch = reader.read();
        if (ch != -1) {
            // The end marker -1 is never written into buf.
            buf.append((char) ch);
        }
        return ch;
    }

    public int next() throws IOException {
        // Attributes are left as the start tag set them, so getAttribute also works on the
        // synthetic end tag.
        if (pendingEnd != null) {
            name = pendingEnd;
            pendingEnd = null;
            return type = XmlPullParser.END_TAG;
        }
        while (true) {
            int ch = read();
            // Skipping leading whitespace means whitespace-only gaps between tags never produce a
            // TEXT token.
            while (ch != -1 && Character.isWhitespace(ch)) {
                ch = read();
            }
            if (ch == -1) {
                name = null;
                return type = XmlPullParser.END_DOCUMENT;
            }
            if (ch != '<') {
                StringBuilder text = new StringBuilder();
                while (ch != -1 && ch != '<') {
                    text.append((char) ch);
                    ch = read();
                }
                // The '<' that ended the text, or -1 at end of stream, is pushed back so the next
                // call starts the tag or reports END_DOCUMENT. Entities in text are not unescaped.
                pushedBack = ch;
                name = null;
                attributes = new HashMap<String, String>();
                return type = XmlPullParser.TEXT;
            }
            String tag = readTag();
            // The '<' is already consumed, so a leading '?' or '!' marks a processing instruction,
            // declaration or comment, which is skipped.
            if (tag.startsWith("?") || tag.startsWith("!")) {
                continue;
            }
            if (tag.startsWith("/")) {
                name = tag.substring(1).trim();
                attributes = new HashMap<String, String>();
                return type = XmlPullParser.END_TAG;
            }
            // Example: <a x='1'/> gives tag "a x='1'/"; the '/' is stripped, the name becomes "a",
            // and the next call returns the end of "a".
            boolean selfClosing = tag.endsWith("/");
            parseStartTag(selfClosing ? tag.substring(0, tag.length() - 1) : tag);
            if (selfClosing) {
                pendingEnd = name;
            }
            return type = XmlPullParser.START_TAG;
        }
    }

    /** 读到 '>'（引号内的不算） */
    private String readTag() throws IOException {
        StringBuilder tag = new StringBuilder();
        char quote = 0;
        while (true) {
            // Quote tracking keeps a '>' inside a quoted value from ending the tag, and only the
            // same quote kind closes it. Example: <a t='x>y'> gives "a t='x>y'".
            int ch = getNextCharacter();
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '\'' || ch == '"') {
                quote = (char) ch;
            } else if (ch == '>') {
                return tag.toString();
            }
            tag.append((char) ch);
        }
    }

    private void parseStartTag(String tag) {
        attributes = new HashMap<String, String>();
        int i = 0;
        // The name runs up to the first whitespace.
        while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
            i++;
        }
        name = tag.substring(0, i);
        while (i < tag.length()) {
            // Each key is the trimmed text before '=', and its value is bounded by whatever
            // character follows the spaces after '='. Malformed input stops parsing silently.
            // Example: iq type='get' id="7" gives {type=get, id=7}.
            int eq = tag.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = tag.substring(i, eq).trim();
            int start = eq + 1;
            while (start < tag.length() && Character.isWhitespace(tag.charAt(start))) {
                start++;
            }
            if (start >= tag.length()) {
                break;
            }
            char quote = tag.charAt(start);
            int end = tag.indexOf(quote, start + 1);
            if (end < 0) {
                break;
            }
            attributes.put(key, unescape(tag.substring(start + 1, end)));
            i = end + 1;
        }
    }

    private static String unescape(String text) {
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'")
                .replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** 当前标签名；文本和文档结束时为 null */
    public String getName() {
        return name;
    }

    public String getAttribute(String key) {
        // TEXT tokens and real end tags carry an empty map, so this returns null for them.
        return attributes.get(key);
    }

    public int getType() {
        return type;
    }

    public void close() {
        // A failure while closing is ignored.
        try {
            reader.close();
        } catch (IOException e) {
            // 已关闭
        }
    }
}
