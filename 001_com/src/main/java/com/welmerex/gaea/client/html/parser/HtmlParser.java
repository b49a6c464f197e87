package com.welmerex.gaea.client.html.parser;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;

import java.util.ArrayList;

/**
 * Reads page markup (XHTML-like, written leniently) into an Element tree.
 *
 * Each element gets its lower-cased name, its tag id from HtmlConst (-1 when unknown), its
 * attributes by attribute id (unknown names dropped), and the offsets of its text in the string
 * given to parse: from its '<' to just past its end tag or "/>", so that Element.toXml can cut it
 * back out. Text and CDATA become children of tag 45 without a name, the text in attribute 201;
 * blank text between tags, comments, "<?...?>" and "<!...>" are dropped and entities decoded.
 * A font or a without a value attribute (201) also takes the text of its text children there.
 * The tags br, hr, img, input, meta, link and base close themselves, unless their own end tag
 * comes before their next start tag (an autocompletetext input holds its options); an end tag
 * closes everything opened after its own start tag; one with no matching start tag is ignored;
 * what is still open at the end closes there. The first top-level element is the root.
 */
public class HtmlParser {

	private static final String[] VOID_TAGS = { "br", "hr", "img", "input", "meta", "link", "base" };

	private String text_;
	private int len_;
	private HtmlDocument doc_;
	private Element root_;
	private ArrayList<Element> open_;

	public HtmlParser() {
	}

	/**
	 * The root element, or null for empty text or text without any element.
	 */
	public Element parse(String text, HtmlDocument doc) {
		if (text == null || text.length() == 0)
			return null;
		text_ = text;
		len_ = text.length();
		doc_ = doc;
		root_ = null;
		open_ = new ArrayList<Element>();
		int pos = 0;
		while (pos < len_) {
			char c = text_.charAt(pos);
			if (c == '<') {
				pos = readMarkup(pos);
			} else {
				int next = text_.indexOf('<', pos);
				if (next < 0)
					next = len_;
				addText(pos, next, decodeEntities(text_.substring(pos, next)), false);
				pos = next;
			}
		}
		while (!open_.isEmpty()) {
			Element e = open_.remove(open_.size() - 1);
			e.endOffset = len_;
		}
		Element root = root_;
		if (root != null)
			takeTextValues(root);
		text_ = null;
		doc_ = null;
		root_ = null;
		open_ = null;
		return root;
	}

	/**
	 * Handles the markup at pos (which holds '<') and returns the position after it.
	 */
	private int readMarkup(int pos) {
		if (text_.startsWith("<!--", pos)) {
			int end = text_.indexOf("-->", pos + 4);
			return end < 0 ? len_ : end + 3;
		}
		if (text_.startsWith("<![CDATA[", pos)) {
			int end = text_.indexOf("]]>", pos + 9);
			int stop = end < 0 ? len_ : end;
			int after = end < 0 ? len_ : end + 3;
			addText(pos, after, text_.substring(pos + 9, stop), true);
			return after;
		}
		if (text_.startsWith("<!", pos) || text_.startsWith("<?", pos)) {
			int end = text_.indexOf('>', pos + 2);
			return end < 0 ? len_ : end + 1;
		}
		if (text_.startsWith("</", pos)) {
			return readEndTag(pos);
		}
		if (pos + 1 < len_ && isNameStart(text_.charAt(pos + 1))) {
			return readStartTag(pos);
		}
		// a '<' that starts no markup is text
		int next = text_.indexOf('<', pos + 1);
		if (next < 0)
			next = len_;
		addText(pos, next, decodeEntities(text_.substring(pos, next)), false);
		return next;
	}

	private int readEndTag(int pos) {
		int p = pos + 2;
		int nameStart = p;
		while (p < len_ && isNameChar(text_.charAt(p)))
			p++;
		String name = text_.substring(nameStart, p).toLowerCase();
		int gt = text_.indexOf('>', p);
		int after = gt < 0 ? len_ : gt + 1;
		for (int i = open_.size() - 1; i >= 0; i--) {
			Element e = open_.get(i);
			if (name.equals(e.name)) {
				// elements left open inside end where this end tag starts
				for (int j = open_.size() - 1; j > i; j--) {
					Element inner = open_.remove(j);
					inner.endOffset = pos;
				}
				open_.remove(i);
				e.endOffset = after;
				break;
			}
		}
		return after;
	}

	private int readStartTag(int pos) {
		int p = pos + 1;
		int nameStart = p;
		while (p < len_ && isNameChar(text_.charAt(p)))
			p++;
		String name = text_.substring(nameStart, p).toLowerCase();
		Element parent = open_.isEmpty() ? null : open_.get(open_.size() - 1);
		Element elem = new Element(doc_, parent, pos, pos);
		elem.name = name;
		elem.tagId = HtmlConst.tagNameToId(name);
		boolean selfClosed = false;
		// attributes
		while (p < len_) {
			char c = text_.charAt(p);
			if (c == '>') {
				p++;
				break;
			}
			if (c == '/' && p + 1 < len_ && text_.charAt(p + 1) == '>') {
				selfClosed = true;
				p += 2;
				break;
			}
			if (Character.isWhitespace(c) || c == '/') {
				p++;
				continue;
			}
			int attrStart = p;
			while (p < len_) {
				char a = text_.charAt(p);
				if (Character.isWhitespace(a) || a == '=' || a == '>' || (a == '/' && p + 1 < len_ && text_.charAt(p + 1) == '>'))
					break;
				p++;
			}
			String attrName = text_.substring(attrStart, p).toLowerCase();
			while (p < len_ && Character.isWhitespace(text_.charAt(p)))
				p++;
			String value = "true";
			if (p < len_ && text_.charAt(p) == '=') {
				p++;
				while (p < len_ && Character.isWhitespace(text_.charAt(p)))
					p++;
				if (p < len_ && (text_.charAt(p) == '"' || text_.charAt(p) == '\'')) {
					char quote = text_.charAt(p);
					int end = text_.indexOf(quote, p + 1);
					if (end < 0)
						end = len_;
					value = text_.substring(p + 1, end);
					p = end < len_ ? end + 1 : len_;
				} else {
					int vStart = p;
					while (p < len_ && !Character.isWhitespace(text_.charAt(p)) && text_.charAt(p) != '>')
						p++;
					value = text_.substring(vStart, p);
				}
				value = decodeEntities(value);
			}
			if (attrName.length() > 0) {
				int id = HtmlConst.attrNameToId(attrName);
				if (id >= 0)
					elem.attributes_.setAttribute(id, AttributeSet.parseAttribute(id, value));
			}
		}
		if (parent != null) {
			parent.childElements.add(elem);
		} else if (root_ == null) {
			root_ = elem;
		} else {
			// only the first top-level element is kept
			elem = null;
		}
		if (selfClosed || isVoid(name) && !endTagFollows(name, p)) {
			if (elem != null)
				elem.endOffset = p;
			return p;
		}
		if (elem == null) {
			// skip a further top-level element with everything in it
			int close = text_.indexOf("</" + name, p);
			if (close < 0)
				return len_;
			int gt = text_.indexOf('>', close);
			return gt < 0 ? len_ : gt + 1;
		}
		if (name.equals("script") || name.equals("style")) {
			return readRawContent(elem, p);
		}
		open_.add(elem);
		return p;
	}

	/**
	 * The text of script and style up to their end tag, kept as it is (CDATA markers removed).
	 */
	private int readRawContent(Element elem, int p) {
		int close = indexOfIgnoreCase("</" + elem.name, p);
		int stop = close < 0 ? len_ : close;
		String raw = text_.substring(p, stop);
		int cdata = raw.indexOf("<![CDATA[");
		String content;
		if (cdata >= 0) {
			int end = raw.indexOf("]]>", cdata + 9);
			content = end < 0 ? raw.substring(cdata + 9) : raw.substring(cdata + 9, end);
		} else {
			content = raw;
		}
		if (content.trim().length() > 0) {
			Element t = new Element(doc_, elem, p, stop);
			t.tagId = HtmlConst.TAG_TEXT;
			t.attributes_.setAttribute(HtmlConst.ATTR_VALUE, content);
			elem.childElements.add(t);
		}
		if (close < 0) {
			elem.endOffset = len_;
			return len_;
		}
		int gt = text_.indexOf('>', close);
		int after = gt < 0 ? len_ : gt + 1;
		elem.endOffset = after;
		return after;
	}

	/**
	 * A font or a (a label) shows its own attribute 201: one without it takes the text of its
	 * text children there.
	 */
	private static void takeTextValues(Element e) {
		int n = e.getElementCount();
		if ((e.tagId == HtmlConst.TAG_FONT || e.tagId == HtmlConst.TAG_A) && n > 0
				&& e.attributes_.getAttribute(HtmlConst.ATTR_VALUE) == null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++) {
				Element c = e.getElement(i);
				if (c.tagId == HtmlConst.TAG_TEXT)
					sb.append(c.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
			}
			if (sb.length() > 0)
				e.attributes_.setAttribute(HtmlConst.ATTR_VALUE, sb.toString());
		}
		for (int i = 0; i < n; i++)
			takeTextValues(e.getElement(i));
	}

	private void addText(int start, int end, String text, boolean verbatim) {
		if (open_.isEmpty())
			return;
		String value = verbatim ? text : trimLineBreaks(text);
		if (!verbatim && value.trim().length() == 0)
			return;
		Element parent = open_.get(open_.size() - 1);
		Element t = new Element(doc_, parent, start, end);
		t.tagId = HtmlConst.TAG_TEXT;
		t.attributes_.setAttribute(HtmlConst.ATTR_VALUE, value);
		parent.childElements.add(t);
	}

	/**
	 * Drops leading and trailing white space that holds a line break (source indentation); plain
	 * spaces between words and tags stay.
	 */
	private static String trimLineBreaks(String s) {
		int start = 0;
		int end = s.length();
		int p = 0;
		while (p < end && Character.isWhitespace(s.charAt(p)))
			p++;
		if (s.substring(0, p).indexOf('\n') >= 0 || s.substring(0, p).indexOf('\r') >= 0)
			start = p;
		p = end;
		while (p > start && Character.isWhitespace(s.charAt(p - 1)))
			p--;
		if (s.substring(p, end).indexOf('\n') >= 0 || s.substring(p, end).indexOf('\r') >= 0)
			end = p;
		return s.substring(start, end);
	}

	private int indexOfIgnoreCase(String what, int from) {
		String lower = what.toLowerCase();
		int n = lower.length();
		for (int i = from; i + n <= len_; i++) {
			if (text_.regionMatches(true, i, lower, 0, n))
				return i;
		}
		return -1;
	}

	/**
	 * Whether the end tag of name comes before its next start tag, from p on.
	 */
	private boolean endTagFollows(String name, int p) {
		for (int i = text_.indexOf('<', p); i >= 0; i = text_.indexOf('<', i + 1)) {
			if (text_.regionMatches(true, i, "</" + name, 0, name.length() + 2))
				return true;
			if (text_.regionMatches(true, i, "<" + name, 0, name.length() + 1))
				return false;
		}
		return false;
	}

	private static boolean isVoid(String name) {
		for (int i = 0; i < VOID_TAGS.length; i++) {
			if (VOID_TAGS[i].equals(name))
				return true;
		}
		return false;
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == ':' || c == '.';
	}

	/**
	 * &amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos; &amp;nbsp; and numeric references; anything else
	 * stays as written.
	 */
	private static String decodeEntities(String s) {
		if (s.indexOf('&') < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (c == '&') {
				int semi = s.indexOf(';', i + 1);
				if (semi > i + 1 && semi - i <= 10) {
					String ent = s.substring(i + 1, semi);
					String rep = null;
					if (ent.equals("lt"))
						rep = "<";
					else if (ent.equals("gt"))
						rep = ">";
					else if (ent.equals("amp"))
						rep = "&";
					else if (ent.equals("quot"))
						rep = "\"";
					else if (ent.equals("apos"))
						rep = "'";
					else if (ent.equals("nbsp"))
						rep = "\u00a0";
					else if (ent.startsWith("#")) {
						try {
							int code;
							if (ent.startsWith("#x") || ent.startsWith("#X"))
								code = Integer.parseInt(ent.substring(2), 16);
							else
								code = Integer.parseInt(ent.substring(1));
							rep = new String(Character.toChars(code));
						} catch (IllegalArgumentException e) {
							rep = null;
						}
					}
					if (rep != null) {
						sb.append(rep);
						i = semi + 1;
						continue;
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Trims white space at both ends, including the no-break space and the ideographic space.
	 * Null gives "".
	 */
	public static String trimStringBlank(String s) {
		if (s == null)
			return "";
		int start = 0;
		int end = s.length();
		while (start < end && isBlank(s.charAt(start)))
			start++;
		while (end > start && isBlank(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	private static boolean isBlank(char c) {
		return Character.isWhitespace(c) || c == '\u00a0' || c == '\u3000';
	}
}
