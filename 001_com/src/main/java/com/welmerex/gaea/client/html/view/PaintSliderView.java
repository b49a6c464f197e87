/*
 * Draws a pen-size menu into an offscreen bitmap and copies that bitmap onto the view. The first
 * onDraw measures the menu bar from the view's drawing rect and the screen width. It then calls
 * init(), which reads pen size limits from infoConstants_ and lays out the background, bar, knob,
 * preview dot, button and arrow once; later draws reuse that layout. setInfoConstants must be
 * called before the first onDraw and before changeMode, because both read infoConstants_ without a
 * null check.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class PaintSliderView extends android.view.View {

    private Bitmap slider = null;
    private Bitmap sliderBlock = null;
    /**
     * Corners of the arrow under the size button, filled in by init() and drawn by onDraw as one
     * triangle.
     */
    private Point topPoint = new Point();
    private Point leftPoint = new Point();
    private Point rightPoint = new Point();
    private Rect_ bgRect;

    /**
     * Guards the one-time layout in onDraw: init(Context) sets it false, and onDraw sets it true
     * after running init(). Nothing in this class resets it.
     */
    private boolean isInitial_;
    private int mode_;
    private Rect_ menuBarRect_;
    public int penSize_;
    public int maxPenSize_;
    public Rect_ brushProgressBarRect_;
    private boolean isShowSelectPenSizeMenu_;
    private Rect_ selectPenSizeBtnRect_;
    private Paint paint = new Paint();
    private Bitmap cacheBitmap;
    private Canvas cacheGcanvas;
    private Graphic graphic;
    private Rect_ testPenSizePoint_;
    public Rect_ brushPosRect_;
    public int brushPos_;
    private InfoConstants infoConstants_;

    /**
     * This constructor runs init(Context), so selectPenSizeBtnRect_ exists before the first
     * onDraw sets the button size in init().
     */
    public PaintSliderView(Context context) {
        super(context);
        init(context);
    }

    public PaintSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setWritingView(HandWritingView handWritingView) {
    }

    /**
     * The two drawables are loaded through the application context's resources, and the null
     * checks keep a repeat call from reloading them. Mode starts as handwriting, so the first
     * layout reads pen sizes unless setMode runs before the first draw.
     */
    private void init(Context context) {
        if (null == slider) {
            slider = DrawableUtil.drawabletoBitmap(GaeaMain.getContext()
                    .getResources().getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_dialog_bg")));
        }
        if (null == sliderBlock) {
            sliderBlock = DrawableUtil.drawabletoBitmap(GaeaMain.getContext()
                    .getResources().getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_appinfobgfooter_applistview")));
        }
        lastPoint_ = new Point();
        selectPenSizeBtnRect_ = new Rect_();
        isInitial_ = false;
        mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
    }

    public void setMode(int mode) {
        mode_ = mode;
    }

    public void setPenSize(int size) {
        penSize_ = size;
    }

    /**
     * 设置选择画笔大小菜单是否显示
     * 
     * @param isShow
     */
    public void setSliderShow(boolean isShow) {
        isShowSelectPenSizeMenu_ = isShow;
    }

    /**
     * 初始化绘制参数
     */
    private void init() {

        // Handwriting mode starts from the current pen size and its maximum; any other mode starts
        // at the minimum graffiti size.
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            penSize_ = infoConstants_.getPenSize();            
            maxPenSize_ = infoConstants_.getMaxPenSize();
        } else {
            penSize_ = infoConstants_.getMinGraffitiSize();
            maxPenSize_ = infoConstants_.getMaxGraffitiSize();
        }
        // The bitmap matches the menu bar exactly, so onDraw copies it without scaling.
        // Bitmap.createBitmap throws IllegalArgumentException if the drawing rect has zero height.
        cacheBitmap = Bitmap.createBitmap( // 生成的bitmap
                menuBarRect_.width_, // width
                menuBarRect_.height_, // height
                Bitmap.Config.ARGB_8888 // 定义每个图片像素的argb
        );
        cacheGcanvas = new Canvas(cacheBitmap);
        graphic = new Graphic(GaeaMain.getContext(), menuBarRect_.width_,
                menuBarRect_.height_, cacheGcanvas);
        // Existing rects, for example ones set through the public fields, are reused; only their
        // coordinates are rewritten below.
        if (null == brushProgressBarRect_) {
            brushProgressBarRect_ = new Rect_();
        }
        if (null == testPenSizePoint_) {
            testPenSizePoint_ = new Rect_();
        }

        if (null == brushPosRect_) {
            brushPosRect_ = new Rect_();
        }

        if (bgRect == null) {
            // bgRect leaves 20dp free at the bottom for the button and arrow.
            bgRect = new Rect_(0, 0, menuBarRect_.width_, menuBarRect_.height_ - Utils.changeDipToPx(20));
        }

        brushProgressBarRect_.x_ = menuBarRect_.x_ + Utils.changeDipToPx(20);
        brushProgressBarRect_.height_ = Utils.changeDipToPx(10);
        // Centers the 10dp bar vertically in bgRect: with bgRect 60px high and the bar 20px, y is
        // the menu's y plus 20.
        brushProgressBarRect_.y_ = menuBarRect_.y_ + (bgRect.height_ - brushProgressBarRect_.height_) / 2;
        brushProgressBarRect_.width_ = Utils.changeDipToPx(222);

        brushPosRect_.width_ = Utils.changeDipToPx(20);
        brushPosRect_.height_ = brushPosRect_.width_;
        // Centers the knob on the bar: bar y 20, bar height 20 and knob 40 give 20 + 10 - 20 = 10.
        brushPosRect_.y_ = brushProgressBarRect_.y_ + (brushProgressBarRect_.height_ / 2) - (brushPosRect_.height_ / 2);
        // brushPos_ is 0 unless a caller sets it, so the proportional branch runs only when it is
        // -1. Example: pen 5 of max 20 on a 444px bar gives 111px plus brushProgressBarRect_.x_
        // (40px when the menu bar starts at 0), minus half of a 40px knob, so x is 131. If
        // maxPenSize_ is 0 the ratio is Infinity or NaN, and the
        // int cast gives Integer.MAX_VALUE or 0.
        if (brushPos_ == -1) {
            double width = (double) penSize_ / maxPenSize_;
            double x = width * brushProgressBarRect_.width_;
            x += brushProgressBarRect_.x_;
            brushPosRect_.x_ = (int) x - brushPosRect_.width_ / 2;
        } else {
            brushPosRect_.x_ = brushProgressBarRect_.x_;
        }

        testPenSizePoint_.y_ = brushProgressBarRect_.y_;

        int arrowHeight = Utils.changeDipToPx(8);
        int btnWDis = Utils.changeDipToPx(6);
        selectPenSizeBtnRect_.width_ = Utils.changeDipToPx(32);// 选择按钮
        selectPenSizeBtnRect_.height_ = selectPenSizeBtnRect_.width_;
        selectPenSizeBtnRect_.y_ = menuBarRect_.GetBottom() - Utils.changeDipToPx(20);
        selectPenSizeBtnRect_.x_ = btnWDis;

        // topPoint and leftPoint sit on the button's top edge on either side of its center, and
        // rightPoint lies arrowHeight below the center, so the triangle points down. At density 1
        // the button center is 6 + 16 = 22, the corners are at 15 and 29, and the tip is 8px lower
        // at 22.
        topPoint.x_ = selectPenSizeBtnRect_.x_ + (selectPenSizeBtnRect_.width_ / 2) - (arrowHeight / 2) - Utils.changeDipToPx(3);
        topPoint.y_ = selectPenSizeBtnRect_.y_;
        leftPoint.x_ = selectPenSizeBtnRect_.x_ + (selectPenSizeBtnRect_.width_ / 2) + (arrowHeight / 2) + Utils.changeDipToPx(3);
        leftPoint.y_ = selectPenSizeBtnRect_.y_;
        rightPoint.x_ = selectPenSizeBtnRect_.x_ + (selectPenSizeBtnRect_.width_ / 2);
        rightPoint.y_ = selectPenSizeBtnRect_.y_ + arrowHeight;
    }

    /**
     * 绘制画笔调节进度条
     * 
     * @param graphic
     */
    public void onPaintPenSizeMenu(Graphic graphic) {
        // Only draws after setSliderShow(true); the background and arrow in onDraw are drawn
        // either way.
        if (isShowSelectPenSizeMenu_) {
            graphic.drawRoundRect(brushProgressBarRect_, Color.WHITE, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
            graphic.fillEllipes(Color.WHITE, brushPosRect_.x_, brushPosRect_.y_, brushPosRect_.GetRight(), brushPosRect_.GetBottom());

            // 预览画笔大小的圆点，涂鸦模式下放大一倍
            int offset = penSize_;
            if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
                offset = penSize_ * 2;
            }
            // The dot's x centers it between the bar's right edge and bgRect's right edge: with
            // the bar ending at 262, bgRect at 316 and offset 10, x is 262 + 22 = 284.
            testPenSizePoint_.width_ = offset;
            testPenSizePoint_.height_ = testPenSizePoint_.width_;
            testPenSizePoint_.x_ = brushProgressBarRect_.GetRight() + (bgRect.GetRight() - brushProgressBarRect_.GetRight() - offset) / 2;
            // Centers the dot on the knob: knob y 30, knob height 20 and a 10px dot give 30 + 5 =
            // 35.
            testPenSizePoint_.y_ = brushPosRect_.y_ - (testPenSizePoint_.height_ - brushPosRect_.height_) / 2;
            graphic.drawRoundFillCircle(testPenSizePoint_, Color.WHITE, 0, Color.WHITE);
        }
    }

    /**
     * Moves the knob to the bar's start, flips between the two modes and resets both stored sizes
     * in infoConstants_ to their minimums. penSize_ and maxPenSize_ keep their values, because
     * only init() reads them and onDraw runs it once.
     */
    public void changeMode() {
        if (brushPosRect_ != null && brushProgressBarRect_ != null) {
            brushPosRect_.x_ = brushProgressBarRect_.x_;
        }
        if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
            mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
        } else {
            mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
        }
        infoConstants_.setGraffitiPenSize(InfoConstants.minGraffiti);
        infoConstants_.setPenSize(InfoConstants.minBrushSize);
    }

    public void setInfoConstants(InfoConstants infoConstants) {
        infoConstants_ = infoConstants;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout needs the view's drawing rect, so it waits for the first draw; size changes after
        // that are not picked up.
        if (isInitial_ == false) {
            if (menuBarRect_ == null)
                menuBarRect_ = new Rect_();

            Rect localRect = new Rect();

            getDrawingRect(localRect);
            menuBarRect_.x_ = localRect.left;
            menuBarRect_.y_ = localRect.top;

            int screemWidth = Global.getGlobal().screenAllWidth_;

            // Width is the screen width less 10dp per side, capped at 316dp: at density 2 on a
            // 720px screen this is min(680, 632) = 632.
            int width = screemWidth - 2 * Utils.changeDipToPx(10);
            width = Math.min(width, Utils.changeDipToPx(316));
            menuBarRect_.width_ = width;
            menuBarRect_.height_ = localRect.bottom - localRect.top;

            init();
            isInitial_ = true;
        }
        // CLEAR resets every pixel to transparent, so the translucent background does not build up
        // over repeated draws.
        if (cacheBitmap != null) 
            cacheGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        // Dark gray at alpha 178 of 255, about 70% opaque.
        int color = Color.argb(178, 64, 64, 64);
        graphic.drawRoundRect(bgRect, color, Utils.changeDipToPx(4), 0, Paint.Style.FILL);
        graphic.drawTriangle(topPoint, leftPoint, rightPoint, color, Paint.Style.FILL);

        // 选择画笔大小菜单
        onPaintPenSizeMenu(graphic);

        // A null source rect takes the whole bitmap, and the destination has the bitmap's own
        // size, so the copy is one to one.
        canvas.drawBitmap(cacheBitmap, null, new Rect(menuBarRect_.x_, menuBarRect_.y_, menuBarRect_.x_
                + menuBarRect_.width_, menuBarRect_.y_ + menuBarRect_.height_), paint);
    }

    public Point lastPoint_;
}
