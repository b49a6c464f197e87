/*
 * Paints shapes, images and text onto the Canvas it is given, converting Rect_ values (x, y,
 * width, height) into android's left, top, right and bottom rectangles. Most drawing calls build a
 * fresh Paint, so colour, stroke and alpha never carry over from one call to the next. State
 * shared across calls is opacity_, which setOpacity sets for drawImage, and lastMeasureWidth_,
 * which measureTextHeight sets and getTextUnderHeight reads; calling them in that order makes both
 * wrap text at the same width. Text goes through getFontPaint, getFontHeight and getLines, and
 * getLines can store its wrapped lines in an EventObj.TextInfo or reuse the ones already stored
 * there. Each rounded-corner variant ends in drawCornerRect with one flag per corner.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

/**
 * Wraps the android Canvas a page or view paints on. Colours are ARGB ints. Alignments are
 * percentages: 0 left/top, 50 centre, 100 right/bottom. An opacity below 0 means "use the
 * colour's own alpha"; otherwise it runs from 0 (clear) to 1 (opaque).
 */
public class Graphic
{
    /** drawHalfRoundRect: the rounded side **/
    public static final int DIRECTION_UP = 0;

    public static final int DIRECTION_DOWN = 1;

    public static final int DIRECTION_LEFT = 2;

    public static final int DIRECTION_RIGHT = 3;

    /**
     * Target of every drawing call, except drawImageInfo and drawRoundImage when they are handed
     * another canvas.
     */
    public Canvas canvas_;

    private Context context_;

    /**
     * Fallback wrap width for getTextUnderHeight before measureTextHeight has recorded one.
     */
    private int width_;

    private int height_;

    /** 用于drawImage的整体透明度，小于0表示不透明处理 **/
    private float opacity_ = -1;

    /** measureTextHeight最后一次使用的宽度，getTextUnderHeight按此宽度折行 **/
    private int lastMeasureWidth_ = -1;

    public Graphic(Context context, int width, int height, Canvas canvas)
    {
        context_ = context;
        width_   = width;
        height_  = height;
        canvas_  = canvas;
    }

    public Canvas getCanvas()
    {
        return canvas_;
    }

    /**
     * Replaces the clip with rc (it is not intersected with the current one), so a caller can
     * restore the clip it got from getClipBounds.
     */
    public void setClip(Rect_ rc)
    {
        if (rc == null)
        {
            return;
        }
        canvas_.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_, Region.Op.REPLACE);
    }

    public Rect_ getClipBounds()
    {
        Rect r = canvas_.getClipBounds();
        // Converts right and bottom back into width and height, so the result can be handed
        // straight to setClip.
        return new Rect_(r.left, r.top, r.width(), r.height());
    }

    /**
     * Sets the opacity used by the following drawImage calls (page switch fading); below 0 turns
     * it off.
     */
    public void setOpacity(float opacity)
    {
        opacity_ = opacity;
    }

    /**
     * Scales the alpha of everything already drawn inside rc by alpha (0..1).
     */
    public void setToAlpha(Rect_ rc, double alpha)
    {
        if (rc == null)
        {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(toAlpha(alpha));
        // DST_IN keeps the pixels already drawn and multiplies their alpha by the paint's alpha;
        // the colour itself has no effect. With alpha 0.5, toAlpha gives 128, so each pixel keeps
        // about half its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas_.drawRect(toRectF(rc), paint);
    }

    public void drawImage(Bitmap bmp, Rect_ rc)
    {
        if (bmp == null || bmp.isRecycled() || rc == null)
        {
            return;
        }
        Paint paint = null;
        // With opacity_ 0.3 the paint alpha is round(76.5) = 77. A null paint draws the bitmap
        // with its own alpha.
        if (opacity_ >= 0)
        {
            paint = new Paint();
            paint.setAlpha(toAlpha(opacity_));
        }
        // A null source rectangle draws the whole bitmap, scaled to fit rc.
        canvas_.drawBitmap(bmp, null, toRect(rc), paint);
    }

    public void drawBitmap(Bitmap bmp, Object src, Rect dst)
    {
        if (bmp == null || bmp.isRecycled() || dst == null)
        {
            return;
        }
        // Any src that is not a Rect, null included, draws the whole bitmap.
        Rect srcRect = (src instanceof Rect) ? (Rect) src : null;
        canvas_.drawBitmap(bmp, srcRect, dst, null);
    }

    /**
     * Draws the drawable stretched over rc on the given canvas.
     */
    public void drawImageInfo(Drawable drawable, Canvas canvas, Rect_ rc, View view)
    {
        drawImageInfo(drawable, canvas, rc, 1, view);
    }

    /**
     * fillMode 1 stretches the drawable over rc; any other mode draws it at its own size,
     * centred in rc and clipped to it.
     */
    public void drawImageInfo(Drawable drawable, Canvas canvas, Rect_ rc, int fillMode, View view)
    {
        if (drawable == null || rc == null)
        {
            return;
        }
        Canvas c = (canvas != null) ? canvas : canvas_;
        // A drawable with no intrinsic size cannot be centred, so it is stretched whatever
        // fillMode says.
        if (fillMode == 1 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
        {
            drawable.setBounds(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
            drawable.draw(c);
        }
        else
        {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // The offsets turn negative when the drawable is larger than rc. For example, rc 100
            // wide and a drawable 140 wide give x = rc.x_ - 20, and the clip then cuts 20 px off
            // each side.
            int x = rc.x_ + (rc.width_ - w) / 2;
            int y = rc.y_ + (rc.height_ - h) / 2;
            // save and restore keep the clip from outlasting this call.
            c.save();
            c.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
            drawable.setBounds(x, y, x + w, y + h);
            drawable.draw(c);
            c.restore();
        }
    }

    /**
     * Draws the drawable over rc with its corners rounded by radius (0 gives square corners).
     */
    public void drawRoundImage(Drawable drawable, Object canvas, Rect_ rc, int radius)
    {
        if (drawable == null || rc == null)
        {
            return;
        }
        Canvas c = (canvas instanceof Canvas) ? (Canvas) canvas : canvas_;
        c.save();
        // With a radius of 0 or less there is no clip path, and the drawable is drawn with square
        // corners.
        if (radius > 0)
        {
            Path path = new Path();
            path.addRoundRect(toRectF(rc), radius, radius, Path.Direction.CW);
            c.clipPath(path);
        }
        drawable.setBounds(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
        drawable.draw(c);
        c.restore();
    }

    /**
     * The broken-image mark: a grey frame with a cross.
     */
    public void drawErrorImage(Rect_ rc)
    {
        if (rc == null || rc.width_ <= 0 || rc.height_ <= 0)
        {
            return;
        }
        // The frame is drawn first so the cross lies on top of it.
        drawWaitImage(rc);
        // Example: rc 90 by 60 gives size 20, so each arm runs from 10 px before the centre to 10
        // px after it on both axes.
        int size = Math.min(rc.width_, rc.height_) / 3;
        int cx = rc.x_ + rc.width_ / 2;
        int cy = rc.y_ + rc.height_ / 2;
        drawLine(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, UIbase.COLOR_Gray, 2f);
        drawLine(cx + size / 2, cy - size / 2, cx - size / 2, cy + size / 2, UIbase.COLOR_Gray, 2f);
    }

    /**
     * The placeholder shown while an image loads: a light grey box with a grey frame.
     */
    public void drawWaitImage(Rect_ rc)
    {
        if (rc == null || rc.width_ <= 0 || rc.height_ <= 0)
        {
            return;
        }
        // An opacity of -1 keeps the colour's own alpha, which Color.rgb sets to 255, so both
        // boxes are opaque.
        drawRect(rc, Color.rgb(238, 238, 238), 0, -1.0, Paint.Style.FILL);
        drawRect(rc, Color.rgb(200, 200, 200), 1, -1.0, Paint.Style.STROKE);
    }

    public void drawText(String text, Point pt, Paint paint)
    {
        if (text == null || pt == null || paint == null)
        {
            return;
        }
        canvas_.drawText(text, pt.x_, pt.y_, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int color, float width)
    {
        Paint paint = newPaint(color, Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas_.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawDotLine(int color, Point begin, Point end)
    {
        if (begin == null || end == null)
        {
            return;
        }
        Paint paint = newPaint(color, Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        // Dashes 1 px long with 2 px gaps.
        paint.setPathEffect(new DashPathEffect(new float[] {1, 2}, 0));
        Path path = new Path();
        path.moveTo(begin.x_, begin.y_);
        path.lineTo(end.x_, end.y_);
        canvas_.drawPath(path, paint);
    }

    /**
     * FILL fills rc; STROKE draws a frame borderSize wide inside rc.
     */
    public void drawRect(Rect_ rc, int color, int borderSize, double opacity, Paint.Style style)
    {
        if (rc == null)
        {
            return;
        }
        Paint paint = newPaint(color, style);
        applyOpacity(paint, color, opacity);
        if (style == Paint.Style.FILL)
        {
            canvas_.drawRect(toRectF(rc), paint);
        }
        else
        {
            // A borderSize of 0 or less still draws a 1 px frame.
            int bs = Math.max(borderSize, 1);
            paint.setStrokeWidth(bs);
            // Example: rc at x 10 and 20 wide with bs 4 gives a stroke centred from 12 to 28,
            // which covers exactly 10 to 30.
            canvas_.drawRect(insetRectF(rc, bs), paint);
        }
    }

    public void drawRoundRect(Rect_ rc, int color, int radius, int borderSize, Paint.Style style)
    {
        drawOpacityRoundRect(rc, color, radius, borderSize, -1.0, style);
    }

    public void drawOpacityRoundRect(Rect_ rc, int color, int radius, int borderSize, double opacity,
            Paint.Style style)
    {
        if (rc == null)
        {
            return;
        }
        Paint paint = newPaint(color, style);
        applyOpacity(paint, color, opacity);
        RectF r;
        if (style == Paint.Style.FILL)
        {
            r = toRectF(rc);
        }
        else
        {
            int bs = Math.max(borderSize, 1);
            paint.setStrokeWidth(bs);
            r = insetRectF(rc, bs);
        }
        // A radius of 0 or less draws plain square corners.
        if (radius > 0)
        {
            canvas_.drawRoundRect(r, radius, radius, paint);
        }
        else
        {
            canvas_.drawRect(r, paint);
        }
    }

    /**
     * Fills rc with bgColor and frames it with borderColor (borderSize wide, none when 0).
     * isGradient fills top to bottom from a lighter tint of bgColor to bgColor.
     */
    public void drawFillRoundRect(Rect_ rc, int bgColor, int borderColor, int radius, int borderSize,
            boolean isGradient, double opacity)
    {
        if (rc == null)
        {
            return;
        }
        Paint paint = newPaint(bgColor, Paint.Style.FILL);
        applyOpacity(paint, bgColor, opacity);
        if (isGradient)
        {
            // Only y changes along the gradient, so the colour runs from lighten(bgColor) at rc's
            // top to bgColor at its bottom, and it is clamped beyond those edges.
            paint.setShader(new LinearGradient(0, rc.y_, 0, rc.y_ + rc.height_,
                    lighten(bgColor), bgColor, Shader.TileMode.CLAMP));
        }
        RectF r = toRectF(rc);
        if (radius > 0)
        {
            canvas_.drawRoundRect(r, radius, radius, paint);
        }
        else
        {
            canvas_.drawRect(r, paint);
        }
        if (borderSize > 0)
        {
            // The border is drawn after the fill so it lies on top, with the same radius and
            // opacity.
            drawOpacityRoundRect(rc, borderColor, radius, borderSize, opacity, Paint.Style.STROKE);
        }
    }

    /**
     * A rectangle rounded on one side only: direction is the rounded side (DIRECTION_UP rounds
     * the two top corners, and so on).
     */
    public void drawHalfRoundRect(Rect_ rc, int radius, int borderSize, int color, int direction,
            Paint.Style style)
    {
        if (rc == null)
        {
            return;
        }
        // A direction value outside the four constants leaves every flag false, which gives square
        // corners.
        boolean lt = false, rt = false, lb = false, rb = false;
        if (direction == DIRECTION_UP)
        {
            lt = true;
            rt = true;
        }
        else if (direction == DIRECTION_DOWN)
        {
            lb = true;
            rb = true;
        }
        else if (direction == DIRECTION_LEFT)
        {
            lt = true;
            lb = true;
        }
        else if (direction == DIRECTION_RIGHT)
        {
            rt = true;
            rb = true;
        }
        drawCornerRect(rc, color, radius, borderSize, style, lt, rt, lb, rb);
    }

    /**
     * A rectangle with the corners named by direction rounded (LEFT rounds both left corners,
     * LEFT_TOP only that one, NULL none).
     */
    public void drawOneRoundRect(Rect_ rc, int color, int radius, int borderSize, Paint.Style style,
            MenubarView.CornerDirection direction)
    {
        if (rc == null)
        {
            return;
        }
        boolean lt = false, rt = false, lb = false, rb = false;
        // A null direction, or a value not listed in the switch, leaves every corner square.
        if (direction != null)
        {
            switch (direction)
            {
            case LEFT_TOP:
                lt = true;
                break;
            case RIGHT_TOP:
                rt = true;
                break;
            case LEFT_BOTTOM:
                lb = true;
                break;
            case RIGHT_BOTTOM:
                rb = true;
                break;
            case LEFT:
                lt = true;
                lb = true;
                break;
            case RIGHT:
                rt = true;
                rb = true;
                break;
            case TOP:
                lt = true;
                rt = true;
                break;
            case BOTTOM:
                lb = true;
                rb = true;
                break;
            default:
                break;
            }
        }
        drawCornerRect(rc, color, radius, borderSize, style, lt, rt, lb, rb);
    }

    public void drawTriangle(Point p1, Point p2, Point p3, int color, Paint.Style style)
    {
        if (p1 == null || p2 == null || p3 == null)
        {
            return;
        }
        Paint paint = newPaint(color, style);
        Path path = new Path();
        path.moveTo(p1.x_, p1.y_);
        path.lineTo(p2.x_, p2.y_);
        path.lineTo(p3.x_, p3.y_);
        path.close();
        canvas_.drawPath(path, paint);
    }

    /**
     * The circle inscribed in rc, filled with fillColor and framed with borderColor when
     * borderSize is above 0.
     */
    public void drawRoundFillCircle(Rect_ rc, int fillColor, int borderSize, int borderColor)
    {
        if (rc == null)
        {
            return;
        }
        float cx = rc.x_ + rc.width_ / 2f;
        float cy = rc.y_ + rc.height_ / 2f;
        // The radius comes from the shorter side, so a non-square rc still gives a circle centred
        // in it.
        float r = Math.min(rc.width_, rc.height_) / 2f;
        canvas_.drawCircle(cx, cy, r, newPaint(fillColor, Paint.Style.FILL));
        if (borderSize > 0)
        {
            Paint paint = newPaint(borderColor, Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            // The radius is reduced by half the stroke so the ring's outer edge meets the filled
            // circle's edge.
            canvas_.drawCircle(cx, cy, r - borderSize / 2f, paint);
        }
    }

    /**
     * Fills the ellipse inside the box from (left, top) to (right, bottom).
     */
    public void fillEllipes(int color, int left, int top, int right, int bottom)
    {
        canvas_.drawOval(new RectF(left, top, right, bottom), newPaint(color, Paint.Style.FILL));
    }

    /**
     * One line of text inside rc, aligned by align/valign, clipped to rc. lineHeight below 1
     * uses the font's own height.
     */
    public void drawString(String text, int color, Rect_ rc, int align, int valign, Font font,
            int lineHeight)
    {
        if (text == null || rc == null)
        {
            return;
        }
        Paint paint = getFontPaint(font);
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = getFontHeight(fm);
        int lh = lineHeight > 0 ? lineHeight : fontHeight;
        float textWidth = paint.measureText(text);
        float x = rc.x_ + alignOffset(align, rc.width_, textWidth);
        // y is the text baseline: the line box's top, plus half of any spare height when lh is
        // larger than the font height, minus fm.top, which is negative. Example: rc.y_ 0,
        // rc.height_ 40, valign 50, lh 20, fontHeight 20 and fm.top -15 give y = 10 + 0 + 15 = 25.
        float y = rc.y_ + alignOffset(valign, rc.height_, lh) + (lh - fontHeight) / 2f - fm.top;
        canvas_.save();
        canvas_.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
        canvas_.drawText(text, x, y, paint);
        canvas_.restore();
    }

    /**
     * Text wrapped to the width of rc (and at line breaks), each line aligned by align, the block
     * placed by valign. A TextInfo keeps the wrapped lines; its owner clears it when the text
     * changes.
     */
    public void drawMultiString(String text, int color, Rect_ rc, int align, int valign, Font font,
            int lineHeight, EventObj.TextInfo textInfo)
    {
        if (text == null || rc == null)
        {
            return;
        }
        Paint paint = getFontPaint(font);
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int fontHeight = getFontHeight(fm);
        int lh = lineHeight > 0 ? lineHeight : fontHeight;
        // When textInfo already holds lines, they are drawn as stored, even if rc is now a
        // different width.
        ArrayList<String> lines = getLines(paint, text, rc.width_, textInfo);
        int total = lines.size() * lh;
        // The whole block, lines times line height, is placed by valign; lines that fall outside
        // rc are cut off by the clip.
        float y = rc.y_ + alignOffset(valign, rc.height_, total);
        canvas_.save();
        canvas_.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i);
            float x = rc.x_ + alignOffset(align, rc.width_, paint.measureText(line));
            canvas_.drawText(line, x, y + (lh - fontHeight) / 2f - fm.top, paint);
            y += lh;
        }
        canvas_.restore();
    }

    public int measureTextWidth(Font font, String text)
    {
        if (text == null || text.length() == 0)
        {
            return 0;
        }
        // Rounding up keeps the returned width from falling short of the drawn text.
        return (int) Math.ceil(getFontPaint(font).measureText(text));
    }

    /**
     * The height text takes when wrapped to width (lines times the line height).
     */
    public int measureTextHeight(Font font, String text, int width, int lineHeight,
            EventObj.TextInfo textInfo)
    {
        Paint paint = getFontPaint(font);
        int lh = lineHeight > 0 ? lineHeight : getFontHeight(paint.getFontMetrics());
        // Recorded before the empty-text check, so even an empty measure sets the width
        // getTextUnderHeight will use.
        lastMeasureWidth_ = width;
        if (text == null || text.length() == 0)
        {
            // Empty text still takes one line.
            return lh;
        }
        ArrayList<String> lines = getLines(paint, text, width, textInfo);
        return lines.size() * lh;
    }

    /**
     * Cuts text so that, wrapped to the width of the last measureTextHeight, it fits in
     * maxHeight, and ends it with suffix. lineSpace is added between lines.
     */
    public String getTextUnderHeight(String text, String suffix, Font font, int lineSpace,
            int maxHeight, Object textInfo)
    {
        if (text == null)
        {
            return "";
        }
        Paint paint = getFontPaint(font);
        // The line height here is the font height plus lineSpace; no caller lineHeight applies.
        int lh = getFontHeight(paint.getFontMetrics()) + lineSpace;
        int width = lastMeasureWidth_ > 0 ? lastMeasureWidth_ : width_;
        // Example: maxHeight 50 and lh 20 give maxLines 2, because the division rounds down.
        int maxLines = lh > 0 ? maxHeight / lh : 0;
        // textInfo is not passed on, so lines stored there are neither reused nor overwritten
        // here.
        ArrayList<String> lines = getLines(paint, text, width, null);
        // Text that already fits is returned unchanged, without the suffix.
        if (lines.size() <= maxLines)
        {
            return text;
        }
        if (maxLines <= 0)
        {
            return suffix;
        }
        StringBuffer sb = new StringBuffer();
        // The kept lines are rejoined with '\n', so wrap points become explicit line breaks in the
        // result.
        for (int i = 0; i < maxLines - 1; i++)
        {
            sb.append(lines.get(i)).append('\n');
        }
        String last = lines.get(maxLines - 1);
        String sfx = (suffix == null) ? "" : suffix;
        // Characters are dropped from the end of the last kept line until it and the suffix fit
        // the width; if nothing fits, the suffix stands alone on that line.
        while (last.length() > 0 && paint.measureText(last + sfx) > width)
        {
            last = last.substring(0, last.length() - 1);
        }
        sb.append(last).append(sfx);
        return sb.toString();
    }

    private void drawCornerRect(Rect_ rc, int color, int radius, int borderSize, Paint.Style style,
            boolean lt, boolean rt, boolean lb, boolean rb)
    {
        Paint paint = newPaint(color, style);
        RectF r;
        if (style == Paint.Style.FILL)
        {
            r = toRectF(rc);
        }
        else
        {
            int bs = Math.max(borderSize, 1);
            paint.setStrokeWidth(bs);
            r = insetRectF(rc, bs);
        }
        // A negative radius counts as 0.
        float rad = Math.max(radius, 0);
        // Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        float[] radii = new float[] {
                lt ? rad : 0, lt ? rad : 0, rt ? rad : 0, rt ? rad : 0,
                rb ? rad : 0, rb ? rad : 0, lb ? rad : 0, lb ? rad : 0 };
        Path path = new Path();
        path.addRoundRect(r, radii, Path.Direction.CW);
        canvas_.drawPath(path, paint);
    }

    /**
     * Splits text at line breaks and wherever the next character would pass width.
     */
    private ArrayList<String> getLines(Paint paint, String text, int width, EventObj.TextInfo textInfo)
    {
        ArrayList<String> lines = new ArrayList<String>();
        // Stored lines are reused only when there are some; an empty TextInfo is filled from the
        // wrap below.
        if (textInfo != null && textInfo.mString.size() > 0)
        {
            for (int i = 0; i < textInfo.mString.size(); i++)
            {
                lines.add(String.valueOf(textInfo.mString.get(i)));
            }
            return lines;
        }
        // CRLF and lone CR both become LF. The limit -1 keeps trailing empty strings, so text
        // ending in a line break ends with an empty line.
        String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++)
        {
            String para = paragraphs[p];
            // An empty paragraph is kept as a blank line. A width of 0 or less puts each paragraph
            // on one line without wrapping.
            if (para.length() == 0 || width <= 0)
            {
                lines.add(para);
                continue;
            }
            int start = 0;
            while (start < para.length())
            {
                // breakText returns how many characters from start fit within width.
                int count = paint.breakText(para, start, para.length(), true, width, null);
                if (count <= 0)
                {
                    // A single character wider than width still moves start forward by one, so the
                    // loop always ends.
                    count = 1;
                }
                lines.add(para.substring(start, start + count));
                start += count;
            }
        }
        if (textInfo != null)
        {
            textInfo.mString.clear();
            textInfo.mString.addAll(lines);
            textInfo.mRealLine = lines.size();
        }
        return lines;
    }

    private Paint getFontPaint(Font font)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (font == null)
        {
            // A null font gets the normal size and the default typeface.
            paint.setTextSize(Font.FONTSIZE_NORMAL);
            return paint;
        }
        paint.setTextSize(font.size_);
        int style = Typeface.NORMAL;
        boolean bold = (font.style_ & Font.FONTSTYLE_BOLD) != 0;
        boolean italic = (font.style_ & Font.FONTSTYLE_ITALIC) != 0;
        if (bold && italic)
        {
            style = Typeface.BOLD_ITALIC;
        }
        else if (bold)
        {
            style = Typeface.BOLD;
        }
        else if (italic)
        {
            style = Typeface.ITALIC;
        }
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        // Fake bold also thickens the strokes, on top of the BOLD or BOLD_ITALIC typeface.
        paint.setFakeBoldText(bold);
        if (italic)
        {
            // A skew of -0.25 slants the text to the right.
            paint.setTextSkewX(-0.25f);
        }
        paint.setUnderlineText((font.style_ & Font.FONTSTYLE_UNDERLINE) != 0);
        return paint;
    }

    /**
     * The same rounding as Font.getFontSize: descent minus top, plus 0.5, rounded up.
     */
    private static int getFontHeight(Paint.FontMetrics fm)
    {
        // Example: descent 5 and top -16.3 give 21.3 + 0.5 = 21.8, which rounds up to 22.
        return (int) Math.ceil(fm.descent - fm.top + 0.5);
    }

    /**
     * align below 50 gives 0, 50 to 99 centres, and 100 or above pushes to the far end. Example:
     * space 100, size 40 and align 50 give 30. The result is negative when size is larger than
     * space.
     */
    private static float alignOffset(int align, int space, float size)
    {
        if (align >= 100)
        {
            return space - size;
        }
        if (align >= 50)
        {
            return (space - size) / 2f;
        }
        return 0;
    }

    private Paint newPaint(int color, Paint.Style style)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(style == null ? Paint.Style.FILL : style);
        return paint;
    }

    private static void applyOpacity(Paint paint, int color, double opacity)
    {
        if (opacity >= 0)
        {
            paint.setAlpha(toAlpha(opacity));
        }
        else
        {
            paint.setAlpha(Color.alpha(color));
        }
    }

    private static int toAlpha(double opacity)
    {
        // opacity is clamped to 0..1 and then scaled. For example, 0.5 gives round(127.5) = 128.
        if (opacity > 1)
        {
            opacity = 1;
        }
        if (opacity < 0)
        {
            opacity = 0;
        }
        return (int) Math.round(opacity * 255);
    }

    private static int lighten(int color)
    {
        // Each channel moves halfway toward 255 with integer division, so 100 becomes 100 + 155 /
        // 2 = 177. Alpha is kept.
        int r = Color.red(color) + (255 - Color.red(color)) / 2;
        int g = Color.green(color) + (255 - Color.green(color)) / 2;
        int b = Color.blue(color) + (255 - Color.blue(color)) / 2;
        return Color.argb(Color.alpha(color), r, g, b);
    }

    private static Rect toRect(Rect_ rc)
    {
        return new Rect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
    }

    private static RectF toRectF(Rect_ rc)
    {
        return new RectF(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
    }

    /**
     * rc shrunk by half a stroke on each side, so a frame of width bs stays inside rc.
     */
    private static RectF insetRectF(Rect_ rc, int bs)
    {
        float h = bs / 2f;
        return new RectF(rc.x_ + h, rc.y_ + h, rc.x_ + rc.width_ - h, rc.y_ + rc.height_ - h);
    }
}
