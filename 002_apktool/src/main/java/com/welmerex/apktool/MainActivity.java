/*
 * Guides the user through replacing older apps with a new one, driven by the stage number in
 * step_. After a two-second delay it checks whether any package listed in setting.xml is
 * installed. Each press of button1 then advances a stage: it requests uninstalls, deletes the old
 * folders on a background thread, installs the first APK in the apktool folder, and finally
 * requests removal of this app's own package. onResume re-checks the package state after the
 * system uninstall or install screens close and moves step_ to a success or fail stage. Background
 * threads report back only through messages posted to handler_.
 */
package com.welmerex.apktool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmerex.apktool.util.ApkUtil;
import com.welmerex.apktool.util.AppInfo;
import com.welmerex.apktool.util.FileUtil;
import com.welmerex.apktool.util.Util;
import com.welmerex.apktool.util.XmlNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainActivity extends Activity {
	
	/**
	 * Message codes for handler_: CHECK_WAITING is posted after the startup delay, and
	 * DELETE_SUCCESS when the folder cleanup thread has finished.
	 */
	private static final int CHECK_WAITING = 1;
	private static final int DELETE_SUCCESS = 2;
	
	/**
	 * Values of step_. Both the button1 listener and onResume branch on the current value;
	 * STEP_INIT matches no branch, so button1 does nothing until CHECK_WAITING has been handled.
	 */
	private static final int STEP_INIT = 	    0;
	private static final int STEP_PREPARE = 	1;
	private static final int STEP_UNINSTALLSTART = 2;
	private static final int STEP_UNINSTALLFAIL = 3;
	private static final int STEP_UNINSTALLSUCCESS = 4;
	private static final int STEP_CLEARSUCCESS = 	 5;
	private static final int STEP_INSTALLFAIL  = 	 6;
	private static final int STEP_INSTALLSUCCESS   = 7;
	
    /**
     * Folder under the external storage root that holds setting.xml and the APK to install;
     * SD_PRELOAD is the asset folder copied into it on first launch.
     */
    private static final String SD_ROOT    = "apktool";
	private static final String SD_PRELOAD = "preload";
	private static final String OWN_PACKAGE = "com.welmerex.apktool";

	
	/**
	 * Filled by loadSetting from semicolon-separated lists: package names to uninstall and folder
	 * names under sdPath_ to delete.
	 */
	private ArrayList<String> oldPageName_;
	private ArrayList<String> oldFile_;
	/**
	 * Package name whose installed state decides whether the install succeeded; newFile_ is read
	 * from the same setting.xml.
	 */
	private String newPageName_;
	private String newFile_;
	
	private String fileSeparator_;
	private String sdPath_;
	
    private TextView  messageText_;
    private Button button1_;
    private Button button2_;
	private ProgressDialog progressDialog_;

	private int step_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// create array
		oldPageName_ = new ArrayList<String>();
		oldFile_=      new ArrayList<String>();
		
		setContentView(R.layout.activity_main);
		
		// The handler must exist before the check thread below posts CHECK_WAITING; creating it
		// here on the main thread makes its messages run on the UI thread.
		initHandler();
		// Sets sdPath_ and fileSeparator_, which every later path in this class is built from.
		initApp();
		createProgressDialog();
		
		this.step_ = STEP_INIT;
        this.messageText_=(TextView)findViewById(R.id.message);
     
        // button1 listener
        button1_=(Button)findViewById(R.id.button1);
        button1_.setOnClickListener(new View.OnClickListener()   
        {           
            public void onClick(View v)   
            {   
            	// This stage only shows the explanation; the uninstall requests are sent on the
            	// next press, in STEP_UNINSTALLSTART.
            	if(step_==STEP_PREPARE)
            	{
            		messageText_.setText(getResources().getString(R.string.message_prepare));
            		button1_.setText("下一步");
            		step_=STEP_UNINSTALLSTART;
            		
            	}
            	else if(step_==STEP_UNINSTALLSTART)
            	{
            		// One uninstall request per old package. step_ stays at STEP_UNINSTALLSTART so
            		// that onResume, on returning, counts what is still installed.
            		for(int i=0;i<oldPageName_.size();i++)
            		{
            			String oldPageNamei= oldPageName_.get(i);
   	            		ApkUtil.normalUninstall(MainActivity.this,oldPageNamei);
            		}
            	}
            	else if(step_==STEP_UNINSTALLFAIL)
            	{
            		// Installation goes ahead even though an old package is still present;
            		// STEP_CLEARSUCCESS makes onResume judge the install result.
            		step_=STEP_CLEARSUCCESS;
            		installNewApk();
            		
            	}
            	else if(step_==STEP_UNINSTALLSUCCESS)
            	{
            		
            		// Deletion runs off the UI thread, so the thread cannot touch views and
            		// instead reports through DELETE_SUCCESS.
            		messageText_.setText(getResources().getString(R.string.dialog_clear));
            		//create dialog
            		progressDialog_.setMessage(getResources().getString(R.string.dialog_clear));
            		progressDialog_.show();
            		
            		new Thread()
            		{
            			public void run()
            			{
            				
            				for(int i=0;i<oldFile_.size();i++)
                    		{
                    			// For example, sdPath_ "/sdcard" and entry "old" give
                    			// "/sdcard/old"; entries that resolve to the storage root or
                    			// outside it, such as "..", are skipped.
                    			String path = sdPath_ + fileSeparator_ + oldFile_.get(i);
                                File file = new File(path);
                                if(!isInsideSdPath(file))
                                {
                                	continue;
                                }

                                // File.delete removes a directory only when it is empty, so its
                                // contents must go first.
                                ApkUtil.deleteFile(file);
                                file.delete(); // delete the folder
                    		}
            				
            				Message message = new Message();
        	        	    message.what = DELETE_SUCCESS;
        	        	    handler_.sendMessage(message);
            			}
            			
            		}.start();

            	}
            	else if(step_==STEP_CLEARSUCCESS)
            	{
            		// Both STEP_CLEARSUCCESS and STEP_INSTALLFAIL start an install; onResume later
            		// decides the outcome.
            		installNewApk();
            	}
            	else if(step_==STEP_INSTALLSUCCESS)
            	{
            		// Reached only after the new package is confirmed installed or up to date.
            		ApkUtil.normalUninstall(MainActivity.this,OWN_PACKAGE);	
            	}
            	else if(step_==STEP_INSTALLFAIL)
            	{
            		installNewApk();
            	}
            }   
        });
        
        // button2 listener
        button2_=(Button)findViewById(R.id.button2);
        button2_.setOnClickListener(new View.OnClickListener()   
        {           
            public void onClick(View v)   
            {   
            	exitAskDialog();
            }   
        });
        
        // The spinner covers the two-second delay. The thread only schedules the message; the
        // package check itself runs later in handleMessage on the UI thread.
        progressDialog_.setMessage(getResources().getString(R.string.dialog_check));
		progressDialog_.show();
		
		 new Thread(new Runnable()   
	        {   
	            public void run()   
	            {   
	            	Message msg = new Message();   	
	            	msg.what = CHECK_WAITING;
	            	handler_.sendMessageDelayed(msg, 2000);
	            }   
	        }).start();
	}
	
	///////////////////////////////////////////////////////////////
	
	private  void initApp()
	{	
		this.fileSeparator_=System.getProperty("file.separator");
	    this.sdPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
	    
	    // This call to get a reference to the app's SharedPreferences object returns an existing preferences file if it already exists, 
	    // or creates a new one if necessary.
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
	    // The value passed as the second parameter of the getBoolean() method is the default value to return if no preference item 
	    // matching the key is found
	    boolean isFist = prefs.getBoolean("isFist", true);
	    // The flag is written before the folder and copy steps, so a failed copy is not retried on
	    // the next launch.
	    if(isFist == true) 
	    {
	    	// update
	        SharedPreferences.Editor pEdit = prefs.edit();
	        pEdit.putBoolean("isFist", false);
	        pEdit.commit();
	        
	        //create sdcard root folder
	        File temFile = new File(sdPath_ + fileSeparator_ + SD_ROOT);
			if(temFile.exists() == false)
			{
				temFile.mkdirs();
			}
			// Runs before loadSetting, so on first launch the copied asset files are in place
			// before setting.xml is read.
			copyPreload();
			
	    }
		loadSetting();
		
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, so "/sdcard/../data" becomes "/data" and is
	 * rejected. The appended separator keeps "/sdcard2" from matching base "/sdcard/". The length
	 * check rejects the root itself. An IOException counts as outside.
	 */
	private boolean isInsideSdPath(File file)
	{
		try
		{
			String base = new File(sdPath_).getCanonicalPath();
			if(!base.endsWith(fileSeparator_))
			{
				base = base + fileSeparator_;
			}
			String target = file.getCanonicalPath();
			return target.startsWith(base) && target.length() > base.length();
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	private void installNewApk()
	{
		String apkFilePath=getApkFilePath();
		// With no APK found, nothing happens and step_ is left unchanged.
		if(apkFilePath==null)
		{
			return;	
		}
		
		// only install when the APK on the SD card is newer
		boolean isApkInatalled = ApkUtil.isInstalled(this, newPageName_);
		if(isApkInatalled == true)
		{
			AppInfo sdcardAppinfo = ApkUtil.getApkInfo(this, apkFilePath);
			AppInfo installedAppinfo = ApkUtil.getAppInfoByPackage(this, newPageName_);
			
			// A positive result means the SD card copy has a higher versionName, and only then is
			// it installed.
			int compare = Util.compareVersion(sdcardAppinfo.versionName, installedAppinfo.versionName);
			
			if(compare>0)
			{
				// install APK in SD card
				messageText_.setText(getResources().getString(R.string.message_newinstalled_lower));
				// The system installer opens; its result is read in onResume through
				// STEP_CLEARSUCCESS or STEP_INSTALLFAIL.
				ApkUtil.normalInstal(this, apkFilePath);
			}
			else
			{
				messageText_.setText(getResources().getString(R.string.message_newinstalled_ok));
				// The installed version is equal or newer, so the install counts as done and the
				// next press uninstalls this app.
				step_ =STEP_INSTALLSUCCESS;
				button1_.setText("确定");
			}
		}
		else
		{
		  ApkUtil.normalInstal(this, apkFilePath);
		}
	}
    
    /**
     * Returns the first name ending in ".apk" (case-sensitive) in listing order, which
     * File.listFiles does not define. Returns null when the folder is missing or holds no APK.
     */
    private String getApkFilePath()
    {  
    	
    	 String result = null;
         // find the first *.apk in the sdcard root folder

         File rootFile = new File(sdPath_ + fileSeparator_ + SD_ROOT);
         File [] dirList_Mobili = rootFile.listFiles();
         if(dirList_Mobili!=null)
         {
        	 
        	 for(int i=0;i<dirList_Mobili.length;i++)
             {
        		 String temp = dirList_Mobili[i].getAbsolutePath();
        		 if(temp.endsWith(".apk")==true)
        		 {
        			 result = dirList_Mobili[i].getAbsolutePath();
        			 break;
        		 }
        	 }
         }
         	 
         return result;
    }
    
  
	
	/**
	 * Copies each file in the preload assets into the apktool folder, replacing any existing file.
	 * If one asset cannot be opened, the remaining ones are skipped. A failed copy deletes the
	 * partial destination file.
	 */
	private void copyPreload()
	{
		 String sdFolder = sdPath_ +fileSeparator_ + SD_ROOT;
         String[] list = (String[] ) null;
         try 
         {
	    	  
         	  list = this.getAssets().list(SD_PRELOAD);
     	 
         }
         catch (IOException e) 
         {
     	     Log.e(SD_ROOT, "AppActivityManager installPreload 1:" + e.getMessage());
         }
	     
	     int sz = list.length;
	     for (int i=0; i< sz; i++)
	     {
	    	 String fileName=list[i];
	    	 String sAssetFile =   SD_PRELOAD + fileSeparator_ + fileName;	        
	         String sDestFile =    sdFolder   + fileSeparator_ + fileName;
	         
	         //copy preload file from asset folder to sdcard root folder
	         File file1 = new File(sDestFile);
	         if (file1.exists())
	         {
	        	 file1.delete();
	         }
	         
	         InputStream in;
		     try 
		     {
		    	in = this.getAssets().open(sAssetFile);
		     }
		     catch (Exception e) 
		     {
		    	 return;
		     }
		     OutputStream out = null;
		     try
		     {   		        	
		    	File outFile = new File(sDestFile);
		    	out = new FileOutputStream(outFile);
		    	byte[] buf = new byte[4096];
		    	int len;
		    	// read returns -1 at end of stream; the loop also stops on a zero-length read.
		    	while ((len = in.read(buf)) > 0)
		    	{
		    	out.write(buf, 0, len);
		    	}
		    	
		    	in.close();
		    	out.close();
		    	
		    	buf = null;
		    	out = null;
		    	
		     }
		     catch (Exception e) 
		     {
		    	try { in.close(); } catch (IOException ex) {}
		    	if (out != null) { try { out.close(); } catch (IOException ex) {} }
		    	Log.e(SD_ROOT, "init  error because copy error");
		    	file1.delete();	        		
		     } 			
	   }

	}
	
	/**
	 * Reads apktool/setting.xml and takes the text of four elements; the two "old" values are
	 * split on ';' into lists.
	 */
	private void loadSetting()
	{	
		String path=this.sdPath_ + this.fileSeparator_ + SD_ROOT+this.fileSeparator_+"setting.xml";
    	String xmlText = FileUtil.readFile(path);
    	
    	XmlNode xn = new XmlNode();    
		xn.loadXml(xmlText);
		
		
		//oldpackagename
		String tempPage = xn.selectSingleNodeText("oldpackagename");
		oldPageName_ = Util.splitStr(tempPage, ';');
		
		//oldprojectname
		String tempFile = xn.selectSingleNodeText("oldprojectname");
		oldFile_ = Util.splitStr(tempFile, ';');
		
		//newpackagename
		newPageName_ = xn.selectSingleNodeText("newpackagename");
		
		//newprojectname
		newFile_ = xn.selectSingleNodeText("newprojectname");
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Only the first back event of a press opens the dialog; held-key repeats are ignored.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
    		exitAskDialog();
        }
        
    	// Every back event is consumed, so back never closes the activity directly; leaving goes
    	// through the dialog.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
  
    private void exitAskDialog() 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("确定要退出吗?");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
    	{
    		public void onClick(DialogInterface dialog, int which) 
    		{
    			dialog.dismiss(); 
    			// After finish, the process is killed as well, so no background thread or state
    			// survives.
    			MainActivity.this.finish();
    			// kill self
    			android.os.Process.killProcess(android.os.Process.myPid());
    			
    			System.exit(0); 
    			
    		}
    	});
    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
    	{
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					dialog.dismiss(); 
    				}
    	});
    			
    	builder.create().show();
    }    

    /**
     * Shared by the startup check and the folder cleanup. Back can cancel it, but a touch outside
     * cannot.
     */
    private void createProgressDialog()
	{
    	progressDialog_ = new ProgressDialog(this);
    	progressDialog_.setIcon(R.drawable.msgbox_info);
    	progressDialog_.setTitle("提示");
    	progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog_.setCancelable(true);
    	progressDialog_.setCanceledOnTouchOutside(false);   	
    }
    
    // receives the results of the background threads
	  private Handler handler_ = null;

	    // handles the install check and the folder cleanup results
	  private void initHandler()
	  {
		  handler_ = new Handler()
	      {
	            public void handleMessage(Message msg)
	            {
	            	int id = msg.what;
	            	
	            	// Any single old package still installed is enough to take the uninstall path.
	            	if(id==CHECK_WAITING)
	            	{
	            		boolean isOld = false;
	                  	 for(int i=0;i<oldPageName_.size();i++)
	                  	 {
	                  		String oldPageNamei= oldPageName_.get(i);
	                  		boolean isTemp = ApkUtil.isInstalled(MainActivity.this, oldPageNamei);
	                  		if(isTemp == true)
	                          {
	                  			isOld = true;
	                          }
	                  	 }
	            		
	                  	 // hide keeps the dialog for reuse in the cleanup stage, where it is shown
	                  	 // again and later dismissed.
	                  	 progressDialog_.hide();
	                  	 if(isOld == true)
	            		 {
	            			step_ = STEP_PREPARE;
	     	             	messageText_.setText(getResources().getString(R.string.message_oldinstalled));
	     	        		button1_.setText("确定");
	            		 }
	            		 else
	            		 {
	            		 	// No old packages are installed, so the uninstall and cleanup stages
	            		 	// are skipped and the next press installs.
	            		 	step_ = STEP_CLEARSUCCESS;
	            		 	messageText_.setText(getResources().getString(R.string.message_olduninstalled));
	            		 	button1_.setText("下一步");
	            		 }
	            	}
	            	else if(id==DELETE_SUCCESS)
	            	{
	            		progressDialog_.dismiss();
            		
	            		step_=STEP_CLEARSUCCESS;
	            		messageText_.setText(getResources().getString(R.string.message_clearok));
	            		
	            	}
	            }   	
	     };
	  }
	 
	 @Override
	 protected void onResume()
	 {
	 		super.onResume();
	 		// Runs on every return to the activity, including after the system uninstall screens.
	 		// On first start step_ is STEP_INIT, so neither branch applies.
	 		if(step_==STEP_UNINSTALLSTART)
	 		{
	         	boolean isOld = false;
	         	for(int i=0;i<oldPageName_.size();i++)
	         	{
	         		String oldPageNamei= oldPageName_.get(i);
	         		boolean isTemp = ApkUtil.isInstalled(this, oldPageNamei);
	         		if(isTemp == true)
	                 {
	         			isOld = true;
	                 }
	         	}
	        		
	        	 if(isOld == true)
	        	 {
	        		 	// From STEP_UNINSTALLFAIL the next press installs without cleanup; from
	        		 	// STEP_UNINSTALLSUCCESS it deletes the old folders.
	        		 	step_ = STEP_UNINSTALLFAIL;
	        		 	messageText_.setText(getResources().getString(R.string.message_olduninstalled_fail));
	        	 }
	        	 else
	        	 {
	        		 	step_ = STEP_UNINSTALLSUCCESS;
	        		 	messageText_.setText(getResources().getString(R.string.message_olduninstalled_success));
	        	 }
	         }
	 		else if(step_==STEP_CLEARSUCCESS || step_==STEP_INSTALLFAIL)
	 			{
	         	// The outcome depends only on whether newPageName_ is installed, so a cancelled
	         	// installer screen counts as a failure and offers a retry.
	         	boolean isApkInatalled = ApkUtil.isInstalled(this, newPageName_);
	         	if(isApkInatalled == true)
	         	{
	         		step_=STEP_INSTALLSUCCESS;
	         		
	         		messageText_.setText(getResources().getString(R.string.message_newinstalled_success));
	         		button1_.setText("确定");
	         	}
	         	else
	         	{
	         		step_=STEP_INSTALLFAIL;
	         		
	         		messageText_.setText(getResources().getString(R.string.message_newinstalled_fail));
	         		button1_.setText("再次安装");
	         	}
	 		}
	 }
	 			
}
