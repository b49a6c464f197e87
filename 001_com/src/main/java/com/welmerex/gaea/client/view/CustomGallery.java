package com.welmerex.gaea.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The photo gallery of the camera preview (exmobi_gallery). Each picture fills the screen, so a
 * fling moves by exactly one picture, as the arrow keys do, instead of sliding past several.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery
{
	public CustomGallery(Context context)
	{
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A fling to the left (finger moving left) shows the next picture.
		int keyCode = (e1 != null && e2 != null && e2.getX() < e1.getX())
				? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		onKeyDown(keyCode, null);
		return true;
	}
}
