/*
 * Turns generic XML parse events into IQ-specific callbacks, sending each start tag to the method
 * for the IQ type given at construction. End tags, document start and document end are passed on
 * whatever the type. Every call is skipped when no callback is set. It also offers text and
 * attribute helpers that read from the wrapped parser and turn XML and IO failures into null
 * results.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq;

import android.text.TextUtils;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQType;
import com.garmenia.muniu.user.xmpp.utils.xml.BaseXmlParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class IQParseEventHandler implements BaseXmlParser.XmlParseCallback {

    private IQXmlParseEventCallback mCallback;

    private BaseXmlParser mParser;

    private IQType mType;


    public void setIQParseEventCallback(IQXmlParseEventCallback callback) {
        mCallback = callback;
    }

    public IQParseEventHandler(BaseXmlParser parser, IQType type,
                               IQXmlParseEventCallback callback) {
        this.mParser = parser;
        this.mType = type;
        this.mCallback = callback;
    }

    /**
     * The tag argument is unused; the text comes from the parser's current position, and any
     * failure yields null.
     */
    public String processText(String tag) {
        String msg = null;
        try {
            msg = mParser.readText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Rejects a null or empty attribute name with IllegalArgumentException before asking the
     * parser.
     */
    public String getAttValue(String att) {
        if (TextUtils.isEmpty(att))
            throw new IllegalArgumentException("att should not null");
        return mParser.getAttValue(att);
    }

    public ArrayList<String> getAttributes(String tag) {
        try {
            return mParser.getAttributes(tag);
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Events arrive here only if this handler was registered as the parser's callback first, as
     * BaseIqXmlParser.start does.
     */
    public void startParse() throws XmlPullParserException, IOException {
        mParser.startParse();
    }

    @Override
    public void onTagStart(String tag) {
        // A null type makes this switch throw NullPointerException; a type without a case here
        // reaches no callback.
        switch (mType) {
            case SET:
                if (mCallback != null)
                    mCallback.processSetStartTag(tag);
                break;
            case GET:
                if (mCallback != null)
                    mCallback.processGetStartTag(tag);
                break;
            case RESULT:
                if (mCallback != null)
                    mCallback.processResultStartTag(tag);
                break;

            case ERROR:
                if (mCallback != null)
                    mCallback.processErrorStartTag(tag);
                break;
        }
    }

    @Override
    public void onTagEnd(String tag) {
        if (mCallback != null)
            mCallback.processEndTag(tag);
    }

    @Override
    public void onDocumentStart() {
        if (mCallback != null)
            mCallback.processStartDocument();
    }

    @Override
    public void onDocumentEnd() {
        if (mCallback != null)
            mCallback.processEndDocument();
    }

    protected interface IQXmlParseEventCallback {

        void processSetStartTag(String tag);

        void processGetStartTag(String tag);

        void processResultStartTag(String tag);

        void processErrorStartTag(String tag);

        void processEndTag(String tag);

        void processStartDocument();

        void processEndDocument();
    }
}
