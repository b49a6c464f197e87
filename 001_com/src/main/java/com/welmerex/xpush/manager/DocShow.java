package com.welmerex.xpush.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PushEvent;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.xpush.valueobj.DocInfo;

/**
 * Opens a stored push message in the client.
 */
public class DocShow
{
	private static final int WAIT_STEP = 500;
	private static final int WAIT_TRIES = 60;

	public DocShow()
	{
	}

	/**
	 * Marks the message with doc.docId read and opens it through the push module (PushEvent 10),
	 * which shows either the message text or its page. When the client is not running it is
	 * started first, and the message opens once its first screen is up.
	 */
	public void openGaeaFormDoc(DocInfo doc, Context context)
	{
		final int id = Services.docMng.seleteIdByDocid(doc.docId);
		if (id < 0)
		{
			return;
		}
		final String[] row = Services.docMng.seleteMessage(id);
		if (row == null)
		{
			return;
		}
		Services.docMng.upDateMsgReaded(row[4]);
		if (GaeaMain.getTopActivity() == null)
		{
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context.getApplicationContext(), WelcomActivity.class);
			context.startActivity(i);
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			int tries_ = 0;

			@Override
			public void run()
			{
				Activity top = GaeaMain.getTopActivity();
				if (top == null || top instanceof WelcomActivity)
				{
					if (++tries_ < WAIT_TRIES)
					{
						handler.postDelayed(this, WAIT_STEP);
					}
					return;
				}
				PushEvent event = new PushEvent();
				event.pushtype = 10;
				event.comd = String.valueOf(id);
				event.appid = row[0];
				EventManager.getInstance().postEvent(com.welmerex.gaea.client.core.event.Module.MODULE_PUSH,
						event, top);
			}
		});
	}
}
