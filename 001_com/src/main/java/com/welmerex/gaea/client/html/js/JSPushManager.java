/*
 * Lets page scripts drive push registration, channel listing and subscription through a
 * WizardSubscribePage. Each start method copies script arguments into push value objects and hands
 * them to that page together with a stored callback and a show-progress flag. Each is*Success
 * method reads the matching in-progress flag on the page. Scripts assign callbacks and flags
 * through the jsSet_ accessors, then call a start method, then poll or wait for the callback. The
 * page, the subscribe callback and the subscribe progress flag are static, so all instances share
 * them and each two-argument construction replaces them for everyone.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.StringUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSPushManager extends ScriptableObject{
	private static final long serialVersionUID = -8852084016424781991L;

	/**
	 * Created by the two-argument constructor. Every start and is*Success call dereferences it, so
	 * that constructor must have run first.
	 */
	private static WizardSubscribePage page;
	public Function onRegisterCallback;// 注册回调函数
	public Function onUnRegisterCallback;// 注销回调函数
	public Function onGetChannelCallback = null;//消息服务初始化回调函数
	public static Function onSubscribeCallback = null;//应用订阅回调函数
	public Function onUnSubscribeCallback = null;//取消订阅回调函数
	public boolean isGetChannelShowProgress;// 获取消息服务列表时是否显示进度条
	private static boolean isSubscribeShowProgress;//订阅时是否显示进度条
	private boolean isUnSubscribeShowProgress;//取消订阅时是否显示进度条
	public boolean isUnRegisterShowProgress;//注销时是否显示进度条
	public boolean isRegisterShowProgress;//注册时是否显示进度条

	public JSPushManager(){
	}
	
	/**
	 * Resets the channel, subscribe and unsubscribe callbacks to null and turns their progress
	 * flags on. The register and unregister callbacks and flags keep their values.
	 */
	public JSPushManager(JSWindowValue w, Object[] a) {
		onGetChannelCallback = null;
		onSubscribeCallback = null;
		onUnSubscribeCallback = null;
		isGetChannelShowProgress = true;
		isSubscribeShowProgress = true;
		isUnSubscribeShowProgress = true;
		// Built on the application context of the top activity rather than on the activity itself.
		page = new WizardSubscribePage(GaeaMain.getTopActivity().getApplicationContext());
	}
	public String getClassName() {
		return "PushManager";
	}
	
	public String jsGet_objName() {
		return "pushmanager";
	}
	
	public org.mozilla.javascript.Function jsGet_onRegisterCallback() {
		return this.onRegisterCallback;
	}
	
	public org.mozilla.javascript.Function jsGet_onUnRegisterCallback() {
		return this.onUnRegisterCallback;
	}
	
	public org.mozilla.javascript.Function jsGet_onGetChannelCallback(){
		return onGetChannelCallback;
	}

	public void jsSet_onRegisterCallback(org.mozilla.javascript.Function callBack) {
		this.onRegisterCallback = callBack;
	}
	
	public void jsSet_onUnRegisterCallback(org.mozilla.javascript.Function callBack) {
		this.onUnRegisterCallback = callBack;
	}
	
	public void jsSet_onGetChannelCallback(org.mozilla.javascript.Function callBack){
		onGetChannelCallback = callBack;
	}
	
	public void jsSet_onSubscribeCallback(org.mozilla.javascript.Function callBack){
		onSubscribeCallback = callBack;
	}
	
	public org.mozilla.javascript.Function jsGet_onSubscribeCallback(){
		return onSubscribeCallback;
	}
	
	public org.mozilla.javascript.Function jsGet_onUnSubscribeCallback(){
		return onUnSubscribeCallback;
	}
	
	public void jsSet_onUnSubscribeCallback(org.mozilla.javascript.Function callBack){
		onUnSubscribeCallback = callBack;
	}
	
	public void jsSet_isUnRegisterShowProgress(String bool_s) {
		// Only the exact string "true" turns the flag on; "TRUE", "1" or any other text turns it
		// off.
		this.isUnRegisterShowProgress = bool_s.equals("true") ? true : false;
	}
	
	public boolean  jsGet_isUnRegisterShowProgress() {
		return this.isUnRegisterShowProgress;
	}
	
	public void jsSet_isRegisterShowProgress(String bool_s) {
		this.isRegisterShowProgress = bool_s.equals("true") ? true : false;
	}
	
	public boolean  jsGet_isRegisterShowProgress() {
		return this.isRegisterShowProgress;
	}
	
	public void jsSet_isGetChannelShowProgress(String bool_s){
		this.isGetChannelShowProgress = bool_s.equals("true")?true:false;
	}
	public boolean jsGet_isGetChannelShowProgress(){
		return this.isGetChannelShowProgress;
	}
	public boolean jsGet_isSubscribeShowProgress(){
		return isSubscribeShowProgress;
	}
	
	public void jsSet_isSubscribeShowProgress(String bool_s){
		// Writes the static field, so the setting applies to every instance.
		this.isSubscribeShowProgress = bool_s.equals("true")?true:false;
	}
	
	public void jsSet_isUnSubscribeShowProgress(String bool_s){
		this.isUnSubscribeShowProgress = bool_s.equals("true")?true:false;
	}
	
	public boolean jsGet_isUnSubscribeShowProgress(){
		return this.isUnSubscribeShowProgress;
	}
	
	public void jsFunction_startGetChannel(){
		// Starts channel retrieval. getChannels and getChannelType later read the page's
		// channelinfos and pushtype.
		page.init(onGetChannelCallback,isGetChannelShowProgress);
	}
	/**
	 * 获取消息是否成功
	 * @return 获取消息是否成功
	 */
	public boolean jsFunction_isGetChannelSuccess(){
		// Returns true whenever the page is not flagged as still fetching, which includes the time
		// before any fetch has started.
		return !page.isGetChannelling;
	}
	/**
	 * 获取消息服务列表
	 */
	public Object jsFunction_getChannels(){
		// Each ChannelInfo is wrapped in a JSChannelInfo, and a null list gives an empty array.
		// Any exception inside the try is swallowed, and the method returns whatever was collected
		// up to that point.
		ArrayList<Object> ChannelInfos = new ArrayList<Object>();
		JSChannelInfo channelinfo;
		try{
			@SuppressWarnings("unchecked")
			ArrayList<com.welmerex.xpush.valueobj.ChannelInfo> pushInfoList = (ArrayList<ChannelInfo>)page.channelinfos;
			for(int i = 0;pushInfoList != null && i < pushInfoList.size();i++){
				channelinfo = new JSChannelInfo();
				channelinfo.info=pushInfoList.get(i);
				ChannelInfos.add(channelinfo);
			}
		}catch(Exception e){}
		return new NativeArray(ChannelInfos.toArray(new Object[ChannelInfos.size()]));
	}
	public int jsFunction_getChannelType(){
		return page.pushtype;
	}

	public void jsFunction_startSubscribe(Object[] args){
		// Exactly two arguments are expected: an array of channel id strings and an array of
		// JSPushParamInfo objects. Any other count shows an info alert instead.
		switch (args.length){
			case 2:
				NativeArray sqlArr = (NativeArray)args[0];
				NativeArray ss = (NativeArray) args[1];
				if(sqlArr != null && sqlArr.getLength() >= 0)
				{
					ArrayList<String> channels = new ArrayList<String>();
					for(int i = 0; i < sqlArr.getLength(); i++)
					{
						String sql = (String)sqlArr.get(i);
						channels.add(sql);
					}
					ArrayList<JSPushParamInfo> paramlist = new ArrayList<JSPushParamInfo>();
						for (int i = 0; i < ss.getLength(); i++)
						{
							final JSPushParamInfo ii = (JSPushParamInfo) ss.get(i);
							paramlist.add(ii);
						}
											JSPushParamInfo paramInfo = null;
											// Each param becomes a map with "key" taken from its
											// key and "name" taken from its value, skipping null
											// fields. So one param with key k and value v becomes
											// {key=k, name=v}.
											List<LinkedHashMap<String, String>> params = new ArrayList<LinkedHashMap<String, String>>();
											LinkedHashMap<String, String> param =null;
											for(int i =0;paramlist != null && i < paramlist.size(); i++){
												param = new LinkedHashMap<String, String>();
												paramInfo = paramlist.get(i);
												if(paramInfo.key != null)
													param.put("key", paramInfo.key);
												if(paramInfo.value != null)
													param.put("name", paramInfo.value);
												params.add(param);
											}
											ChannelInfo channel = null;
											ArrayList<ChannelInfo> channellist = new ArrayList<ChannelInfo>();
											// Every channel shares the same params list, so ids
											// ["a","b"] produce two ChannelInfo objects that point
											// at one list.
											for(int i = 0; channels != null && i < channels.size(); i++){
												channel = new ChannelInfo();
												channel.id = channels.get(i);
												channel.params = params;
												channellist.add(channel);
											}
											// With an empty id array, a single ChannelInfo without
											// an id is still sent, carrying only the params.
											if(channels.size() <= 0){
												channel = new ChannelInfo();
												channel.params = params;
												channellist.add(channel);
											}
											// Uses the static subscribe callback and progress
											// flag, so the values set most recently through any
											// instance apply.
											page.jstoSubscribes(GaeaMain.getTopActivity().getApplicationContext(), channellist, onSubscribeCallback,isSubscribeShowProgress);
				}
				break;
			default:
				String titleWarn= StringUtil.getResourceString("exmobi_res_msg_tip", GaeaMain.context_); 
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, titleWarn, "请求参数不正确","", null, 0, GaeaMain.context_);
				break;
		}
	}
	
	/**
	 * 该法方法用于获取应用订阅是否成功的状态
	 * @return 返回订阅的状态true为成功false为失败
	 */
	public boolean jsFunction_isSubscribeSuccess(){
		return !page.isSubscribeing;
	}
	
	public void jsFunction_startUnSubscribe(Object[] params){
		// Requires exactly one argument that is a NativeArray of channel id strings; anything else
		// returns without calling the page.
		if(params.length != 1 || !(params[0] instanceof NativeArray)){
			return;
		}
		NativeArray tempchannel =(NativeArray) params[0];
			if(tempchannel != null && tempchannel.getLength() >= 0){
				ArrayList<String> channellist = new ArrayList<String>();
				for(int i = 0; i < tempchannel.getLength(); i++){
					String sql = (String)tempchannel.get(i);
					channellist.add(sql);
				}
				page.jstoUnSubscribes(GaeaMain.getTopActivity().getApplicationContext(), channellist, onUnSubscribeCallback,isUnSubscribeShowProgress);
			}
	}
	public boolean jsFunction_isUnSubscribeSuccess(){
		return !page.isUnSubscribeing;
	}
	public void jsFunction_startUnRegister(){
		page.jstoUnRegister(GaeaMain.getTopActivity().getApplicationContext(), onUnRegisterCallback,isUnRegisterShowProgress);
	}
	public boolean jsFunction_isUnRegisterSuccess(){
		return !page.isUnRegistereing;
	}
	public void jsFunction_startRegister(Object[] params){
		// Requires exactly two arguments: the selected push type string and an array of
		// JSPushTypeInfoValue objects. Each object is copied into a PushTypeInfo with its type and
		// parameter.
		if(params.length != 2)
			return;
		String selectedPushType = JSUtil.getParamString(params, 0);
		NativeArray ss = (NativeArray) params[1];
		ArrayList<PushTypeInfo> channellist = new ArrayList<PushTypeInfo>();
		for (int i = 0; i < ss.getLength(); i++)
		{
			final JSPushTypeInfoValue ii = (JSPushTypeInfoValue) ss.get(i);
			PushTypeInfo pushTypeInfo = new PushTypeInfo();
			pushTypeInfo.type = ii.jsGet_type();
			pushTypeInfo.parameter = ii.jsGet_parameter();
			channellist.add(pushTypeInfo);
		}
		page.jstoRegister(GaeaMain.getTopActivity().getApplicationContext(), selectedPushType,channellist, onRegisterCallback,isRegisterShowProgress);
	}
	/**
	 * 该方法用于获取推送注册的状态
	 * @return 返回注册状态true为成功false为失败
	 */
	public boolean jsFunction_isRegisterSuccess(){
		// Returns the negation of the page's isRegistering flag, so it is also true before any
		// registration has started.
		return !page.isRegistering;
	}
}
