/*
 * Embeds a native map SDK view in an HTML page: it turns child elements and script requests into
 * map markers, and it reports search results back to JavaScript callbacks. The constructor and
 * setParent read attributes and child elements. They register the view with the window manager and
 * page and split markers into a ready list and a search queue. After setMapView and init supply
 * the native view and popup, onMaploaded runs once on the UI handler to configure the controller,
 * location, overlay and queued searches. paint then either shows the native map over its layout
 * rectangle or draws a cached snapshot bitmap. Searches run one at a time: startSearch begins one
 * when idle, and each result callback calls keepOnSearch to start the next.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity.GmapInfo;
import com.welmerex.gaea.client.html.activity.GMapActivity.SearchType;
import com.welmerex.gaea.client.html.js.JSAddrInfo;
import com.welmerex.gaea.client.html.js.JSMapMark;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class BaiduMapView extends View {
	/**
	 * Set by setParent to the owning page; isNeedHide compares the window's active page against it
	 * to decide whether this map belongs on screen.
	 */
	public HtmlPage pPage;
	/**
	 * Created in onMaploaded only when no explicit center is set; the location listener stops and
	 * nulls it after the first fix, and destroy does the same.
	 */
	LocationClient mLocClient;
	/**
	 * True only when the center attribute parsed into two numbers, neither equal to -1; it selects
	 * the moveToCenter target and suppresses location lookup.
	 */
	private boolean setCenter = false;
	/**
	 * Script callbacks set through the setters below; each is invoked with (result, 0) on success
	 * or (null, -1) when the search reports an error or no result.
	 */
	private Function onAddGeoMarkResult;
	private Function onAddMarkResult;
	private Function onGetGeoResult;
	private Function onGetAddrResult;
	
	// 百度地图
	public MapView mapView;
	public MapController mapController;
	public Location currentLocation; // 地图当前位置
	/**
	 * Replaced from an element attribute; a value of -1 makes onMaploaded fall back to zoom level
	 * 14.
	 */
	public int zoom = 13; // 地图缩放级别
	public boolean isSatellite = false; // 地图是否为卫星
	// 待加载的标记的中心点
	public double centerLongitude = -1;
	public double centerLatitude = -1; // 中心点
	/**
	 * Source of truth for markers; refresh rebuilds the overlay from entries whose isshow is set
	 * and whose coordinates are both non-negative.
	 */
	public ArrayList<GMapActivity.GmapInfo> gmapInfoList; // 地图标记
	/**
	 * First-in, first-out queue of pending searches, filled by addSearch and drained by
	 * getNewSearchInfo.
	 */
	public ArrayList<GMapActivity.GmapInfo> searchGmapInfoList; // 搜索添加的地图标记
	/**
	 * Name of a script function invoked once by onMaploaded after the map is configured.
	 */
	private String onload;
	private int fontColor = UIbase.COLOR_Black;
	/**
	 * Index into gmapInfoList, not into the overlay list; -1 when nothing is selected.
	 */
	public int selectedIndex = -1;

	/* PopupOverlay */
	private android.view.View popView;
	private TextView title;
	private ImageButton btn;
	private TextView description;
	/**
	 * Holds the most recently constructed map, returned by getInstance.
	 */
	private static BaiduMapView instance;
	/**
	 * True from the moment startSearch launches a search until keepOnSearch finds the queue empty.
	 */
	private boolean isSearching = false;

	public BaiduMapView(Element pElem) {
		super(pElem);
		// The -1 size is a placeholder until getPreferredSpan computes real dimensions.
		size = new Size(-1, -1);
		instance = this;
		catchBitmap = null;
		canvas = null;
		getCurrentMapCount = 0;
		viewRc_ = new Rect_();

		setPropertiesFromAttributes();
	}

	public static BaiduMapView getInstance() {
		return instance;
	}

	/**
	 * Example: a center of "116.40,39.91" sets centerLongitude to 116.40 and centerLatitude to
	 * 39.91 and turns setCenter on. A malformed second number leaves setCenter false, although the
	 * longitude may already have been assigned.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet atts = getAttributes();

		onload = atts.getAttribute_Str(HtmlConst.ATTR_ONLOAD, "");
		String maptype = atts.getAttribute_Str(733, "normal");
		id_ = atts.getAttribute_Str(HtmlConst.ATTR_ID, "");
		// A key attribute overwrites the shared static API key; when it is absent the current key
		// is kept.
		GmapApiMan.mStrKey = atts.getAttribute_Str(HtmlConst.ATTR_KEY,
				GmapApiMan.mStrKey);
		name_ = atts.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		zoom = atts.getAttribute_Int(734, zoom);
		// Any map type other than "satellite" (case-insensitive) leaves the normal map.
		if (maptype.equalsIgnoreCase("satellite"))
			isSatellite = true;

		String center = atts.getAttribute_Str(HtmlConst.ATTR_CENTER, "");
		if (center.length() > 0) {
			String[] str = center.split(",");
			if (str.length == 2) {
				try {
					centerLongitude = Double.parseDouble(str[0]);
					centerLatitude = Double.parseDouble(str[1]);
		            if (centerLongitude != -1 && centerLatitude != -1)
		            	setSetCenter(true);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		getPage().initActivityClass = GMapActivity.class;
		HtmlPage.mapType = HtmlPage.MapType.BaiduMap;
		WinManagerModule sWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		sWinManagerModule.putGmapView(this);
		pPage = getPage();
		pPage.getBaidumapList().add(this);
		pPage.hasWebview = true;
		View gpview = this.getParent();
		if (gpview instanceof PageView) {
			((PageView)gpview).hasSystemView = true;
		}
		marker = context.getResources().getDrawable(
				Utils.getResourcesIdentifier(context, "R.drawable.exmobi_map_marker"));

		// The lists are cleared rather than replaced when they already exist, so a repeated
		// setParent does not accumulate old markers or searches.
		if (gmapInfoList == null)
			gmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		else
			gmapInfoList.clear();
		if (searchGmapInfoList == null)
			searchGmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		else
			searchGmapInfoList.clear();
		int n = pElement_.getElementCount();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
				Element opElement = pElement_.getElement(i);
				gmapInfo.id = opElement.attributes_.getAttribute_Str(
						HtmlConst.ATTR_ID, "");
				// A missing coordinate defaults to "-1". If parsing throws, the field keeps its
				// GmapInfo default, and a failed longitude also skips the latitude parse.
				try {
					gmapInfo.longitude = Double.parseDouble(opElement.attributes_
							.getAttribute_Str(HtmlConst.ATTR_LONGITUDE, "-1"));
					gmapInfo.latitude = Double.parseDouble(opElement.attributes_
							.getAttribute_Str(HtmlConst.ATTR_LATITUDE, "-1"));
				} catch (NumberFormatException e) {
				}
				gmapInfo.city = opElement.attributes_.getAttribute_Str(
						763, "");
				gmapInfo.storeName = opElement.attributes_.getAttribute_Str(
						HtmlConst.ATTR_NAME, "");
				gmapInfo.description = opElement.attributes_.getAttribute_Str(
						HtmlConst.ATTR_DESCRIPTION, "");
				// 这里添加mark上
				if ((gmapInfo.latitude == -1) || (gmapInfo.longitude == -1)) {
					if ((gmapInfo.storeName.length() > 0 && gmapInfo.city.length() > 0))
						addSearch(gmapInfo);
				} else {
					gmapInfoList.add(gmapInfo);
				}
			}
			// This prefills mGeoList so that moveToCenter can fall back to the first marker. Any
			// negative coordinate is skipped, not only -1. For example, latitude 39.915 becomes
			// 39915000 microdegrees. refresh later clears and rebuilds this list.
			for (GmapInfo gInfo : gmapInfoList) { //在mapview上面加入标记
				if (gInfo.isshow && gInfo.latitude >= 0 && gInfo.longitude >= 0) {
					
					GeoPoint point = new GeoPoint((int) (gInfo.latitude * 1E6), (int) (gInfo.longitude * 1E6));
					mGeoList.add(new OverlayItem(point, gInfo.storeName, gInfo.description));
				}
			}
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {

		switch (axis) {

		case 0:
			int width = cssTable_.getStyleWidth(Global.getGlobal().screenAllWidth_, -1);
			if(width > 0){
				size.width_ = width;
			}
			else{
				size.width_ = Global.getGlobal().screenAllWidth_;
				
				View tempParent = getParent();
				if (tempParent instanceof PageView) {
				    tempParent  = tempParent.getParent();
				}   
				if (tempParent != null && tempParent instanceof BodyView) {
				    BodyView bodyView = (BodyView) tempParent;
				    size.width_ -= (bodyView.viewPadding.leftPadding + bodyView.viewPadding.rightPadding);
				}
			}
			return size.width_;

		case 1:
			int height = cssTable_.getStyleHeight(0, -1);
			if(height > 0){
				size.height_ = height;
			}
			else{
				size.height_ = getBodyVisibleSize(false);
				
				View tempParent = getParent();
				if (tempParent instanceof PageView) {
				    tempParent  = tempParent.getParent();
				}   
				if (tempParent != null && tempParent instanceof BodyView) {
				    BodyView bodyView = (BodyView) tempParent;
				    size.height_ -= (bodyView.viewPadding.topPadding + bodyView.viewPadding.bottomPadding);
				}
			}
			return size.height_;

		default:
			return 0;

		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
	}

	/**
	 * Only onGetCurrentMap acts: it stores the snapshot that paint draws whenever the native map
	 * is hidden. The listener is registered at the end of the onMaploaded runnable.
	 */
	MKMapViewListener mapL = new MKMapViewListener() {

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onMapMoveFinish() {
		}

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
			catchBitmap = b;
		}
	};

	public byte[] lock = new byte[0];

	/**
	 * Allocated in onMaploaded only on the location path; the listener writes each fix into it.
	 */
	LocationData locData = null;

	// 定位相关
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 设置地图当前位置，获取手机当前的经纬度
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the listener stays registered for the next one.
			if (location == null) {
				return;
			}

			// 更改定位当前位置
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			// 此处可以设置 locData的方向信息, 如果定位 SDK 未返回方向信息，用户可以自己实现罗盘功能添加方向信息。
			locData.direction = location.getDerect();
			// 更新定位数据
			mLocationOverlay.setData(locData);
			// 移动到当前位置
			currentLocation = new Location("");
			currentLocation.setLatitude(locData.latitude);
			currentLocation.setLongitude(locData.longitude);
			// Degrees are scaled to integer microdegrees for GeoPoint; for example, 31.2304
			// becomes 31230400.
			mapController.animateTo(new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)));
			mapView.refresh();

			// 取消监听程序
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mLocClient = null;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	MyLocationOverlay mLocationOverlay = null;

	/**
	 * Visibility toggles the native map directly, because it is drawn outside the HTML canvas.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		isVisible_ = isVisible;
		if (isVisible == false) {
			hideWindow();
		} else {
			showWindow();
		}
	}

	/**
	 * setParent must have run first, since the marker drawable is created there; its bounds are
	 * set to its intrinsic size so the overlay can draw it.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	}

	/**
	 * Needs an Activity context to inflate the marker popup. When the CSS display check returns 1
	 * the native map is made GONE. onMaploaded is then left for paint, which calls it whenever a
	 * map view is present.
	 */
	public void init(Context myContext) {
		// 初始化弹出框
		LayoutInflater inflater = ((Activity) myContext).getLayoutInflater();
		popView = inflater.inflate(Utils
				.getResourcesIdentifier(myContext, "R.layout.exmobi_gmap_popview"),
				null);
		title = (TextView) popView.findViewById(Utils.getResourcesIdentifier(
				myContext, "R.id.exmobi_map_pop_title"));
		btn = (ImageButton) popView.findViewById(Utils
				.getResourcesIdentifier(myContext, "R.id.exmobi_navigation_btn"));
		description = (TextView) popView.findViewById(Utils
				.getResourcesIdentifier(myContext, "R.id.exmobi_map_pop_description"));
		if (cssTable_.getDisplay(0) == 1) {
			mapView.setVisibility(android.view.View.GONE);
		} else {
			onMaploaded();
		}
	}
	
	// 显示HtmlGroup出现蒙层时处理
	private boolean isHideHtmlGroupMapView(HtmlGroup group) {
		boolean result = false;
		if (catchBitmap != null) {
			int htmlPageCount = group.getStatus();
			if (htmlPageCount != 0 && group.groupName.length() > 0 && group.groupName.equals("main")) {
				result = true;
			} else if (group.showAnimation) {
				result = true;
			}
		}
		return result;
	}
	
	private Canvas canvas;
	/**
	 * Limits getCurrentMap to one snapshot request per initialization; paint resets it to 0 on its
	 * first pass.
	 */
	private int getCurrentMapCount;
	@Override
	public void getCurrentMap() {
		if (mapView != null && getCurrentMapCount == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mapView.getCurrentMap();
				}
			}).start();
			getCurrentMapCount++;
		}
	}
	
	private Bitmap catchBitmap;
	private Rect_ viewRc_;
	@Override
	public void paint(Graphic g, Rect_ alloc, Context myContext,
			EventObj.DrawViewEvent drawEvent) {
		// showWindow positions the native map from this copy of the allocated rectangle.
		viewRc_.copy(alloc);
		if (mapView != null) {
			// Safe to call every frame, because hasload makes the setup run only once.
			onMaploaded();

			// On the first paint, a blank bitmap the size of the allocation ensures there is
			// always something to draw before a real snapshot arrives.
			if (isInitial_ == false) {
				if (catchBitmap == null) {
					catchBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_,
							Bitmap.Config.ARGB_8888);
				}
				isInitial_ = true;
				getCurrentMapCount = 0;
			}
			
			HtmlPage current = getPage();
	    WinManagerModule sWinManagerModule = (WinManagerModule) EventManager.getInstance()
          .getModule(0);
	    // A masked or animating page group hides the live map and shows the still image, so the
	    // overlay can cover it.
	    if (sWinManagerModule.getActiveWindow().getActivePage() instanceof HtmlGroup) {
		    HtmlGroup group = (HtmlGroup) sWinManagerModule.getActiveWindow().getActivePage();
		    // 如果出现蒙层直接显示截图
		    if (isHideHtmlGroupMapView(group)) {
		      hideWindow(drawEvent.isPageSwitch);
		      g.drawImage(catchBitmap, alloc);
		      return;
		    }
			}
			
			// 页面非活动、有键盘显示、有dialog蒙层或正在切换页面时，若已有截图则显示catchBitmap
			if ((current.isPageactive && !GaeaMain.softInputShow && !isHasDialogShow() && !drawEvent.isPageSwitch) || catchBitmap == null) {
				// isActive is set right after posting, so it is already true when the posted
				// refresh checks it; hideWindow resets it, so each new show triggers one refresh.
				if (!isActive) {
					Runnable run = new Runnable() {
						@Override
						public void run() {
							BaiduMapView.this.refresh();
						}
					};
					Utils.openPageHander.post(run);
					isActive = true;
				}
        // A map whose page is not the active one stays hidden even when the other conditions allow
        // showing it.
        if (!isNeedHide()) {
				  fontColor = cssTable_.getColor(fontColor, false);
				  showWindow();
        }
			} else {
				hideWindow(false);
				g.drawImage(catchBitmap, alloc);
			}
		}
	}
	
	/**
	 * Clearing isActive makes refresh do nothing until paint shows the map again.
	 */
	public void hideWindow() { //隐藏mapView
		isActive = false;
		if (popView != null)
			popView.setVisibility(android.view.View.GONE);
		GaeaMain.getInstance().hideGmapView(false);
	}

	/**
	 * Absolute layout parameters place the native map exactly over the rectangle recorded during
	 * paint.
	 */
	private void showWindow() {
		MapView.LayoutParams mapLayOut = new MapView.LayoutParams(
				viewRc_.width_, viewRc_.height_, viewRc_.x_, viewRc_.y_, 0);

		ScreenView.setGmapViewHide(false);
		GaeaMain.getInstance().showGmapView(mapLayOut, mapView);
	}
	
	// 判断地图是否不在当前活动页中，需要隐藏
	private boolean isNeedHide() {
		WinManagerModule sWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		if (sWinManagerModule != null) {
			Window window = sWinManagerModule.getActiveWindow();
			if (window != null) {
				HtmlPage page = window.getActivePage();
				if (page instanceof HtmlGroup) {
					HtmlGroup pageGroup = (HtmlGroup) page;
					if (pageGroup.leftPage_ != pPage 
							&& pageGroup.rightPage_ != pPage 
							&& pageGroup.mainPage_ != null && pageGroup.mainPage_ != pPage) {
						return true;
					} else {
						return false;
					}
				} else {
					if (page != null && page != pPage) {
						return true;
					} else {
						return false;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}	
	}

	/** 
	 * 移动地图当前位置
	 */
	private void moveToCenter() {
		GeoPoint center = new GeoPoint(0, 0); //获取中心设置点
		if (isSetCenter()) {//如果设置了中心点
			center.setLatitudeE6((int) (centerLatitude * 1.0E6));
			center.setLongitudeE6((int) (centerLongitude * 1.0E6));
		} else { //否则设置中心点为第一个点
			if (mGeoList.size() > 0 && mGeoList.get(0) != null) {
				GeoPoint temp = mGeoList.get(0).getPoint();
				center.setLatitudeE6(temp.getLatitudeE6());
				center.setLongitudeE6(temp.getLongitudeE6());
			}
		}
		if (center != null && mapView != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (mapController != null) {
							mapController.animateTo(center);
							mapView.refresh();
						}
					} catch (Exception err) {
						// 忽略异常
					}
				}
			}).start();
		}
	}

	public boolean isSetCenter() {
		return setCenter;
	}

	public void setSetCenter(boolean setCenter) {
		this.setCenter = setCenter;
	}

	/**
	 * This does not turn setCenter on, so unless it is already true, moveToCenter ignores these
	 * values and uses the first marker.
	 */
	public void setMapCenter(double longitude, double latitude) { //设置地图的中心点
		centerLatitude = latitude;
		centerLongitude = longitude;
		moveToCenter();
	}

	/**
	 * Holds overlay items in the same order as the visible entries of gmapInfoList; infoIndexOf
	 * converts an index here back to a list index.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	Drawable marker;
	OverItemT overItem;

	/**
	 * The new marker appears immediately only while isActive; otherwise it appears on the next
	 * refresh.
	 */
	public void add(GMapActivity.GmapInfo info) {
		gmapInfoList.add(info);
		refresh();
	}

	/**
	 * Removes every marker with this id. It walks backwards so indexes stay valid while
	 * removing.
	 */
	public void remove(String id) {
		int size = gmapInfoList.size();
		for (int i = size - 1; i >= 0; i--) {
			GMapActivity.GmapInfo info = gmapInfoList.get(i);
			if (info.id.equals(id)) {
				gmapInfoList.remove(info);
			}
		}
		refresh();
	}

	/**
	 * Clears markers and, while active, empties the overlay and resets selectedIndex to -1 through
	 * refresh.
	 */
	public void removeAll() {
		if (gmapInfoList != null)
			gmapInfoList.clear();
		refresh();
	}

	public MapView getMapView() {
		return mapView;
	}

	// 由覆盖物序号找到gmapInfoList中对应的下标
	private int infoIndexOf(int overlayIndex) {
		int n = -1;
		for (int k = 0; k < gmapInfoList.size(); k++) {
			GmapInfo g = gmapInfoList.get(k);
			if (g.isshow && g.latitude >= 0 && g.longitude >= 0 && ++n == overlayIndex)
				return k;
		}
		return -1;
	}

	/**
	 * Does nothing until paint has set isActive. When the window is attached, it restores
	 * full-screen canvas sizes and dismisses the keyboard. It then rebuilds the overlay from
	 * gmapInfoList and posts a popup for the first visible marker.
	 */
	public void refresh() {
		if (isActive && mGeoList != null) {
			Activity gMap = (Activity) GaeaMain.context_;
			android.view.View root = gMap.getWindow().peekDecorView();
			if (null != root && root.getWindowToken() != null) {
				// The global screen height and canvas sizes are reset to the full screen height,
				// matching the soft keyboard being dismissed just below.
				Global.getGlobal().setScreenHeight(ScreenView.screenFullHeight);
				GaeaMain.getInstance().getCanvas(null)
						.setCanvasSize(ScreenView.screenFullHeight);
				if (GaeaMain.getTopCanvas() != null) {
					GaeaMain.getTopCanvas().setCanvasSize(ScreenView.screenFullHeight);
				}
				GaeaMain.wndHeight_ = Global.getGlobal().screenAllHeight_;

				InputMethodManager imm = (InputMethodManager) gMap
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
				GaeaMain.softInputShow = false;
			}
			if (popView != null) {
				popView.setVisibility(android.view.View.GONE);
			}
			// overItem is created by the onMaploaded runnable, which paint posts to the same
			// handler before its refresh runnable.
			mGeoList.clear();
			overItem.removeAll();
			// An empty list clears the selection and shows no popup.
			if (gmapInfoList.size() <= 0) {
				selectedIndex = -1;
				return;
			}
			for (GmapInfo info : gmapInfoList) {
				if (info.isshow && info.latitude >= 0 && info.longitude >= 0) {
					GeoPoint p = new GeoPoint((int) (info.latitude * 1e6),
							(int) (info.longitude * 1e6));
					OverlayItem item = new OverlayItem(p, info.storeName,
							info.description);
					item.setMarker(marker);
					mGeoList.add(item);
					overItem.addItem(item); // 把数据添加到覆盖物中
				}
			}
			// The popup is posted so it runs after the overlay and layout changes; it selects the
			// first visible marker through infoIndexOf(0).
			if (mapView != null && mGeoList.size() > 0) {
				Runnable run = new Runnable() {
					@Override
					public void run() {
						// A later refresh may have left no marker by the time this runs.
						if (mGeoList.isEmpty()) {
							return;
						}
						selectedIndex = infoIndexOf(0);
						GeoPoint pt = mGeoList.get(0).getPoint();
						GmapInfo info = gmapInfoList.get(selectedIndex);
						popView.setVisibility(android.view.View.VISIBLE);
						title.setText(info.storeName);
						description.setText(info.description);
						btn.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								try {
									// currentLocation stays null until the first location fix. No
									// fix is requested when an explicit center was given.
									if (currentLocation == null) {
										Toast.makeText(v.getContext(),
												"正在获取当前位置，请稍候...",
												Toast.LENGTH_SHORT).show();
									} else {
										// Builds a driving-directions intent URI from the current
										// location to this marker for the external map app. If no
										// app handles it, a toast asks the user to install one.
										String url = "intent://map/direction?" +
											"origin=name:当前位置|latlng:"
												+ currentLocation.getLatitude()
												+ ","
												+ currentLocation.getLongitude()
												+ "&destination=name:"
												+ info.storeName + "|latlng:"
												+ info.latitude + ","
												+ info.longitude
												+ "&mode=driving"
												+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
										// A URISyntaxException from parsing the URI is silently
										// ignored, so the button does nothing in that case.
										Intent it = Intent.getIntent(url);
										try {
											GaeaMain.context_.startActivity(it); // 启动调用
										} catch (Exception e) {
											Toast.makeText(v.getContext(),
													"请安装百度地图...", Toast.LENGTH_SHORT).show();
										}
									}
								} catch (URISyntaxException e) {
								}
							}
						});
						// Anchors the popup at the marker's geographic point so it moves with the
						// map.
						mapView.updateViewLayout(popView, new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, pt, 0));
						mapView.refresh();
					}
				};
				Utils.openPageHander.post(run);
			}
		}
	}

	/**
	 * Requires mapView to be set, because the change is applied to the native view immediately.
	 */
	public void setIsSatellite(boolean isSatellite) {
		this.isSatellite = isSatellite;
		mapView.setSatellite(isSatellite);
	}

	/**
	 * Uses the first entry with this id and non-negative coordinates, launching the same
	 * directions intent as the popup button. The item added here goes only to mGeoList, and the
	 * next refresh clears it. A toast reports a missing location or a missing mark.
	 */
	public void startRoute(String markid) {
		if (currentLocation != null) {
			boolean find = false;
			for (GmapInfo info : gmapInfoList) {
				if (info.id.equals(markid) && info.latitude >= 0
						&& info.longitude >= 0) {
					find = true;
					try {
						String url = "intent://map/direction?"
								+ "origin=name:当前位置|latlng:"
								+ currentLocation.getLatitude() + ","
								+ currentLocation.getLongitude()
								+ "&destination=name:" + info.storeName
								+ "|latlng:" + info.latitude + ","
								+ info.longitude
								+ "&mode=driving"
								+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
						Intent it = Intent.getIntent(url);
						try {
							GaeaMain.context_.startActivity(it); // 启动调用
						} catch (Exception e) {
							Toast.makeText(GaeaMain.context_, "请安装百度地图",
									Toast.LENGTH_SHORT).show();
						}
					} catch (URISyntaxException e) {
					}
					GeoPoint p = new GeoPoint((int) (info.latitude * 1e6),
							(int) (info.longitude * 1e6));
					mGeoList.add(new OverlayItem(p, info.storeName, info.description));
					break;
				}
			}
			if (!find)
				Toast.makeText(GaeaMain.context_, "未找到该标注点", Toast.LENGTH_SHORT)
						.show();
		} else {
			Toast.makeText(GaeaMain.context_, "正在获取当前位置，请稍候...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Like the other JS entry points, this only queues a typed request; startSearch launches it
	 * now if no search is running, otherwise keepOnSearch reaches it later.
	 */
	public void getAddrResultJS(String addrName, String cityName) {
		GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
		gmapInfo.storeName = addrName;
		gmapInfo.city = cityName;
		gmapInfo.searchType = SearchType.Search_GetAddrResult;
		addSearch(gmapInfo);
		startSearch();
	}

	// 地址解析成位置
	public void getAddrResult(final String addrName, final String cityName) {
		MKSearch mSearch = new MKSearch();
		mSearch.init(((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			/**
			 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
			 * 
			 * @param res
			 *            : 搜索结果
			 * @param type
			 *            : 返回结果类型（11,12,21:poi列表 7:城市列表）
			 * @param error
			 *            : 错误号，@see MKEvent.ERROR_KEYWORD_NOT_FOUND 检索词有岐义
			 * @see MKEvent#ERROR_KEYWORD_NOT_FOUND
			 */
			public void onGetPoiResult(com.baidu.mapapi.search.MKPoiResult resList,
					int type, int error) {
				// Every search callback first advances the queue, so the next request starts even
				// when this one failed.
				keepOnSearch();
				if (error != 0 || resList == null) {
					if (onGetAddrResult != null)
						getPage().js_.callJSFunction(onGetAddrResult, new Object[] {
								null, -1 });
					return;
				}
				ArrayList<Object> jsAddrs = new ArrayList<Object>();
				if (resList.getCurrentNumPois() > 0) {
					for (int i = 0; i < resList.getCurrentNumPois(); i++) {
						JSAddrInfo addrInfo = new JSAddrInfo();
						MKPoiInfo res2 = resList.getPoi(i);
						// Microdegrees are converted back to a degree string; for example,
						// 39915000 becomes "39.915".
						addrInfo.latitude = res2.pt.getLatitudeE6() / 1e6 + "";
						addrInfo.longitude = res2.pt.getLongitudeE6() / 1e6 + "";
						addrInfo.name = res2.name;
						addrInfo.address = res2.address;
						addrInfo.city = cityName;
						jsAddrs.add(addrInfo);
					}
				}
				if (onGetAddrResult != null && BaiduMapView.this.getPage() != null
						&& BaiduMapView.this.getPage().js_ != null) {
					NativeArray arg = new NativeArray(jsAddrs);
					getPage().js_.callJSFunction(onGetAddrResult,
							new Object[] { arg, 0 });
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
		});
		mSearch.poiSearchInCity(cityName, addrName);
	}

	public void addMarksByNameJS(String addrName, String cityName) {
		GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
		gmapInfo.storeName = addrName;
		gmapInfo.city = cityName;
		gmapInfo.searchType = SearchType.Search_AddMarksByName;
		addSearch(gmapInfo);
		startSearch();
	}

	// 位置搜索出附近的地名，最多十个名字，并且添加一个mark标记 *这里应该激活特殊标记，加入特殊标记图标
	public void addMarksByName(final String addrName, final String cityName) {
		MKSearch mSearch = new MKSearch();
		mSearch.init(((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			/**
			 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
			 * 
			 * @param res
			 *            : 搜索结果
			 * @param type
			 *            : 返回结果类型（11,12,21:poi列表 7:城市列表）
			 * @param error
			 *            : 错误号，@see MKEvent.ERROR_KEYWORD_NOT_FOUND 检索词有岐义
			 * @see MKEvent#ERROR_KEYWORD_NOT_FOUND
			 */
			public void onGetPoiResult(com.baidu.mapapi.search.MKPoiResult resList,
					int type, int error) {
				keepOnSearch();
				if (error != 0 || resList == null) {
					if (onAddMarkResult != null)
						getPage().js_.callJSFunction(onAddMarkResult,
								new Object[] { null, -1 });
					return;
				}
				ArrayList<Object> marks = new ArrayList<Object>();
				if (resList.getCurrentNumPois() > 0) {
					for (int i = 0; i < resList.getCurrentNumPois(); i++) {
						MKPoiInfo res2 = resList.getPoi(i);

						GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
						gmapInfo.longitude = res2.pt.getLongitudeE6() / 1e6;
						gmapInfo.latitude = res2.pt.getLatitudeE6() / 1e6;
						gmapInfo.city = cityName;
						gmapInfo.storeName = res2.name;
						gmapInfo.description = res2.address;
						// Only an exact -1 is excluded here; refresh separately skips any negative
						// coordinate.
						if ((gmapInfo.latitude != -1) && (gmapInfo.longitude != -1)) {
							gmapInfoList.add(gmapInfo);
						}
						JSMapMark mark = new JSMapMark();
						mark.setMarkInfo(gmapInfo);
						marks.add(mark);
					}
					refresh();
				}
				if (onAddMarkResult != null) {
					NativeArray arg = new NativeArray(marks);
					getPage().js_.callJSFunction(onAddMarkResult, new Object[] { arg, 0 });
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
		});
		mSearch.poiSearchInCity(cityName, addrName);
	}

	public void getGeoResultJS(String addrName, String cityName) {
		GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
		gmapInfo.storeName = addrName;
		gmapInfo.city = cityName;
		gmapInfo.searchType = SearchType.Search_GetGeoResult;
		addSearch(gmapInfo);
		startSearch();
	}

	// 地名解析成位置，回调去JS上的方法 (参数时地名和城市)
	public void getGeoResult(final String addrName, final String cityName) {
		MKSearch mSearch = new MKSearch();
		mSearch.init(((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			/**
			 * 获取地址相关的结果
			 * @param result 地址结果
			 * @param error 错误号，@see MKEvent.ERROR_ADDR_NO_DATA 有歧义，没有检索到结果
			 */
			public void onGetAddrResult(MKAddrInfo res, int error) {
				keepOnSearch();
				if (error != 0 || res == null) {
					if (onGetGeoResult != null)
						getPage().js_.callJSFunction(onGetGeoResult,
								new Object[] { null, -1 });
					return;
				}

				JSAddrInfo addr = new JSAddrInfo();
				addr.latitude = res.geoPt.getLatitudeE6() / 1e6 + "";
				addr.longitude = res.geoPt.getLongitudeE6() / 1e6 + "";
				addr.name = addrName;
				addr.address = res.strAddr;
				addr.city = cityName;
				if (onGetGeoResult != null) {
					getPage().js_.callJSFunction(onGetGeoResult,
							new Object[] { addr, 0 });
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
		});
		mSearch.geocode(addrName, cityName);
	}

	public void addGeoMarkByNameJS(String addrName, String cityName) {
		GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
		gmapInfo.storeName = addrName;
		gmapInfo.city = cityName;
		gmapInfo.searchType = SearchType.Search_AddGeoMarkByName;
		addSearch(gmapInfo);
		startSearch();
	}

	// 地址解析成位置，并添加一个标记
	public void addGeoMarkByName(final String addrName, final String cityName) {
		MKSearch mSearch = new MKSearch();
		mSearch.init(((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			/**
			 * 获取地址相关的结果
			 * 
			 * @param result
			 *            : 地址结果
			 * @param error
			 *            : 错误号，@see MKEvent.ERROR_ADDR_NO_DATA 有歧义，没有检索到结果
			 */
			public void onGetAddrResult(MKAddrInfo res, int error) {
				keepOnSearch();
				if (error != 0 || res == null) {
					if (onAddGeoMarkResult != null)
						getPage().js_.callJSFunction(onAddGeoMarkResult,
								new Object[] { null, -1 });
					return;
				}
				GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
				gmapInfo.latitude = res.geoPt.getLatitudeE6() / 1e6;
				gmapInfo.longitude = res.geoPt.getLongitudeE6() / 1e6;
				gmapInfo.storeName = addrName;
				gmapInfo.city = cityName;
				gmapInfo.description = res.strAddr;

				gmapInfoList.add(gmapInfo);
				refresh();
				JSMapMark mark = new JSMapMark();
				mark.setMarkInfo(gmapInfo);
				if (onAddGeoMarkResult != null) {
					getPage().js_.callJSFunction(onAddGeoMarkResult, new Object[] {
							mark, 0 });
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
		});
		mSearch.geocode(addrName, cityName);
	}

	// 地址解析，不回调结果
	public void searchNewMark(final String addrName, final String cityName) {
		MKSearch mSearch = new MKSearch();
		mSearch.init(((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan, new MKSearchListener() {
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			/**
			 * 获取地址相关的结果
			 * 
			 * @param result
			 *            : 地址结果
			 * @param error
			 *            : 错误号，@see MKEvent.ERROR_ADDR_NO_DATA 有歧义，没有检索到结果
			 */
			public void onGetAddrResult(MKAddrInfo res, int error) {
				keepOnSearch();
				if (error != 0 || res == null)
					return;
				GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
				gmapInfo.latitude = res.geoPt.getLatitudeE6() / 1e6;
				gmapInfo.longitude = res.geoPt.getLongitudeE6() / 1e6;
				gmapInfo.storeName = addrName;
				gmapInfo.city = cityName;
				gmapInfo.description = res.strAddr;
				// gmapInfoList can be null after destroy when a callback arrives late, so the
				// marker is dropped in that case.
				if (gmapInfoList != null) {
					gmapInfoList.add(gmapInfo);
					refresh();
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
		});
		mSearch.geocode(addrName, cityName);
	}

	public GmapInfo getSelectedMarkInfo() {
		// Returns null unless selectedIndex lies within the current list.
		if (gmapInfoList.size() > 0 && selectedIndex >= 0 && selectedIndex < gmapInfoList.size())
			return gmapInfoList.get(selectedIndex);
		else
			return null;
	}

	/**
	 * Stops location updates, unregisters from the window manager and hides the native map. Each
	 * list is nulled only if it was non-empty, so an empty list stays usable.
	 */
	public void destroy() {
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}

		WinManagerModule sWinManagerModule = (WinManagerModule) EventManager
				.getInstance().getModule(0);
		sWinManagerModule.removeGmapView(this);
		if (mapView != null)
			GaeaMain.getInstance().hideGmapView(false);

		if (gmapInfoList != null && !gmapInfoList.isEmpty()) {
			gmapInfoList.clear();
			gmapInfoList = null;
		}
		if (searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
			searchGmapInfoList.clear();
			searchGmapInfoList = null;
		}
		if (mGeoList != null && !mGeoList.isEmpty()) {
			mGeoList.clear();
			mGeoList = null;
		}
		mapController = null;
	}

	public Function getOnGetAddrResult() {
		return onGetAddrResult;
	}

	public void setOnGetAddrResult(Function onGetAddrResult) {
		this.onGetAddrResult = onGetAddrResult;
	}

	public Function getOnAddMarkResult() {
		return onAddMarkResult;
	}

	public void setOnAddMarkResult(Function onAddMarkResult) {
		this.onAddMarkResult = onAddMarkResult;
	}

	public Function getOnGetGeoResult() {
		return onGetGeoResult;
	}

	public void setOnGetGeoResult(Function onGetGeoResult) {
		this.onGetGeoResult = onGetGeoResult;
	}

	public Function getOnAddGeoMarkResult() {
		return onAddGeoMarkResult;
	}

	public void setOnAddGeoMarkResult(Function onAddGeoMarkResult) {
		this.onAddGeoMarkResult = onAddGeoMarkResult;
	}

	/**
	 * Marker overlay: tapping a marker opens the popup for it, and tapping elsewhere on the map
	 * closes the popup.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Context mContext;

		public OverItemT(Drawable marker, Context context, MapView mapView) {
			super(marker, mapView);
			this.mContext = context;
		}

		/**
		 * Index i is used for mGeoList; the matching gmapInfoList index is recorded as selectedIndex.
		 */
		@Override
		protected boolean onTap(int i) {
			if (mGeoList.size() > 0) {
				// 显示所点标记的气泡
				int idx = infoIndexOf(i);
				GmapInfo info = gmapInfoList.get(idx);
				GeoPoint pt = mGeoList.get(i).getPoint();
				popView.setVisibility(android.view.View.VISIBLE);
				title.setText(info.storeName);
				selectedIndex = idx;
				description.setText(info.description);
				btn.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						try {
							if (currentLocation == null) {
								Toast.makeText(v.getContext(), "正在获取当前位置，请稍候...",
										Toast.LENGTH_SHORT).show();
							} else {
								String url = "intent://map/direction?" +
										"origin=name:当前位置|latlng:" +
										currentLocation.getLatitude() + "," +
										currentLocation.getLongitude() +
										"&destination=name:" + info.storeName +
										"|latlng:" + info.latitude + "," +
										info.longitude +
										"&mode=driving" +
										"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
								Intent it = Intent.getIntent(url);
								try {
									GaeaMain.context_.startActivity(it); // 启动调用
								} catch (Exception e) {
									Toast.makeText(v.getContext(), "请安装百度地图",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (URISyntaxException e) {
						}
					}
				});
				// Returning true below consumes the tap, so the map does not also handle it.
				mapView.updateViewLayout(popView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
						0));
			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			// The base class still handles the map tap after the popup is hidden.
			popView.setVisibility(android.view.View.GONE);
			return super.onTap(arg0, arg1);
		}
	}

	/**
	 * hasload makes this run once. The work is posted to the UI handler, and a null mGeoList
	 * (after dispose) skips it. refresh depends on the overlay created here.
	 */
	private void onMaploaded() {
		// 只在首次加载地图时执行
		if (!hasload) {
			hasload = true;
			Runnable run = new Runnable() {
				@Override
				public void run() {
					if (mGeoList != null) {
						JScript js = getPage().js_;
						if (js != null && onload != null && onload.length() > 0) {
							try {
								js.callJSFunction(onload);
							} catch (Exception e) {
								Log.e("地图回调", "onMaploaded(): " + e.getMessage());
							}
						}

						// Android allows a view only one parent, so the popup is detached from any
						// earlier map before it is added here.
						ViewParent parent = popView.getParent();
						if (parent != null && parent instanceof MapView) {
							((MapView) parent).removeAllViews();
						}
						// The popup starts with no anchor point and hidden; refresh or a tap
						// positions and shows it.
						mapView.addView(popView, new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
								null, 0));
						popView.setVisibility(android.view.View.GONE);

						mapController = mapView.getController();
						// 设置地图是否响应点击事件
						mapController.enableClick(true);

						if (zoom != -1)
							mapController.setZoom(zoom);// 设置地图zoom级别
						else
							mapController.setZoom(14);

						mapView.setSatellite(isSatellite);
						// Location is requested only when no explicit center was given. The client
						// scans every 5000 ms, but the listener stops it after the first fix.
						if (!isSetCenter()) {
							// 定位图层初始化
							mLocationOverlay = new MyLocationOverlay(mapView);
							// 设置定位数据
							locData = new LocationData();
							mLocationOverlay.setData(locData);
							mapView.getOverlays().add(mLocationOverlay);
							// 启用图层定位
							mLocationOverlay.enableCompass();
							// 定位初始化
							mLocClient = new LocationClient(GaeaMain.context_);
							mLocClient.registerLocationListener(myListener);
							LocationClientOption option = new LocationClientOption();
							option.setOpenGps(true);// 打开gps
							option.setCoorType("bd09ll"); // 设置坐标类型
							option.setScanSpan(5000);
							mLocClient.setLocOption(option);
							mLocClient.start();
						}
						// 覆盖物初始化
						overItem = new OverItemT(marker, GaeaMain.context_,
								mapView);
						mapView.getOverlays().add(overItem);

						// Searches queued from child elements start here, once the map and its
						// manager exist.
						if (searchGmapInfoList.size() > 0)
							startSearch();
						// refresh fills mGeoList before moveToCenter reads its first item.
						refresh();
						moveToCenter();

						// Registering this listener is what lets getCurrentMap deliver snapshots
						// into catchBitmap.
						mapView.regMapViewListener(
								((GmapApiMan) ((Activity) (mapView.getContext())).getApplication()).mBMapMan,
								mapL);
					}
				}
			};
			Utils.openPageHander.post(run);
		}
	}

	boolean hasload = false;

	/**
	 * Called from each search result callback. It starts the next queued request, or marks the
	 * chain idle when the queue is empty. isSearching stays true for as long as the chain
	 * continues.
	 */
	private void keepOnSearch() {
		GmapInfo info = getNewSearchInfo();

		if (info != null) {
			switch (info.searchType) {
			case Search_Mark:
				searchNewMark(info.storeName, info.city);
				break;
			case Search_GetAddrResult:
				getAddrResult(info.storeName, info.city);
				break;
			case Search_AddMarksByName:
				addMarksByName(info.storeName, info.city);
				break;
			case Search_GetGeoResult:
				getGeoResult(info.storeName, info.city);
				break;
			case Search_AddGeoMarkByName:
				addGeoMarkByName(info.storeName, info.city);
				break;
			}
		} else {
			isSearching = false;
		}
	}

	/**
	 * Starts a search only when idle. Example: calls A then B queue both; A starts, B waits; A's
	 * callback starts B; B's callback finds the queue empty and clears isSearching.
	 */
	private void startSearch() {
		if (mSearch == null)
			mSearch = new MKSearch();

		if (!isSearching) {
			isSearching = true;
			GmapInfo info = getNewSearchInfo();

			if (info != null) {
				switch (info.searchType) {
				case Search_Mark:
					searchNewMark(info.storeName, info.city);
					break;
				case Search_GetAddrResult:
					getAddrResult(info.storeName, info.city);
					break;
				case Search_AddMarksByName:
					addMarksByName(info.storeName, info.city);
					break;
				case Search_GetGeoResult:
					getGeoResult(info.storeName, info.city);
					break;
				case Search_AddGeoMarkByName:
					addGeoMarkByName(info.storeName, info.city);
					break;
				}
			}
		}
	}

	MKSearch mSearch;

	/**
	 * Synchronized on this view together with getNewSearchInfo, so adding and taking entries do
	 * not interleave.
	 */
	private synchronized void addSearch(GmapInfo info) {
		searchGmapInfoList.add(info);
	}

	/**
	 * Removes and returns the oldest queued entry, or returns null when none is left.
	 */
	private synchronized GmapInfo getNewSearchInfo() {
		GmapInfo info = null;
		if (searchGmapInfoList.size() > 0) {
			info = searchGmapInfoList.get(0);
			searchGmapInfoList.remove(info);
		}

		return info;
	}

	@Override
	public void dispose() {
		View gpview = this.getParent();
		if (gpview instanceof PageView) {
			boolean isPageShow = ((PageView) gpview).isPageShow();
			if (isPageShow) {
				GaeaMain.getInstance().hideGmapView(true);
			}
		} else {
			GaeaMain.getInstance().hideGmapView(true);
		}
		if(catchBitmap!=null&&!catchBitmap.isRecycled()){
			catchBitmap.recycle();
			catchBitmap = null;
		}
		canvas = null;
		mapController = null;
		mapController = null;
		if(mGeoList!=null){
			mGeoList.clear();
			mGeoList = null;
		}
		this.marker = null;
		this.currentLocation = null;
		this.mLocationOverlay = null;
	}
}
