/*
 * Shows two lists of downloads, one for items still downloading and one for finished items, with
 * two tab-like layouts that switch which list is visible. The starting tab is picked in onCreate,
 * and it is checked again 1.5 seconds after each resume. loadCDF restyles the title bar and loads
 * per-file-type icons from the skin settings of the active window. It stores colours in public
 * fields, and getDrawableByMimetype maps a file extension to one of those icons or to a bundled
 * drawable. When a picker result comes back, the user confirms in a dialog, and copyFileToNewFile
 * then copies the file selected by childIndex to the chosen path through copy.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.DownLoadedAdapter;
import com.welmerex.gaea.client.common.DownLoadingAdapter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.ImageManager.ImageMan;
import com.welmerex.gaea.client.manager.DownLoadInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.SkinManager.SkinInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every layout, view and drawable is looked up by its resource name at run time through
 * Utils.getResourcesIdentifier, so these name strings must match the app's resources exactly.
 */
public class DownLoadManagerActivity extends Activity {
	
	private  ListView downLoadingList;
	private  ListView downLoadedList;
	
	/**
	 * These two layouts act as tabs. The selected one gets the exmobi_tab_click background and the
	 * other gets exmobi_tab, and every tab switch must update both so exactly one looks selected.
	 */
	private LinearLayout operateDownLoading;
	private LinearLayout operateDownLoaded;
	
	/**
	 * Holds the delayed check posted in onResume so that onPause can cancel it; it stays null
	 * until the first resume.
	 */
	private Runnable tabCheck;
	
	
	/**
	 * Index of the download entry that copyFileToNewFile reads from DownLoadManager, both its file
	 * path and its item's file name; it stays -1 until something assigns it.
	 */
	public int childIndex = -1;
	
	/**
	 * Skin colours; 0 means no skin value, because loadCDF overwrites a field only when the skin
	 * returns a non-zero colour.
	 */
	public int border_color = 0;
	public int back_color  =0;
	public int back_click_color = 0;
	
	public int color = 0;
	public int sndcolor = 0;
	
	/**
	 * Kept as a field because the back button's touch listener reads its drawable long after
	 * loadCDF returns.
	 */
	public ImageInfo titleBackClickImage = new ImageInfo();
	
	
	
	/**
	 * startcolor comes from the skin's download background colour and endcolor from its download
	 * fill colour; both stay 0 if the skin sets none.
	 */
	public int startcolor = 0;
	public int endcolor = 0;
	
	/**
	 * One icon per file category, filled by loadCDF; an imageDrawable left null makes
	 * getDrawableByMimetype fall back to a bundled drawable.
	 */
	final ImageInfo txt_iconImage = new ImageInfo();
	final ImageInfo pic_iconImage = new ImageInfo();
	final ImageInfo pdf_iconImage = new ImageInfo();
	final ImageInfo xls_iconImage = new ImageInfo();
	final ImageInfo zip_iconImage = new ImageInfo();
	
	final ImageInfo audio_iconImage = new ImageInfo();
	final ImageInfo video_iconImage = new ImageInfo();
	final ImageInfo ppt_iconImage = new ImageInfo();
	final ImageInfo doc_iconImage = new ImageInfo();
	final ImageInfo other_iconImage = new ImageInfo();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		boolean landOrientation = false;
		// The orientation follows the active window: landscape if that window is landscape,
		// otherwise portrait unless Global allows landscape, in which case no orientation is
		// forced.
		WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
		if (wmg != null) {
			com.welmerex.gaea.client.core.view.Window win = wmg.getActiveWindow();
			if (win != null && win.landOrientation_) {
				landOrientation = true;
			}
		}
		
		if(landOrientation) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			if(!Global.getGlobal().supportLandscape){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		GaeaMain.setContext(this);
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_download_layout"));
		// If this extra equals "downing" (any case), the downloading tab opens even when that list
		// is empty.
		String str = getIntent().getStringExtra("showdowning");
		
		setDownLoadedItemOperate();
		
		ImageView deskTopTaskBarGoBack = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_goback"));
		
		deskTopTaskBarGoBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView title = (TextView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_text"));
		// Default title text; loadCDF replaces it when the skin supplies a non-empty title.
		title.setText("下载管理");
		
		downLoadingList = (ListView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_downloading_list"));
		downLoadingList.setDividerHeight(0);
		
		downLoadedList = (ListView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_downloaded_list"));
		downLoadedList.setDividerHeight(0);

		downLoadingList.setAdapter(new DownLoadingAdapter(this));
		downLoadedList.setAdapter(new DownLoadedAdapter(this));
		
		operateDownLoading = (LinearLayout)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_download_operate_downloading"));
		operateDownLoaded = (LinearLayout)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_download_operate_downloaded"));
		
		operateDownLoading.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				downLoadingList.setVisibility(View.VISIBLE);
				downLoadedList.setVisibility(View.GONE);
				operateDownLoading.setBackgroundResource(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.drawable.exmobi_tab_click"));
				operateDownLoaded.setBackgroundResource(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.drawable.exmobi_tab"));
				
				
			}
		});
		
		operateDownLoaded.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Shares downloadedClick with the delayed check from onResume, so both switch tabs
				// the same way.
				downloadedClick();
			}
		});
		
		// Example: with 0 downloading entries and no extra, the finished list opens; with 0
		// entries and extra "DOWNING", or with any entries at all, the downloading list opens.
		if((downLoadingList.getAdapter().getCount()<=0) && (str==null||!str.equalsIgnoreCase("downing"))){
			downLoadingList.setVisibility(View.GONE);
			downLoadedList.setVisibility(View.VISIBLE);
			operateDownLoading.setBackgroundResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_tab"));
			operateDownLoaded.setBackgroundResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_tab_click"));
		}else{
			downLoadingList.setVisibility(View.VISIBLE);
			downLoadedList.setVisibility(View.GONE);
			operateDownLoading.setBackgroundResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_tab_click"));
			operateDownLoaded.setBackgroundResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_tab"));
		}
		
		// This runs last because loadCDF finds the title bar views by id, and they exist only
		// after setContentView.
		this.loadCDF();
	}
	
	/**
	 * Reads skin settings for the active window and applies them to the title bar; with no active
	 * window it returns at once, leaving the default look and all colour and icon fields at their
	 * defaults.
	 */
	void loadCDF(){
		WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(0);
		
		Window window = wModule.getActiveWindow();
		
		if(window == null){
			return;
		}
		
		HtmlPage page = window.getActivePage();
		
		// The skin entry is looked up by the fixed control number 139 and the window's app id, and
		// every cssTable value below comes from it.
		SkinInfo info = SkinManager.getInstance().getControlSkinInfo(139, window.appId_,"");
		RelativeLayout title = (RelativeLayout)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar"));
		int title_background_color = info.cssTable.getTitleBackGourndColor(0, false);
		if(title_background_color != 0){
			title.setBackgroundColor(title_background_color);
		}
		
		String path = info.cssTable.getTitleOverLayImage();
		ImageInfo titleOverLayImage = new ImageInfo();
		// checkImage is given the skin path and fills titleOverLayImage, whose imageURL is then
		// loaded through the shared image manager; a null drawable means no overlay.
		Utils.checkImage(path, titleOverLayImage, page.rootView_, ImageMan.SYSTEM_COMMON_OVERLAY);
		ImageManager imageManager = GaeaMain.imagemanager_;
		titleOverLayImage.imageDrawable = imageManager.getCustomImage(
					titleOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
		if(titleOverLayImage.imageDrawable != null){
			// When an overlay image exists it replaces the background colour set just above, since
			// a view has a single background.
			title.setBackgroundDrawable(titleOverLayImage.imageDrawable);
		}
		
		final ImageView backImage = (ImageView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_goback"));
		path = info.cssTable.getTitleIcon();
		final ImageInfo titleImage= new ImageInfo();
		Utils.checkImage(path, titleImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		titleImage.imageDrawable = imageManager.getCustomImage(
				titleImage.imageURL, HtmlPage.getHtmlPageUID());
		if(titleImage.imageDrawable != null){
			backImage.setBackgroundDrawable(titleImage.imageDrawable);
		}
		
		path = info.cssTable.getTitleClickIcon();
		Utils.checkImage(path, titleBackClickImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		titleBackClickImage.imageDrawable = imageManager.getCustomImage(
				titleBackClickImage.imageURL, HtmlPage.getHtmlPageUID());
		
		// The press effect is wired only when a pressed image exists: down shows it, and up or
		// cancel restores the normal image. Returning false lets the click listener from onCreate
		// still receive the touch, so finish() still runs.
		if(titleBackClickImage.imageDrawable != null){
			backImage.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						backImage.setBackgroundDrawable(titleBackClickImage.imageDrawable);
						break;
					case MotionEvent.ACTION_UP:
						backImage.setBackgroundDrawable(titleImage.imageDrawable);
						break;
					case MotionEvent.ACTION_CANCEL:
						backImage.setBackgroundDrawable(titleImage.imageDrawable);
						break;
					}
					return false;
				}
			});
		}
		
		TextView titleView = (TextView)this.findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_text"));
		String title_title = info.cssTable.getTitle();
		if(title_title != null && title_title.length() > 0){
			titleView.setText(title_title);
		}
		
		int title_color = info.cssTable.getTitleColor(0, false);
		if(title_color != 0){
			titleView.setTextColor(title_color);
		}
		
		// Each local here shadows its field; the field changes only for a non-zero skin value, so
		// a skin colour of 0 keeps the earlier field value.
		int border_color = info.cssTable.getBorderColor(0, false);
		if(border_color != 0){
			this.border_color = border_color; 
		}
		
		int back_color = info.cssTable.getBackgroundColor(0, false);
		if(back_color != 0){
			this.back_color = back_color; 
		}
		
		int back_click_color = info.cssTable.getBackgroundClickColor(0, false);
		if(back_click_color != 0){
			this.back_click_color = back_click_color; 
		}
		
		
		int color = info.cssTable.getColor(0, false);
		if(color != 0){
			this.color=color;
		}
		
		int sndcolor = info.cssTable.getSndFontColor(0, false);
		if(sndcolor != 0){
			this.sndcolor=sndcolor;
		}
		
	
		
		int startcolor = info.cssTable.getDownloadBgColor(0, false);
		if(startcolor != 0){
			this.startcolor=startcolor;
		}
		
		int endcolor = info.cssTable.getDownloadFillColor(0, false);
		if(endcolor != 0){
			this.endcolor=endcolor;
		}
		
		
	
		
		// Each category's skin icon is requested with one sample extension: "jpg" for pictures,
		// "mp3" for audio, "mp4" for video and "other" for the fallback icon.
		path = SkinManager.getInstance().getIconInfo("txt", 139, page.appid_, "", null);
		Utils.checkImage(path, txt_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		txt_iconImage.imageDrawable = imageManager.getCustomImage(txt_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("jpg", 139, page.appid_, "", null);
		Utils.checkImage(path, pic_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		pic_iconImage.imageDrawable = imageManager.getCustomImage(pic_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("pdf", 139, page.appid_, "", null);
		Utils.checkImage(path, pdf_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		pdf_iconImage.imageDrawable = imageManager.getCustomImage(pdf_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("xls", 139, page.appid_, "", null);
		Utils.checkImage(path, xls_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		xls_iconImage.imageDrawable = imageManager.getCustomImage(xls_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("zip", 139, page.appid_, "", null);
		Utils.checkImage(path, zip_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		zip_iconImage.imageDrawable = imageManager.getCustomImage(zip_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("mp3", 139, page.appid_, "", null);
		Utils.checkImage(path, audio_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		audio_iconImage.imageDrawable = imageManager.getCustomImage(audio_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("mp4", 139, page.appid_, "", null);
		Utils.checkImage(path, video_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		video_iconImage.imageDrawable = imageManager.getCustomImage(video_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("ppt", 139, page.appid_, "", null);
		Utils.checkImage(path, ppt_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		ppt_iconImage.imageDrawable = imageManager.getCustomImage(ppt_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("doc", 139, page.appid_, "", null);
		Utils.checkImage(path, doc_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		doc_iconImage.imageDrawable = imageManager.getCustomImage(doc_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
		path = SkinManager.getInstance().getIconInfo("other", 139, page.appid_, "", null);
		Utils.checkImage(path, other_iconImage, page.rootView_, ImageMan.SYSTEM_TITLEBAR_BACK);
		other_iconImage.imageDrawable = imageManager.getCustomImage(other_iconImage.imageURL, HtmlPage.getHtmlPageUID());
		
	}
	

	
	
	/**
	 * Returns null for a null extension; otherwise it lowercases the extension and tests the
	 * groups in order, returning on the first match. Example: "JPG" becomes "jpg", which matches
	 * the picture group, so the result is the skin picture icon if one was loaded, else
	 * exmobi_common_pic. "folder", "dir" and "up" always use bundled drawables, and an unmatched
	 * value such as "apk" gets the "other" icon or exmobi_common_unkown. Resources come from the
	 * given context, but resource ids are resolved against this activity.
	 */
	public Drawable getDrawableByMimetype(Context context,String extension)
	{
		Drawable drawable = null;
		
		if(extension == null)
		{
			return null;
		}
		
		extension = extension.toLowerCase();
		if(extension.equals("png")||
				extension.equals("bmp") ||
				extension.equals("jpeg") ||
				extension.equals("jpg") ||
				extension.equals("gif") ||
				extension.equals("tif"))
		{
			drawable = pic_iconImage.imageDrawable != null ? pic_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_pic"));
			return drawable;
		}
		if(extension.equals("rar")||
				extension.equals("zip"))
		{
			drawable = zip_iconImage.imageDrawable != null ? zip_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_zip"));
			return drawable;
		}
		if(extension.equals("docx")||
				extension.equals("doc"))
		{
			drawable = doc_iconImage.imageDrawable != null ? doc_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_doc"));
			return drawable;
		}
		if(extension.equals("xlsx")||
				extension.equals("xls"))
		{
			drawable = xls_iconImage.imageDrawable != null ? xls_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_excel"));
			return drawable;
		}
		if(extension.equals("txt")||
				extension.equals("xml")||
				extension.equals("html"))
		{
			drawable = txt_iconImage.imageDrawable != null ? txt_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_txt"));
			return drawable;
		}
		if(extension.equals("pdf"))
		{
			drawable = pdf_iconImage.imageDrawable != null ? pdf_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_pdf"));
			return drawable;
		}
		if(extension.equals("ppt")||
				extension.equals("pptx"))
		{
			drawable = ppt_iconImage.imageDrawable != null ? ppt_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_ppt"));
			return drawable;
		}
		
		if(extension.equals("folder")||
				extension.equals("dir"))
		{
			drawable = context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_dir"));
			return drawable;
		}
		
		
		if(extension.equalsIgnoreCase("mp3")
				||extension.equalsIgnoreCase("wav")
				||extension.equalsIgnoreCase("wave")
				||extension.equalsIgnoreCase("ape")
				||extension.equalsIgnoreCase("amr")
				||extension.equalsIgnoreCase("aac")
				||extension.equalsIgnoreCase("mid"))
		{
			drawable = audio_iconImage.imageDrawable != null ? audio_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_audio"));
			return drawable;
		}
		
		if(extension.equalsIgnoreCase("mp4")
				||extension.equalsIgnoreCase("avi")
				||extension.equalsIgnoreCase("rmvb")
				||extension.equalsIgnoreCase("rm")
				||extension.equalsIgnoreCase("mkv")
				||extension.equalsIgnoreCase("mpg")
				||extension.equalsIgnoreCase("3gp")
				||extension.equalsIgnoreCase("vob")
				||extension.equalsIgnoreCase("mpeg")
				||extension.equalsIgnoreCase("mpg")
				||extension.equalsIgnoreCase("mov")
				||extension.equalsIgnoreCase("flv"))
		{
			drawable = video_iconImage.imageDrawable != null ? video_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_video"));
			return drawable;
		}
		if(extension.equals("up"))
		{
			drawable =  context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_filebrowser_up"));
			return drawable;
		}
		drawable = other_iconImage.imageDrawable != null ? other_iconImage.imageDrawable : context.getResources().getDrawable(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_common_unkown"));
		return drawable;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume posts a new check 1500 ms later: if the downloading list in DownLoadManager
		// is then empty, the finished tab is shown. The runnable is stored in tabCheck inline so
		// onPause can remove it.
		Utils.openPageHander.postDelayed(tabCheck = new Runnable() {
			@Override
			public void run() {
				if (DownLoadManager.getInstance(null).getDownLoadInfos(0).size() == 0){
					downloadedClick();
				}
			}
		},1500);
		
	}	
	/**
	 * Shows the finished list and marks its tab as selected; it is called both by that tab's click
	 * and by the delayed check.
	 */
	public void downloadedClick(){
		downLoadingList.setVisibility(View.GONE);
		downLoadedList.setVisibility(View.VISIBLE);
		operateDownLoading.setBackgroundResource(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.drawable.exmobi_tab"));
		operateDownLoaded.setBackgroundResource(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.drawable.exmobi_tab_click"));
		
	}
	private void setDownLoadedItemOperate() {
	}
	
	/**
	 * Copies the download at childIndex to dstfile and returns false only if an exception is
	 * thrown during the copy; a null dstfile returns true with nothing done. An existing directory
	 * target becomes dstfile/fileName, and an existing file other than the source is deleted
	 * first. A missing path ending in "/" has its directories created and gets fileName appended.
	 * Any other missing path has its parent directories created and is used as given. Example:
	 * dstfile "/sdcard/out/" that does not exist, with file name "a.pdf", gives /sdcard/out/a.pdf.
	 */
	private boolean copyFileToNewFile(String dstfile){
		boolean result = true;
		if(dstfile!=null){
			   String filePath = DownLoadManager.getInstance(null).getFilePath(childIndex);
			   String fileName = DownLoadManager.getInstance(null).getItem(1, childIndex).fileName_;
			   File f = new File(filePath);
			   File f1 = new File(dstfile);
			   //目标是文件夹或者文件
			   if(f1.exists()){
				   if(f1.isDirectory()){
					   f1 = new File(dstfile+"/"+fileName);
				   }else if(!f1.getPath().equals(filePath)){
					   f1.delete();
				   }
			   }else{//不存在
				   if(dstfile.endsWith("/")){
					   f1.mkdirs();
					   f1 = new File(dstfile+"/"+fileName);
				   }else{
					   String nfile = dstfile.substring(0, dstfile.lastIndexOf("/"));
					   File tfile = new File(nfile);
					   tfile.mkdirs();
				   }
			   }
			   
			   try {
				// The copy is skipped when the target is the source file itself, since opening an
				// output stream on it would truncate the source before it is read; the method
				// still returns true.
				if((!f1.getPath().equals(filePath))){
					   f1.createNewFile();
					   FileInputStream fis = new FileInputStream(f);
					   // The nested try/finally blocks close both streams even if copy throws; the
					   // exception then reaches the outer catch and turns the result false.
					   try {
						   FileOutputStream fos = new FileOutputStream(f1);
						   try {
							   copy(fis, fos);
						   } finally {
							   fos.close();
						   }
					   } finally {
						   fis.close();
					   }
				   }
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 1001 is handled. The returned "filename"
		// extra is the target path, and the user must confirm it before anything is copied.
		if (resultCode == Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if(requestCode == 1001){
				final String filename = data.getStringExtra("filename");
				String info = getResources().getString(Utils.getResourcesIdentifier(this, "R.string.exmobi_filesaveinfo"));
				// The message is the localized save prompt, followed by the target path and a
				// question mark.
				info += filename+"?";
				new AlertDialog.Builder(this)
				 .setTitle(Utils.getResourcesIdentifier(this, "R.string.exmobi_res_msg_tip"))
		    	 .setMessage(info)
		    	 .setPositiveButton(Utils.getResourcesIdentifier(this, "R.string.exmobi_ok"), new DialogInterface.OnClickListener() {
		    	     public void onClick(DialogInterface dialog, int which) {
		    	    	 // The copy runs on the dialog's click thread, and a toast then reports
		    	    	 // success or failure from the returned flag.
		    	    	 boolean res = copyFileToNewFile(filename);
		    	    	 String str = getResources().getString(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.string.exmobi_filecopysucc"));
		    	    	 if(!res){
		    	    		 str = getResources().getString(Utils.getResourcesIdentifier(DownLoadManagerActivity.this, "R.string.exmobi_filecopyfail"));
		    	    	 }
		    	    	 Toast.makeText(DownLoadManagerActivity.this, str, Toast.LENGTH_SHORT).show();
		    	     }
		    	 }).setNegativeButton(Utils.getResourcesIdentifier(this, "R.string.exmobi_cancel"), new DialogInterface.OnClickListener() {
			    	     public void onClick(DialogInterface dialog, int which) {
			    	     }
			    	 }).show();
			}
		}
	}
	
	/**
	 * Callbacks for download tasks: one when a task is added, one when a task finishes, and
	 * progress updates carrying that task's DownLoadInfo.
	 */
	static public interface TaskObserver{
		public void onNewTask();
		public void onFinishTask();
		
		public void onUpdateProgress(DownLoadInfo uinfo);
	}
	
	

	
	
	
	/**
	 * Copies in 4096-byte chunks until read returns no more bytes (-1 at end of stream). It leaves
	 * both streams open, so the caller must close them.
	 */
	public static void copy(InputStream in, OutputStream out)
	  throws IOException
	{
	  byte[] b = new byte[4096];

	  for (int n; (n = in.read(b)) > 0;)
	  {
	    out.write(b, 0, n);
	  }
	}
	
	/**
	 * Back is consumed on key down so nothing acts early; the activity finishes on the matching
	 * key up. Every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK: {
				isConsumed = true;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	
	/**
	 * Finishing on key up pairs with the key-down handler above, which swallowed the back press.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK: {
				finish();
				isConsumed = true;
			}
			break;
		default:
			isConsumed = super.onKeyUp(keyCode, event);
		}
		return isConsumed;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	


	/**
	 * Removes the pending tab check from the shared Utils.openPageHander so it cannot switch tabs
	 * while the activity is paused; the next onResume posts a fresh one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(tabCheck != null){
			Utils.openPageHander.removeCallbacks(tabCheck);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
