package com.welmerex.gaea.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root frame of the splash layout (exmobi_splashlayout); the welcome screens set the splash image
 * as its background. It is inflated from the layout, hence the AttributeSet constructors.
 */
public class CustomFrame extends FrameLayout
{
	public CustomFrame(Context context)
	{
		super(context);
	}

	public CustomFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomFrame(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
