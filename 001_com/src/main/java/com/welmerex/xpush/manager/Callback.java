package com.welmerex.xpush.manager;

import android.content.Context;

/**
 * Work handed to the push event thread (Services.delay): run gets the two arguments and the
 * parameter of the delayed event.
 */
public interface Callback
{
	void run(int arg1, int arg2, Object param, Context context);
}
