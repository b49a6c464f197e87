/*
 * Holds one XML attribute as a name and value pair for script, under the script class
 * XMLAttribute.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * One attribute of an XML element: name and value.
 */
public class JSXMLAttributeValue extends ScriptableObject {

	private static final long serialVersionUID = -2364050715632017796L;
	private String name_;
	private String value_;

	public JSXMLAttributeValue() {
	}

	/**
	 * From script, the first two arguments become the name and the value, each taken as
	 * JSUtil.getParamString gives it.
	 */
	public JSXMLAttributeValue(JSWindowValue w_, Object[] args) {
		glob_ = w_;
		name_ = JSUtil.getParamString(args, 0);
		value_ = JSUtil.getParamString(args, 1);
	}

	/**
	 * Lets Java code build an attribute directly, without a window or script arguments.
	 */
	public JSXMLAttributeValue(String name, String value) {
		name_ = name;
		value_ = value;
	}

	public String jsGet_name() {
		return name_;
	}

	public void jsSet_name(String name) {
		name_ = name;
	}

	public String jsGet_value() {
		return value_;
	}

	public void jsSet_value(String value) {
		value_ = value;
	}

	@Override
	public String getClassName() {
		return "XMLAttribute";
	}

	public String jsGet_objName() {
		return "xmlattribute";
	}
}
