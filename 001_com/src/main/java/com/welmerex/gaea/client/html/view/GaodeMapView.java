/*
 * Embeds a native map view in an HTML page and keeps it in sync with the page's layout, visibility
 * and JavaScript. setParent builds the marker lists from child elements. The first paint that
 * finds mapView set posts onMaploaded, which creates the location overlay and the popup and calls
 * refresh. After that, each paint either shows the native view at the painted rectangle or hides
 * it and draws a cached snapshot in its place. Address lookups run on worker threads, and every
 * list change and JS callback is posted back through Utils.openPageHander. mGeoList is the plotted
 * subset of gmapInfoList, and infoIndexOf maps indexes between the two.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity.GmapInfo;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class GaodeMapView extends View implements LocationListener{

	/**
	 * Set by every constructor call, so getInstance returns the most recently constructed view,
	 * not necessarily the one on the visible page.
	 */
	private static GaodeMapView instance;
	/**
	 * True only when the center attribute parsed to two values that are both not -1; while true,
	 * location fixes do not move the map.
	 */
	private boolean setCenter = false;
	
	//GMapActivity使用类属性专用
	public HtmlPage pPage;//引用所在的page
	public com.amap.mapapi.map.MapView mapView;
	public MapController mapController;
	public ArrayList<GmapInfo> gmapInfoList;//完整坐标和经纬度的地图集合
	public ArrayList<GmapInfo> searchGmapInfoList;//只有名称和地址的地图集合
	public int zoom = 13;//地图缩放的级别
	public boolean isSatellite=false;//是否采用卫星地图
	public double centerLongitude=-1,centerLatitude=-1;//地图中心点的经纬度
	/**
	 * Holds the markers actually plotted: only shown gmapInfoList entries whose latitude and
	 * longitude are both >= 0, in list order. OverItemT reads this list live through createItem
	 * and size.
	 */
	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	Drawable marker;
	private Function onGetAddrResult;
	private Function onAddMarkResult;
	private Function onGetGeoResult;
	private Function onAddGeoMarkResult;
	public Location currentLocation;
	private int fontColor = UIbase.COLOR_Black;
	public int selectedIndex = -1;
	/**
	 * Snapshot of the map view, created on the first paint at the allocated size; it is drawn
	 * instead of the native view whenever that view has to be hidden.
	 */
	private Bitmap catchBitmap;
	private Canvas canvas;
	MyLocationOverlay mLocationOverlay =null;
// 首次定位
 private final int FIRST_LOCATION = 1002;
 /**
  * Gets the FIRST_LOCATION message posted by the location overlay's first fix and turns the
  * overlay's point into currentLocation.
  */
 private Handler handler = new Handler() {
     @Override
     public void handleMessage(Message msg) {
		 if (null != mLocationOverlay) {
			 GeoPoint point = mLocationOverlay.getMyLocation();
			 // E6 integers are divided by 1e6, so a latitudeE6 of 39904200 becomes 39.9042
			 // degrees.
			 currentLocation = new Location("");
			 currentLocation.setLatitude(point.getLatitudeE6()
					 * 1.0 /  1e6);
			 currentLocation.setLongitude(point.getLongitudeE6()
					 * 1.0 /  1e6);
			 
			 // The map only pans to the first fix when no explicit center was configured;
			 // otherwise the configured center keeps priority.
			 if (msg.what == FIRST_LOCATION) {
				 if (null != mapController) {
					 if(!isSetCenter()){
						 mapController.animateTo(point);
					 }	
				 }
			 }
		 }
     }
 };
 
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
	public static GaodeMapView getInstance(){
		return instance;
	}
	public GaodeMapView(Element pElem) {
		super(pElem);
		// A -1 size means not yet measured; getPreferredSpan fills in the real width and height.
		size = new Size(-1,-1);
		instance = this;
		catchBitmap = null;
		canvas = null;
		setPropertiesFromAttributes();
	}



	/**
	 * Width (axis 0) and height (axis 1) use the CSS value when it is positive. Otherwise they
	 * fill the screen or visible body, minus the body's padding on that axis. Any other axis gives
	 * 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c){
		
		switch(axis){
		case 0:{
			// When falling back, a 720 px screen with body padding of 10 left and 10 right gives a
			// width of 700.
			int width = cssTable_.getStyleWidth(Global.getGlobal().screenAllWidth_,-1);
			if(width > 0){
				size.width_ = width;
			}else{
				size.width_ = Global.getGlobal().screenAllWidth_;
				// A PageView parent is skipped so the padding comes from the BodyView above it.
				View view = getParent();
				//当记录为主界面元素时，它的父元素是PageView
				if(view instanceof PageView){
					view = view.getParent();
				}
				if(view != null && view instanceof BodyView){
					BodyView body_ = (BodyView)view;
					size.width_ -= (body_.viewPadding.leftPadding+body_.viewPadding.rightPadding);
				}
			}
			return size.width_;
		}
		case 1:{
			int height = cssTable_.getStyleHeight(0,-1);
			if(height >0){
				size.height_ = height;
			}else{
				// Height falls back to the body's visible size rather than the full screen height.
				size.height_ = getBodyVisibleSize(false);
				View view = getParent();
				//当记录为主界面元素时，它的父元素是PageView
				if(view instanceof PageView){
					view = view.getParent();
				}
				if(view != null && view instanceof BodyView){
					BodyView body_ = (BodyView)view;
					size.height_ -= (body_.viewPadding.topPadding+body_.viewPadding.bottomPadding);
				}
			}
			return size.height_;
		}
	}
	return 0;
	}
	
	private Rect_ viewRc_ = new Rect_();
	private String onload;
	/**
	 * Reads the element's attributes once, at construction, into the fields that onMaploaded and
	 * moveToCenter use later.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs=getAttributes();
		onload = attrs.getAttribute_Str(HtmlConst.ATTR_ONLOAD, "");
		String maptype = attrs.getAttribute_Str(733,
				"normal");
		this.id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		// The key is stored in a static field of GaodeMapActivity, so the last map element parsed
		// sets it for every map.
		GaodeMapActivity.key = attrs.getAttribute_Str(
				HtmlConst.ATTR_KEY, GaodeMapActivity.key);
		this.name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		zoom = attrs.getAttribute_Int(734, zoom);
		if (maptype.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
		String center = attrs.getAttribute_Str(HtmlConst.ATTR_CENTER, "");

		if (center.length() > 0) {
			// The center is written as "longitude,latitude", so "116.39,39.9" gives
			// centerLongitude 116.39 and centerLatitude 39.9. Any other number of parts is
			// ignored.
			String[] cCenter = center.split(",");
			if (cCenter.length == 2) {
				try {
					centerLongitude = Double.parseDouble(cCenter[0]);
					centerLatitude = Double.parseDouble(cCenter[1]);
					// If the second number fails to parse, centerLongitude keeps its new value
					// while centerLatitude stays -1, and setCenter stays false.
					if (centerLongitude != -1 && centerLatitude != -1) {
						setSetCenter(true);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
	}
	/**
	 * Registers this view with its page and the window manager, then turns the child elements into
	 * map entries. It must run before paint, because paint and refresh depend on marker and
	 * gmapInfoList.
	 */
	@Override
	public void setParent(View p, Context c)
	{
		super.setParent(p, c);
		//设置该page的初始化Activity
		this.getPage().initActivityClass = GaodeMapActivity.class;
		// A static field, so the map type is set for every page, not only this one.
		HtmlPage.mapType = HtmlPage.MapType.GaoDeMap;
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		wmm.putGmapView(this);
		pPage = this.getPage();
		pPage.getGaodemapList().add(this);
		pPage.hasWebview = true;
		
		View parent = getParent();
		if(parent instanceof PageView){
			PageView pageView = (PageView)parent;
			pageView.hasSystemView = true;
		}

		// The marker drawable is looked up by resource name at run time; setMapView later sets its
		// bounds from its intrinsic size.
		int markResId = Utils.getResourcesIdentifier(c, "R.drawable.exmobi_map_marker");
		marker = c.getResources().getDrawable(markResId);
		
		if(gmapInfoList==null){
			gmapInfoList = new ArrayList<GmapInfo>();
		}else{
			gmapInfoList.clear();
		}
		
		if(searchGmapInfoList == null){
			searchGmapInfoList = new ArrayList<GmapInfo>();
		}else{
			searchGmapInfoList.clear();
		}
		// Each child element becomes one GmapInfo. An unparsable coordinate leaves that field at
		// its GmapInfo default.
		int count=this.pElement_.getElementCount();
		if(count>0){
			for(int i=0;i<count;i++){
				GmapInfo info = new GmapInfo();
				Element opElement=this.pElement_.getElement(i);
				info.id = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ID, "");
				info.city = opElement.attributes_.getAttribute_Str(763, "");
				try {
					info.longitude  = Double.parseDouble(opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_LONGITUDE, "-1"));
					info.latitude = Double.parseDouble(opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_LATITUDE, "-1"));
				} catch (NumberFormatException e) {
						
				}
				
				info.storeName = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_NAME, "");
				info.description = opElement.attributes_.getAttribute_Str(HtmlConst.ATTR_DESCRIPTION, "");
				// Entries with both coordinates known go to gmapInfoList. Entries without them but
				// with a name and a city go to searchGmapInfoList, to be geocoded in onMaploaded.
				// All others are dropped.
				if(info.latitude != -1 && info.longitude != -1){
					gmapInfoList.add(info);
				}else if(info.storeName.length() > 0 && info.city.length()>0){
					searchGmapInfoList.add(info);
				}
			}	
			for(GMapActivity.GmapInfo info : gmapInfoList){	
				if(info.isshow){
					// Negative coordinates are kept in gmapInfoList but never plotted, so points
					// west of 0° longitude or south of the equator get no marker.
					if (info.latitude >= 0 && info.longitude >= 0) {
						GeoPoint point =new GeoPoint((int) (info.latitude*  1E6), (int) (info.longitude * 1E6));
						mGeoList.add(new OverlayItem(point,info.storeName,info.description));
					}
				}
			}
		}
		
	}
	
	/**
	 * Must be called before the first refresh, because OverItemT anchors markers using the bounds
	 * set here.
	 */
	public void setMapView(MapView mv) {
		mapView = mv;
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
	}
	
	private android.view.View popView;
	private ImageButton btn;
	private TextView title,description;
	/**
	 * Inflates the marker popup and its title, description and navigation button. onMaploaded,
	 * refresh and onTap all use these views without null checks, so this has to run first.
	 */
	public void init(Context myContext) {
		popView = ((Activity) myContext).getLayoutInflater().inflate(
				Utils.getResourcesIdentifier(myContext,
						"R.layout.exmobi_gmap_popview"), null);
		title = (TextView) popView.findViewById(Utils.getResourcesIdentifier(myContext, "R.id.exmobi_map_pop_title"));
		btn = (ImageButton) popView.findViewById(Utils.getResourcesIdentifier(myContext, "R.id.exmobi_navigation_btn"));
		description = (TextView) popView.findViewById(Utils.getResourcesIdentifier(myContext, "R.id.exmobi_map_pop_description"));
	}
	
	//是否需要每次切换都隐藏页面
	private boolean isHideHtmlGroupMapView(com.welmerex.gaea.client.html.HtmlGroup page) {
		// With no snapshot yet there is nothing to show in place of the map, so the map is never
		// hidden for the group. Otherwise it hides when the group's status is nonzero and its name
		// is "main", or when the group is animating.
		if (catchBitmap != null) {
			int animationType = page.getStatus();
			boolean autoHideMapView = animationType != 0 
										&& page.groupName.length() > 0
										&& page.groupName.equals("main");
			if (autoHideMapView || page.showAnimation) {
				return true;
			}
		}
		return false;
	}

	
	@Override
	public void paint(Graphic g, Rect_ alloc,Context c, EventObj.DrawViewEvent drawEvent) {
		// The allocation is saved so that showWindow, which can run outside paint, places the
		// native view where it was last painted.
		viewRc_.copy(alloc);
		if (mapView != null) {
			// Runs once per view: on the first paint with a map view it posts onMaploaded and
			// allocates the snapshot bitmap at the current allocation size.
			if (!isInitial_) {
				onMaploaded();
				mapView.setDrawingCacheEnabled(true);
				catchBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(catchBitmap);
				isInitial_ = true;
			}
			// The native view is redrawn into the snapshot on every paint, so the hidden-state
			// image stays current.
			mapView.draw(canvas);			
			//如果该html页面恰好被遮挡了,则不再显示
			HtmlPage page = this.getPage();		
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			// A group page that is switching or animating hides the map and shows the snapshot,
			// even if this page is otherwise active.
			if (wmm.getActiveWindow().getActivePage() instanceof HtmlGroup) {
				HtmlGroup activePage = (HtmlGroup) wmm.getActiveWindow().getActivePage();
				if (isHideHtmlGroupMapView(activePage)) {
					hideWindow();
					g.drawImage(catchBitmap, alloc);	
					return ;
				}
			}
			
            //键盘隐藏 对话框隐藏 右键隐藏并且不切换页面不隐藏
			if ((page.isPageactive 
				&& !GaeaMain.softInputShow 
				&& !isHasDialogShow() 
				&& page.currentShowContextMenu == null
				&& !drawEvent.isPageSwitch)
				|| catchBitmap==null) {
				// isActive guards against repeated refreshes. hideWindow clears it, so the next
				// visible paint refreshes again.
				if(!isActive){	
					//pageswitch 滑动结束，在此调用刷新，不然在滑动的过程中，刷新没必要		
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() {
							refresh();		
						}
					});
					
					isActive = true;
				}
				// Even an active page keeps the map hidden when another page is in front in the
				// active window.
				if (!isNeedHide()) {
					fontColor = cssTable_.getColor(fontColor, false);
					showWindow();
				}
			}else {
				hideWindow();
				g.drawImage(catchBitmap, alloc);
			}
		}
	}
	
	/**
	 * Places the native view at the last painted rectangle; the trailing 0 is passed to
	 * MapView.LayoutParams unchanged.
	 */
	private void showWindow() {
		MapView.LayoutParams mapLayOut = new MapView.LayoutParams(
				viewRc_.width_,
				viewRc_.height_, 
				viewRc_.x_,
				viewRc_.y_, 
				0);

		ScreenView.setGmapViewHide(false);
		GaeaMain.getInstance().showGmapView(mapLayOut);
	}
	/**
	 * Sets the visibility flag, then shows or hides the native view at once, without waiting for
	 * the next paint.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		isVisible_ = isVisible;
		if (!isVisible) {
			hideWindow();
		} else {
			showWindow();
		}
	}


	//隐藏gmap
	public void hideWindow() {
		// Clearing isActive makes refresh a no-op until the next visible paint reactivates the
		// view.
		isActive = false;
		if (popView != null) {
			popView.setVisibility(android.view.View.GONE);	
		}
		GaeaMain.getInstance().hideGmapView(false);
	}
	
	//是否需要隐藏gmap
	private boolean isNeedHide() {
		
		// A missing module or window counts as "no need to hide", so the map stays shown when
		// nothing is known about the other pages.
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		if (wmm == null) {
			return false;
		}
		Window window =  wmm.getActiveWindow();
		if (window == null) {
			return false;
		}
		HtmlPage page = window.getActivePage();
		// For a group, the map hides only when this page is none of its left, right or main pages
		// and the group has a main page. A group with a null main page never hides it.
		if (page instanceof HtmlGroup) {
			if (page.leftPage_ != pPage
					&& page.rightPage_ != pPage
							&& page.mainPage_ != null && page.mainPage_ != pPage) {
				return true;
			}
		} else {
			// Outside groups, any active page other than the owning page hides the map.
			if (page != null && page != pPage) {
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Rebuilds all overlays from gmapInfoList and shows the popup for the first plotted marker. It
	 * does nothing unless the view is active.
	 */
	public void refresh() {
		//关键
		if (!isActive || mGeoList == null) {
			return;
		}
		// GaeaMain.context_ is cast to Activity, so this relies on the global context being an
		// activity.
		Activity gMap = (Activity) GaeaMain.context_;
		android.view.View v = gMap.getWindow().peekDecorView();
		// Only once the decor view is attached: restores full-screen heights on the global screen
		// and canvases and forces the soft keyboard closed, so the map is laid out at full height.
		if (v != null && v.getWindowToken() != null) {
			Global.getGlobal().setScreenHeight(ScreenView.screenFullHeight);
			GaeaMain.getInstance().getCanvas(null).setCanvasSize(
					ScreenView.screenFullHeight);
			if (GaeaMain.getTopCanvas() !=null) {
				GaeaMain.getTopCanvas().setCanvasSize(
					ScreenView.screenFullHeight);
			}
			GaeaMain.wndHeight_ = Global.getGlobal().screenAllHeight_;
			InputMethodManager imm =(InputMethodManager) gMap.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
			GaeaMain.softInputShow = false;
		}
		if (popView != null) {
			popView.setVisibility(android.view.View.GONE);
		}

		mapView.setSatellite(isSatellite);

		// Markers are rebuilt from scratch. The location overlay is re-added first because
		// clearing the overlay list removes it too.
		mGeoList.clear();
		mapView.getOverlays().clear(); // 关键
		mapView.getOverlays().add(mLocationOverlay);

		if (gmapInfoList.size() > 0) {

			// Markers must be in mGeoList before OverItemT is built, because its constructor calls
			// populate, which reads mGeoList.
			for (GmapInfo info : gmapInfoList) {
				if(info.isshow){
					if (info.latitude >= 0 && info.longitude >= 0) {
						GeoPoint p = new GeoPoint((int) (info.latitude * 1E6),
								(int) (info.longitude * 1E6));
						mGeoList.add(new OverlayItem(p, info.storeName,
								info.description));
					}
				}
			}
			OverItemT overItem = new OverItemT(marker, GaeaMain.context_);
			mapView.getOverlays().add(overItem);

			if (mapView != null && mGeoList.size() > 0) {

				// 显示marker info
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						// A later refresh may have left no marker by the time this runs.
						if (mGeoList.isEmpty()) {
							return;
						}
						// mGeoList index 0 is not always gmapInfoList index 0 when hidden or
						// negative-coordinate entries come first, so it is mapped through
						// infoIndexOf.
						selectedIndex = infoIndexOf(0);

						GeoPoint pt = mGeoList.get(0).getPoint();
						GmapInfo info = gmapInfoList.get(selectedIndex);
						popView.setVisibility(android.view.View.VISIBLE);
						title.setText(info.storeName);
						description.setText(info.description);
						// The button listener captures this info, so navigation always targets the
						// entry that was shown when the popup opened.
						btn.setOnClickListener(new android.view.View.OnClickListener() {
							public void onClick(android.view.View v) {
								try {
									if (currentLocation == null) {
										Toast.makeText(
												v.getContext(),
												"正在获取当前位置，请稍候...",
												Toast.LENGTH_SHORT).show();
									} else {
										// The URI carries the current location as origin and the
										// entry as destination, with latitude before longitude in
										// each latlng pair.
										String strUri = "intent://map/direction?origin=name:当前位置"
												+ "|latlng:"
												+ currentLocation
														.getLatitude()
												+ ","
												+ currentLocation
														.getLongitude()
												+ "&destination=name:"
												+ info.storeName
												+ "|latlng:"
												+ info.latitude
												+ ","
												+ info.longitude
												+ "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
										// A URI that fails to parse is ignored silently; a failure
										// to start the activity shows a toast instead.
										Intent it = Intent.getIntent(strUri);
										try {
											GaeaMain.context_
													.startActivity(it);
										} catch (Exception e) {

											Toast.makeText(v.getContext(),
													"请安装高德地图",
													Toast.LENGTH_SHORT).show();
										}
									}
								} catch (URISyntaxException e) {
								}
							}
						});

						mapView.updateViewLayout(popView,
								new MapView.LayoutParams(
										MapView.LayoutParams.WRAP_CONTENT,
										MapView.LayoutParams.WRAP_CONTENT, pt,
										0));
					}

				});
			}
		} else {
			selectedIndex = -1;
		}
	}

	/**
	 * Maps a marker index in mGeoList to its gmapInfoList index, in the order markers are plotted.
	 */
	private int infoIndexOf(int geoIndex) {
		// Counts only entries that would have been plotted. For entries [A shown, B hidden, C
		// shown], geoIndex 1 skips B and returns 2 (C). If no entry matches, geoIndex itself is
		// returned.
		int n = 0;
		for (int k = 0; k < gmapInfoList.size(); k++) {
			GmapInfo info = gmapInfoList.get(k);
			if (info.isshow && info.latitude >= 0 && info.longitude >= 0 && n++ == geoIndex) {
				return k;
			}
		}
		return geoIndex;
	}

	/**
	 * Draws mGeoList with the shared marker, anchored at the image's bottom center. Its items
	 * change whenever refresh clears and refills mGeoList.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;

		public OverItemT(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			this.marker = marker;
			// populate reads size and createItem now, so an overlay built while mGeoList is empty
			// draws nothing.
			populate();
		}
		
		/**
		 * The super draw is skipped when there are no items, so an empty overlay draws nothing.
		 */
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			mapView.getProjection();
			int size = this.size();

			if (size > 0) {
				super.draw(canvas, mapView, shadow);
				boundCenterBottom(marker);
			}
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}
		
		@Override
		public int size() {
			return mGeoList.size();
		}
		
		//地图点击
		@Override
		protected boolean onTap(int i) {
			// The tapped overlay index is an mGeoList index; selectedIndex is set to the mapped
			// gmapInfoList index so getSelectedMarkInfo returns the tapped entry.
			if (mGeoList.size() > 0) {
				setFocus(mGeoList.get(i));
				// Index i is in mGeoList; it is mapped to the matching gmapInfoList entry.
				final int infoIndex = infoIndexOf(i);
				final GmapInfo info = gmapInfoList.get(infoIndex);

				GeoPoint pt = mGeoList.get(i).getPoint();
				popView.setVisibility(android.view.View.VISIBLE);
				title.setText(info.storeName);
				selectedIndex = infoIndex;
				description.setText(info.description);
				btn.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(android.view.View v) {
						try {
							if (currentLocation == null) {
								Toast.makeText(v.getContext(), "正在获取当前位置，请稍候...",
										Toast.LENGTH_SHORT).show();
							} else {
								String strUri = "intent://map/direction?origin=name:当前位置"
										+ "|latlng:"
										+ currentLocation.getLatitude()
										+ ","
										+ currentLocation.getLongitude()
										+ "&destination=name:"
										+ info.storeName
										+ "|latlng:"
										+ info.latitude
										+ ","
										+ info.longitude
										+ "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
								Intent it = Intent.getIntent(strUri);
								try {
									GaeaMain.context_.startActivity(it);
								} catch (Exception e) {

									Toast.makeText(v.getContext(), "请安装高德地图",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (URISyntaxException e) {
						}
					}
				});

				mapView.updateViewLayout(popView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, pt, 0));
			}
			return true;
		}
		
		//地图非点击
		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			// A tap on the map, not on a marker, closes the popup and then lets the base overlay
			// handle the tap.
			popView.setVisibility(android.view.View.GONE);
			return super.onTap(arg0, arg1);
		}

	}
	
	/**
	 * Picks a center in this order: the configured center if both values are >= 0, then the
	 * current location, then the first plotted marker. With none of these, nothing happens.
	 */
	private void moveToCenter() {
		com.amap.mapapi.core.GeoPoint center = null;
		// Only a center with both longitude and latitude >= 0 is used, so a negative configured
		// center falls through to the other choices.
		if (centerLongitude >= 0 && centerLatitude >= 0) {
			center = new com.amap.mapapi.core.GeoPoint((int) (centerLatitude*1E6), (int) (centerLongitude*1E6));
		} else if (currentLocation != null) {
			center = new com.amap.mapapi.core.GeoPoint((int) (currentLocation.getLatitude() * 1E6),
					(int) (currentLocation.getLongitude() * 1E6));
		} else if (mGeoList.size() > 0 && mGeoList.get(0) != null) {
			center = mGeoList.get(0).getPoint();
		}

		if (center != null && mapView != null) {
			try {
				if (mapView.getController() != null) {
					mapView.getController().animateTo(center);
				}
			} catch (Exception ex) {
				// ignor me
			}
			mapView.invalidate();
		}

	}

	/**
	 * 是否设置地图的中心点。
	 * 
	 * @return
	 */
	public boolean isSetCenter() {
		return setCenter;
	}

	/**
	 * 设置地图的中心点。
	 * 
	 * @param setCenter
	 */
	public void setSetCenter(boolean setCenter) {
		this.setCenter = setCenter;
	}
	
	/**
	 * Stores the new center and animates to it. It does not set the setCenter flag, so later
	 * location fixes can still recenter the map.
	 */
	public void setMapCenter(double longtitude, double latitude) {
		centerLatitude = latitude;
		centerLongitude = longtitude;
		moveToCenter();
	}
	
	/**
	 * Each change calls refresh, which only rebuilds markers while the view is active; otherwise
	 * the list changes show on the next activating paint.
	 */
	public void add(GmapInfo gmapInfo) {
		gmapInfoList.add(gmapInfo);
		refresh();
	}
	
	/**
	 * Walks backwards so removing an entry does not skip the next one. Every marker with this id
	 * is removed.
	 */
	public void remove(String id) {
		// Ids are compared with equals, so passing a null id throws once the list has entries.
		int size = gmapInfoList.size();
		for (int i = size - 1;i>=0;--i) {
			GMapActivity.GmapInfo info = gmapInfoList.get(i);
			if (info.id.equals(id)) {
				gmapInfoList.remove(info);
			}
		}
		refresh();
	}
	
	/**
	 * Clears the data list only; mGeoList and the overlays are rebuilt by refresh.
	 */
	public void removeAll() {
		if (gmapInfoList != null) {
			gmapInfoList.clear();
		}
		refresh();
	}
	
	public com.amap.mapapi.map.MapView getMapView() {
		return mapView;
	}
	
	/**
	 * Needs mapView to be set, or it throws; the flag is applied again in refresh and onMaploaded.
	 */
	public void setIsSatellite(boolean isSatellite) {
		this.isSatellite = isSatellite;
		mapView.setSatellite(isSatellite);
	}
	
	/**
	 * Needs a location fix first. It navigates to the first entry with this id and non-negative
	 * coordinates and appends that entry's point to mGeoList.
	 */
	public void startRoute(String markid) {
		if (currentLocation != null) {
			boolean find = false;
			for (GmapInfo info : gmapInfoList) {
				if (info.id.equals(markid)) {
					if (info.latitude >= 0 && info.longitude >= 0) {
						String strUri = "intent://map/direction?origin=name:当前位置"
								+ "|latlng:"
								+ currentLocation.getLatitude()
								+ ","
								+ currentLocation.getLongitude()
								+ "&destination=name:"
								+ info.storeName
								+ "|latlng:"
								+ info.latitude
								+ ","
								+ info.longitude
								+ "&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
						Intent it;
						try {
							it = Intent.getIntent(strUri);
							try {
								GaeaMain.context_
										.startActivity(it);
							} catch (Exception e) {

								Toast.makeText(GaeaMain.context_, "请安装高德地图",
										Toast.LENGTH_SHORT).show();
							}
						} catch (URISyntaxException e) {
						}
						GeoPoint p = new GeoPoint((int) (info.latitude * 1E6),
									(int) (info.longitude * 1E6));
						// The point is appended to the live marker list, which the next refresh
						// clears and rebuilds.
						mGeoList.add(new OverlayItem(p, info.storeName,
									info.description));
						find = true;
						break;
					}
				}
			}
			
			if (!find) {
				Toast.makeText(GaeaMain.context_, "未找到该标注点", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(GaeaMain.context_, "正在获取当前位置，请稍候...", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Returns null when no marker is selected or when the stored index is no longer inside the
	 * list, for example after entries were removed.
	 */
	public GmapInfo getSelectedMarkInfo() {
		return (gmapInfoList.size() > 0 && selectedIndex >=0 && selectedIndex < gmapInfoList.size()) ?
				gmapInfoList.get(selectedIndex) : null;
	}
	
	/**
	 * Returns true in every case.
	 */
	public boolean enableMyLocation() {
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_COARSE); // 为获取地理位置信息时设置查询条件
		cri.setAltitudeRequired(false);// 是否查询海拨，默认：false
		cri.setBearingRequired(false);// 是否查询方位角, 默认：false
		cri.setCostAllowed(false);// 是否允许付费，默认：false

		return true;
	}
	
	/**
	 * Unregisters the view from the window manager and stops location updates. Lists are nulled
	 * only when non-empty, so an empty list stays non-null.
	 */
	public void destroy() {
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		wmm.removeGmapView(this);
		if(gmapInfoList != null && !gmapInfoList.isEmpty()) {
			gmapInfoList.clear();
			gmapInfoList = null;
		}
		if(searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
			searchGmapInfoList.clear();
			searchGmapInfoList = null;
		}
		if(mGeoList != null && !mGeoList.isEmpty()) {
			mGeoList.clear();
			mGeoList = null;
		}
		if(mLocationOverlay!=null){
			mLocationOverlay.disableMyLocation();
		}
		mapController=null;
	}

	/**
	 * Releases JS callbacks, the snapshot bitmap and the native map view, so nothing can call back
	 * into a disposed page.
	 */
	@Override
	public void dispose() {
		onGetAddrResult = null;
		onAddMarkResult = null;
		onGetGeoResult = null;
		onAddGeoMarkResult = null;
		// Under a PageView the shared native view is hidden only if that page is showing, so
		// disposing a background page does not hide another page's map.
		View parent = getParent();
		if(parent instanceof PageView){
			PageView pageView = (PageView)parent;
			if(pageView.isPageShow()){
			    GaeaMain.getInstance().hideGmapView(true);
			}
		}else{
			//关键点
			GaeaMain.getInstance().hideGmapView(true);	
		}
		
		// The bitmap is recycled only if not already recycled, so calling dispose twice is
		// harmless here.
		if(catchBitmap!=null&&!catchBitmap.isRecycled()){
			catchBitmap.recycle();
			catchBitmap=null;
		}
		canvas = null;

		mapController = null;
		
		if(mGeoList!=null){
			mGeoList.clear();
			mGeoList = null;
		}
		if(mapView!=null){
			mapView.removeAllViews();
			mapView = null;
		}
		mapView = null;
		marker = null;
		currentLocation = null;
		if(mLocationOverlay!=null){
			mLocationOverlay = null;
		}
	}
	
	/**
	 * Stores each fix for navigation. It recenters only when no explicit center was configured.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null ) {
			currentLocation = location;
			if(!isSetCenter()){
				moveToCenter();
			}	
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Runs a POI search for addrName within the city's area code on a worker thread and passes the
	 * results to onGetAddrResult.
	 */
	public void getAddrResult(final String addrName, final String cityName) {
		// If the city has no area code, it returns without searching and without any callback.
		final String number = getNumberByCityName(cityName);
		if (number != null && number.length() > 0) {
			final Handler handler = Utils.openPageHander;
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PoiSearch poiSearch = new PoiSearch(
								GaeaMain.context_,
								new com.amap.mapapi.poisearch.PoiSearch.Query(addrName, com.amap.mapapi.poisearch.PoiTypeDef.All, number));
						PoiPagedResult result = poiSearch.searchPOI();
						if (result != null) {
							final ArrayList<Object> list = new ArrayList<Object>();
							// Only the first page of results is read; each POI becomes a
							// JSAddrInfo with coordinates as decimal strings.
							List<PoiItem> pagePoiList = result.getPage(1);
							if (pagePoiList != null && pagePoiList.size() > 0) {
								for (int i = 0; i < pagePoiList.size(); i++) {
									PoiItem poiItem = pagePoiList.get(i);
									JSAddrInfo addrInfo = new JSAddrInfo();
									addrInfo.latitude = "" + poiItem.getPoint().getLatitudeE6() / 1E6;
									addrInfo.longitude = "" + poiItem.getPoint().getLongitudeE6() / 1E6;
									addrInfo.name = addrName;
									addrInfo.address = poiItem.getTypeDes();
									addrInfo.city = cityName;
									list.add(addrInfo);
								}
							}
							// On success the callback gets (array, 0). When the search gives no
							// result or throws, it is called with no arguments.
							if (onGetAddrResult != null) {
								handler.post(new Runnable() {
									public void run() {
										NativeArray arg = new NativeArray(list);
										getPage().js_.callJSFunction(onGetAddrResult, new Object[] {arg, 0});
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								public void run() {
									getPage().js_.callJSFunction(onGetAddrResult, new Object[0]);
								}
							});
						}
					} catch (AMapException e) {
						handler.post(new Runnable() {
							public void run() {
								getPage().js_.callJSFunction(onGetAddrResult, new Object[0]);
							}
						});
					}
				}
			});
			t.start();
		}
	}
	
	/**
	 * Searches POIs like getAddrResult, but also adds every hit with usable coordinates to
	 * gmapInfoList and redraws.
	 */
	public void addMarksByName(final String addrName, final String cityName) {
		//根据城市名称查电话区号
		final String number = getNumberByCityName(cityName);
		if (number != null && number.length() > 0) {
			final Handler handler = Utils.openPageHander;
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PoiSearch poiSearch = new PoiSearch(
								GaeaMain.context_,
								new com.amap.mapapi.poisearch.PoiSearch.Query(
										addrName, com.amap.mapapi.poisearch.PoiTypeDef.All, number));
						PoiPagedResult result = poiSearch.searchPOI();
						if (result != null) {
							final ArrayList<Object> list = new ArrayList<Object>();
							List<PoiItem> pagePoiList = result.getPage(1);
							if (pagePoiList != null && pagePoiList.size() > 0) {
								// Hits are collected on the worker thread and added to
								// gmapInfoList in one posted step, so the list only changes on the
								// handler thread.
								final ArrayList<GmapInfo> found = new ArrayList<GmapInfo>();
								for (int i = 0; i < pagePoiList.size(); i++) {
									PoiItem poiItem = pagePoiList.get(i);
									GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
									info.longitude = poiItem.getPoint().getLongitudeE6() / 1E6;
									info.latitude = poiItem.getPoint().getLatitudeE6() / 1E6;
									info.city = cityName;
									info.storeName = addrName;
									info.description = poiItem.getTypeDes();
									// Hits that would have coordinates of -1 are kept out of the
									// map list but are still reported to JavaScript.
									if(info.latitude != -1 && info.longitude != -1){
										found.add(info);
									}
									JSMapMark obj = new JSMapMark();
									obj.setMarkInfo(info);
									list.add(obj);
								}
								Utils.openPageHander.post(new Runnable() {
									public void run() {
										gmapInfoList.addAll(found);
										refresh();									
									}
								});
							}
							// The JS callback is posted after the list update, so the script sees
							// the new markers through gmapInfoList. A missing result gives (null,
							// -1).
							if (onAddMarkResult != null) {
								handler.post(new Runnable() {
									public void run() {
										//存在返回经纬度
										NativeArray arg = new NativeArray(list);
										getPage().js_.callJSFunction(onAddMarkResult, new Object[] {arg, 0});
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								public void run() {
									//不存在返回-1
									getPage().js_.callJSFunction(onAddMarkResult, 
											new Object[] {null, -1});
								}
							});
						}
					} catch (AMapException e) {
						Utils.openPageHander.post(new Runnable() {
							public void run() {
								if (onAddMarkResult != null) {
									getPage().js_.callJSFunction(onAddMarkResult, 
											new Object[] {null, -1});
								}
							}
						});
					}
				}
			});
			t.start();
		}
	}
	
	/**
	 * Looks up one place and reports only the first POI to onGetGeoResult; nothing is added to the
	 * map.
	 */
	public void getGeoResult(final String addrName, final String cityName) {
		final String number = getNumberByCityName(cityName);
		if (number != null && number.length() > 0) {
			final Handler handler = Utils.openPageHander;
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						PoiSearch poiSearch = new PoiSearch(
								GaeaMain.context_,
								new com.amap.mapapi.poisearch.PoiSearch.Query(
										addrName, com.amap.mapapi.poisearch.PoiTypeDef.All, number));
						// A page size of 1 limits the search to the single best match.
						poiSearch.setPageSize(1);
						PoiPagedResult result = poiSearch.searchPOI();
						if (result != null) {
							List<PoiItem> pagePoiList = result.getPage(1);
							// A result with an empty first page triggers no callback at all,
							// unlike a null result or an exception, which give (null, -1).
							if (pagePoiList != null && pagePoiList.size() > 0) {
								PoiItem poiItem = pagePoiList.get(0);
									JSAddrInfo addrInfo = new JSAddrInfo();
									addrInfo.latitude = "" + poiItem.getPoint().getLatitudeE6() / 1E6;
									addrInfo.longitude = "" + poiItem.getPoint().getLongitudeE6() / 1E6;
									addrInfo.name = addrName;
									addrInfo.address = poiItem.getTypeDes();
									addrInfo.city = cityName;
									handler.post(new Runnable() {
										public void run() {
											if (onGetGeoResult != null) {
												getPage().js_.callJSFunction(onGetGeoResult, new Object[] {addrInfo, 0});
											}
										}
									});
							}
						} else {
							handler.post(new Runnable() {
								public void run() {
									if (onGetGeoResult != null) {
										getPage().js_.callJSFunction(onGetGeoResult, new Object[] {null, -1});
									}
								}
							});
						}
					} catch (AMapException e) {
						handler.post(new Runnable() {
							public void run() {
								if (onGetGeoResult != null) {
									getPage().js_.callJSFunction(onGetGeoResult, new Object[] {null, -1});
								}
							}
						});
					}	
				}
			});
			t.start();
		}
	}
	
	/**
	 * Geocodes city plus address, adds the first match as a marker and reports it to
	 * onAddGeoMarkResult as (mark, 0). A miss or any exception gives (null, -1).
	 */
	public void addGeoMarkByName(final String addrName, final String cityName) {
		final Geocoder coder = new Geocoder(GaeaMain.context_);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// The query is the city and address joined with no separator, asking for at
					// most 3 matches, of which only the first is used.
					List<Address> address = coder.getFromLocationName(cityName+addrName,3);
					if (address != null && address.size() > 0) {
						Address addres = address.get(0);
							GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
							info.longitude = addres.getLongitude();
							info.latitude = addres.getLatitude();
							info.city = cityName;
							info.storeName = addrName;
							info.description = addres.getFeatureName();
							// Unlike addMarksByName, the entry is added to gmapInfoList on the
							// worker thread; only refresh and the callback are posted.
							if(gmapInfoList!=null){
								if(info.latitude != -1 && info.longitude != -1){
									gmapInfoList.add(info);
								}
								final JSMapMark obj = new JSMapMark();
								obj.setMarkInfo(info);
								Utils.openPageHander.post(new Runnable(){
									public void run() {
										refresh();
										if (onAddGeoMarkResult != null) {
										 	getPage().js_.callJSFunction(onAddGeoMarkResult, new Object[] {obj, 0});	
										}
									}
								});
							}
							
					} else {
						Utils.openPageHander.post(new Runnable(){
							public void run() {
								if (onAddGeoMarkResult != null) {
								 	getPage().js_.callJSFunction(onAddGeoMarkResult, new Object[] {null, -1});	
								}
							}
						});
					}
				} catch (Exception e) {
					Utils.openPageHander.post(new Runnable(){
						public void run() {
							if (onAddGeoMarkResult != null) {
							 	getPage().js_.callJSFunction(onAddGeoMarkResult, new Object[] {null, -1});	
							}
						}
					});
				}
			}
		});
		
		t.start();
	}

	
	/**
	 * Geocodes an entry from searchGmapInfoList and adds it as a marker with no JS callback; any
	 * failure is swallowed.
	 */
	public void searchNewMark(final String addrName, final String cityName) {
		final Geocoder coder = new Geocoder(GaeaMain.context_);
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					List<Address> address = coder.getFromLocationName(cityName+addrName,3);
					if (address != null && address.size() > 0) {
						Address addres = address.get(0);
							GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
							info.longitude = addres.getLongitude();
							info.latitude = addres.getLatitude();
							info.city = cityName;
							info.storeName = addrName;
							info.description = addres.getFeatureName();
							// gmapInfoList is checked again in the posted task, because destroy
							// may null it before the task runs.
							if(gmapInfoList!=null){
								
								Utils.openPageHander.post(new Runnable(){
									public void run() {
										if(gmapInfoList!=null && info.latitude != -1 && info.longitude != -1){
											gmapInfoList.add(info);
										}
										refresh();
									}
								});
							}
							
					} 
				} catch (Exception e) {
					// ignor me
				}
			}
		});
		
		t.start();		
	}
	
	/**
	 * Looks up a city's area code in a local SQLite file, copying the database from assets on
	 * first use. It returns null when the city is empty, the copy fails or the query throws.
	 */
	public String getNumberByCityName(String cityName) {
		String number = null;
		if (cityName == null || cityName.length() == 0) return number;
		// Every 市 character is removed before lookup, so "上海市" and "上海" match the same row.
		cityName = cityName.replaceAll("市","").trim();  
		String fileName = Global.fileRootPath_
				+ "data/db/" + "city.db3";
		File dbFile = new File(fileName);
		// The database is copied only when the file is missing, so a later change to the asset is
		// not picked up while the old file exists.
		if (!dbFile.exists()) {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = GaeaMain.context_.getAssets().open(
						"data/" + "city.s3db");
				os = new FileOutputStream(dbFile);
				// Copies in 4096-byte chunks until read returns 0 or less.
				byte[] data = new byte[4096];
				int num = -1;
				while (true) {
					num = is.read(data, 0, data.length);
					if (num <= 0)
						break;
					os.write(data, 0, num);
				}
		
			} catch (IOException e) {
				// A failed copy deletes the partial file so the next call tries again from the
				// start.
				dbFile.delete();
				return number;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignor me
					}
				}

				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {

					}
				}
			}
		}
		Cursor c = null;
		SQLiteDatabase mpDB = null;
		// The city is bound as a parameter, not joined into the SQL text.
		String sql = "select * from city_number where city=?";
		try {
			mpDB = SQLiteDatabase.openDatabase(fileName, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			c = mpDB.rawQuery(sql, new String[] {cityName});
			if (c != null && c.getCount() >= 0) {
				c.moveToFirst();
				// Column 1 is taken as the area code.
				number = c.getString(1);
				// A missing leading zero is added, so a stored "21" becomes "021".
				if(!number.startsWith("0")){
					number = "0"+ number;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				c.close();
				mpDB.close();
			} catch (Exception e) {

			}
		}

		return number;
	}
	
	/**
	 * Deferred setup that runs on the handler after the first paint. The order matters: refresh
	 * re-adds mLocationOverlay, so the overlay must exist first, and the popup must be attached
	 * before refresh shows it.
	 */
	private void onMaploaded() {
		Utils.openPageHander.post(new Runnable(){
			public void run() {
				if(mGeoList!=null){
					// The mGeoList check skips setup when the view was disposed before this task
					// ran.
					JScript js_ = getPage().js_;
					if (js_ != null && onload !=null && onload.length() > 0) {
						try
						{
							js_.callJSFunction(onload);
						}
						catch (Exception e) {
							Log.e("地图回调", "onMaploaded(): " + e.getMessage());
						}

					}
					//当paint事件触发时会调用该方法，需要判断是否已经有view
					ViewParent view = popView.getParent();
					// If the popup is still attached to another map view, that view's children are
					// removed first, because a view can have only one parent.
					if(view != null && view instanceof com.amap.mapapi.map.MapView){
						com.amap.mapapi.map.MapView mapViewTmp = (com.amap.mapapi.map.MapView) view;
						mapViewTmp.removeAllViews();
					}
						
					// The popup starts with no anchor point and hidden; refresh and onTap later
					// move it to a marker with updateViewLayout.
					mapView.addView(popView, new MapView.LayoutParams(
									MapView.LayoutParams.WRAP_CONTENT,
									MapView.LayoutParams.WRAP_CONTENT, null, 999999));
					popView.setVisibility(android.view.View.GONE);
					
				        // The first fix sends FIRST_LOCATION to the handler field, which sets
				        // currentLocation and may pan the map.
				        mLocationOverlay = new MyLocationOverlay(GaeaMain.context_, mapView);
					mLocationOverlay.runOnFirstFix(new Runnable() {
						public void run() {
							handler.sendMessage(Message.obtain(handler,
									FIRST_LOCATION));
						}
					});
					mLocationOverlay.enableMyLocation();
					mapView.getOverlays().add(mLocationOverlay);
					
					// Every entry in the search list lacks coordinates, so each one is geocoded in
					// the background and added once found.
					for (int i = 0; i<searchGmapInfoList.size(); i++) {
						GmapInfo info = searchGmapInfoList.get(i);
						if (info.latitude == -1 || info.longitude == -1) {
							searchNewMark(info.storeName, info.city);
						}
					}
		
					// Zoom is applied before refresh so markers and the popup are placed at the
					// configured level; a zoom of -1 keeps the map's default.
					mapController = mapView.getController();
					if (mapController != null) {
						//缩放
						if(zoom!=-1){
							mapController.setZoom(zoom);	
						}
						refresh();
					}			
					
					mapView.setSatellite(isSatellite);		
					// Centering runs last, after markers exist, so the first-marker fallback in
					// moveToCenter can use them.
					moveToCenter();
				}
			}
		});
				
	}
}
