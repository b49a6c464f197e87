package com.welmerex.apktool.util;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An XML document loaded from text, asked for the text of its elements by name.
 */
public class XmlNode
{
	private Document document_;

	/**
	 * Parses the text; false (and nothing loaded) when it is null or not well-formed XML.
	 */
	public boolean loadXml(String xmlText)
	{
		document_ = null;
		if (xmlText == null)
		{
			return false;
		}
		try
		{
			document_ = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xmlText)));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * The trimmed text of the first element with that name; null when there is none.
	 */
	public String selectSingleNodeText(String tagName)
	{
		if (document_ == null)
		{
			return null;
		}
		NodeList nodes = document_.getElementsByTagName(tagName);
		if (nodes.getLength() == 0)
		{
			return null;
		}
		return nodes.item(0).getTextContent().trim();
	}
}
