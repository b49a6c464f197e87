/*
 * Hosts the framework's page views in a plain Activity and, when HtmlPage.mapType is BaiduMap,
 * builds one Baidu MapView that it hands to every BaiduMapView of the current page (and, for a
 * group page, of its left, right and main sub-pages) before binding a GaeaProcessor to it. Key
 * events, successful activity results and configuration changes go to that processor when it
 * exists. onStart, onPause, onStop and onDestroy record the activity status on GaeaMain, while
 * onResume and onPause also resume or pause the map. onResume shuts the process down when
 * Global.getOaSetInfo() returns null. GmapInfo and SearchType only carry data describing a marker
 * or search request.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GaeaProcessor;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

import java.util.List;

public class GMapActivity extends Activity implements GestureDetector.OnGestureListener {

    /**
     * Page returned by Utils.getPageButAlertPage() during onCreate; it may be null, so it is
     * checked before its map list is read.
     */
    HtmlPage thisPage;
    /**
     * The single MapView shared by every BaiduMapView on the page; it stays null unless mapType is
     * BaiduMap, which is why the lifecycle methods check it first.
     */
    private MapView baiDuMap;
    
    /**
     * Kind of request a GmapInfo carries; a new GmapInfo starts as Search_Mark.
     */
    public enum SearchType {
        Search_Mark, Search_GetAddrResult, Search_AddMarksByName, Search_GetGeoResult, Search_AddGeoMarkByName
    }
    
    public static class GmapInfo {
    	public String storeName;
    	/**
    	 * Longitude and latitude stay -1 when the no-argument constructor is used and the caller
    	 * does not set them.
    	 */
    	public double longitude = -1;
    	public double latitude = -1;
    	public String description = "";
    	public boolean isshow = true;
    	public String id;
    	public Function callback = null;
    	public String imgPath ="";
    	public String city = "";
    	public SearchType searchType = SearchType.Search_Mark;
    	public GmapInfo() {}
    	/**
    	 * Sets only these five fields; id and callback stay null, imgPath and city stay empty, and
    	 * searchType stays Search_Mark.
    	 */
    	public GmapInfo(String storeName, double longitude, double latitude, String description, boolean isshow) {
    		this.storeName =storeName;
    		this.longitude =longitude;
    		this.latitude =latitude;
    		this.description =description;
    		this.isshow =isshow;
    	}
    }

    /**
     * 处理touch事件以及键盘监听
     */
    private GaeaProcessor processor;
    /**
     * Set by onKeyDown and cleared by onKeyUp, so an up event whose down was never delivered to
     * this activity is dropped instead of reaching the processor.
     */
    private boolean keyDown = false;

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ActivityUtil.setNoTitle(this);
        // The layout has to be in place before the findViewById calls further down, because they
        // search this content view.
        setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_main"));
        
        thisPage = Utils.getPageButAlertPage();
        
        GaeaMain.setContext(this);
        
        switch (HtmlPage.mapType) {
        case BaiduMap:
            GmapApiMan app = (GmapApiMan) this.getApplication();
            // 只在真机中执行
            if (!Utils.isEmulator() && app. mBMapMan == null) {
                app. mBMapMan = new BMapManager (getApplication());
                app. mBMapMan. init (GmapApiMan. mStrKey, new GmapApiMan.MyGeneralListener ());
            }
            baiDuMap = new MapView(this);
            baiDuMap.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
            baiDuMap.setBuiltInZoomControls(true);
            baiDuMap.setDrawingCacheEnabled(true);

            // Each of a group's sub-pages keeps its own list, and every listed view receives the
            // same MapView, so they all draw into one map widget.
            if (thisPage instanceof HtmlGroup) {
                List <BaiduMapView> bmlist;
                if (((HtmlGroup) thisPage).leftPage_ != null) {
                    bmlist = ((HtmlGroup) thisPage).leftPage_.getBaidumapList();
                    if (bmlist != null) {
                        for (BaiduMapView bm : bmlist) {
                            if (bm != null) {
                                // setMapView comes before init on every view, so each view already
                                // holds the shared map when init(this) runs.
                                bm.setMapView(baiDuMap);
                                bm.init(this);
                            }
                        }
                    }
                }
                if (((HtmlGroup) thisPage). rightPage_ != null) {
                    bmlist = ((HtmlGroup) thisPage). rightPage_. getBaidumapList();
                    if (bmlist != null) {
                        for (BaiduMapView bm : bmlist) {
                            if (bm != null) {
                                bm.setMapView(baiDuMap);
                                bm.init(this);
                            }
                        }
                    }
                }
                if (((HtmlGroup) thisPage). mainPage_ != null) {
                    bmlist = ((HtmlGroup) thisPage). mainPage_. getBaidumapList();
                    if (bmlist != null) {
                        for (BaiduMapView bm : bmlist) {
                            if (bm != null) {
                                bm.setMapView(baiDuMap);
                                bm.init(this);
                            }
                        }
                    }
                }
            }

            // This also runs for a group, since HtmlGroup is an HtmlPage, so a group's own list is
            // handled after its sub-pages.
            if (thisPage != null) {
                List <BaiduMapView> bmlist = thisPage. getBaidumapList();
                if (bmlist != null) {
                    for (BaiduMapView bm : bmlist) {
                        if (bm != null) {
                            bm.setMapView(baiDuMap);
                            bm.init(this);
                        }
                    }
                }
            }
            // processor and baiDuMap are created only for the BaiduMap type. The key, result and
            // configuration methods below check for it; the holder methods rely on it being set.
            processor = new GaeaProcessor(this);
            // The processor receives the map view created above, so its handling is bound to this
            // map.
            processor.initProcessor(baiDuMap);
            break;
        default:
        	break;
        }


        // 页面展现
        AbsoluteLayout ablolute1 = (AbsoluteLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout01"));
        // GaeaMain's shared screenView goes into the first absolute layout and topScreenView into
        // the second.
        ablolute1.addView(GaeaMain.getInstance().screenView);
        AbsoluteLayout ablolute2 = (AbsoluteLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout02"));
        ablolute2.addView(GaeaMain.getInstance().topScreenView);
        // Input is locked for 1000 ms after creation; the runnable posted on Utils.openPageHander
        // clears the flag.
        HtmlPage.screenLock = true;
        Utils.openPageHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                HtmlPage.screenLock = false;
            }
        }, 1000);
    }

    /**
     * 按键监听部分
     */
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {
        // The flag is set before the null check, so pairing with onKeyUp works even when there is
        // no processor.
        keyDown = true;
        if (processor == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean key_handlerReturn = processor.onKeyDown(keyCode, event);
        return key_handlerReturn;
    }

    @Override
    public boolean onKeyUp ( int keyCode, KeyEvent event ) {
        if (keyDown) {
            keyDown = false;
        } else {
            // 如果两个事件是一组的话，没有按下就不需要 抬起。
            return true;
        }

        if (processor == null) {
            return super.onKeyUp(keyCode, event);
        }
        boolean keyup_handlerReturn = processor.onKeyUp(keyCode, event);
        return keyup_handlerReturn;

    }

    @Override
    protected void onDestroy () {
    	// The map is destroyed before super.onDestroy. The activity is then removed from GaeaMain,
    	// and only after that is OnDestroy recorded.
    	if (baiDuMap != null) {
    		baiDuMap.destroy();
    	}
        super.onDestroy();
        GaeaMain.removeActivity (this);
        GaeaMain.getInstance (). setActyStatus (EventObj.ActivityStatus.OnDestroy);

        if (processor != null) {
            processor = null;
        }
    }

    @Override
    protected void onStart () {
        super.onStart();
        GaeaMain.getInstance (). setActyStatus (EventObj.ActivityStatus.OnStart);
    }

    @Override
    protected void onResume () {
        // The map is resumed before super.onResume, which mirrors onPause, where it is paused
        // first.
        if (baiDuMap != null) {
            baiDuMap.onResume();
        }
        super.onResume();
        // With no OA settings available, every tracked activity is removed and the process is
        // killed.
        if (Global.getOaSetInfo() == null) {

            GaeaMain.removeAllActivity();
            android. os. Process. killProcess (android. os. Process. myPid());
            finish();
            System. exit(0);
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            am. restartPackage(getPackageName());

        }

    }

    @Override
    protected void onPause () {
        if (baiDuMap != null) {
            baiDuMap.onPause();
        }
        super.onPause();
        GaeaMain.getInstance (). setActyStatus (EventObj.ActivityStatus.OnPause);
    }

    @Override
    protected void onStop () {
        super.onStop();
        GaeaMain.getInstance (). setActyStatus (EventObj.ActivityStatus.OnStop);
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Results other than RESULT_OK, such as a cancel, are ignored completely and never reach
        // super or the processor.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if (processor != null) {
                processor.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged ( Configuration newConfig ) {
        super. onConfigurationChanged(newConfig);
        if (processor != null) {
            processor. onConfigurationChanged(newConfig);
        }
        // A redraw of the shared screen view is requested for every map type, not only when a
        // processor exists.
        GaeaMain.getInstance (). screenView. postInvalidate();
    }
    public void setJsCameraWindowHolder ( JSCameraWindowHolder jsCameraWindowHolder ) {
        processor.setJsCameraWindowHolder(jsCameraWindowHolder);
    }

    public void setJsDecodeHolder ( JSDecodeHolder jsDecodeHolder ) {
        processor.setJsDecodeHolder(jsDecodeHolder);
    }

    /**
     * None of the gesture callbacks consume anything, since each one returns false or does
     * nothing.
     */
    @Override
    public boolean onDown ( MotionEvent e ) {
        return false;
    }

    @Override
    public void onShowPress ( MotionEvent e ) {
    }

    @Override
    public boolean onSingleTapUp ( MotionEvent e ) {
        return false;
    }

    @Override
    public boolean onScroll ( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
        return false;
    }

    @Override
    public void onLongPress ( MotionEvent e ) {

    }

    @Override
    public boolean onFling ( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
        return false;
    }
    
    /**
     * Returns null when mapType is not BaiduMap, and also after onDestroy.
     */
    public GaeaProcessor getProcessor () {
    	return processor;
    }

}
