/*
 * Loads small XHTML pages through the client's own engine and checks styles, layout and
 * script-to-Java values. Before each test, the client is rebuilt in a new process: Global init,
 * preload install, resource manager, app data, then a GaeaMain created on a 320x470 canvas. load
 * parses the markup into an HtmlDocument and lays it out with HtmlPage.loadXhtml at that same
 * size. Tests then read an element's CSSTable or laid-out fields, or evaluate expressions in the
 * page's Rhino context and inspect the Java objects they return. Timers advance only through
 * ClientStarter.run.
 */
package com.welmerex.gaea.client.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.welmerex.gaea.client.ClientStarter;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.js.JSAjaxValue;
import com.welmerex.gaea.client.html.js.JSArrayList;
import com.welmerex.gaea.client.html.js.JSOptionValue;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

/**
 * The rules pages rest on, on pages loaded as the client loads them (HtmlDocument, then
 * HtmlPage.loadXhtml): the order of the style sources, where layouts put their children, and
 * how values cross between scripts and Java.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEngineRulesTest {

    /**
     * W and H size both the canvas and the layout in load, so a page is laid out at the screen's
     * size.
     */
    private static final int W = 320;
    private static final int H = 470;

    private Context ctx_;

    /** The parts of the start (WelcomActivity's worker) that pages need. */
    @Before
    public void startClient() {
        ClientStarter.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx_ = RuntimeEnvironment.getApplication();
        GaeaMain.setContext(ctx_);
        Global.getGlobal().init(ctx_, 0, false);
        // The preload install must succeed before the resource manager and app data are set up.
        assertTrue(GaeaMain.installPreload(ctx_));
        ResMng.createInstance();
        GaeaMain.initAppData(ctx_);
        GaeaMain.create(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)), ctx_);
    }

    private HtmlPage load(String xhtml) {
        // loadXHtml returns false when the markup can't be taken, and the assert stops the test
        // there.
        HtmlPage page = new HtmlPage("rules", "", "");
        HtmlDocument doc = new HtmlDocument(page);
        assertTrue(doc.loadXHtml(xhtml));
        assertTrue(page.loadXhtml(doc, false, ctx_, W, H));
        return page;
    }

    @Test
    public void styleSourcesOverrideEachOtherInOrder() {
        // tag < attribute < .class < tag.class < #id < inline style; several classes: later wins
        HtmlPage page = load("<html><head><style>"
                + "font { width:1px; height:1px; margin-left:1px; margin-top:1px; padding-left:1px; }"
                + ".c { height:2px; margin-left:2px; margin-top:2px; padding-left:2px; }"
                + "font.c { margin-left:3px; margin-top:3px; padding-left:3px; }"
                + "#x { margin-top:4px; padding-left:4px; }"
                + ".a { width:6px; height:6px; } .b { height:7px; }"
                + "</style></head><body>"
                + "<font id=\"x\" class=\"c\" style=\"padding-left:5px\">t</font>"
                + "<font id=\"y\" class=\"a b\" width=\"9px\">t</font>"
                + "</body></html>");
        // Each property comes from the strongest source that sets it. Width is set only by the tag
        // rule (1px). Height comes from .c over the tag (2px), margin-left from font.c (3px),
        // margin-top from #x (4px) and padding-left from the inline style (5px). getPaddingLeft
        // parses the last of these to 5.
        CSSTable x = page.getElementById("x").cssTable_;
        assertEquals("1px", x.get("width"));
        assertEquals("2px", x.get("height"));
        assertEquals("3px", x.get("margin-left"));
        assertEquals("4px", x.get("margin-top"));
        assertEquals("5px", x.get("padding-left"));
        assertEquals(5, x.getPaddingLeft(-1));

        // For y, .a gives the width 6px, which beats the width="9px" attribute because an
        // attribute ranks below a class. .b comes later than .a, so its 7px height wins over 6px.
        // margin-left falls back to the tag's 1px.
        CSSTable y = page.getElementById("y").cssTable_;
        assertEquals("6px", y.get("width"));
        assertEquals("7px", y.get("height"));
        assertEquals("1px", y.get("margin-left"));
    }

    @Test
    public void layoutsPlaceTheirChildren() {
        String box = "style=\"width:120px;height:20px\"";
        HtmlPage page = load("<html><body>"
                + "<div id=\"flow\" style=\"width:300px;padding:10px\">"
                + "<font id=\"f1\" " + box + ">a</font><font id=\"f2\" " + box + ">b</font>"
                + "<font id=\"f3\" " + box + ">c</font>"
                + "<div id=\"d\" style=\"width:50px;height:15px\"></div></div>"
                + "<v id=\"v\" style=\"width:300px\">"
                + "<font id=\"v1\" " + box + ">a</font><font id=\"v2\" " + box + ">b</font></v>"
                + "<h id=\"h\" style=\"width:300px\">"
                + "<font id=\"h1\" style=\"width:100px;height:20px\">a</font>"
                + "<font id=\"h2\" style=\"height:20px\">b</font>"
                + "<font id=\"h3\" style=\"height:10px\">c</font></h>"
                + "</body></html>");
        // flow: 280 inside the padding; two boxes fit a row, the third wraps, a block takes a row
        assertPlace(page, "f1", 10, 10, 120, 20);
        // The 300px flow with 10px padding leaves 280 inside. f1 sits at x 10 and f2 at
        // 10+120=130. f3 would end at 250+120=370, past 290, so it wraps to y 10+20=30. The div d
        // takes its own row at y 50, giving a height of 10+20+20+15+10=75.
        assertPlace(page, "f2", 130, 10, 120, 20);
        assertPlace(page, "f3", 10, 30, 120, 20);
        assertPlace(page, "d", 10, 50, 50, 15);
        assertPlace(page, "flow", -1, -1, 300, 10 + 20 + 20 + 15 + 10);
        // v: a row for each child
        assertPlace(page, "v1", 0, 0, 120, 20);
        // Each v child starts where the previous one ended, so v2 is at y 20 and v is 40 high.
        assertPlace(page, "v2", 0, 20, 120, 20);
        assertPlace(page, "v", -1, -1, 300, 40);
        // h: one row; the children without a width share what the others leave
        assertPlace(page, "h1", 0, 0, 100, 20);
        // h1 takes 100 of the 300px width, and the 200 left is split between h2 and h3 at 100
        // each. The row is as high as its tallest child (20), while h3 keeps its own 10.
        assertPlace(page, "h2", 100, 0, 100, 20);
        assertPlace(page, "h3", 200, 0, 100, 10);
        assertPlace(page, "h", -1, -1, 300, 20);
    }

    @Test
    public void aPageWithOnlyAFooterGetsItsBodyBeforeTheFooter() {
        HtmlPage page = load("<html><footer><font>f</font></footer></html>");
        // The markup has no body, yet the root's last two children are a body followed by the
        // footer.
        Element root = page.getDocument().getRootElement();
        int n = root.getElementCount();
        assertEquals(Arrays.asList(HtmlConst.TAG_BODY, HtmlConst.TAG_FOOTER), Arrays.asList(root.getElement(n - 2).getTagId(), root.getElement(n - 1).getTagId()));
    }

    @Test
    public void aTagNameLeadsBackToItsId() {
        // A tag id turned into its name and back must give the same id.
        assertEquals(HtmlConst.TAG_RECORD, HtmlConst.tagNameToId(HtmlConst.TagIdToName(HtmlConst.TAG_RECORD)));
    }

    /** The view's place in its parent (-1: not checked) and its laid out size. */
    private static void assertPlace(HtmlPage page, String id, int x, int y, int w, int h) {
        // A negative x skips the check of both x and y; the size is always compared.
        View v = page.getElementById(id);
        if (x >= 0) {
            assertEquals(id + " x", x, v.locationX_);
            assertEquals(id + " y", y, v.locationY_);
        }
        assertEquals(id + " size", Arrays.asList(w, h), Arrays.asList(v.totalWidth_, v.totalHeight_));
    }

    @Test
    public void valuesCrossBetweenScriptsAndJava() {
        HtmlPage page = load("<html><head><script><![CDATA["
                + "var list = new ArrayList();"
                + "list.add(2); list.add(true); list.add([1, 'a']);"
                + "list.add(function (n) { return n * 3; }); list.add('s');"
                + "var option = new Option();"
                + "function twice(n) { return n * 2; }"
                + "]]></script></head><body></body></html>");
        // callFunction evaluates the given script text in the page's scope and returns its value
        // as a Java object.
        org.mozilla.javascript.Context cx = page.js_.js_context_;

        // new X(): the (window, arguments) constructor, or the one without arguments
        JSArrayList list = (JSArrayList) cx.callFunction("list");
        // Both objects must be tied to the page's own window object, whichever constructor ran.
        assertSame(page.js_.getWindowValue(), list.glob_);
        JSOptionValue option = (JSOptionValue) cx.callFunction("option");
        assertSame(page.js_.getWindowValue(), option.glob_);

        // numbers come in as Double, booleans as Boolean, arrays as NativeArray, functions as
        // Function, strings as String
        assertEquals(Double.valueOf(2), list.jsFunction_get(new Object[] { 0.0 }));
        assertEquals(Boolean.TRUE, list.jsFunction_get(new Object[] { 1.0 }));
        NativeArray array = (NativeArray) list.jsFunction_get(new Object[] { 2.0 });
        // The array's elements keep their script types, so 1 comes back as 1.0.
        assertEquals(Arrays.<Object>asList(1.0, "a"), array.arrayList_);
        Function f = (Function) list.jsFunction_get(new Object[] { 3.0 });
        // The stored function runs from Java: 4 * 3 gives 12, returned as a Double.
        assertEquals(Double.valueOf(12), f.call(new Object[] { 4 }));
        assertEquals("s", list.jsFunction_get(new Object[] { 4.0 }));

        // callFunction hands back the call's value
        assertEquals(Double.valueOf(42), cx.callFunction("twice(21)"));
        // Five add calls leave the list with size 5.
        assertEquals(Double.valueOf(5), cx.callFunction("list.size()"));
    }

    /** setTimeout runs its function once, and the fired timer is gone from the window. */
    @Test
    public void aTimeoutRunsOnceAndLeavesNoTimer() throws Exception {
        HtmlPage page = load("<html><head><script><![CDATA["
                + "var n = 0; setTimeout(function () { n = n + 1; }, 10);"
                + "]]></script></head><body></body></html>");
        // Runs at most 50 rounds of 20 each, stopping as soon as the window holds no timer.
        for (int i = 0; i < 50 && !page.js_.getWindowValue().getTimerMap().isEmpty(); i++) {
            ClientStarter.run(20);
        }
        // n equal to 1 shows that the function ran exactly once.
        assertEquals(Double.valueOf(1), page.js_.js_context_.callFunction("n"));
        assertTrue(page.js_.getWindowValue().getTimerMap().isEmpty());
    }

    /** db.transaction: a statement that fails undoes the ones before it. */
    @Test
    public void aFailedTransactionLeavesTheTableAsItWas() {
        HtmlPage page = load("<html><head><script><![CDATA["
                + "var db = new DB(); db.open('rules.db'); db.createTable('t', 'a int unique');"
                + "]]></script></head><body></body></html>");
        org.mozilla.javascript.Context cx = page.js_.js_context_;
        // The second statement names a missing table, so transaction returns false. The unique
        // column then shows whether the first insert was taken back.
        assertEquals(Boolean.FALSE, cx.callFunction(
                "db.transaction(new Array('insert into t values(1)', 'insert into nosuch values(2)'))"));
        // the 1 was taken back: it goes in again
        assertEquals(Boolean.TRUE, cx.callFunction("db.execute('insert into t values(1)')"));
    }

    /** new Ajax(...) takes a header whose value is a number, as text. */
    @Test
    public void anAjaxTakesANumberAsAHeaderValue() {
        HtmlPage page = load("<html><head><script><![CDATA["
                + "var ajax = new Ajax('http://127.0.0.1/x', 'post', 'a=1', null, null, '{\"X-Page\": 2}');"
                + "]]></script></head><body></body></html>");
        // The JSON header's number 2 is stored as the text "2". The request also carries a
        // form-urlencoded Content-Type that the script never passed.
        JSAjaxValue ajax = (JSAjaxValue) page.js_.js_context_.callFunction("ajax");
        assertEquals("2", ajax.ajaxInfo.mRequestHeader.get("X-Page"));
        assertEquals("application/x-www-form-urlencoded", ajax.ajaxInfo.mRequestHeader.get("Content-Type"));
    }
}
