/*
 * A LinearLayout that clips everything it draws to a rounded rectangle with 10-pixel corners. It
 * fills that area with translucent dark grey before drawing its children.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HandLinearLayout extends LinearLayout{

    public HandLinearLayout(Context context) {
        super(context);
       
    }

    public HandLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void dispatchDraw(Canvas canvas) {
        Path clipPath = new Path();
        int width = getWidth();
        int height = getHeight();
        RectF rect = new RectF(0, 0, width, height);
        clipPath.addRoundRect(rect, 10, 10, Path.Direction.CW);
        canvas.clipPath(clipPath);
        // Alpha 178 of 255 leaves the grey about 70% opaque. Filling before super.dispatchDraw
        // keeps the children on top.
        int bgColor = Color.argb(178, 64, 64, 64); //设置背景透明度 和颜色
        canvas.drawColor(bgColor);
        super.dispatchDraw(canvas); 
        
    }
}
