package com.welmerex.gaea.client.html.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;

import org.junit.Test;

/** The rules of the page parser that the page engine rests on. */
public class HtmlParserTest {

    private static Element parse(String xhtml) {
        HtmlDocument doc = new HtmlDocument(null);
        doc.loadXHtml(xhtml);
        return doc.getRootElement();
    }

    private static String value(Element e) {
        return e.getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, null);
    }

    @Test
    public void offsetsSliceEachElementBackOutOfTheText() {
        String div = "<div id=\"d\" class='c'>Hi <font>there</font><img src=\"a.png\"/></div>";
        String xhtml = "<?xml version=\"1.0\"?>\n<!-- page -->\n<HTML><body>" + div
                + "<br><p>end</p></body></HTML>";
        Element root = parse(xhtml);
        assertEquals("html", root.getName());
        assertEquals(xhtml.substring(xhtml.indexOf("<HTML>")), root.toXml());

        Element body = root.getElement(0);
        Element d = body.getElement(0);
        assertEquals(div, d.toXml());
        assertEquals("d", d.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, ""));
        assertEquals("c", d.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, ""));
        assertEquals("<font>there</font>", d.getElement(1).toXml());
        assertEquals("<img src=\"a.png\"/>", d.getElement(2).toXml());
        // br closes itself: the p after it is its sibling
        assertEquals(HtmlConst.TAG_BR, body.getElement(1).getTagId());
        assertEquals(0, body.getElement(1).getElementCount());
        assertEquals("<p>end</p>", body.getElement(2).toXml());
    }

    @Test
    public void unclosedAndStrayTagsAreTakenLeniently() {
        String xhtml = "<html><body><div><font>a</div></span><input type=checkbox checked>"
                + "<input type=autocompletetext><option>o</option></input><div>last";
        Element body = parse(xhtml).getElement(0);
        Element div = body.getElement(0);
        Element font = div.getElement(0);
        // the div's end tag closes the font left open in it, where that end tag starts
        assertEquals("<font>a", font.toXml());
        assertEquals("<div><font>a</div>", div.toXml());
        // the stray </span> is dropped; an unquoted value and a bare attribute are read
        Element input = body.getElement(1);
        assertEquals("checkbox", input.getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, ""));
        assertEquals(Boolean.TRUE, input.getAttributes().getAttribute(HtmlConst.ATTR_CHECKED));
        assertEquals(0, input.getElementCount());
        // an input closes itself, unless its end tag comes before the next input
        assertEquals("<option>o</option>", body.getElement(2).getElement(0).toXml());
        // what is still open at the end closes there
        assertEquals("<div>last", body.getElement(3).toXml());
        assertEquals(4, body.getElementCount());

        assertNull(parse(""));
        assertNull(parse("only text, no element"));
    }

    @Test
    public void textNodesAndEntities() {
        String xhtml = "<html>\n  <body>\n    <div title=\"&quot;q&quot;\">a &lt;b&gt; &amp; &#65;&#x42; "
                + "&unknown;</div>\n    <div><![CDATA[<raw> &amp;]]></div>\n"
                + "    <script>if (a < b && c) {}</script>\n  </body>\n</html>";
        Element body = parse(xhtml).getElement(0);
        // blank text between tags makes no node
        assertEquals(3, body.getElementCount());

        Element div = body.getElement(0);
        assertEquals("\"q\"", div.getAttributes().getAttribute_Str(
                HtmlConst.attrNameToId("title"), ""));
        Element text = div.getElement(0);
        assertEquals(HtmlConst.TAG_TEXT, text.getTagId());
        assertNull(text.getName());
        assertEquals("a <b> & AB &unknown;", value(text));
        // CDATA and script text are kept as written
        assertEquals("<raw> &amp;", value(body.getElement(1).getElement(0)));
        assertEquals("if (a < b && c) {}", value(body.getElement(2).getElement(0)));
    }

    @Test
    public void aFontOrLinkTakesItsTextAsItsValue() {
        Element body = parse("<html><body><font>one <b>x</b>two</font><a href='h'>link</a>"
                + "<font value='own'>text</font><div>d</div></body></html>").getElement(0);
        assertEquals("one two", value(body.getElement(0)));
        assertEquals("link", value(body.getElement(1)));
        assertEquals("own", value(body.getElement(2)));
        assertNull(value(body.getElement(3)));
    }
}
