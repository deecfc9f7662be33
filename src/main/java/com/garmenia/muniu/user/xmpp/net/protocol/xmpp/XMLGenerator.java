/*
 * Builds an XML fragment in a StringBuilder from startTag, attribute, text and endTag calls. A
 * start tag is left without its '>' until text or a child arrives, which lets endTag write "/>"
 * for an element with no content. A stack of open names supplies each closing tag. Attributes must
 * therefore follow startTag directly, before any text or child.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 生成一段 XML：属性用单引号，没有子节点的节点写成 &lt;x/&gt;
 */
public class XMLGenerator {
    private final StringBuilder xml = new StringBuilder();
    private final Deque<String> open = new ArrayDeque<String>();
    /**
     * True while the latest start tag still lacks its closing '>'.
     */
    private boolean tagOpen;

    public void startTag(String name) {
        closeStartTag();
        xml.append('<').append(name);
        open.push(name);
        tagOpen = true;
    }

    /** 加在当前打开的起始标签上 */
    public void attribute(String name, String value) {
        // Appended directly, so calling this after text or a child writes the attribute into the
        // content instead of the tag.
        xml.append(' ').append(name).append("='").append(escape(value)).append('\'');
    }

    public void text(String text) {
        closeStartTag();
        xml.append(escape(text));
    }

    public void endTag() {
        // ArrayDeque.pop throws NoSuchElementException when no tag is open. Example: startTag("a")
        // then endTag() gives <a/>, while startTag("a"), text("x") and endTag() give <a>x</a>.
        String name = open.pop();
        if (tagOpen) {
            xml.append("/>");
            tagOpen = false;
        } else {
            xml.append("</").append(name).append('>');
        }
    }

    public String getXml() {
        return xml.toString();
    }

    private void closeStartTag() {
        if (tagOpen) {
            xml.append('>');
            tagOpen = false;
        }
    }

    static String escape(String text) {
        if (text == null) {
            return "";
        }
        // '&' is replaced first so the ampersands introduced by the later replacements are not
        // escaped again; null becomes "".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }
}
