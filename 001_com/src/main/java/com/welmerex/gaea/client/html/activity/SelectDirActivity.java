/*
 * Presents a list-based browser for picking a path and returns the chosen text to the caller as
 * the "filename" extra with RESULT_OK. Browsing is bounded by rootFile: the SD card path when it
 * is readable, otherwise the parent of Global.fileRootPath_. browseTo changes currentDirectory and
 * calls refreshList, which rebuilds directoryEntries and the adapter. It then highlights the
 * folder just left. Every browseTo also rewrites the text field, and pickFileOrDirectory returns
 * that field. The current directory and step counter survive recreation through the instance-state
 * bundle.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.IconText;
import com.welmerex.gaea.client.view.IconTextListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectDirActivity extends ListActivity {
	/**
	 * Bundle keys written in onSaveInstanceState. onCreate reads back all of them except the
	 * directory-input flag.
	 */
	private static final String BUNDLE_SHOW_DIRECTORY_INPUT = "show_directory_input";
	private static final String BUNDLE_CURRENT_DIRECTORY = "current_directory";
	private static final String BUNDLE_CONTEXT_FILE = "context_file";
	private static final String BUNDLE_CONTEXT_TEXT = "context_text";
	private static final String BUNDLE_STEPS_BACK = "steps_back";
	
	/**
	 * Per-refresh buckets: the entry whose path equals the SD card path, other directories, and
	 * plain files. refreshList concatenates them into directoryEntries in that order. That list
	 * backs the adapter and is indexed by onListItemClick.
	 */
	private List<IconText> mListDir = new ArrayList<IconText>();
	private List<IconText> mListFile = new ArrayList<IconText>();
	private List<IconText> mListSdCard = new ArrayList<IconText>();
	private List<IconText> directoryEntries = new ArrayList<IconText>();
	/**
	 * Starts as an empty-path File, so the first browseTo to a real directory differs from it and
	 * builds the list.
	 */
	private File currentDirectory = new File("");
	
	private String mSdCardPath = "";
	private File mContextFile = new File("");
	private EditText mEditFilename;
	private LinearLayout mDirectoryInput;
	private Button mButtonPick;
	private String mContextText;
	/**
	 * Counts directory steps taken downward by clicks. upOneLevel decrements it but never below
	 * zero, and it is saved and restored with the instance state.
	 */
	private int mStepsBack;
	/**
	 * Upper bound of navigation: upOneLevel and the back key stop here.
	 */
	private File rootFile;
	private boolean isSdcard = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		if(!Global.getGlobal().supportLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_filelist"));
        getListView().setEmptyView(findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_empty")));
        getListView().setCacheColorHint(Color.TRANSPARENT);
        
        //get SdCardPath
        getSdCardPath();
        
		//init sdcard button button
		if(!TextUtils.isEmpty(mSdCardPath) && new File(mSdCardPath).canRead()) {			
			isSdcard = true;
			Button homeButton = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_button_home_pick"));
			homeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isSdcard = true;
					rootFile = new File(mSdCardPath);
					browseTo(rootFile);
				}
			});
			
			Button sdcardButton = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_button_sdcard_pick"));
			// Despite its id, this button moves one level up rather than to the card root.
			sdcardButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					upOneLevel();
				}
			});
			
			rootFile = new File(mSdCardPath);
			
		}else {		
			isSdcard = false;
			((LinearLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_directory_buttons"))).setVisibility(View.GONE);
			rootFile = new File(Global.fileRootPath_);
			rootFile = rootFile.getParentFile();
		}
		
		mEditFilename = (EditText) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_directory_text"));
		
        // init input field
		mButtonPick = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_button_directory_pick"));
		mButtonPick.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				pickFileOrDirectory();
			}
		});

        ImageView back = (ImageView)findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_desktop_taskbar_goback"));
        back.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		finish();
        	}
        });
		
		// start browsing at the root directory
        mDirectoryInput = null; //初始化为null
        
        File browseto = rootFile;
		File file = browseto;
		if (file != null) {
			// When rootFile's path without its file name is a directory, browsing starts there,
			// while the text field shows rootFile itself.
			File dir = FileUtils.getPathWithoutFilename(file);
			if (dir.isDirectory()) {
				browseto = dir;
			}
			mEditFilename.setText(transferToRelativePath(file));
		}
		
		mStepsBack = 0;
		// A restored bundle overrides the starting directory, so after a rotation the user returns
		// to the folder they were in.
		if (icicle != null) {
			browseto = new File(icicle.getString(BUNDLE_CURRENT_DIRECTORY));
			mContextFile = new File(icicle.getString(BUNDLE_CONTEXT_FILE));
			mContextText = icicle.getString(BUNDLE_CONTEXT_TEXT);
			mStepsBack = icicle.getInt(BUNDLE_STEPS_BACK);
		}

		// render file list
		// browse to current directory
		browseTo(browseto);
	}
	
	/**
     * Override onSaveInstanceState so that we can store directory
     * and filename when the orientation changes.
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Save current directory
		outState.putString(BUNDLE_CURRENT_DIRECTORY, currentDirectory.getAbsolutePath());

		// Save context file
		outState.putString(BUNDLE_CONTEXT_FILE, mContextFile.getAbsolutePath());
		
		// Save context text
		outState.putString(BUNDLE_CONTEXT_TEXT, mContextText);

		// Save value for directory input
		boolean show = isDirectoryInputVisible();
		outState.putBoolean(BUNDLE_SHOW_DIRECTORY_INPUT,  show);

		// Save steps back
		outState.putInt(BUNDLE_STEPS_BACK, mStepsBack);
	}
	
	private boolean isDirectoryInputVisible() {
        if (mDirectoryInput == null || mDirectoryInput.getVisibility() != View.VISIBLE) {
        	return false;
        } 
        else {
        	return true;
        }
    }
	
	/**
	 * Pick the current file or directory and finish the Activity
	 * in order to return the selected file or directory to the
	 * activity that started this one.
	 */
	private void pickFileOrDirectory() {
		// Returns the text field as typed or as last set by browseTo, not necessarily the
		// highlighted list item. An empty field only shows a toast and keeps the activity open.
		String editFileName = mEditFilename.getText().toString();
		if (editFileName == null || editFileName.length() == 0) {
			String info = getResources().getString(Utils.getResourcesIdentifier(this, "R.string.exmobi_fileselectfail"));
			Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		} else {

			// create an Intent to use as result, add the selected filename as extra
			Intent intent = getIntent();
			
			// the file name that is selected
			String filename = editFileName;
			
			// put the selected file name in the intent structure
			intent.putExtra("filename", filename);
			
			setResult(RESULT_OK, intent);

			finish();
		}
	}

	private void upOneLevel() {
		if (mStepsBack > 0) {
			mStepsBack--;
		}
		// Going up stops at rootFile. At the root, only the step counter changes.
		if (!this.currentDirectory.getAbsolutePath().equals(rootFile.getAbsolutePath())){
			browseTo(this.currentDirectory.getParentFile());
		}
	}
	
	private void browseTo(final File aDirectory){
		if(aDirectory != null) {
			if (aDirectory.isDirectory()) {
				// Browsing to the current directory does not rebuild the list, but the text field
				// below is still updated.
				if (aDirectory.equals(this.currentDirectory)) {

				} else {
					File previousDirectory = this.currentDirectory;
					this.currentDirectory = aDirectory;
					refreshList();
					// Highlights the folder just left. For example, going up from root/a/b to
					// root/a selects the entry b.
					selectInList(previousDirectory);
				}
				
			}
			// For a file, only the text field changes; this is how clicking a file selects it for
			// pickFileOrDirectory.
			mEditFilename.setText(transferToRelativePath(aDirectory));
		}
	}
	
	

	/**
	 * Transfer the path relatively.
	 * @param file
	 * @return the relative path
	 */
	private String transferToRelativePath(File file){
		String path = file.getAbsolutePath();
		// In SD card mode the absolute path is returned unchanged. Otherwise a path under rootFile
		// is shown relative to it: with root /data/app, the path /data/app/docs gives /docs and
		// the root itself gives /.
		if (!isSdcard) {
			String rootpath = rootFile.getAbsolutePath();
			if (path.startsWith(rootpath)) {
				try {
					path = path.substring(rootpath.length());
				} catch (Exception e) {
					path = "/";
				}
				
				if (path.equals("")) {
					path = "/";
				}
			}
		}
		return path;
	}

	/**
	 * Add data items (directory entries) to the {@link ListActivity}.
	 */
	private void refreshList(){
		
		// gets files inside the directory
		File[] files = this.currentDirectory.listFiles();
		directoryEntries.clear();
		mListDir.clear();
		mListFile.clear();
		mListSdCard.clear();
		// listFiles returns null when the directory cannot be listed. The list is then empty and
		// the empty view set in onCreate is shown.
		if (files!=null){
			for (File currentFile : files){
				IconText it = null;
				if (currentFile.isDirectory()) {
					Drawable currentIcon = null;
					// The SD card directory is kept in its own bucket so it is listed ahead of the
					// sorted folders.
					if (currentFile.getAbsolutePath().equals(mSdCardPath)) {
						
						currentIcon = getResources().getDrawable(
								Utils.getResourcesIdentifier(this,
										"R.drawable.exmobi_folder_default_inputfileview"));
						
						it = new IconText(currentFile.getName(), currentIcon);
						it.SetmTextColor(Color.BLACK);
						mListSdCard.add(it);
					}
					else {
						currentIcon = getResources().getDrawable(
								Utils.getResourcesIdentifier(this,
										"R.drawable.exmobi_folder_default_inputfileview"));
						
						it = new IconText(currentFile.getName(), currentIcon);
						it.SetmTextColor(Color.BLACK);
						mListDir.add(it);
					}

				} else {
                    String fileName = currentFile.getName();
                    String end = Utils.getExtension(fileName);
                    Drawable currentIcon = Utils.getDrawableByMimetype(this, end);
				
					it = new IconText(currentFile.getName(), currentIcon);
					it.SetmTextColor(Color.BLACK);
					mListFile.add(it);
				}
				
			}
		}
		
		// Directories and files are sorted using IconText's own ordering. The SD card bucket is
		// added unsorted.
		Collections.sort(mListDir);
		Collections.sort(mListFile);
		addAllElements(directoryEntries, mListSdCard);
		addAllElements(directoryEntries, mListDir);
		addAllElements(directoryEntries, mListFile);
		
		// A new adapter is created on every refresh instead of updating the previous one.
		IconTextListAdapter itla = new IconTextListAdapter(this);
		itla.setListItems(directoryEntries);
		this.setListAdapter(itla);
	}
	
	/**
	 * Highlight a file name in the existing list of directory entries
	 * @param selectFile Name of the file to select
	 */
	private void selectInList(File selectFile){
		String filename = selectFile.getName();
		IconTextListAdapter la = (IconTextListAdapter)this.getListAdapter();
		// find the entry to select
		int count = la.getCount();
		// Selects the first entry whose text equals the name. With no match, the selection is left
		// unchanged.
		for (int i=0; i<count; i++) {
			IconText it = (IconText)la.getItem(i);
			if (it.getText().equals(filename)) {
				this.getListView().setSelection(i);
				return;
			}
		}
	}
	
	// Adds all elements from the source list to the destination
	private void addAllElements(List<IconText> addTo, List<IconText> addFrom) {
		int size = addFrom.size();
		for (int i=0; i < size; i++) {
			addTo.add(addFrom.get(i));
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A ".." entry goes up instead of resolving a child path.
		if (directoryEntries.get(position).getText().equals("..")) {
			upOneLevel();
		} else {
			String curdir = this.currentDirectory.getAbsolutePath();
			String file = directoryEntries.get(position).getText();
			File clickedFile = FileUtils.getFile(curdir, file);
			if (clickedFile != null) {
				if (clickedFile.isDirectory()) {
					// Only directory clicks count as steps down. A file click leaves mStepsBack
					// and the current directory unchanged.
					mStepsBack++;
				} 
				
				this.browseTo(clickedFile);
			}
			
		}
	} 
	
	/**
	 * Get SdCard Path
	 */
	private void getSdCardPath() {
		 mSdCardPath = Global.getmSdCardPath();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back at the root closes the picker without setting a result. Elsewhere it moves one
			// level up, and the key is consumed in both cases.
			if (currentDirectory.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
				finish();
			}
			upOneLevel();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;	
	}
	
	
}
