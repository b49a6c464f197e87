/*
 * Builds one plain-text ACTION_SEND intent step by step. Each setter keeps the raw string for
 * reading back and also writes the matching extra into the intent, and mailShow hands the
 * accumulated intent to the top activity. Extras persist between calls, so a later setter replaces
 * only its own field.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

public class JSMailObjectHolder{
	
	public String mailTo_;
	public String mailCc_;
	public String mailBcc_;
	public String mailSubject_;
	public String mailBody_;
	
	private Intent email_ = new Intent(Intent.ACTION_SEND);
	
	public JSMailObjectHolder() {
		email_.setType("text/plain");
	}
	
	public void setMailTo(String to)
	{
		mailTo_ = to;//用于get出mailobject.to
		// Recipients are separated by semicolons, so "p;q" becomes two entries in the extra; the
		// same split applies to cc and bcc.
		String[] tempTo = to.split(";");
		email_.putExtra(Intent.EXTRA_EMAIL, tempTo);
	}
	
	public void setMailCc(String cc)
	{
		mailCc_ = cc;//用于get出mailobject.cc
		String[] tempCc = cc.split(";");
		email_.putExtra(Intent.EXTRA_CC, tempCc);
	}
	
	public void setMailBcc(String bcc)
	{
		mailBcc_ = bcc;//用于get出mailobject.bcc
		String[] tempBcc = bcc.split(";");
		email_.putExtra(Intent.EXTRA_BCC, tempBcc);
	}
	
	public void setMailSubject(String subject)
	{
		mailSubject_ = subject;//用于get出mailobject.subject
		email_.putExtra(Intent.EXTRA_SUBJECT, subject);
	}
	
	public void setMailBody(String body)
	{
		mailBody_ = body;//用于get出mailobject.body
		email_.putExtra(Intent.EXTRA_TEXT, body);
	}
	
	/**
	 * Does nothing without a top activity; a failed launch, such as no app handling the intent, is
	 * logged and swallowed.
	 */
	public void mailShow()
	{
		Activity act = GaeaMain.getTopActivity();
		if( act == null )
			return;
		
		try
		{
			act.startActivity(email_);
		}
		catch( Exception e )
		{
			Log.e("JSMailObjectHolder Show: " + e.getMessage());
		}
	}
}
