/*
 * Screen that shows the client download URL from Global as a 300 by 300 QR code and lets the user
 * send that URL by SMS. On create it registers itself with GaeaMain, and on create and resume it
 * makes itself GaeaMain's current context. The taskbar back button and the hardware back key both
 * leave by removing the activity through GaeaMain, with a right-slide transition.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class NaiveShareClientActivity extends Activity {
	private ImageView taskbarBack = null;
	private ImageView codeImage = null;
	private TextView taskbartext = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes this screen GaeaMain's context; the SMS click below starts its intent from
		// GaeaMain.context_.
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.native_client_share);
		initTaskBar();
		overridePendingTransition(R.anim.exmobi_slide_left_in, 
        		R.anim.exmobi_slide_left_out);
		GaeaMain.addActivity(this);
	}
	
	public void onResume(){
		GaeaMain.setContext(this);
		super.onResume();
	};
	
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Returns true only for the back key, which is consumed after exitAbout. Other keys return
	 * false and super is not called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		switch (keyCode) { 
        case KeyEvent.KEYCODE_BACK :
        	exitAbout();
        	isReturn = true;
        	break;
        default:
        	break;
		}
		return isReturn;
	}
	
	private void initTaskBar() {
		taskbarBack = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		ImageView taskbarForward = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_gohome);
		// The home button is hidden; only back is offered on this screen.
		taskbarForward.setVisibility(View.INVISIBLE);
		
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves the same way exitAbout does, so the button and the back key behave alike.
				GaeaMain.removeActivity(NaiveShareClientActivity.this);
				NaiveShareClientActivity.this.overridePendingTransition(R.anim.exmobi_slide_right_in, 
		        		R.anim.exmobi_slide_right_out);
			}
		});
		
		codeImage = (ImageView)findViewById(R.id.exmobi_code);
		taskbartext = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText("二维码分享");
		Button shareBtn = (Button) findViewById(R.id.exmobi_native_share);
		try {
			String url = Global.getGlobal().clientdownloadurl;
			// With no URL set, neither the QR image nor the share listener is set, so the share
			// button does nothing.
			if (null != url && url.length() > 0) {
				// If encoding throws WriterException, the catch below leaves the image empty and
				// the share button without a listener.
				Bitmap bitmap = Utils.encodeAsBitmap(url, BarcodeFormat.QR_CODE, 300, 300);
				codeImage.setImageBitmap(bitmap);
				shareBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// An "smsto:" URI with no number opens the SMS composer with no recipient,
						// and the URL is prefilled as the message body.
						Uri smsToUri = Uri.parse("smsto:");
						Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						sendIntent.putExtra("sms_body", url);
						GaeaMain.context_.startActivity(sendIntent);
					}
				});
				
			}
		} catch (WriterException e) {
			
		}
		
	}
	
	
	private void exitAbout(){
		GaeaMain.removeActivity(this);
		overridePendingTransition(R.anim.exmobi_slide_right_in, 
        		R.anim.exmobi_slide_right_out);
	}
	
}
