/*
 * Renders client pages on a SurfaceView and turns Android touch and key input into the client's
 * own event objects, which it posts to EventManager. LoopThread.run does the drawing: it locks the
 * surface canvas, calls doDraw to post a DrawEvent, then unlocks the canvas and calls the active
 * window's page callback. The updateScreen overloads set the shared draw state (rc_, page_,
 * isPageSwitch, isSignature_, isRotate) and then run one pass of that loop. init must be called
 * before the surface is created, because it registers the holder callback and builds the thread
 * and gesture detector that the callbacks use. Touch handling keeps state across events in
 * lastPenDown_, mode, isScreenScroll_ and the down and up timestamps, and these decide whether a
 * gesture becomes a pen, scroll, screen-scroll, multi-touch or hold event.
 */
package com.welmerex.gaea.client.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClearViewStatusEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

/**
 * Class Name: GaeaCanvas
 * Description: View type: Canvas
 */
public class GaeaCanvas extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    public final static String tag = "GaeaCanvas";

    /**
     * Also serves as the lock object that keeps draw passes from overlapping.
     */
    private SurfaceHolder surfaceHolder_;
    public LoopThread thread_;
    /**
     * Surface canvas locked for the current pass; it is set in LoopThread.run, and doDraw copies
     * the cache bitmap onto it.
     */
    public Canvas canvas_ = null;

    /**
     * Pairs each lockCanvas with exactly one unlockCanvasAndPost in the same pass.
     */
    private boolean isSurfaceLocked = false;
    /**
     * Region given to each DrawEvent, and the origin used when the cache bitmap is copied to the
     * surface.
     */
    private Rect_ rc_ = new Rect_();

    /**
     * Anchor point of the current gesture; move, scroll and screen-scroll distances are all
     * measured from it.
     */
    private Point lastPenDown_ = new Point();

    public HtmlPage page_ = null;

    /**
     * A down is accepted only if it comes more than 500 ms after the last accepted down. An up is
     * accepted only while currentUpTime is still below currentDownTime, so there is at most one up
     * per accepted down.
     */
    private long currentDownTime = -1;
    private long currentUpTime = -1;

    /**
     * Set when a down on the top canvas is not consumed; it suppresses the long press for that
     * gesture.
     */
    private boolean isTopViewDown = false;
    public boolean isRotate = false;

    private int screenW;
    private int screenH;

    /**
     * 1 means one pointer is down, 2 means two pointers are down, and -1 means none, so move
     * events are ignored.
     */
    private int mode;
    /**
     * Makes sure only the first horizontal or vertical scroll of a gesture is acted on.
     */
    private boolean scrollEventDetected;
    /**
     * Armed at each accepted down; the screen-scroll handlers and the pen-up path disarm it.
     */
    private boolean isScreenScroll_;
    private boolean isLongPress;

    private Context context_;
    public boolean isTopCanvas_;
    private boolean isCleanTopView;

    private GestureDetector gesture;

    private boolean isInvalidateDC;

    private boolean isMove_;
    private boolean isPageSwitch;
    private boolean isSignature_;

    /**
     * Off-screen target used only when screen capture is supported. It is allocated lazily at full
     * screen size, and setting it to null forces a new one on the next draw.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheGcanvas;
    private Graphic cacheGgraphic;

    private SwitchPageManner switchPageManner;

    /**
     * This constructor leaves isTopCanvas_ false and does not size rc_ to the screen.
     */
    public GaeaCanvas(Context mycontext, AttributeSet attrs) {
        super(mycontext, attrs);
        context_ = mycontext;
    }

    public GaeaCanvas(Context mycontext, boolean isTopCanvas) {

        super(mycontext);
        isTopCanvas_ = isTopCanvas;
        context_ = mycontext;
        // By default the draw region covers the whole screen.
        rc_.SetRect(0, 0, Global.getGlobal().screenAllWidth_, Global.getGlobal().screenAllHeight_);
    }

    public int getScreenWidth() {
        return screenW;
    }

    public int getScreenHeight() {
        return screenH;
    }
    
    /**
     * Returns null until a draw has run with screen capture enabled.
     */
    public Bitmap getBitmap(){
    	return cacheBitmap;
    }

    public void init() {
        if (surfaceHolder_ == null) {
            surfaceHolder_ = getHolder();
        }

        // Registering this callback is what lets surfaceCreated start thread_; without it nothing
        // is drawn.
        surfaceHolder_.addCallback(this);// wait surface callback
        isCleanTopView = false;
        thread_ = new LoopThread(surfaceHolder_, getContext());// init ondraw
        setOnTouchListener(this);
        setLongClickable(true);
        // Every touch reaches this detector through onTouch, but only onLongPress acts on what it
        // detects.
        gesture = new GestureDetector(this);
        gesture.setIsLongpressEnabled(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // In the map activities in landscape, width and height are swapped so that screenW is the
        // shorter side. For example, width 1280 and height 720 give screenW 720 and screenH 1280.
        // The active page's root view is still sized to the raw width and height.
        if ((context_ instanceof GMapActivity || context_ instanceof GaodeMapActivity)
                && Global.getGlobal().isLandscape) {
            screenW = Math.min(width, height);
            screenH = Math.max(width, height);
            GaeaMain.getInstance().processScreenReset();
            Global.getGlobal().setScreenHeight(screenH);
            // Resets the canvas height and drops the cache bitmap so it is rebuilt on the next
            // draw.
            GaeaMain.getInstance().getCanvas(null).setCanvasSize(screenH);

            WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
            HtmlPage page = wmm.getActiveWindow().getActivePage();
            page.rootView_.setSize(width, height, -1, -1, context_);
            page.rootView_.setVisableSize(new Size(width, height), context_);
        } else {
            screenW = width;
            screenH = height;
            Global.getGlobal().setScreenHeight(screenH);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Closes the welcome activity the first time the surface appears.
        if (WelcomActivity.welcomeActivityInstance != null) {
            GaeaMain.removeActivity(WelcomActivity.welcomeActivityInstance);
            WelcomActivity.welcomeActivityInstance = null;
        }
        // isStarted is true only for a TERMINATED thread. A fresh thread from init is therefore
        // started here, while one whose run has finished leads to an InvalidatePageEvent for the
        // active page instead, with a null page when there is no module or window.
        if (!thread_.isStarted()) {
            thread_.isRunning = true;
            thread_.start();
        } else {
            WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
            HtmlPage page = null;
            if (wmm != null) {
                Window win = wmm.getActiveWindow();
                if (win == null) {
                    page = null;
                } else {
                    page = win.getActivePage();
                }
            }
            EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
            initEvent.page = page;
            initEvent.isSurfaceCreated = true;
            GaeaMain.getInstance().invalidate(initEvent);
        }

        // A page queued in GaeaAndroid.openPage is posted once and then cleared, so it is not
        // reopened on the next surface creation.
        if (GaeaAndroid.openPage != null) {
            EventManager.getInstance().postEvent(0, GaeaAndroid.openPage,
                    context_);
            GaeaAndroid.openPage = null;
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop after its current pass and waits for it to end before the surface goes
        // away.
        thread_.isRunning = false;
        try {
            thread_.join();
        } catch (InterruptedException e) {
            Log.e(tag, "surfaceDestroyed(): " + e.getMessage());
        }
    }

    /**
     * Function Description: Callbak, draw child view
     * @param canvas
     *        Canvas type.
     */
    public void doDraw(Canvas canvas) {

        // With screen capture off, handlers draw through the Graphic obtained here; with capture
        // on, it is swapped for the cache graphic below.
        GaeaMain.create(canvas, context_);
        Graphic graphic = GaeaMain.getGraphic();

        // When capture is supported, the frame is drawn into cacheBitmap first and then copied to
        // the surface canvas_, so getBitmap holds the last frame.
        boolean issupportscreancaption = Global.getOaSetInfo().isSupportScreenCapture;
        if (issupportscreancaption) {
            if (cacheBitmap == null) {
                int width = Global.getGlobal().screenAllWidth_;
                int height = Global.getGlobal().screenAllHeight_;

                cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                cacheGcanvas = new Canvas(cacheBitmap);
                cacheGgraphic = new Graphic(GaeaMain.getContext(), width, height, cacheGcanvas);

            }
            // Clears the cache each pass so the previous frame does not show through.
            cacheGcanvas.drawColor(0, PorterDuff.Mode.CLEAR);// delete original
            canvas = cacheGcanvas;
            graphic = cacheGgraphic;
        }

        // With capture off, canvas is the value lockCanvas returned, which can be null when the
        // surface is not ready; in that case nothing is drawn.
        if (canvas != null) {
            // A top canvas flagged by cleanTopView(true) is only cleared to transparent, and no
            // DrawEvent is posted for it.
            if (isCleanTopView && isTopCanvas_) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);// PorterDuff.Mode.CLEAR
            } else {
                // Turns on anti-aliasing and bitmap filtering for everything drawn in this pass.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                DrawEvent event = new DrawEvent(rc_);
                event.graphic_ = graphic;

                // The same manner object is reused from pass to pass. Only isPageSwitch and
                // isSignature are overwritten here; its other fields keep whatever setSwitchManner
                // or the handlers left in them.
                if (null == switchPageManner) {
                    switchPageManner = new SwitchPageManner();
                }
                switchPageManner.isPageSwitch = isPageSwitch;
                switchPageManner.isSignature = isSignature_;

                event.switchPageManner = switchPageManner;
                event.isTopCanvas_ = isTopCanvas_;
                event.isRotate = isRotate;
                event.page_ = page_;

				EventManager.getInstance().postEvent(
						0, event, context_);
				
				//take screen capture
				if(issupportscreancaption){
					// Replaces the surface contents with the cached frame, drawn at the rc_
					// origin.
					canvas_.drawColor(0, PorterDuff.Mode.CLEAR);
					canvas_.drawBitmap(cacheBitmap,rc_.x_,rc_.y_,new Paint());
				}

            }
        }
    }

    /**
     * Returning false lets the view's onTouchEvent still receive every event after the gesture
     * detector has seen it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            default:
                gesture.onTouchEvent(event);
                break;
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A long press is reported unless this is the top canvas and its down was not consumed.
        // Setting isLongPress makes the following up skip the screen-scroll check.
        if (!isTopViewDown || !isTopCanvas_) {
            isLongPress = true;
            EventObj.HoldDownEvent holdEvent = new EventObj.HoldDownEvent();
            holdEvent.x_ = (int) e.getX();
            holdEvent.y_ = (int) e.getY();
            holdEvent.isTopCanvas_ = isTopCanvas_;
            EventManager.getInstance().postEvent(0, holdEvent, context_);
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is called first, so the view's own click and long-click handling still happens.
        super.onTouchEvent(event);
        final int eventAction = event.getAction();
        boolean res = false;
        long current = System.currentTimeMillis();
        // Masking keeps the pointer index out of the action, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match for any pointer.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isTopViewDown = false;

                // Downs that come within 500 ms of the last accepted down are dropped, and the
                // timestamp is not updated for them. For example, downs at 1000, 1300 and 1600 ms:
                // the one at 1300 is ignored and the one at 1600 is accepted.
                if ((current - currentDownTime) > 500) {
                    currentDownTime = current;

                    ClearViewStatusEvent clearViewStatus = new ClearViewStatusEvent();
                    clearViewStatus.isTopCanvas_ = isTopCanvas_;
                    // Clears view status through handleEvent before the pen down is posted, and
                    // resets the per-gesture flags.
                    EventManager.getInstance().handleEvent((short) 0, clearViewStatus, context_);
                    mode = 1;
                    isLongPress = false;
                    scrollEventDetected = false;

                    isScreenScroll_ = true;
                    final MotionEvent ev = event;
                    if ((int) ev.getX() != -1 && (int) ev.getY() != -1) {
                        lastPenDown_.x_ = (int) ev.getX();
                        lastPenDown_.y_ = (int) ev.getY();
                    }

                    PenDownEvent penDownEvent = new PenDownEvent();
                    penDownEvent.isTopCanvas_ = isTopCanvas_;
                    penDownEvent.x_ = (int) ev.getX();
                    penDownEvent.y_ = (int) ev.getY();
                    // Called at the down point itself, so the distance is 0; while screen scroll
                    // is armed this sends a ScreenScrollEvent with direction -1.
                    handlePenMoveEvent((int) ev.getX(), (int) ev.getY());
                    res = EventManager.getInstance().postEvent(
                            0, penDownEvent, context_);

                } else {
                    res = false;
                }
                // An unconsumed down on the top canvas marks isTopViewDown, which keeps
                // onLongPress from firing for this gesture.
                if (!res && isTopCanvas_) {
                    isTopViewDown = true;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only the first up after an accepted down is handled; the rest return false.
                if (currentUpTime < currentDownTime) {
                    currentUpTime = current;

                    mode = -1;
                    scrollEventDetected = false;

                    // When there was no long press and handleScreenScrollEvent consumes the
                    // gesture, view status is cleared and no PenUpEvent is sent.
                    if (!isLongPress && (handleScreenScrollEvent((int) event.getX(), (int) event.getY()) || isLongPress)) {
                        ClearViewStatusEvent clearEv = new ClearViewStatusEvent();
                        EventManager.getInstance().handleEvent((short) 0, clearEv, context_);
                        res = false;
                        break;
                    }

                    final MotionEvent ev1 = event;
                    PenUpEvent penUpEvent = new PenUpEvent();
                    // Negative coordinates are clamped to 0. For example, x = -3.5 truncates to
                    // -3, which becomes 0.
                    penUpEvent.x_ = ((int) ev1.getX() < 0) ? 0 : (int) ev1.getX();
                    penUpEvent.y_ = ((int) ev1.getY() < 0) ? 0 : (int) ev1.getY();
                    penUpEvent.isTopCanvas_ = isTopCanvas_;

                    // Records the release point globally for use elsewhere.
                    GaeaMain.clickPoint_.x_ = penUpEvent.x_;
                    GaeaMain.clickPoint_.y_ = penUpEvent.y_;

                    res = EventManager.getInstance().postEvent(0,
                            penUpEvent, context_);
                } else {
                    res = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == 2) {
                    // Index 1 is the second pointer; mode 2 is set only by ACTION_POINTER_DOWN,
                    // which implies two pointers are down.
                    float x = event.getX(0);
                    float y = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);

                    MultiTouchEvent multiTouchEvent = new MultiTouchEvent();
                    multiTouchEvent.mode_ = MotionEvent.ACTION_MOVE;
                    multiTouchEvent.pointOne_.x_ = (int) x;
                    multiTouchEvent.pointOne_.y_ = (int) y;
                    multiTouchEvent.pointTwo_.x_ = (int) x2;
                    multiTouchEvent.pointTwo_.y_ = (int) y2;
                    multiTouchEvent.isTopCanvas_ = isTopCanvas_;

					res = EventManager.getInstance().postEvent(
							0, multiTouchEvent, context_);

                } else if (mode == 1) {
                    float x = event.getX();
                    float y = event.getY();

                    // Both distances are measured from the down point, not from the previous move.
                    // Once the threshold is passed, every later move is posted.
                    float x_move = Math.abs(x - lastPenDown_.x_);
                    float y_move = Math.abs(y - lastPenDown_.y_);

                    // high sensitivity
                    if (x_move > 10.0f || y_move > 10.0f) {
                        PenMoveEvent penMoveEvent = new PenMoveEvent();
                        penMoveEvent.x_ = (int) x;
                        penMoveEvent.y_ = (int) y;
                        penMoveEvent.isTopCanvas_ = isTopCanvas_;
						res = EventManager.getInstance().postEvent(
								0,
								penMoveEvent, context_);
                    }
                    // check scroll event
                    if (!scrollEventDetected) {
                        // high sensitivity
						if (x_move > 30.0f) {// isScroll_X
							ScrollEvent_X ScrollEvent = new ScrollEvent_X();
                            ScrollEvent.x_ = (int) x;
                            ScrollEvent.y_ = (int) y;
                            if ((x - lastPenDown_.x_) > 0) {
                                ScrollEvent.moveToRight = true;
                            }
                            ScrollEvent.isTopCanvas_ = isTopCanvas_;
                            res = EventManager.getInstance().postEvent(
                                    0, ScrollEvent, context_);
                            scrollEventDetected = true;
                        } else if (y_move > 10.0f) {// isScroll_Y
                            // scrollEvent
                            // detected
                            scrollEventDetected = true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Switching to mode 2 routes the following moves to the multi-touch branch; the
                // down is reported with mode_ ACTION_DOWN.
                mode = 2;
                float x = event.getX(0);
                float y = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);

                MultiTouchEvent multiTouchEvent = new MultiTouchEvent();
                multiTouchEvent.mode_ = MotionEvent.ACTION_DOWN;
                multiTouchEvent.pointOne_.x_ = (int) x;
                multiTouchEvent.pointOne_.y_ = (int) y;
                multiTouchEvent.pointTwo_.x_ = (int) x2;
                multiTouchEvent.pointTwo_.y_ = (int) y2;
                multiTouchEvent.isTopCanvas_ = isTopCanvas_;

				res = EventManager.getInstance().postEvent(
						0, multiTouchEvent, context_);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // After one pointer lifts, further moves are ignored until the next accepted down
                // sets mode back to 1.
                mode = -1;

                break;
            }
            default:
                break;
        }
        return res;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is posted to EventManager, but returning false leaves it unconsumed, so default
        // key handling still runs.
        KeyDownEvent keyDownEvent = new KeyDownEvent();
        keyDownEvent.keyCode_ = keyCode;
        keyDownEvent.event = event;
        keyDownEvent.isTopCanvas_ = isTopCanvas_;
        EventManager.getInstance().postEvent(0, keyDownEvent,
                context_);
        Log.e(tag, "onKeyDown(): keyCode = " + keyCode);
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Returning true consumes multiple-key events without passing them on.
        return true;
    }

    /**
     * Function Description: Main for class LoopThread
     *
     */
    class LoopThread extends Thread {
        boolean isRunning;
        Context context;

        public LoopThread(SurfaceHolder surfaceHolder, Context context) {
            // Writes the outer class's holder field rather than a field of its own.
            surfaceHolder_ = surfaceHolder;
            this.context = context;
            isRunning = false;
        }

        /**
         * True only when the thread has reached TERMINATED.
         */
        public boolean isStarted() {
            return State.TERMINATED == this.getState();
        }

        @Override
        public void run() {
            while (isRunning) {
                // Cleared before drawing so that the loop ends after this pass.
                GaeaCanvas.this.thread_.isRunning = false;
                // Keeps passes on thread_ and passes run directly by updateScreen callers from
                // overlapping on the same surface.
                synchronized (surfaceHolder_) {
                    try {
                        if (!isSurfaceLocked) {
                            isSurfaceLocked = true;
                            canvas_ = surfaceHolder_.lockCanvas();
                            doDraw(canvas_);
                        }
                    } catch (Exception e) {
                        Log.e(tag, "LoopThread.run(): " + e.getMessage());
                        GaeaCanvas.this.thread_.isRunning = false;
                    } catch (OutOfMemoryError error) {
                        Log.e(tag, "LoopThread.run(): " + error.getMessage());
                        System.gc();
                    } finally {
                        try {
                            // Runs only when this pass locked the canvas: the frame is posted,
                            // then the active window's page callback is invoked. An
                            // IllegalArgumentException during this step stops the loop.
                            if (isSurfaceLocked) {
                                isSurfaceLocked = false;
                                if (canvas_ != null) {
                                    surfaceHolder_.unlockCanvasAndPost(canvas_);
                                }

                                WinManagerModule wmm = (WinManagerModule) EventManager
                                        .getInstance().getModule(0);
                                if (wmm != null) {
                                    Window win = wmm.getActiveWindow();
                                    if (win != null) {
                                        win.pageCallBack_.callBack();
                                    }
                                }
                            }
                        } catch (IllegalArgumentException ex) {
                            Log.e(tag, "LoopThread.run(): " + ex.getMessage());
                            GaeaCanvas.this.thread_.isRunning = false;
                        }
                    }
                }
            }
        }
    }

    public void cleanTopView(boolean isClean) {
        isCleanTopView = isClean;
    }

    /**
     * Redraw the screen according to given parameters: view invalidation
     * <p>
     * @param initEvent
     *        invalidate event carrying page, move, page switch and rotate state
     */
    public void updateScreen(EventObj.InvalidatePageEvent initEvent) {

        // The flags set here are read by doDraw on the next pass.
        isMove_ = initEvent.isMove;
        isPageSwitch = initEvent.pageSwitch;
        page_ = initEvent.page;
        isSignature_ = false;
        isRotate = initEvent.isRotate;
        if (!isMove_ || !isInvalidateDC) {
            if (surfaceHolder_ == null) {
                surfaceHolder_ = getHolder();
            }

            if (thread_ != null) {
                thread_.isRunning = true;
                // run is called directly instead of start, so the draw pass executes on the
                // calling thread and returns when the frame has been posted.
                thread_.run();
            }
        }
    }

    /**
     * Redraw the screen according to given parameters: view invalidation
     * <p>
     * @param rc
     *        area to redraw
     * @param isSignature
     *        is signature
     */
    public void updateScreen(Rect_ rc, boolean isSignature) {

        isMove_ = false;
        isPageSwitch = false;
        isSignature_ = isSignature;
        page_ = null;
        if (!isMove_ || !isInvalidateDC) {
            // A null rc keeps the previous draw region. page_ is cleared so that the DrawEvent
            // carries no page.
            if (rc != null) {
                rc_.copy(rc);
            }
            if (surfaceHolder_ == null) {
                surfaceHolder_ = getHolder();
            }
            if (thread_ != null) {
                thread_.isRunning = true;
                thread_.run();
            }
        }
    }

        public void updateScreen(Rect_ rc, boolean isMove, boolean pageSwitch, boolean isTopView) {
        isMove_ = isMove;
        isPageSwitch = pageSwitch;
        isSignature_ = false;
        page_ = null;
        // Same pass as the other overloads, with the move and page-switch flags taken from the
        // caller.
        if (!isMove_ || !isInvalidateDC) {
            if (rc != null) {
                rc_.copy(rc);
            }
            if (surfaceHolder_ == null) {
                surfaceHolder_ = getHolder();
            }

			if (thread_ != null) {
                thread_.isRunning = true;
				thread_.run();
			}
        }
    }

    /**
     * Replaces the shared manner object; doDraw still overwrites its isPageSwitch and isSignature
     * on every pass.
     */
    public void setSwitchManner(SwitchPageManner pageManner) {
        switchPageManner = pageManner;
    }

    public void setCanvasSize(int relHeight) {
        // The cache is dropped so the next capture-enabled draw allocates a new one; it is
        // allocated at full screen size, not at relHeight.
        cacheBitmap = null;
        rc_.SetRect(0, 0, Global.getGlobal().screenAllWidth_, relHeight);
    }

    public void setCanvasWidth(int width){
    	cacheBitmap = null;
    	rc_.SetRect(0, 0, width, Global.getGlobal().screenAllHeight_);
    }
    
    /**
     * Page-switch state passed to DrawEvent handlers. Its rect is sized to the screen as it is
     * when the object is created.
     */
    public static class SwitchPageManner {
        public float opacity = -1;
        public boolean isPageSwitch = false;
        public boolean isSignature = false;
        public boolean isCloseSwitch = false;
        public float switchScal = 1;
        public int moveX = 0;
        public int moveY = 0;
        public Rect_ rect = new Rect_(0, 0, Global.getGlobal().screenAllWidth_,
                Global.getGlobal().screenAllHeight_);
        public int switchCount = 0;
        public int target = 1;
    }

    public boolean handlePenMoveEvent(int x, int y) {
        // Screen scroll is disarmed once the vertical distance reaches a quarter of wndWidth_; for
        // example, with 480 the threshold is 120. While armed, the move is sent with direction -1,
        // and a true result from the handler also disarms it. The method always returns false.
        int dis = Math.abs(y - lastPenDown_.y_);
        if (dis >= (GaeaMain.wndWidth_ / 4)) {
            isScreenScroll_ = false;
        }

        if (isScreenScroll_) {
            ScreenScrollEvent event = new ScreenScrollEvent();
            event.direction_ = -1;
            event.lastPenMove_.x_ = x;
            event.lastPenMove_.y_ = y;
			boolean ret = EventManager.getInstance().handleEvent(
					(short) 0, event, context_);
            if (ret) {
                isScreenScroll_ = false;
            }
        }
        return false;
    }

    public boolean handleScreenScrollEvent(int x, int y) {
        // On release, screen scroll is disarmed and then considered only if either distance
        // reaches wndWidth_/3. The dominant axis picks the direction, and a tie counts as
        // horizontal. For example, with wndWidth_ 480 the threshold is 160; down (100,300) and up
        // (300,350) give w 200 and h 50, so the direction is right (22).
        if (isScreenScroll_) {
            isScreenScroll_ = false;
            int direction = -1;
            int w = Math.abs(x - lastPenDown_.x_);
            int h = Math.abs(y - lastPenDown_.y_);
            int dis = GaeaMain.wndWidth_ / 3;
            if (w >= dis || h >= dis) {
                if (w >= h) {
                    if (x >= lastPenDown_.x_) {
                        direction = 22;// KeyEvent.KEYCODE_DPAD_RIGHT;
                    } else {
                        direction = 21;// KeyEvent.KEYCODE_DPAD_LEFT;
                    }
                } else {
                    if (y >= lastPenDown_.y_) {
                        direction = 20;// KeyEvent.KEYCODE_DPAD_DOWN;
                    } else {
                        direction = 19;// KeyEvent.KEYCODE_DPAD_UP;
                    }
                }

                ScreenScrollEvent event = new ScreenScrollEvent();
                event.direction_ = direction;
                event.lastPenDown_.x_ = lastPenDown_.x_;
                event.lastPenDown_.y_ = lastPenDown_.y_;
                event.lastPenUp_.x_ = x;
                event.lastPenUp_.y_ = y;
                // The handler's result both re-arms screen scroll and becomes the return value,
                // which tells the pen-up path whether to skip its PenUpEvent.
                isScreenScroll_ = EventManager.getInstance().handleEvent((short) 0, event, context_);
                return isScreenScroll_;
            }
        }
        return false;
    }

    public void playSound() {
        // Sound effect 0 is SoundEffectConstants.CLICK.
        playSoundEffect(0);
    }

}
