package com.welmerex.gaea.client.os.xml;

import com.welmerex.gaea.client.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One element of a parsed XML tree. An element holding only text keeps it in text_. In mixed
 * content each piece of text becomes a child whose name_ is "" (a text node) and whose text_
 * holds the piece.
 */
public class DomElement
{
    public String name_ = "";

    public String text_ = "";

    public HashMap<String, String> attributes_ = new HashMap<String, String>();

    public ArrayList<DomElement> childElements_ = new ArrayList<DomElement>();

    public DomElement pParent_ = null;

    public DomElement()
    {
    }

    public DomElement(String name)
    {
        name_ = (name == null) ? "" : name;
    }

    public String getName()
    {
        return name_ == null ? "" : name_;
    }

    /**
     * The element's own text, without the text of its child elements: text_ for an element
     * holding only text, the joined text nodes otherwise.
     */
    public String getText()
    {
        StringBuffer sb = null;
        for (int i = 0; i < childElements_.size(); i++)
        {
            DomElement child = childElements_.get(i);
            if (child.name_ == null || child.name_.length() == 0)
            {
                if (sb == null)
                {
                    sb = new StringBuffer();
                }
                if (child.text_ != null)
                {
                    sb.append(child.text_);
                }
            }
        }
        if (sb != null)
        {
            return sb.toString();
        }
        return text_ == null ? "" : text_;
    }

    public void setText(String text)
    {
        text_ = (text == null) ? "" : text;
    }

    /**
     * The attribute value, or "" when the attribute is absent.
     */
    public String getAttribute(String name)
    {
        String value = attributes_.get(name);
        return value == null ? "" : value;
    }

    public void setAttribute(String name, String value)
    {
        if (name == null)
        {
            return;
        }
        attributes_.put(name, value == null ? "" : value);
    }

    public void removeAttribute(String name)
    {
        attributes_.remove(name);
    }

    public void addChild(DomElement child)
    {
        if (child != null)
        {
            child.pParent_ = this;
            childElements_.add(child);
        }
    }

    public void removeChild(DomElement child)
    {
        if (child != null && childElements_.remove(child))
        {
            child.pParent_ = null;
        }
    }

    /**
     * The first direct child element with this name, or null.
     */
    public DomElement selectChildNode(String name)
    {
        if (name == null)
        {
            return null;
        }
        for (int i = 0; i < childElements_.size(); i++)
        {
            DomElement child = childElements_.get(i);
            if (name.equals(child.name_))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * Every direct child element with this name, in document order (empty when none).
     */
    public ArrayList<DomElement> selectChildNodes(String name)
    {
        ArrayList<DomElement> list = new ArrayList<DomElement>();
        if (name == null)
        {
            return list;
        }
        for (int i = 0; i < childElements_.size(); i++)
        {
            DomElement child = childElements_.get(i);
            if (name.equals(child.name_))
            {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Every element below this one (at any depth) with this name, in document order.
     */
    public ArrayList<DomElement> selectNodesByName(String name)
    {
        ArrayList<DomElement> list = new ArrayList<DomElement>();
        if (name != null)
        {
            collectByName(this, name, list);
        }
        return list;
    }

    private static void collectByName(DomElement dom, String name, ArrayList<DomElement> list)
    {
        for (int i = 0; i < dom.childElements_.size(); i++)
        {
            DomElement child = dom.childElements_.get(i);
            if (name.equals(child.name_))
            {
                list.add(child);
            }
            collectByName(child, name, list);
        }
    }

    /**
     * This element and everything below it as XML text.
     */
    public String toXml()
    {
        StringBuffer sb = new StringBuffer();
        appendXml(sb);
        return sb.toString();
    }

    private void appendXml(StringBuffer sb)
    {
        if (name_ == null || name_.length() == 0)
        {
            sb.append(escape(text_, false));
            return;
        }
        sb.append('<').append(name_);
        Iterator<Map.Entry<String, String>> it = attributes_.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, String> e = it.next();
            sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue(), true)).append('"');
        }
        if (childElements_.size() == 0 && (text_ == null || text_.length() == 0))
        {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (childElements_.size() == 0)
        {
            sb.append(escape(text_, false));
        }
        else
        {
            for (int i = 0; i < childElements_.size(); i++)
            {
                childElements_.get(i).appendXml(sb);
            }
        }
        sb.append("</").append(name_).append('>');
    }

    private static String escape(String s, boolean isAttribute)
    {
        if (s == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(isAttribute ? "&quot;" : "\"");
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Writes toXml(), with an XML declaration, to the file at path (UTF-8).
     */
    public boolean toXmlFile(String path)
    {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + toXml();
        try
        {
            return FileUtils.writeFile(path, xml.getBytes("UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return false;
        }
    }

    /**
     * Drops the whole subtree so it can be collected.
     */
    public void release()
    {
        for (int i = 0; i < childElements_.size(); i++)
        {
            DomElement child = childElements_.get(i);
            child.release();
            child.pParent_ = null;
        }
        childElements_.clear();
        attributes_.clear();
    }
}
