package com.welmerex.gaea.client.util.xml;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * An XML element looked up by the names of its children. Built by loading a stream (the root
 * element), or handed out by selectSingleNode and selectChildNodes. The tree itself is a
 * DomElement made by DomParser.
 */
public class XmlNode
{
    private DomElement element_;

    public XmlNode()
    {
        element_ = null;
    }

    XmlNode(DomElement element)
    {
        element_ = element;
    }

    /**
     * Parses the stream (closing it) and makes its root element this node. False when it is
     * missing or not well-formed XML.
     */
    public boolean loadInputStream(InputStream is)
    {
        element_ = DomParser.parseXmlStream(is);
        return element_ != null;
    }

    /**
     * The first child element with this name, or null.
     */
    public XmlNode selectSingleNode(String name)
    {
        if (element_ == null)
        {
            return null;
        }
        DomElement child = element_.selectChildNode(name);
        return child == null ? null : new XmlNode(child);
    }

    /**
     * The child elements with this name; an empty list when there are none.
     */
    public XmlNodeList selectChildNodes(String name)
    {
        XmlNodeList list = new XmlNodeList();
        if (element_ != null)
        {
            ArrayList<DomElement> children = element_.selectChildNodes(name);
            for (int i = 0; i < children.size(); i++)
            {
                list.add(new XmlNode(children.get(i)));
            }
        }
        return list;
    }

    public String getText()
    {
        return element_ == null ? "" : element_.getText();
    }

    /**
     * The attribute value, or "" when it is absent.
     */
    public String getAttribute(String name)
    {
        return element_ == null ? "" : element_.getAttribute(name);
    }
}
