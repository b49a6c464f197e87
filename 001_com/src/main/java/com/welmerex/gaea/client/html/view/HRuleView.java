/*
 * Draws a horizontal rule. The skin for control 53 supplies a default colour, thickness and
 * gradient flag. setParent then settles the final values from element attributes, falling back to
 * CSS and then to those skin values. getInitState works out the start and end points from CSS
 * alignment and width, and paint draws the line through the vertical middle of its rect.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class HRuleView extends View {
    // 线宽
    public int penSize = -1;
    // 线的颜色
    public int color = 0;
    // 启始点
    public int startX;
    // 结束点坐标
    public int endX;

    private int borderSize = -1;
    private int borderColor = 0x0;

    // 组件总宽度
    public int totalWidth;
    // 线变色
    public boolean isGradually;

    private Paint mPaint;

    public HRuleView(Element pElem) {
        super(pElem);
        size = new Size(-1, -1);
        startX = 0;
        endX = GaeaMain.wndWidth_;
        totalWidth = GaeaMain.wndWidth_;
        isGradually = false;
        mPaint = new Paint();
        loadSkinStyle();
    }

    private void loadSkinStyle() {
        HtmlPage page = getPage();
        AttributeSet attr = getAttributes();
        
        int tmp = -1;
        String cls = attr.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
        SkinManager.SkinInfo si = SkinManager.getInstance()
                .getControlSkinInfo(53, page.appid_, cls);
        if (null != si) {
            // These skin values only seed the fields; setParent overrides them with attributes or
            // CSS.
            borderColor = si.cssTable.getBorderColor(0, false);

            tmp = si.cssTable.getBorderSize(Utils.changeDipToPx(1));
            borderSize = tmp;

            isGradually = si.cssTable.getGradually(false);
        }
    }

    public void setParent(View p, Context c) {
        super.setParent(p, c);

        AttributeSet attr = getAttributes();

        // 色彩
        int c1 = attr.getAttribute_Color(HtmlConst.ATTR_COLOR, 0x0, true);
        // A colour attribute of 0 counts as unset. The CSS border colour is tried next, then the
        // skin colour, then ResMng.DEFAULT_BORDER_COLOR.
        if( 0x0 == c1 ){
           
            borderColor = cssTable_.getBorderColor( borderColor, false);
            
            if( 0x0 != borderColor ){
                c1 = borderColor;
            }
            else{
                c1 = ResMng.DEFAULT_BORDER_COLOR;
            }
        }
        this.color = c1;
        
        // 线宽
        String cStr = attr.getAttribute_Str(HtmlConst.ATTR_SIZE, "");

        if (null != cStr && cStr.length() > 0) {
            // The size attribute may be relative to the window width. A result of 0 or less falls
            // back to the CSS border size, and then to 1 dp.
            penSize = CSSTable.parseLength(cStr, GaeaMain.wndWidth_, 0, false);
        }

        if (penSize <= 0) {
            borderSize = cssTable_.getBorderSize(borderSize);
            if (borderSize <= 0) {
                penSize = Utils.changeDipToPx(1);
            } else {
                penSize = borderSize;
            }
        }

        // 是否变色
        cStr = attr.getAttribute_Str(HtmlConst.ATTR_GRADUALLY, null);
        if (null != cStr) {
            // Any gradually value other than "false", in any letter case, turns the gradient on.
            if (cStr.equalsIgnoreCase("false")) {
                isGradually = false;
            } else {
                isGradually = true;
            }
        } else {
            isGradually = cssTable_.getGradually(isGradually);
        }
        // 其他属性
        getInitState();
    }

    public int getPreferredSpan(int axis, Context c) {
        int ret = 0;
        // Recomputes the start and end points first so they follow the current window width.
        getInitState();
        if (axis == 0) {
            // 取css样式中的宽度
            int sW = cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
            if (sW > 0) {
                size.width_ = sW;
            } else {
                // Without a CSS width the rule spans the window width minus one pixel; its height
                // is the pen size.
                size.width_ = GaeaMain.wndWidth_ - 1;
            }
            ret = size.width_;
        } else {
            size.height_ = penSize;
            ret = size.height_;
        }
        return ret;
    }

    /*
     * 初始化过程中 从 对齐方式样式角度计算开始和结束点。
     * 
     * */
    private void getInitState() {
 
        endX = GaeaMain.wndWidth_;

        totalWidth = GaeaMain.wndWidth_ ;
        int sW = -1;
        if (null != cssTable_) {
            sW = cssTable_.getStyleWidth(this.totalWidth, -1);

            align_ = cssTable_.getAlign(50);

            // Align 0 is left, 50 is centre (the default) and 100 is right. Each applies only when
            // the CSS width is positive and narrower than the window. Example with a 480 window
            // and width 300: centre gives startX 90 and endX 390, and right gives 180 and 480.
            // startX keeps its earlier value when no branch applies.
            if (align_ == 0) {
                if (sW > 0 && sW < totalWidth) {
                    endX = sW;
                }
            } else if (align_ == 50) {
                if (sW > 0 && sW < totalWidth) {
                    startX = (totalWidth - sW) / 2;
                    endX = totalWidth - startX;
                }
            } else if (align_ == 100) {
                if (sW > 0 && sW < totalWidth) {
                    startX = totalWidth - sW;

                    endX = totalWidth;
                }
            }
        }

    }

    public void paint(Graphic g, Rect_ a, Context c, EventObj.DrawViewEvent e) {
      
        // The Paint is set up only on the first paint while isInitial_ is false. Later changes to
        // colour, size or gradient do not show while that flag stays true.
        if (false == isInitial_) {
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(color);
            mPaint.setStrokeWidth(penSize);
            
            if (isGradually) {
                // Makes the colour opaque and gives the ends the same RGB at alpha 0x44, so the
                // mirrored gradient fades toward both sides between startX and endX.
                color = color | 0xff000000;

                int sideColor = (color & 0x00ffffff) | 0x44000000;

                int[] colors = { sideColor, color, sideColor };
                Shader mShader = new LinearGradient(startX, 0, endX, penSize,
                        colors, null, Shader.TileMode.MIRROR);

                mPaint.setShader(mShader);
            }           
            isInitial_ = true;
        }

        float y = a.y_ + a.height_/2.0f ;
        
        // The line always spans the full width of the rect passed to paint.
        g.canvas_.drawLine(a.x_, y, a.x_+a.width_, y, mPaint);
    }
}
