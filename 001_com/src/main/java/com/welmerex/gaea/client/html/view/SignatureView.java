/*
 * Turns an image preview into a signature pad with two modes: preview mode hands events and zoom
 * to the superclass, and signature mode draws pen strokes onto a separate transparent bitmap
 * (memDcW_) that is painted over the picture at imgShowRc_. A row of six buttons drives the mode
 * flags: edit, pen size, pen colour, delete, submit and cancel. A pen-down marks the button under
 * the pen as pressed (status 4), and the pen-up runs that button's action in
 * execSignatureMenuAction only if it lands on the same button; clearSignMenuStatus then resets
 * every button. The pen-size and colour popups are laid out when they open and are hit-tested on
 * later events, and they share one background rect. Submitting writes the ink layer to a PNG and
 * posts a SignatureSubmitEvent that carries a SubmitFormEvent.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class SignatureView extends ImgPreview {

    /**
     * Holds one point together with a pen size and colour; the size defaults to -1 and the colour
     * to black.
     */
    public class SignaturePenPoint {
        public int x_ = 0;
        public int y_ = 0;
        public int penSize_ = -1;
        public int penColor_ = UIbase.COLOR_Black;
    }

    public String dcPath = "";
    /**
     * The ink layer. It is created by creatMemDc at imageSize_ and is never created when
     * isPreview_ is set, so every use of it or of memCanvasW checks for null.
     */
    public Bitmap memDcW_;//专门存放繁笔迹的skiadc
    public Canvas memCanvasW;
    public Graphic memGraphicW;
    // 快速手写
    Paint paintForWord = new Paint();
    /**
     * The last stroke point in ink-layer coordinates, relative to imgShowRc_. Pen-down sets it,
     * and lineTo moves it to each new end point so the segments join up.
     */
    private float oldX;
    private float oldY;

    /**
     * The three corners of the arrow under the pen-size popup. showSelectPenSizeMenu computes them
     * and onPaintPenSizeMenu draws them.
     */
    private Point topPoint = new Point();
    private Point leftPoint = new Point();
    private Point rightPoint = new Point();
    //删除后不保存之前
    private boolean isSubmit = false;
    /**
     * Starts in preview mode with a red pen of size 2 and a maximum size of 15. selectColorIndex_
     * becomes the index of the swatch whose colour equals penColor_.
     */
    public SignatureView(Element elem) {
        super(elem);
        mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
        isEditing_ = false;
        isShowSignMenu = true;
        popMenuBackGroundRect_ = new Rect_();
        brushProgressBarRect_ = new Rect_();
        selectPenSizeBtnRect_ = new Rect_();
        brushPosRect_ = new Rect_();
        signatureMenus_ = new ArrayList<FilePreview.MenuObject>();
        testPenSizePoint_ = new Rect_();
        lastPoint_ = new Point(0, 0);
        selectedSignatureIndex_ = -1;
        penSize_ = 2;
        penColor_ = UIbase.COLOR_Red;
        isEdited = false;
        isShowSelectPenSizeMenu_ = false;
        isShowSelectPenColorMenu_ = false;
        brushPos_ = 0;
        isDrag_ = false;
        // -1 means the knob has never been dragged, so showSelectPenSizeMenu places it from
        // penSize_ instead of from a saved x.
        brushPos_ = -1;
        maxPenSize_ = 15;
        isPreview_ = false;
        //默认选中
        colors_ = new ArrayList<HandWritingColorInfo>();
        HandWritingColorInfo info0 = new HandWritingColorInfo();
        // 粉色
        info0.col_ = Color.rgb(255, 17, 119);
        colors_.add(info0);
        HandWritingColorInfo info1 = new HandWritingColorInfo();
        // 红色
        info1.col_ = Color.rgb(254, 0, 0);
        colors_.add(info1);

        HandWritingColorInfo info2 = new HandWritingColorInfo();
        // 橙色
        info2.col_ = Color.rgb(255, 151, 0);
        colors_.add(info2);
        HandWritingColorInfo info3 = new HandWritingColorInfo();
        // 黄色
        info3.col_ = Color.rgb(255, 255, 1);
        colors_.add(info3);
        HandWritingColorInfo info4 = new HandWritingColorInfo();
        // 草绿
        info4.col_ = Color.rgb(35, 221, 34);
        colors_.add(info4);
        HandWritingColorInfo info5 = new HandWritingColorInfo();
        // 誉蓝
        info5.col_ = Color.rgb(16, 221, 204);
        colors_.add(info5);
        HandWritingColorInfo info6 = new HandWritingColorInfo();
        // 浅蓝
        info6.col_ = Color.rgb(101, 169, 254);
        colors_.add(info6);
        HandWritingColorInfo info7 = new HandWritingColorInfo();
        // 紫色
        info7.col_ = Color.rgb(103, 102, 204);
        colors_.add(info7);
        HandWritingColorInfo info8 = new HandWritingColorInfo();
        // 浅灰
        info8.col_ = Color.rgb(136, 136, 136);
        colors_.add(info8);
        HandWritingColorInfo info9 = new HandWritingColorInfo();
        // 黑色
        info9.col_ = Color.rgb(0, 0, 0);
        colors_.add(info9);
        // The loop has no break, so if several swatches matched, the last one would win. If none
        // matches, selectColorIndex_ is not set here.
        for (int i = 0; i < colors_.size(); i++) {
            HandWritingColorInfo info = colors_.get(i);
            if (info.col_ == penColor_) {
                selectColorIndex_ = i;
            }
        }
        selectedColorImage_ = ImageManager.getInstance().getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR, HtmlPage.getHtmlPageUID());
        // 签名的预览
        if (getAttributes().getAttribute_Str(HtmlConst.ATTR_TYPE, "")
                .equalsIgnoreCase("signpreview")) {
            isPreview_ = true;
        }
    }

    /**
     * viewRc is copied first because the popup hit tests add viewRc's offset to pen coordinates.
     * Each mode initialises only once, guarded by isInitial_, and loads the image only once, when
     * imgPath is non-empty. The ink layer is always drawn last over imgShowRc_, so strokes sit
     * above the picture.
     */
    @Override
    public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
        viewRc.copy(alloc);
        if (this.mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
            setFoucsView();
            if (!isInitial_) {
                init(g, alloc, context);
                imgShowRcP_.copy(alloc);
                initSignMenu();
                doNorMalScreen();
                isInitial_ = true;
            }
            if (!isInitImage_) {
                if (imgPath != null && imgPath.length() > 0) {
                    isInitImage_ = true;
                    initImage(alloc, context);
                }
            }
            // memDc_ is cleared each frame before the image is redrawn, so pixels from the
            // previous frame do not stay wherever the new image does not cover.
            memCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (imgPath != null && imgPath.length() > 0) {
                // Once there is ink, the image is drawn at full imageSize_ from imgShowRc_'s
                // origin, the same size the ink layer is created at, instead of the imgShowRc_
                // size.
                if (isEdited) {
                    Rect_ scaleRc = new Rect_(imgShowRc_.x_, imgShowRc_.y_, imageSize_.width_,
                            imageSize_.height_);
                    onPaintImage(memGraphic, scaleRc);
                }
                else {
                    onPaintImage(memGraphic, imgShowRc_);
                }
                onPaintPreload();
                onPaintOperateMenuBar();
            }
            else {// 没有图片时显示提示文字
                Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
                String text = ResMng.getResString("exmobi_EXMOBI_RES_MSG_NOWDOALP");
                memGraphic.drawString(text, fontColor_, screenRc_, 50, 50, font, -1);
            }
            onPaintMenuBar();
            g.getCanvas().drawColor(UIbase.COLOR_White);
            g.drawImage(memDc_, alloc);
            if (memDcW_ != null) {
                g.drawImage(memDcW_, imgShowRc_);
            }
        }
        else {
            // memDcW_ is set to null first so that creatMemDc builds a fresh layer at the current
            // imageSize_ rather than keeping an old one.
            if (!isInitial_) {// 在Overriding的子类中初始化memDc
                memDcW_ = null;
                init(g, alloc, context);
                imgShowRcP_.copy(alloc);
                initSignMenu();
                doNorMalScreen();
                creatMemDc();

                scale = 1.0f;
                isInitial_ = true;
            }
            if (!isInitImage_) {
                if (imgPath != null && imgPath.length() > 0) {
                    isInitImage_ = true;
                    initImage(alloc, context);
                }
            }
            //跳出循环的情况isSignature的时候不画底图
            if (!drawEvent.isSignature) {
                memCanvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
                Rect_ scaleRc = new Rect_(imgShowRc_.x_, imgShowRc_.y_, imageSize_.width_,
                        imageSize_.height_);
                onPaintImage(memGraphic, scaleRc);
            }
            g.drawImage(memDc_, alloc);
            if (memDcW_ != null) {
                g.drawImage(memDcW_, imgShowRc_);
            }
            // The order matters: the white strip covers the menu bar area after both bitmaps, the
            // button icons go on top of it, and the popups come last so they overlay everything.
            onPaintBackgroundColor(g, alloc);
            onPaintEditMenu(g, alloc);
            onPaintPenSizeMenu(g, alloc);
            onPaintPenColorMenu(g, alloc);
        }
    }

    /**
     * Draws into memGraphic only when isShowMenu_ is set. A page-bar item shows "current/total",
     * for example "3/10", only once neither counter is -1.
     */
    @Override
    public void onPaintMenuBar() {
        if (isShowMenu_) {
            drawImg(memGraphic, menubarImage_, menuBarRc_);
            for (int i = 0; i < menuList_.size(); i++) {
                FilePreview.MenuObject menu = menuList_.get(i);
                if (menu.imageInfo_ != null) {
                    drawImg(memGraphic, menu.imageInfo_, menu.rect_);
                }
                if (menu.isPageBar_) {
                    if (currentPage_ != -1 && totalPage_ != -1) {//应该是当前文件最大页数,已读到最大页
                        StringBuffer s = new StringBuffer();
                        s.append(currentPage_).append('/').append(totalPage_);
                        Font font = ResMng.gInstance_.getFont(8, Utils
                                .getFontSizeByEm(1.0, isNewApp()));
                        memGraphic.drawString(s.toString(), UIbase.COLOR_Black, menu.rect_, 50, 50,
                                font, -1);
                    }
                }
            }
        }
    }

    /**
     * Fills menuBarRc_ with white so the signature buttons sit on a plain strip above the image
     * layers.
     */
    private void onPaintBackgroundColor(Graphic g, Rect_ alloc) {
        g.drawRoundRect(menuBarRc_, UIbase.COLOR_White, 0, 0, Paint.Style.FILL);
    }

    /**
     * Only preview mode recomputes the zoom rect. isEdited is cleared in both modes, so the next
     * preview paint uses imgShowRc_ again.
     */
    @Override
    public void setMultiZoomImgRc() {
        if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
            super.setMultiZoomImgRc();
        }
        isEdited = false;
    }

    /**
     * The panel is dark grey at alpha 178 of 255. Each swatch is filled at the rect that
     * showSelectPenColorMenu gave it. The selected swatch gets a 16dp check image in its
     * bottom-right corner; for a swatch at x=100 that is 32px wide, the image lands at
     * x=100+32-16=116.
     */
    private void onPaintPenColorMenu(Graphic g, Rect_ allocation) {// 画笔颜色选择，点击后有显示，可选择颜色
        if (isShowSelectPenColorMenu_) {
            int alpha = 178;
            int color = Color.argb(alpha, 64, 64, 64);
            g.drawRoundRect(popMenuBackGroundRect_, color, 4, 0, Paint.Style.FILL);
            for (int i = 0; i < colors_.size(); i++) {
                HandWritingColorInfo info = colors_.get(i);
                g.drawRoundRect(info.rect_, info.col_, 4, 0, Paint.Style.FILL);
                if (selectColorIndex_ == i) {
                    Rect_ rectDes = new Rect_();
                    rectDes.width_ = Utils.changeDipToPx(16);
                    rectDes.height_ = rectDes.width_;
                    rectDes.x_ = info.rect_.x_ + info.rect_.width_ - rectDes.width_;
                    rectDes.y_ = info.rect_.y_ + info.rect_.height_ - rectDes.height_;
                    g.drawImageInfo(selectedColorImage_, g.getCanvas(), rectDes, this);
                }
            }
        }
    }

    /**
     * Draws the popup panel, the white bar, the knob at brushPosRect_, a dot the size of the
     * current pen and the arrow pointing at the pen-size button.
     */
    private void onPaintPenSizeMenu(Graphic g, Rect_ allocation) {// 笔尖粗细选择
        if (isShowSelectPenSizeMenu_) {
            int alpha = 178;
            int color = Color.argb(alpha, 64, 64, 64);
            // 自定义画笔尖粗细按钮放在menuBarRc上面
            g.drawRoundRect(popMenuBackGroundRect_, color, 4, 0, Paint.Style.FILL);// 半透明黑色框里面放一个2/3为显示指定笔尖粗细的尺寸框
            g
                    .drawRoundRect(brushProgressBarRect_, UIbase.COLOR_White, 4, 0,
                            Paint.Style.FILL);// 2/3的白色框

            g.fillEllipes(-1, brushPosRect_.x_, brushPosRect_.y_, brushPosRect_.GetRight(),
                    brushPosRect_.GetBottom());// 手动调整的按钮

            // The dot's position set in showSelectPenSizeMenu is overwritten here on every paint.
            testPenSizePoint_.width_ = penSize_;
            testPenSizePoint_.height_ = testPenSizePoint_.width_;
            
            
            // Centres the dot in the gap to the right of the bar. With the bar's right edge at
            // 262, the panel's right edge at 354 and penSize_ 2: 262+(354-262-2)/2 = 307.
            testPenSizePoint_.x_ = brushProgressBarRect_.GetRight()
                    + (popMenuBackGroundRect_.GetRight() - brushProgressBarRect_.GetRight() - penSize_)
                    / 2;
            // Centres the dot vertically on the knob. With the knob at y=40 and 16 tall and
            // penSize_ 2, Java's truncating division gives (2-16)/2 = -7, so y = 47.
            testPenSizePoint_.y_ = brushPosRect_.y_ - (testPenSizePoint_.height_ - brushPosRect_.height_) / 2;//静态的上下尺寸点
            g.drawRoundFillCircle(testPenSizePoint_, -1, 0, -1);
            // 画出倒三角
            g.drawTriangle(topPoint, leftPoint, rightPoint, color, Paint.Style.FILL);
        }
    }

    /**
     * The button whose index equals selectedSignatureIndex_ uses its selected image; -1 highlights
     * none.
     */
    private void onPaintEditMenu(Graphic g, Rect_ alloc) {
        for (int i = 0; i < signatureMenus_.size(); i++) {
            FilePreview.MenuObject menu = signatureMenus_.get(i);
            if (i == selectedSignatureIndex_) {
                drawImg(g, menu.imageSInfo_, menu.rect_);
            }
            else {
                drawImg(g, menu.imageInfo_, menu.rect_);
            }
        }
    }

    /**
     * Lays out six square 40dp buttons with seven equal gaps across menuBarRc_'s width, starting
     * from x=0 rather than from menuBarRc_.x_. For a width of 360px at density 1:
     * dis=(360-240)/7=17, so the buttons start at 17, 74, 131, 188, 245 and 302. A bar narrower
     * than six buttons gets no gaps. Each button's index is the action index used by
     * execSignatureMenuAction.
     */
    private void initSignMenu() {
        if (signatureMenus_ != null) {
            signatureMenus_.clear();
        }
        int i = 0;
        int menuSize = Utils.changeDipToPx(40);
        int dis = (menuBarRc_.width_ - menuSize * 6) / 7;
        if (dis <= 0) {
            dis = 0;
        }
        int x = dis;
        int y = menuBarRc_.y_ + (menuBarRc_.height_ - menuSize) / 2;
        for (i = 0; i < 6; i++) {// 六个菜单
            FilePreview.MenuObject menu = new FilePreview.MenuObject();
            menu.rect_.x_ = x;
            menu.rect_.y_ = y;
            menu.rect_.width_ = menuSize;
            menu.rect_.height_ = menuSize;
            x += menuSize + dis;
            switch (i) {
            case 0:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED, HtmlPage.getHtmlPageUID());
                break;
            case 1:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED, HtmlPage.getHtmlPageUID());
                // The pen-size popup and its arrow are placed from this copy of the button rect.
                selectPenSizeBtnRect_.copy(menu.rect_);
                break;
            case 2:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED, HtmlPage.getHtmlPageUID());
                break;
            case 3:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED, HtmlPage.getHtmlPageUID());
                break;
            case 4:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED, HtmlPage.getHtmlPageUID());
                break;
            case 5:
                menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL, HtmlPage.getHtmlPageUID());
                menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED, HtmlPage.getHtmlPageUID());
                break;
            default:
                break;
            }

            signatureMenus_.add(menu);
        }
    }

    /**
     * In signature mode, buttons are hit-tested with view-local coordinates and popup areas with
     * viewRc added. An open popup takes priority over drawing, and ink starts only while editing
     * and only when the pen is not on a button.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {
        boolean ret = true;
        if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
            ret = super.handlePenDownEvent(event);
        }
        else {
            penDown_ = true;
            penMove_ = false;
            lastPenDown_.x_ = event.x_;
            lastPenDown_.y_ = event.y_;
            lastPenMove_.x_ = event.x_;
            lastPenMove_.y_ = event.y_;
            // Picks a scroll direction code from where the image is drawn; pen-up resets it to -1.
            if (imgDrawRc_.x_ <= 0 && scale > defalutScale_) {
                scrollDirection_ = 2;
                scrollPoint_.x_ = event.x_;
                scrollPoint_.y_ = event.y_;
            }
            else if (imgDrawRc_.x_ + imgDrawRc_.width_ <= imageSize_.width_) {
                scrollDirection_ = 1;
                scrollPoint_.x_ = event.x_;
                scrollPoint_.y_ = event.y_;
            }
            for (int i = 0; i < signatureMenus_.size(); i++) {
                FilePreview.MenuObject menu = signatureMenus_.get(i);

                if (menu.rect_.contains(event.x_, event.y_)) {
                    menu.clickedStatus_ = 4;// 按下状态
                }
            }
            if (isShowSelectPenSizeMenu_) {
                if (brushPosRect_.contains(viewRc.x_ + event.x_, viewRc.y_ + event.y_)) {// 笔尖选择的按钮
                    isDrag_ = true;
                    lastPoint_.x_ = event.x_;
                    lastPoint_.y_ = event.y_;
                }
            }
            else if (isShowSelectPenColorMenu_) {
                if (popMenuBackGroundRect_.contains(event.x_ + viewRc.x_, event.y_ + viewRc.y_)) {// 在方框框中按下没有动作

                }
            }
            else if (isEditing_) {// 编辑状态
                for (int i = 0; i < signatureMenus_.size(); i++) {
                    FilePreview.MenuObject menu = signatureMenus_.get(i);
                    if (menu.rect_.contains(event.x_, event.y_)) {
                        if (menu.clickedStatus_ == 4) {
                            return ret;
                        }
                    }
                }
                // oldX/oldY are set to the same point that is passed to lineTo, so dx and dy are 0
                // and a single dot is drawn; a plain tap therefore leaves a mark.
                oldX = event.x_ - imgShowRc_.x_;
                oldY = event.y_ - imgShowRc_.y_;
                if (memCanvasW != null) {
                    lineTo(oldX, oldY, memCanvasW);
                }
                invalidate(true);
            }
        }
        return ret;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
        boolean ret;
        if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
            ret = super.handlePenUpEvent(event);
        }
        else {
            // onMouseUp runs before isDrag_ and the pen flags are reset, and before the button
            // statuses are reset inside it.
            onMouseUp(event.x_, event.y_);
            penDown_ = false;
            penMove_ = false;
            isDrag_ = false;
            scrollDirection_ = -1;// 禁用
            ret = true;
        }
        return ret;
    }

    /**
     * A tap on a colour swatch selects it and returns at once. Otherwise, a button acts only if it
     * was pressed (status 4) and released inside its own rect, so sliding off a button cancels it.
     */
    private void onMouseUp(int x, int y) {// 笔的粗细菜单和颜色菜单设置好后点击确定（签名菜单），用户在签字菜单页面点击完成后发起网络请求，并退出该页面
        if (isShowSelectPenColorMenu_) {
            for (int i = 0; i < colors_.size(); i++) {
                HandWritingColorInfo info = colors_.get(i);
                if (info.rect_.contains(viewRc.x_ + x, viewRc.y_ + y)) {
                    selectColorIndex_ = i;
                    penColor_ = info.col_;
                    invalidate();
                    return;
                }
            }
        }
        boolean is = false;
        for (int i = 0; i < signatureMenus_.size(); i++) {
            FilePreview.MenuObject menu = signatureMenus_.get(i);
            if (menu.rect_.contains(x, y)) {
                if (menu.clickedStatus_ == 4) {
                    is = true;
                    execSignatureMenuAction(i);
                }
            }
        }
        // A release that starts no action while a popup is shown always closes the colour popup.
        // It closes the size popup only when the release falls outside the popup rect, and it then
        // turns editing on with the edit button highlighted.
        if (!is
                && (isShowSelectPenColorMenu_ || isShowSelectPenSizeMenu_)) {// 弹出菜单和颜色菜单展示时，点击其他菜单返回
            isShowSelectPenColorMenu_ = false;
            if (!popMenuBackGroundRect_.contains(x, y)) {
                if (isShowSelectPenSizeMenu_) {
                    isShowSelectPenSizeMenu_ = false;
                }
            }
            selectedSignatureIndex_ = 0;//编辑按钮为第0个菜单,一笔完成后在调整笔尖颜色等后自动编辑
            isEditing_=true;
        }
        clearSignMenuStatus();
        if (isEditing_) {
            invalidate(true);// true是立即重绘,false是加入重绘队列
        }
        else {
            invalidate();
        }
    }

    /**
     * In signature mode every move is consumed and true is returned, even when nothing changes.
     */
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent event) {
        boolean ret = false;
        if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
            ret = super.handlePenMoveEvent(event);
        }
        else {
            onMouseMove(event.x_, event.y_);
            ret = true;
        }
        return ret;
    }

    /**
     * Enters signature mode from preview mode, except for signpreview elements.
     */
    @Override
    public void doChangeToText() {
        if (!isPreview_) {
            if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
                showSignatureMode();
            }
        }
    }

    private void showSignatureMode() {
        mode_ = SIGNATUREMODE.SIGNATUREMODE_SIGNATURE;
        dofullScreen();
    }

    /**
     * Builds the ink layer only if there is none, so strokes survive a second call. ARGB_8888
     * keeps unpainted pixels transparent so the image shows through, at 4 bytes per pixel:
     * 1000x1500 needs 6,000,000 bytes. After an OutOfMemoryError it retries once; if that fails
     * too it only requests a GC, the fields keep their earlier values, and drawing is skipped
     * while memCanvasW is null.
     */
    public void creatMemDc() {
        try {
            // 签名的预览
            if (!isPreview_) {
                if (memDcW_ == null) {// 备份canvas
                    memDcW_ = Bitmap.createBitmap(imageSize_.width_, imageSize_.height_,
                            Bitmap.Config.ARGB_8888);
                    memCanvasW = new Canvas(memDcW_);
                    memGraphicW = new Graphic(GaeaMain.getContext(), imageSize_.width_,
                            imageSize_.height_, memCanvasW);
                }
            }
        }
        catch (OutOfMemoryError e) {
            try {//太大或者太多图异常
                memDcW_ = Bitmap.createBitmap(imageSize_.width_, imageSize_.height_,
                        Bitmap.Config.ARGB_8888);
                memCanvasW = new Canvas(memDcW_);
                memGraphicW = new Graphic(GaeaMain.getContext(), imageSize_.width_,
                        imageSize_.height_, memCanvasW);
            }
            catch (OutOfMemoryError e2) {
                System.gc();
            }
        }

    }

    /**
     * menuIndex is a button's position in signatureMenus_.
     */
    private void execSignatureMenuAction(int menuIndex) {
        switch (menuIndex) {
        case 0:// 签名菜单
            // Edit toggles. Turning it off while the edit button is highlighted clears the
            // highlight; any other case highlights the edit button.
            isEditing_ = !isEditing_;
            if (!isEditing_ && selectedSignatureIndex_ == 0) {
                selectedSignatureIndex_ = -1;
            }
            else {
                selectedSignatureIndex_ = menuIndex;
            }
            isShowSelectPenColorMenu_ = false;
            isShowSelectPenSizeMenu_ = false;
            creatMemDc();
            break;
        case 1:// 选择笔尖粗细菜单
            if (isShowSelectPenSizeMenu_) {
                selectedSignatureIndex_ = -1;
                hideSelectPenSizeMenu();
            }
            else {
                showSelectPenSizeMenu();
                selectedSignatureIndex_ = menuIndex;
            }
            break;
        case 2:// 选择颜色
            if (isShowSelectPenColorMenu_) {
                selectedSignatureIndex_ = -1;
                hideSelectPenColorMenu();
            }
            else {
                selectedSignatureIndex_ = menuIndex;
                showSelectPenColorMenu();
            }
            break;
        case 3:// 删除
            // Right after a submit the strokes are kept; once a new stroke clears isSubmit, delete
            // erases the layer. Delete always ends editing.
            if ( memCanvasW != null && !isSubmit) {
                memCanvasW.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
            }
            isEdited = false;
            selectedSignatureIndex_ = menuIndex;
            isEditing_ = false;
            break;
        // Saves and posts before switching back to preview mode, so saveToPng still sees the layer
        // and imageSize_ as they were while signing.
        case 4:// 提交签名
            isShowSelectPenColorMenu_ = false;
            isShowSelectPenSizeMenu_ = false;
            selectedSignatureIndex_ = menuIndex;
            saveToPng();
            isEditing_ = false;
            selectedSignatureIndex_ = -1;
            mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
            isShowSelectPenColorMenu_ = false;
            isShowSelectPenSizeMenu_ = false;
            isEditing_ = false;
            break;
        case 5:// 取消签名
            // Cancel does nothing for signpreview elements. Otherwise it discards the ink without
            // saving and returns to preview mode.
            if (!isPreview_){               
                if (memCanvasW != null) {
                    memCanvasW.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
                }
                isEditing_ = false;
                isEdited = false;
                selectedSignatureIndex_ = -1;
                mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
                isShowSelectPenColorMenu_ = false;
                isShowSelectPenSizeMenu_ = false;
            }
            break;
        default:
            break;
        }
    }

    /**
     * At density 1 the panel is 222+60+16 = 298 wide and 56 tall. It is centred in viewRc but
     * moved left to the pen-size button's x if centring would put it to the right of the button,
     * and it sits above the menu bar with 7 left for the arrow. The 222-wide, 8-tall bar starts 20
     * in from the panel and is centred vertically, and the 16-square knob is centred on it.
     */
    private void showSelectPenSizeMenu() {// 调整粗细页面
        isShowSelectPenSizeMenu_ = true;
        isShowSelectPenColorMenu_ = false;
        int w = Utils.changeDipToPx(222) + Utils.changeDipToPx(20) * 3 + Utils.changeDipToPx(16);
        int h = Utils.changeDipToPx(20) * 2 + Utils.changeDipToPx(16);
        int arrowHeight = Utils.changeDipToPx(7);// 底部小三角的高度
        popMenuBackGroundRect_.width_ = w;
        popMenuBackGroundRect_.height_ = h;
        popMenuBackGroundRect_.x_ = viewRc.x_ + (viewRc.width_ - w) / 2;
        if ( popMenuBackGroundRect_.x_ > selectPenSizeBtnRect_.x_) {//小屏幕下调整笔尖左移
            popMenuBackGroundRect_.x_ = selectPenSizeBtnRect_.x_;
        }
        popMenuBackGroundRect_.y_ = viewRc.y_ + menuBarRc_.y_ - popMenuBackGroundRect_.height_
                - arrowHeight;
        brushProgressBarRect_.x_ = popMenuBackGroundRect_.x_ + Utils.changeDipToPx(20);// 进度条左侧留出间距
        brushProgressBarRect_.height_ = Utils.changeDipToPx(8);
        brushProgressBarRect_.y_ = popMenuBackGroundRect_.y_ + (h - brushProgressBarRect_.height_)
                / 2;
        brushProgressBarRect_.width_ = Utils.changeDipToPx(222);
        brushPosRect_.width_ = Utils.changeDipToPx(16);
        brushPosRect_.height_ = brushPosRect_.width_;
        brushPosRect_.y_ = brushProgressBarRect_.y_ + brushProgressBarRect_.height_ / 2
                - brushPosRect_.height_ / 2;
        // The first placement maps penSize_/maxPenSize_ onto the bar, measured from the panel's x.
        // With the panel at 31, penSize_ 2 and max 15: (int)(2/15*222+31) = 60, so the knob's x is
        // 52. After a drag, the saved x is used instead.
        if (brushPos_ == -1) {// 选择粗细的按钮的位置
            int x = (int) ((double) penSize_ / maxPenSize_ * brushProgressBarRect_.width_ + popMenuBackGroundRect_.x_);
            brushPosRect_.x_ = x - brushPosRect_.width_ / 2;
        }
        else {//按钮的位置
            brushPosRect_.x_ = brushPos_;
        }
        if (brushPosRect_.x_ > brushProgressBarRect_.x_ + brushProgressBarRect_.width_
                - brushPosRect_.width_ / 2) {//按钮不超出进度条右端
            brushPosRect_.x_ = brushProgressBarRect_.x_ + brushProgressBarRect_.width_
                    - brushPosRect_.width_ / 2;
        }
        testPenSizePoint_.x_ = popMenuBackGroundRect_.x_ + popMenuBackGroundRect_.width_
                - Utils.changeDipToPx(34);
        testPenSizePoint_.y_ = popMenuBackGroundRect_.y_ + h / 2;// 静态笔尖的点
        // With the button centre at 114, arrowHeight 7 (7/2 = 3) and 3dp of padding, the top edge
        // runs from x=108 to x=120 and the tip sits at x=114, 7 below the panel: a down-pointing
        // arrow aimed at the button.
        topPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_ / 2 - arrowHeight / 2- Utils.changeDipToPx(3);
        topPoint.y_ = popMenuBackGroundRect_.GetBottom();
        
        
        leftPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_ / 2 + arrowHeight/ 2+ Utils.changeDipToPx(3);
        leftPoint.y_ = popMenuBackGroundRect_.GetBottom();
        rightPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_ / 2;
        rightPoint.y_ = popMenuBackGroundRect_.GetBottom() + arrowHeight;// 画图时是从下往上画
    }

    /**
     * Lays out 32dp swatches, five per row, with 26dp gaps: at most 5*32+6*26 = 316 wide. If the
     * view is narrower, the gaps shrink so that the width equals the view's width. For ten colours
     * there are (10-1)/5+1 = 2 rows, so h = 64+3*26 = 142. The total of 149 includes the 7dp arrow
     * height, and the panel ends exactly at the menu bar.
     */
    private void showSelectPenColorMenu() {// 颜色选择
        isShowSelectPenColorMenu_ = true;
        isShowSelectPenSizeMenu_ = false;
        Size ColorSize = new Size();
        ColorSize.width_ = Utils.changeDipToPx(32);// 颜色侯笔尖尺寸
        ColorSize.height_ = ColorSize.width_;
        int colorHDis = Utils.changeDipToPx(26);// 颜色块间隔
        int colorWDis = Utils.changeDipToPx(26);
        int w = ColorSize.width_ * 5 + colorWDis * 6;// 最大不超过的宽度5个颜色
        if (w > viewRc.width_) {// 如果宽度超限移动间隔宽度
            colorWDis = (viewRc.width_ - ColorSize.width_ * 5) / 6;
            w = viewRc.width_;
        }
        int Count = colors_.size();
        int row = ((Count - 1) / 5 + 1);// 行数
        int h = ColorSize.height_ * row + (row + 1) * colorHDis;
        int arrowHeight = Utils.changeDipToPx(7);// 底部小三角的高度
        int totalHeight = arrowHeight + h;
        popMenuBackGroundRect_.width_ = w;
        popMenuBackGroundRect_.height_ = totalHeight;
        popMenuBackGroundRect_.x_ = viewRc.x_ + (viewRc.width_ - w) / 2;
        popMenuBackGroundRect_.y_ = viewRc.y_ + menuBarRc_.y_ - popMenuBackGroundRect_.height_;// 笔迹颜色那一块的相对位置background
        int x = colorWDis + popMenuBackGroundRect_.x_ ;
        int y = colorHDis + popMenuBackGroundRect_.y_;
        for (int i = 0; i < colors_.size(); i++) {
            HandWritingColorInfo info = colors_.get(i);
            info.rect_.x_ = x;
            info.rect_.y_ = y;
            info.rect_.width_ = ColorSize.width_;
            info.rect_.height_ = ColorSize.height_;
            x += (ColorSize.width_ + colorWDis);
            // The row wraps when the next swatch's right edge would reach the panel edge. After
            // the fifth swatch x is 6d+160, which is at least the panel width 6d+160, while after
            // the fourth it is only 5d+128, so each row holds five.
            if (ColorSize.width_ + x >= popMenuBackGroundRect_.x_ + popMenuBackGroundRect_.width_) {
                x = colorWDis + popMenuBackGroundRect_.x_;
                y += (ColorSize.height_ + colorHDis);
            }
        }
    }

    /**
     * Drag events move the knob only while the size popup is shown, and moves are swallowed while
     * the colour popup is shown. Otherwise a pen held down while editing draws ink, and every
     * other move goes to the superclass as a newly built PenMoveEvent.
     */
    private void onMouseMove(int xPos, int yPos) {// 更具选择的颜色配置变量
        if (isShowSelectPenSizeMenu_) {
            if (isDrag_) {// 笔的粗细选择界面
                // The knob moves by the change in x since the last event and is clamped so its
                // centre stays within the bar.
                int x = xPos - lastPoint_.x_;
                lastPoint_.x_ = xPos;
                brushPosRect_.x_ += x;
                if (brushPosRect_.x_ < brushProgressBarRect_.x_ - brushPosRect_.width_ / 2) {
                    brushPosRect_.x_ = brushProgressBarRect_.x_ - brushPosRect_.width_ / 2;
                }
                if (brushPosRect_.x_ > brushProgressBarRect_.x_ + brushProgressBarRect_.width_
                        - brushPosRect_.width_ / 2) {
                    brushPosRect_.x_ = brushProgressBarRect_.x_ + brushProgressBarRect_.width_
                            - brushPosRect_.width_ / 2;
                }
                // Example with the bar at x=51, width 222, max 15: a knob centre at 162 gives
                // (162-51)/222*15 = 7.5, so size 8; a centre at the bar's right end, 273, gives
                // 16, which is capped to 15.
                brushPos_ = brushPosRect_.x_;// 记录位置方便下次显示
                // Scales the knob centre's offset along the bar by maxPenSize_ / bar width,
                // truncates, and adds 1, so a ratio that truncates to 0 still gives a size of 1.
                // The result is capped at maxPenSize_.
                penSize_ = Math.min(((int) ((double) (brushPosRect_.x_ + brushPosRect_.width_ / 2
                        - brushProgressBarRect_.x_)
                        / brushProgressBarRect_.width_ * maxPenSize_)) + 1, maxPenSize_);
                invalidate();
            }
        }
        else if (isShowSelectPenColorMenu_) {

        }
        else {
            if (isEditing_ && penDown_) {//编辑状态颜色选择状态
                for (int i = 0; i < signatureMenus_.size(); i++) {
                    FilePreview.MenuObject menu = signatureMenus_.get(i);
                    // A move over a pressed button adds no ink, so pressing a button while editing
                    // does not scribble under it.
                    if (menu.rect_.contains(xPos, yPos)) {
                        if (menu.clickedStatus_ == 4) {
                            return;
                        }
                    }
                }
                if (memCanvasW != null) {
                    // 快速手写
                    lineTo(xPos - imgShowRc_.x_, yPos - imgShowRc_.y_, memCanvasW);
                }
                invalidate(true);//立即重绘
            }
            else {
                PenMoveEvent event = new PenMoveEvent();
                event.x_ = xPos;
                event.y_ = yPos;
                super.handlePenMoveEvent(event);
            }
        }
    }

    /**
     * Stamps filled circles of radius penSize_ from (oldX,oldY) towards (x,y), one per pixel along
     * the longer axis: x steps when |dy/dx| <= 1, y steps otherwise. Only one of each pair of
     * loops runs, depending on the sign. The end point is not stamped; the next segment starts
     * there. From (10,10) to (14,12), tan is 0.5, giving circles at (10,10), (11,10.5), (12,11)
     * and (13,11.5). Each call marks the view edited and unsubmitted.
     */
    public void lineTo(float x, float y, Canvas canvas) {
        isSubmit = false;
        isEdited = true;
        paintForWord.setColor(penColor_);
        float dx = x - oldX;
        float dy = y - oldY;
        float tmpx;
        float tmpy;
        if (dx == 0 && dy == 0) {
            canvas.drawCircle(x, y, penSize_, paintForWord);
        }
        else if (dx != 0 && dy / dx >= -1 && dy / dx <= 1) {
            float tan = dy / dx;
            for (tmpx = 0; tmpx < dx; tmpx++) {
                tmpy = tmpx * tan;
                canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_, paintForWord);
            }
            for (tmpx = dx; tmpx < 0; tmpx++) {
                tmpy = tmpx * tan;
                canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_, paintForWord);
            }
        }
        else if (dy != 0 && dx / dy >= -1 && dx / dy <= 1) {
            float cot = dx / dy;
            for (tmpy = 0; tmpy < dy; tmpy++) {
                tmpx = tmpy * cot;
                canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_, paintForWord);
            }
            for (tmpy = dy; tmpy < 0; tmpy++) {
                tmpx = tmpy * cot;
                canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_, paintForWord);
            }
        }
        oldX = x;
        oldY = y;
    }

    /**
     * 6 is the normal status and 4 the pressed one set on pen-down.
     */
    private void clearSignMenuStatus() {
        for (int i = 0; i < signatureMenus_.size(); i++) {
            FilePreview.MenuObject menu = signatureMenus_.get(i);
            menu.clickedStatus_ = 6;// 普通状态
        }
    }

    /**
     * Does nothing when url_ is empty. The charset is added only when the page has one, and this
     * view becomes PreviewManager's focus view after posting.
     */
    @Override
    public void sendHttpRequest(int pageindex, String type) {
        if (url_ != null && url_.length() > 0) {
            HtmlPage page = getPage();
            SignatureFileEvent event = new SignatureFileEvent();
            event.url_ = url_;
            event.appid_ = page.appid_;
            event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
            event.pageNum_ = getPageString(pageindex);
            event.type_ = type;
            event.isNeedOpenNewPage_ = false;
            if (page.charset_ != null && page.charset_.length() > 0) {
                event.charset_ = page.charset_;
            }
            EventManager.getInstance().postEvent(1, event,
                    GaeaMain.getContext());
            PreviewManager.getInstance().foucsView_ = this;
        }
    }

    /**
     * Writes the ink layer to one fixed temp file, replacing any earlier one. The submit is then
     * posted even when memDcW_ is null, but not when saving failed.
     */
    private void saveToPng() {
        // Always the same path, so each submit overwrites the previous file.
        StringBuffer s = new StringBuffer();
        s.append("sys:data/tmp/");
        s.append("signature.png");
        dcPath = Utils.getSysFilePath(s.toString());
        if (memDcW_ != null) {// 备份canvas
           
            try {
                // Saves at the layer's own imageSize_ with quality argument 100; a false result or
                // an exception stops before anything is posted.
                if (!DrawableUtil.scaleAndSaveBitmap(memDcW_, dcPath, imageSize_.width_,
                        imageSize_.height_, 100)) {
                    return;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        isSubmit = true;  
        SignatureSubmitEvent event = new SignatureSubmitEvent();
        event.url_ = url_;
        // currentPage_ is sent as text, for example "3", or "-1" while it is unset.
        event.pageNum_ = "" + currentPage_;
        event.appid_ = getAppId();
        event.htmlPageUniqueIdentifier_ = "";
        event.fileName_ = "signature.png";
        event.isShowNCView_ = true;
        SubmitFormEvent submitevent = new SubmitFormEvent();
        // The file length is read after saving. If no file exists at the path, File.length gives
        // 0.
        File fi = new File(dcPath);
        StringBuffer keydata = new StringBuffer();
        keydata.append("@").append("signature").append(".filename");
        submitevent.specialFormData_.put(keydata.toString(), "signature.png");
        keydata.delete(0, keydata.length());
        // The second key carries the byte count after "=", for example "@signature.data=20480",
        // and maps to the file's path; keydata was emptied first so it is reused.
        keydata.append("@").append("signature").append(".data=").append(fi.length());
        submitevent.specialFormData_.put(keydata.toString(), dcPath);
        event.subMitFormEvent_ = submitevent;
        EventManager.getInstance().postEvent(1, event,
                GaeaMain.getContext());
    }

    private void hideSelectPenColorMenu() {// 笔迹颜色选择按钮
        isShowSelectPenColorMenu_ = false;
    }

    /**
     * Erases the ink but leaves isEdited and isSubmit unchanged.
     */
    @Override
    public void clearSign() {

        if ( memCanvasW != null) {
            memCanvasW.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Recycles the ink layer unless it is already recycled, then drops references. The view must
     * not be painted or given events afterwards, because the rects those paths use are now null.
     * The menu list is disposed and nulled only when it is non-empty.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (memDcW_ != null && !memDcW_.isRecycled()) {
            memDcW_.recycle();
            memDcW_ = null;
        }
        memCanvasW = null;
        memGraphicW = null;
        popMenuBackGroundRect_ = null;
        brushProgressBarRect_ = null;
        selectPenSizeBtnRect_ = null;
        lastPoint_ = null;
        testPenSizePoint_ = null;
        selectedColorImage_ = null;
        brushPosRect_ = null;

        if (signatureMenus_ != null) {
            if (signatureMenus_.size() > 0) {
                for (FilePreview.MenuObject menuobj : signatureMenus_) {
                    if (menuobj != null) {
                        menuobj.dispose();
                    }
                }
                signatureMenus_.clear();
                signatureMenus_ = null;
            }
        }
        if (colors_ != null) {
            if (colors_.size() > 0) {
                colors_.clear();
            }
            colors_ = null;
        }
    }

    private void hideSelectPenSizeMenu() {
        isShowSelectPenSizeMenu_ = false;
    }

    /**
     * Pairs a page index, -1 when unset, with a byte array.
     */
    public class SignatureImageInfo {
        public int pageIndex_ = -1;
        public byte[] data_ = null;
    }

    /**
     * A colour and its swatch rect. showSelectPenColorMenu fills the rect in absolute coordinates,
     * and painting and the swatch hit test read it.
     */
    public class HandWritingColorInfo {
        public int col_;
        public Rect_ rect_;

        public HandWritingColorInfo() {
            rect_ = new Rect_();
        }
    }

    /**
     * Holds whichever popup was opened last, in absolute coordinates that include viewRc's offset.
     */
    private Rect_ popMenuBackGroundRect_;// 颜色选择菜单和笔尖粗细选择菜单的背景框
    private Rect_ brushProgressBarRect_;// 笔尖粗细调整的进度条
    /**
     * View-local, like all the button rects.
     */
    private Rect_ selectPenSizeBtnRect_;
    private Rect_ brushPosRect_; // 进度按钮
    /**
     * The six buttons in action-index order, built by initSignMenu.
     */
    private ArrayList<FilePreview.MenuObject> signatureMenus_;
    private Rect_ testPenSizePoint_;//笔尖粗细设置的静态点
    /**
     * While true, pen-down and pen-move draw ink.
     */
    private boolean isEditing_;
    /**
     * Only its x is used, as the previous x during a knob drag.
     */
    private Point lastPoint_;
    /**
     * The highlighted button, or -1 for none.
     */
    private int selectedSignatureIndex_;
    private int penSize_;// 笔的粗细
    private int penColor_;// 笔的颜色

    private boolean isShowSelectPenSizeMenu_;// 是否展示
    private boolean isShowSelectPenColorMenu_;
    /**
     * -1 until the knob has been dragged; after that, the knob's last x.
     */
    private int brushPos_;// 笔粗细调整按钮
    private boolean isDrag_;// 滑动
    private int maxPenSize_;// 粗细显示的最大值
    private ArrayList<HandWritingColorInfo> colors_;// 颜色选择
    private int selectColorIndex_;
    private Drawable selectedColorImage_;
}
