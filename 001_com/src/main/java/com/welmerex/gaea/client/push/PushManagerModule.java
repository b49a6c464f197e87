/*
 * Handles push events from the event manager and turns them into outgoing events for other
 * modules. Subscribe and unsubscribe requests become XML POST bodies sent as HttpRequestEvent
 * through aSend to module 1. The message list is rendered from the rows in Services.docMng into a
 * template page sent as an OpenPageEvent to module 0. Opening a message reads its stored row and
 * then either shows an alert or opens its page or script. Clearing and delApp remove stored data,
 * and clearing also cancels the status-bar notification.
 */
package com.welmerex.gaea.client.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.PushEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.os.AdditionalViewInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 *推送的管理器
 *
 */
public class PushManagerModule extends Module {
	public final static String DOC_ZIP="doc.zip";
	public final static String APP_SETUP = "appsetup";
	public final static String PUSHCHANGE_ZIP= "pushchange.zip";
	/**
	 * Resolved under the "sys" folder by Utils.getSysFilePath in showDocListPage.
	 */
	public static final String GAEA_SYS_PUSH_PATH = "pushlist.xhtml";
	
	/**
	 * Used only by delApp, which opens it per call and closes it on both branches.
	 */
	BasicDataBase db = new BasicDataBase();
	public final static int PUSHSMS=1;
	public final static int PUSHSUCESS=0;
	public final static int PUSHFAIL=-2;
	public final static int CONNECTFAL=-1;
	
	@Override
	public short getModuleId() {
		return MODULE_PUSH;
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		
		// Only event type 61 is handled; every path returns false.
		int eventType = msg.getEventType();
		switch (eventType) {
		case 61: {
			PushEvent request = (PushEvent) msg;
			// Any pushtype not listed here is ignored.
			switch(request.pushtype){
			case 10://打开应用消息
				openPushPage(request.comd,request.appid);
				break;
			case 2:
				Subscribe(request.changes,request.parms,request.appid,request);
				break;
			case 3:
				UnSubscribe(request.changes,request.appid,request,true);
				break;
			case 8://清空消息列表
				// Records are cleared before the list is redrawn, so the redraw shows the
				// empty-list message in target 0.
				doClearDocList(GaeaMain.getContext());
				showDocListPage((short) 0);
				break;
			case 13:  //已有消息条件通知列表界面刷新
				refreshPushList();
				break;
			case 6:
				showDocListPage((short)1);
				break;
			case 1:
				GetChannels();
				break;
			case 11:
				delApp(request.appid);
				break;
			}
		}
			break;
		}
		return false;
	}
	



	/**
	 * Always returns -1 and sends nothing.
	 */
	public int GetChannels(){
		return -1;
	}

	public boolean Subscribe(ArrayList<String >changlist,HashMap<String, String> parm,String appid,PushEvent pushEvent){ 
		String pushpath =new String("/xpush/subscribe");
		OaSetInfo oaset = Global.getOaSetInfo();
		String ip =new String(oaset.puship_); 

		StringBuffer s =new StringBuffer();
		s.append("http://").append(ip).append(":").append(oaset.pushport_).append(pushpath);
		StringBuffer bodystr = new StringBuffer();
		bodystr.append("<subscribe>\r\n <channels>\r\n");
		for (int i = 0; i < changlist.size(); i++) {
			String chagename = changlist.get(i);
			bodystr.append("<channel>");
			bodystr.append(chagename);
			bodystr.append("</channel>\r\n");
		}
		bodystr.append("</channels>\r\n");
		bodystr.append("<params>");
		// HashMap iteration order is not fixed, so param order in the body can vary between calls.
		Set<String> k = parm.keySet();
		for (String key : k) {
			String value = parm.get(key);
			bodystr.append("<param key=\"").append(key).append("\" value=\"").append(value).append("\" />");
		}
		bodystr.append("</params>\r\n");
		bodystr.append("</subscribe>");

		HttpRequestEvent evbuff = new HttpRequestEvent();
		evbuff.severUrl_ = s.toString();
		evbuff.reqMethod_ = Http.HttpMethod.POST;
		evbuff.httpHeader_.put("Connection", "Keep-Alive");
		evbuff.httpHeader_.put("imsi", Global.getGlobal().imsi_);
		evbuff.httpHeader_.put("esn", Global.getGlobal().imei_);
		evbuff.body_ = bodystr.toString().getBytes();
		// The value 2 mirrors the subscribe pushtype; UnSubscribe sets 3.
		evbuff.wParam_ = 2;
		evbuff.srcModule_ = 4;
		evbuff.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		evbuff.appid_ = appid;
		evbuff.changlist_ = changlist;
		// The callback is copied only when the incoming event has one.
		if (pushEvent.pCallBack_ != null) {
			evbuff.pCallBack_ = pushEvent.pCallBack_;
		}
		// A request wParam_ of 0 selects ShowNormal; any other value keeps ShowNcView.
		if (pushEvent.wParam_ == 0) {
			evbuff.showNCViewType_ = EventObj.ShowViewState.ShowNormal;
		}
		aSend(1, evbuff, GaeaMain.getContext());
		return true;
	}
	
	
	
	
       /**
        * Same request shape as Subscribe but with no params block; an empty list still sends an
        * empty channels element. isalert is carried as lParam_ 1 or 0, and delApp passes false.
        * Always returns true.
        */
       public boolean UnSubscribe(ArrayList<String>changlist,String appid,PushEvent pushEvent,boolean isalert)
       {
  		String pushpath =new String("/xpush/unsubscribe");
		OaSetInfo oaset = Global.getOaSetInfo();
		String ip =new String(oaset.puship_); 
		

		StringBuffer s =new StringBuffer();



		s.append("http://").append(ip).append(":").append(oaset.pushport_).append(pushpath);
		StringBuffer bodystr = new StringBuffer();
		bodystr.append("<unsubscribe>\r\n <channels>\r\n");


		if (changlist.size() > 0) {
			for (int i = 0; i < changlist.size(); i++) {
				String chagename = changlist.get(i);
				bodystr.append("<channel>");
				bodystr.append(chagename);
				bodystr.append("</channel>\r\n");
			}
		}
		bodystr.append("</channels>\r\n");
		bodystr.append("</unsubscribe>");
  		



  		HttpRequestEvent evbuff = new HttpRequestEvent();
  		evbuff.wParam_ = 3;

  		Context context = GaeaMain.getContext();
  		evbuff.severUrl_ = s.toString();
  		evbuff.reqMethod_ = Http.HttpMethod.POST;
  		
  		evbuff.httpHeader_.put("Connection", "Keep-Alive");
  		evbuff.httpHeader_.put("imsi", Global.getGlobal().imsi_);
  		evbuff.httpHeader_.put("esn", Global.getGlobal().imei_);
  		
  		evbuff.body_ = bodystr.toString().getBytes();

		evbuff.srcModule_ = 4;
		evbuff.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		evbuff.changlist_ = changlist;

		evbuff.appid_ = appid;

		if (isalert) {
			evbuff.lParam_ = 1;
		} else {
			evbuff.lParam_ = 0;
		}
		if (pushEvent.pCallBack_ != null) {
			evbuff.pCallBack_ = pushEvent.pCallBack_;
		}

		if (pushEvent.wParam_ == 0) {
			evbuff.showNCViewType_ = EventObj.ShowViewState.ShowNormal;
		}
		aSend(1, evbuff, context);


		return true;
       }
	

	
	
	
	
	
	/**
	 * Redraws the list only when the active page index equals the index of special page 0. If
	 * module 0 is missing, pagecount stays 0, so the redraw then happens only when that page index
	 * is 0.
	 */
	public void  refreshPushList(){
		int pagecount = 0;
		Module mod = EventManager.getInstance().getModule(0);
		 if(mod!=null)
		 {
			  WinManagerModule wManager = (WinManagerModule)mod;
			  Window win = wManager.getActiveWindow();
			  pagecount = win.getActivePageIndex();
		 }
			 
				AdditionalViewInfo.PageInfo pageinfo = Utils.getSpecialPageInfo(0);
				if(pageinfo != null && pagecount == pageinfo.pageindex_)
				{
					showDocListPage((short)0);
				}
	}
	
	
	/**
	 * type becomes target_ of the page event: 0 from the clear and refresh paths, 1 from pushtype
	 * 6. Ids are walked from last to first, so items appear in reverse order of the id array. Row
	 * columns used: 0 appid, 3 title, 9 update time.
	 */
	public void showDocListPage(short type) {
		StringBuffer xml = new StringBuffer();
		int[] list = Services.docMng.seleteMessageId();
		StringBuffer emptyPushMsg = new StringBuffer();
		emptyPushMsg.append("<div style='text-align:center'>");
		emptyPushMsg.append(ResMng.getResString("exmobi_res_msg_nopushmessage"));
		emptyPushMsg.append("</div>");
		// A null array and an empty array both produce the centred no-message text.
		if (list != null ) {
			if(list.length == 0)
			{
				xml.append(emptyPushMsg);
			}
			else 
			{
				for (int i = list.length-1; i >= 0 ; i--) {
					String [] row = Services.docMng.seleteMessage(list[i]);
					String appid = row[0];
					String title = row[3];
					String upDateTime = row[9];

					xml.append("<listitem target=\"_self\" ");
					xml.append("type=\"").append("twoline").append("\" ");
					//icon
					xml.append("icon=\"sys:res/img/push/pushmsg.png\" ");
					//主标题
					xml.append("caption=\"");
					// The title is escaped because it sits inside a double-quoted attribute.
					xml.append(escapeAttr(title));
					//副标题
					xml.append("\" sndcaption=\"");
					xml.append(upDateTime);
					//副标题颜色
					xml.append("\" sndcolor=\"white\" ");
					//链接
					String temXml = String
							.format("href=\"script:openpushpage?%s:%s\" /><hr/>",
									list[i], appid);
					xml.append(temXml);
				}
			}
		}
		else 
		{
			xml.append(emptyPushMsg);
		}

		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put("pushlistitem", xml.toString());
		String path = Utils.getSysFilePath(
				"sys", GAEA_SYS_PUSH_PATH);
		// The generated items are passed under the key "pushlistitem" to the template read.
		String content = FileUtils.readTxtFile(path, vars,GaeaMain.getContext());
		
		
		OpenPageEvent event = new OpenPageEvent();
		event.xhtml_ = content;
		event.target_ = type;
		event.isNewWindow_ = false;
		event.pageType_ = 0;
		aSend(0, event, GaeaMain.getContext());
	}
	
	
	
	/**
	 * docid goes through Integer.parseInt, so non-numeric text throws NumberFormatException. A
	 * missing row returns false.
	 */
	public boolean openPushPage(String docid,String appid)
	{   
		boolean rel = false;
		
		String[] result = Services.docMng.seleteMessage(Integer.parseInt(docid));
		if(result==null){
			return rel;
		}
		else 
		{
			// Only the exact value "false" takes the alert path; null or any other value falls
			// through to opening the page.
			String  hasattch =  result[7];
			if(hasattch == null)
			{
				
			}
			else  if ("false".equals(hasattch)){
				// Deletes the record by the identifier in column 4, then shows column 3 as the
				// alert title and column 1 as its text.
				Services.docMng.deleteMessagebyDocId(result[4]);
				AdditionalViewInfo.PageInfo pageinfo = Utils.getSpecialPageInfo(0);
				if(pageinfo != null)
				{
					showDocListPage((short)0);
				}
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,result[3], result[1], "", null, 0,GaeaMain.getContext());
				cancelNotification();
				rel = true;
				return rel;
			}
			
		}
		
		

		// result is non-null here, so only the length check can fail.
		if (result != null && result.length > 0) {
			
			
			OpenPageEvent event = new OpenPageEvent();
			ExecuteScriptEvent events = null;
			event.appId_ = result[0];
			event.xhtml_ = result[1];
			event.isNewWindow_ = false;
			event.target_ = 1;
			event.winPush_ = "pushidentifier";
			
			if(result[4] != null)
			{
				event.pushidentifier_ = result[4];
				// indexOf must be greater than 0, so "push:" at the very start does not match. For
				// xhtml "res:push:a/b.xhtml" and identifier "42", the text after the last colon
				// gives the path newpushfile/42/a/b.xhtml under the file root, and the file text
				// replaces xhtml_.
				if (event.xhtml_.indexOf("push:") > 0 && event.xhtml_.endsWith(".xhtml")) 
				{
					try {
						String pushDir = Global.getFileRootPath() + "newpushfile/";
						String listPath = pushDir + event.pushidentifier_ + "/" + event.xhtml_.substring(event.xhtml_.lastIndexOf(":") + 1);
						// On a rejected path or a read error only a log line is written, and
						// xhtml_ keeps its original string, which is then opened as is.
						if (isInsideFolder(pushDir, listPath)) {
							String listXml = IOUtil.readTextFile(listPath);
							event.xhtml_ = listXml;
						} else {
							Log.e("xpush", "open:push: read fail");
						}
					} catch (Exception e) {
						Log.e("xpush", "open:push: read fail");
					}
				}
				else
				{
					// A "push:" reference that does not end in .xhtml becomes an "open:" script
					// posted to module 2 instead of a page.
					int i = event.xhtml_.indexOf("push:");
					if(i>0)
					{
						String pushDir = Global.getFileRootPath() + "newpushfile/";
						String filepath = pushDir +event.pushidentifier_+"/" +event.xhtml_.substring(event.xhtml_.lastIndexOf(":") + 1);
						if (isInsideFolder(pushDir, filepath)) {
							events = new ExecuteScriptEvent();
							
							events.script_ ="open:"+filepath;
						} else {
							Log.e("xpush", "open:push: read fail");
						}
					}
				}
			}
			
			// With no script, the page goes to module 0 when the current activity is a
			// GaeaAndroid; otherwise it opens in a new window through Utils.enterApp.
			if(events==null){
				if(GaeaMain.getGaeaAndroidActivyty() instanceof GaeaAndroid){
					EventManager.getInstance().postEvent(0, event,GaeaMain.getContext());
				}else{
					event.isNewWindow_ = true;
					Utils.enterApp(event, GaeaMain.getContext());
				}
			}
			else 
			{
				EventManager.getInstance().postEvent(2,events,GaeaMain.getContext());
			}
			// Loads the saved push settings into the Services static fields only while the version
			// is null. Defaults are "" and false.
			if (Services.pushServerVersion == null) {

				SharedPreferences settings = GaeaMain.getContext().getSharedPreferences(
						GaeaMain.getContext().getPackageName(), Context.MODE_PRIVATE);
				Services.pushServerVersion = settings.getString(
						"pushServerVersion", "");
				Services.pushPNSUrl = settings.getString("pushPNSUrl",
						"");
				Services.pushSubscribed = settings.getBoolean(
						"pushSubscribed", false);
			}
			
			cancelNotification();
			rel = true;
			return rel;
		}
	
        return rel;
	}
	/**
	 * "&" is replaced first so the entities added later are not escaped again. For example, "a<b"
	 * becomes "a&lt;b". Null input returns null.
	 */
	private static String escapeAttr(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Both paths are made canonical, so "../" segments are resolved before the prefix test.
	 * Appending the separator stops a sibling folder such as "newpushfile2" from matching, and the
	 * base folder itself returns false. An IOException returns false.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Sends one PreviewFileEvent to module 1 for each item with a non-empty href under each
	 * fileset element. Returns true both when parsing fails and when it succeeds.
	 */
	public boolean dealpreview(String filename,String appid)
	{
		DomElement root = DomParser.parseXmlFile(filename.toString(),GaeaMain.getContext());
		if(root!=null)
		{
			String fileset = new String("fileset");
			ArrayList<DomElement> rst = root.selectNodesByName(fileset);
			for(int i=0;i<rst.size();i++)
			{
				String iname = new String("item");
				ArrayList<DomElement> itemslist=rst.get(i).selectNodesByName(iname);
				for(int j=0;j<itemslist.size();j++)
				{
					String hlink=itemslist.get(j).getAttribute("href");
					if(hlink .length()>0)
					{
						PreviewFileEvent event = new PreviewFileEvent();
						event.url_ = hlink;
						event.appid_ = appid;
						event.htmlPageUniqueIdentifier_ = new String();
						event.isShowNCView_ = false;
						this.aSend(1,event,GaeaMain.getContext());
					}
					
				}

			}
			return true;
		}
		else
		{
			return true;
		}

	}
	
	/**
	 * 删除所应用的订阅
	 * 
	 * @param appid
	 *            应用id
	 */
	public boolean delApp(String appid) {
		boolean ret = false;
		String filename = new String("pushdbfile");
		// The appid is passed to open, and the same query filters by appid.
		if (db.open(filename, false, "", "", appid)) {
			// Row 0 of the result holds the column names.
			ArrayList<String[]> list = db.executeQuery("select channelid from subscribe where appid=?",
					new String[] { appid });
			db.close();

			ArrayList<String> unsublist = new ArrayList<String>();
			// Because row 0 holds the column names, only a result with more than one row has
			// channels to unsubscribe.
			if (list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					
					String[] row = list.get(i);
					String channelname = row[0];
					unsublist.add(channelname);
				}
				PushEvent ev = new PushEvent();
				// A new PushEvent carries no callback, and isalert false sends lParam_ 0.
				UnSubscribe(unsublist, appid, ev,false);
			}

			

			// True means the database opened, even when there were no channels to unsubscribe.
			ret = true;

		}else{
			db.close();
		}
		return ret;
	}
	/**
	 * 清除通知栏的通知
	 */
	public void cancelNotification(){
		// Cancels just the single notification whose id is the resource id of the logo drawable.
		String ns = Context.NOTIFICATION_SERVICE;  
		NotificationManager mNotificationManager = (NotificationManager) GaeaMain.getContext().getSystemService(ns);  
		mNotificationManager.cancel(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_xpush_logo"));
	}
	
	/**
	 * 清空消息列表，同时也清空通知栏的消息
	 * 
	 * @param context
	 *            上下文
	 * @return 始终返回false
	 */
	private boolean doClearDocList(Context context) {
		// 清除前先取出消息id，用于通知
		int[] list = Services.docMng.seleteMessageId();

		// 清空消息记录列表
		Services.docMng.deleteAllMessage();
		
		// 清空通知
		if (list != null) {
			if (list.length > 0) {
				// One broadcast is sent per stored id. The action is the package name followed
				// directly by the suffix, and each carries the id as "maxid".
				for (int id : list) {
					// broadcast receivers
					Intent deletedall = new Intent(context
							.getApplicationInfo().packageName
							+ "com.fh.xpush.openmessage.deleteall");
					Bundle data = new Bundle();
					data.putInt("maxid", id);
					deletedall.replaceExtras(data);
					context.sendBroadcast(deletedall);

				}
			}
		}
		// Runs even when there were no records, so the notification is always cleared.
		cancelNotification();
		return false;
	}

	}
