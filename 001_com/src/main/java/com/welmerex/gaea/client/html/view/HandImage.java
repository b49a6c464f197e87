/*
 * Records finger input as handwriting or as free drawing on an off-screen paper bitmap. In
 * handwriting mode each glyph is drawn with a brush stamp whose size follows pen speed. A Timer
 * tick counts pen-up time, and after about a second the paper is scaled into a glyph bitmap and
 * inserted into a list at a movable cursor. The list is then painted as ruled rows with a blinking
 * cursor. In graffiti mode touches draw solid dot trails, optionally over a saved background.
 * Touches go from onTouch to the pen-down and pen-up handlers, which move the cursor and start the
 * countdown, and to drawKaku or lineTo, which draw. The paper, the glyph list, the cursor and the
 * painting flags are shared by the UI thread and the Timer thread.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.html.view.InfoConstants.HandWritingFontInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandImage extends android.view.View implements android.view.View.OnTouchListener {
    private Paint innerPaint;
    private RectF rect;
    private Canvas localCanvas;
    private Paint paintForWord;
    private Paint paintForLine;
    private int viewId;
    /**
     * IDs fetched lazily from TimeManager that tag the two kinds of TimerCallback sharing timer_,
     * so onTimer can tell the stroke countdown from the cursor blink.
     */
    private int cursorTimerID_, timerID_;
    /**
     * One Timer carries both schedules, so cancelling it ends the cursor blink as well as the
     * countdown.
     */
    private Timer timer_ ;
    public boolean isInitial_; // 是否初始化
    /**
     * Used as the left and right margin of glyph rows and ruled lines; set to 10 dip in
     * init(Rect_, Canvas).
     */
    private int fontWDis; // 文本的宽距
    private ArrayList<HandWritingFontInfo> fonts; // 文字数组
    /**
     * Last pen position relative to paintRect_; the 3 dip move threshold is measured from it.
     */
    private InfoConstants.Point lastPoint_;
    /**
     * Insertion cursor into fonts: setFont inserts at it and advances it, a tap on a glyph moves
     * it there, and onDeleteFont removes the glyph before it. A value of fonts.size() means the
     * end.
     */
    private int fontIndex_; // 文字当前索引
    InfoConstants infoConstants_;
    /**
     * Milliseconds of pen-up time since the first real move of the current glyph; written on both
     * the UI and Timer threads.
     */
    private int timeCount_; // 定时器时间
    /**
     * True until the first real move of a new glyph, which then wipes the paper once; set again
     * after each commit and mode change.
     */
    private boolean isMoveInit;
    /**
     * Set once a move passes the threshold; setFont commits only when it is set, so a tap alone
     * commits nothing.
     */
    public boolean isDraw_;
    /**
     * A glyph is in progress: onDraw then shows the raw paper instead of the glyph page, and pen
     * down and pen up skip cursor and timer handling.
     */
    public boolean isPainting_;
    private boolean isDrawCursor_;
    private int mode_;
    /**
     * The countdown advances only while this is false.
     */
    private boolean penDown_;
    private String defGriffitPath; // 涂鸦手写背景图地址
    private Rect_ alloc_ = new Rect_();
    /**
     * Guards startCurorTimer so the blink is scheduled once; cleared whenever timer_ is cancelled
     * so the next page paint reschedules it.
     */
    private boolean isSetCursorTimer_;

    /**
     * In handwriting mode setBrushStyle uses this value as an index into color_s_list, so it must
     * be 0 to 9 there. In graffiti mode lineTo uses it directly as the ARGB colour.
     */
    public void setColor(int color) {
    	paintColor = color;
    }

    /**
     * alloc is copied into alloc_. An allocation wider than tall switches to landscape: currRect
     * becomes a box as wide as screenAllHeight_, centred horizontally. Only strokes inside it are
     * drawn and cropped into glyphs. Example: with screenAllWidth_ 1280 and screenAllHeight_ 720
     * the box runs from x 280 to 1000.
     */
    public HandImage(Context context, Rect_ alloc,
            final InfoConstants infoConstants, int viewid) {
        super(context);
        paintForLine = new Paint();
        paintForLine.setColor(Color.GRAY);
        paintForWord = new Paint();
        alloc_.copy(alloc);
        infoConstants_ = infoConstants;
        this.context = context;
        viewId = viewid;
        isLand = false;
        finalRect = new Rect();
        currRect = new Rect_();
        // Glyph slot size, used both to scale captured glyphs and to lay them out in rows.
        fontSize_.height_ = Utils.changeDipToPx(60);
        fontSize_.width_ = Utils.changeDipToPx(40);
        if(alloc_.width_ > alloc_.height_){
        	isLand = true;
        	int height = Global.getGlobal().screenAllHeight_;
        	int left = (Global.getGlobal().screenAllWidth_-height)/2;
        	currRect.SetRect(left, 0, height, alloc_.height_);
        }
        
        this.setOnTouchListener(this);
        // init looks up the HandWritingView for viewId in the active page's intIdMap_ and calls it
        // at once, so that view must already be registered.
        init();
    }

    /**
     * Sets up only the two paints: it neither registers the touch listener nor calls init, so the
     * lists, fonts and pHandSignView_ stay null.
     */
    public HandImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintForLine = new Paint();
        paintForLine.setColor(Color.GRAY);
        paintForWord = new Paint();
    }

    /**
     * This runs on the Timer thread, so redraws go through postInvalidate or post. Ticks come
     * every 100 ms. The count grows only while the pen is up and is reset on pen down and on the
     * first real move. A glyph is therefore committed about 1.1 s after the last lift, when 11
     * ticks pass 1000.
     */
    private void onTimer(int timerID) {
        if (timerID == timerID_) {
            if (!penDown_)
                timeCount_ += 100;
            if (timeCount_ > 1000) {
                isPainting_ = false;
                isMoveInit = true;
                isSetCursorTimer_ = false;
                // stopTimer also ends the cursor blink, which is why isSetCursorTimer_ is cleared
                // just above: the next page paint then restarts it.
                stopTimer();
                // The glyph list and cursor belong to the UI thread, which paints and deletes
                // glyphs, so the glyph is committed there.
                this.post(new Runnable() {
                    public void run() {
                        setFont();
                        invalidate();
                    }
                });
            }
        } else if (timerID == cursorTimerID_) {
            // Flips visibility on each 500 ms tick; onPaintHandSign draws the cursor only while it
            // is true.
            isDrawCursor_ = isDrawCursor_ == false ? true : false;
            this.postInvalidate();
        }
    }
    public void setDrawCursor(boolean isDrawCursor) {
		this.isDrawCursor_ = isDrawCursor;
	}
    
    /**
     * Turns the current paper into a glyph at the cursor and advances the cursor. With three
     * glyphs: cursor 0 inserts at the front, cursor 1 inserts before the old second glyph and
     * moves to 2, and cursor 3 appends and moves to 4.
     */
    private void setFont() {
        if (isDraw_) {
            HandWritingFontInfo info = new HandWritingFontInfo();
            if (fontIndex_ == 0) {
                info.bitFont_ = splitBitmapAndScale();
                fonts.add(0, info);
                fontIndex_++;
            } else if (fontIndex_ >= 0 && fontIndex_ < fonts.size()) {
                info.bitFont_ = splitBitmapAndScale();
                setIndexFont(fontIndex_, info);
                fontIndex_++;
            } else {
                info.bitFont_ = splitBitmapAndScale();
                fonts.add(info);
                fontIndex_++;
            }
        }
    }
    
    /**
     * In landscape, currRect is cropped out of the paper before scaling to the glyph slot, so only
     * the boxed area becomes the glyph. If the crop throws or runs out of memory, it falls back to
     * scaling the whole paper, which is also the portrait path.
     */
    private Bitmap splitBitmapAndScale(){
		Bitmap temp = null;
		if(isLand){
			try {
			    temp = Bitmap.createBitmap(mPaperBitmap, currRect.x_, currRect.y_, currRect.width_, currRect.height_);
			    return DrawableUtil.scaleBitmap(temp, fontSize_.width_, fontSize_.height_,true);
			} catch (Exception e) {
			    Log.e("split bitmap failed with stream and try it again with path");
			} catch(OutOfMemoryError e){
			    Log.e("split bitmap failed with stream because of outofmemoryerror and try it again with path");
			}
		}
		return DrawableUtil.scaleBitmap(mPaperBitmap,fontSize_.width_, fontSize_.height_,true);
	}

    /**
     * An index that raises IndexOutOfBoundsException falls back to appending.
     */
    private void setIndexFont(int fontIndex, HandWritingFontInfo info) {
        try {
            fonts.add(fontIndex, info);
        } catch (IndexOutOfBoundsException e) {
            fonts.add(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every task on timer_, countdown and blink alike. A cancelled Timer cannot take new
     * tasks, so it is dropped and the start methods create a new one.
     */
    public void stopTimer() {
        if (timer_ != null) {
            timer_.cancel();
            timer_ = null;
        }
    }

    /**
     * Reuses timerID_ once obtained, so every countdown callback carries the same ID; ticks start
     * after 100 ms and repeat every 100 ms.
     */
    public void startTimer() {
		if (timerID_ == 0)
			timerID_ = TimeManager.getInstance().getTimeID();
		if (timer_ == null)
			timer_ = new Timer();
		TimerCallback tc = new TimerCallback(timerID_);
		timer_.schedule(tc, 100, 100);
	}
    
    /**
     * Passes the ID it was scheduled with to onTimer. It catches exceptions, because an exception
     * escaping run would stop the Timer thread and with it the blink.
     */
    private class TimerCallback extends TimerTask {
        int timerId_ = 0;

        public TimerCallback(int timerid) {
            timerId_ = timerid;
        }

        public void run() {
            try {
                onTimer(timerId_);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once from the main constructor; reads the mode and the saved glyph images from the
     * owning HandWritingView.
     */
    private void init() {// 初始化win
        if (timer_ == null)
            timer_ = new Timer();
        defGriffitPath = "";
        mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
        mPointList = new ArrayList<PointF>();
        mSpeedList = new ArrayList<Float>();

        pointList = new ArrayList<PointF>();
        speedList = new ArrayList<Float>();

        innerPaint = new Paint();
        lastPoint_ = new InfoConstants.Point(0, 0);
        rect = new RectF();
        fontWDis = 0;
        fontIndex_ = 0;
        cursorTimerID_ = 0;
        timerID_ = 0;
        timeCount_ = 0;
        isSetCursorTimer_ = false;
        isMoveInit = true;
        penDown_ = false;
        isWrite_ = true;
        fonts = new ArrayList<HandWritingFontInfo>();
        paintRect_ = new Rect_();
        lineSize = new Rect_();
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);
        innerPaint.setColor(Color.RED);
        innerPaint.setStyle(Style.FILL);
        // rect spans the screen width in a 2 dip band ending 60 px from the top.
        int left = this.getLeft();
        int top = 60 - Utils.changeDipToPx(2);
        int right = left + Global.getGlobal().screenAllWidth_;
        int bottom = top + Utils.changeDipToPx(2);
        rect.set(left, top, right, bottom);

        // Module 0 is cast to WinManagerModule; the active page maps viewId to the HandWritingView
        // that owns the folders this view reads and writes.
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
                .getModule(0);
        HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();

        View mView = htmlPage.intIdMap_.get(viewId);
        if (mView instanceof HandWritingView) {
            pHandSignView_ = (HandWritingView) mView;
        }
        String path = pHandSignView_.getForderPath();
        File fi = new File(path);
        if (!fi.exists()) {
            fi.mkdirs();
        }
        mode_ = pHandSignView_.getMode();
        loadFontImage();
    }

    /**
     * Restores glyphs written by saveFontImage and puts the cursor after the last one. Files sort
     * by the number before the extension, so 2.png comes before 10.png, the reverse of a plain
     * name sort; names that don't parse count as 0. Graffiti mode turns off handwriting input and
     * takes the saved drawing as background.
     */
    public void loadFontImage() {
        String path = pHandSignView_.getFontImageForder();
        File fi = new File(path);
        if (fi.exists()) {
            File[] files = fi.listFiles();
            List<File> filelist = Arrays.asList(files);
            Collections.sort(filelist, new Comparator<File>() {
                public int compare(File first, File second) {
                    int result = 0;
                    String firstName = first.getName();
                    String secondName = second.getName();
                    firstName = firstName.substring(0, firstName.lastIndexOf("."));
                    secondName = secondName.substring(0, secondName.lastIndexOf("."));
                    result = Utils.parseToInt(firstName, 0)
                            - Utils.parseToInt(secondName, 0);
                    // Reduces the difference to its sign.
                    return result > 0 ? 1 : (result < 0 ? -1 : 0);
                }
            });

            for (int i = 0; i < filelist.size(); i++) {
                File file = filelist.get(i);
                HandWritingFontInfo info = new HandWritingFontInfo();
                info.bitFont_ = FileUtils.getBitmap(file.getAbsolutePath(), context);
                fonts.add(info);
            }
            if (fonts.size() > 0) {
                fontIndex_ = fonts.size();
            }
        }
        if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
            isWrite_ = false;
            defGriffitPath = pHandSignView_.nailPath;
        }
    }

    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    /**
     * The paper needs the view's measured size, so the paper is built lazily on the first draw,
     * and only then the Graphic over its canvas. When no glyph is in progress in handwriting mode,
     * the paper is wiped and repainted as the glyph page. Otherwise it holds the live stroke or
     * graffiti and is shown as is.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mPaperBitmap == null){
  		  initPaperBitmap();
  	    }
        if (!isInitial_) {
            init(alloc_, localCanvas);
            isInitial_ = true;
        }
        
        if (!isPainting_ && isWrite_ && mode_ != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
        	localCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            onPaintHandSign(true);
            canvas.drawBitmap(mPaperBitmap, 0, 0, null);
        } else {
        	if(isLand){
        	    drawPathEffect();
        	}
        	canvas.drawBitmap(mPaperBitmap, 0, 0, null);
        	// The brush stamp is loaded only here, so drawBitmapCanvas draws nothing until this
        	// branch has run at least once.
        	setBrushStyle();
        }
    }

    /**
     * Schedules the 500 ms blink at most once until isSetCursorTimer_ is cleared.
     */
    public void startCurorTimer() {
        if (!isSetCursorTimer_) {
            isSetCursorTimer_ = true;
            if (timer_ == null)
                timer_ = new Timer();
            if (cursorTimerID_ == 0)
                cursorTimerID_ = TimeManager.getInstance().getTimeID();
            timer_.schedule(new TimerCallback(cursorTimerID_), 500, 500);
        }
    }

    /**
     * graphic is built over the canvas passed in, which onDraw supplies as the paper's canvas.
     * paintRect_ keeps the allocation size but sits at the origin, so subtracting its x_ and y_
     * from touch coordinates leaves them unchanged. lineSize.height_ is the 1 dip gap between
     * rows.
     */
    public void init(Rect_ allocation, Canvas canvas) {
        graphic = new Graphic(GaeaMain.getContext(), alloc_.width_, alloc_.height_, canvas);
        paintRect_.copy(allocation);
        paintRect_.x_ = 0;
        paintRect_.y_ = 0;
        paintRect_.height_ = allocation.height_;
        fontWDis = Utils.changeDipToPx(10);
        lineSize.width_ = allocation.height_ - fontWDis * 2;
        lineSize.height_ = Utils.changeDipToPx(1);
    }

    /**
     * Lays glyphs left to right in slots of fontSize_, wrapping after a glyph whose right edge
     * passes the width minus two margins minus one slot. Example: width 720, margin 15 and slot 60
     * by 90 give a limit of 630; glyph 9 ends at 615 and glyph 10 at 675, so rows hold 11 glyphs
     * and the next row starts at y 91. Each glyph's rect_ is stored so later taps can find it.
     */
    private void onPaintHandSign(boolean isDrawCursor) {
        if (isDrawCursor)
            startCurorTimer();
        int right = paintRect_.width_ - fontWDis * 2 - fontSize_.width_;
        int left = fontWDis;
        int y = 0;
        for (int i = 0; i < fonts.size(); i++) {
            HandWritingFontInfo info = fonts.get(i);
            info.rect_.right = left + fontSize_.width_;
            info.rect_.bottom = y + fontSize_.height_;
            info.rect_.left = left;
            info.rect_.top = y;
            graphic.drawBitmap(info.bitFont_, null, info.rect_);
            int width = info.rect_.right - info.rect_.left;
            left += width;
            if (info.rect_.right > right) {
                left = fontWDis;
                y += fontSize_.height_ + lineSize.height_;
            }
        }
        // The cursor is a vertical line at the left edge of the glyph at fontIndex_. At the end of
        // the list it sits after the last glyph, and with no glyphs it sits in the first slot.
        if (isDrawCursor && isDrawCursor_) {
            int cursor_x1 = 0, cursor_y1 = 0, cursor_y2 = 0;
            if (fontIndex_ >= 0 && fontIndex_ < fonts.size()) {
                HandWritingFontInfo info = fonts.get(fontIndex_);
                cursor_x1 = info.rect_.left;
                cursor_y1 = info.rect_.top;
                cursor_y2 = info.rect_.bottom;
            } else {
                if (fonts.size() <= 0) {
                    cursor_x1 = fontWDis;
                    cursor_y1 = 0;
                    cursor_y2 = fontSize_.height_;
                } else {
                    HandWritingFontInfo info = fonts.get(fonts.size() - 1);
                    cursor_x1 = info.rect_.right;
                    cursor_y1 = info.rect_.top;
                    cursor_y2 = info.rect_.bottom;
                }
            }
            graphic.drawLine(cursor_x1, cursor_y1, cursor_x1, cursor_y2,
                    Color.BLACK, Utils.changeDipToPx(1));
        }
        // Ruled lines sit along the bottom of each row, one every slot height plus the row gap,
        // down to the paper height.
        left = fontWDis;
        y = fontSize_.height_;
        right = paintRect_.width_ - fontWDis;
        for (; y <= paintRect_.height_; y += (fontSize_.height_ + lineSize.height_)) {
            graphic.drawLine(left, y, right, y, Color.BLACK,
                    Utils.changeDipToPx(1));
        }
    }

    /**
     * Assumes the context is a HandwritingActivity; every touch event calls this first.
     */
    public void setHidenView() {
        HandwritingActivity ha = (HandwritingActivity) context;
        ha.hidenView();
    }

    public boolean onTouch(android.view.View v, MotionEvent event) {
        setHidenView();
        switch (event.getAction()) {
        // There is no break here, so actions other than down, move and up, such as cancel or
        // pointer actions, also run the pen-down code.
        default:
        	// 其余事件刷新后继续按按下处理
        	postInvalidate();
        case MotionEvent.ACTION_DOWN: //鼠标按下
      		  if (isWrite_){
      		        penDown_ = true;
      		        PenDownEvent penDownEvent = new PenDownEvent();
      		        penDownEvent.x_ = (int) event.getX();
      		        penDownEvent.y_ = (int) event.getY();
      		        handlePenDownEvent(penDownEvent);
      		        lastPoint_.x_ = (int) event.getX();
      		        lastPoint_.y_ = (int) event.getY();
      	        
      		        // Each stroke starts with fresh sample lists; its first sample gets speed 0.
      		        pointList.clear();
      		        speedList.clear();
      		        mPointList.clear();
      		        mSpeedList.clear();
      		        
      		        mPointList.add(new PointF(event.getX(), event.getY()));
                  	mSpeedList.add(0F);
                  	
                  	mBaseTime = System.currentTimeMillis();
                  	// In landscape, a touch outside currRect is recorded but not drawn.
                  	if(!currRect.contains(lastPoint_.x_, lastPoint_.y_)&&isLand){
                  		break;
      		        }
                  	// With a single sample drawKaku draws nothing; it needs three.
                  	drawKaku(0);
      		  }else{
              	// Starting the graffiti line at the touch point makes lineTo draw a single dot.
              	oldX = event.getX() ;
      	        oldY = event.getY() ;	//当前 的Y
      	        lineTo(event.getX(), event.getY());
              }
              invalidate();//更新画布显示
              break;
        case MotionEvent.ACTION_MOVE:
        	if(isWrite_){
        		int posX = (int) event.getX();
          		int posY = (int) event.getY();
                 posX = posX - paintRect_.x_;
                 posY = posY - paintRect_.y_;

                 // Before a glyph has started, jitter within 3 dip does nothing. The first larger
                 // move wipes the paper once, restarts the countdown and marks a glyph in
                 // progress; from then on lastPoint_ follows every move.
                 if (Math.abs(lastPoint_.x_-posX) > Utils.changeDipToPx(3) || Math.abs(lastPoint_.y_ - posY) > Utils.changeDipToPx(3)) {
                         if (isMoveInit && localCanvas != null) {
                         	localCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
                             timeCount_ = 0;
                             isMoveInit = false;
                         }
                         isPainting_ = true;
                         isDraw_ = true;
                     } 
                     if (isPainting_)
                         lastPoint_ = new InfoConstants.Point(posX, posY);
                     // Speed is pixels per millisecond since the previous sample, on raw
                     // coordinates. A zero interval with movement gives infinity, which
                     // getFudeSize caps at 5.
                     float speedTmp = getSpeed(mPointList.get(mPointList.size() - 1),//上一个点
                             new PointF(event.getX(), event.getY()),//当前点
                             System.currentTimeMillis() - mBaseTime);
                     mPointList.add(new PointF(event.getX(), event.getY()));
                     mSpeedList.add(speedTmp);
                     mBaseTime = System.currentTimeMillis();
                     if(!currRect.contains(posX, posY)&&isLand){
                     	break;
                     }
                     // penType 2 keeps the sample lists growing for the rest of the stroke.
                     drawKaku(2);
        	}else{
        		lineTo(event.getX(), event.getY());
        	}        		
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        	if(isWrite_){
        			int posX = (int) event.getX() ;
                 	int posY = (int) event.getY();
                 // Lifting the pen lets the countdown resume.
                 penDown_ = false;
                 PenUpEvent eve = new PenUpEvent();
                 // Negative coordinates from a drag off the view are clamped to 0 for the pen-up
                 // event.
                 eve.x_ = posX < 0 ? 0 : posX;
                 eve.y_ = posY < 0 ? 0 : posY;
                 handlePenUpEvent(eve);
                 
                 PointF point = new PointF(event.getX(), event.getY());
                 float speedTemp = getSpeed(mPointList.get(mPointList.size()-1), point, System.currentTimeMillis() - mBaseTime);
                 mPointList.add(point);
                 mSpeedList.add(speedTemp);
                 
                 mBaseTime = System.currentTimeMillis();
                 if(!currRect.contains(posX, posY)&&isLand){
                 	break;
                 }
                 // penType 1 draws the last segment and then empties the sample lists.
                 drawKaku(1);//抬起时重复绘制最后一笔
        	}
        	invalidate();
            break;
        }
        return true;
    }
    
    /**
     * 当字体为横向时要绘制边框
     */
    private void drawPathEffect(){
    	// Marks the landscape writing box with dashed vertical lines at currRect's edges, drawn
    	// onto the paper itself, and only when the view is wider than tall. localRect holds the
    	// size captured in initPaperBitmap.
    	int bl = localRect.width();
    	int h =localRect.height();
    	if(bl>h){
    		int left = currRect.x_;
        	int right = currRect.GetRight();
        	Paint paint = new Paint();
        	paint.setStyle(Style.STROKE);
        	paint.setColor(Color.DKGRAY);
        	PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        	Path path = new Path();
        	paint.setPathEffect(effects);
        	path.moveTo(left, 0);
            path.lineTo(left, h);
            localCanvas.drawPath(path, paint);
            path.moveTo(right, 0);
            path.lineTo(right, h);
            localCanvas.drawPath(path, paint);
    	}
    }


    /**
     * Pen-up has an effect only in handwriting mode.
     */
    private void handlePenUpEvent(PenUpEvent event) {
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            handlePenUpEventByModeWriting(event.x_ - paintRect_.x_, event.y_
                    - paintRect_.y_);
        }
    }

    /**
     * A tap that didn't start a glyph moves the cursor onto the tapped glyph's slot, or to the end
     * if no slot contains the point. While a glyph is in progress the cursor stays put.
     */
    private void handlePenUpEventByModeWriting(int posX, int posY) {
        penDown_ = false;
        if (!isPainting_) {
            for (int i = 0; i < fonts.size(); i++) {
                HandWritingFontInfo info = fonts.get(i);
                if (info.rect_.contains(posX, posY)) {
                    fontIndex_ = i;
                    return;
                }
            }
            fontIndex_ = fonts.size();
        }
    }

    private void handlePenDownEvent(PenDownEvent event) {
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            handlePenDownEventByModeWriting(event.x_ - paintRect_.x_, event.y_
                    - paintRect_.y_);
        } else if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
            handlePenDownEventByModeGraffiti(event.x_ - paintRect_.x_,
                    event.y_ - paintRect_.y_);
        }
    }

    private void handlePenDownEventByModeGraffiti(int posX, int posY) {
        lastPoint_.x_ = posX;
        lastPoint_.y_ = posY;
        penDown_ = true;
        isDraw_ = false;
    }

    /**
     * Only the first pen down of a glyph wipes the paper and starts the countdown. Later strokes
     * of the same glyph just pause the countdown while the pen is down without resetting it, so
     * the pen-up gaps within one glyph add up.
     */
    public void handlePenDownEventByModeWriting(int posX, int posY) {
        lastPoint_.x_ = posX;
        lastPoint_.y_ = posY;
        if (!isPainting_) {
            clearMemDC();
            timeCount_ = 0;
            penDown_ = true;
            isDraw_ = false;
            startTimer();
        }
    }

	/*画具体图片*/
	private void drawBitmapCanvas(ArrayList<PointF> pointList, ArrayList<Float> speedList){
		// Stamps the brush bitmap along the segment from the first to the second point, about
		// every 2 px, sliding the stamp size from the first point's size to the second's. numCount
		// is the integer part of the distance halved by integer division, so a 9.4 px segment gets
		// 4 stamps and anything under 2 px gets none. Example: (100,100) to (106,108) is 10 px,
		// giving 5 stamps that step 1.2 and 1.6 px.
		Rect src = new Rect();
		if (mPaperBitmap == null||localBitmap2 == null) {
			return;
		}
		src.set(0, 0, localBitmap2.getWidth(), localBitmap2.getHeight());
		Paint paint;
		if(pointList.size() == 0){
			pointList.clear();
			speedList.clear();
		}
		float numCount = 0, xStart = 0, yStart = 0, fudeSize = 0, lastSize = 0;
		// 只绘制第一段
		int i = 0;
		PointF point = pointList.get(i);
		// The rate argument is computed with integer division, and getFudeSize does not use it.
		float size = getFudeSize(speedList.get(i), i / pointList.size());
		if (i < pointList.size() - 1) {
			PointF tmpPoint = pointList.get(i + 1);
			float tmpSize = getFudeSize(speedList.get(i + 1), (i + 1)	/ pointList.size());
			//两点间的距离
			numCount = (int) Math.sqrt(
					Math.pow(tmpPoint.x - point.x, 2)
							+ Math.pow(tmpPoint.y - point.y, 2)) / 2;
			xStart = (tmpPoint.x - point.x) / numCount;
			yStart = (tmpPoint.y - point.y) / numCount;
			fudeSize = size;
			lastSize = (tmpSize - size) / numCount;
		}
		
		// The left, right, top and bottom fields here hold, in order, the stamp's left, top, right
		// and bottom edges, matching finalRect.set. At k = 0 a size-8 stamp around (100,100)
		// covers 96 to 104 on both axes.
		for (int k = 0; k < numCount; k++) {
			left = (int) (point.x - fudeSize / 2 + (xStart - lastSize / 2)
					* k);
			right = (int) (point.y - fudeSize / 2 + (yStart - lastSize / 2)
					* k);
			top = (int) (point.x + fudeSize / 2 + (xStart + lastSize / 2)
					* k);
			bottom = (int) (point.y + fudeSize / 2 + (yStart + lastSize / 2)
					* k);

			finalRect.set(left, right, top, bottom);
			paint = new Paint();
			paint.setAntiAlias(true);
			// In landscape, stamping stops at the first stamp whose top-left corner leaves
			// currRect.
			if(!currRect.contains(finalRect.left, finalRect.top)&&isLand){
				return;
			}
			localCanvas.drawBitmap(localBitmap2, src, finalRect, paint);
		}
	}
    
    /**
     * Takes the last three raw samples and draws the segment between the older two. A middle speed
     * larger than the sum of its neighbours is replaced by their average; speeds 1, 6, 2 make the
     * middle 1.5. pointList is empty on entry because it is cleared after each use, so the window
     * is always exactly these three samples.
     */
    private void drawKaku(int penType) {
        int size = mPointList.size();
        if (size >= 3) {
            PointF point1 = mPointList.get(size - 3);
            PointF point2 = mPointList.get(size - 2);
            PointF point3 = mPointList.get(size - 1);

            Float speed1 = mSpeedList.get(size - 3);
            Float speed2 = mSpeedList.get(size - 2);
            Float speed3 = mSpeedList.get(size - 1);

            if (pointList.size() == 0) {
                pointList.add(point1);
                speedList.add(speed1);
            }
            pointList.add(point2);
            if (speed2 > speed1 + speed3) {
                speed2 = (speed1 + speed3) / 2;
            }
            speedList.add(speed2);
            pointList.add(point3);
            speedList.add(speed3);
            
            drawBitmapCanvas(pointList, speedList);

            
            pointList.clear();
            speedList.clear();
            if (penType == 1) {
                mPointList.clear();
                mSpeedList.clear();
            } else {
            	// Except on pen up, the stroke's first segment, from mPointList's first two
            	// samples, is stamped again too.
            	drawBitmapCanvas(mPointList, mSpeedList);
            }
        }
    }

    /**
     * Faster strokes are thinner. Speed is capped at 5, and the width falls linearly from half of
     * mFudeSize at speed 0 to zero at 5, but never below the pen size. Example: mFudeSize 20 and
     * speed 1 give 8.
     */
    private float getFudeSize(float speed, float rate) {
        float ret = 0;
        if (speed > 5)
            speed = 5.0f;
        ret = mFudeSize * (5 - speed) / 10;
        if (ret < infoConstants_.getPenSize())
            ret = infoConstants_.getPenSize();
        return ret;
    }

    private float getSpeed(PointF point1, PointF point2, long time) {
        return (float) (Math.sqrt(Math.pow(point2.x - point1.x, 2)
                + Math.pow(point2.y - point1.y, 2)) / time);
    }

    /**
     * Creates an ARGB paper the size of the view's drawing rect, and in graffiti mode paints the
     * saved drawing onto it. If that file can't be decoded, the path is cleared here and on the
     * owning view, so it is not tried again.
     */
    private void initPaperBitmap(){
    	
    	getDrawingRect(localRect);
	    Bitmap.Config localConfig = Bitmap.Config.ARGB_8888;
	    if (mPaperBitmap == null)
	     mPaperBitmap = Bitmap.createBitmap(localRect.width(), localRect.height(), localConfig);
	    if (mPaperBitmap != null)
	    	localCanvas = new Canvas(mPaperBitmap);
	    if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI && defGriffitPath != null && defGriffitPath.length() > 0) {
	    	Bitmap bitmap = FileUtils.getBitmap(defGriffitPath ,context);
	    	if (bitmap != null)
	            localCanvas.drawBitmap(bitmap, 0, 0, null);
	        else {
	            defGriffitPath = "";
	            pHandSignView_.nailPath = "";
	        }
	    }
    }

    /**
     * Brush stamp that drawBitmapCanvas repeats along each segment.
     */
    Bitmap localBitmap2 = null;
    
    /**
     * Decodes the stamp for the current colour index on every call; graffiti mode keeps whatever
     * stamp was loaded last.
     */
    private void setBrushStyle() {
	    if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING)
	    	localBitmap2 = BitmapFactory.decodeResource(getResources(), color_s_list[paintColor]);
    }
 
    /**
     * fontIndex_ is left as is. With no glyphs the cursor draws in the first slot, and setFont
     * appends unless the cursor is 0.
     */
    public void clearCanvas() {
        clearMemDC();
        if (fonts != null)
            fonts.clear();
    }
    
    public void resetView(){
    	if(mPaperBitmap != null){
    	    Rect localRect = new Rect();
    	    this.getDrawingRect(localRect);
    	}
    	invalidate();//更新画布显示
    }

    private int bottom=0;
    /**
     * Reused for every stamp in drawBitmapCanvas.
     */
    private Rect finalRect=null;
    private int left=0;
    private int right=0;
    private int top=0;
    /**
     * Graffiti drawing: fills circles of the graffiti pen size one pixel apart along the longer
     * axis from the previous point to (x, y). Example: from (0,0) to (10,4) the slope is 0.4,
     * giving circles at x 0 to 9 with y = 0.4x. Going right or down draws the start but not the
     * end; going left or up draws the end but not the start.
     */
    public void lineTo(float x, float y) {
    	paintForWord.setColor(paintColor);
    	float distributionX, distributionY, tan, cot, tmpX, tmpY;  
        
        distributionX = x - oldX;   //X偏移量
        distributionY = y - oldY;   //Y偏移量
        
        if (distributionX == 0 && distributionY == 0) {
        	//没有移动的原地点击效果
                localCanvas.drawCircle(x, y, infoConstants_.getGraffitiPenSize(), paintForWord);
        } else if (distributionX != 0 && (distributionY/distributionX >= -1 && distributionY/distributionX <= 1)) {
             tan = distributionY/distributionX;   
             for (tmpX = 0; tmpX < distributionX; tmpX++){
                     tmpY =  tmpX * tan;
                     localCanvas.drawCircle(oldX + tmpX,  oldY + tmpY, infoConstants_.getGraffitiPenSize(), paintForWord);
             }
             for (tmpX = distributionX; tmpX < 0; tmpX++){
                     tmpY =  tmpX * tan;
                     localCanvas.drawCircle(oldX + tmpX, oldY + tmpY, infoConstants_.getGraffitiPenSize(), paintForWord);
             }
      } else if (distributionY != 0 && (distributionX/distributionY >= -1 && distributionX/distributionY <= 1)) {
              cot = distributionX/distributionY;
              for (tmpY = 0; tmpY < distributionY; tmpY++) {  
                      tmpX = tmpY * cot;
                      localCanvas.drawCircle(oldX + tmpX,  oldY + tmpY, infoConstants_.getGraffitiPenSize(), paintForWord);  
              } 
              for (tmpY = distributionY; tmpY < 0; tmpY++) {  
                      tmpX = tmpY * cot;
                      localCanvas.drawCircle(oldX + tmpX,  oldY + tmpY, infoConstants_.getGraffitiPenSize(), paintForWord); 
              }    
        }
       // Keeps the end point so the next call continues the line from here.
       oldX = x;
       oldY = y;
}

    /**
     * Accepts values like 12pt; if the text still doesn't parse after removing pt, Float.valueOf
     * throws NumberFormatException.
     */
    public void setFudeSize(String str) {
        mFudeSize = Float.valueOf(str.replaceAll("pt", ""));
    }

    public void clearMemDC() {
        if (localCanvas != null) {
        	localCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        }
    }

    int tempPosition=3;
    /**
     * Works like backspace: cursor 3 removes index 2 and becomes 2; at cursor 0 nothing happens.
     */
    public void onDeleteFont() {
    	
        if (fontIndex_ - 1 >= 0 && fontIndex_ - 1 < fonts.size()) {
            fonts.remove(fontIndex_ - 1);
            fontIndex_--;
        }
    }

    Rect localRect = new Rect();

    public void setIsCanDraw(boolean isCanDraw) {
    }

    /**
     * false sends touches to lineTo, true to the handwriting path.
     */
    public void setHandType(boolean isWriteOper) {
        isWrite_ = isWriteOper;
    }

    public int getMode() {
        return mode_;
    }

    /**
     * Switches between handwriting and graffiti. A glyph still being written is dropped, the
     * timers stop and the paper is wiped; the caller then sets the pen type and colour of the
     * new mode and restarts the cursor for handwriting.
     */
    public void changeMode() {
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
        } else {
            mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
        }
        stopTimer();
        isSetCursorTimer_ = false;
        isPainting_ = false;
        isMoveInit = true;
        timeCount_ = 0;
        clearMemDC();
    }

    /**
     * In handwriting mode, isSetCursorTimer_ is set to true after the timer stops so
     * onPaintHandSign does not restart the blink. With glyphs, the page is painted onto the paper
     * without a cursor and the glyphs are written as numbered PNGs for loadFontImage. The paper
     * then goes to the owning view. With no glyphs, the view's folder is emptied and its nail path
     * cleared.
     */
    public void saveAndExit() {
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            stopTimer();
            isSetCursorTimer_ = true;
            isDrawCursor_ = false;
            if (fonts.size() <= 0) {
                clearMemDC();
                pHandSignView_.isDraw_ = false;
                String path = pHandSignView_.getForderPath();
                File fi = new File(path);
                FileUtils.deleteFolder(fi);
                fi.mkdirs();
                pHandSignView_.nailPath = "";
            } else {
                pHandSignView_.isDraw_ = true;
                onPaintHandSign(false);
                saveFontImage();
                pHandSignView_.toFile(mPaperBitmap, mode_);
            }
        } else if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
            // In graffiti mode the owning view's isDraw_ decides whether its folder is kept;
            // either way the paper goes to toFile and the saved glyph images are deleted.
            if (pHandSignView_.isDraw_) {
                pHandSignView_.isDraw_ = true;
            } else {
                String path = pHandSignView_.getForderPath();
                File fi = new File(path);
                FileUtils.deleteFolder(fi);
                fi.mkdirs();
                pHandSignView_.nailPath = "";
                pHandSignView_.isDraw_ = false;
            }
            pHandSignView_.toFile(mPaperBitmap, mode_);
            clearFontImages();
        }
    }

	/**
	 * Recycles the paper and brush bitmaps, drops the canvas and empties the glyph and sample
	 * lists.
	 */
	public void dispose() {
		if((mPaperBitmap!=null)&&(!mPaperBitmap.isRecycled())){
			mPaperBitmap.recycle();
			mPaperBitmap = null;
		}
		if((localBitmap2!= null)&&(!localBitmap2.isRecycled())){
			localBitmap2.recycle();
			localBitmap2 = null;
		}
		fonts.clear();
		timer_ = null;
		localCanvas = null;
		mPointList.clear();
        mSpeedList.clear();
        
        pointList.clear();
        speedList = null;
	}

    public void clearFontImages() {
        String path = pHandSignView_.getFontImageForder();
        File fi = new File(path);
        FileUtils.deleteFolder(fi);
    }

    /**
     * Replaces the folder contents with 1.png, 2.png and so on in list order, the numbering
     * loadFontImage sorts by.
     */
    public void saveFontImage() {
        String path = pHandSignView_.getFontImageForder();
        File fi = new File(path);
        FileUtils.deleteFolder(fi);
        fi.mkdirs();
        for (int i = 0; i < fonts.size(); i++) {
            HandWritingFontInfo info = fonts.get(i);
            StringBuffer s = new StringBuffer();
            s.append(path).append('/').append(i+1).append(".png");
          
			Utils.savePicture(info.bitFont_, s.toString());    
        }
    }

    /**
     * When false, onTouch sends touches to the graffiti lineTo instead of the handwriting path.
     */
    public boolean isWrite_;
    /**
     * Width and height of one glyph slot, used for scaling captures and for layout.
     */
    private Rect_ fontSize_ = new Rect_();
    /**
     * Landscape writing box in paper coordinates; unset in portrait.
     */
    private Rect_ currRect;
    private HandWritingView pHandSignView_;
    /**
     * Every raw sample of the current stroke with its speed, in parallel lists.
     */
    private ArrayList<PointF> mPointList;
    private ArrayList<Float> mSpeedList;
    /**
     * Three-sample window that drawKaku hands to drawBitmapCanvas.
     */
    private ArrayList<PointF> pointList;
    private ArrayList<Float> speedList;
    private int paintColor;
    private float oldX;  
    private float oldY;  
    /**
     * Full brush width at zero speed before halving, set from a pt string.
     */
    private float mFudeSize;
    private Rect_ paintRect_;
    private Rect_ lineSize;
    private Graphic graphic;
    /**
     * Off-screen paper that strokes, graffiti and the glyph page are drawn onto; its canvas is
     * localCanvas.
     */
    private Bitmap mPaperBitmap;
    /**
     * Time of the previous sample, the base for the next speed.
     */
    private long mBaseTime;
    private Context context;
    private boolean isLand;
    /**
     * Ten brush stamps indexed by paintColor, resolved by name when the view is created.
     */
    Integer[] color_s_list = {
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_pink"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_red"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_orange"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_yellow"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_green"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_cyan"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_azure"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_purple"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_gray"),
    		Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_pen_black")
    };
}
