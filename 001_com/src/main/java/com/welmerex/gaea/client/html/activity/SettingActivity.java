/*
 * Shows a settings screen that copies the stored OaSetInfo values from Global into this activity's
 * public fields, binds those fields to edit boxes, toggle images and two horizontal grids of
 * transition styles, and writes them back only when the confirm icon is tapped. loadSetting must
 * run before the init and grid methods in onCreate, because each of them reads the fields it
 * fills. Every toggle flips a field and swaps the image between the shared on and off drawables;
 * nothing is persisted until saveSetting copies all fields into OaSetInfo and calls
 * Global.getGlobal().saveSetting(). The back key and the back icon both leave through
 * exitSetting(false), which drops every edit.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

/**
 * Layout, drawable, string and animation ids are all looked up by name through
 * Utils.getResourcesIdentifier instead of through a generated R class.
 */
public class SettingActivity extends Activity {
	
    public static final String tag = "SettingActivity";
    /**
     * Passed as the second argument to Utils.parseToInt in saveSetting, one for each of the
     * normal, secure and proxy port texts.
     */
    public static final int INVALIDNORMALPORT = 8001;
    public static final int INVALIDSSLPORT = 8443;
    public static final int INVALIDPROXYPORT = 80;
    
    /**
     * Built once, when the class is initialised, from GaeaMain's current context, so a context has
     * to be set there before this class is first touched. Index 3 is the "never" entry, and both
     * initCacheThreshold and the picker dialog test for that index.
     */
    public static final CharSequence[] CacheDays = {
    	GaeaMain.getContext().getResources().getString(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.string.exmobi_cache_threshold_day_3")),
      	GaeaMain.getContext().getResources().getString(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.string.exmobi_cache_threshold_day_7")),
       	GaeaMain.getContext().getResources().getString(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.string.exmobi_cache_threshold_day_30")),
       	GaeaMain.getContext().getResources().getString(Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.string.exmobi_cache_threshold_day_never"))
    };
    
    /**
     * nativeInt matches the ordinal and the cell position in the open grid, from slideleft at 0 to
     * zoom at 5, and setOpenPageManner uses the same order.
     */
    public static enum OpenSwitchManner
    {
    	slideleft(0),
    	slideright(1),
    	slidedown(2),
    	slideup(3),
    	fade(4),
    	zoom(5);
    	public final int nativeInt;
    	
    	OpenSwitchManner(int value)
    	{
    		nativeInt = value;
    	}
    }
    
    /**
     * Same layout as OpenSwitchManner but for the close grid: slideright is position 0 and
     * slideleft is 1, which mirrors the open order.
     */
    public static enum CloseSwitchManner
    {
    	slideright(0),
    	slideleft(1),
    	slideup(2),
    	slidedown(3),
    	fade(4),
    	zoom(5);
    	public final int nativeInt;
    	
    	CloseSwitchManner(int value)
    	{
    		nativeInt = value;
    	}		
    }
    
    /**
     * Mute is 0 up to RingAndVibrate at 3. nativeInt has package access only, and setPushManner
     * and toastPushManner switch on the constant itself rather than on this number.
     */
    public static enum PushNotiManner
    {
    	Mute(0),Ring(1),Vibrate(2),RingAndVibrate(3);
    	
    	final int nativeInt;
    	
    	PushNotiManner(int value)
    	{
    		nativeInt = value;
    	}
    }
        
    /**
     * These public fields are the working copy of the settings. loadSetting fills them, the
     * listeners change them, and saveSetting copies them into OaSetInfo. Port values are kept as
     * text so an unset port can show as an empty box.
     */
    public String ipDomain = "";
    public String nomalPort = "";
    public String securePort = "";
    public boolean isUseSecure = false;
	public String cacheThreshold = "";
	public boolean isUsePush = false;
	public boolean isUsePushNightMode = false;
	public boolean isUseOpenSwitch = true;
    public boolean isUseCloseSwitch = true;
    /**
     * Only used until loadSetting overwrites it with the stored pushManner.
     */
    public  PushNotiManner pushNoti = PushNotiManner.Ring;	
    public boolean isUseProxy = false;
    
    public String proxyUrlValue = "";
	public String proxyPortValue = "";
	
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	
	private EditText ipDomainEdit = null;
	private EditText portEdit = null;
	private EditText securePortEdit = null;
	
	private ImageView advanceSetting = null;
	/**
	 * Starts false, so the first tap on the advanced row expands the details panel.
	 */
	private boolean isAdvanceExpanded = false;
	private RelativeLayout advanceSetView = null;
	private RelativeLayout advanceSwitchView = null;
	private ImageView dataSecure = null;
	private TextView cacheThresholdText = null;
	private Button cacheThresholdButton = null;
	private RelativeLayout cacheThresholdView = null;
	private RelativeLayout pushManner = null;
	private ImageView pushInfo = null;
	private ImageView pushNightMode = null;
	
	private ImageView pushMute = null;
	private ImageView pushRing = null;
	private ImageView pushVibrate = null;
	private ImageView pushRingAndVibrate = null;
	
	private ImageView proxySwitch = null;
	private RelativeLayout proxyDetals = null;
	private EditText proxyUrlInput = null;
	private EditText proxyPortInput = null;
	
	private RelativeLayout netSetting = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Points GaeaMain's shared context at this activity; onResume does the same so other
        // screens leave it set back here on return.
        GaeaMain.setContext(SettingActivity.this);
        ActivityUtil.setNoTitle(this);
        setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_desktop_setting"));
        // Has to come before every init call below, since they all read the fields it fills.
        loadSetting();
        initTaskBar();
        // Has to run before initPorxy, which writes the stored proxy values into the two proxy
        // inputs looked up here.
        initEditText();
        initDataSecure();
        initAdvanceSetting();
        initCacheThreshold();
        initPush();
        initPorxy();
        initNetSetting();
        // Sets the entry animation as slide-left in and out; exitSetting uses the matching
        // slide-right pair.
        this
				.overridePendingTransition(
						Utils.getResourcesIdentifier(this,"R.anim.exmobi_slide_left_in"),
						Utils.getResourcesIdentifier(this,
								"R.anim.exmobi_slide_left_out"));
        
        // For each grid the order is find the views, then build the adapter and mark the stored
        // style, then attach the click listener, then set up the on/off row that shows or hides
        // that grid.
        findView();
		setSwitchValue();
        setListener();
        initOpenPageSwitch();
        findCloseView();
		setCloseSwitchValue();
        setCloseListener();
        initClosePageSwitch();
    }
    
    @Override
    public void onResume(){
    	GaeaMain.setContext(SettingActivity.this);
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
	/**
	 * Back leaves without saving and returns true so the key counts as handled. Any other key
	 * returns false without reaching the superclass handler.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		boolean rt = false;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			exitSetting(false);
			rt = true;
			break;
		}
		return rt;
	}
		   
    private GridView mGridView;
	private HorizontalScrollView mScrollView;

    private GridView mCloseGridView;
	private HorizontalScrollView mCloseScrollView;

	private SwitchAdapter mOpenAdapter;

	private SwitchAdapter mCloseAdapter;

	/**
	 * Starting value only; each set...SwitchValue call replaces it with the adapter's image width,
	 * and the close grid is measured after the open grid.
	 */
	private int cWidth = 32;
	
	/**
	 * Hides the scroll bar of the HorizontalScrollView that holds the close grid, because the grid
	 * can be wider than the screen.
	 */
	private void findCloseView() {
		mCloseGridView = (GridView) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_closeswitch_mGridView"));
		mCloseScrollView = (HorizontalScrollView) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_closeswitch_mScrollView"));
		mCloseScrollView.setHorizontalScrollBarEnabled(false);
	}
	
	/**
	 * Creates the close-style adapter, marks the stored style, then sizes the grid as one row
	 * holding every item.
	 */
	private void setCloseSwitchValue() {
		mCloseAdapter = new SwitchAdapter(this, false);
		mCloseGridView.setAdapter(mCloseAdapter);

		// closeSwitch comes from OaSetInfo and may be null; in that case no cell is marked as
		// selected.
		if (closeSwitch != null) {
			setClosePageManner(closeSwitch);
		}

		cWidth = mCloseAdapter.getImageWidth();
		// Spacing is chosen so four icons fit across the screen after 84 dp of margins, using
		// integer division. For example, with a 720 px screen, 2 px per dp and 64 px icons: (720 -
		// 168 - 256) / 4 = 74 px. If four icons are wider than the space left, w comes out
		// negative.
		int w = (Global.getGlobal().getScreenWidth()
				- Utils.changeDipToPx(21 + 21 + 21 + 21) - 4 * cWidth)
				/ 4;
		// The grid is as wide as count times (icon + gap); with 6 items and the numbers above that
		// is 6 * 138 = 828 px, wider than the screen, so the scroll view scrolls.
		int allWidth = cWidth * mCloseAdapter.getCount()
				+ w * mCloseAdapter.getCount();
		// The row is 10 dp taller than the icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, 
				cWidth + Utils.changeDipToPx(10));
		mCloseGridView.setPadding(Utils.changeDipToPx(5), 0,
				Utils.changeDipToPx(5), 0);
		mCloseGridView.setLayoutParams(params);

		mCloseGridView.setColumnWidth(cWidth);
		mCloseGridView.setHorizontalSpacing(w);
		// NO_STRETCH together with numColumns = count keeps all items in one row at exactly cWidth
		// apart from the spacing; the transparent selector stops the default press highlight from
		// drawing over the custom background.
		mCloseGridView.setStretchMode(GridView.NO_STRETCH);
		mCloseGridView.setNumColumns(mCloseAdapter.getCount());
		mCloseGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	private void setCloseListener() {
		mCloseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View  v,
							int position, long id) {
						
						// The tapped position is turned into a CloseSwitchManner by Utils; it is
						// only kept in the field and saved when the user confirms.
						closeSwitch = Utils.getClosePageSwitchType(position);
						
						// Restyles every attached child, highlighting only the tapped one. Each
						// child's tag must be a SwitchAdapter.ViewHolder, or the cast throws.
						// Child index i is matched against the adapter position, and with every
						// item in one row these line up.
						for (int i = 0; i < parent.getChildCount(); i++) {
							View view = parent.getChildAt(i);
							SwitchAdapter.ViewHolder holder = (SwitchAdapter.ViewHolder) view
									.getTag();
							if (i == position) {
								holder.isClick = true;
								holder.mImg
										.setBackgroundResource(holder.imgClickDrawableId);
							} else {
								holder.isClick = false;
								holder.mImg
										.setBackgroundResource(holder.imgDrawableId);
							}
						}
					}
				});
	}
	
    private RelativeLayout openPageManner = null;
    private RelativeLayout closePageManner = null;
	private ImageView openPageInfo = null;
	private ImageView closePageInfo = null;
	/**
	 * Hold the selected transition styles. loadSetting replaces these defaults, and turning a
	 * switch off resets its style to the value at grid position 0.
	 */
	public OpenSwitchManner openSwitch = OpenSwitchManner.slideleft;
    public CloseSwitchManner closeSwitch = CloseSwitchManner.slideright;
	
    /**
     * Shows or hides the close-style row depending on isUseCloseSwitch, and binds the toggle so
     * that each tap flips the flag and refreshes the row and the icon.
     */
    private void initClosePageSwitch(){
    	closePageManner = (RelativeLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_switch_closepage"));
    	closePageInfo = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_closeswitch_image"));
    	if(isUseCloseSwitch==true){
    		closePageManner.setVisibility(View.VISIBLE);
   	    	closePageInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on"));	
    	}else{
    		closePageManner.setVisibility(View.GONE);
   	    	closePageInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off"));
    	}
    	closePageInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	closePageInfo.setOnClickListener(new OnClickListener(){
    	    public void onClick(View v){
    	    	isUseCloseSwitch = !isUseCloseSwitch;
    	    	if(isUseCloseSwitch==true){
    	    		closePageManner.setVisibility(View.VISIBLE);
    	    		closePageInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on"));
    	    	}else{
    	    		closePageManner.setVisibility(View.GONE);
    	    		closePageInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off"));
    	    		// Turning the switch off resets the stored style to slideright, which is grid
    	    		// position 0; the cell highlighted in the grid is not changed here.
    	    		closeSwitch = CloseSwitchManner.slideright;
    	    	}
    	    	closePageInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	    }
    	});
    }
    
	/**
	 * The open grid's counterpart of findCloseView.
	 */
	private void findView() {
		mGridView = (GridView) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_switch_mGridView"));
		mScrollView = (HorizontalScrollView) findViewById(Utils.getResourcesIdentifier(this,"R.id.exmobi_switch_mScrollView"));
		mScrollView.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Same sizing as setCloseSwitchValue, applied to the open grid with the adapter created with
	 * true. It also overwrites cWidth with this adapter's image width.
	 */
	private void setSwitchValue() {
		mOpenAdapter = new SwitchAdapter(this, true);
		mGridView.setAdapter(mOpenAdapter);

		if (openSwitch != null) {
			setOpenPageManner(openSwitch);
		}

		cWidth = mOpenAdapter.getImageWidth();
		int w = (Global.getGlobal().getScreenWidth()
				- Utils.changeDipToPx(21 + 21 + 21 + 21) - 4 * cWidth)
				/ 4;
		int allWidth = cWidth * mOpenAdapter.getCount()
				+ w * mOpenAdapter.getCount();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, 
				cWidth + Utils.changeDipToPx(10));
		mGridView.setPadding(Utils.changeDipToPx(5), 0,
				Utils.changeDipToPx(5), 0);
		mGridView.setLayoutParams(params);

		mGridView.setColumnWidth(cWidth);
		mGridView.setHorizontalSpacing(w);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(mOpenAdapter.getCount());
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}
	
	/**
	 * Maps each constant to its grid cell in declaration order, so the position equals nativeInt.
	 * Values outside these six leave the adapter as it was.
	 */
	private void setClosePageManner(CloseSwitchManner manner){
		if (manner == CloseSwitchManner.slideright){
			mCloseAdapter.setSelectPosition(0);
		}
		else if (manner == CloseSwitchManner.slideleft){
			mCloseAdapter.setSelectPosition(1);
		}
		else if (manner == CloseSwitchManner.slideup){
			mCloseAdapter.setSelectPosition(2);
		}
		else if (manner == CloseSwitchManner.slidedown){
			mCloseAdapter.setSelectPosition(3);
		}
		else if (manner == CloseSwitchManner.fade){
			mCloseAdapter.setSelectPosition(4);
		}
		else if (manner == CloseSwitchManner.zoom){
			mCloseAdapter.setSelectPosition(5);
		}
	}
	
	/**
	 * Same mapping as setClosePageManner, applied to the open adapter and OpenSwitchManner's
	 * order.
	 */
	private void setOpenPageManner(OpenSwitchManner manner){
		if (manner == OpenSwitchManner.slideleft){
			mOpenAdapter.setSelectPosition(0);
		}
		else if (manner == OpenSwitchManner.slideright){
			mOpenAdapter.setSelectPosition(1);
		}
		else if (manner == OpenSwitchManner.slidedown){
			mOpenAdapter.setSelectPosition(2);
		}
		else if (manner == OpenSwitchManner.slideup){
			mOpenAdapter.setSelectPosition(3);
		}
		else if (manner == OpenSwitchManner.fade){
			mOpenAdapter.setSelectPosition(4);
		}
		else if (manner == OpenSwitchManner.zoom){
			mOpenAdapter.setSelectPosition(5);
		}
	}
	
	/**
	 * Mirrors setCloseListener, storing the result of Utils.getOpenPageSwitchType in openSwitch
	 * and restyling the children in the same way.
	 */
	private void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View  v,
							int position, long id) {
						
						openSwitch = Utils.getOpenPageSwitchType(position);
						
						for (int i = 0; i < parent.getChildCount(); i++) {
							View view = parent.getChildAt(i);
							SwitchAdapter.ViewHolder holder = (SwitchAdapter.ViewHolder) view
									.getTag();
							if (i == position) {
								holder.isClick = true;
								holder.mImg
										.setBackgroundResource(holder.imgClickDrawableId);
							} else {
								holder.isClick = false;
								holder.mImg
										.setBackgroundResource(holder.imgDrawableId);
							}
						}
					}
				});
	}
	
     /**
      * Reads the proxy inputs only while the proxy is on; otherwise the stored proxy values are kept.
      */
     private void saveSetting(){
         // Reads the three connection boxes as they stand; empty text is handled by parseToInt
         // below.
         ipDomain = ipDomainEdit.getText().toString();
         nomalPort = portEdit.getText().toString();
         securePort = securePortEdit.getText().toString();
         if (isUseProxy) {
             proxyUrlValue = proxyUrlInput.getText().toString();
             proxyPortValue = proxyPortInput.getText().toString();
         }
         
         // Each port text goes through Utils.parseToInt, with the matching class constant as the
         // second argument.
         int portValue = Utils.parseToInt(nomalPort,INVALIDNORMALPORT);
         int secureValue = Utils.parseToInt(securePort,INVALIDSSLPORT);
         int proxyValue = Utils.parseToInt(proxyPortValue, INVALIDPROXYPORT);
         
		 // set_info is the shared object that Global holds, so the assignments below change it in
		 // place before saveSetting persists it.
		 OaSetInfo set_info = Global.getOaSetInfo();
		 boolean bChanged = false;
		 // Only host, proxy host, HTTPS flag, the three ports and the proxy flag count as a
		 // change. Edits to cache, push or transition settings alone never trigger
		 // processSaveUserInfo.
		 if(set_info.mngIp_.equals(ipDomain) ==false
				 ||set_info.proxyip.equals(proxyUrlValue) ==false
				 || set_info.isUseHttps_ != isUseSecure
				 || portValue != set_info.mngPort_
				 || secureValue != set_info.mngSslPort_
				 || set_info.proxyenable != isUseProxy 
				 || proxyValue!= set_info.proxyport) {
			 bChanged = true;
		 }
		 
		 // Runs before the new values are written into set_info, so processSaveUserInfo still sees
		 // the previous connection values.
		 if(bChanged) {
			 Utils.processSaveUserInfo(set_info, true);
		 }
		 
		 // Both branches store cacheThreshold unchanged, whatever text the picker last produced.
		 if(this.cacheThreshold.length()>0){
			 set_info.saveCacheDays_ = this.cacheThreshold.substring(0,this.cacheThreshold.length());
		 }else {
			 set_info.saveCacheDays_ = this.cacheThreshold;
		 }
		 set_info.isUseHttps_ = this.isUseSecure;
		 
		 set_info.mngIp_ = ipDomain;
		 set_info.mngPort_ = portValue;
		 set_info.mngSslPort_ = secureValue;
		 set_info.proxyip = proxyUrlValue;
		 set_info.proxyport = proxyValue;
		 set_info.proxyenable = isUseProxy;
		 set_info.isUsePush = isUsePush;
		 set_info.isUsePushNightMode = isUsePushNightMode;
		 
		 set_info.isUseOpenSwitch = isUseOpenSwitch;
		 set_info.isUseCloseSwitch = isUseCloseSwitch;
		 
		 set_info.pushManner = pushNoti;
		 set_info.openSwitchManner = openSwitch;
		 set_info.closeSwitchManner = closeSwitch;
		 
		 // Writes to storage only after every field above has been copied, so the saved settings
		 // are complete.
		 Global.getGlobal().saveSetting();
     }
     
     /**
      * Copies the stored settings into the editing fields. It must run before any view is set up,
      * since the init methods read these fields.
      */
     private void loadSetting(){
     	OaSetInfo set_info = Global.getOaSetInfo();
     	this.cacheThreshold = set_info.saveCacheDays_;
     	this.isUseSecure = set_info.isUseHttps_;
     	
     	this.ipDomain = set_info.mngIp_;
     	// Ports of 0 or below leave the text empty, so the box shows nothing rather than "0"; the
     	// proxy port is treated the same way.
     	if (set_info.mngPort_ > 0) {
     		this.nomalPort = String.valueOf(set_info.mngPort_);
     	}
     	if(set_info.mngSslPort_ > 0){
     		this.securePort = String.valueOf(set_info.mngSslPort_);
     	}
     	this.proxyUrlValue = set_info.proxyip;
     	if(set_info.proxyport > 0){
     		this.proxyPortValue = String.valueOf(set_info.proxyport);
     	}
     	this.isUseProxy = set_info.proxyenable;
     	this.isUsePush = set_info.isUsePush;
     	this.isUsePushNightMode = set_info.isUsePushNightMode;
     	this.isUseOpenSwitch = set_info.isUseOpenSwitch;
     	this.isUseCloseSwitch = set_info.isUseCloseSwitch;
     	
     	this.pushNoti = set_info.pushManner;
     	this.openSwitch = set_info.openSwitchManner;
     	this.closeSwitch = set_info.closeSwitchManner;
     }
     
     /**
      * finish() comes first and the slide-right transition is applied after it, giving the exit
      * animation.
      */
     private void exitSetting(boolean saveOptions)
     {
    	if(saveOptions) {
    		saveSetting();
    	}
 		finish();
        this
        		.overridePendingTransition(
      				Utils.getResourcesIdentifier(SettingActivity.this,
      				"R.anim.exmobi_slide_right_in"), Utils
      				.getResourcesIdentifier(SettingActivity.this,
      				"R.anim.exmobi_slide_right_out"));
     }
     
     /**
      * Binds the two title-bar icons: back leaves without saving, and the confirm icon saves and
      * then leaves.
      */
     private void initTaskBar(){
    	 taskbarBack = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_goback"));
    	 taskbarBack.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_desktop_setting_taskbar_back"));
    	 taskbarBack.setClickable(true);
    	 taskbarBack.setOnClickListener(new OnClickListener(){
    		public void onClick(View view) {
	        	exitSetting(false);
		    }
    	 });

    	 taskbarSave = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_gohome"));
    	 taskbarSave.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_desktop_setting_taskbar_ok"));
    	 taskbarSave.setClickable(true);
    	 taskbarSave.setOnClickListener(new OnClickListener(){
    		public void onClick(View view) {
    			exitSetting(true);
		    }
    	 });

    	 taskbartext = (TextView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_desktop_taskbar_text"));
    	 taskbartext.setText(Utils.getResourcesIdentifier(this, "R.string.exmobi_basic_setting_view_setting"));
     }
     
	/**
	 * The proxy inputs are only looked up here; initPorxy fills them later, and only while the
	 * proxy is on. The host and port boxes are filled from the loaded fields.
	 */
	private void initEditText() {
		proxyUrlInput = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_proxy_url_input"));
		proxyPortInput = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_proxy_port_input"));
		
		ipDomainEdit = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_ipdomain_input"));
		ipDomainEdit.setText(ipDomain);
		portEdit = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_port_input"));
		portEdit.setText(nomalPort);
		securePortEdit = (EditText)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_secureport_input"));
		securePortEdit.setText(securePort);
	}
	
	/**
	 * The HTTPS toggle changes only isUseSecure; the new value counts only if the screen is left
	 * through the confirm icon.
	 */
	private void initDataSecure() {
		dataSecure = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_datasecure_image"));
		int resId  = isUseSecure ? Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on") : Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off");
		dataSecure.setImageResource(resId);
		dataSecure.setScaleType(ImageView.ScaleType.FIT_CENTER);
		dataSecure.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		isUseSecure = !isUseSecure;
	    		int resId = isUseSecure ? Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on") : Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off");
	    		dataSecure.setImageResource(resId);
	    		dataSecure.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	}
	    });
	}
	
	/**
	 * Tapping the whole advanced row flips isAdvanceExpanded, then swaps the arrow image and shows
	 * or hides the details panel to match.
	 */
	private void initAdvanceSetting() {
		this.advanceSetView = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_details"));
		this.advanceSetting = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_switch_image"));
		this.advanceSwitchView = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_switch"));
		this.advanceSwitchView.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		isAdvanceExpanded = !isAdvanceExpanded;
	    		if (isAdvanceExpanded) {
	    			advanceSetting.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_setting_icon_arrowdown"));
	    			advanceSetting.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    		advanceSetView.setVisibility(View.VISIBLE);
				} else{
					advanceSetting.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_setting_icon_arrow"));
	    			advanceSetting.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    		advanceSetView.setVisibility(View.GONE);
				}
	    	}
	    });
	}
	
	private void initCacheThreshold() {
		cacheThresholdText = (TextView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_cache_threshold_text"));
		// A stored value equal to the "never" entry, ignoring case, is shown with its own string.
		// Any other value is shown with the unit string removed.
		if(SettingActivity.CacheDays[3].toString().equalsIgnoreCase(cacheThreshold)){
			cacheThresholdText.setText(getResources().getString(Utils.getResourcesIdentifier(this, "R.string.exmobi_cache_threshold_never")));
		}
		else{
			cacheThresholdText.setText(cacheThreshold.replace(getResources().getString(Utils.getResourcesIdentifier(this, "R.string.exmobi_cache_threshold_unit")),""));
		}
	
		cacheThresholdView = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_cache_threshold"));
		// Opens a list dialog of the four CacheDays entries and applies the choice at once,
		// without a confirm step.
		cacheThresholdView.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
	    		builder.setTitle(Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_setting_advance_cache_select"));
	    		builder.setIcon(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_popmenu_icon"));
	    		builder.setItems(SettingActivity.CacheDays, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {   
						cacheThreshold = SettingActivity.CacheDays[item].toString();
						// Item 3, the "never" entry, is stored as this fixed literal instead of
						// its display text.
						if(3 == item)
						{
							cacheThreshold = "0天";
						}
						// Drops the last character of the chosen text before showing it. This
						// needs a text of at least one character, which each choice above
						// provides.
						cacheThresholdText.setText(cacheThreshold.substring(0,cacheThreshold.length()-1));
					 } 
	    		});
	    		
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    	}
	    });
		
		// Separate button for clearing the whole cache at once. The dialog cannot be dismissed by
		// back or an outside tap, only by its two buttons.
		cacheThresholdButton = (Button)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_cache_threshold_button"));
		cacheThresholdButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
	    		builder.setTitle(Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_res_msg_tip"));
	    		builder.setIcon(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_alert_ask"));
	    		builder.setMessage(Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_res_msg_isclearallcache"))       
						.setCancelable(false)
						.setPositiveButton(Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_res_tm_confirm"),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Runs right away when confirmed, whether or not the
										// settings are saved later.
										LogicManagerModule.doClearCacheByTime(SettingActivity.this,
												0);
									}
								}).setNegativeButton(Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_cancel"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}
				);
				AlertDialog alert = builder.create();
				alert.show();
			}			
		});
	}

	/**
	 * Open-style counterpart of initClosePageSwitch, driven by isUseOpenSwitch and the open grid's
	 * row.
	 */
	private void initOpenPageSwitch(){
    	openPageManner = (RelativeLayout) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_switch_openpage"));
    	openPageInfo = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_openswitch_image"));
    	if(isUseOpenSwitch==true){
    		openPageManner.setVisibility(View.VISIBLE);
    		openPageInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on"));	
    	}else{
    		openPageManner.setVisibility(View.GONE);
    		openPageInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off"));
    	}
    	openPageInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	openPageInfo.setOnClickListener(new OnClickListener(){
    	    public void onClick(View v){
    	    	isUseOpenSwitch = !isUseOpenSwitch;
    	    	if(isUseOpenSwitch==true){
    	    		openPageManner.setVisibility(View.VISIBLE);
    	    		openPageInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on"));
    	    	}else{
    	    		openPageManner.setVisibility(View.GONE);
    	    		openPageInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off"));
    	    		// Turning the switch off resets the style to slideleft, grid position 0.
    	    		openSwitch = OpenSwitchManner.slideleft;
    	    	}
    	    	openPageInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	    }
    	});
    }
	
	/**
	 * Sets up the push on/off toggle, the night-mode toggle and the four notification icons from
	 * the loaded fields.
	 */
	private void initPush() {
		pushManner = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_push_manner"));
		pushInfo = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_push_image"));
		pushNightMode = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_push_image_set"));
		
		// The notification-style row is shown only while push is on.
		if (isUsePush) {
			this.pushManner.setVisibility(View.VISIBLE);			
			pushInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on"));
		} else {
			this.pushManner.setVisibility(View.GONE);
			pushInfo.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off"));
		}
		
		if (isUsePushNightMode) {
			pushNightMode.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on"));
		} else{
			pushNightMode.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off"));
		}
		
		pushInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pushNightMode.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		pushInfo.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		isUsePush = !isUsePush;
	    		if (isUsePush) {
	    			pushManner.setVisibility(View.VISIBLE);
					pushInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on"));
				} else{
	    			pushManner.setVisibility(View.GONE);
	    			pushInfo.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off"));
				}
	    		
	    		pushInfo.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    		
	    		// Shows a short restart message after every push toggle, whichever way it goes;
	    		// night mode and the style icons do not show it.
	    		Toast.makeText(SettingActivity.this, Utils.getResourcesIdentifier(SettingActivity.this, "R.string.exmobi_res_msg_restartclient"), Toast.LENGTH_SHORT).show(); 
	    	}
	    });
		
		pushNightMode.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v){
	    		isUsePushNightMode = !isUsePushNightMode;
	    		if (isUsePushNightMode) {
	    			pushNightMode.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on"));
				} else{
					pushNightMode.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off"));
				}
	    		
	    		pushNightMode.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	}			
		});
		
		pushMute = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_push_manner_mute_image"));
		pushRing = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_push_manner_ring_image"));
		pushVibrate = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_push_manner_vibrate_image"));
		pushRingAndVibrate = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_push_manner_ringandvibrate_image"));
		
		// Marks the loaded style before the icon listeners exist. Each icon below sets pushNoti,
		// redraws all four icons and shows a toast naming the choice.
		setPushManner(pushNoti);
		
		pushMute.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				pushNoti = PushNotiManner.Mute;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushRing.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				pushNoti = PushNotiManner.Ring;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushVibrate.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				pushNoti = PushNotiManner.Vibrate;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
		
		pushRingAndVibrate.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				pushNoti = PushNotiManner.RingAndVibrate;
				setPushManner(pushNoti);
				toastPushManner(pushNoti);
			}
		});
	}
	
	/**
	 * Resets all four icons to their plain images and then swaps only the selected one to its
	 * clicked image, so exactly one is highlighted. manner must not be null, since a switch on a
	 * null enum throws.
	 */
	private void setPushManner(PushNotiManner manner) {
		pushRing.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_ring"));
		pushVibrate.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_shake"));
		pushMute.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_mute"));
		pushRingAndVibrate.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_shakering"));
		
		switch (manner) {
			case Ring:
				pushRing.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_ring_click"));
				break;
			case Vibrate:
				pushVibrate.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_shake_click"));
				break;
			case Mute:
				pushMute.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_mute_click"));
				break;
			case RingAndVibrate:
				pushRingAndVibrate.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_icon_shakering_click"));
				break;
		}
	}
	
	private void toastPushManner(PushNotiManner manner){
		// Starts with the ring text, which stays if no case below matches.
		int textID = Utils.getResourcesIdentifier(this, "R.string.exmobi_setting_push_noti_ring");
		
		switch (manner) {
			case Ring:
				textID = Utils.getResourcesIdentifier(this, "R.string.exmobi_setting_push_noti_ring");
				break;
			case Vibrate:
				textID = Utils.getResourcesIdentifier(this, "R.string.exmobi_setting_push_noti_vibrate");
				break;
			case Mute:
				textID = Utils.getResourcesIdentifier(this, "R.string.exmobi_setting_push_noti_mute");
				break;
			case RingAndVibrate:
				textID = Utils.getResourcesIdentifier(this, "R.string.exmobi_setting_push_noti_ringandvibrate");
				break;
		}
		// The toast is centred on screen and shown for the long duration.
		Toast toast = Toast.makeText(this, textID, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	//Proxy,网络设置
	private void initPorxy() {
		// While the proxy is on, the stored proxy values are written into the inputs; while it is
		// off they are left as they are and the details panel is hidden.
		proxySwitch = (ImageView)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_proxy_image"));
		proxyDetals = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_proxy_details"));
		if (isUseProxy) {
			proxySwitch.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_on"));
			proxyDetals.setVisibility(View.VISIBLE);
			
			proxyUrlInput.setText(proxyUrlValue);
			proxyPortInput.setText(proxyPortValue);
		} else {
			proxySwitch.setImageResource(Utils.getResourcesIdentifier(this, "R.drawable.exmobi_switch_off"));
			proxyDetals.setVisibility(View.GONE);
		}
		// Turning the proxy back on refills the inputs from proxyUrlValue and proxyPortValue,
		// which change only in saveSetting, so text typed before turning it off is replaced by the
		// loaded values.
		proxySwitch.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		isUseProxy = !isUseProxy;
	    		if (isUseProxy) {
					proxySwitch.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_on"));
					proxyDetals.setVisibility(View.VISIBLE);
					
					proxyUrlInput.setText(proxyUrlValue);
					proxyPortInput.setText(proxyPortValue);
				} else{
					proxySwitch.setImageResource(Utils.getResourcesIdentifier(SettingActivity.this, "R.drawable.exmobi_switch_off"));
					proxyDetals.setVisibility(View.GONE);
				}
	    	}
	    });
	}
	/**
	 * Opens the system wireless settings screen on top of this one; this activity stays open, and
	 * unsaved edits remain in its fields.
	 */
	private void initNetSetting() {
		netSetting = (RelativeLayout)findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_setting_advance_net"));
		netSetting.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v){
	    		startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));// 进入无线网络配置界面
				// Zero animation ids turn off the transition for this launch.
				overridePendingTransition(0,0);
	    	}
	    });
	}
}
