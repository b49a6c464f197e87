/*
 * Describes one application's metadata as public fields that the constructor fills with defaults.
 * toXml writes a subset of those fields as a config XML document, passing each text value through
 * escapeXml. toJsonObject writes only id, version and name. SETUP_STATUS ties each install state
 * to a fixed int.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataInfo {
    /**
     * Unit codes for defaultunit; toXml writes "px" only for UNIT_PX and "dp" for any other value,
     * including UNIT_UNKOWN.
     */
    public static class UNIT {
        static public int     UNIT_UNKOWN                = 0;   
        static public int     UNIT_DP                    = 1;
        static public int      UNIT_PX                    = 2;  
}
	
    /**
     * Each state carries an explicit int that does not follow declaration order, so ordinal() and
     * value differ, e.g. NOTSETUP has ordinal 0 but value 3, and LOCALSETUPED has ordinal 4 but
     * value 1.
     */
    public enum SETUP_STATUS {
		NOTSETUP(3), 
		NEEDUPDATE(5), 
		SETUPED(2),
		HIGHVERSION(4), 
		LOCALSETUPED(1),
		REMOVEED(0);
		public final int value;
		
		private SETUP_STATUS(final int value) {
			this.value = value;
		}
    }
    
	public String homeurl_;
	public String version_;
	public String name_;
	public String email_;
	public String href_;
	public String authorText_;
	public String appid_;
	public String description_;
	public String date_;
	public String updateflag;
	public String icon_;
	public String selecticon_;
	public String centerImage_;
	public String artworkurl;
	public String downloadurl; 
	public String apprule;
	public String apptype;
	public String apppackage;
	public String appactivity;
	public String iscomponent;
	public String filesize;
	public ArrayList<String> category;
	public boolean hasInstall;
	public String  type_;
	public String  clientversion;
	public String pushfile;
	public String pushjsfile;
	public String defaultSrc_;
	public boolean isPush_;
	public boolean isLand_;
	public boolean islocal_;
	public boolean isNewApp;
	public boolean isDemo_;
	public boolean openSystembrowser;

	public String pagenoexistSrc;
	public ArrayList<EventObj.FaultConfigInfo> faultConfigInfos;
	public boolean landOrientation_;

	public SETUP_STATUS setupStatus_;
	
	public String serversion_;
	public int appSize_;
	public String appSizeDescription_;
	
	public String sinaWeiboKey_;
	public String sinaWeiboSecret_;
	public String sinaWeiboRedirectUrl_;
	public String tencentWeiboKey_;
	public String tencentWeiboSecret_;
	public String tencentWeiboRedirectUrl_;
	public String faulteConfigPath;
	public String themeID;
	public int defaultunit;

	/**
	 * Every field that toXml writes gets a non-null default here; escapeXml returns null for null,
	 * and StringBuffer.append writes a null String as the text "null". Fields such as downloadurl,
	 * apprule and filesize are left null. Other defaults: apptype "1", isLand_ and islocal_ true,
	 * status NOTSETUP, unit dp.
	 */
	public AppDataInfo()
	{
		homeurl_="";
		version_="";
		name_="";
		email_="";
		href_="";
		authorText_="";
		appid_="";
		description_="";
		date_="";
		icon_="";
		selecticon_="";
		centerImage_="";
		artworkurl="";
		apptype = "1";
		
		category=new ArrayList<String>();
		apppackage="";
		type_="";
		defaultSrc_="";
		clientversion="";
		isPush_=false;
		isLand_=true;
		islocal_=true;
		isNewApp = false;
		pushfile = "";
		pushjsfile = "";
		setupStatus_=SETUP_STATUS.NOTSETUP;
		serversion_="";
		appSize_=0;
		appSizeDescription_="";
		
		themeID="";
		faulteConfigPath = "";
		pagenoexistSrc = "";
		faultConfigInfos = new ArrayList<EventObj.FaultConfigInfo>();
		landOrientation_=false;
		sinaWeiboKey_="";
		sinaWeiboSecret_="";
		sinaWeiboRedirectUrl_="";
		tencentWeiboKey_="";
		tencentWeiboSecret_="";
		tencentWeiboRedirectUrl_="";
		
		defaultunit=UNIT.UNIT_DP;
		
	}
	
	/**
	 * Root attributes are optional: clientversion only when isNewApp, theme only for a non-empty
	 * themeID, isdemo only when isDemo_. For example, isNewApp true, themeID "blue", UNIT_PX and
	 * isDemo_ false give <config scope="all" clientversion="4"  theme="blue" defaultunit="px"  >.
	 * Each line ends with CRLF.
	 */
	public String toXml(){
		new String();
		StringBuffer s = new StringBuffer();
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		s.append("<config ");
		s.append("scope=\"all\" ");
		if(isNewApp){
		    s.append("clientversion=\"4\"  ");
		}
		if(themeID!=null && themeID.length()>0)
		{
			s.append("theme=\"").append(themeID).append("\" ");
		}
		if(defaultunit==UNIT.UNIT_PX)
		{
			s.append("defaultunit=\"").append("px").append("\" ");
		}else
		{
			s.append("defaultunit=\"").append("dp").append("\" ");
		}
		
		if (isDemo_) {
			s.append("isdemo=\"true\" ");		
		}
		s.append(" >\r\n");
		s.append("  <appid>").append(escapeXml(appid_)).append("</appid>\r\n");
		s.append("  <appname>").append(escapeXml(name_)).append("</appname>\r\n");
		s.append("  <description>").append(escapeXml(description_)).append("</description>\r\n");
		s.append("  <version>").append(escapeXml(version_)).append("</version>\r\n");
		s.append("  <date>").append(escapeXml(date_)).append("</date>\r\n");
		s.append("  <homepage src=\"").append(escapeXml(homeurl_)).append("\"/>\r\n");
		s.append("  <vendor url=\"").append(escapeXml(href_)).append("\"").append(" email=\"").
		append(escapeXml(email_)).append("\" >").append(escapeXml(authorText_)).append("</vendor>\r\n");
		s.append("  <access ");
		// land is written from isLand_, while orientation is "land" or "port" from the separate
		// landOrientation_ flag.
		s.append("land=\"").append(isLand_?"true":"false").append("\" ");
	    s.append("orientation=\"").append(landOrientation_?"land":"port").append("\" ");
		s.append("/>\r\n");
		s.append("  <icon ");
		s.append("main=\"").append(escapeXml(centerImage_)).append("\" ");
		s.append("logo=\"").append(escapeXml(icon_)).append("\" ");
		s.append("selectedlogo=\"").append(escapeXml(selecticon_)).append("\" ");
		s.append("  />\r\n");
		s.append("  <sinaweibo ");
		s.append("key=\"").append(escapeXml(sinaWeiboKey_)).append("\" ");
		s.append("secret=\"").append(escapeXml(sinaWeiboSecret_)).append("\" ");
		s.append("redirecturl=\"").append(escapeXml(sinaWeiboRedirectUrl_)).append("\" ");
		s.append("  />\r\n");
	
		s.append("  <tencentweibo ");
		s.append("key=\"").append(escapeXml(tencentWeiboKey_)).append("\" ");
		s.append("secret=\"").append(escapeXml(tencentWeiboSecret_)).append("\" ");
		s.append("redirecturl=\"").append(escapeXml(tencentWeiboRedirectUrl_)).append("\" ");
		s.append("  />\r\n");
		
		s.append("</config>\r\n");
		return s.toString();
	}

	/**
	 * Replaces the five XML special characters with entities and copies every other char
	 * unchanged, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; null in gives null out.
	 */
	private static String escapeXml(String v) {
		if (v == null) return null;
		StringBuilder b = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
    /**
     * Any JSONException is ignored and the object built up to that point is returned.
     */
    public JSONObject toJsonObject() {
    	JSONObject application = new JSONObject();
    	try {
    		application.put("applicationid", appid_);
    		application.put("applicationversion", version_);
    		application.put("applicationname", name_);
    	} catch (JSONException e) {
	}
    	return application;
    }
}
