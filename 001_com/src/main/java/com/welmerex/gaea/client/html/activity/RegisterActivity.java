/*
 * Lets the user edit the stored name, phone number and certification code, then save or discard
 * them. onCreate copies the values from Global's OaSetInfo into the three String fields and the
 * input boxes. The save button reads the inputs back into those fields and validates them through
 * checkRegister. Only if validation passes does exitRegister(true) call saveRegister. saveRegister
 * writes changed values to OaSetInfo, persists the settings and posts a UserRegisterEvent on
 * Utils.openPageHander. Back, from either the toolbar or the key, finishes without saving.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

/**
 *    用户信息（姓名，手机号，认证码）修改页面
 */
public class RegisterActivity extends Activity {
	/**
	 * Working copies of the phone, name and code. loadRegister fills them from the saved settings,
	 * checkRegister overwrites them from the inputs, and saveRegister compares them with the
	 * settings.
	 */
	private String registerNumber = "";
	private String registerName = "";
	private String registerEc = "";
	
	private EditText phoneNumber = null;
	private EditText userName = null;
	private EditText enterCode = null;
	
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// GaeaMain is handed this activity as its context here and again in onResume, so it points
		// to this screen whenever the screen returns to the foreground.
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_register"));
		
		// loadRegister must run before the inputs are looked up below, because their initial text
		// comes from the fields it fills.
		loadRegister();
		initTaskBar();
		
		phoneNumber = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_register_phonenumber_input"));
		phoneNumber.setText(registerNumber);
		userName = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_register_username_input"));
		userName.setText(registerName);
		enterCode = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_register_ec_input"));
		enterCode.setText(registerEc);
		
		 //切换动画
        overridePendingTransition(Utils.getResourcesIdentifier(this, "R.anim.exmobi_slide_left_in"),
        		Utils.getResourcesIdentifier(this, "R.anim.exmobi_slide_left_out"));
	}
	
	@Override
	public void onResume()
	{
		GaeaMain.setContext(this);
		super.onResume();
	}
	/**
	 * 初始化显示于界面上方的工具条（返回、保存按钮及标题）。
	 */
	private void initTaskBar()
	{
		taskbarBack = (ImageView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_desktop_taskbar_goback"));
        taskbarBack.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_desktop_setting_taskbar_back"));
        taskbarBack.setClickable(true);
        // The back button discards edits: exitRegister(false) finishes without saving.
        taskbarBack.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		exitRegister(false);
        	}
        });
        
        taskbarSave = (ImageView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_desktop_taskbar_gohome"));
        taskbarSave.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_desktop_setting_taskbar_ok"));
        taskbarSave.setClickable(true);
        taskbarSave.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Save closes the screen only when validation passes. On failure, checkRegister
        		// has already shown an error dialog and the screen stays open.
        		if(checkRegister()) {
        			exitRegister(true);
        		}
        	}
        });
        taskbartext = (TextView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_text"));
        taskbartext.setText(Utils.getResourcesIdentifier(this, "R.string.exmobi_desktop_more_list_register"));
	}
	@Override
	public void onDestroy(){
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and handled like the back button. Every other key,
		// including centre and enter, returns false without calling the superclass.
		boolean b = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitRegister(false);
			b = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			break;
		default:
			break;
		}
		return b;
	}
	
	private void exitRegister(boolean isSave) {
		if(isSave) {
			saveRegister();
		}
		// The slide-right animation set after finish() mirrors the slide-left pair used on entry
		// in onCreate.
		finish();
		overridePendingTransition(Utils.getResourcesIdentifier(this, "R.anim.exmobi_slide_right_in"),
				Utils.getResourcesIdentifier(this, "R.anim.exmobi_slide_right_out"));
	}
	/**
	 * 点击保存后检查输入数据的合理性。
	 */
	private boolean checkRegister()
	{
		boolean result = false;
		// The fields are overwritten from the inputs before validation, so saveRegister later
		// works with exactly the values that were checked.
		registerNumber = phoneNumber.getText().toString();
		registerName = userName.getText().toString();
		registerEc = enterCode.getText().toString();
		String specialchars = "~!@#$%^&*(),.|\";:'{}[]";
		
		int errorMsg = -1;
		boolean isError = false;
		String s;
		// Checks run in a fixed order and only the first failing one is reported. For example, a
		// 21-character phone number shows the phone error even if the name also contains a
		// character from specialchars.
		if(registerNumber.length() > 20) //设置电话不能超过20位
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_phonenumerror");
    		isError = true;
		}
		else if(registerEc.length() > 64) //设置认证码不超过64位
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_incidtoolong");
			isError = true;
		}
		else if(registerName.length() > 0 && (s = Utils.base64Encode(registerName)) != null && s.length() > 40) //用户名Base64编码后不能超过40个字符
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_nameerror");
			isError = true;
		}
		else if(Utils.isContainSpecialCharacter(registerNumber, specialchars)) // 电话特殊字符判断
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_phonenumspecialchar");
			isError = true;
		}
		else if(Utils.isContainSpecialCharacter(registerName, specialchars))  //用户名特殊字符判断
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_namespecialchar");
			isError = true;
		}
		else if(Utils.isContainSpecialCharacter(registerEc, specialchars)) // 认证码特殊字符判断
		{
			errorMsg = Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_ecspecialchar");
			isError = true;
		}
		
		if(isError)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(Utils.getResourcesIdentifier(this,"R.string.exmobi_error"));
        	builder.setIcon(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_alert_error"));
        	builder.setMessage(errorMsg);
        	// The dialog cannot be dismissed with the back key. Its confirm handler is empty, so
        	// the button only closes the dialog and leaves the user on the form.
        	builder.setCancelable(false);
        	builder.setPositiveButton(Utils.getResourcesIdentifier(this,"R.string.exmobi_res_tm_confirm"), new DialogInterface.OnClickListener() {
        		   public void onClick(DialogInterface dialog, int id) {
        			   
        		   }});
        		   
        	AlertDialog alert = builder.create();
        	alert.show();
		}
		else
		{
			result = true;
		}
		
		return result;
	}
	/**
	 * 保存更改后的用户信息，并在信息变更时发送用户注册事件。
	 */
	private void saveRegister()
	{
		final OaSetInfo oaSet = Global.getOaSetInfo();
		
		// Nothing is written or posted when all three values equal the stored ones, so saving
		// unchanged data has no effect.
		if(!registerName.equals(oaSet.userName_) 
				|| !registerNumber.equals(oaSet.userPhoneNum_) 
				|| !registerEc.equals(oaSet.ec_))
		{
			oaSet.userName_ = registerName;
			oaSet.userPhoneNum_ = registerNumber;
			oaSet.ec_ = registerEc;
			
			// Settings are persisted before the event is queued. The Runnable reads the values
			// back from oaSet when it runs on openPageHander, not at posting time.
			Global.getGlobal().saveSetting();
			Utils.openPageHander.post(new Runnable() {
				
				@Override
				public void run() {
					 //抛出用户注册事件
		           UserRegisterEvent event = new UserRegisterEvent();  
		           event.userEc = oaSet.ec_;
		           event.userName = oaSet.userName_;
		           event.userPhone = oaSet.userPhoneNum_;
		           event.isShowProcessBar = false;
		           EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
				}
			});
		}
		
	}
	/**
	 * 加载已保存的用户信息
	 */
	private void loadRegister()
	{
		// Reads from the same OaSetInfo object that saveRegister later modifies.
		registerName = Global.getOaSetInfo().userName_ ;
		registerNumber = Global.getOaSetInfo().userPhoneNum_ ;
		registerEc = Global.getOaSetInfo().ec_;
	}
}
