package com.welmerex.gaea.client.util.xml;

import java.util.ArrayList;

/**
 * The XmlNodes XmlNode.selectChildNodes found, in document order.
 */
public class XmlNodeList
{
    private ArrayList<XmlNode> nodes_ = new ArrayList<XmlNode>();

    void add(XmlNode node)
    {
        nodes_.add(node);
    }

    public int count()
    {
        return nodes_.size();
    }

    /**
     * The node at index, or null when index is out of range.
     */
    public XmlNode get(int index)
    {
        if (index < 0 || index >= nodes_.size())
        {
            return null;
        }
        return nodes_.get(index);
    }
}
