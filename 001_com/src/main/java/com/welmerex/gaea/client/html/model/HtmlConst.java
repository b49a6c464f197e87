/*
 * Turns the element and attribute names of a markup dialect into int ids, and sorts tag ids into
 * classes by numeric range. Two static HashMaps are filled once by static initializer blocks when
 * the class loads: gTagMap holds tag names and gAttrMap holds attribute names. In the shown code
 * they are only read after that. tagNameToId and attrNameToId lower-case their argument, look it
 * up in the matching map, and return -1 when nothing matches. TagIdToName maps tag ids back to
 * names through its own switch, not through the map. isBlockTag and isFontDecorateTag test whether
 * an id lies between sentinel constants, and isTopTag checks a fixed set of five ids.
 */
package com.welmerex.gaea.client.html.model;

import java.util.HashMap;

/**
 * Every member that does work is static, so the object returned by getInstace has no state of its
 * own; a call through that object and a call through the class name give the same result.
 */
public class HtmlConst {
    /**
     * Ids 1 to 32 lie inside the block range that isBlockTag tests: any id above TAG_BLOCK_START
     * (0) and below TAG_BLOCK_END (33) counts, except TAG_MENUBAR. All 32 of those values are
     * taken below. A new block tag would therefore need TAG_BLOCK_END raised, and that would also
     * pull TAG_TASKBAR (34) and the decorate bound at 35 into the block range.
     */
    public static final int TAG_HTML = 1;
    public static final int TAG_HEAD = 2;
    /**
     * TAG_BODY is one of the five ids that isTopTag accepts. Being in the block range as well, it
     * passes both isTopTag and isBlockTag.
     */
    public static final int TAG_BODY = 3;
    public static final int TAG_DIV = 4;
    public static final int TAG_HDIV = 5;

    public static final int TAG_PUSH = 6;
    public static final int TAG_TD = 7;
    public static final int TAG_TABLE = 8;
    /**
     * In gTagMap these two are reached from the one-letter names "v" and "h". TagIdToName returns
     * those same single letters, so each survives a round trip unchanged.
     */
    public static final int TAG_VLAY = 9;
    public static final int TAG_HLAY = 10;
    public static final int TAG_TR = 11;
    public static final int TAG_TH = 12;
    public static final int TAG_FORM = 13;
    public static final int TAG_HEADER = 14;
    public static final int TAG_FOOTER = 15;
    /**
     * Value 16 lies inside the block range, but isBlockTag names TAG_MENUBAR as its only
     * exclusion. So isBlockTag(16) is false, while every other id from 1 to 32 gives true.
     */
    public static final int TAG_MENUBAR = 16;
    public static final int TAG_COLLAPSE = 17;
    public static final int TAG_SCROLL = 18;

    public static final int TAG_TABHOST = 19;
    public static final int TAG_TABWIDGET = 20;
    public static final int TAG_P = 21;
    /**
     * TAG_LEFTCONTAINER and TAG_RIGHTCONTAINER are in the isTopTag set, next to TAG_BODY,
     * TAG_HEADER and TAG_FOOTER.
     */
    public static final int TAG_LEFTCONTAINER = 22;
    public static final int TAG_RIGHTCONTAINER = 23;
    /**
     * The names "foot" (24) and "footer" (15) map to different ids. Both are block tags, but only
     * TAG_FOOTER passes isTopTag, so swapping the two names changes how a parsed element is
     * classified.
     */
    public static final int TAG_FOOT = 24;

    public static final int TAG_SLIDINGCONTAINER = 25;
    public static final int TAG_SLIDINGITEM = 26;
    
    public static final int TAG_PHOTOUPLOAD = 27;

    /**
     * The name "fixset" yields 28 through gTagMap. TagIdToName has no case for TAG_FIXSET, so it
     * reaches the default and returns "unknown", while TAG_FIX (29) maps back to "fix".
     */
    public static final int TAG_FIXSET = 28;
    public static final int TAG_FIX = 29;
    public static final int TAG_DIALOGSETVIEW = 30;
    public static final int TAG_DIALOG = 31;
    public static final int TAG_PAGE   = 32;

    /**
     * TAG_BLOCK_END is an exclusive upper bound. No name in gTagMap maps to 33, so tagNameToId
     * never returns it, and isBlockTag(33) is false because the test is a strict less-than.
     */
    public static final int TAG_BLOCK_END = 33;

    public static final int TAG_TASKBAR = 34;

    /**
     * Exclusive lower bound of the decorate range. isFontDecorateTag accepts ids from 36 to 45
     * inclusive, and TAG_FONT (36) is the first of them.
     */
    public static final int TAG_TEXTDECORATE_START = 35;

    public static final int TAG_FONT = 36;

    /**
     * Exclusive upper bound of the decorate range, declared before TAG_TEXT and TAG_A even though
     * its value is larger. Only the values matter, so declaration order has no effect. A new
     * decorating tag needs an id from 36 to 45. No tag constant here uses 37 to 43.
     */
    public static final int TAG_TEXTDECORATE_END = 46;

    /**
     * TAG_TEXT (45) and TAG_A (44) sit just under TAG_TEXTDECORATE_END (46). So
     * isFontDecorateTag(45) and isFontDecorateTag(44) return true, while isFontDecorateTag(46)
     * returns false.
     */
    public static final int TAG_TEXT = 45;
    public static final int TAG_A = 44;

    /**
     * Ids from 50 upward lie outside both ranges. For example, TAG_INPUT (51) makes isBlockTag and
     * isFontDecorateTag return false, and isTopTag is false too.
     */
    public static final int TAG_PRE = 50;
    public static final int TAG_INPUT = 51;
    /**
     * Values below are not declared in numeric order; TAG_BUTTON (80) comes before TAG_IMAGE (60).
     * Check the whole list before picking an id for a new tag. Two tags that share a value cannot
     * both be case labels in TagIdToName, and two gTagMap names that map to one value make
     * tagNameToId unable to tell them apart.
     */
    public static final int TAG_BUTTON = 80;
    public static final int TAG_IMAGE = 60;
    public static final int TAG_PREVIEW = 61;
    /**
     * Both of these have a name in gTagMap ("imgpreview" and "pagebarpreview") and a case in
     * TagIdToName, so they convert in both directions.
     */
    public static final int TAG_IMGPREVIEW = 98;
    public static final int TAG_PAGEBARPREVIEW = 99;

    public static final int TAG_OBJECT = 52;
    public static final int TAG_HR = 53;
    public static final int TAG_BR = 84;
    public static final int TAG_SELECT = 55;
    public static final int TAG_ESELECT = 56;
    public static final int TAG_OPTION = 54;
    public static final int TAG_TEXTAREA = 57;
    public static final int TAG_HOMEPAGE = 58;
    public static final int TAG_PAGEBAR = 59;
    /**
     * TAG_TREE (71) comes from the name "tree". Any tag id above 45, this one included, is neither
     * a block tag nor a decorate tag.
     */
    public static final int TAG_TREE = 71;
    public static final int TAG_LISTITEM = 62;
    public static final int TAG_MARQUEE = 63;
    public static final int TAG_MARQUEELIST = 66;
    public static final int TAG_MENU = 64;
    public static final int TAG_NUMBERPANEL = 65;
    public static final int TAG_GPS = 67;
    public static final int TAG_HANDSIGN = 68;
    public static final int TAG_JIUGONG = 69;
    public static final int TAG_NEWJIUGONG = 70;
    public static final int TAG_CELL = 86;
    public static final int TAG_FILESET = 73;
    public static final int TAG_APPITEM = 74;
    public static final int TAG_RECORD = 75;

    public static final int TAG_CONTEXTMENU = 76;
    public static final int TAG_TITLE = 77;
    public static final int TAG_BASEURL = 78;
    public static final int TAG_META = 79;
    public static final int TAG_SCRIPT = 87;
    public static final int TAG_STYLE = 88;
    public static final int TAG_LINK = 89;
    public static final int TAG_MENUITEM = 81;
    public static final int TAG_TRANS = 82;
    public static final int TAG_SWITCHAPP = 90;

    // canvas图标
    public static final int TAG_CANVAS = 91;
    // posfix
    public static final int TAG_POSFIX = 92;
    public static final int TAG_REPORT = 93;
    public static final int TAG_POPPAGECANCELVIEW = 94;

    // 时间轴控件
    public static final int TAG_TIMEPANELVIEW = 97;
    public static final int TAG_TITLEBAR = 95;

    public static final int TAG_PRINTER = 108;
    public static final int TAG_TOGGLE = 127;
    public static final int TAG_GMAP = 109;
    public static final int TAG_BAIDUMAP = 131;
    public static final int TAG_GAODEMAP = 132;
    public static final int TAG_ONELINEITEM = 110;
    public static final int TAG_TWOLINEITEM = 111;
    public static final int TAG_LISTVIEW = 112;
    public static final int TAG_MYHANDSIGN = 113;

    public static final int TAG_ALBUM = 104;
	public static final int TAG_HTMLVIEW = 103;

    /**
     * The names "decode" and "hwscandecode" in gTagMap map to TAG_INPUT_DECODE and
     * TAG_INPUT_SCAN_DECODE. TagIdToName has no case for either, so both come back as "unknown".
     */
    public static final int TAG_INPUT_DECODE = 102;
    public static final int TAG_INPUT_SCAN_DECODE = 105;
    public static final int TAG_INPUT_TEXT = 101;
    public static final int TAG_INPUT_AUTOCOMPLETETEXT = 100;
    /**
     * No name in gTagMap maps to any id from 700 to 709. tagNameToId never returns one of them,
     * and TagIdToName turns each into "unknown".
     */
    public static final int TAG_INPUT_RADIO = 701;
    public static final int TAG_INPUT_CHECKBOX = 700;
    
    public static final int TAG_INPUT_TEXTAREA = 702;
    public static final int TAG_DATE = 703;
    public static final int TAG_TIME = 704;
    
    public static final int TAG_POPPAGE = 709;
    public static final int TAG_INPUT_CAMERA = 708;
    public static final int TAG_INPUT_FILE = 707;
    public static final int TAG_ALERT = 705;
    public static final int TAG_TOAST = 706;
    
    public static final int TAG_DRAGREFRESH = 134;
    
    public static final int TAG_FILEBROWSER = 116;
    public static final int TAG_PREVIEWTEXT = 119;
    public static final int TAG_FILEBROWSERITEM = 114;
    public static final int TAG_FILEBROWSERSELECT = 115;
    public static final int TAG_SWITCH = 120;

    public static final int TAG_TABBAR = 124;
    public static final int TAG_GRIDVIEW = 123;

    /**
     * The name "listitem" maps here (117), while "item" maps to TAG_LISTITEM (62). Both directions
     * of conversion keep the two apart.
     */
    public static final int TAG_LISTITEM_NEW = 117;
    public static final int TAG_HANDWRITING = 133;
    public static final int TAG_POPPAGETITLEBAR = 118;

    public static final int TAG_ARTFONT = 130;

    
    public static final int TAG_ANIMATIONMENU = 125;
    public static final int TAG_LINEITEM_CHECKBOX = 126;

    
    public static final int TAG_SIGNATURE = 138;
    public static final int TAG_DOWNLOAD = 139;
    public static final int TAG_INPUT_RECORD = 137;

    public static final int TAG_PHOTOUPLOADIMAGE = 129;
    
    
    /**
     * Set on the first call to getInstace and returned unchanged by every later call.
     */
    private static HtmlConst gInstance;
    /**
     * Keys are lower-case tag names and values are TAG_ ids. The 256 is only the starting
     * capacity, not a limit on entries.
     */
    private static HashMap<String, Integer> gTagMap = new HashMap<String, Integer>(256);
    static {
        // Runs once, when the class is initialised. Every key must be lower case, because
        // tagNameToId lower-cases its argument before the lookup. A key written with capitals here
        // could never be matched.
        gTagMap.put("html", HtmlConst.TAG_HTML);
        gTagMap.put("head", HtmlConst.TAG_HEAD);
        gTagMap.put("body", HtmlConst.TAG_BODY);
        gTagMap.put("div", HtmlConst.TAG_DIV);
        gTagMap.put("hdiv", HtmlConst.TAG_HDIV);
        gTagMap.put("p", HtmlConst.TAG_P);
        gTagMap.put("table", HtmlConst.TAG_TABLE);
        // The one-letter keys "v" and "h" are full tag names in their own right. A lookup of "V"
        // is lower-cased and still finds TAG_VLAY (9).
        gTagMap.put("v", HtmlConst.TAG_VLAY);
        gTagMap.put("h", HtmlConst.TAG_HLAY);
        gTagMap.put("tr", HtmlConst.TAG_TR);
        gTagMap.put("td", HtmlConst.TAG_TD);
        gTagMap.put("th", HtmlConst.TAG_TH);
        gTagMap.put("form", HtmlConst.TAG_FORM);
        // "foot" and "footer" are separate entries with separate ids; see TAG_FOOT.
        gTagMap.put("foot", HtmlConst.TAG_FOOT);
        gTagMap.put("menubar", HtmlConst.TAG_MENUBAR);
        gTagMap.put("leftcontainer", HtmlConst.TAG_LEFTCONTAINER);
        gTagMap.put("rightcontainer", HtmlConst.TAG_RIGHTCONTAINER);
        gTagMap.put("header", HtmlConst.TAG_HEADER);
        gTagMap.put("footer", HtmlConst.TAG_FOOTER);
        gTagMap.put("font", HtmlConst.TAG_FONT);
        gTagMap.put("text", HtmlConst.TAG_TEXT);
        gTagMap.put("a", HtmlConst.TAG_A);
        gTagMap.put("timepanel", HtmlConst.TAG_TIMEPANELVIEW);
        gTagMap.put("titlebar", HtmlConst.TAG_TITLEBAR);
        gTagMap.put("poppagetitlebar", HtmlConst.TAG_POPPAGETITLEBAR);
        gTagMap.put("push", HtmlConst.TAG_PUSH);
        gTagMap.put("pre", HtmlConst.TAG_PRE);
        gTagMap.put("input", HtmlConst.TAG_INPUT);
        gTagMap.put("button", HtmlConst.TAG_BUTTON);
        // The markup name is "img", not "image", so tagNameToId("image") returns -1.
        // TagIdToName(TAG_IMAGE) returns "img", which keeps the round trip consistent.
        gTagMap.put("img", HtmlConst.TAG_IMAGE);
        gTagMap.put("preview", HtmlConst.TAG_PREVIEW);
        gTagMap.put("imgpreview", HtmlConst.TAG_IMGPREVIEW);
        gTagMap.put("pagebarpreview", HtmlConst.TAG_PAGEBARPREVIEW);
        gTagMap.put("object", HtmlConst.TAG_OBJECT);
        gTagMap.put("hr", HtmlConst.TAG_HR);
        gTagMap.put("br", HtmlConst.TAG_BR);
        gTagMap.put("select", HtmlConst.TAG_SELECT);
        gTagMap.put("eselect", HtmlConst.TAG_ESELECT);
        gTagMap.put("option", HtmlConst.TAG_OPTION);
        gTagMap.put("textarea", HtmlConst.TAG_TEXTAREA);
        gTagMap.put("homepage", HtmlConst.TAG_HOMEPAGE);
        gTagMap.put("pagebar", HtmlConst.TAG_PAGEBAR);
        gTagMap.put("tree", HtmlConst.TAG_TREE);
        // "item" resolves to TAG_LISTITEM (62). The longer "listitem" further down resolves to
        // TAG_LISTITEM_NEW (117).
        gTagMap.put("item", HtmlConst.TAG_LISTITEM);
        gTagMap.put("marquee", HtmlConst.TAG_MARQUEE);
        gTagMap.put("menu", HtmlConst.TAG_MENU);
        gTagMap.put("marqueelist", HtmlConst.TAG_MARQUEELIST);
        gTagMap.put("jiugong", HtmlConst.TAG_JIUGONG);
        gTagMap.put("newjiugong", HtmlConst.TAG_NEWJIUGONG);
        gTagMap.put("page", HtmlConst.TAG_PAGE);
        gTagMap.put("cell", HtmlConst.TAG_CELL);
        gTagMap.put("fileset", HtmlConst.TAG_FILESET);
        gTagMap.put("appitem", HtmlConst.TAG_APPITEM);
        gTagMap.put("report", HtmlConst.TAG_REPORT);
        gTagMap.put("record", HtmlConst.TAG_RECORD);
        gTagMap.put("handsign", HtmlConst.TAG_HANDSIGN);
        gTagMap.put("myhandsignview", HtmlConst.TAG_MYHANDSIGN);
        gTagMap.put("numberpanel", HtmlConst.TAG_NUMBERPANEL);
        gTagMap.put("gps", HtmlConst.TAG_GPS);
        gTagMap.put("contextmenu", HtmlConst.TAG_CONTEXTMENU);
        gTagMap.put("title", HtmlConst.TAG_TITLE);
        // The name "base" resolves to TAG_BASEURL (78). TagIdToName has no case for 78, so the
        // reverse lookup gives "unknown".
        gTagMap.put("base", HtmlConst.TAG_BASEURL);
        gTagMap.put("meta", HtmlConst.TAG_META);
        gTagMap.put("script", HtmlConst.TAG_SCRIPT);
        gTagMap.put("menuitem", HtmlConst.TAG_MENUITEM);
        gTagMap.put("style", HtmlConst.TAG_STYLE);
        gTagMap.put("link", HtmlConst.TAG_LINK);
        gTagMap.put("trans", HtmlConst.TAG_TRANS);
        gTagMap.put("switchapp", HtmlConst.TAG_SWITCHAPP);
        gTagMap.put("collapse", HtmlConst.TAG_COLLAPSE);
        gTagMap.put("scroll", HtmlConst.TAG_SCROLL);
        gTagMap.put("canvas", HtmlConst.TAG_CANVAS);
        gTagMap.put("tabhost", HtmlConst.TAG_TABHOST);
        gTagMap.put("tabwidget", HtmlConst.TAG_TABWIDGET);
        gTagMap.put("posfix", HtmlConst.TAG_POSFIX);
        gTagMap.put("album", HtmlConst.TAG_ALBUM);
        // "browser" is the markup name for TAG_HTMLVIEW (103), and TagIdToName returns "browser"
        // for that id.
        gTagMap.put("browser", HtmlConst.TAG_HTMLVIEW);
        gTagMap.put("slidingcontainer", HtmlConst.TAG_SLIDINGCONTAINER);
        gTagMap.put("slidingitem", HtmlConst.TAG_SLIDINGITEM);
        gTagMap.put("printer", HtmlConst.TAG_PRINTER);
        gTagMap.put("gmap", HtmlConst.TAG_GMAP);
        gTagMap.put("listitem", HtmlConst.TAG_LISTITEM_NEW);
        // "list" resolves to TAG_LISTVIEW (112), distinct from "item" and "listitem".
        gTagMap.put("list", HtmlConst.TAG_LISTVIEW);
        gTagMap.put("decode", HtmlConst.TAG_INPUT_DECODE);
        gTagMap.put("hwscandecode", HtmlConst.TAG_INPUT_SCAN_DECODE);
        gTagMap.put("filebrowseritem", HtmlConst.TAG_FILEBROWSERITEM);
        gTagMap.put("filebrowserselect", HtmlConst.TAG_FILEBROWSERSELECT);
        gTagMap.put("previewtext", HtmlConst.TAG_PREVIEWTEXT);
        gTagMap.put("switch", HtmlConst.TAG_SWITCH);
        gTagMap.put("grid", HtmlConst.TAG_GRIDVIEW);
        gTagMap.put("fixset", HtmlConst.TAG_FIXSET);
        gTagMap.put("fix", HtmlConst.TAG_FIX);
        gTagMap.put("dialogset", HtmlConst.TAG_DIALOGSETVIEW);
        gTagMap.put("dialog", HtmlConst.TAG_DIALOG);
        gTagMap.put("tabbar", HtmlConst.TAG_TABBAR);
        gTagMap.put("animationmenu", HtmlConst.TAG_ANIMATIONMENU);
        gTagMap.put("toggle", HtmlConst.TAG_TOGGLE);
        gTagMap.put("photoupload", HtmlConst.TAG_PHOTOUPLOAD);
        gTagMap.put("artfont", HtmlConst.TAG_ARTFONT);
        gTagMap.put("baidumap", HtmlConst.TAG_BAIDUMAP);
        gTagMap.put("gaodemap", HtmlConst.TAG_GAODEMAP);
        gTagMap.put("handwriting", HtmlConst.TAG_HANDWRITING);
        gTagMap.put("dragrefresh", HtmlConst.TAG_DRAGREFRESH);
        gTagMap.put("signaturepreview", HtmlConst.TAG_SIGNATURE);
        gTagMap.put("download", HtmlConst.TAG_DOWNLOAD);
        // Last entry of the tag table. Once this block finishes, the shown code only reads
        // gTagMap, through tagNameToId.
        gTagMap.put("poppagecancel", HtmlConst.TAG_POPPAGECANCELVIEW);
    }
    
    /**
     * Returns the TAG_ id for a markup element name, or -1 if the name is not in gTagMap. Matching
     * ignores case, so "DIV", "Div" and "div" all give TAG_DIV (4). A null tagName throws
     * NullPointerException at the first method call on it.
     */
    public static int tagNameToId(String tagName) {
        String compareName = tagName;
        Integer id = null;
        if (compareName.equalsIgnoreCase("uixml")) {
            compareName = "html";
            id = gTagMap.get(compareName);
        } else {
            // All other names are lower-cased before lookup to match the lower-case keys. For
            // example, "TableX" becomes "tablex", which is not a key, so the result is -1.
            id = gTagMap.get(compareName.toLowerCase());
        }
        // -1 is below every range bound, so isBlockTag, isFontDecorateTag and isTopTag all return
        // false for an unknown name. TagIdToName(-1) returns "unknown".
        return id == null ? -1 : id;
    }

    /**
     * Same pattern as tagNameToId but over gAttrMap, and without any alias. "OnClick" becomes
     * "onclick" and gives ATTR_ONCLICK (219); an unknown name gives -1. A null attrName throws
     * NullPointerException. Class initialisation has filled gAttrMap before any static method can
     * run, so the lookup never sees a partly built map.
     */
    public static int attrNameToId(String attrName) {
        // Only the case is normalised. Hyphens and other characters must match exactly:
        // "Text-Align" finds ATTR_TEXTALIGN (339), but "textalign" returns -1.
        Integer id = gAttrMap.get(attrName.toLowerCase());
        return id == null ? -1 : id;
    }
    
    
    /**
     * Attribute ids form their own number space, looked up only through gAttrMap and attrNameToId.
     * None of the range checks further down apply to them.
     */
    public static final int ATTR_HIDEDORDER = 194;
    
    
    public static final int ATTR_INPUTLIMIT = 196;
    public static final int ATTR_PROMPTCOLOR =197;
    public static final int ATTR_PROMPT =198;
    public static final int ATTR_LICON =199;
    /**
     * As with the tags, values are not in declaration order; ATTR_TYPE is 204 while ATTR_NAME is
     * 200. When adding an attribute, search the whole list for the value you choose.
     */
    public static final int ATTR_TYPE = 204;
    public static final int ATTR_NAME = 200;
    public static final int ATTR_VALUE = 201;
    public static final int ATTR_OAV = 202;
    public static final int ATTR_CLASS = 203;
    public static final int ATTR_COLOR = 206;
    public static final int ATTR_SIZE = 205;
    public static final int ATTR_ROWSPAN = 208;
    public static final int ATTR_COLSPAN = 207;
    public static final int ATTR_BORDER = 209;
    public static final int ATTR_CELLPADDING = 210;
    public static final int ATTR_CELLSPACING = 211;
    public static final int ATTR_FONTATTR = 212;

    public static final int ATTR_COLS = 213;
    public static final int ATTR_ROWS = 214;
    public static final int ATTR_READONLY = 215;
    public static final int ATTR_HREF = 216;
    public static final int ATTR_CONTENT = 217;    
    public static final int ATTR_LINK = 218;
    public static final int ATTR_ONCLICK = 219;
    public static final int ATTR_ONCHANGE = 220;
    public static final int ATTR_CHECKED = 221;
    public static final int ATTR_DISABLED = 222;
    public static final int ATTR_ACTION = 223;
    public static final int ATTR_METHOD = 224;    
    public static final int ATTR_ENCTYPE = 225;
    public static final int ATTR_CHARSET = 226;
    public static final int ATTR_ALT = 227;

    public static final int ATTR_ID = 228;
    public static final int ATTR_TABINDEX = 229;
    public static final int ATTR_ONFOCUS = 230;
    public static final int ATTR_MULTIPLE = 231;
    public static final int ATTR_SELECTED = 232;
    public static final int ATTR_CAPTION = 233;
    public static final int ATTR_TARGET = 234;
    public static final int ATTR_DURATION = 235;
    public static final int ATTR_SAVEFILE = 236;
    public static final int ATTR_MENUTYPE = 237;
    public static final int ATTR_STYLE = 238;
    public static final int ATTR_BIND = 239;
    public static final int ATTR_BORDERCOLOR =240;
    public static final int ATTR_KEYBIND = 241;
    public static final int ATTR_TEXT = 251;
    public static final int ATTR_SRC = 253;
    public static final int ATTR_FOCUSSRC = 254;
    public static final int ATTR_DISCACHE = 255;
    public static final int ATTR_NEXTPAGE = 256;
    public static final int ATTR_PREVPAGE = 257;
    public static final int ATTR_DEFAULTSRC = 407;
    
    public static final int ATTR_ICONOPEN = 327;
    public static final int ATTR_ICONCLOSE =328;
    public static final int ATTR_ICONLEAF = 329;
    public static final int ATTR_ICON =258;
    public static final int ATTR_SNDCAPTION =259;
    public static final int ATTR_ZEBRA =260;
    public static final int ATTR_CAPCOLOR =261;
    public static final int ATTR_SNDCOLOR =262;
    public static final int ATTR_CHECKBOX =263;
    public static final int ATTR_LINE =264;
    public static final int ATTR_FILEPATH =265;
    public static final int ATTR_ISFILEVIEW = 266;
    public static final int ATTR_PATH =267;
    public static final int ATTR_MODE =268;
    public static final int ATTR_MANUAL =269;
    public static final int ATTR_ISREGISTERREQ = 252;
    public static final int ATTR_FOR = 326;
    public static final int ATTR_BACKBIND = 654;
    public static final int ATTR_MENUBIND = 653;
    
    public static final int ATTR_LOGO = 351;
    public static final int ATTR_APPNAME = 352;
    public static final int ATTR_INSTALLMENTSTATE = 353;
    public static final int ATTR_APPID = 355;
    public static final int ATTR_SELECTEDIMG = 354;
    public static final int ATTR_ISFC = 356;
    public static final int ATTR_FILENAME = 357;
    public static final int ATTR_TOTALBYTES = 358;
    public static final int ATTR_CURRENTBYTES = 359;
    public static final int ATTR_STATE= 360;
    //报告属性
    public static final int ATTR_FULLSCREEN=381;
    public static final int ATTR_TITLE=382;
    public static final int ATTR_TITLEIMAGE=383;
    public static final int ATTR_DISTITLE=384;
    //jiugong属性
    public static final int ATTR_OPTIONS=385;
    public static final int ATTR_FT=386;
    public static final int ATTR_SELECTITEM = 387;
    
    public static final int ATTR_COLLAPSEHREF = 388;
    public static final int ATTR_COLLAPSETARGET = 389;
    public static final int ATTR_COLLAPSEURLTYPE = 390;
    
    //翻页属性
    public static final int ATTR_BASEURL=248;
    public static final int ATTR_PAGE_TOTAL=249;
    public static final int ATTR_PAGE_CUR=250;
    public static final int ATTR_HREF_FIRST=244;
    public static final int ATTR_HREF_PRE=246;
    public static final int ATTR_HREF_NEXT=247;
    public static final int ATTR_HREF_LAST=245;
    
    public static final int ATTR_BUTTONIMG=308;
    public static final int ATTR_BUTTONTEXT=309;
    public static final int ATTR_IMG=310;
    public static final int ATTR_SHOW=311;
    public static final int ATTR_EXPAND=312;
    public static final int ATTR_CAPTION_ALIGN=313;

    public static final int ATTR_PAGETEXTCOLOR=330;
    public static final int ATTR_CELLTEXTCOLOR=331;
    public static final int ATTR_ICONTYPE =314;
    public static final int ATTR_STARTCOLOR =315;
    public static final int ATTR_ENDCOLOR =316;
    public static final int ATTR_ONLOAD=317;
    public static final int ATTR_ONUNLOAD=318;
    public static final int ATTR_MAXLENGTH =319;
    public static final int ATTR_HSPACE=320;
    public static final int ATTR_VSPACE=321;
    public static final int ATTR_LONGDESC=322;
    public static final int ATTR_LOWSRC=323;
    public static final int ATTR_FLOAT=324;
    public static final int ATTR_POSITION=325;
    
    //gps和附件
    public static final int ATTR_RELATE =400;
    public static final int ATTR_CORNER =401;
    public static final int ATTR_X =402;
    public static final int ATTR_Y =403;
    public static final int ATTR_ORIENTATION =404;
    public static final int ATTR_FOCUS_IMAGE =405;
    public static final int ATTR_FOCUS_COLOR =406;
    public static final int ATTR_TABTYPE=710;
    public static final int ATTR_MIXTYPE=711;
    
    public static final int ATTR_FIXEDROW =341;
    public static final int ATTR_FIXEDCOL =342;
    public static final int ATTR_ONRESIZE = 635;
    
    public static final int ATTR_ONLONGCLICK = 607;
    public static final int ATTR_LONGTARGET = 608;
    public static final int ATTR_ISPREVIEW = 520;
    public static final int ATTR_ICONHEIGHT = 271;
    public static final int ATTR_ICONWIDTH = 270;
    public static final int ATTR_GRADUALLY = 609;
    public static final int ATTR_LAYOUTCLASS = 500;
    public static final int ATTR_COLORCLASS = 501;
    public static final int ATTR_NAMEAREA = 503;
    public static final int ATTR_LABELFORMAT = 504;
    public static final int ATTR_BACKGROUNDCOLOR = 505;
    public static final int ATTR_BACKGROUNDIMAGE = 506;
    public static final int ATTR_NAMECOLOR = 507;
    public static final int ATTR_LABELCOLOR = 508;
    public static final int ATTR_SECTORCOLORS = 509;
    public static final int ATTR_POPCOLOR = 510;
    public static final int ATTR_SHOWTITLEX = 511;
    public static final int ATTR_SHOWTITLEY = 512;
    public static final int ATTR_PROPAREA = 513;
    public static final int ATTR_XSTYLE = 514;
    public static final int ATTR_YSTYLE = 600;
    public static final int ATTR_CURVENODES = 611;

    public static final int ATTR_NEEDEDIT = 558;
    public static final int ATTR_MAXTIME = 601;
    public static final int ATTR_SWITCHTYPE = 602;
    public static final int ATTR_MD5 = 603;
    public static final int ATTR_SHOWNUM = 604;
    public static final int ATTR_SHOWMAXNUM = 605;
    public static final int ATTR_SIPTYPE = 606;
    
    public static final int ATTR_ONSTART=530;
    public static final int ATTR_ONSTOP=531;
    
    public static final int ATTR_ONDESTROY = 540;
    public static final int ATTR_BUTONTEXT=541;

    public static final int ATTR_QUALITY = 550;
    public static final int ATTR_PWIDTH = 551;
    
    public static final int ATTR_ISLINK = 557;
    
    //以下是标签的属性
    public static final int ATTR_ICONHREF = 272;//图标链接
    public static final int ATTR_ICONTARGET  = 273;//图标打开方式
    public static final int ATTR_CAPSIZE  = 274;//主标题长度
    public static final int ATTR_SNDCAPSIZE  = 275;//副标题长度
    public static final int ATTR_SNDSHOWTYPE = 276;//是否显示副标题
    public static final int ATTR_RICON = 277;//右边的红点的图标
    public static final int ATTR_CLICKRICON = 278;
    public static final int ATTR_CLICKICON = 279;//点击后的图标
    
    public static final int ATTR_RICONWIDTH = 280;//右边图标的宽度
    public static final int ATTR_RICONHEIGHT = 281;//右边图标的高度
    public static final int ATTR_RICONHREF = 282;//右边图标的链接
    public static final int ATTR_RICONTARGET = 283;//右边图标的打开方式
    public static final int ATTR_CHECKBOXSHOWTYPE = 284;//是否显示复选框
    
    public static final int ATTR_ICONVALIGN = 285;
    public static final int ATTR_RICONVALIGN = 286;
    public static final int ATTR_URLTYPE = 287;//链接类型非gps
    public static final int ATTR_URL = 288;//普通链接的地址
    public static final int ATTR_LICONHREF = 289;//图标2的链接地址
    public static final int ATTR_LICONTARGET = 290;//图标2的打开方式
    public static final int ATTR_CHECKBOXHREF = 642;//复选框的值
    public static final int ATTR_CHECKBOXTARGET = 643;//复选框值时的打开方式
    public static final int ATTR_CHECKBOXURLTYPE = 644;//复选框的类型
    public static final int ATTR_CHECKBOXFILENAME =678;//复选框返回值时的名称
    public static final int ATTR_COLLAPSEFILENAME = 679;//自由展开收起返回的名称
    public static final int ATTR_ISSHOWTIP = 680;              //是否显示提示框
    public static final int ATTR_TIPTEXT = 681;     //提示信息
    public static final int ATTR_CLICKSRC = 334;

    public static final int ATTR_LANDCLASS = 616; //横屏应用颜色
    public static final int ATTR_LANDSTYLE = 617; //横屏格式
    
    public static final int ATTR_DIM = 615;
    
    public static final int ATTR_ONL2RSCROLL = 618;
    public static final int ATTR_ONR2LSCROLL = 619;
    
    public static final int ATTR_ONTEXTCHANGED = 620;
    public static final int ATTR_CHANGEDTARGET = 621;
    
    public static final int ATTR_HIDEBUTTON = 636;
    public static final int ATTR_CENTER = 738;
    
    public static final int ATTR_DISPLAY = 610;

    public static final int ATTR_PENSIZE = 332;
    public static final int ATTR_PENCOLOR = 333;
    
    public static final int ATTR_TEXTALIGN = 339;
    public static final int ATTR_TEXTVALIGN = 340;
   
    
    /**
     * Static initializers run in textual order. This field is created before the static block that
     * fills it, so it must stay above that block. If the block were moved above this line, the
     * forward reference by simple name would not compile.
     */
    private static HashMap<String, Integer> gAttrMap = new HashMap<String, Integer>(256);
    /**
     * Reached through the markup name "childwidth", not through a name spelled like the constant.
     */
    public static final int ATTR_CLILDWIDTH = 633;//子控件的默认宽度
    public static final int ATTR_COLSIZE = 630;//四列图标中的列的宽度
    
    public static final int ATTR_DEFAULTEICON = 632;//默认图标
    public static final int ATTR_DEFAULTPATH = 634;//默认图标的路径，有一些需要返回名称，有些需要返回路径
    public static final int ATTR_ADAPTER = 726;
    
    public static final int ATTR_ISSATELLITE = 637;//地图是否为卫星图
    public static final int ATTR_ISLINE = 639;//地图是否显示路况
    public static final int ATTR_USESYSTEMCONTROL = 638;//地图是否显示放大缩小的按钮
    public static final int ATTR_IMG_CACHED = 640;//图片是否缓存
    public static final int ATTR_SHOWSCROLL = 641;//浏览器是否滚动
    
    public static final int ATTR_SIPUP = 727;//点击键盘上的完成键是否返回
    public static final int ATTR_FILL = 728;//是否填充 ，用于扫描框
    public static final int ATTR_SHADE = 729;
    public static final int ATTR_INVERTIMAGE = 730;//是否反转
    public static final int ATTR_LOAD = 731;
    public static final int ATTR_ONBACK = 732;
    public static final int ATTR_ONDELETE = 733;
    public static final int ATTR_MAPTYPE = 733;
    public static final int ATTR_ZOOM = 734;
    public static final int ATTR_ISCOLLAPSE = 732;
    public static final int ATTR_OPTION_TYPE = 734;
    public static final int ATTR_LONGITUDE = 735;
    public static final int ATTR_LATITUDE = 736;
    public static final int ATTR_DESCRIPTION = 737;
    public static final int ATTR_KEY = 739;
    public static final int ATTR_SAVE_CALLBACK = 740;
    public static final int ATTR_ICON_KEYBIND = 741;
    public static final int ATTR_RICON_KEYBIND = 742;
    public static final int ATTR_DRAG_CAPTION = 743;
    public static final int ATTR_RELEASE_CAPTION = 744;
    public static final int ATTR_REFRESH_CAPTION = 745;
    public static final int ATTR_DRAG_ICON = 746;
    public static final int ATTR_RELEASE_ICON = 747;
    public static final int ATTR_REFRESH_ICON = 748;
    public static final int ATTR_ONTIMEOUT = 749;
    public static final int ATTR_TIMEOUT = 750;
    public static final int ATTR_SHAKE = 751;
    public static final int ATTR_VOLUMEUPBIND = 752;
    public static final int ATTR_VOLUMEDOWNBIND = 753;
    public static final int ATTR_DEFAULT_R_ICON = 763;    
    public static final int ATTR_CITY = 763;
    
    public static final int ATTR_ONPUSH=764;
    public static final int ATTR_CURRENTRCAPTION = 765;

    public static final int ATTR_CANCELTEXT = 757;
    public static final int ATTR_CANCELHREF = 758;
    public static final int ATTR_CANCELTARGET = 759;
    public static final int ATTR_ISSHOWTITLE = 760;
    public static final int ATTR_ISSHOWFOOTER = 761;
    public static final int ATTR_TIMETYPE = 762;
    public static final int ATTR_SHOWNUMBER = 766;
    public static final int ATTR_ISPERSISTNORMAL = 767;
    public static final int ATTR_ISCUSTOM=768;
    public static final int ATTR_SAVELBUM=769;
    public static final int ATTR_ISFRONT=770;//相机是否前置
    public static final int ATTR_FOCUS = 771;    
    public static final int ATTR_SHOWRECOMMENDAPP=772;

    public static final int ATTR_ISREFRESH = 712;
    public static final int ATTR_PAGEDRAG = 713;
    public static final int ATTR_BINDPAGE = 714;
    
    public static final int ATTR_PAGEANIMATION = 715;
    public static final int ATTR_PAGEBACKANIMATION = 716;
    public static final int ATTR_ICONOVERLAY = 717;
    public static final int ATTR_ISANIMATION = 718;
    
    public static final int ATTR_CURRENTICON = 665;
    
    public static final int ATTR_GROUPID = 720;
    
    public static final int ATTR_CURRENTCAPTION = 721;
    
    public static final int ATTR_LAYOUT = 666;
    public static final int ATTR_BINDID = 719;
    public static final int ATTR_NUMS = 725;

    public static final int ATTR_CURRENTRICON = 723;
    
    public static final int ATTR_SHOWTYPE=663;
    public static final int ATTR_COL=662;
    public static final int ATTR_OKTEXT = 754;
    public static final int ATTR_OKHREF = 755;
    public static final int ATTR_OKTARGET = 756;
    public static final int ATTR_DATAROLE = 651;
    public static final int ATTR_HEIGHT = 652;
    public static final int ATTR_ONSCROLLTOP = 650;
    public static final int ATTR_FORMAT = 649;
    public static final int ATTR_SUCCESS = 669;
    public static final int ATTR_FAIL = 670;
    public static final int ATTR_VALIDATE = 667;
    public static final int ATTR_VALIDATEMSG = 668;
    public static final int ATTR_MARK = 671;
    public static final int ATTR_MARKTYPE = 672;
    public static final int ATTR_RICONTEXT = 673;
    public static final int ATTR_LINEITEMTYPE = 660;
    public static final int ATTR_FILEFILTER = 664;
    public static final int ATTR_ISHIDECAPTION = 631;
    public static final int ATTR_COLUMNSPACE = 523;
    public static final int ATTR_LINECOLOR = 524;
    public static final int ATTR_COLUMNLABELDIRECTION = 525;
    public static final int ATTR_ATTACHCOL = 526;
    public static final int ATTR_UPDOWN = 527;
    public static final int ATTR_ONSCROLL = 528;
    public static final int ATTR_CURVECOLORS = 614;
    public static final int ATTR_CURVELABELFORMAT = 613;
    public static final int ATTR_CURVELINE = 612;
    public static final int ATTR_SHOWLINE = 518;
    public static final int ATTR_COLUMNCOLORS = 519;
    public static final int ATTR_COLUMNWIDTH = 521;
    public static final int ATTR_POPBACKGROUNDCOLOR = 522;
    public static final int ATTR_SHOWAXISY = 515;
    public static final int ATTR_COLUMNGAP = 516;
    public static final int ATTR_COLUMNLABELFORMAT = 517;
    public static final int ATTR_BEHAVIOR = 300;
    public static final int ATTR_SCROLLDELAY = 301;
    public static final int ATTR_LOOP = 302;
    public static final int ATTR_DIRECTION = 303;
    public static final int ATTR_SELCOLOR = 304;
    public static final int ATTR_RAPID = 305;
    public static final int ATTR_PREREAD = 306;
    public static final int ATTR_POPCAP = 307;
    public static final int ATTR_ABBR = 335;
    public static final int ATTR_WIDTH = 336;
    public static final int ATTR_ALIGN = 337;
    public static final int ATTR_VALIGN = 338;
    public static final int ATTR_SHOWTITLE=502;
    public static final int ATTR_ONSCROLL_BOTTOM=655;
    public static final int ATTR_HIDEICON=656;
    public static final int ATTR_HIDERICON=657;
    public static final int ATTR_OFFTEXT = 658;
    public static final int ATTR_ONTEXT = 659;
    public static final int ATTR_CHECKBOXLOCATION = 661;
    public static final int ATTR_HIDEPROCESS = 645;
    public static final int ATTR_HIDETITLE = 646;
    public static final int ATTR_RCAPTION = 647;
    public static final int ATTR_RCOLOR = 648;
    public static final int ATTR_CURRENTRICONTEXT = 724;
    
    static {
        gAttrMap.put("gmap", HtmlConst.TAG_GMAP);
        gAttrMap.put("fixedrow", HtmlConst.ATTR_FIXEDROW);
        gAttrMap.put("fixedcol", HtmlConst.ATTR_FIXEDCOL);
        
        gAttrMap.put("name", ATTR_NAME);
        // The markup name "isoav" maps to ATTR_OAV (202).
        gAttrMap.put("isoav", ATTR_OAV);
        gAttrMap.put("value", ATTR_VALUE);
        gAttrMap.put("class", ATTR_CLASS);
        gAttrMap.put("landclass", ATTR_LANDCLASS);
        
        gAttrMap.put("inputlimit", ATTR_INPUTLIMIT);
        gAttrMap.put("promptcolor", ATTR_PROMPTCOLOR);
        gAttrMap.put("prompt", ATTR_PROMPT);
        gAttrMap.put("licon", ATTR_LICON);
        
        gAttrMap.put("siptype", ATTR_SIPTYPE);
        
        gAttrMap.put("onlongclick", ATTR_ONLONGCLICK);

        gAttrMap.put("longtarget", ATTR_LONGTARGET); 

        gAttrMap.put("gradually", ATTR_GRADUALLY);
        
        gAttrMap.put("abbr", ATTR_ABBR);
        gAttrMap.put("width", ATTR_WIDTH);
        gAttrMap.put("height", ATTR_HEIGHT);
        gAttrMap.put("align", ATTR_ALIGN);
        gAttrMap.put("valign", ATTR_VALIGN);
        // Hyphenated keys are stored with the hyphen. attrNameToId does no splitting or stripping,
        // so the markup must use "text-align" and "text-valign" literally.
        gAttrMap.put("text-align", ATTR_TEXTALIGN);
        gAttrMap.put("text-valign", ATTR_TEXTVALIGN);
        
        gAttrMap.put("type", ATTR_TYPE);
        gAttrMap.put("color", ATTR_COLOR);
        gAttrMap.put("size", ATTR_SIZE);
        gAttrMap.put("border", HtmlConst.ATTR_BORDER);

        gAttrMap.put("keybind", ATTR_KEYBIND);
        gAttrMap.put("bordercolor", ATTR_BORDERCOLOR);
        gAttrMap.put("pensize", ATTR_PENSIZE);
        gAttrMap.put("pencolor", ATTR_PENCOLOR);
        gAttrMap.put("cellpadding", HtmlConst.ATTR_CELLPADDING);
        gAttrMap.put("cellspacing", HtmlConst.ATTR_CELLSPACING);
        gAttrMap.put("fontattr", HtmlConst.ATTR_FONTATTR);
        // The key "hideborder" maps to ATTR_HIDEDORDER (194); the constant's spelling does not
        // follow the key.
        gAttrMap.put("hideborder", HtmlConst.ATTR_HIDEDORDER);
        gAttrMap.put("cols", ATTR_COLS);
        gAttrMap.put("rows", ATTR_ROWS);
        gAttrMap.put("readonly", ATTR_READONLY);
        gAttrMap.put("href", ATTR_HREF);        
        gAttrMap.put("content", ATTR_CONTENT);
        gAttrMap.put("link", ATTR_LINK);
        gAttrMap.put("onr2lscroll", ATTR_ONR2LSCROLL);
        gAttrMap.put("onl2rscroll", ATTR_ONL2RSCROLL);
        gAttrMap.put("ontextchanged", ATTR_ONTEXTCHANGED);
        // The key is "changetarget", while the constant is ATTR_CHANGEDTARGET (621).
        gAttrMap.put("changetarget", ATTR_CHANGEDTARGET);
        gAttrMap.put("hidebutton", ATTR_HIDEBUTTON);
        gAttrMap.put("onclick", ATTR_ONCLICK);
        gAttrMap.put("onchange", ATTR_ONCHANGE);
        gAttrMap.put("checked", ATTR_CHECKED);
        gAttrMap.put("disabled", ATTR_DISABLED);
        gAttrMap.put("alt", ATTR_ALT);
        gAttrMap.put("src", ATTR_SRC);
        gAttrMap.put("focussrc", ATTR_FOCUSSRC);
        gAttrMap.put("discache", ATTR_DISCACHE);
        gAttrMap.put("nextpage", ATTR_NEXTPAGE);
        gAttrMap.put("prevpage", ATTR_PREVPAGE);
        gAttrMap.put("defaultsrc", ATTR_DEFAULTSRC);
        gAttrMap.put("duration", ATTR_DURATION);
        gAttrMap.put("bind", ATTR_BIND);
        gAttrMap.put("id", ATTR_ID);
        gAttrMap.put("display", ATTR_DISPLAY);
        gAttrMap.put("tabindex", ATTR_TABINDEX);
        gAttrMap.put("onfocus", ATTR_ONFOCUS);
        gAttrMap.put("multiple", ATTR_MULTIPLE);
        gAttrMap.put("selected", ATTR_SELECTED);
        gAttrMap.put("target", ATTR_TARGET);
        gAttrMap.put("colspan", ATTR_COLSPAN);
        gAttrMap.put("rowspan", ATTR_ROWSPAN);
        gAttrMap.put("action", ATTR_ACTION);
        gAttrMap.put("method", ATTR_METHOD);
        gAttrMap.put("enctype", ATTR_ENCTYPE);
        // "accept-charset" is the one key that leads to ATTR_CHARSET (226). A plain "charset"
        // returns -1.
        gAttrMap.put("accept-charset", ATTR_CHARSET);
        gAttrMap.put("text", ATTR_TEXT);
        gAttrMap.put("mode", HtmlConst.ATTR_MODE);
        gAttrMap.put("manual", HtmlConst.ATTR_MANUAL);

        gAttrMap.put("for", HtmlConst.ATTR_FOR);

        gAttrMap.put("appid", HtmlConst.ATTR_APPID);

        gAttrMap.put("captionalign", ATTR_CAPTION_ALIGN);
        gAttrMap.put("img", ATTR_IMG);
        gAttrMap.put("show", ATTR_SHOW);
        gAttrMap.put("expand", ATTR_EXPAND);
        gAttrMap.put("menutype", ATTR_MENUTYPE);

        gAttrMap.put("caption", ATTR_CAPTION);
        gAttrMap.put("iconopen", ATTR_ICONOPEN);
        gAttrMap.put("iconclose", ATTR_ICONCLOSE);
        gAttrMap.put("iconleaf", ATTR_ICONLEAF);

        gAttrMap.put("isfileview",ATTR_ISFILEVIEW);
        gAttrMap.put("icon", ATTR_ICON);
        gAttrMap.put("capcolor", ATTR_CAPCOLOR);
        gAttrMap.put("sndcapcolor", ATTR_SNDCOLOR);
        gAttrMap.put("checkbox", ATTR_CHECKBOX);
        gAttrMap.put("sndcaption", ATTR_SNDCAPTION);
        gAttrMap.put("zebra", ATTR_ZEBRA);
        gAttrMap.put("line", ATTR_LINE);

        // The key "filter" maps to ATTR_FILEFILTER (664).
        gAttrMap.put("filter", ATTR_FILEFILTER);

        gAttrMap.put("filepath", ATTR_FILEPATH);
        gAttrMap.put("path", ATTR_PATH);
        
        gAttrMap.put("isregisterreq", ATTR_ISREGISTERREQ);
        gAttrMap.put("backbind", ATTR_BACKBIND);
        gAttrMap.put("menubind", ATTR_MENUBIND);

        gAttrMap.put("appid", ATTR_APPID);

        gAttrMap.put("logo", ATTR_LOGO);
        gAttrMap.put("appname", ATTR_APPNAME);
        gAttrMap.put("installmentstate", ATTR_INSTALLMENTSTATE);
        gAttrMap.put("appid", ATTR_APPID);
        gAttrMap.put("selectedimg", ATTR_SELECTEDIMG);
        gAttrMap.put("isfc", ATTR_ISFC);
        gAttrMap.put("filename", ATTR_FILENAME);
        // The short keys "tb" and "cb" map to ATTR_TOTALBYTES (358) and ATTR_CURRENTBYTES (359).
        gAttrMap.put("tb", ATTR_TOTALBYTES);
        gAttrMap.put("cb", ATTR_CURRENTBYTES);
        gAttrMap.put("state", ATTR_STATE);

        gAttrMap.put("maxtime", ATTR_MAXTIME);
        // The key "isneededit" maps to ATTR_NEEDEDIT (558).
        gAttrMap.put("isneededit", ATTR_NEEDEDIT);
        gAttrMap.put("dim", ATTR_DIM);
        gAttrMap.put("switchtype", ATTR_SWITCHTYPE);
        gAttrMap.put("md5", ATTR_MD5);
        gAttrMap.put("shownum", ATTR_SHOWNUM);
        gAttrMap.put("showmaxnum", ATTR_SHOWMAXNUM);
        gAttrMap.put("iconwidth", ATTR_ICONWIDTH);
        gAttrMap.put("iconheight", ATTR_ICONHEIGHT);
        gAttrMap.put("iconhref", ATTR_ICONHREF);
        gAttrMap.put("icontarget", ATTR_ICONTARGET);
        gAttrMap.put("capsize", ATTR_CAPSIZE);
        gAttrMap.put("sndcapsize", ATTR_SNDCAPSIZE);
        gAttrMap.put("sndshowtype", ATTR_SNDSHOWTYPE);
        gAttrMap.put("ricon", ATTR_RICON);
        gAttrMap.put("clickricon", ATTR_CLICKRICON);
        gAttrMap.put("clickicon", ATTR_CLICKICON);
        gAttrMap.put("riconwidth", ATTR_RICONWIDTH);
        gAttrMap.put("riconheight", ATTR_RICONHEIGHT);
        gAttrMap.put("riconhref", ATTR_RICONHREF);
        gAttrMap.put("ricontarget", ATTR_RICONTARGET);
        gAttrMap.put("checkboxshowtype", ATTR_CHECKBOXSHOWTYPE);
        gAttrMap.put("iconvalign", ATTR_ICONVALIGN);
        gAttrMap.put("riconvalign", ATTR_RICONVALIGN);
        gAttrMap.put("urltype", ATTR_URLTYPE);
        gAttrMap.put("url", ATTR_URL);
        gAttrMap.put("liconhref", ATTR_LICONHREF);
        gAttrMap.put("licontarget", ATTR_LICONTARGET);

        //广播
        gAttrMap.put("behavior", ATTR_BEHAVIOR);
        gAttrMap.put("scrolldelay", ATTR_SCROLLDELAY);
        gAttrMap.put("loop", ATTR_LOOP);
        gAttrMap.put("direction", ATTR_DIRECTION);
        gAttrMap.put("selcolor", ATTR_SELCOLOR);
        gAttrMap.put("rapid", ATTR_RAPID);
        gAttrMap.put("preread", ATTR_PREREAD); 
        gAttrMap.put("popcap", ATTR_POPCAP);
        //结束广播

        gAttrMap.put("options", ATTR_OPTIONS);
        gAttrMap.put("ft", ATTR_FT);
        gAttrMap.put("format", ATTR_FORMAT);
        gAttrMap.put("onscrolltop", ATTR_ONSCROLLTOP);
        gAttrMap.put("onscrollbottom", ATTR_ONSCROLL_BOTTOM);
        // "data-role" keeps its hyphen as part of the key and maps to ATTR_DATAROLE (651).
        gAttrMap.put("data-role", ATTR_DATAROLE);
        gAttrMap.put("hideicon", ATTR_HIDEICON);
        gAttrMap.put("hidericon", ATTR_HIDERICON);
        
        gAttrMap.put("hreffirst", ATTR_HREF_FIRST);
        gAttrMap.put("hrefpre", ATTR_HREF_PRE);
        gAttrMap.put("hrefnext", ATTR_HREF_NEXT);
        gAttrMap.put("hreflast", ATTR_HREF_LAST);
        gAttrMap.put("baseurl", ATTR_BASEURL);
        // "totalpage" and "curpage" are the keys for ATTR_PAGE_TOTAL (249) and ATTR_PAGE_CUR
        // (250).
        gAttrMap.put("totalpage", ATTR_PAGE_TOTAL);
        gAttrMap.put("curpage", ATTR_PAGE_CUR);
        
        gAttrMap.put("buttontext", ATTR_BUTTONTEXT);
        gAttrMap.put("buttonimg", ATTR_BUTTONIMG);
        gAttrMap.put("img", ATTR_IMG);

        gAttrMap.put("pagetextcolor", ATTR_PAGETEXTCOLOR);
        gAttrMap.put("celltextcolor", ATTR_CELLTEXTCOLOR);

        gAttrMap.put("col", ATTR_COL);
        
        gAttrMap.put("layout", ATTR_LAYOUT);
        
        gAttrMap.put("showtype", ATTR_SHOWTYPE);
        gAttrMap.put("currenticon", ATTR_CURRENTICON);

        gAttrMap.put("validate", ATTR_VALIDATE);
        gAttrMap.put("validatemsg", ATTR_VALIDATEMSG);
        
        gAttrMap.put("tabtype", ATTR_TABTYPE);
        gAttrMap.put("mixtype", ATTR_MIXTYPE);
        gAttrMap.put("mark", ATTR_MARK);
        gAttrMap.put("marktype", ATTR_MARKTYPE);
        gAttrMap.put("ricontext", ATTR_RICONTEXT);
        gAttrMap.put("bindid", ATTR_BINDID);
        
        gAttrMap.put("groupid", ATTR_GROUPID);
        gAttrMap.put("currentcaption", ATTR_CURRENTCAPTION);
        gAttrMap.put("currentricon", ATTR_CURRENTRICON);
        gAttrMap.put("currentricontext", ATTR_CURRENTRICONTEXT);
        gAttrMap.put("oktext", ATTR_OKTEXT);
        
        gAttrMap.put("oktext", ATTR_OKTEXT);
        gAttrMap.put("okhref", ATTR_OKHREF);
        gAttrMap.put("oktarget", ATTR_OKTARGET);
        gAttrMap.put("canceltext", ATTR_CANCELTEXT);
        gAttrMap.put("cancelhref", ATTR_CANCELHREF);
        gAttrMap.put("canceltarget", ATTR_CANCELTARGET);
        gAttrMap.put("isshowtitle",  ATTR_ISSHOWTITLE);
        gAttrMap.put("isshowfooter",  ATTR_ISSHOWFOOTER);
        
        gAttrMap.put("fullscreen", ATTR_FULLSCREEN);
        gAttrMap.put("title", ATTR_TITLE);
        gAttrMap.put("titleimage", ATTR_TITLEIMAGE);
        gAttrMap.put("distitle",ATTR_DISTITLE);
        gAttrMap.put("selectitem", ATTR_SELECTITEM);
        gAttrMap.put("collapsehref", ATTR_COLLAPSEHREF);
        gAttrMap.put("collapsetarget", ATTR_COLLAPSETARGET);
        gAttrMap.put("collapseurltype", ATTR_COLLAPSEURLTYPE);

        gAttrMap.put("clicksrc", ATTR_CLICKSRC);
        gAttrMap.put("checkboxhref", ATTR_CHECKBOXHREF);
        gAttrMap.put("checkboxtarget", ATTR_CHECKBOXTARGET);
        gAttrMap.put("checkboxurltype", ATTR_CHECKBOXURLTYPE);
        gAttrMap.put("checkboxfilename", ATTR_CHECKBOXFILENAME);
        gAttrMap.put("collapsefilename", ATTR_COLLAPSEFILENAME);
        gAttrMap.put("nums", ATTR_NUMS);
        
        gAttrMap.put("show", ATTR_SHOW);
        gAttrMap.put("layout", ATTR_LAYOUT);
        gAttrMap.put("currenticon", ATTR_CURRENTICON);
        gAttrMap.put("expand", ATTR_EXPAND);
        gAttrMap.put("captionalign", ATTR_CAPTION_ALIGN);
        // gps和附件的
        gAttrMap.put("relate", ATTR_RELATE);
        gAttrMap.put("corner", ATTR_CORNER);
        gAttrMap.put("x", ATTR_X);
        gAttrMap.put("y", ATTR_Y);
        gAttrMap.put("orientation", ATTR_ORIENTATION);
        gAttrMap.put("focusimage", ATTR_FOCUS_IMAGE);
        gAttrMap.put("focuscolor", ATTR_FOCUS_COLOR); 
        gAttrMap.put("icontype", ATTR_ICONTYPE);
        gAttrMap.put("sndcapcolor", ATTR_SNDCOLOR);
        gAttrMap.put("startcolor", ATTR_STARTCOLOR);
        gAttrMap.put("endcolor", ATTR_ENDCOLOR);

        gAttrMap.put("style", ATTR_STYLE);
        gAttrMap.put("landstyle", ATTR_LANDSTYLE);
        gAttrMap.put("maxlength", ATTR_MAXLENGTH);
        gAttrMap.put("hspace", ATTR_HSPACE);
        gAttrMap.put("vspace", ATTR_VSPACE);
        gAttrMap.put("longdesc", ATTR_LONGDESC);
        gAttrMap.put("lowsrc", ATTR_LOWSRC);
        gAttrMap.put("float", ATTR_FLOAT);
        gAttrMap.put("position", ATTR_POSITION);
        gAttrMap.put("onload", ATTR_ONLOAD);
        gAttrMap.put("onstart", ATTR_ONSTART);
        gAttrMap.put("onstop", ATTR_ONSTOP);

        gAttrMap.put("ondestroy", ATTR_ONDESTROY);

        gAttrMap.put("pwidth", ATTR_PWIDTH);
        gAttrMap.put("quality", ATTR_QUALITY);

        gAttrMap.put("offtext", ATTR_OFFTEXT);
        gAttrMap.put("ontext", ATTR_ONTEXT);
        gAttrMap.put("lineitemtype", ATTR_LINEITEMTYPE);
        gAttrMap.put("layoutclass", ATTR_LAYOUTCLASS);
        gAttrMap.put("colorclass", ATTR_COLORCLASS);
        gAttrMap.put("showtitle", ATTR_SHOWTITLE);
        gAttrMap.put("namearea", ATTR_NAMEAREA);
        gAttrMap.put("labelformat", ATTR_LABELFORMAT);
        gAttrMap.put("backgroundcolor", ATTR_BACKGROUNDCOLOR);
        // The key is "backgroundimg", not "backgroundimage". It yields ATTR_BACKGROUNDIMAGE (506).
        gAttrMap.put("backgroundimg", ATTR_BACKGROUNDIMAGE);
        gAttrMap.put("namecolor", ATTR_NAMECOLOR);
        gAttrMap.put("labelcolor", ATTR_LABELCOLOR);
        gAttrMap.put("sectorcolors", ATTR_SECTORCOLORS);
        gAttrMap.put("popcolor", ATTR_POPCOLOR);
        gAttrMap.put("showtitlex", ATTR_SHOWTITLEX);
        gAttrMap.put("showtitley", ATTR_SHOWTITLEY);
        gAttrMap.put("proparea", ATTR_PROPAREA);
        gAttrMap.put("xstyle", ATTR_XSTYLE);
        gAttrMap.put("ystyle", ATTR_YSTYLE);
        gAttrMap.put("ispreview", ATTR_ISPREVIEW);

        gAttrMap.put("islink", ATTR_ISLINK);
        
        gAttrMap.put("curvenodes", ATTR_CURVENODES);
        
        gAttrMap.put("curveline", ATTR_CURVELINE);
        
        gAttrMap.put("curvelabelformat", ATTR_CURVELABELFORMAT);
        
        gAttrMap.put("curvecolors", ATTR_CURVECOLORS);
        
        // The key "isup" maps to ATTR_UPDOWN (527).
        gAttrMap.put("isup", ATTR_UPDOWN);
        gAttrMap.put("onscroll", ATTR_ONSCROLL);
        gAttrMap.put("colsize", ATTR_COLSIZE);
        
        gAttrMap.put("ishidecaption", ATTR_ISHIDECAPTION);
        
        // The key "defaulticon" maps to ATTR_DEFAULTEICON (632).
        gAttrMap.put("defaulticon", ATTR_DEFAULTEICON);
        
        // The key "childwidth" maps to ATTR_CLILDWIDTH (633).
        gAttrMap.put("childwidth", ATTR_CLILDWIDTH);
        
        gAttrMap.put("attachcol", ATTR_ATTACHCOL);
        
        gAttrMap.put("linecolor", ATTR_LINECOLOR);
        
        gAttrMap.put("columngap", ATTR_COLUMNGAP);
        
        gAttrMap.put("columnlabelformat", ATTR_COLUMNLABELFORMAT);
        
        gAttrMap.put("columncolors", ATTR_COLUMNCOLORS);
        
        gAttrMap.put("showaxisy", ATTR_SHOWAXISY);
        
        gAttrMap.put("showline", ATTR_SHOWLINE);
        
        gAttrMap.put("columnwidth", ATTR_COLUMNWIDTH);
        
        // The key "popbackcolor" maps to ATTR_POPBACKGROUNDCOLOR (522).
        gAttrMap.put("popbackcolor", ATTR_POPBACKGROUNDCOLOR);
        
        gAttrMap.put("columnspace", ATTR_COLUMNSPACE);
        
        gAttrMap.put("columnlabeldirection", ATTR_COLUMNLABELDIRECTION);
        
        
        gAttrMap.put("defaultpath", ATTR_DEFAULTPATH);
        
        gAttrMap.put("adapter", ATTR_ADAPTER);
        
        gAttrMap.put("onresize", ATTR_ONRESIZE);
        gAttrMap.put("issatellite", ATTR_ISSATELLITE);
        gAttrMap.put("isline", ATTR_ISLINE);
        gAttrMap.put("usesystemcontrol", ATTR_USESYSTEMCONTROL);
        // The key "cached" maps to ATTR_IMG_CACHED (640).
        gAttrMap.put("cached", ATTR_IMG_CACHED);
        gAttrMap.put("showscroll", ATTR_SHOWSCROLL);
        
        gAttrMap.put("hideprocess", ATTR_HIDEPROCESS);
        gAttrMap.put("hidetitle", ATTR_HIDETITLE);
        gAttrMap.put("rcaption", ATTR_RCAPTION);
        gAttrMap.put("rcolor", ATTR_RCOLOR);
        // "checkbox-location" keeps its hyphen and maps to ATTR_CHECKBOXLOCATION (661).
        gAttrMap.put("checkbox-location", ATTR_CHECKBOXLOCATION);
        gAttrMap.put("success", ATTR_SUCCESS);
        gAttrMap.put("fail", ATTR_FAIL);
        gAttrMap.put("isrefresh", ATTR_ISREFRESH);
        gAttrMap.put("pagedrag", ATTR_PAGEDRAG);
        gAttrMap.put("bindpage", ATTR_BINDPAGE);
        gAttrMap.put("pageanimation", ATTR_PAGEANIMATION);
        gAttrMap.put("pagebackanimation", ATTR_PAGEBACKANIMATION);
        // "icon-overlay" keeps its hyphen and maps to ATTR_ICONOVERLAY (717).
        gAttrMap.put("icon-overlay", ATTR_ICONOVERLAY);
        gAttrMap.put("isanimation", ATTR_ISANIMATION);
        
        gAttrMap.put("sipup", ATTR_SIPUP);
        gAttrMap.put("fill", ATTR_FILL);
        gAttrMap.put("shade", ATTR_SHADE);
        gAttrMap.put("invertimage", ATTR_INVERTIMAGE);
        gAttrMap.put("load", ATTR_LOAD);
        gAttrMap.put("onback", ATTR_ONBACK);
        gAttrMap.put("ondelete", ATTR_ONDELETE);
        gAttrMap.put("optiontype", ATTR_OPTION_TYPE);
        gAttrMap.put("iscollapse", ATTR_ISCOLLAPSE);
        gAttrMap.put("isshowtip", ATTR_ISSHOWTIP);
        gAttrMap.put("tiptext", ATTR_TIPTEXT);
        gAttrMap.put("maptype", ATTR_MAPTYPE); 
        gAttrMap.put("zoom", ATTR_ZOOM); 
        gAttrMap.put("longitude", ATTR_LONGITUDE); 
        gAttrMap.put("latitude", ATTR_LATITUDE); 
        gAttrMap.put("center", ATTR_CENTER);
        gAttrMap.put("description", ATTR_DESCRIPTION);
        gAttrMap.put("key", ATTR_KEY);
        // The key "savedcallback" maps to ATTR_SAVE_CALLBACK (740).
        gAttrMap.put("savedcallback", ATTR_SAVE_CALLBACK);

        gAttrMap.put("iconkeybind", ATTR_ICON_KEYBIND);
        gAttrMap.put("riconkeybind", ATTR_RICON_KEYBIND);
        gAttrMap.put("dragcaption", ATTR_DRAG_CAPTION);
        gAttrMap.put("releasecaption", ATTR_RELEASE_CAPTION);
        gAttrMap.put("refreshcaption", ATTR_REFRESH_CAPTION);
        gAttrMap.put("dragicon", ATTR_DRAG_ICON);
        gAttrMap.put("releaseicon", ATTR_RELEASE_ICON);
        gAttrMap.put("refreshicon", ATTR_REFRESH_ICON);
        gAttrMap.put("ontimeout", ATTR_ONTIMEOUT);
        gAttrMap.put("timeout", ATTR_TIMEOUT);
        gAttrMap.put("shake", ATTR_SHAKE);
        gAttrMap.put("onpush", ATTR_ONPUSH);
        gAttrMap.put("currentrcaption", ATTR_CURRENTRCAPTION);
        gAttrMap.put("volumeupbind", ATTR_VOLUMEUPBIND);
        gAttrMap.put("volumedownbind", ATTR_VOLUMEDOWNBIND);
        gAttrMap.put("timetype", ATTR_TIMETYPE);
        gAttrMap.put("city", ATTR_CITY);
        gAttrMap.put("defaultricon", ATTR_DEFAULT_R_ICON);
        gAttrMap.put("shownumber", ATTR_SHOWNUMBER);
        
        gAttrMap.put("ispersistnormal", ATTR_ISPERSISTNORMAL);
        // "usecustomcamera" maps to ATTR_ISCUSTOM (768) and "savealbum" to ATTR_SAVELBUM (769).
        gAttrMap.put("usecustomcamera", ATTR_ISCUSTOM);
        gAttrMap.put("savealbum", ATTR_SAVELBUM);
        gAttrMap.put("isfront", ATTR_ISFRONT);
        gAttrMap.put("focus", ATTR_FOCUS);

        // Last entry of the attribute table. gAttrMap is private, and no shown method adds to it
        // after this block.
        gAttrMap.put("showrecommendapp", ATTR_SHOWRECOMMENDAPP);

    }

    /**
     * Exclusive lower bound for isBlockTag. No tag uses 0. It is declared far below its first use,
     * which works because a static final int initialised with a literal is a compile-time
     * constant.
     */
    public static final int TAG_BLOCK_START = 0;

	/**
	 * True only for ids strictly between 35 and 46, that is 36 to 45. So TAG_FONT (36), TAG_A (44)
	 * and TAG_TEXT (45) qualify, while TAG_PRE (50) and -1 do not.
	 */
	public static boolean isFontDecorateTag(int tag) {
		return tag > TAG_TEXTDECORATE_START && tag < TAG_TEXTDECORATE_END;
	}

	/**
	 * True for ids 1 to 32 except TAG_MENUBAR (16). For example, isBlockTag(TAG_DIV = 4) is true,
	 * isBlockTag(16) is false, and isBlockTag(TAG_BLOCK_END = 33) is false.
	 */
	public static boolean isBlockTag(int tag) {
		// The two strict comparisons leave out both bounds, 0 and 33. The third condition removes
		// the single id in between that must not count.
		return tag > TAG_BLOCK_START && tag < TAG_BLOCK_END && tag != TAG_MENUBAR;
	}

	/**
	 * Checks an explicit list, not a range, so adding an id to the top set means adding a
	 * comparison here. All five accepted ids are also block tags; TAG_FOOT (24) is a block tag but
	 * not a top tag.
	 */
	public static boolean isTopTag(int tag) {
		return tag == TAG_BODY || tag == TAG_HEADER || tag == TAG_FOOTER
	    		|| tag == TAG_LEFTCONTAINER || tag == TAG_RIGHTCONTAINER;
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards. The
	 * class has no instance fields, so callers gain nothing over calling the static methods
	 * directly.
	 */
	public static HtmlConst getInstace() {
		if (gInstance == null) {
			gInstance = new HtmlConst();
		}
		return gInstance;
	}

	/**
	 * Maps a tag id back to its markup name through the switch, not through gTagMap. Only ids with
	 * a case here convert back; every other id, including -1 and the 700 to 709 input ids, returns
	 * "unknown".
	 */
	public static String TagIdToName(int tagId) {
		String name;
		// Java rejects duplicate case constants at compile time. Any two tag constants listed here
		// must therefore keep distinct values.
		switch (tagId) {
			// Always returns "html" for TAG_HTML, so a document whose root was read as "uixml"
			// comes back as "html".
			case TAG_HTML:
				name = "html";
				break;
			case TAG_HEAD:
				name = "head";
				break;
			case TAG_BODY:
				name = "body";
				break;
			case TAG_DIV:
				name = "div";
				break;
			case TAG_HDIV:
				name = "hdiv";
				break;
			case TAG_PUSH:
				name = "push";
				break;
			case TAG_TD:
				name = "td";
				break;
			case TAG_TABLE:
				name = "table";
				break;
			case TAG_VLAY:
				name = "v";
				break;
			case TAG_HLAY:
				name = "h";
				break;
			case TAG_TR:
				name = "tr";
				break;
			case TAG_TH:
				name = "th";
				break;
			case TAG_FORM:
				name = "form";
				break;
			case TAG_HEADER:
				name = "header";
				break;
			case TAG_FOOTER:
				name = "footer";
				break;
			case TAG_MENUBAR:
				name = "menubar";
				break;
			case TAG_COLLAPSE:
				name = "collapse";
				break;
			case TAG_SCROLL:
				name = "scroll";
				break;
			case TAG_TABHOST:
				name = "tabhost";
				break;
			case TAG_TABWIDGET:
				name = "tabwidget";
				break;
			case TAG_P:
				name = "p";
				break;
			case TAG_LEFTCONTAINER:
				name = "leftcontainer";
				break;
			case TAG_RIGHTCONTAINER:
				name = "rightcontainer";
				break;
			case TAG_FOOT:
				name = "foot";
				break;
			case TAG_SLIDINGCONTAINER:
				name = "slidingcontainer";
				break;
			case TAG_SLIDINGITEM:
				name = "slidingitem";
				break;
			case TAG_PHOTOUPLOAD:
				name = "photoupload";
				break;
			// TAG_FIX has a case, while TAG_FIXSET has none and falls to "unknown".
			case TAG_FIX:
				name = "fix";
				break;
			case TAG_DIALOGSETVIEW:
				name = "dialogset";
				break;
			case TAG_DIALOG:
				name = "dialog";
				break;
			case TAG_PAGE:
				name = "page";
				break;
			case TAG_FONT:
				name = "font";
				break;
			case TAG_A:
				name = "a";
				break;
			case TAG_TEXT:
				name = "text";
				break;
			case TAG_PRE:
				name = "pre";
				break;
			case TAG_INPUT:
				name = "input";
				break;
			case TAG_OBJECT:
				name = "object";
				break;
			case TAG_HR:
				name = "hr";
				break;
			case TAG_OPTION:
				name = "option";
				break;
			case TAG_SELECT:
				name = "select";
				break;
			case TAG_ESELECT:
				name = "eselect";
				break;
			case TAG_TEXTAREA:
				name = "textarea";
				break;
			case TAG_PAGEBAR:
				name = "pagebar";
				break;
			case TAG_IMAGE:
				name = "img";
				break;
			case TAG_PREVIEW:
				name = "preview";
				break;
			// TAG_LISTITEM goes back to "item", matching its gTagMap key, not "listitem".
			case TAG_LISTITEM:
				name = "item";
				break;
			case TAG_MARQUEE:
				name = "marquee";
				break;
			case TAG_NUMBERPANEL:
				name = "numberpanel";
				break;
			case TAG_MARQUEELIST:
				name = "marqueelist";
				break;
			case TAG_GPS:
				name = "gps";
				break;
			case TAG_HANDSIGN:
				name = "handsign";
				break;
			case TAG_JIUGONG:
				name = "jiugong";
				break;
			case TAG_NEWJIUGONG:
				name = "newjiugong";
				break;
			case TAG_TREE:
				name = "tree";
				break;
			case TAG_FILESET:
				name = "fileset";
				break;
			case TAG_RECORD:
				name = "record";
				break;
			case TAG_CONTEXTMENU:
				name = "contextmenu";
				break;
			case TAG_TITLE:
				name = "title";
				break;
			case TAG_BUTTON:
				name = "button";
				break;
			case TAG_BR:
				name = "br";
				break;
			case TAG_CELL:
				name = "cell";
				break;
			case TAG_SWITCHAPP:
				name = "switchapp";
				break;
			case TAG_CANVAS:
				name = "canvas";
				break;
			case TAG_REPORT:
				name = "report";
				break;
			case TAG_POPPAGECANCELVIEW:
				name = "poppagecancel";
				break;
			case TAG_TIMEPANELVIEW:
				name = "timepanel";
				break;
			case TAG_IMGPREVIEW:
				name = "imgpreview";
				break;
			case TAG_PAGEBARPREVIEW:
				name = "pagebarpreview";
				break;
			// TAG_HTMLVIEW returns "browser", the same key that tagNameToId accepts for it.
			case TAG_HTMLVIEW:
				name = "browser";
				break;
			case TAG_ALBUM:
				name = "album";
				break;
			case TAG_GMAP:
				name = "gmap";
				break;
			case TAG_MYHANDSIGN:
				name = "myhandsignview";
				break;
			// TAG_LISTITEM_NEW returns "listitem", which keeps it apart from TAG_LISTITEM's
			// "item".
			case TAG_LISTITEM_NEW:
				name = "listitem";
				break;
			case TAG_SWITCH:
				name = "switch";
				break;
			case TAG_GRIDVIEW:
				name = "grid";
				break;
			case TAG_TABBAR:
				name = "tabbar";
				break;
			case TAG_ANIMATIONMENU:
				name = "animationmenu";
				break;
			case TAG_TOGGLE:
				name = "toggle";
				break;
			case TAG_ARTFONT:
				name = "artfont";
				break;
			case TAG_HANDWRITING:
				name = "handwriting";
				break;
			// "unknown" is not a key in gTagMap, so passing this result to tagNameToId gives -1
			// rather than a valid id.
			default:
				name = "unknown";
				break;
		}
		return name;
	}

}
