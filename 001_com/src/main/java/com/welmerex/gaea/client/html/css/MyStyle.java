package com.welmerex.gaea.client.html.css;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;

import java.util.HashMap;

/**
 * The stylesheet of a page: rules from &lt;link&gt; files and &lt;style&gt; blocks, kept by selector.
 * Selectors understood are "tag", ".class", "tag.class", "#id" and "tag#id", in comma groups;
 * a later rule for the same selector adds to and overrides the earlier one. Property names are
 * lower-cased, values kept as written.
 */
public class MyStyle {

	private HashMap<String, HashMap<String, String>> tagRules_;
	private HashMap<String, HashMap<String, String>> classRules_;
	private HashMap<String, HashMap<String, String>> idRules_;

	/**
	 * Presentational attributes that stand for a style property: attribute name, property.
	 */
	private static final String[][] ATTR_PROPS = {
		{"width", AllStyleTag.WIDTH},
		{"height", AllStyleTag.HEIGHT},
		{"align", AllStyleTag.ALIGN},
		{"valign", AllStyleTag.VERTICAL_ALIGN},
		{"backgroundcolor", AllStyleTag.BACKGROUND_COLOR},
	};

	public MyStyle() {
		tagRules_ = new HashMap<String, HashMap<String, String>>();
		classRules_ = new HashMap<String, HashMap<String, String>>();
		idRules_ = new HashMap<String, HashMap<String, String>>();
	}

	/**
	 * Adds the rules of a stylesheet text. Comments and at-rules are skipped; a block without a
	 * closing brace ends the text.
	 */
	public void loadCss(String cssText, boolean isNewApp) {
		if (cssText == null)
			return;
		String text = removeComments(cssText);
		int pos = 0;
		int len = text.length();
		while (pos < len) {
			int open = text.indexOf('{', pos);
			if (open < 0)
				break;
			int close = text.indexOf('}', open + 1);
			if (close < 0)
				break;
			String selectors = text.substring(pos, open).trim();
			// at-rules ended by a semicolon (such as @charset or @import) come before the selector
			while (selectors.startsWith("@") && selectors.indexOf(';') >= 0)
				selectors = selectors.substring(selectors.indexOf(';') + 1).trim();
			String body = text.substring(open + 1, close);
			pos = close + 1;
			if (selectors.startsWith("@")) {
				// an at-rule block such as @media: its inner rules are skipped with it
				int depth = 1;
				int p = open + 1;
				while (p < len && depth > 0) {
					char c = text.charAt(p);
					if (c == '{')
						depth++;
					else if (c == '}')
						depth--;
					p++;
				}
				pos = p;
				continue;
			}
			HashMap<String, String> props = new HashMap<String, String>();
			parserProperty(body, props, isNewApp);
			if (props.isEmpty())
				continue;
			String[] list = selectors.split(",");
			for (int i = 0; i < list.length; i++) {
				addRule(list[i].trim().toLowerCase(), props);
			}
		}
	}

	private static String removeComments(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int pos = 0;
		while (pos < text.length()) {
			int start = text.indexOf("/*", pos);
			if (start < 0) {
				sb.append(text.substring(pos));
				break;
			}
			sb.append(text.substring(pos, start));
			int end = text.indexOf("*/", start + 2);
			if (end < 0)
				break;
			pos = end + 2;
		}
		return sb.toString();
	}

	private void addRule(String selector, HashMap<String, String> props) {
		if (selector.length() == 0)
			return;
		int hash = selector.indexOf('#');
		if (hash >= 0) {
			merge(idRules_, selector.substring(hash + 1), props);
		} else if (selector.indexOf('.') >= 0) {
			merge(classRules_, selector, props);
		} else {
			merge(tagRules_, selector, props);
		}
	}

	private static void merge(HashMap<String, HashMap<String, String>> rules, String key,
			HashMap<String, String> props) {
		HashMap<String, String> old = rules.get(key);
		if (old == null) {
			old = new HashMap<String, String>();
			rules.put(key, old);
		}
		old.putAll(props);
	}

	/**
	 * The properties of the tag's own rules; an empty map when there are none.
	 */
	public HashMap<String, String> getPropertyFromNormal(String tag) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (tag != null) {
			HashMap<String, String> props = tagRules_.get(tag.toLowerCase());
			if (props != null)
				result.putAll(props);
		}
		return result;
	}

	/**
	 * The presentational attributes of the element (width, height, align, valign,
	 * backgroundcolor) as style properties; an empty map when it has none.
	 */
	public HashMap<String, String> getPropertyFromAttributes(String tag, Element elem) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (elem == null || elem.getAttributes() == null)
			return result;
		AttributeSet set = elem.getAttributes();
		for (int i = 0; i < ATTR_PROPS.length; i++) {
			int id = HtmlConst.attrNameToId(ATTR_PROPS[i][0]);
			if (id < 0)
				continue;
			String value = set.getAttribute_Str(id, "").trim();
			if (value.length() > 0)
				result.put(ATTR_PROPS[i][1], value);
		}
		return result;
	}

	/**
	 * For "tag.class" the ".class" rules and then the "tag.class" rules; for ".class" only the
	 * former. Null when no rule matches.
	 */
	public HashMap<String, String> getPropertyFromClass(String selector) {
		if (selector == null)
			return null;
		String key = selector.trim().toLowerCase();
		int dot = key.indexOf('.');
		if (dot < 0)
			return null;
		HashMap<String, String> result = null;
		HashMap<String, String> props = classRules_.get(key.substring(dot));
		if (props != null) {
			result = new HashMap<String, String>(props);
		}
		if (dot > 0) {
			props = classRules_.get(key);
			if (props != null) {
				if (result == null)
					result = new HashMap<String, String>();
				result.putAll(props);
			}
		}
		return result;
	}

	/**
	 * The ".class" rules of each class in turn, later classes winning. Null when none matches.
	 */
	public HashMap<String, String> getPropertyFromClass(String[] classes) {
		if (classes == null)
			return null;
		HashMap<String, String> result = null;
		for (int i = 0; i < classes.length; i++) {
			String name = classes[i].trim().toLowerCase();
			if (name.length() == 0)
				continue;
			HashMap<String, String> props = classRules_.get("." + name);
			if (props != null) {
				if (result == null)
					result = new HashMap<String, String>();
				result.putAll(props);
			}
		}
		return result;
	}

	/**
	 * The "#id" rules, or null.
	 */
	public HashMap<String, String> getPropertyFromId(String id) {
		if (id == null)
			return null;
		HashMap<String, String> props = idRules_.get(id.trim().toLowerCase());
		return props == null ? null : new HashMap<String, String>(props);
	}

	/**
	 * Reads "name:value;name:value" into out. Names are lower-cased; "!important" is dropped;
	 * an entry without a colon is skipped. isNewApp is kept for the callers' signature; values are
	 * stored unconverted and the CSSTable getters resolve units.
	 */
	public static void parserProperty(String style, HashMap<String, String> out, boolean isNewApp) {
		if (style == null || out == null)
			return;
		String[] decls = style.split(";");
		for (int i = 0; i < decls.length; i++) {
			String decl = decls[i];
			int colon = decl.indexOf(':');
			if (colon <= 0)
				continue;
			String name = decl.substring(0, colon).trim().toLowerCase();
			String value = decl.substring(colon + 1).trim();
			int imp = value.toLowerCase().indexOf("!important");
			if (imp >= 0)
				value = value.substring(0, imp).trim();
			if (name.length() > 0)
				out.put(name, value);
		}
	}
}
