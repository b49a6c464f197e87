/*
 * Draws one string of text as a styled caption: a solid colour, a horizontal or vertical gradient,
 * or an image fill, with an optional drop shadow and a mirrored reflection underneath. The
 * element's attributes give the text and name. setParent reads the CSS fill, text-align and shade
 * values into fields, and parseColor turns the fill string into a fill type and colours. setSize
 * measures the caption and works out the reflection height from the invertimage percentage. paint
 * uses those sizes and must run after setSize: with captionWidth_ still 0, Bitmap.createBitmap
 * throws. imitateClick opens the element's href link.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ArtFontView extends View {
    /**
     * The text that setSize measures and getValue returns; setPropertiesFromAttributes and
     * setValue keep it equal to value_.
     */
    public String thisValue;
    private int lineHeight;
    /**
     * Passed to measureTextHeight; setValue clears its line list and real line count so the next
     * measurement starts fresh.
     */
    private EventObj.TextInfo textInfo;
    private short fontStyle;
    private int fontSize;
    private int fontColor = ResMng.DEFAULT_FONT_COLOR;
    private int attrFontColor;
    private int textAlign;
    public int fontFlag;

    /**
     * Fill state written by parseColor: an image path for IMAGE fills, two colours for gradients,
     * and shade_ as the shadow blur and offset in pixels.
     */
    String imageColor_;
    EventObj.FillColorType fillColorType_;
    int startColor_;
    int endColor_;
    int shade_;

    private Rect_ viewRc = new Rect_();
    /**
     * Set by setSize and read by paint; invertHeight_ is the height of the reflection strip below
     * the caption.
     */
    int captionWidth_;
    int captionHeight_;
    int invertHeight_;

    /**
     * Only when true does dispose release the PreviewManager focus held by this view.
     */
    public boolean isPreview;

    public ArtFontView(Element elem) {
        super(elem);

        this.size = new Size(-1, -1);

        this.lineHeight = 0;
        this.textInfo = new EventObj.TextInfo();
        this.imageColor_ = "";
        this.shade_ = 0;
        this.fillColorType_ = EventObj.FillColorType.FILLCOLOR;

        setPropertiesFromAttributes();
    }

    public void setPropertiesFromAttributes() {
        // Base style bits that getFont ORs with the CSS weight and style bits.
        fontStyle = 8;
        fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
        this.fontFlag = 0;
        AttributeSet attr = getAttributes();
        this.value_ = attr.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        this.name_ = attr.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        this.thisValue = this.value_;
    }

    public void setParent(View parentView, Context pContext) {
        super.setParent(parentView, pContext);

        // The CSS colour is read first, so a fill value parsed next can override it.
        this.fontColor = cssTable_.getColor(this.fontColor, false);
        String fillColor = cssTable_.get("fill");
        parseColor(fillColor);
        // Gradient fills copy the first gradient colour into fontColor, so anything reading
        // fontColor sees that colour.
        if ((this.fillColorType_ == EventObj.FillColorType.GRADIENTH)
                || (this.fillColorType_ == EventObj.FillColorType.GRADIENTV)) {
            this.fontColor = this.startColor_;
        }

        textAlign = cssTable_.getTextAlign(textAlign);

        // Only a "dp" value is used: "3dp" gives parseToInt("3") and then changeDipToPx(3). Other
        // forms leave shade_ unchanged, which is 0 unless set before.
        String shadeStr = cssTable_.get("shade");
        if (shadeStr != null) {
            if (shadeStr.endsWith("dp")) {
              int pxidx = shadeStr.indexOf("dp");
              int dplen = Utils.parseToInt(shadeStr.substring(0, pxidx), this.shade_);
              this.shade_ = Utils.changeDipToPx(dplen);
            }
        }
    }

    public int getAlignment(int axis, int defaultAlignment) {
        return super.getAlignment(axis, defaultAlignment);
    }

    public void refreshUI() {
        cssTable_.getTextDecoration(fontStyle);
    }

    public void paint(Graphic g, Rect_ alloc, Context pContext,
            EventObj.DrawViewEvent drawViewEvent) {
        viewRc.copy(alloc);

        Rect_ drawRc = new Rect_();
        drawRc.copy(alloc);

        // The drawing box is the caption size clipped to the allocation: a 120x40 caption in a
        // 200x60 allocation gives a 120x40 box.
        drawRc.width_ = this.captionWidth_ < alloc.width_ ? this.captionWidth_
                : alloc.width_;
        drawRc.height_ = this.captionHeight_ < alloc.height_ ? this.captionHeight_
                : alloc.height_;

        // Value 50 centres the box, so with the numbers above x moves by (200-120)/2 = 40. Value
        // 100 moves it by 80 to right-align it. Any other value keeps it at the left.
        if (this.textAlign == 50) {
            drawRc.x_ += (alloc.width_ - drawRc.width_) / 2;
        } else if (this.textAlign == 100) {
            drawRc.x_ += alloc.width_ - drawRc.width_;
        }
        // The reflection height is taken out before centring so that caption and reflection fit
        // together: (60-40-10)/2 moves y by 5.
        drawRc.y_ += (alloc.height_ - drawRc.height_ - this.invertHeight_) / 2;

        Font font = getFont();

        Paint paint = new Paint();
        paint.setTextSize(font.size_);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative, so subtracting it moves the baseline down. With captionHeight_ 40,
        // top -30 and descent 8: fontHeight = ceil(38.5) = 39, and startY = (40-39)/2 - (-30) = 0
        // + 30 = 30.
        int fontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);
        int startY = (int) ((captionHeight_ - fontHeight) / 2 - fm.top);

        // The text is drawn at x 0 into an offscreen bitmap the size of the box, and the bitmap is
        // then copied to the box's position. ARGB_4444 keeps an alpha channel, so pixels without
        // text stay transparent.
        Bitmap curBitmap = Bitmap.createBitmap(drawRc.width_, drawRc.height_,
                Bitmap.Config.ARGB_4444);
        Canvas curCanvas = new Canvas(curBitmap);
        curCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Graphic curGraphic = new Graphic(pContext, drawRc.width_,
                drawRc.height_, curCanvas);

        // The shade value serves as the blur radius and as both the x and y offsets.
        if (this.shade_ > 0) {
            paint.setShadowLayer(this.shade_, this.shade_, this.shade_,
                    0xffff00ff);
        }

        // The horizontal gradient runs along the diagonal from the top-left to the bottom-right of
        // the box and mirrors beyond it.
        if (this.fillColorType_ == EventObj.FillColorType.GRADIENTH) {
            Shader mShader = new LinearGradient(0, 0, drawRc.width_,
                    drawRc.height_,
                    new int[] { this.startColor_, this.endColor_ }, null,
                    Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            curGraphic.drawText(this.value_,
                    new com.welmerex.gaea.client.os.Point(0, startY), paint);
        } else if (this.fillColorType_ == EventObj.FillColorType.GRADIENTV) {
            // The vertical gradient runs from the top of the box to its bottom.
            Shader mShader = new LinearGradient(0, 0, 0, drawRc.height_,
                    new int[] { this.startColor_, this.endColor_ }, null,
                    Shader.TileMode.MIRROR);
            paint.setShader(mShader);
            curGraphic.drawText(this.value_,
                    new com.welmerex.gaea.client.os.Point(0, startY), paint);
        } else if (this.fillColorType_ == EventObj.FillColorType.IMAGE) {
            // The image is scaled to the box size in an RGB_565 bitmap and used as a shader that
            // repeats across and clamps downward. With no path, or no loaded image, no shader is
            // set, so the fallback below draws the text in Paint's default colour, not in
            // fontColor.
            if (this.imageColor_.length() > 0) {
                String imagePath = getUrlPath(this.imageColor_, "");
                Object imageData = ImageManager.getInstance()
                        .getCustomImage(imagePath,
                                HtmlPage.getHtmlPageUID());

                if (imageData != null) {
                    Drawable bitmapDrawable = (Drawable) imageData;
                    int w = drawRc.width_;
                    int h = drawRc.height_;
                    Bitmap bitmap = Bitmap.createBitmap(w, h,
                            Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    bitmapDrawable.setBounds(0, 0, w, h);
                    bitmapDrawable.draw(canvas);
                    BitmapShader shader = new BitmapShader(bitmap,
                            Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                    curGraphic.drawText(value_,
                            new com.welmerex.gaea.client.os.Point(0, startY),
                            paint);
                }
            }
        } else {
            // Solid fill: only the colour is set here; the draw happens below.
            paint.setColor(this.fontColor);
        }

        // Branches that set a shader have already drawn the text.
        if (paint.getShader() == null) {
            curGraphic.drawText(value_,
                    new com.welmerex.gaea.client.os.Point(0, startY), paint);
        }
        // Copies the caption bitmap onto the target canvas at the box position.
        g.getCanvas().drawBitmap(curBitmap, drawRc.x_, drawRc.y_, null);

        // DST_IN keeps what is already on the target inside the box scaled by this paint's alpha.
        // The result therefore depends on the colour or shader still set on the paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        g.getCanvas().drawRect(drawRc.x_, drawRc.y_, drawRc.GetRight(),
                 drawRc.GetBottom(), paint);

        // The bottom invertHeight_ rows of the caption are flipped upside down. With
        // captionHeight_ 40 and 25%, invertHeight_ is 10, so rows 30 to 39 are taken. The strip is
        // drawn from the box bottom minus fm.bottom, so it overlaps the descender area.
        if (this.invertHeight_ > 0) {
          Matrix matrix=new Matrix(); //图片翻转
          matrix.preScale(1, -1);
          Bitmap reflectionImage = Bitmap.createBitmap(curBitmap, 0, drawRc.height_ - this.invertHeight_,
                  drawRc.width_, this.invertHeight_, matrix, false);

          g.getCanvas().drawBitmap(reflectionImage, drawRc.x_,
                  drawRc.GetBottom() - fm.bottom, null);
          // The same alpha mask as for the caption, applied over the reflection strip.
          paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
          g.getCanvas().drawRect(drawRc.x_, drawRc.GetBottom() - fm.bottom,
                  drawRc.GetRight(), drawRc.GetBottom() + this.invertHeight_, paint);
      }
    }

    public String getValue() {
        return thisValue;
    }

    /**
     * Neither the caption size nor the view size is measured again here; they keep their old
     * values until setSize runs.
     */
    public void setValue(String newValue) {
        this.thisValue = newValue;
        this.value_ = newValue;
        if (this.textInfo != null) {
            this.textInfo.mString.clear();
            this.textInfo.mRealLine = 0;
        }
    }

    /**
     * Does nothing when disabled. Otherwise it resolves href with getUrlPath and maps the target
     * with the page's appid_, then opens the link. The cast needs page.context_ to be an Activity.
     */
    public void imitateClick() {
        if (isDisabled_) {
            return;
        }
        HtmlPage page = getPage();
        AttributeSet attr = getAttributes();
        String onclick = attr.getAttribute_Str(HtmlConst.ATTR_HREF, "");
        onclick = getUrlPath(onclick, "");
        if (onclick != null) {
            String target = attr.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
            AttributeLink thhref = Utils.getHrefByTarget(target, onclick, page.appid_);
             if (thhref != null) {
                 page.handleLinkOpen(thhref, null, false, (Activity) page.context_);
            }
        }
    }

    /**
     * Clears penDown_ before the base class handles the hold.
     */
    public boolean handleHoldDownEvent(EventObj.HoldDownEvent evt) {
        penDown_ = false;
        return super.handleHoldDownEvent(evt);
    }

    /**
     * Axis 1 gives the height, which includes the reflection; any other axis gives the width. Both
     * come from setSize.
     */
    public int getPreferredSpan(int axis, Context pContext) {
        return (axis == 1) ? (viewHeight_) : (viewWidth_);
    }

    public void setSize(int widthmax, int height, int cssWidth, int cssHeight, Context context) {
        Graphic pGraphics = GaeaMain.getGraphic();
        Font font = getFont();

        // When bit 0x20 of the font style is set, one pixel per character is added, so "Hello"
        // gets 5 more.
        this.captionWidth_ = pGraphics.measureTextWidth(font, this.thisValue);
        if ((font.style_ & 0x20) != 0) {
            this.captionWidth_ += this.thisValue.length() * 1;
            // atom加字体删除线
        }

        this.captionHeight_ = pGraphics.measureTextHeight(font, this.thisValue,
                this.captionWidth_, this.lineHeight, this.textInfo);

        // "25%" gives 25 and "150%" is capped at 100. A missing value, "none", or a value without
        // "%" leaves it at 0.
        int invertPer = 0;
        String invertImage = cssTable_.get("invertimage");
        if ((invertImage != null) && (!invertImage.trim().equals("none"))) {
          if (invertImage.trim().endsWith("%")) {
            int pIdx = invertImage.indexOf("%");
            invertPer = Utils.parseToInt(invertImage.substring(0, pIdx).trim(), 0);
            if (invertPer > 100) {
                invertPer = 100;
            }
          }
        }
        // With captionHeight_ 40 and 25%, invertHeight_ is 10 and viewHeight_ is 50.
        this.invertHeight_ = this.captionHeight_ * invertPer / 100;

        this.viewWidth_ = this.captionWidth_;
        this.viewHeight_ = this.captionHeight_ + this.invertHeight_;
    }

    /**
     * Pen-down events are always consumed, with no state change.
     */
    public boolean handlePenDownEvent(PenDownEvent evt) {
        return true;
    }

    /**
     * Bound key events are always consumed.
     */
    public boolean handleBindKeyEvent(int keyCode, Context pContext) {
        return true;
    }

    /**
     * Only when bodyPenMove() returns true is penDown_ cleared and the event consumed; otherwise
     * it returns false.
     */
    public boolean handlePenUpEvent(PenUpEvent evt) {
        if (bodyPenMove()) {
            penDown_ = false;
            return true;
        } else {
            return false;
        }
    }

    public void dispose() {
        if (this.isPreview) {
            if (PreviewManager.getInstance().foucsView_ == this) {
                PreviewManager.getInstance().foucsView_ = null;
            }
        }
    }

    /**
     * The CSS weight (with 8 as its default) and the CSS style are ORed into the base bits. The
     * size comes from CSS, with fontSize as the fallback.
     */
    private Font getFont() {
        int tmpFontStyle = fontStyle;

        tmpFontStyle |= cssTable_.getFontWeight(8);
        tmpFontStyle |= cssTable_.getFontStyle();
        return ResMng.gInstance_.getFont(tmpFontStyle, cssTable_.getFontSize(fontSize, true));
    }

    public void setCurrentPaint(int item_id) {
    }

    /**
     * The fill type is reset to FILLCOLOR first. A null, blank or "Transparent" value keeps a
     * solid fill and leaves fontColor unchanged.
     */
    void parseColor(String value) {
        int sstr, estr;
        EventObj.FillColorType pFillColorType = this.fillColorType_;
        this.fillColorType_ = EventObj.FillColorType.FILLCOLOR;
        if ((value == null) || (value.trim().length() <= 0)
                || value.equalsIgnoreCase("Transparent")) {
            return;
        }

        // "url('a.png')" gives sstr 4 and estr 11. The matching quotes at 4 and 10 move these to 5
        // and 10, so imageColor_ becomes "a.png". Without ")", the type is IMAGE but imageColor_
        // keeps its old path.
        if (value.startsWith("url(")) {
            this.fillColorType_ = EventObj.FillColorType.IMAGE;
            sstr = 4;
            estr = value.indexOf(")");
            if (estr == -1) {
                return;
            }

            if (((value.charAt(sstr) == '\'') && (value.charAt(estr - 1) == '\''))
                    || ((value.charAt(sstr) == '"') && (value
                            .charAt(estr - 1) == '"'))) {
                sstr++;
                estr--;
            }
            this.imageColor_ = value.substring(sstr, estr);
            return;
        } else if (value.startsWith("gradienth") || value.startsWith("gradientv")) {
            estr = value.indexOf(")");
            if (estr == -1) {
                return;
            }
            String[] arr = value.substring(10, estr).split(",");
            if (arr.length != 2) {
                return;
            }

            if (value.startsWith("gradienth")) {
                this.fillColorType_ = EventObj.FillColorType.GRADIENTH;
            } else {
                this.fillColorType_ = EventObj.FillColorType.GRADIENTV;
            }
            this.startColor_ = CSSUtil.parseColor(arr[0].trim(),
                    this.startColor_, true);
            this.endColor_ = CSSUtil.parseColor(arr[1].trim(), this.endColor_,
                    true);
        }
         // Reached for plain colours and for well-formed gradients, where the whole string is
         // parsed with the current colour as fallback. For gradients, setParent then replaces
         // fontColor with startColor_.
         this.fontColor = CSSUtil.parseColor(value, this.fontColor, true);
    }
}
