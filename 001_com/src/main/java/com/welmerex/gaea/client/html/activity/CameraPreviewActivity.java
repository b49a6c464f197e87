/*
 * Shows a full-screen, swipeable preview of the photos passed in the "photolist" extra, a list of
 * maps with "image_id" and "path" keys, in one of two modes. If there is no "path" extra, the user
 * can mark photos up to a limit; otherwise the user can delete the photo files. A background
 * thread builds the item list, and a UI-thread handler then installs the adapter and closes the
 * progress dialog. After each selection settles, bitmaps are decoded only for the shown item and
 * its two neighbours, cached by path in ImageManager's static map, and freed elsewhere. back()
 * reports the outcome to the caller through the launching intent.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomGallery;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraPreviewActivity extends Activity implements AdapterView.OnItemSelectedListener{
	private static final int TIME_OUT_DISPLAY = 500;
	Gallery gallery;
	ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
	ImageAdapter imageAdapter;
	/**
	 * Position whose neighbour window was last loaded; deletion acts on this index rather than
	 * toShowIndex.
	 */
	int showingIndex = -1;
	/**
	 * Latest position reported by the gallery, possibly not yet loaded.
	 */
	private int toShowIndex=0;
	//初始选中位置，默认为-1
	private int selectedPosition = -1;
	private TextView gallery_total;
	private int nums;
	private int selectNums;
	private ArrayList<String> selectedList;
	private ImageView backImage,selectImage,delImage;
	/**
	 * Set when the deleted photo was the last in the list; back() in delete mode returns a result
	 * only when this is true.
	 */
	private boolean isDeleteEnd;
	
	private String rootPath;
	private boolean savealbum;
	public static String ISFALSE = "ISFALSE";
	public static String ISTRUE = "ISTRUE";
	ArrayList<HashMap<String, String>> pathList;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_camera_preview"));
		
		// getExtras() may be null; the exception is swallowed and rootPath stays null, which
		// selects the marking mode.
		try{
			rootPath=getIntent().getExtras().getString("path");
		}catch(Exception e){
		}
		if(rootPath==null){
			// Defaults to -1; with nums=-1 the check selectedList.size() < nums never passes, so
			// every attempt to mark is refused.
			nums =getIntent().getIntExtra("nums", -1);
			selectedList =getIntent().getStringArrayListExtra("selectedList");
		}
		selectNums = getIntent().getIntExtra("selectnums", -1);
		selectedPosition = getIntent().getIntExtra("position", -1);
		savealbum=getIntent().getBooleanExtra("savealbum", false);
		pathList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("photolist");
		isDeleteEnd=false;
		setupViews();
		showDialog(0);
		// Created on the UI thread, so handleMessage runs there after the worker thread below has
		// replaced imageList.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (imageList.size() == 0) {
					delImage.setVisibility(View.GONE);
				}
				imageAdapter = new ImageAdapter(CameraPreviewActivity.this);
				gallery.setAdapter(imageAdapter);
				if (selectedPosition >= 0) {
					gallery.setSelection(selectedPosition);
				}
				// dismissDialog throws IllegalArgumentException if dialog 0 is no longer managed,
				// for example after a second message, so it is ignored.
				try{
					dismissDialog(0);
					removeDialog(0);
				} catch (IllegalArgumentException e) {
				}  
							
			}
		};
		new Thread() {
			public void run() {
				// The list is built off the UI thread, and the adapter is only created after this
				// assignment, via the message.
				imageList = getAllImageMessage();
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private void setupViews(){
		delImage=(ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_delimage"));
		if(rootPath==null){
			delImage.setVisibility(View.GONE);
			selectImage=(ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_selectimage"));
			selectImage.setVisibility(View.VISIBLE);
			selectImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles the current item: an already marked id is unmarked, and a new id is
					// added only while both the list size and the counter are below nums. For
					// example, with nums=3 and three ids marked, a fourth tap shows the limit
					// toast.
					if (selectedList.contains(imageList.get(toShowIndex).id)) {
						selectNums--;
						selectedList.remove(imageList.get(toShowIndex).id);
						selectImage.setImageResource(Utils.getResourcesIdentifier(CameraPreviewActivity.this, "R.drawable.exmobi_photo_preview_noselect"));
					} else {
						if (selectedList.size() < nums&& selectNums < nums) {
							selectNums++;
							selectedList.add(imageList.get(toShowIndex).id);
							selectImage.setImageResource(Utils.getResourcesIdentifier(CameraPreviewActivity.this, "R.drawable.exmobi_photo_preview_selected"));
						} else {
							String message = "很抱歉，您最多只可选择" + nums + "张图片。";
							Toast.makeText(CameraPreviewActivity.this, message, Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}else{
			delImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new AlertDialog.Builder(CameraPreviewActivity.this)
							.setTitle(
									Utils.getResourcesIdentifier(
											CameraPreviewActivity.this,
											"R.string.exmobi_res_msg_tip"))
							.setCancelable(false)
							.setMessage(
									Utils.getResourcesIdentifier(
											CameraPreviewActivity.this,
											"R.string.exmobi_res_msg_delete"))
							.setIcon(
									Utils.getResourcesIdentifier(
											CameraPreviewActivity.this,
											"R.drawable.exmobi_alert_aks"))
							.setPositiveButton(
									Utils.getResourcesIdentifier(
											CameraPreviewActivity.this,
											"R.string.exmobi_ok"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Requires showingIndex to be inside pathList;
											// pathList and imageList are removed at the same index
											// so that they stay aligned.
											if(pathList!=null&&pathList.size()>showingIndex){
												String path = pathList.get(showingIndex).get("path");
												if (null != path && path.length() > 0) {
													File file = new File(path);
													if (file.exists()) {
														boolean isSuccess = file.delete();
														if (isSuccess) {
															selectNums--;
															pathList.remove(showingIndex);
															if (savealbum) {
																Utils.delPhotoToMediaStore(path,
																		getApplicationContext());
															}
															// The cached bitmap is recycled by path before the
															// item is removed, while its path is still
															// reachable.
															ImageManager
																	.clearBitmap(imageList
																			.get(showingIndex)
																			.getPath());
															imageList.remove(showingIndex);
															// Once no photos remain, the new count is returned
															// and the screen closes.
															if (pathList.size() == 0) {
																Intent intent = getIntent();
																intent.putExtra("selectnums", selectNums);
																setResult(Activity.RESULT_OK, intent);
																CameraPreviewActivity.this.finish();

															} else {
																// After the removal, loads the item now one slot
																// past showingIndex synchronously if it is still
																// unloaded. For example, with 5 photos and index 1
																// deleted, 4 remain and index 2 is decoded; this is
																// skipped when showingIndex is the last slot or past
																// it.
																if(showingIndex!=imageList.size()&&showingIndex!=imageList.size()-1){
																	ImageMessage mess = imageList.get(showingIndex+1);
																	if (mess != null&& mess.getIsNull().equals(ISTRUE)) {
																		mess.setImage(ImageManager.getImage(imageList.get(showingIndex+1).getPath()));
																		mess.setIsNull(ISFALSE);
																	}
																}
																// Equality after removal means the removed photo was
																// the last one: with 3 photos and index 2 deleted,
																// the size becomes 2.
																if(showingIndex==imageList.size()){
																	isDeleteEnd=true;
																}
																refreshAdapter();
																gallery_total.setText(showingIndex + 1+ "/" + imageList.size());
															}
														}
													}
												}
											}
										}
									})
							.setNegativeButton(
									Utils.getResourcesIdentifier(
											CameraPreviewActivity.this,
											"R.string.exmobi_cancel"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();
				}
			});
		}
		backImage=(ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_preview_back"));
		backImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		gallery =(CustomGallery) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_gallery"));
		gallery.setOnItemSelectedListener(this);
		gallery_total=(TextView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_gallery_total"));
	}

	/**
	 * Computes a window of toShowIndex ±1, clamped to the list, frees bitmaps outside it, and
	 * decodes the items inside with three worker threads. For example, position 0 in a list of 5
	 * gives the window 0..1.
	 */
	public void addImage(final int index) {
		int start = toShowIndex - 1;
		int end = toShowIndex + 1;
		if (start < 0)
			start = 0;
		if (end >= imageList.size())
			end = imageList.size() - 1;
		imageList = ImageManager.clearImage(imageList, start, end);
		ExecutorService pool = Executors.newFixedThreadPool(3);
		for (int i = start; i <= end; i++) {
			Thread t1 = new MyThread(i);
			pool.execute(t1);
		}
		// shutdown lets the queued decode tasks finish but accepts no more.
		pool.shutdown();
	}

	private void refreshAdapter() {
		// MyThread calls this from worker threads, so the notify is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				imageAdapter.notifyDataSetChanged();
			}
		});	
	}
	
	public ArrayList<ImageMessage> getAllImageMessage() {
		ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
		for (int i = 0; pathList != null && i < pathList.size(); i++) {
			ImageMessage im = new ImageMessage();
			im.setId(pathList.get(i).get("image_id"));
			im.setPath(pathList.get(i).get("path"));
			// Every item starts unloaded, so getView shows the loading drawable until its bitmap
			// is decoded.
			im.setIsNull(ISTRUE);
			imageList.add(im);
		}
		return imageList;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		// Only dialog id 0 is built; any other id gets null.
		if (id == 0) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在扫描中...，请稍候！");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		}
		return dialog;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		public ImageAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return imageList!=null?imageList.size():0;
		}

		public Object getItem(int position) {
			return imageList!=null?imageList.get(position):position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setAdjustViewBounds(true);
				imageView.setLayoutParams(new Gallery.LayoutParams(
						Gallery.LayoutParams.FILL_PARENT,
						Gallery.LayoutParams.FILL_PARENT));
			} else {
				imageView = (ImageView) convertView;
			}
			// Unloaded items get the centred loading drawable; loaded ones get their bitmap scaled
			// to fit.
			if (imageList.get(position).getIsNull().equals(ISTRUE)) {
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setImageResource(Utils.getResourcesIdentifier(CameraPreviewActivity.this, "R.drawable.exmobi_camera_loading"));
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap(imageList.get(position).getImage());
			}
			return imageView;
		}
	}
	
	public void onItemSelected(AdapterView<?> _parent, View _view, int postion,
			long id) {
		if(postion>=0){
			toShowIndex = postion;
			// Created on the UI thread, so addImage and the adapter updates it triggers start
			// there; the showingIndex check avoids reloading the same window.
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(showingIndex != toShowIndex){
						showingIndex = toShowIndex;
						if(imageList != null 
								&& toShowIndex < imageList.size()){
							addImage(toShowIndex);
						}
					} 
				}
			};

			// 选中位置停留超过TIME_OUT_DISPLAY毫秒后才加载图片
			Thread checkChange = new Thread(){
				@Override
				public void run() {
					int myIndex =  toShowIndex;
					try {
						sleep(TIME_OUT_DISPLAY);
						if(myIndex == toShowIndex){
							handler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			checkChange.start();
			// The counter is 1-based, for example "1/5" for position 0.
			gallery_total.setText(toShowIndex + 1+ "/" + imageList.size());
			if(rootPath==null){
				// In the marking mode the tick icon is redrawn to match the newly shown item.
				if (selectedList.contains(imageList.get(toShowIndex).id)) {
					selectImage.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_photo_preview_selected"));
				} else {
					selectImage.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_photo_preview_noselect"));
				}
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Decodes one list position when it is still unloaded, locking on the activity so it stays
	 * consistent with onDestroy, which nulls imageList under the same lock.
	 */
	class MyThread extends Thread{
		int index;
		public MyThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {	
			ImageMessage mess;
			synchronized (CameraPreviewActivity.this) {
				if (imageList == null) {
					return;
				}
				mess = imageList.get(index);
			}
			if (mess != null&& mess.getIsNull().equals(ISTRUE)) {
				// The decode runs outside the lock so that it does not block other workers or
				// onDestroy.
				Bitmap bitmap = ImageManager.getImage(mess.getPath());
				synchronized (CameraPreviewActivity.this) {
					// If the screen was destroyed during the decode, the freshly cached bitmap is
					// recycled instead of being attached.
					if (imageList == null) {
						ImageManager.clearBitmap(mess.getPath());
						return;
					}
					mess.setImage(bitmap);
					mess.setIsNull(ISFALSE);
				}
			}
			refreshAdapter();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every cached bitmap for the listed paths, then empties and nulls both lists so
		// that running workers stop at their null checks.
		synchronized (this) {
		for(int i=0;i<imageList.size();i++){
			try {
				ImageManager.clearBitmap((imageList.get(i).getPath()));
			} catch (ArrayIndexOutOfBoundsException e) {

			}
		}
		if(pathList!=null){
			pathList.clear();
			pathList=null;
		}
		if(imageList!=null){
			imageList.clear();
			imageList=null;
		}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		
		switch(keyCode){
		// Back is routed through back() so that the result is set, and the key is reported as
		// consumed.
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}

		return retValue;
	}
	
	private void back(){
	  	// The marking mode always returns the marked ids and the count. The delete mode sets a
	  	// result only when isDeleteEnd is true; otherwise the caller receives Activity's default
	  	// cancelled result.
	  	if(rootPath==null){
  			Intent intent=getIntent();
  			intent.putStringArrayListExtra("selectedList", selectedList);
  			intent.putExtra("selectnums", selectNums);
			setResult(Activity.RESULT_OK, intent);
	  	}else{
	  		if(isDeleteEnd){
	  			Intent intent=getIntent();
	  			intent.putExtra("selectnums", selectNums);
	  			intent.putExtra("isrefresh", true);
				setResult(Activity.RESULT_OK, intent);
	  		}	  				  		
	  	}
		finish();
	}
	
	/**
	 * isNull holds ISTRUE while no bitmap is attached and ISFALSE once image is set.
	 */
	class ImageMessage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String path;
		public String isNull;
		public Bitmap image;

		public String getIsNull() {
			return isNull;
		}

		public void setIsNull(String isNull) {
			this.isNull = isNull;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public Bitmap getImage() {
			return image;
		}

		public void setImage(Bitmap image) {
			this.image = image;
		}

		public long getSerialVersionUID() {
			return serialVersionUID;
		}
	}
	 
	/**
	 * The static cache is shared by every instance of the activity and keyed by file path string.
	 */
	static class ImageManager{
		static int index = 0;
		
		public static ConcurrentHashMap<String,Bitmap> imageMap  
		= new ConcurrentHashMap<String,Bitmap>();
		
		public static String ISFALSE = "ISFALSE";
		public static String ISTRUE = "ISTRUE";
		
		/**
		 * Compares the lower-cased text after the last dot. For example, "a.JPG" yields "jpg" and
		 * true; a name without a dot is compared whole.
		 */
		public static boolean getImageFile(String fName) {
			boolean re = false;
			
			String end = fName.substring(fName.lastIndexOf(".") + 1, 
					fName.length()).toLowerCase();         
			if (end.equals("jpg") || end.equals("gif") || end.equals("png") || 
					end.equals("jpeg") || end.equals("bmp")) {    
				re = true;                 
			}           
			return re;      
		}
		
		public static Bitmap getImage(String fileName){
			try {
				File fileR = new File(fileName);  
				Bitmap bitmap = null;
				String realPath = fileR.getAbsolutePath();
				// Decodes the file scaled against the screen size. Any exception, including the
				// one ConcurrentHashMap throws for a null value, makes this return null.
				bitmap = PhotoUpUtils.getBitmapByPath(realPath,Global.getGlobal().getScreenWidth(),Global.getGlobal().getScreenHeight());
				addImage(fileName, bitmap);
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}
		
		public static void addImage(String uri,Bitmap bitmap){
			imageMap.put(uri.toString(),bitmap);
		}

		/**
		 * Recycles the bitmap before removing its entry, so any view still holding it must be
		 * updated first.
		 */
		private static void clearBitmap(String uri){
			if(imageMap.get(uri) != null){
				System.out.println("remove image:"+uri);
				imageMap.get(uri).recycle();
				imageMap.remove(uri);	
			}
		}
		
		public static ArrayList<ImageMessage> clearImage(ArrayList<ImageMessage> imageList,int start,int end){
			// A window outside the list leaves everything unchanged.
			if(start < 0 || end >= imageList.size()){
				return imageList;
			}
			
			// Items before and after the window are reset to unloaded, with their cached bitmaps
			// recycled and references dropped.
			for(int i=0;i<start;i++){
				if(imageList.get(i).getIsNull().equals(ISFALSE)){
					imageList.get(i).setIsNull(ISTRUE);
					clearBitmap(imageList.get(i).getPath().toString());
					imageList.get(i).setImage(null);
				}				
			}
			for(int i=end+1;i<imageList.size();i++){
				if(imageList.get(i).getIsNull().equals(ISFALSE)){
					imageList.get(i).setIsNull(ISTRUE);
					clearBitmap(imageList.get(i).getPath().toString());
					imageList.get(i).setImage(null);
				}				
			}		
			return imageList;
		}
	}
}
