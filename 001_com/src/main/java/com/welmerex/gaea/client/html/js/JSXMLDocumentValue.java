package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;

/**
 * Script "XMLDocument": a parsed XML document. It is its root element (every XMLElement member
 * applies to the root) and also hands the root out as documentElement.
 */
public class JSXMLDocumentValue extends JSXMLElementValue {

    private static final long serialVersionUID = -8103752287061920577L;

    private DomElement root_;

    public JSXMLDocumentValue() {
    }

    /**
     * new XMLDocument(xmlText): a text that does not parse gives a document without a root.
     */
    public JSXMLDocumentValue(JSWindowValue win, Object[] args) {
        this(win, parse(args));
    }

    public JSXMLDocumentValue(JSWindowValue win, DomElement root) {
        super(root);
        glob_ = win;
        root_ = root;
        if (win != null) {
            window_ = win.getPageWindow();
        }
    }

    private static DomElement parse(Object[] args) {
        if (args != null && args.length > 0 && args[0] instanceof DomElement) {
            return (DomElement) args[0];
        }
        String text = JSUtil.getParamString(args, 0);
        if (text == null || text.length() == 0) {
            return null;
        }
        return DomParser.parseXmlDocumentText(text);
    }

    /** The root element, or null when the document is empty. */
    public JSXMLElementValue jsGet_documentElement() {
        return root_ == null ? null : new JSXMLElementValue(root_);
    }

    public JSXMLElementValue jsGet_rootElement() {
        return jsGet_documentElement();
    }

    public String jsGet_objName() {
        return "xmldocument";
    }

    @Override
    public String getClassName() {
        return "XMLDocument";
    }
}
