/*
 * Base for IQ packet parsers that run a source string through a BaseIqXmlParser and get tag events
 * back through an IQParseEventHandler callback. A subclass implements parseIQPackage and calls
 * startParse with itself as the callback. From inside those callbacks it uses readText,
 * getAttributes and getAttValue, which all act on the parser built by the latest startParse.
 * startParse must run before these helpers, since mParser starts null. onCallback is abstract so
 * each subclass reports its own result.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.BaseParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 这是解析Iq包的基类
 *
 */
public abstract class BaseIQParser extends BaseParser implements IQPackageCallback {
    protected XmppListener mListener;
    protected BaseIqXmlParser mParser;
    protected IQType mIqType = IQType.RESULT;
    protected final String ERROR_CODE_TAG = "error";


    /**
     * Builds a new parser on each call, replacing any earlier one, and passes the IQ's type so
     * events are routed by that type. Any exception, XML errors included, is printed and sent to
     * Mylog.e rather than thrown, so callers get no failure signal.
     */
    protected void startParse(IQ iq, String source, IQParseEventHandler.IQXmlParseEventCallback callback) {
        try {
            mParser = new BaseIqXmlParser(source, iq.getType(), callback);
            mParser.start();
        } catch (Exception e) {
            e.printStackTrace();
            Mylog.e(e.toString());
        }
    }


    /**
     * Returns null instead of throwing when the read fails.
     */
    protected String readText() {
        try {
            return mParser.readText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    protected ArrayList<String> getAttributes(String att) throws XmlPullParserException, IOException {
        return mParser.getAttributes(att);
    }

    protected String getAttValue(String att) {
        return mParser.getAttValue(att);
    }

    @Override
    public void parseIQPackage(IQ iq, String stream, XmppListener listener) throws Exception {
    }

    protected class BaseIqXmlParser extends BaseXmlParser {
        protected IQType mType;
        private IQParseEventHandler.IQXmlParseEventCallback mCallback;

        protected BaseIqXmlParser(String source, IQType type, IQParseEventHandler.IQXmlParseEventCallback callback) throws XmlPullParserException {
            mType = type;
            mCallback = callback;
            createParser(source);
        }

        protected void setCallback(IQParseEventHandler.IQXmlParseEventCallback callback) {
            mCallback = callback;
        }


        /**
         * Wraps this parser in a handler that dispatches by mType, registers that handler as the
         * parse callback, then starts parsing.
         */
        protected void start() throws XmlPullParserException, IOException {
            IQParseEventHandler handler = new IQParseEventHandler(this, mType, mCallback);
            this.setXmlParseCallback(handler);
            handler.startParse();
        }

    }
    public abstract void onCallback();
}
