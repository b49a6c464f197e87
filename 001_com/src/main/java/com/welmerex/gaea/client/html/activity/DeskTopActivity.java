/*
 * Runs a launcher-style desktop with two parts: a home page of buttons shown first, and an app
 * page that slides sideways to uncover an app-management list on its left or a "more" menu on its
 * right. Two booleans record which side page is open. The fling handler, the two drawer handles
 * and several touch listeners read and flip them while moving the app page's shared AbsoluteLayout
 * x offset between three positions. setDeskTopAppView picks how installed apps are shown from
 * AppManager's count, and runs again when the management page closes, when home is left and on
 * resume if the count changed. A handler polls the scroll position during touches to keep the page
 * indicator in step. Exit goes through a confirm dialog or a second back press that sends an exit
 * script event.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.common.DeskTopGridAdapter;
import com.welmerex.gaea.client.common.DeskTopMoreListAdapter;
import com.welmerex.gaea.client.common.PageIndicatorView;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

/**
 * Acts as its own GestureDetector listener. Only onFling does any work; the other callbacks return
 * false or do nothing, so the detector reacts to horizontal flings alone.
 */
public class DeskTopActivity extends Activity implements
        GestureDetector.OnGestureListener {
    /**
     * Params object of the app page, mutated in place and reapplied on every open or close. Its x
     * is 0 when the page is centred, screen width minus 48dp when shifted right to show the
     * management page, and 48dp minus screen width when shifted left to show the more page.
     */
    private AbsoluteLayout.LayoutParams pageOneViewLayoutParams;
    private ViewGroup.LayoutParams pageTwoAppManageLayoutParams;
    private AbsoluteLayout.LayoutParams pageThreeMoreViewLayoutParams;
    private RelativeLayout pageOneAppView;
    private RelativeLayout pagetwoAppManage;
    private RelativeLayout pageThreeMoreView;

    private RelativeLayout pageHomeView;

    private Button enterHomeButton;
    private Button enterSettingButton;
    private Button enterAboutButton;
    private Button enterDemoCenter;

    /**
     * Singleton that supplies the app count through size(1) and reloads server widgets before the
     * management list is rebuilt.
     */
    private AppManager mWidgetManager;
    private GestureDetector onGesture;

    private ListView pageoneAppListView;
    private ListView pageThreeMoreList;
    private ListView pagetwoAppManageList;

    private TranslateAnimation amToLeft;
    private TranslateAnimation amToRight;

    private ImageView drawerToAppHandler;
    private ImageView drawerToMoreHandler;
    private LinearLayout deskTopLinearLayout;
    private ImageView exitAppButton;

    private ImageView homeTipImg;
    private ImageView homeTipImg1;
    private ScrollView deskTopVscrollLayout;
    private PageIndicatorView mPageIndicatorView;

    /**
     * Screen width in pixels, filled by getDisplayInfo. It must be set before the side pages are
     * sized and before initAnimation builds the slide offsets.
     */
    private int screenAllWidth_;
    /**
     * App count used by the last setDeskTopAppView call; onResume compares it with a fresh count
     * to decide whether to rebuild.
     */
    private int appSize;
    /**
     * Scroll offset seen at the previous polling tick of mHandler_, used to tell whether scrolling
     * has stopped.
     */
    private int scrollYPre;

    private static int EXIT_APP = 1;// 离开应用

    private boolean isPageHomeViewOpen;
    // 解决listView点击后，直接执行滑到more界面的动画
    private boolean isPageThreeMoreViewOpenClickList;
    private boolean isPageThreeMoreViewOpen;
    private boolean isPageTwoAppManageViewOpen;

    /**
     * Minimum horizontal travel in pixels between the two fling events before onFling treats a
     * swipe as a page change.
     */
    private int hMinDistance= Utils.changeDipToPx(20);

    /**
     * Time of the back press that last showed the exit toast. Starting at 0 means the first press
     * on the home page always shows the toast instead of exiting.
     */
    private long exitTime = 0;

    /**
     * Divisor that turns a scroll offset into a page index for the indicator. setDeskTopAppView
     * overwrites it for 2 or 3 apps, and for other counts the value already held is kept.
     */
    private int homeAppViewHeight = Utils.changeDipToPx(210);

    /**
     * Set on each touch-down so the polling loop allows one extra check after the first unchanged
     * scroll reading.
     */
    private boolean firstSend = true;

    /**
     * Polling loop started by touch-down on the scroll view. Every 50 ms it reads the scroll
     * offset and updates the page indicator. It keeps rescheduling while the offset changes. An
     * unchanged reading ends it, except the first unchanged reading after a touch-down, which
     * allows one more tick.
     */
    final Handler mHandler_ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message code 100 is used, and it is sent solely by the scroll view's touch
            // listener and by this handler itself.
            if(msg.what == 100) {
                int scrollY = deskTopVscrollLayout.getScrollY();
                if(scrollYPre == scrollY) {
                    // Integer division gives the page index; with a 630 px divisor, a scroll
                    // offset of 1300 gives page 2.
                    int i = scrollY/homeAppViewHeight;
                    mPageIndicatorView.setCurrentPage(i);
                    if(firstSend){
                        firstSend = false;
                        mHandler_.sendEmptyMessageDelayed(100,50);
                    }
                } else {
                    int i = scrollY/homeAppViewHeight;
                    mPageIndicatorView.setCurrentPage(i);
                    // Records this reading so the next tick can compare against it.
                    scrollYPre = scrollY;
                    mHandler_.sendEmptyMessageDelayed(100,50);
                }
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without OA settings the desktop cannot work, so the activity finishes and the process
        // ends here; none of the setup below runs.
        if(Global.getOaSetInfo()==null){
            this.finish();
            System.exit(0);
         }
        ActivityUtil.setNoTitle(this);
        setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_appdesktop"));
        // showAlertDialog builds its dialog on GaeaMain.context_, so this activity must be
        // registered as the context before any dialog can appear.
        GaeaMain.setContext(this);
        onGesture = new GestureDetector(this);
        // Must run before the listener setup calls, because it finds every view they attach to and
        // reads the screen width.
        initDeskTopViewData();
        setDeskTopAppViewListener();
        setDeskTopMoreView();
        setDeskTopAppManage();
        setDeskTopHomeListener();
        setDeskTopEnterSettingListener();
        setDeskTopEnterAboutListener();
        setHomePageOntouchListener();
        // The welcome screen is unregistered once the desktop exists, so only the desktop stays in
        // GaeaMain's activity list.
        if (WelcomActivity.welcomeActivityInstance != null) {
        	
            GaeaMain.removeActivity(WelcomActivity.welcomeActivityInstance);
            WelcomActivity.welcomeActivityInstance = null;
        }
        GaeaMain.addActivity(this);
        // Runs after initDeskTopViewData because the slide offsets depend on screenAllWidth_.
        initAnimation();
    }
    
    /**
     * Both animations are relative to the page's new position, so they start from where the page
     * was and end at offset 0. For a 1080 px screen where 48dp is 144 px, amToLeft starts 936 px
     * to the right and amToRight starts 936 px to the left.
     */
    private void initAnimation() {
        amToLeft = new TranslateAnimation(screenAllWidth_- Utils.changeDipToPx(48), 0.0f, 0.0f, 0.0f);
        amToLeft.setDuration(400);

        amToRight = new TranslateAnimation(Utils.changeDipToPx(48)-screenAllWidth_, 0.0f, 0.0f, 0.0f);
        amToRight.setDuration(400);

    }

    /**
     * Reads the screen width, sets the starting state (home page open, no side page), finds all
     * views and sizes both side pages. Both side pages are 48dp narrower than the screen so a 48dp
     * strip of the shifted app page stays visible beside them.
     */
    private void initDeskTopViewData() {
        this.getDisplayInfo(this);
        isPageThreeMoreViewOpen = false;
        isPageTwoAppManageViewOpen = false;
        this.isPageHomeViewOpen = true;

        drawerToAppHandler = (ImageView) findViewById(Utils
                .getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_goback"));
        drawerToMoreHandler = (ImageView) findViewById(Utils
                .getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_gohome"));

        pageOneAppView = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pageone")) ;
        pageOneViewLayoutParams= (AbsoluteLayout.LayoutParams)pageOneAppView.getLayoutParams();

        pagetwoAppManage =(RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pagetwo")) ;
        pagetwoAppManageList = (ListView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pagetwo_appmange_list"));;
        pageTwoAppManageLayoutParams= pagetwoAppManage.getLayoutParams();
        // Management page width leaves room for the 48dp strip of the app page, which sits at the
        // right edge when shifted.
        pageTwoAppManageLayoutParams.width = screenAllWidth_-Utils.changeDipToPx(48);
        pagetwoAppManage.setLayoutParams(pageTwoAppManageLayoutParams);
        pagetwoAppManage.requestLayout();

        pageThreeMoreView =(RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pagethree")) ;
        pageThreeMoreViewLayoutParams= (AbsoluteLayout.LayoutParams)pageThreeMoreView.getLayoutParams();
        // The more page starts 48dp from the left, which is exactly where the shifted app page's
        // strip ends.
        pageThreeMoreViewLayoutParams.x =  Utils.changeDipToPx(48);
        pageThreeMoreViewLayoutParams.width = screenAllWidth_-Utils.changeDipToPx(48);
        pageThreeMoreView.setLayoutParams(pageThreeMoreViewLayoutParams);
        pageThreeMoreView.requestLayout();
        pageThreeMoreList = (ListView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pagethree_more_list"));

        pageoneAppListView= (ListView)findViewById(Utils.getResourcesIdentifier(
                DeskTopActivity.this, "R.id.exmobi_pageone_appview_list"));

        pageHomeView = (RelativeLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_pagehome")) ;
        enterHomeButton = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_enterhome")) ;
        enterSettingButton = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting")) ;
        enterAboutButton = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_about")) ;
        enterDemoCenter = (Button)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_demo")) ;
        this.exitAppButton = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_home_taskbar_back")) ;
        this.homeTipImg = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_home_img_tip_left")) ;
        this.homeTipImg1 = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_home_img_tip_right")) ;

        deskTopVscrollLayout=(ScrollView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_grid_scrollview"));
        deskTopLinearLayout = (LinearLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_grid_scrollview_linear"));

        mPageIndicatorView = (PageIndicatorView) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_pageView"));
        enterDemoCenter.setOnClickListener(showDemo);
        // The app page stays hidden until the home page's enter button reveals it and builds the
        // app view.
        this.pageOneAppView.setVisibility(View.GONE);
        this.mWidgetManager = AppManager.getInstance();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling with a missing start or end event is consumed without changing any page.
        if (e1 == null || e2 == null) {
            return true;
        }
        // Leftward swipe: the finger travelled more than hMinDistance to the left, and the motion
        // was more horizontal than vertical.
        if (e1.getX() - e2.getX() > hMinDistance && Math.abs(velocityX) > Math.abs(velocityY)) {

            // If the management page is open, a left swipe only closes it and rebuilds the app
            // view, because apps may have changed there. It does not go on to open the more page.
            if (isPageTwoAppManageViewOpen) {
                pageOneAppView.startAnimation(amToLeft);
                pageOneViewLayoutParams.x = 0;
                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                setDeskTopAppView();
                isPageTwoAppManageViewOpen = false;
                return true;
            }
            // With no side page open, a left swipe slides the app page left to uncover the more
            // page.
            if (!isPageThreeMoreViewOpen) {
                pageOneAppView.startAnimation(amToLeft);
                pageOneViewLayoutParams.x = Utils.changeDipToPx(48) - screenAllWidth_;
                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                pageThreeMoreView.setVisibility(View.VISIBLE);

                isPageThreeMoreViewOpen = true;
                return true;
            }
        }
        else if (e2.getX() - e1.getX() > hMinDistance && Math.abs(velocityX) > Math.abs(velocityY)) {
            if (isPageThreeMoreViewOpen) {
                pageOneAppView.startAnimation(amToRight);
                pageOneViewLayoutParams.x = 0;
                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                isPageThreeMoreViewOpen = false;
                return true;
            }

            // Opening the management page hides the more page first, so only one side page is
            // visible under the app page.
            if (!isPageTwoAppManageViewOpen) {
                pageOneAppView.startAnimation(amToRight);
                pageOneViewLayoutParams.x = screenAllWidth_-Utils.changeDipToPx(48);
                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                pageThreeMoreView.setVisibility(View.GONE);

                pagetwoAppManage.setVisibility(View.VISIBLE);
                isPageTwoAppManageViewOpen = true;
                // Server widgets are reloaded and the adapter is cleared and replaced. The list
                // therefore shows fresh data each time the page opens, and the server management
                // list is then processed.
                mWidgetManager.initServerWidget();
                pagetwoAppManageList.setAdapter(null);
                DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(
                        DeskTopActivity.this, 2);
                pagetwoAppManageList.setAdapter(listView);
                SrvManager.processSrvMngList(null,this);

                return true;
            }
        }
        // Slow or vertical swipes, and swipes toward a side that is already open, are left
        // unhandled.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Takes the width from the given context's resources, in physical pixels.
     */
    public void getDisplayInfo(Context context) {
        DisplayMetrics displayMetric= context.getResources().getDisplayMetrics();
        screenAllWidth_= displayMetric.widthPixels;
    }

    /**
     * 设置应用程序桌面：无应用时显示提示，不超过5个时分页显示，否则以列表显示
     */
    private void setDeskTopAppView() {
        // Chooses one of three layouts from the app count: tip images for none, a scroll view with
        // one item per page for one to five, or a list view for more than five.
        this.appSize = this.mWidgetManager.size(1);
        if(appSize<=0){
            homeTipImg.setVisibility(View.VISIBLE);
            homeTipImg1.setVisibility(View.VISIBLE);

            this.deskTopVscrollLayout.setVisibility(View.GONE);
            mPageIndicatorView.setVisibility(View.GONE);
        } else if (this.appSize <= 5) {
            // Only 2 and 3 apps change the page height used for the indicator; for 1, 4 or 5 the
            // earlier value stays.
            if(appSize == 2){
                homeAppViewHeight=Utils.changeDipToPx(30);
            } else if(appSize == 3){
                homeAppViewHeight=Utils.changeDipToPx(150);
            }

            mPageIndicatorView.setVisibility(View.VISIBLE);

            int scrollY = deskTopVscrollLayout.getScrollY();
            // The current page is recomputed from the scroll offset that is already there, so the
            // indicator matches after a rebuild.
            int crePage = scrollY/homeAppViewHeight;

            // One indicator page per app, since each app gets its own block in the scroll layout.
            mPageIndicatorView.setTotalPage(appSize);
            mPageIndicatorView.setCurrentPage(crePage);

            this.pageoneAppListView.setVisibility(View.GONE);

            homeTipImg.setVisibility(View.GONE);
            homeTipImg1.setVisibility(View.GONE);

            //每次刷新删除全部view,再添加全部view
            deskTopLinearLayout.removeAllViews();
            //每次添加view需要重新new一个appView
            for(int i=0;i<appSize;i++){
                // Each app view comes from a new adapter asked for position i. The layout ends up
                // with two children per app: the app view and a spacer.
                DeskTopGridAdapter hAppView = new DeskTopGridAdapter(this);
                View appView = hAppView.getView(i, null, null);
                deskTopLinearLayout.addView(appView);
                // TextView.setHeight takes pixels, so the spacer is 30 px tall regardless of
                // screen density.
                TextView tv = new TextView(this);
                tv.setHeight(30);
                deskTopLinearLayout.addView(tv);
            }

            this.deskTopVscrollLayout.setVisibility(View.VISIBLE);
        } else {
            // With more than five apps, the list view replaces the paged scroll view and the page
            // indicator is hidden.
            DeskTopAppListView appListView = new DeskTopAppListView(this, 1);
            this.pageoneAppListView.setVisibility(View.VISIBLE);
            this.deskTopVscrollLayout.setVisibility(View.GONE);

            this.homeTipImg.setVisibility(View.GONE);
            this.homeTipImg1.setVisibility(View.GONE);
            mPageIndicatorView.setVisibility(View.GONE);
            pageoneAppListView.setAdapter(appListView);
        }
    }

    private void setDeskTopAppViewListener() {
        // Touch handling on the paged scroll view. Touch-down starts the indicator polling, and
        // lifting the finger closes whichever side page is open. Every event is also passed to the
        // gesture detector so flings still switch pages.
        deskTopVscrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        firstSend = true;
                        mHandler_.sendEmptyMessage(100);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // moves are consumed while a side page is open
                        if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The more page is checked first; if it closes, the management check is
                        // skipped for this touch.
                        if (isPageThreeMoreViewOpen) {
                            pageOneAppView.startAnimation(amToRight);
                            pageOneViewLayoutParams.x = 0;
                            pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                            isPageThreeMoreViewOpen = false;
                            break;
                        }
                        if (isPageTwoAppManageViewOpen) {
                            pageOneAppView.startAnimation(amToLeft);
                            pageOneViewLayoutParams.x = 0;
                            pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                            setDeskTopAppView();
                            isPageTwoAppManageViewOpen = false;
                        }
                        break;
                }


                // The detector's verdict becomes the listener's result, so unhandled events still
                // reach the scroll view's own scrolling.
                return onGesture.onTouchEvent(event);
            }
        });
        pageoneAppListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // A tap that only closed the more page, or any tap while a side page is
                        // open, does not open an app. The one-shot flag is cleared here.
                        if (isPageThreeMoreViewOpenClickList ||
                                isPageThreeMoreViewOpen||isPageTwoAppManageViewOpen) {
                            isPageThreeMoreViewOpenClickList= false;
                            return;
                        }
                        // The adapter is the DeskTopAppListView set in setDeskTopAppView, and its
                        // items are AppDataInfo entries whose appid_ opens the app.
                        DeskTopAppListView a = (DeskTopAppListView)parent.getAdapter();
                        AppDataInfo appdata = (AppDataInfo)a.getItem(position);
                        Utils.openApp(appdata.appid_, DeskTopActivity.this);
                    }
                });
        pageoneAppListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Each new touch clears the flag, so only the click that follows the
                        // closing touch is suppressed.
                        isPageThreeMoreViewOpenClickList = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // moves are consumed while a side page is open
                        if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isPageThreeMoreViewOpen) {
                            pageOneAppView.startAnimation(amToRight);
                            pageOneViewLayoutParams.x = 0;
                            pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                            isPageThreeMoreViewOpen = false;
                            // Marks that this touch closed the more page, so the item click that
                            // follows this finger-up is ignored.
                            isPageThreeMoreViewOpenClickList= true;
                            break;
                        }
                        if (isPageTwoAppManageViewOpen) {
                            pageOneAppView.startAnimation(amToLeft);
                            pageOneViewLayoutParams.x = 0;
                            pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                            setDeskTopAppView();
                            isPageTwoAppManageViewOpen = false;
                        }
                        break;
                }
                return onGesture.onTouchEvent(event);
            }
        });
    }

    /**
     * Fills the more menu. Item positions map to fixed actions: download manager, push manager,
     * settings, registration, about, back to home, and exit confirmation.
     */
    private void setDeskTopMoreView() {
        DeskTopMoreListAdapter listView = new DeskTopMoreListAdapter(
                DeskTopActivity.this);
        pageThreeMoreList.setAdapter(listView);
        pageThreeMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (position) {
                            case 0:

                                Utils.gotoDownloadManager(DeskTopActivity.this,false);

                                break;

                            case 1:
                                Utils.gotoPushManager(DeskTopActivity.this);

                                break;

                            case 2: {
                                Intent intent = new Intent(DeskTopActivity.this,
                                        SettingActivity.class);

                                // A negative request code makes startActivityForResult behave like
                                // startActivity, so no result comes back to this activity.
                                startActivityForResult(intent, -1);
                                break;
                            }

                            case 3: {
                                Intent intent = new Intent(DeskTopActivity.this,
                                        RegisterActivity.class);
                                startActivityForResult(intent, -1);
                                break;
                            }
                            case 4: {
                                Intent intent = new Intent(DeskTopActivity.this,
                                        AboutActivity.class);
                                startActivityForResult(intent, -1);
                                break;
                            }
                            case 5: {
                                // Brings the home page over the app page with a slide-in and marks
                                // it open, which changes what the back key does next.
                                pageHomeView.setVisibility(View.VISIBLE);
                                pageHomeView.bringToFront();
                                pageHomeView.setAnimation(AnimationUtils.loadAnimation(
                                        DeskTopActivity.this, Utils.getResourcesIdentifier(
                                                DeskTopActivity.this, "R.anim.exmobi_slide_right_in")));
                                isPageHomeViewOpen = true;

                                break;
                            }
                            case 6: {
                                // Passes EXIT_APP so that confirming in the dialog sends the exit
                                // script event.
                                showAlertDialog(UIbase.AlertType.ALERT_ASK,
                                        "您确定要退出ExMobi吗?", "提示", EXIT_APP);
                                break;
                            }

                            default:
                                break;
                        }

                    }
                });
    }

    /**
     * Items in the management list currently trigger nothing; this only registers an empty
     * listener.
     */
    private void setDeskTopAppManage() {
        pagetwoAppManageList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                    }
                });
    }

    private void setDeskTopHomeListener() {
        enterHomeButton.setOnClickListener(new  View.OnClickListener (){
            @Override
            public void onClick(View v) {
                // Leaving home reveals the app page and rebuilds the app view, so the layout
                // matches the current app count.
                isPageHomeViewOpen = false;
                pageHomeView.setVisibility(View.GONE);
                pageOneAppView.setVisibility(View.VISIBLE);
                pageHomeView.setAnimation(AnimationUtils.loadAnimation(
                        DeskTopActivity.this, Utils.getResourcesIdentifier(DeskTopActivity.this,
                                "R.anim.exmobi_slide_left_out")));

                setDeskTopAppView();
            }
        });

        this.exitAppButton.setOnClickListener(new  View.OnClickListener (){
            @Override
            public void onClick(View v) {
                showAlertDialog(UIbase.AlertType.ALERT_ASK,
                        "您确定要退出ExMobi吗?", "提示", EXIT_APP);//退出
            }
        });
    }

    /**
     * Sets the global demo flag before opening the demo home; the settings button clears it again.
     */
    final View.OnClickListener showDemo = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Global.getGlobal().isDemo = true;

            Intent intent = new Intent(DeskTopActivity.this,
                    DemoHomeActivity.class);
            startActivity(intent);
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // When the app page is showing, back returns to the home page instead of exiting.
                if (!isPageHomeViewOpen) {
                    pageHomeView.setVisibility(View.VISIBLE);
                    pageHomeView.bringToFront();
                    pageHomeView.setAnimation(AnimationUtils.loadAnimation(
                            DeskTopActivity.this, Utils.getResourcesIdentifier(DeskTopActivity.this,
                                    "R.anim.exmobi_slide_right_in")));
                    isPageHomeViewOpen = true;
                } else {
                    // Two presses within 3000 ms exit. A press 5 s after the last toast shows the
                    // toast again and restarts the window; a press 2 s after it sends the exit
                    // event.
                    if (System.currentTimeMillis() - exitTime > 3000) {
                        Toast.makeText(getApplicationContext(),
                                Utils.getResourcesIdentifier(this, "R.string.exmobi_desktop_press_exit"),
                                Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        ExecuteScriptEvent exit = new ExecuteScriptEvent();
                        exit.script_ = "script:exit_";
                        // Event type 2 with the exit script is the same exit request the confirm
                        // dialog sends.
                        EventManager.getInstance().sendEvent((short) 2, exit,
                                this);
                    }
                }
                // The back key is always consumed, so the activity is never finished by the
                // default back handling.
                return true;
            default:
                return false;
        }
    }

    private void setDeskTopEnterSettingListener() {
        enterSettingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening settings leaves demo mode.
                if (Global.getGlobal().isDemo) {
                    Global.getGlobal().isDemo = false;
                }

                Intent intent = new Intent(DeskTopActivity.this,
                        SettingActivity.class);

                startActivityForResult(intent, -1);
            }
        });
    }

    private void setDeskTopEnterAboutListener() {
        enterAboutButton.setOnClickListener(new  View.OnClickListener (){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeskTopActivity.this, AboutActivity.class);
                startActivityForResult(intent, -1);
                // Zero animation resources turn off the transition when the about screen opens.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Wires the two drawer handles as toggles for their side pages. The app page's touches close
     * an open side page, and home-page touches are consumed so they cannot reach the views
     * underneath.
     */
    private void setHomePageOntouchListener() {
        drawerToAppHandler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggle for the management page; opening it reloads and rebuilds its list just as
                // a right fling does.
                if (isPageTwoAppManageViewOpen) {
                    pageOneAppView.startAnimation(amToLeft);
                    pageOneViewLayoutParams.x = 0;
                    pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                    setDeskTopAppView();
                    isPageTwoAppManageViewOpen = false;
                } else {
                    pageOneAppView.startAnimation(amToRight);
                    pageOneViewLayoutParams.x = screenAllWidth_
                            - Utils.changeDipToPx(48);
                    pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                    pageThreeMoreView.setVisibility(View.GONE);

                    pagetwoAppManage.setVisibility(View.VISIBLE);
                    isPageTwoAppManageViewOpen = true;

                    mWidgetManager.initServerWidget();
                    pagetwoAppManageList.setAdapter(null);
                    DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(
                            DeskTopActivity.this, 2);
                    pagetwoAppManageList.setAdapter(listView);
                    SrvManager.processSrvMngList(null,DeskTopActivity.this);
                }
            }
        });

        drawerToMoreHandler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggle for the more page. The params are applied before the animation starts,
                // but the relative offsets still draw the slide from the old position.
                if (isPageThreeMoreViewOpen) {
                    pageOneViewLayoutParams.x = 0;
                    pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                    pageOneAppView.startAnimation(amToRight);
                    isPageThreeMoreViewOpen = false;
                } else {
                    pageOneViewLayoutParams.x = Utils.changeDipToPx(48)
                            - screenAllWidth_;
                    pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

                    pageThreeMoreView.setVisibility(View.VISIBLE);

                    pageOneAppView.startAnimation(amToLeft);

                    isPageThreeMoreViewOpen = true;
                }
            }
        });
        pageOneAppView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // a touch not taken as a fling closes the open side page
                boolean b =  onGesture.onTouchEvent(event);
                // Only touches the detector did not take as a fling are considered, so a fling
                // does not also trigger a close on finger-up.
                if (!b) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isPageThreeMoreViewOpen) {
                                pageOneAppView.startAnimation(amToRight);
                                pageOneViewLayoutParams.x = 0;
                                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                                isPageThreeMoreViewOpen = false;
                                break;
                            }
                            if (isPageTwoAppManageViewOpen) {
                                pageOneViewLayoutParams.x = 0;
                                pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
                                // The app view is rebuilt on leaving the management page, since
                                // apps may have been added or removed there.
                                setDeskTopAppView();
                                pageOneAppView.startAnimation(amToLeft);
                                isPageTwoAppManageViewOpen = false;
                            }
                            break;
                    }
                }

                // Always consumes the touch, so it never passes through to views beneath the app
                // page.
                return true;
            }
        });

        pageHomeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the home page so nothing underneath it reacts while it
                // is shown.
                return true;
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Rebuilds the app view only when the app count changed while away, for example after a
        // screen opened from here.
        int size = this.mWidgetManager.size(1);
        if (size != this.appSize) {
            refreshDesktopGird();
        }
        // Registered again on every resume, so GaeaMain.context_ points at this activity after
        // returning from other screens.
        GaeaMain.setContext(this);
        super.onResume();
    }

    /**
     * Shows or hides the background frame layout; true makes it visible.
     */
    public void setBackgroundBlack(boolean used) {
        FrameLayout ll = (FrameLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_background_layout"));

        if (used)
            ll.setVisibility(View.VISIBLE);
        else
            ll.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows a confirm dialog built on GaeaMain.context_. The OK listener acts only for nextAction
     * 1, which sends the exit script event; any other value just closes with no action.
     */
    private void showAlertDialog(UIbase.AlertType type, String msg, String title, final int nextAction) {

        CustomDialog dialog = new CustomDialog(GaeaMain.context_, type,
                msg, title);
        dialog.show();
        dialog.setOkClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (nextAction) {
                    case 1://exit
                        ExecuteScriptEvent event = new ExecuteScriptEvent();
                        event.script_ = "script:exit_";
                        EventManager.getInstance().sendEvent((short) 2, event,
                                DeskTopActivity.this);
                }
            }
        });
    }

    /**
     * Public entry point to rebuild the app view, used by onResume when the app count changed.
     */
    public void refreshDesktopGird() {
        this.setDeskTopAppView();
    }

}
