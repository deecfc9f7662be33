/*
 * Walks an XML string with a pull parser and reports document start, each start tag, each end tag
 * and document end to one callback. Subclasses call createParser and setXmlParseCallback before
 * startParse. Inside onTagStart the callback can read the current element with readText,
 * getAttValue and getAttributes, because the parser still sits on that start tag. Text events are
 * not forwarded.
 */
package com.garmenia.muniu.user.xmpp.utils.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * 对一段 XML 做拉取式解析，把文档与节点的开始、结束交给回调
 */
public class BaseXmlParser {

    public interface XmlParseCallback {
        void onDocumentStart();

        void onDocumentEnd();

        void onTagStart(String tag);

        void onTagEnd(String tag);
    }

    private XmlPullParser parser;
    private XmlParseCallback callback;

    /**
     * Replaces any earlier parser; the next startParse begins at the new input's START_DOCUMENT.
     */
    protected void createParser(String xml) throws XmlPullParserException {
        parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
    }

    protected void setXmlParseCallback(XmlParseCallback callback) {
        this.callback = callback;
    }

    public void startParse() throws XmlPullParserException, IOException {
        int event = parser.getEventType();
        // onDocumentStart fires once, because a fresh parser starts on START_DOCUMENT and next()
        // never returns that event again.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
                callback.onDocumentStart();
            } else if (event == XmlPullParser.START_TAG) {
                callback.onTagStart(parser.getName());
            } else if (event == XmlPullParser.END_TAG) {
                callback.onTagEnd(parser.getName());
            }
            event = parser.next();
        }
        // Reached only when the input ends normally; a parse exception skips it.
        callback.onDocumentEnd();
    }

    /** 当前节点的文本（读到节点结束） */
    public String readText() throws XmlPullParserException, IOException {
        // Leaves the parser on the element's end tag, so the loop in startParse steps past it and
        // onTagEnd is not reported for that element.
        return parser.nextText();
    }

    /** 当前节点的属性值 */
    public String getAttValue(String name) {
        // Looks up the attribute without a namespace and returns null when it is absent.
        return parser.getAttributeValue(null, name);
    }

    /** 当前节点的属性名 */
    public ArrayList<String> getAttributes(String tag) throws XmlPullParserException, IOException {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            names.add(parser.getAttributeName(i));
        }
        return names;
    }
}
