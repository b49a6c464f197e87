/*
 * Keeps a list of pending HTTP requests and a DownloadCaches table in the system database that
 * records downloaded files. sendRequest first prunes completed requests, then builds an Http
 * object for each request that lacks one, configured by its command number, and sends it. For
 * command 9 and the default branch, it also registers the file with DownLoadManager before
 * sending. The cache methods build SQL text through escapeSql and read result rows by position
 * through getValueByIndex and the column index constants. One shared instance is created lazily by
 * getInstance and dropped by handleExitAppEvent.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.setting.OaSetInfo;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;

public class DownLoadConnectManager extends ConnectManager{
	/**
	 * Created on the first getInstance call; handleExitAppEvent resets it to null, so the next
	 * call builds a new instance with a newly fetched database handle.
	 */
	private static DownLoadConnectManager dlInstance_ = null;
	
	/**
	 * Module 0 of the event manager, fetched once when the instance is built; sendRequest reads
	 * its ncView_ and switches its showView_ to display network progress.
	 */
	private WinManagerModule pWinManagerModule_ = (WinManagerModule)EventManager.getInstance().getModule(0);
		
	/**
	 * Download type codes are kept as strings because the downloadtype column is compared as a
	 * quoted literal in the generated SQL.
	 */
	public static final String DOWNLOADCACHETYPE_NORMAL = "0";
	public static final String DOWNLOADCACHETYPE_CLIENT = "1";
	public static final String DOWNLOADCACHETYPE_APP = "2";
	public static final String DOWNLOADCACHETYPE_OPENFILE = "3";
	
	
	public static final String DOWNLOADCACHEDIR="downloadcache";
	public static final String DOWNLOADCACHEDIR_NORMAL="normal";
	public static final String DOWNLOADCACHEDIR_CLIENT="client";
	public static final String DOWNLOADCACHEDIR_APP="app";
	
	private BasicDataBase sysDb_=null;
	
	/**
	 * 下载的文件的索引值
	 */
	private static final int DOWNLOADURL = 1;
	/**
	 * Together with DOWNLOADURL, these are positions within each row array returned for
	 * DownloadCaches; position 0 is never read by this class.
	 */
	private static final int DOWNLOADTYPE = 2;
	private static final int DOWNLOADFILENAME = 3;
	private static final int DOWNLOADEDFILESIZE = 4;
	private static final int DOWNLOADTOTALFILESIZE =5;
	private static final int DOWNLOADEDFILEPATH = 6;
	private static final int DOWNLOADUPDATETIME=7;
	
	public DownLoadConnectManager() {
		super(1);
		// Fetched once per instance; every cache query and update below runs on this handle.
		sysDb_ = DataBaseManager.getInstance(GaeaMain.getContext()).getSysDb();
	}
	
	public static DownLoadConnectManager getInstance(){
		if(dlInstance_ == null){
			dlInstance_ = new DownLoadConnectManager();
		}
		return dlInstance_;
	}
	
	/**
	 * 查询当前请求队列的大小
	 * 
	 * @return 当前请求队列的大小
	 */
	public int getHttpRequestCount() {
		return requestList_.size();
	}
	
	/**
	 * 发送缓存的请求，并删除已完成的请求
	 */
	@Override
	public void sendRequest(Context context) {
		// Walks backward so that removing index i does not shift entries not yet visited; only the
		// removal itself holds lock.
		for(int i=requestList_.size()-1; i>=0; i--) {
			HttpReqInfo pReqInfo = requestList_.get(i);
			if(pReqInfo.isComplete()) {
				synchronized (lock) {
					requestList_.remove(i);
				}
			}
		}
		
		OaSetInfo oa = Global.getOaSetInfo();
		// Only requests whose http_ is still null are started, so a request sent on an earlier
		// call is skipped until it completes and is pruned above.
		for(int i=0; i < requestList_.size(); i++) {
			HttpReqInfo HttpReq = requestList_.get(i);
			
			if(HttpReq.http_ == null){
				switch(HttpReq.command_) {
					// Command 9: when downloadType_ is 5, the request wants the network view and
					// isBlock_ is set, the progress view is tied to this transaction in
					// data-receiving state and the page is redrawn before sending.
					case 9:{
						if(HttpReq.downLoadType_ == 5
								&& HttpReq.showNCViewType_ == EventObj.ShowViewState.ShowNcView
								&& HttpReq.isBlock_)
						{
							NetConnentView pView = pWinManagerModule_.ncView_;
							// Counters are reset only when the view is not already showing, so an
							// open view keeps its status but still switches to this transaction.
							if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView){
								pView.iswhirling_ = false;
								pView.setStatus(0, 0, EventObj.NetStatus.RevcData, context);
							}
							pView.transactionID_ = HttpReq.transactionID_;
							HttpReq.ispostProgressMsgToNcView_ = true;
							pView.isCancel_ = false;
							pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
							// 强制刷新WebBrower，实现界面上点击后网络请求的loding效果
							EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
							initEvent.rc = null;
							GaeaMain.getInstance().invalidate(initEvent);
						}
						HttpReq.http_ = new Http();
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.http_.setConnectManagerType(managerType_);
						// The URL is looked up by command number; the request's own url_ is not
						// used for the connection here.
						String url = Global.getGlobal().getServerUrl(HttpReq.http_.pHttpReqInfo_.command_);
						HttpReq.http_.setUrl(url);
						// 45000 ms, that is 45 seconds, the same timeout used in every branch.
						HttpReq.http_.setTimeout(45000);
						HttpReq.http_.setApn(oa.apn_);
						int len = 0;
						if(HttpReq.specialFormDataMap_!=null)
							len = HttpReq.specialFormDataMap_.size();
						// A non-empty specialFormDataMap_ selects a file entity body; a null or
						// empty map gives an in-memory byte body.
						if(len > 0)
						{
							FileEntity httpbody = ConnectManager.addFileHttpBody(HttpReq, GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpbody);
						}
						else
						{
							ByteArrayEntity httpentity = ConnectManager.addNormalHttpBody(HttpReq,GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpentity);
						}
						HttpReq.setHttpDatas();
						
						// The download is registered with DownLoadManager under the request's file
						// name, transaction ID and url_ before the request goes out.
						DownLoadManager.getInstance(null).downLoadNewFile(HttpReq.downloadFilename_, HttpReq.transactionID_, HttpReq.url_, context);
						HttpReq.sendDownHttpRequest(context);
					}
					break;
					// Commands 15, 26 and 27 overwrite url_ with the preview server address; when
					// isAjaxShowProgress_ is set, the progress view is shown spinning and a first
					// progress message is posted.
					case 15:	
					case 26:	
					case 27:{
						if(HttpReq.isAjaxShowProgress_){
							NetConnentView pView = pWinManagerModule_.ncView_;
							if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView){
								pView.iswhirling_ = true;
								pView.setStatus(0, 0, EventObj.NetStatus.ConnectServer, context);
							}
							pView.iswhirling_ = true;							
							pView.transactionID_ = HttpReq.transactionID_;
							HttpReq.ispostProgressMsgToNcView_ = true;
							pView.isCancel_ = false;
							pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
							HttpReq.postProgressMsgToNcView(true);
						}
						HttpReq.http_ = new Http();
						HttpReq.http_.pHttpReqInfo_ = HttpReq;

						HttpReq.url_ = Global.getGlobal().getPreviewServer();
						HttpReq.http_.setUrl(HttpReq.url_);
						HttpReq.http_.setTimeout(45000);
						/**
						 *如果有需要上传的文件，则，这里要添加相应的http体
						 *如果没有，这用普通的提交传地址上去
						 */
						int len = 0;
						// For command 27 with no special form map, the count comes from the
						// submit-form event's specialFormData_, so a form submit with files still
						// gets a file body.
						if(HttpReq.specialFormDataMap_!=null)
							len = HttpReq.specialFormDataMap_.size();
						else if(HttpReq.command_==27 && HttpReq.subMitFormEvent_ != null)
							len = HttpReq.subMitFormEvent_.specialFormData_.size();
						if(len > 0)
						{
							FileEntity httpbody = ConnectManager.addFileHttpBody(HttpReq, GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpbody);
						}
						else
						{
							ByteArrayEntity httpentity = ConnectManager.addNormalHttpBody(HttpReq,GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpentity);
						}
						HttpReq.setHttpDatas();
						HttpReq.sendDownHttpRequest(context);	
						break;
					}
					// Command 16 sets no URL or body in this method; only setStandardHttpDatas
					// runs before sending.
					case 16:{
						HttpReq.http_ = new Http();
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.setStandardHttpDatas();
						HttpReq.http_.setTimeout(45000);
						HttpReq.sendDownHttpRequest(context);
						break;
					}
					// Command 18 keeps the request's own url_ and HTTP method instead of a server
					// URL looked up by command.
					case 18:
					{
						if(HttpReq.showNCViewType_ == EventObj.ShowViewState.ShowNcView)
						{
							NetConnentView pView = pWinManagerModule_.ncView_;
							if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView){
								pView.iswhirling_ = true;
								pView.setStatus(0, 0, EventObj.NetStatus.ConnectServer, context);
							}
							pView.iswhirling_ = true;
							pView.transactionID_ = HttpReq.transactionID_;
							HttpReq.ispostProgressMsgToNcView_ = true;
							pView.isCancel_ = false;
							pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
							HttpReq.postProgressMsgToNcView(true);
						}
						HttpReq.http_ = new Http();
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.url_ = HttpReq.url_;
						HttpReq.http_.setUrl(HttpReq.url_);
						HttpReq.http_.setTimeout(45000);
						HttpReq.http_.setReqMethod(HttpReq.httpMethod_);
						HttpReq.setCustomHttpDatas();
						// Only the EXITCLIENT cmd goes through sendDownHttpRequest; every other
						// command-18 request uses sendHttpRequest.
						if("EXITCLIENT".equals(HttpReq.hashMap_.get("cmd")))
						{
							HttpReq.sendDownHttpRequest(context);
						}
						else
						{
							HttpReq.sendHttpRequest(context);
						}
						break;
					}
					// Any other command is built exactly like command 9, minus the progress-view
					// step.
					default:{
						HttpReq.http_ = new Http();
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.http_.setConnectManagerType(managerType_);
						String url = Global.getGlobal().getServerUrl(HttpReq.http_.pHttpReqInfo_.command_);
						HttpReq.http_.setUrl(url);
						HttpReq.http_.setTimeout(45000);
						HttpReq.http_.setApn(oa.apn_);
						int len = 0;
						if(HttpReq.specialFormDataMap_!=null)
							len = HttpReq.specialFormDataMap_.size();
						if(len > 0)
						{
							FileEntity httpbody = ConnectManager.addFileHttpBody(HttpReq, GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpbody);
						}
						else
						{
							ByteArrayEntity httpentity = ConnectManager.addNormalHttpBody(HttpReq,GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpentity);
						}
						HttpReq.setHttpDatas();
						
						DownLoadManager.getInstance(null).downLoadNewFile(HttpReq.downloadFilename_, HttpReq.transactionID_, HttpReq.url_, context);
						HttpReq.sendDownHttpRequest(context);
						break;
					}
				}
			}
		}
		
	}

	@Override
	public boolean handleGaeaReqEvent(EventObj msg) {
		return super.handleGaeaReqEvent(msg);
	}
	
	/**
	 * Scans all cache rows from the end, so the last row whose url matches (case ignored) is
	 * chosen. It deletes that row's file if present and then its database row by url and type, so
	 * at most one entry is removed per call.
	 */
	public void deleteData(String url) {

		ArrayList<DownLoadDataInfo> cachelist = getAllCacheDatas();
		for (int i = cachelist.size() - 1; i >= 0; i--) {
			DownLoadDataInfo data = cachelist.get(i);
			if (data.url_.equalsIgnoreCase(url)) {
				File fi = new File(data.fileCachePath_);
				if(fi.exists())
				{
					fi.delete();			
				}
				String sql = getSQLDeleteScript(data.url_, data.downloadtype_);
				sysDb_.executeUpdate(sql);
				break;
			}
		}
	}
	
	/**
	 * 获得当前所有的数据库的信息
	 */
	ArrayList<DownLoadDataInfo> getAllCacheDatas() {

		ArrayList<DownLoadDataInfo> caches = new ArrayList<DownLoadDataInfo>();
		String sql = "select * from DownloadCaches;";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		// Row 0 of the result is not read as data, so at least two rows are needed to yield any
		// entry.
		if (list != null && list.size() > 1) {

			for (int i = 1; i < list.size(); i++) {
				String[] item = list.get(i);
				String path = getValueByIndex(item, DOWNLOADEDFILEPATH);
				// Rows whose path value is null are skipped entirely.
				if (path != null) {
					DownLoadDataInfo data = new DownLoadDataInfo();
					data.fileCachePath_ = path;
					data.downloadtype_ = getValueByIndex(item, DOWNLOADTYPE);
					data.url_ = getValueByIndex(item, DOWNLOADURL);
					data.fileName_ = getValueByIndex(item, DOWNLOADFILENAME);
					// Missing or non-numeric sizes become 0; for example, a null total makes
					// parseInt throw and totalSize_ is set to 0.
					try{
						data.totalSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADTOTALFILESIZE));
					}catch (Exception e) {
						data.totalSize_ = 0;
					}
					try{
						data.downloadedSize_= Integer.parseInt(getValueByIndex(item, DOWNLOADEDFILESIZE));
					}catch (Exception e) {
						data.downloadedSize_ = 0;
					}
					data.updatetime_ = getValueByIndex(item, DOWNLOADUPDATETIME);
					caches.add(data);
				}
			}
		}
		return caches;
	}
	
	
	/**
	 * Reads only result row 1 and returns it only if its file still exists; otherwise it deletes
	 * the row and returns null. A null or empty cachetype matches any type. If the file's real
	 * length differs from the stored size, both the row and the returned object take the real
	 * length; for example, stored 1000 with a 1500-byte file gives downloadedSize_ 1500.
	 */
	public DownLoadDataInfo getCacheFile(String url,String cachetype) {

		DownLoadDataInfo data = null;
		
		String sql = getSQLQueryScript(url,cachetype);
		
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if (list != null && list.size() > 1) {

			String[] item = list.get(1);
			String path = getValueByIndex(item, DOWNLOADEDFILEPATH);
			if (path != null) {
				
				File fi = new File(path);
				if(fi.exists())
				{
					data = new DownLoadDataInfo();
					data.fileCachePath_ = path;
					data.downloadtype_ = getValueByIndex(item, DOWNLOADTYPE);
					data.url_ = getValueByIndex(item, DOWNLOADURL);
					try{
						data.totalSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADTOTALFILESIZE));
					}catch (Exception e) {
						data.totalSize_ = 0;
					}
					try{
						data.downloadedSize_= Integer.parseInt(getValueByIndex(item, DOWNLOADEDFILESIZE));
					}catch (Exception e) {
						data.downloadedSize_ = 0;
					}
					data.updatetime_ = getValueByIndex(item, DOWNLOADUPDATETIME);
					data.fileName_ = getValueByIndex(item, DOWNLOADFILENAME);
					int len = (int)fi.length();
					if(len != data.downloadedSize_)
					{
						upDateDataBase(data.url_,len, data.totalSize_);
						data.downloadedSize_ = len;
					}
				}
				else
				{
					sql = getSQLDeleteScript(url, cachetype);
					sysDb_.executeUpdate(sql);
				}
			}
		}
		return data;
	}
	
	/**
	 * Writes both sizes as quoted text on every row with this url, whatever its download type.
	 */
	public void upDateDataBase(String url,int len,int totallen)
	{
		StringBuffer s = new StringBuffer();
		s.append("UPDATE DownloadCaches SET ");
		s.append("downloadedfilesize = ").append("'").append(len).append("'");
		s.append(',').append("totalfilesize = ").append("'").append(totallen).append("'");
		s.append("WHERE url = ").append("'").append(escapeSql(url)).append("';");;
		String sql = s.toString();
		sysDb_.executeUpdate(sql);
	}
	
	/**
	 * Only clears the shared reference; this instance's queued requests are left as they are.
	 */
	public void handleExitAppEvent() {
		dlInstance_ = null;
	}

	
	
	/**
	 * A null or empty downloadtype omits the type test, so every type for the url matches; for
	 * example, ("u", "") yields select * from DownloadCaches where url = 'u' ;
	 */
	public String getSQLQueryScript(String url,String downloadtype)
	{
		StringBuffer s = new StringBuffer();
		s.append("select * from DownloadCaches where ");
		s.append("url = ").append("'").append(escapeSql(url)).append("' ");
		if(downloadtype!=null&&downloadtype.length()>0)
		{
			s.append(" and downloadtype = ").append("'").append(escapeSql(downloadtype)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	
	/**
	 * Same filtering as the query; for example, ("u", "1") yields delete from DownloadCaches where
	 * url='u' and downloadtype='1';
	 */
	public String getSQLDeleteScript(String url,String downloadtype)
	{
		StringBuffer s = new StringBuffer();
		s.append("delete from DownloadCaches where ");
		s.append("url=").append("'").append(escapeSql(url)).append("'");
		if(downloadtype!=null&&downloadtype.length()>0)
		{
			s.append(" and downloadtype=").append("'").append(escapeSql(downloadtype)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	
	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its literal, so it's becomes it''s; null is
		// returned as null, which StringBuffer appends as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns null instead of throwing for a null row or an out-of-range index, so callers treat
	 * short rows like missing values.
	 */
	public String getValueByIndex(String[] list, int index) {
		if (list == null) {
			return null;
		}
		if (index < 0 || index >= list.length) {
			return null;
		}
		return list[index];
	}

}
