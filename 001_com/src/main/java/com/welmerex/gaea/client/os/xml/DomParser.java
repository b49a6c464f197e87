package com.welmerex.gaea.client.os.xml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.welmerex.gaea.client.util.FileUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

/**
 * Builds a DomElement tree from XML text or a file. Every parse returns the root element, or
 * null when the input is missing or not well-formed.
 */
public class DomParser
{
    private static final String TAG = "DomParser";

    /**
     * Parses a file. path may name an asset ("assets:/data/sys/setting.xml") or a file on disk;
     * FileUtils resolves it. The encoding comes from the XML declaration (UTF-8 by default).
     */
    public static DomElement parseXmlFile(String path, Context context)
    {
        if (path == null || path.length() == 0)
        {
            return null;
        }
        InputStream is = FileUtils.getFileInputStream(path, context);
        if (is == null)
        {
            return null;
        }
        return parseXmlStream(is);
    }

    /**
     * Parses a stream and closes it. The encoding comes from the XML declaration (UTF-8 by
     * default).
     */
    public static DomElement parseXmlStream(InputStream is)
    {
        if (is == null)
        {
            return null;
        }
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            return parse(parser);
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseXmlStream(): " + e.getMessage());
            return null;
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public static DomElement parseXmlText(String xml)
    {
        if (xml == null || xml.length() == 0)
        {
            return null;
        }
        return parseReader(new StringReader(xml));
    }

    /**
     * Parses a whole document as received (for example an AJAX response): anything before the
     * first '<', such as a byte order mark, is skipped.
     */
    public static DomElement parseXmlDocumentText(String xml)
    {
        if (xml == null)
        {
            return null;
        }
        int start = xml.indexOf('<');
        if (start < 0)
        {
            return null;
        }
        return parseReader(new StringReader(xml.substring(start)));
    }

    private static DomElement parseReader(Reader reader)
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            return parse(parser);
        }
        catch (Exception e)
        {
            Log.e(TAG, "parseXmlText(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the events into a tree. The text of an element without child elements goes to its
     * text_ (trimmed). In mixed content each non-blank piece of text becomes a text node.
     */
    private static DomElement parse(XmlPullParser parser) throws Exception
    {
        DomElement root = null;
        DomElement current = null;
        StringBuffer text = new StringBuffer();
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            switch (type)
            {
            case XmlPullParser.START_TAG:
            {
                DomElement element = new DomElement(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    element.attributes_.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                if (current != null)
                {
                    flushTextNode(current, text);
                    current.addChild(element);
                }
                else if (root == null)
                {
                    root = element;
                }
                text.setLength(0);
                current = element;
                break;
            }
            case XmlPullParser.TEXT:
                if (current != null)
                {
                    text.append(parser.getText());
                }
                break;
            case XmlPullParser.END_TAG:
                if (current != null)
                {
                    if (current.childElements_.size() == 0)
                    {
                        current.text_ = text.toString().trim();
                    }
                    else
                    {
                        flushTextNode(current, text);
                    }
                    text.setLength(0);
                    current = current.pParent_;
                }
                break;
            default:
                break;
            }
            type = parser.next();
        }
        return root;
    }

    private static void flushTextNode(DomElement parent, StringBuffer text)
    {
        String s = text.toString().trim();
        if (s.length() > 0)
        {
            DomElement node = new DomElement("");
            node.text_ = s;
            parent.addChild(node);
        }
        text.setLength(0);
    }
}
