/*
 * Hosts the framework's page views on an AMap MapActivity. onCreate builds one AMap MapView and
 * hands it to every GaodeMapView of the current page and, for a group page, of its left, right and
 * main sub-pages. It then binds a GaeaProcessor to that map and lays out GaeaMain's screen views.
 * Key events and successful activity results are passed to the processor without null checks, so
 * they depend on onCreate having run and onDestroy not yet. onStart, onPause, onStop and onDestroy
 * record the activity status on GaeaMain, and onResume ends the process when Global.getOaSetInfo()
 * returns null.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GaeaProcessor;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

public class GaodeMapActivity extends MapActivity implements GestureDetector.OnGestureListener {

    public static String key = "YOUR_AMAP_API_KEY";
    HtmlPage thisPage;
    /**
     * Created on every onCreate whatever HtmlPage.mapType is, and shared by all GaodeMapView
     * instances of the page.
     */
    private MapView gaodeMap;
    
    /**
     * 处理touch事件以及键盘监听
     */
    private GaeaProcessor processor;
    /**
     * Pairs key events: set by onKeyDown and cleared by onKeyUp, so an up event with no matching
     * down is swallowed.
     */
    private boolean keyDown = false;

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        ActivityUtil. setNoTitle (this);
        
        // May be null; both map-list passes below check it before use.
        thisPage = Utils.getPageButAlertPage();
        gaodeMap = new MapView(this);
        gaodeMap.setBuiltInZoomControls(true);
        gaodeMap.setBuiltInZoomControls(true);

        // getGaodemapList is called twice for each sub-page, once for the null check and once to
        // iterate, so it must return a usable list on both calls.
        if (thisPage instanceof HtmlGroup) {
            if (((HtmlGroup) thisPage). leftPage_ != null && ((HtmlGroup) thisPage). leftPage_. getGaodemapList() != null) {
                for ( GaodeMapView bm : ((HtmlGroup) thisPage). leftPage_. getGaodemapList() ) {
                    if (bm != null) {
                        // setMapView comes before init, so each view already holds the shared map
                        // when init(this) runs.
                        bm.setMapView(gaodeMap);
                        bm.init(this);
                    }
                }
            }
            if (((HtmlGroup) thisPage). rightPage_ != null && ((HtmlGroup) thisPage). rightPage_. getGaodemapList() != null) {
                for ( GaodeMapView bm : ((HtmlGroup) thisPage). rightPage_. getGaodemapList() ) {
                    if (bm != null) {
                        bm.setMapView(gaodeMap);
                        bm.init(this);
                    }
                }
            }
            if (((HtmlGroup) thisPage). mainPage_ != null && ((HtmlGroup) thisPage). mainPage_. getGaodemapList() != null) {
                for ( GaodeMapView bm : ((HtmlGroup) thisPage). mainPage_. getGaodemapList() ) {
                    if (bm != null) {
                        bm.setMapView(gaodeMap);
                        bm.init(this);
                    }
                }
            }
        }

        // This also runs for a group, because HtmlGroup is an HtmlPage, and it handles the group's
        // own list after its sub-pages.
        if (thisPage != null && thisPage. getGaodemapList() != null) {
            for ( GaodeMapView bm : thisPage. getGaodemapList() ) {
                if (bm != null) {
                    bm.setMapView(gaodeMap);
                    bm.init(this);
                }
            }
        }
        // The processor is created only after every view holds the map. The drawing cache is
        // enabled before initProcessor receives the map.
        processor = new GaeaProcessor(this);
        gaodeMap.setDrawingCacheEnabled(true);
        processor. initProcessor (gaodeMap);

        // The content view is set after the map wiring but before findViewById, which can only
        // find views in the layout set here.
        setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_main"));
        // 页面展现
        AbsoluteLayout ablolute1 = (AbsoluteLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout01"));
        ablolute1. addView (GaeaMain. getInstance (). screenView);
        AbsoluteLayout ablolute2 = (AbsoluteLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_AbsoluteLayout02"));
        ablolute2. addView (GaeaMain. getInstance (). topScreenView);
        // Input is locked for 1000 ms after creation, until the posted runnable clears the flag.
        HtmlPage.screenLock = true;
        Utils. openPageHander. postDelayed(new Runnable () {
            @Override
            public void run () {
                HtmlPage.screenLock = false;
            }
        }, 1000);
    }

    /**
     * 按键监听部分
     */
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ) {
        keyDown = true;
        // The processor is used directly; it is set in onCreate and cleared in onDestroy, so a key
        // event outside that window would reach a null reference.
        boolean key_handlerReturn = processor. onKeyDown (keyCode, event);
        return key_handlerReturn;
    }

    @Override
    public boolean onKeyUp ( int keyCode, KeyEvent event ) {
        // An up event without a preceding down is reported as handled by returning true, and the
        // processor never sees it.
        if (keyDown) {
            keyDown = false;
        } else {
            // 如果两个事件是一组的话，没有按下就不需要 抬起。
            return true;
        }

        boolean keyup_handlerReturn = processor. onKeyUp (keyCode, event);
        return keyup_handlerReturn;

    }

    @Override
    protected void onDestroy () {
        // Only the status is recorded and the processor reference dropped; after this getProcessor
        // returns null.
        super.onDestroy();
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
        // Only RESULT_OK results reach super and the processor; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            processor. onActivityResult (requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged ( Configuration newConfig ) {
        // Only the superclass is notified; the processor and the screen views are not told of the
        // change.
        super. onConfigurationChanged (newConfig);
    }

    public void setJsCameraWindowHolder ( JSCameraWindowHolder jsCameraWindowHolder ) {
        processor. setJsCameraWindowHolder (jsCameraWindowHolder);
    }

    public void setJsDecodeHolder ( JSDecodeHolder jsDecodeHolder ) {
        processor. setJsDecodeHolder (jsDecodeHolder);

    }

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
     * Required by MapActivity; always reports that no route is displayed.
     */
    @Override
    protected boolean isRouteDisplayed () {
        return false;
    }
    
    /**
     * Null after onDestroy has run.
     */
    public GaeaProcessor getProcessor () {
    	return processor;
    }

}
