/*
 * Groups integer constants for fill modes and page types, plus a PageInfo holder that ties an app
 * id and a page index to an HtmlPage. The constants are plain ints in nested classes rather than
 * enums, so any int can be passed where one is expected and nothing here checks the range.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.html.HtmlPage;

public class AdditionalViewInfo 
{
	/**
	 * Fill mode codes run from 1 to 7 with no gaps; 0 is not one of them.
	 */
	static public class FILLMODE
	{
		static public final int  FILLMODE_FILL =1 ;
		static public final int  FILLMODE_REPEATX =2 ;
		static public final int  FILLMODE_REPEATY =3 ;
		static public final int  FILLMODE_REPEAT =4 ;
		static public final int  FILLMODE_CENTER =5 ;
		static public final int  FILLMODE_CENTEROUT =6 ;
		static public final int  FILLMODE_CENTERIN =7 ;
	}
	
	/**
	 * Page type codes start at -1 for a normal page and rise by one from 0 to 28, then skip 29 and
	 * continue at 30 and 31, so a code of 29 matches no constant here.
	 */
	static public class PAGETYPE
	{
		static public final int PAGETYPE_NORMAL=-1;
		static public final int PAGETYPE_PUSHLIST=0;
		static public final int PAGETYPE_DOWNLOADMNG=1;
	    static public final int PAGETYPE_PUSHPAGE=2;
	    static public final int PAGETYPE_SELECTPOPPAGE=3;
	    static public final int PAGETYPE_TREEMENUPOPPAGE=4;
	    static public final int PAGETYPE_MENUPOPPAGE=5;
	    static public final int PAGETYPE_CONTENTPOPPAGE=6;
	    static public final int PAGETYPE_TIMEWINDOW=7;
	    static public final int PAGETYPE_ALERTSHOWMSGCOUNT=8;
	    static public final int PAGETYPE_PNSALERTSHOWMSGCOUNT=9;
	    static public final int PAGETYPE_EXCELPREVEW_HTML=10;
	    static public final int PAGETYPE_GOSETTING=11;
	    static public final int PAGETYPE_ADVSETTING=12;
	    static public final int PAGETYPE_USERINFOSETTING=13;
	    static public final int PAGETYPE_CUSTOMPUSHLIST = 14;
	    static public final int PAGETYPE_FILEBROWSER=15;
	    static public final int PAGETYPE_HANDSIGN=16;
	    static public final int PAGETYPE_NETWORKCONNECTFAIL=17;
	    static public final int PAGETYPE_HOMEPAGE=18;
	    static public final int PAGETYPE_BASEVIEW=19;
	    static public final int PAGETYPE_DEMOBASELIST=20;
	    static public final int PAGETYPE_APPLIST=21;
	    static public final int PAGETYPE_APPINFOPAGE=22;
	    static public final int PAGETYPE_MENUSETTING=23;
	    static public final int PAGETYPE_CONNECTFAILED=24;
	    static public final int PAGETYPE_APPUPDATETIP=25;
	    static public final int PAGETYPE_USERREGISTERFAILTIP=26;
	    static public final int PAGETYPE_PHOTOUPLOADPOPPAGE=27;
	    static public final int PAGETYPE_CAMERAPRIVEWPAGE=28;
	    static public final int PAGETYPE_SELECTPOPDIALOGPAGE=30;
	    static public final int PAGETYPE_HTMLGROUP=31;
	}
	
	/**
	 * Starts with an empty app id, index -1 and no page; all three fields are public and are set
	 * directly by callers.
	 */
	static public class PageInfo {
		public String appid_ = "";

		public int pageindex_ = -1;

		public HtmlPage page_ = null;
	}
}
