/*
 * Defines the shared vocabulary the client passes around: integer event, command, status and
 * content-type codes, HTTP header names, file paths, and small holder classes with public mutable
 * fields. An EventObj carries only an integer event type set in its constructor, plus two public
 * flags that are never assigned here. CallBackEvent and HoldDownEvent are the only subclasses
 * declared here, and each fixes its own type code in its no-argument constructor. The other nested
 * classes are either groups of int constants or field holders whose defaults matter, such as -1
 * for "not set". Path constants built from Global.getFileRootPath() are computed once, when the
 * class is initialised, and do not follow later changes to that root.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

import java.util.Vector;

/**
 * The constructor stores any int it is given without checking it against the MEVENT_ table below.
 * Identity therefore rests entirely on the numeric code plus whatever fields a subclass adds.
 */
public class EventObj {

	/**
	 * Never assigned in this class, so it stays at the int default 0 unless the code that builds
	 * the event sets it.
	 */
	public int srcModule_;

	//是否在画布上
	public boolean isTopCanvas_;

	/**
	 * mString is a Vector<Object>, so it accepts elements of any type and a reader has to cast
	 * each element it takes out. Every new instance starts with an empty vector and a line count
	 * of 0.
	 */
	public static class TextInfo {
		public Vector<Object> mString = new Vector<Object>(); // 对内容进行合理的换行，对齐标志，字体颜色控制，渲染
		public int mRealLine = 0; // 里面包含回车换行符的行数
	}

	public static final String DELIMITERS = ".@%#*";

	public static final int TOUCH_NONE = -1;

	public static final int TOUCH_DOWN = 0;

	public static final int TOUCH_MOVE = 1;

	public static final int TOUCH_MULTIMOVE = 2;

	public static final int TOUCH_UP = 3;

	public static final String EXMOBI_VERSION = "4.0.0";
	
	public static final String OPENWELCOMPAGE_APPID = "openwelcompage@welmerex";

	public static final String DEFAULTHOME = "home_exmobi@welmerex";

	/**
	 * These int exit codes start at 1, while the ExitClientType enum below repeats the same names
	 * with ordinals starting at 0. For example, ExitType_NormalExit here is 1, but
	 * ExitClientType.ExitType_NormalExit.ordinal() is 0. Inside EventObj, an unqualified
	 * ExitType_NormalExit means the int.
	 */
	public static final int ExitType_NormalExit = 1;

	public static final int ExitType_ChangeResolution = 2;

	public static final int ExitType_CloseRootWindow = 3;

	public static final int ExitType_SetupClient = 4;

	public static final int ExitType_ChangeIpOrPort = 5;

	public static final int ExitType_Other = 6;

	/**
	 * The close-page numbers only match ShowViewState ordinals up to 3. Past that point they swap:
	 * CLOSEPAGETYPE_CLOSEDOWNLOADMNG is 4 and CLOSESWITCHAPPVIEW is 5, while ShowSwitchAppView has
	 * ordinal 4 and ShowDownLoadManager has ordinal 5. Converting between the two by number would
	 * therefore pick the wrong view.
	 */
	public static class ClosePageTpye {
		public static final int CLOSEPAGETYPE_CLOSENORMAL = 0;
		public static final int CLOSEPAGETYPE_CLOSENETVIEW = 1;
		public static final int CLOSEPAGETYPE_CLOSETOASTVIEW = 2;
		public static final int CLOSEPAGETYPE_CLOSEPROGRESSBARVIEW = 3;
		public static final int CLOSEPAGETYPE_CLOSEDOWNLOADMNG = 4;// 关闭下载管理器
		public static final int CLOSEPAGETYPE_CLOSESWITCHAPPVIEW = 5;
	}

	public static enum ExitClientType {
		ExitType_NormalExit, ExitType_ChangeResolution, ExitType_CloseRootWindow, ExitType_SetupClient, ExitType_ChangeIpOrPort, ExitType_Other
	}
	public static enum KILLTIMELEVEL {
		KILLTIMELEVEL_KILLALLTIME, 
		KILLTIMELEVEL_KILLALLNORMALTIME, 
		KILLTIMELEVEL_KILLALLSOCKETTIMEOUT, 
		KILLTIMELEVEL_KILLTIMEBYIDONLY
	}
	/**
	 * nativeInt is passed explicitly and currently equals each constant's ordinal. Reordering the
	 * constants would change ordinal() but leave nativeInt as written, so nativeInt is the value
	 * that stays stable.
	 */
	public static enum SwitchOpenType {
		SWITCH_SLIDELEFT(0), SWITCH_SLIDERIGHT(1), SWITCH_SLIDEBOTTOM(2), SWITCH_SLIDETOP(
				3), SWITCH_FADEIN(4), SWITCH_ZOOM(5);

		public final int nativeInt;

		private SwitchOpenType(int i) {
			nativeInt = i;
		}

	}

	/**
	 * Numbers pair up with SwitchOpenType in mirrored names. Open SWITCH_SLIDELEFT and close
	 * SWITCH_SLIDERIGHT are both 0. Open SLIDEBOTTOM and close SLIDETOP are both 2. FADEIN and
	 * FADEOUT are both 4, and ZOOM is 5 in each. So one number selects a close constant whose name
	 * is the reverse of the open constant with that number.
	 */
	public static enum SwitchCloseType {
		SWITCH_SLIDERIGHT(0), SWITCH_SLIDELEFT(1), SWITCH_SLIDETOP(2), SWITCH_SLIDEBOTTOM(
				3), SWITCH_FADEOUT(4), SWITCH_ZOOM(5);

		public final int nativeInt;

		private SwitchCloseType(int i) {
			nativeInt = i;
		}

	}

	public static enum FillColorType {
		FILLCOLOR, GRADIENTH, GRADIENTV, IMAGE
	}
	
	/**
	 * A fresh instance has empty text, status -1 and null data. Code reading responseData_ has to
	 * allow for null until bytes are stored. Note that -1 is neither HTTP_SUCCESS (200) nor
	 * HTTP_FAIL (500).
	 */
	public static class ResponseInfo {
		public String responseText_ = "";
		public int status_ = -1;
		public byte[] responseData_ = null;
	}
	
	/**
	 * Plain holder with code_ starting at -1 and empty strings; nothing here validates the values
	 * stored into it.
	 */
	public static class FaultConfigInfo{
		public int code_ = -1;
		public String description_ = "";
		public String nextAction_ = "";
	}

	/**
	 * Public and not final, so the code can be overwritten after construction, even on subclasses
	 * whose constructors fix it. getEventType simply returns the current value.
	 */
	public int eventType;

	public int getEventType() {
		return eventType;
	}

	public EventObj(int eType) {
		eventType = eType;
	}

	/**
	 * MOTIONEVENT (1000) and INVALIDATE (1001) sit above the 1–104 span used by the MEVENT_ codes.
	 * Among the MEVENT_ values declared here no two are equal, but there are gaps: 54 and 85–99
	 * are unused. A new event code needs a number not already taken, because events are told apart
	 * only by this int.
	 */
	public static final int MOTIONEVENT = 1000;

	public static final int MEVENT_INIT = 1;

	public static final int MEVENT_TIMER = 2;

	public static final int MEVENT_OPENAPPEVENT = 51;
	public static final int MEVENT_HTTPREQ = 38;
	public static final int MEVENT_HTTPRESPONSEEVENT = 84;
	public static final int MEVENT_EMPRSP = 100;
	public static final int MEVENT_EMPREQ = 101;
	public static final int MEVENT_CLEARVIEWSTATUS = 67;
	public static final int MEVENT_CHANGESERVEREVENT = 69;
	public static final int MEVENT_GETLOCALAPPLISTEVENT = 35;
	public static final int MEVENT_STARTCONNECT = 34;
	public static final int MEVENT_DISCONNECT = 24;
	public static final int MEVENT_DISPOSETEVENT = 57;
	public static final int MEVENT_GETIMAGEREQ = 25;
	public static final int MEVENT_GETCLIENTSTARTUPIMAGE = 77;
	public static final int MEVENT_GETIMAGERSP = 26;
	public static final int MEVENT_CONNECTFAILEVENT = 49;
	public static final int MEVENT_CONNECTURLEVENT = 22;
	public static final int MEVENT_CONNECTSTATE = 23;
	public static final int MEVENT_SENDHTTPREQEVENT = 48;
	public static final int MEVENT_SENDCLOSEAPPMSGEVENT = 39;
	public static final int MEVENT_SENDEXITCLIENTMSGEVENT = 40;

	public static final int MEVENT_EXIT = 3;

	public static final int MEVENT_OPENPAGE = 4;

	public static final int MEVENT_CLOSEPAGE = 5;

	public static final int MEVENT_PENUP = 6;

	public static final int MEVENT_PENDOWN = 7;

	public static final int MEVENT_PENMOVE = 8;

	public static final int MEVENT_DRAW = 9;

	public static final int MEVENT_SCROLL = 10;

	public static final int MEVENT_EDITOR_FINISH = 11;

	//MEVENT_CALLBACKEVENT相应参数
	public static final int PARAMTYPE_WPARAM_APPMANAGER_SETUPCALLBACK = 100;
	/**
	 * These two wParam values equal MEVENT_EMPRSP (100) and MEVENT_EMPREQ (101). They only mean
	 * something inside a callback's wParam_, and comparing them against eventType would match the
	 * wrong events.
	 */
	public static final int PARAMTYPE_WPARAM_APPMANAGER_REMOVECALLBACK = 101;

	public static final int MEVENT_OPENLINK = 12;

	public static final int MEVENT_POPUP_PAGE = 13;

	public static final int MEVENT_POPUP_FINISH = 16;

	public static final int MEVENT_SCROLLPAGEEVENT = 66;

	public static final int MEVENT_ALERT_SHOW = 33;

	public static final int MEVENT_INTERRUPTEVENT = 29;

	public static final int MEVENT_SUBMITFORMEVENT = 30;

	public static final int MEVENT_POPUP_CLOSE = 53;

	public static final int MEVENT_REFRESH = 20;

	public static final int MEVENT_KEYMOVE = 21;

	public static final int MEVENT_CALLBACKEVENT = 63;

	public static final int MEVENT_KEY = 18;

	public static final int MEVENT_EXECUTESCRIPT = 17;

	public static final int MEVENT_CLOSEAPPLICATION = 19;

	public static final int MEVENT_CANCELALLHTTPREQUESTEVENT = 50;

	public static final int MEVENT_SIPOPEN = 14;

	public static final int MEVENT_SIPCLOSE = 15;

	public static final int MEVENT_POPTREE_FINISH = 28;

	public static final int MEVENT_CLOSEALLAPPLICATIONEVENT = 31;

	public static final int MEVENT_ClOSECONNECTMODULEVENT = 27;

	public static final int MEVENT_QUERYLATESTAPPEVENT = 32;

	public static final int MEVENT_CTRLTAB = 44;

	public static final int MEVENT_PREVIEWFILEEVENT = 47;

	public static final int MEVENT_SETTIMEREVENT = 52;

	public static final int MEVENT_ONTIEMREVENT = 55;

	public static final int MEVENT_KILLTIEMREVENT = 56;
	
	public static final int MEVENT_PENLONG = 58;
	
	public static final int MEVENT_EDITOR_TEXTCHANGE = 59;
	
	public static final int MEVENT_HOLDDOWNEVENT = 60;

	public static final int MEVENT_DEFAULTLATESTCLIENTEVENT = 41;
	
	public static final int MEVENT_KEYDOWN = 42;

	public static final int MEVENT_KEYUP = 43;

	//进行通讯的发包请求处理，包括重要请求处理和普通数据请求处理
	public static final int MEVENT_HTTPREQUSETEVENT = 64;
	
	public static final int MEVENT_MULTITOUCHEVENT = 70;
	
	public static final int MEVENT_USERREGISTER = 73;
	public static final int MEVENT_SCROLL_X = 72;
	
	public static final int MEVENT_SLIDINGEVENT = 65;
	
	public static final int MEVENT_CLOSEHTMLPAGEEVENT = 36;
	
	public static final int MEVENT_HTTPRSP = 37;
	
	public static final int MEVENT_GAEAREQ = 46;
	
	public static final int MEVENT_GAEARSP = 45;
	
	public static final int MEVENT_SLIDINGCONTAINERCALLBACKEVENT = 68;
	
	public static final int MEVENT_GOAPPHOMEEVENT = 62;
	
	public static final int MEVENT_SLIDINGCONTAINERONDELETEEVENT = 75;
	
	public static final int MEVENT_QUERYFORMSUBMITSTAT = 76;
	
	public static final int MEVENT_SIGNATUREFILEEVENT = 78;
	
	public static final int MEVENT_SIGNATUREFILESUBMITEVENT = 79;
	
	public static final int MEVENT_PUSHEVENT = 61;
	
	public static final int MEVENT_ERROR_LOGUPLOAD = 80;
	
	public static final int MEVENT_NORMAL_LOGUPLOAD = 81;
	
	public static final int MEVENT_LOGUPLOADREQ = 82;
	
	public static final int MEVENT_LOGUPLOADRSP = 83;
	
	public static final int MEVENT_CLOSESPECIALPAGE = 74;
	
	public static final int MEVENT_NATIVE_GETAPPCATEGORYLIST = 102;
	
	public static final int MEVENT_NATIVE_GETAPPLIST = 103;
	
	public static final int MEVENT_NATIVE_GETAPPOFFICELIST = 104;
	
	/**
	 * Not an event code, although it sits among them. Its value 11 coincides with
	 * MEVENT_EDITOR_FINISH and lies outside the 0–5 range of the SwitchOpenType and
	 * SwitchCloseType numbers.
	 */
	public static final int SWITCH_NONE = 11;
	
	public static final int MEVENT_CLOSEPUSHIDENTIFIEREVENT = 71;

	public static final int INVALIDATE = 1001;

	//ListView
	public static final int LISTITEM_SNDCAPLAYOUT_MULTIPLE = 7;
	public static final int LISTITEM_SNDCAPLAYOUT_SINGLE = 8;

	public static final int POPPAGEHIDDEN = -1000;

	/**
	 * This is pi/180, the degrees-to-radians factor: multiply an angle in degrees by it. For
	 * example, 90 * Radian ≈ 1.5708 and 180 * Radian ≈ 3.1416.
	 */
	public static final double Radian = 0.0174532925199;

	public static final String CDFFILENAME = "cdf.xml";

	public static final String TEMPFILENAME = "temp.data";

	public static final String APPMANIFEST = "MANIFEST.data";

	public static final String THEMEDIRNAME = "theme";
	
	public static final String HTML = "html";

	public static final String EXCEL = "excel";

	public static final String FAULT = "fault";

	public static final int HTTP_SUCCESS = 200;

	public static final int HTTP_FAIL = 500;

	/**
	 * Content-type codes run 0–11, with -1 kept apart for unsupported types. CT_NULL (0) and
	 * CT_UNKOWN (-1) are therefore different cases and must not be merged.
	 */
	public static final int CT_NULL = 0;// 空或未知的类型

	public static final int CT_PAGE = 1;// 页面类型，包括CSS也算作PAGE类型

	public static final int CT_PNG = 2;

	public static final int CT_JPG = 3;
	
	public static final int CT_GIF = 4;

	public static final int CT_BINARY = 5;

	public static final int CT_XML = 6;

	public static final int CT_JSON = 7;

	public static final int CT_FAULT = 8;

	public static final int CT_APPPACK = 9;// 应用包类型（读取完成后需要解包）
	public static final int CT_RESETAPP = 10;
	
	public static final int CT_APPLIST = 11;

	public static final int CT_UNKOWN = -1;// 不支持的类型

	/**
	 * Command codes form their own numbering, independent of the MEVENT_ codes even where values
	 * coincide. In use: -1 for interrupt, every number from 1 to 27, then 30 and 31, and 100–103
	 * for the native calls. 28 and 29 are free.
	 */
	public static final int Command_Interrupt = -1;

	public static final int Command_EngineUpdate = 4;

	public static final int Command_Init = 1;

	public static final int Command_ExitPushProcess = 17;
	
	public static final int Command_GETCHANNELLIST = 19;

	public static final int Command_GETPUSHPARAMS = 20;

	public static final int Command_SUBSCRIBE = 21;
	
	public static final int Command_Srvmng_App = 2;
	
	public static final int Command_Srvmng_List = 5;
	
	public static final int Command_PreviewFile = 15;

	public static final int Command_UserRegister = 23;
	
	public static final int Command_QueryFormSubmitStat = 24;
	
	public static final int Command_Native_GetAppCategorylist = 100;
	
	public static final int Command_Native_GetCategoryAppList = 101;
	
	public static final int Command_Native_GetOfficeAppList = 102;
	
	public static final int Command_Native_Download = 103;

	public static final int Command_Ajax = 8;

	public static final int Command_DownLoad = 9;
	
	public static final int Command_ContinueDowload = 13;

	public static final int Command_FormSubmit = 7;

	public static final int Command_GetClientVersion = 12;

	public static final int Command_Exit = 3;

	public static final int Command_OpenUrl = 6;

	public static final int Command_RegisterNotify = 11;
	
	public static final int Command_QueryLatestUrl = 22;
	
	public static final int Command_ExitApp = 14;
	
	public static final int Command_UserCustom = 18;

	public static final int Command_GetGPS = 16;

	public static final int Command_QueryLatestApp = 10;
	
	public static final int Command_GetClientStartupImage = 25;
	
	public static final int Command_Signature = 26;
	
	public static final int Command_SignatureSubmit = 27;
	
	public static final int Command_Error_LogUpLoad = 30;
	
	public static final int Command_Normal_LogUpLoad = 31;
	
	/**
	 * The string command names do not pair one-to-one with the int Command_ codes: there are 26
	 * strings here against 34 ints, and nothing in this class links a string to an int.
	 */
	public static final String COMMAND_URLREQ = "URLREQ";

	public static final String COMMAND_AJAXREQ = "AJAXREQ";

	public static final String COMMAND_FORMSUBMIT = "FORMSUBMIT";
	
	public static final String COMMAND_GETPUSHPARAMS = "GETPUSHPARAMS";
	
	public static final String COMMAND_SUBSCRIBE = "SUBSCRIBE";
	
	public static final String COMMAND_QUERYFORMSUBMITSTAT = "QUERYFORMSUBMITSTAT";
	
	public static final String COMMAND_DOWNLOAD = "DOWNLOAD";

	public static final String COMMAND_UNINSTALLAPP = "UNINSTALLAPP";
	
	public static final String COMMAND_GETAPPLIST = "GETAPPLIST";
	
	public static final String COMMAND_GETAPP = "GETAPP";
	
	public static final String COMMAND_PREVIEW = "PREVIEW";
	
	public static final String COMMAND_EXITAPP = "EXITAPP";
	
	public static final String COMMAND_CLIENTUPDATEQUERY = "QUERYLATESTCLIENT";
	
	public static final String COMMAND_USERREGISTER = "USERREGISTER";
	
	public static final String COMMAND_QUERYLATESTAPP = "QUERYLATESTAPP";
	
	public static final String COMMAND_EXITCLIENT = "EXITCLIENT";
	
	public static final String COMMAND_EXITPUSHPROCESS = "EXITPUSHPROCESS";
	
	public static final String COMMAND_GETCHANNELLIST = "GETCHANNELLIST";
	
	public static final String COMMAND_GETCLIENTSTARTUPIMAGE = "GETCLIENTSTARTUPIMAGE";
	
	public static final String COMMAND_NORMALLOGUPLOAD = "NORMALLOGUPLOAD";
	
	public static final String COMMAND_ERRORLOGUPLOAD = "ERRORLOGUPLOAD";
	
	public static final String COMMAND_SIGNATURE = "SIGNATURE";
	
	public static final String COMMAND_SIGNATURESUBMIT = "SIGNATURESUBMIT";
	
	public static final String COMMAND_NATIVE_GETAPPCATEGORYLIST = "GETAPPCATEGORYLIST";
	
	public static final String COMMAND_NATIVE_GETCATEGORYAPPLIST = "GETCATEGORYAPPLIST";
	
	public static final String COMMAND_NATIVE_GETOFFICEAPPLIST = "GETOFFICEAPPLIST";
	
	/**
	 * Push action codes run 0–13. CLEARDOCLIST (7) and CLEARDOCLIST_ (8) differ only by a trailing
	 * underscore but are separate values.
	 */
	public static class PushType {
		public static final int PUSHNONE = 0;
		public static final int GETCHANNELS = 1;
		public static final int SUBSCRIBE = 2;
		public static final int UNSUBSCRIBE = 3;
		public static final int DOCLIST = 4;
		public static final int GETDOC = 5;
		public static final int SHOWDOCLIST = 6;
		public static final int CLEARDOCLIST = 7;
		public static final int CLEARDOCLIST_ = 8;
		public static final int CHANGECONNECT = 9;
		public static final int OPENPUSHPAGE = 10;
		public static final int DELAPP = 11;
		
		public static final int JSGETCHANNELS = 12;
		//刷新通知
		public static final int REFRESHPUSHLIST = 13;
		
	}

	/**
	 * These are shorts. Progress states are 0–4, success is 200, and the failure codes run from
	 * -1000 to -997. LinkerStatus_Connected is -996, so any test that splits states by sign puts
	 * Connected on the negative side with the failures.
	 */
	public static class LinkerStatus {
		public static final short LinkerStatus_NULL = 0;

		// 开始连接服务器
		public static final short LinkerStatus_ConnectServer = 1;

		// 接收数据
		public static final short LinkerStatus_RecvData = 2;

		// 结束
		public static final short LinkerStatus_Finish = 3;
		
		//发送数据中
		public static final short LinkerStatus_SendData = 4;
		
		public static final short LinkerStatus_Connected = -996;

		public static final short LinkerStatus_OK = 200;

		// 解析URL，或者获取配置，都包含在这一步
		public static final short LinkerStatus_ParseUrlFail = -1000;

		// 从xml配置中获得服务器地址的相关配置出错
		public static final short LinkerStatus_SettingFail = -999;

		// 连接网络出错
		public static final short LinkerStatus_ConnentNetFail = -998;
		
		// Socket连接网络出错
		public static final short LinkerStatus_SocketConnentNetFail = -997;
	}

	/**
	 * Declared out of numeric order: Connecting is 1 and Connected is 2. Values 0–22 are all used
	 * once each, plus NOPERMISSION 100, SUCCESS 200 and Fail -200 outside that run. NOPERMISSION
	 * and SUCCESS share their numbers with other tables in this class, so a value is only
	 * meaningful with its table.
	 */
	public static class HttpState {
		public static final int HTTPSTATE_NULL = 0;

		public static final int HTTPSTATE_Connected = 2;

		public static final int HTTPSTATE_Connecting = 1;

		public static final int HTTPSTATE_Sending = 3;

		public static final int HTTPSTATE_ReadRsp = 4;

		public static final int HTTPSTATE_Finish = 5;

		public static final int HTTPSTATE_SendHead = 6;

		public static final int HTTPSTATE_SendReq = 7;

		public static final int HTTPSTATE_SendFile = 8;

		public static final int HTTPSTATE_GetContentLengthError = 9;

		public static final int HTTPSTATE_ConnectWirelessFail = 10;

		public static final int HTTPSTATE_ConnectServerFail = 11;

		public static final int HTTPSTATE_SendHeadFail = 12;

		public static final int HTTPSTATE_SendBodyFail = 13;

		public static final int HTTPSTATE_SendFileFail = 14;

		public static final int HTTPSTATE_GetHttpHeadersFail = 15;

		public static final int HTTPSTATE_GetHttpDataFail = 16;

		public static final int HTTPSTATE_Cancel = 17;

		public static final int HTTPSTATE_MoveReqToDownLoadCmm = 18;
		
		public static final int HTTPSTATE_NeedReSend = 19;
		
		public static final int HTTPSTATE_FILECHANGEED = 20;
		
		public static final int HTTPSTATE_InsufficientMemory = 21;
		
		public static final int HTTPSTATE_CONNSERVERTIMEOUT = 22;
		
		public static final int HTTPSTATE_Fail = -200;

		public static final int HTTPSTATE_SUCCESS = 200;

		public static final int HTTPSTATE_NOPERMISSION = 100;
	}	

	/**
	 * The no-argument constructor fixes the type to MEVENT_CALLBACKEVENT (63). Every instance
	 * allocates a 1024-byte byteData_ up front, so storing more than 1024 bytes means replacing
	 * the array rather than writing past index 1023. wParam_ and lParam_ start at -1, which is
	 * none of the PARAMTYPE_ values, and isSuccess_ starts true.
	 */
	public static class CallBackEvent extends EventObj {
		public byte[] byteData_ = new byte[1024]; // downloadfilewriter回调事件中的数据
		
		public String data_ = ""; // 下载事件的回调事件中的数据
		
		public boolean isSuccess_ = true; // 下载事件是否已经完成

		public int wParam_ = -1; // 下载事件的回调事件中的返回类型
		
		public int lParam_ = -1;
		
		public CallBackEvent() {
			super(EventObj.MEVENT_CALLBACKEVENT);
		}
	}
	
	/**
	 * The constructor fixes the type to MEVENT_HOLDDOWNEVENT (60). The coordinates start at 0, so
	 * an event whose position was never filled in reports the point (0, 0).
	 */
	public static class HoldDownEvent extends EventObj{
		public int x_ = 0;
		
		public int y_ = 0;
		
		public HoldDownEvent() {
			super(EventObj.MEVENT_HOLDDOWNEVENT);
		}
	}
	
	/**
	 * Has no constructor, so all four sides start at 0. Values stored here are used as given, with
	 * no dip-to-pixel conversion, unlike ViewPadding.
	 */
	public static class ViewMargin {
		
		public int topMargin;

		public int rightMargin;

		public int bottomMargin;

		public int leftMargin;

	}

	public static class HandWritingData {
		public String forderName_ = "";
		
		public String fileName_ = "";
		
		public String type_ = "";
		
		public String updatetime_ = "";
		
		
	}

	public static class ViewPadding {
		public int topPadding;

		public int rightPadding;

		public int bottomPadding;

		public int leftPadding;

		/**
		 * Arguments come in top, right, bottom, left order, and each is converted through
		 * Utils.changeDipToPx before storing. The fields therefore hold converted values, not the
		 * numbers passed in. The no-argument constructor sets plain zeros without calling the
		 * converter.
		 */
		public ViewPadding(int tPa, int rPa, int bPa, int lPa) {
			topPadding = Utils.changeDipToPx(tPa);
			rightPadding = Utils.changeDipToPx(rPa);
			leftPadding = Utils.changeDipToPx(lPa);
			bottomPadding = Utils.changeDipToPx(bPa);
		}

		public ViewPadding() {
			topPadding = 0;
			rightPadding = 0;
			bottomPadding = 0;
			leftPadding = 0;
		}
	}

	/**
	 * Timer ids are grouped in ranges. System ids run 1000–1999, and the named ids 1001–1005 fall
	 * inside that range. Socket-timeout ids run 2000–2999 and normal ids 3000–9999. TIMEID_INVALID
	 * (-1) lies outside every range. All values fit in a short, whose maximum is 32767.
	 */
	public static class TIMEID {
		public static final short TIMEID_INVALID = -1;

		public static final short TIMEID_SYSTEM_START = 1000;

		public static final short TIMEID_SYSTEM_END = 1999;

		public static final short TIMEID_LICENCE = 1001;

		public static final short TIMEID_SMS = 1002;
		
		public static final short TIMEID_UPDATEWINDOW = 1003;
		
		public static final short TIMEID_DECODEWINDOW = 1004;
		
		public static final short TIMEID_GETCLIENTSTARTUPIMAGE = 1005;
		
		
		public static final short TIMEID_NORMAL_START = 3000;

		public static final short TIMEID_NORMAL_END = 9999;
		
		public static final short TIMEID_SOCKETTIMEOUT_START = 2000;

		public static final short TIMEID_SOCKETTIMEOUT_END = 2999;
	}
	
	/**
	 * The licence results are the strings "1" and "2", not ints. Compare them with equals(), not
	 * ==.
	 */
	public static final String LICENCE_ERRTYPE = "2";
	public static final String LICENCE_RIGHTYPE = "1";
	public static final String LICENCE_SHOWJUDGE = "showlicense";
	
	public static final String WAPURL = "/process/w";
	public static final String AJAXTYPE = "c_";
	public static final String RELATEURL = "/process/c";
	/**
	 * Uses the "sys:" prefix that DOWNLOADDIR below also uses. DOWNLOADDIR is "sys:" followed by
	 * the same relative path as SYSTEM_DIRECTORY_DATA_DOWNLOAD.
	 */
	public static final String HOMEPAGEURL = "sys:data/sys/homepage.uixml";

	/**
	 * Date fields start at 0 and the separator at '-'. mHour alone starts at -1, a value no hour
	 * of the day takes, whereas 0 would be a real hour.
	 */
	public static class DateTimePanel {
		public char separator = '-';

		public int mYear = 0;

		public int mMonth = 0;

		public int mDay = 0;

		public int mHour = -1;

		public int mMinutes = 0;

		public int mSeconds = 0;
	}

	/**
	 * The ints RT_COLUMNCHART (80) and RT_CURVECHART (81) share names with RePortType constants
	 * whose ordinals are 0 and 2. Inside EventObj, an unqualified RT_COLUMNCHART is the int 80,
	 * while RePortType.RT_COLUMNCHART is the enum.
	 */
	public static final int RT_COLUMNCHART = 80;

	public static final int RT_CURVECHART = 81;

	public static enum RePortType {
		RT_COLUMNCHART,
		RT_PIECHART,
		RT_CURVECHART,
		RT_LABELFORMAT_NULL,
		RT_LABELFORMAT_VALUE,
		RT_NAMEAREA_RIGHT,
		RT_NAMEAREA_LEFT,
		RT_NAMEAREA_TOP,
		RT_NAMEAREA_BOTTOM,
		RT_NAMEAREA_HIDDEN,
		RT_ERROR,
		RT_CSV,
		RT_XML,
		RT_ELMENT,
		RT_USELOCALDATA,
		RT_USEHTTPDATA,
		RT_USEDATAERROR,
		RT_PROPAREA_RIGHT,
		RT_PROPAREA_BOTTOM,
		RT_PROPAREA_TOP,
		RT_PROPAREA_HIDDEN,
		RT_XSTYLE_LABEL,
		RT_XSTYLE_EXCEL,
		RT_YSTYLE_NORMAL,
		RT_YSTYLE_ORIGINAL,
		RT_YSTYLE_NORMAL_E,
		RT_YSTYLE_ORIGINAL_E,
		RT_CURVENODES_NULL,
		RT_CURVENODES_LINE,
		RT_CURVENODES_ROUND,
		RT_CURVENODES_TRIANGLE,
		RT_CURVENODES_RECTANGLE
	}

	/**
	 * The inline numbers stop at MoveDown (4), but the ordinals continue: MenuMoveUp is 5,
	 * Vertical is 19, Horizontal is 20 and MoveToCenter is 24. Inserting a constant anywhere
	 * shifts every ordinal after it.
	 */
	public static enum MoveStatus {
		NoMove, // 0
		MoveLeft, // 1
		MoveRight, // 2
		MoveUP, // 3
		MoveDown, // 4
		
		MenuMoveUp,
		MenuMoveDown,
		MenuMoveToTop,
		MenuMoveToBottom,
		
		MenuGoBackToBottom,
		MenuGoBackToTop,
		
		MouseMoveLeft,
		MouseMoveUp,
		MouseMoveDown,
		MouseMoveRight,
		
		GoBackLeft,
		GoBackRight,
		GoBackUp,
		GoBackDown,
		
		Vertical,  //竖直方向拖动
		Horizontal, //水平方向拖动
		
		DrawMenuData,
		
		ZoomLarger, //放大
		ZoomSmaller, //缩小
		
		MoveToCenter, //左右拖动归位
		
	}

	/**
	 * The first constant is spelled onCreate with a lowercase "o" while the rest start uppercase.
	 * Enum.valueOf is case-sensitive, so valueOf("OnCreate") throws IllegalArgumentException.
	 */
	public static enum ActivityStatus {
		onCreate,

		OnStart,

		OnResume,

		OnPause,

		OnStop,

		OnDestroy,

		OnRestart
	}

	public static enum NetStatus {
		ConnectServer, // 0

		SendData, // 1

		RevcData, // 2

		SetupApp, // 3

		upload, // 4

		downloadClient
		// 5
	}

	/**
	 * The inline numbers stop at 3. The ordinals continue: ShowSwitchAppView is 4,
	 * ShowDownLoadManager 5, showSetupApp 6 and showRemoveApp 7.
	 */
	public static enum ShowViewState {

		ShowNormal, // 0

		ShowNcView, // 1

		ShowToaView, // 2

		ShowProgView, // 3
		
		ShowSwitchAppView,
		
		ShowDownLoadManager,

		showSetupApp,

		showRemoveApp
	}

	public static class QueryAppInfo {
		
		public String appid = "";

		public boolean isQuery = false;
	}

	public static enum ShowProgressState {
		
		ShowNorCircle, ShowMessCircle, ShowNorRectangle
		, ShowMessRectangle,ShowNorStatusRectangle ,ShowMessStatusRectangle;
	}

	public static class SCROLLPAGETYPE {
		public static final int SCROLLPAGETYPE_CTRLID = 0;

		public static final int SCROLLPAGETYPE_LOCATION = 1;

		public static final int SCROLLPAGETYPE_DISTANSE = 2;
	}

	public static final int INPUTTEXTTYPE_NUM = 12290;

	public static final int INPUTTEXTTYPE_ALL = 65536;

	public static final int INPUTTEXTTYPE_DIGIT = 2;

	/**
	 * The product is folded at compile time to 86400. As an int it can hold many days' worth, for
	 * example 7 * SECONDS_OF_A_DAY = 604800.
	 */
	public static final int SECONDS_OF_A_DAY = 24 * 60 * 60;

	public static final int GETAPPLISTACTION = 1;// 获得应用列表动作

	public static final int GETAPPACTION = 2;// 获得应用数据动作

	public static final String PROPERTY_GETSRVLIST = "1";

	public static final String PROPERTY_GETAPP = "2";

	public static final String PROPERTY_TITLE = "title";

	public static final String PROPERTY_URL = "url";

	/**
	 * HTTP header names are case-insensitive. This "content-range" and PROPERTY_CONTENT_RANGE
	 * ("Content-Range") name the same header.
	 */
	public static final String PROPERTY_CR = "content-range";

	public static final String PROPERTY_RANGE = "Range";

	public static final String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";

	public static final String PROPERTY_ACCEPT_FEATURE = "accept-feature";

	public static final String PROPERTY_IMSI = "imsi";

	public static final String PROPERTY_CHANNELID = "channelid";
	
	public static final String PROPERTY_CLIENTID = "clientid";

	public static final String PROPERTY_CLIENTVERSION = "clientversion";

	public static final String PROPERTY_CLIENTCONFIGURL = "clientconfigurl";

	public static final String PROPERTY_INTERFACEVERSION = "interfaceversion";

	public static final String PROPERTY_APPID = "appid";

	public static final String PROPERTY_APPVERSION = "appversion";

	public static final String PROPERTY_ACTION = "action";

	public static final String PROPERTY_CT = "Content-Type";

	public static final String PROPERTY_CT_JPG = "image/jpeg";

	public static final String PROPERTY_CT_PNG = "image/png";
	
	public static final String PROPERTY_CT_GIF = "image/gif";

	public static final String PROPERTY_CT_JSON = "application/json";

	public static final String PROPERTY_CT_XML = "text/xml";

	/**
	 * A bare word, not a type/subtype pair like the neighbouring content-type strings.
	 */
	public static final String PROPERTY_CT_HTML = "xhtml";
	
	public static final String PROPERTY_CT_PAGE = "application/uixml+xml";

	public static final String PROPERTY_CD = "Content-Disposition";

	public static final String PROPERTY_CL = "Content-Length";

	public static final String PROPERTY_ENCODE = "Content-Encoding";

	public static final String PROPERTY_CMD = "cmd";

	public static final String PROPERTY_LOGUPLOAD = "logupload";

	public static final String PROPERTY_FILENAME = "filename";

	/**
	 * This is a header value (for Accept-Encoding), not a header name like most PROPERTY_ strings.
	 */
	public static final String PROPERTY_GZIPANDDEFLATE = "gzip,deflate";

	public static final String PROPERTY_KEEP_ALIVE = "keep-alive";

	public static final String PROPERTY_USER_AGENT = "User-Agent";

	public static final String PROPERTY_GAEA_CLIENT = "GAEA-Client";

	public static final String PROPERTY_GZIP = "gzip";

	public static final String PROPERTY_CLOSE = "close";

	public static final String PROPERTY_EC = "ec";
	
	public static final String PROPERTY_ENC_EC = "encec";
	
	public static final String PROPERTY_ENC_NAME = "encname";

	public static final String PROPERTY_ENCTYPE = "enctype";

	public static final String PROPERTY_TYPE = "type";
	
	public static final String PROPERTY_OS = "os";
	
	public static final String PROPERTY_SCREENWIDTH = "screenwidth";
	
	public static final String PROPERTY_SCREENHEIGHT = "screenheight";
	
	public static final String PROPERTY_DEVICETYPE = "devicetype";
	
	public static final String PROPERTY_FOPMSUBMITID = "formsubmitid";
	
	public static final String PROPERTY_UPDATETIEM = "updatetime";
	
	public static final String PROPERTY_OSVERSION = "osversion";
	
	public static final String PROPERTY_ESN = "esn";
	
	public static final String PROPERTY_PLATFORMID = "platformid";
	
	public static final String PROPERTY_DATATYPE = "datatype";
	
	public static final String PROPERTY_PUSHIDENTIFIER = "pushidentifier";
	
	public static final String PROPERTY_DEVICEDPI = "dpi";
	
	public static final String PROPERTY_COOKIE = "Cookie";

	public static final String PROPERTY_SETCOOKIE = "Set-Cookie";
	
	public static final String PROPERTY_CONNECTION = "Connection";
	
	public static final String PROPERTY_APPLICATIONID = "applicationid";
	
	public static final String PROPERTY_VERSION = "version";
	
	public static final String PROPERTY_PAGEID = "pageid";
	
	public static final String PROPERTY_PAGENUMBER = "pagenumber";
	
	public static final String PROPERTY_PAGENUM = "pagenum";
	
	public static final String PROPERTY_PAGESIZE = "pagesize";
	
	public static final String PROPERTY_VERSIONID = "versionid";
	
	public static final String PROPERTY_CHARSET = "charset";
	
	public static final String PROPERTY_FORCE = "force";

	public static final String PROPERTY_CONTENT_RANGE = "Content-Range";
	
	public static final String PROPERTY_PATH = "path";

	public static final String PROPERTY_TRANSID = "transid";
	
	public static final String PROPERTY_PORT = "port";
	
	public static final String PROPERTY_IP = "ip";
	
	public static final String PROPERTY_CONTENTTYPE = "contenttype";
	
	public static final String PROPERTY_MSISDN = "msisdn";
	
	public static final String PROPERTY_NEWVER = "newver";
	
	public static final String PROPERTY_MD5 = "md5";
	
	public static final String PROPERTY_SCRIPT = "script";
	
	public static final String PROPERTY_GETTYPE = "gettype";
	
	public static final String PROPERTY_ACTIONID = "actionid";
	
	public static final String PROPERTY_MSGTYPE = "msgtype";
	
	public static final String PROPERTY_LICENSE = "license";
	
	public static final String PROPERTY_NAME = "name";
	
	public static final String PROPERTY_CID = "cid";
	
	public static final String PROPERTY_METHOD = "method";
	
	public static final String PROPERTY_CTRLNAME = "ctrlname";
	
	public static final String PROPERTY_CTRLID = "ctrlid";
	
	public static final String PROPERTY_TARGET = "target";
	
	public static final String PROPERTY_CONTENT = "content";
	
	public static final String PROPERTY_CT_BINARY = "application/octet-stream";
	
	public static final String PROPERTY_CT_SIGNATURE = "signature";
	
	public static final String PROPERTY_CT_FILEPREVIEW = "filepreview";
	
	public static final String PROPERTY_CT_IMG = "image";

	public static final String PROPERTY_MANIFESTDATAPATH = "manifes.data.path";
	
	/**
	 * These two are not final. They can be reassigned at run time, and each use reads the current
	 * value.
	 */
	public static String SHOWDOWNLOADEDFILES = "onclickdownloaded()";
	
	public static String SHOWDOWNLOADINGFILES = "onclickdownloading()";

	public static final String PROPRETY_NOMEDIAFILE = ".nomedia";

	/**
	 * Download kinds start at 1, so 0 is not a declared type here.
	 */
	public static class DownLoadType {

		public static final int DOWNLOADTYPE_NULL = 1;

		public static final int DOWNLOADTYPE_OPENFILE = 2;

		public static final int DOWNLOADTYPE_GETDATA = 3;

		public static final int DOWNLOADTYPE_PREVIEWFILE = 4;
		
		public static final int DOWNLOADTYPE_FILE = 5;
		
		public static final int DOWNLOADTYPE_EMP_FILE = 6;
		
	}

	public static final int DOWNLOAD_APP = 1;

	public static final int DOWNLOAD_FILE = 2;

	public static final int DOWNLOAD_CLIENT = 3;

	public static class SHOWPROCESSBARTYPE {
		public static final int SHOWPROCESSBARTYPE_HIDDEN = 0;

		public static final int SHOWPROCESSBARTYPE_NOPROCESS = 1;

		public static final int SHOWPROCESSBARTYPE_PROCESS = 2;
	}

	public static final String PROGRESS_CIRCLE = "circle";

	public static final String PROGRESS_RECTANGLE = "rectangle";

	/**
	 * Concatenating two literals is still a compile-time constant, so the value is simply
	 * "pushpage.xhtml".
	 */
	public static final String PNSPUSHPAGE = "pushpage." + "xhtml";

	public static final String PNSPUSHTYPE_POLL = "POLL";

	public static final String PNSPUSHTYPE_SMS = "SMS";

	public static final String PNSPUSHTYPE_UDP = "UDP";

	public static final String URLTYPE_NORMAL = "normal";

	public static final String URLTYPE_DOWNLOAD = "download";

	public static final String URLTYPE_PREVIEW = "preview";

	public static final String URLTYPE_COMMEND = "commend";

	public static final String URLTYPE_OPENFILE = "openfile";

	public static final String URLTYPE_SIGNATURE = "signature";
	
	public static final String URLTYPE_SIGNPREVIEW = "signpreview";
	
	public static final String URLTYPE_USEPARENTTYPE = "useparenttype";
	
	public static final String WINDOWTYPE_PUSH = "pushidentifier";
	
	public static final String WINDOWTYPE_PUSHLIST = "pushlist";

	/**
	 * These directory strings call Global.getFileRootPath(), so they are not compile-time
	 * constants. They are evaluated when EventObj is initialised, for example on the first new
	 * EventObj or first read of such a field. Any later change to the root path is not reflected.
	 * Literal constants such as the MEVENT_ codes are inlined and do not trigger that
	 * initialisation.
	 */
	public static final String IMG_CACHEDIR = Global.getFileRootPath() + "data/imagecache/";

	/**
	 * Produces exactly the same string as IMG_CACHEDIR.
	 */
	public static final String ALUBIMG_CACHEDIR = Global.getFileRootPath() + "data/imagecache/";

	public static final String DOWNLOAD_CACHEDIR = Global.getFileRootPath() + "data/downloadcache/";

	public static final String DOWNLOAD_CACHE_NORMALDIR = Global.getFileRootPath()
			+ "data/downloadcache/normal/";

	public static final String DOWNLOAD_CACHE_APPDIR = Global.getFileRootPath()
			+ "data/downloadcache/app/";

	public static final String DOWNLOAD_CACHE_CLIENTDIR = Global.getFileRootPath()
			+ "data/downloadcache/client/";

	public static final String DOWNLOADAPPFILENAME = "appinfo.dat";

	public static final String SYSTEM_DIRECTORY_ROOT = "";

	public static final String SYSTEM_DIRECTORY_APPS = "apps";

	public static final String SYSTEM_DIRECTORY_NATIVE_APPS = "nativeapps";

	public static final String SYSTEM_DIRECTORY_WRAPPER = "wrapper";

	public static final String SYSTEM_DIRECTORY_CAMERAUDO = "cameraudio";

	public static final String SYSTEM_DIRECTORY_NEWPUSH = "newpushfile";

	public static final String SYSTEM_DIRECTORY_DATA = "data";

	public static final String SYSTEM_DIRECTORY_DATABASE = "db";

	public static final String SYSTEM_DIRECTORY_DATA_DATABASE = "data/db";

	public static final String SYSTEM_DIRECTORY_DATA_DOWNLOAD = "data/download";

	/**
	 * Unlike its sibling directory constants, this one ends with a slash. Appending a name needs
	 * no extra separator, and adding one would double it.
	 */
	public static final String SYSTEM_DIRECTORY_DATA_PHOTOUPLOAD = "data/photoupload/";

	public static final String SYSTEM_DIRECTORY_DATA_SYS = "data/sys";

	public static final String SYSTEM_DIRECTORY_DATA_TMP = "data/tmp";

	public static final String SYSTEM_DIRECTORY_DOWNLOAD = "download";

	public static final String SYSTEM_DIRECTORY_IMG = "img";

	public static final String SYSTEM_DIRECTORY_RES = "res";

	public static final String SYSTEM_DIRECTORY_RES_I18N = "res/i18n";

	public static final String SYSTEM_DIRECTORY_RES_IMG = "res/img";

	public static final String SYSTEM_DIRECTORY_RES_THEME = "res/theme";

	public static final String SYSTEM_DIRECTORY_SYS = "sys";

	public static final String SYSTEM_DIRECTORY_TMP = "tmp";

	public static final String DOWNLOADMNGWINDOW = "download" + "_"
			+ "exmobi@welmerex";
	
	public static final String DOWNLOADDIR = "sys:data/download";

	/**
	 * Each density string pairs by name with a number in the DPI class below; for example "hdpi"
	 * goes with DPI_HDPI 240.
	 */
	public static final String DPI_STRING_HDPI = "hdpi";// 480*720

	public static final String DPI_STRING_MDPI = "mdpi";// 320*480

	public static final String DPI_STRING_XHDPI = "xhdpi";// 720p

	public static final String DPI_STRING_LDPI = "ldpi";// 240*320
	
	public static final String EMPERRORLOG = "emperrorlog_";
	
	/**
	 * Densities are given in dots per inch, from DPI_LDPI 120 up to DPI_XHDPI 320. DPI_UNKOWN is
	 * 0.
	 */
	public static class DPI {
		public static final int DPI_UNKOWN = 0;

		public static final int DPI_XHDPI = 320;

		public static final int DPI_HDPI = 240;

		public static final int DPI_MDPI = 160;

		public static final int DPI_LDPI = 120;
	}
	
	/**
	 * The escaped backslashes make the runtime value \data\tmp\appinfo.zip. This differs from the
	 * forward-slash form of the directory constants above.
	 */
	public static final String DOWNLOADAPPFILEPATH = "\\data\\tmp\\appinfo.zip";

	public static final String OPENANIMATION = "openanimation";

	public static final String CLOSEANIMATION = "closeanimation";

	public static final String ANIMATION_NONE = "none";

	public static final String ANIMATION_SLIDERLEFT = "slideleft";

	public static final String ANIMATION_SLIDERRIGHT = "slideright";

	public static final String ANIMATION_SLIDERDOWN = "slidedown";

	public static final String ANIMATION_SLIDERUP = "slideup";

	public static final String ANIMATION_FADE = "fade";

	public static final String ANIMATION_ZOOM = "zoom";
	
	/**
	 * Not an EventObj subclass, so it has no event type of its own. Each instance creates its own
	 * Rect_. initType defaults to InvalidateType.PENINIT (2), and every other field starts false
	 * or null.
	 */
	public static class InvalidatePageEvent {
		
		public Rect_ rc = new Rect_();

		public boolean isMove = false;

		public boolean pageSwitch = false;

		public HtmlPage page = null;

		public int initType = InvalidateType.PENINIT;

		public boolean isAnimationSwitch = false; // 页面切换时刷新页面
		
		public GaeaCanvas.SwitchPageManner switchManner = null;
		
		public boolean isInvalidateTopView = false;
		
		public boolean isRotateInvalidate = false;
		
		public boolean isHideSoftInput = false;
		
		public boolean isSurfaceCreated = false;
		
		public boolean isRotate = false;
	}
	
	/**
	 * All four flags start false. By the comment on isPageSwitch, false means the page is
	 * switched, so a fresh instance asks for a page switch until that flag is set true.
	 */
	public static class DrawViewEvent {

		// 是否进行页面切换，true 表示不切换页面 false 表示进行页面切换
		public boolean isPageSwitch = false;

		// 是否为顶层画布
		public boolean isTopCanvas = false;
		
		// 是否为签名
		public boolean isSignature = false;
		
		//判断是否动态组件移动
		public boolean isHtmlGroupMove = false;
	}

	/**
	 * initType in InvalidatePageEvent defaults to PENINIT, so a refresh counts as neither open nor
	 * close unless OPENPAGE (0) or CLOSEPAGE (1) is set.
	 */
	public static class InvalidateType {
		public static final int OPENPAGE = 0;

		public static final int CLOSEPAGE = 1;

		public static final int PENINIT = 2;
	}
	
	/**
	 * Window kinds start at 1, so 0 is not a declared window type.
	 */
	public static class WindowType{
		public static final int NORMAL = 1;
		
		public static final int DIALOG = 2;
	}
}
