/*
 * Hosts a canvas view together with native overlays: a single-line EditText and a multi-line text
 * area placed over page inputs, a WebView, and a map view. showSysView is the entry point: view
 * type 103 goes to setWebView, and any other type stores the event and calls setSysView to style,
 * place and focus an editor. While an editor is shown, the shared watcher forwards text changes to
 * the current callback. hideSysView sends the final value and clears that callback. onSizeChanged
 * reads height and width changes as keyboard, fullscreen or rotation transitions and rewrites
 * global screen height, canvas sizes and page visible sizes, and hideSoftInputPanel restores them.
 * State shared across calls includes the static softInputHeight, screenFullHeight and
 * isGmapViewHide_, plus GaeaMain.softInputShow.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class ScreenView extends AbsoluteLayout{
    public static final String tag = "ScreenView";
	/**
	 * Id given to the hosted WebView so that later setWebView calls can find it with findViewById.
	 */
	public static final int webViewId = 90011;
	/**
	 * Bound to the thread that builds this view; layout changes post their page invalidations
	 * through it so they run after the current size pass.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Set once showGmapView adds a map, so later calls only update its layout params instead of
	 * adding it again.
	 */
	public boolean isGmapViewAdded = false;
	/**
	 * Compared with getTagType() of page child views in onSizeChanged, hideSoftInputPanel and the
	 * size helpers; it stays -1 until assigned from outside this class.
	 */
	public int  systemViewTag = -1;
	/**
	 * Handler of the editor now shown: set in setSysView, used by the watcher and hideSysView, and
	 * set to null when the editor is hidden.
	 */
	public ProcessModeHandler callback;

    /**
     * Reused for the text area's position; setSysView changes its fields in place and passes the
     * same object back to setLayoutParams.
     */
    public AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
    
    /**
     * Set true only when a height drop from full height is read as the keyboard opening; it is
     * sent as SipOpenEvent.isShow and cleared at the start of every non-top size change.
     */
    private  boolean showSoftInput = false;
	/** 键盘抬起高度 */
	public static int softInputHeight;
	private final int WEBVIEWTAG = 100010;
	/** 定义输入框*/
	public EditText eEditor,textArea_;
	/**
	 * Copied from the canvas at construction and chooses the top branch of onSizeChanged.
	 */
	private boolean isTopScreenView;
    /**
     * One watcher shared by both editors; only onTextChanged does any work.
     */
    private TextWatcher watcher = new TextWatcher() { 
        @Override 
        public void afterTextChanged(Editable s) { 
 
        } 
 
        @Override 
        public void beforeTextChanged(CharSequence s, int start, int count, 
                int after) { 
             
        } 
 
        @Override 
        public void onTextChanged(CharSequence s, int start, int before, 
                int count) { 
            EditorTextChangeEvent TextChangEvent = new EditorTextChangeEvent();
            TextChangEvent.text=s.toString();
            // The new text is compared with value_ before value_ is overwritten, so the handler is
            // told only about real changes, while value_ always follows the editor text.
            boolean isNeedChange=false;
            if(!value_.equals(TextChangEvent.text)){
            	isNeedChange=true;
            }
            value_=TextChangEvent.text;
            if (callback != null) {
            	// Only handler view types 100 and 101 are forwarded, each cast to its concrete
            	// view class; for any other type only value_ is updated.
            	if(callback.getViewType() == 100 && isNeedChange) {
            		InputAutoCompleteTextView callbackV = (InputAutoCompleteTextView)callback;
            		callbackV.handleEvent(TextChangEvent);
            		callbackV.execTextChange();
            	}else if(callback.getViewType() == 101 && isNeedChange) {
            		InputTextView taview = (InputTextView)callback;
            		taview.handleEvent(TextChangEvent);
            		taview.execTextChange();
            	}
            }
        } 
    }; 

    /**
     * Current editor text: seeded from the event's paramValue_ in setSysView, sent out by
     * hideSysView, and reset to an empty string afterwards.
     */
    public String value_ = "";
    
    private boolean isPwd_;
    private int inputType_;
    
    /**
     * Rect the editor was last placed at; it supplies the clip area of SipOpenEvent and is cleared
     * in hideSoftInputPanel.
     */
    public Rect_ editorRect = new Rect_();
    /**
     * Created lazily by showSysView; setWebView compares each new rect against it to decide
     * whether the web view needs placing again.
     */
    private Rect_ webViewRc;
    
    /**
     * True while an editor is shown; the posted keyboard task sends SipOpenEvent only when it is
     * set.
     */
    public boolean visiable_ = false;
    /**
     * False while a web view is requested; moveEditor uses it to choose between the web view and
     * the editor path.
     */
    private boolean isWebViewHid = true;
    /** 如果是单行*/
    public boolean isSingle_ = false;
    /** 键盘的属性集合*/
    private ShowSysViewEvent inputevent_ = null;
    /**
     * Set when a SipOpenEvent is sent; hideSoftInputPanel then sends the matching SipCloseEvent
     * even on a landscape phone, and clears it.
     */
    private boolean softInputMove;

    /**
     * Map used by showGmapView and hideGmapView; while it is null, the MapView overload of
     * showGmapView only logs.
     */
    public MapView screenMap;
    
    /**
     * Adds paramView as the first child, then the hidden editors.
     */
    private ScreenView(Context paramContext, android.view.View paramView, MapView gaodeMap) {
        super(paramContext);
        addView(paramView);
        initEditView();
        initTextAreaView();
        initBrowserView();
    }

    /**
     * Keeps the com.amap map so the matching showGmapView overload and hideGmapView can add, show
     * or remove it.
     */
    private ScreenView(Context paramContext, android.view.View paramView,com.amap.mapapi.map.MapView gaodeMap) {
        super(paramContext);
        this.gaodeMap = gaodeMap;
        addView(paramView);

        initEditView();
        initTextAreaView();
        initBrowserView();
    }
    
    /**
     * Takes isTopCanvas_ from the canvas before adding it, so onSizeChanged chooses the top-view
     * branch for this layout.
     */
    public ScreenView(Context paramContext, GaeaCanvas paramView) {
        super(paramContext);
        isTopScreenView = paramView.isTopCanvas_;
        addView(paramView);
        initEditView();
        initTextAreaView();
        initBrowserView();
    }
    
    
    /**
     * Each call builds and adds fresh editors and replaces eEditor and textArea_, for instance
     * after dispose has removed every child.
     */
    public void AddAbview(){
    	initEditView();
        initTextAreaView();
        initBrowserView();
    }

    /**
     * Built with GaeaMain.context_ rather than this layout's context; the Done action closes the
     * keyboard panel, and returning false lets the default action handling run too.
     */
    private void initEditView() {
    	eEditor = new InputTextField(GaeaMain.context_);
    	addView(eEditor);
    	eEditor.setVisibility(android.view.View.GONE);
    	eEditor.setOnEditorActionListener(new TextView.OnEditorActionListener(){
    		public boolean onEditorAction(TextView v, int actionId,KeyEvent event){
    			if(actionId ==EditorInfo.IME_ACTION_DONE){
    				Utils.hideSoftInputPanel();
    			}
    			return false;
    		}
    	});
    }
    private void initTextAreaView() {
        textArea_ = new TextArea(GaeaMain.context_);
        addView(textArea_);
        textArea_.setVisibility(android.view.View.GONE);
        // On Done the keyboard flag is cleared and the editor is hidden through GaeaMain's
        // screenView; in landscape the whole page is invalidated as well, since rc is null.
        textArea_.setOnEditorActionListener(new TextView.OnEditorActionListener(){
    		public boolean onEditorAction(TextView v, int actionId,KeyEvent event){
    			if(actionId ==EditorInfo.IME_ACTION_DONE){
    			    GaeaMain.softInputShow = false;
    			    GaeaMain.getInstance().screenView.hideSysView(false);
    	            if (Global.getGlobal().isLandscape) {
                        EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                        initEvent.rc = null;
                        GaeaMain.getInstance().invalidate(initEvent);
    	            }
    			}
    			return false;
    		}
    	});
    }
 
    private void initBrowserView() {
    }

    
    /**
     * Factory for the com.baidu map variant; the map argument is not used by this constructor.
     */
    public static ScreenView getAbsoluteLayout(Context paramContext,android.view.View paramView, MapView gaodeMap){
    	ScreenView localScreenView = new ScreenView(paramContext,paramView,gaodeMap);
    	
    	return localScreenView;
    }
    
    /**
     * Factory for the com.amap variant; it returns the plain View type.
     */
    public static android.view.View getAbsoluteLayout(Context paramContext,android.view.View paramView, com.amap.mapapi.map.MapView gaodeMap){
        return new ScreenView(paramContext,paramView,gaodeMap);
    }
    
    public static ScreenView getAbsoluteLayout(Context paramContext,GaeaCanvas paramView) {
        ScreenView localScreenView = new ScreenView(paramContext, paramView);
        return localScreenView;
    }

    

    /**
     * Only the first visible one of eEditor, textArea_ or, when isWebView is true, the web view is
     * closed. For an editor, EditorFinishEvent with the final value comes first, then the view is
     * hidden, then processModeEvent gets the value and cursor position, and then the callback is
     * dropped.
     */
    public void hideSysView(boolean isWebView) {
    	try {
    	if (eEditor != null&&eEditor.getVisibility()!=android.view.View.GONE){
    		if(callback != null){
    			EditorFinishEvent ev = new EditorFinishEvent();
    			ev.pValue_ = value_;
    			callback.handleEvent(ev);
    		}
    		visiable_ = false;
    		eEditor.setVisibility(android.view.View.GONE);
    		if(callback != null)	{
                callback.processModeEvent(value_, null, eEditor.getSelectionStart()); 
    		}
			// Type 100 handlers also have their text selection view turned off before the
			// reference is cleared.
			if (callback != null && callback.getViewType() == 100) {
				((InputAutoCompleteTextView) callback).setShowTextSelectView(false);
			}
            callback = null;
    	} else if (textArea_ != null && textArea_.getVisibility() != android.view.View.GONE) {
            if(callback != null){
    			EditorFinishEvent ev = new EditorFinishEvent();
    			ev.pValue_ = value_;
    			callback.handleEvent(ev);
    		}
    		visiable_ = false;
    		textArea_.setVisibility(android.view.View.GONE);
    		if(callback != null)	{
                callback.processModeEvent(value_, null, textArea_.getSelectionStart()); 
    		}
    			if (callback.getViewType() == 100) {
    				((InputAutoCompleteTextView) callback).setShowTextSelectView(false);
    			}
            callback = null;
    	} else if (isWebView) {
			hideWebView();
    	}
    	
    	} catch (Exception e) {
    	    // Exceptions are printed and swallowed, so the value_ reset below still runs.
    	    e.printStackTrace();
    	    }
    	// Cleared so the next setSysView takes its starting text from the event's paramValue_.
    	value_ = "";
    }

    /**
     * Removes the tracked web view; if none is tracked, it scans the children and removes the
     * WebView instances it finds.
     */
    public void hideWebView() {
        if (webview_ != null) {
            removeView(webview_);
        } else {
            int num = getChildCount();
            for (int i = 0; i < num; i++) {
                android.view.View localView = getChildAt(i);
                if (localView instanceof WebView) {
                    removeView(localView);
                }
            }
        }
        // Reset so moveEditor returns to the editor path and a later setWebView call places the
        // web view again.
        isWebViewHid = true;
        webViewVisiable_ = false;
        webview_ = null;
    }

    

    /**
     * Maps font style codes to monospace typefaces: 24 bold, 48 or 56 bold italic, 32 or 40
     * italic; any other code leaves the typeface the reused EditText already had.
     */
    private void setEditTextStyle(int style_,EditText et) {
        if(style_ == 24) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        } else if (style_ == 56
                || style_ == 48) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        } else if (style_ == 32
                || style_ == 40) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        }
        
        
    }

    /**
     * Removes every child, editors included, so eEditor and textArea_ point at detached views
     * until AddAbview runs.
     */
    public void dispose() {
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }
        visiable_ = false;
        webViewVisiable_ = false;
    }

    public ScreenView getInstance() {
        return this;
    }

    /**
     * With a web view active it only asks GaeaMain to show system views; otherwise the editor is
     * placed again with isMove set, which changes position and focus but not text or style.
     */
    public void moveEditor(Rect_ rect) {
    	if (!isWebViewHid) {
    		GaeaMain.getInstance().setSysViewVisable(true);
    	} else {
    		setSysView(callback, rect,true);
    	}
    }

    public boolean isVisiable() {
        return visiable_;
    }
     
    /**
     * The size comes from the stored event in raw pixels, so inputevent_ must be set before this
     * runs.
     */
    private void setTextSize(boolean isSingle) {
        if (textArea_ != null||eEditor != null) {
            if (isSingle) {
                    eEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,  
                            inputevent_.font_.size_);
            } else {
                    textArea_.setTextSize(TypedValue.COMPLEX_UNIT_PX,  
                            inputevent_.font_.size_);
            }
        }
    }
    
    /** 需要显示的webView*/
	private WebView webview_;
	/** 需要显示的webView是否可见*/
	public boolean webViewVisiable_ = false;
    private com.amap.mapapi.map.MapView gaodeMap;
    
    /**
     * Type 103 handlers get the web view: both flags are set so the task posted by setWebView does
     * not stop early. Other types copy the line, password and input-type settings, then do a full
     * editor setup.
     */
    public void showSysView(ProcessModeHandler processModeHandler, ShowSysViewEvent viewevent){
        if(processModeHandler.getViewType() == 103) {
        	if (webViewRc == null) {
        	    webViewRc = new Rect_();
        	}
        	isWebViewHid = false;
        	webViewVisiable_ = false;
        	webview_ = viewevent.webviewinfo_.webView;
        	setWebView(processModeHandler, viewevent);
        } else {
        	visiable_ = true;
        	isWebViewHid = true;
        	isSingle_ = viewevent.singleLine_;
        	isPwd_ = viewevent.isPwd_;
        	inputType_ = viewevent.inputType_;
            inputevent_ = viewevent;
			setSysView(processModeHandler, viewevent.rect_,false);
        }
    }
    
	/**
	 * The web view is placed again when no view has webViewId, when the event asks for a move, or
	 * when the rect differs from the last one; otherwise it is only invalidated.
	 */
	private void setWebView(final ProcessModeHandler processModeHandler, final ShowSysViewEvent viewevent) {
		WebView webView = (WebView)findViewById(webViewId);
		if (webView == null || (webView != null && viewevent.webviewinfo_.isMove) || !viewevent.rect_.equals(webViewRc)) { 
			// Stores the flags current at posting time on the view's tag; the posted task reads
			// them back and quits if the view was hidden or already visible.
			WebTag webTag = new WebTag();
			webTag.isWebViewHid = isWebViewHid;
			webTag.visiable = webViewVisiable_;
			webview_.setTag(webTag);
			// Copied before posting, so a repeat call with the same rect takes the invalidate
			// branch.
			webViewRc.copy(viewevent.rect_);
			Utils.openPageHander.post(new Runnable() {  
                public void run() {      
    				// If hideWebView ran before this task, webview_ is null and nothing is added.
    				if (webview_ != null) {
    					WebTag webTag = (WebTag)webview_.getTag();
    					if (webTag.isWebViewHid || webTag.visiable) {
    						return;
    					}
    					if (ScreenView.this.getChildCount() > 0 && webview_ != null) {
    						// Removed before being added again with new params, so the view
    						// appears only once.
    						ScreenView.this.removeView(webview_);
    					}
    					// Setting the id here lets later calls find the view with findViewById.
    					webview_.setId(webViewId);
    					int width = viewevent.rect_.width_;
    					int height = viewevent.rect_.height_;
    					int x = viewevent.rect_.x_;
    					int y = viewevent.rect_.y_;
    					AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
    					ScreenView.this.addView(webview_, localLayoutParams);
    					webview_.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);
    					webview_.requestFocus();
    				}
                }  
    		});
		} else {
			webView.invalidate();
		}
	}

	/**
	 * value_ takes paramValue_ whenever paramValue_ is non-null: value "ab" with param "ab" stays
	 * "ab", value "ab" with param "xy" becomes "xy", and a null param keeps the old value.
	 */
	private void setSysView(ProcessModeHandler processModeHandler, Rect_ rect,boolean isMove) {
        if((value_==null||(value_!=null&&value_.length()<=0))
                ||!value_.equals(inputevent_.paramValue_)){
            if(inputevent_.paramValue_!=null){
                value_=inputevent_.paramValue_;
            }
        }
        // Stored before the editor is shown, so the watcher and hideSysView reach this handler.
        callback=processModeHandler;
		if (isSingle_) {
			if (this.getChildCount() > 0 && eEditor != null) {
			}
			editorRect.copy(rect);
			// Full styling runs only on a first show; moves from moveEditor skip it and keep the
			// text the user has entered.
			if(isMove == false){
				setTextSize(true);
				// The same EditText is reused, so an empty filter array is set when there is no
				// limit; otherwise an earlier length limit would still apply.
				if (inputevent_.maxLength_ > 0) {
					eEditor.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputevent_.maxLength_)});
				} else {
					eEditor.setFilters(new InputFilter[0]);
				}
				setEditTextStyle(inputevent_.font_.style_, eEditor);
				
				eEditor.setTextColor(inputevent_.textColor_);
				eEditor.setPadding(1, 0, 0, 0);
				eEditor.setBackgroundDrawable(null);
				eEditor.setVisibility(android.view.View.VISIBLE);
				eEditor.setImeOptions(EditorInfo.IME_ACTION_DONE);
				
				ScreenView.this.setFocusable(true);
				// Filters run on setText, so a maxLength of 5 with value_ "abcdefg" shows "abcde".
				eEditor.setText(value_);
				eEditor.setSingleLine();
				
				eEditor.setWidth(rect.width_);
            	eEditor.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
			}
			if (processModeHandler != null) {
				((InputTextField)eEditor).setCallBack(processModeHandler);
			}
			// Height grows by Utils.getScreenHeightNum(7) and y moves up by
			// Utils.getScreenHeightNum(1): a rect at y 200 with height 40 becomes y 200 -
			// getScreenHeightNum(1) and height 40 + getScreenHeightNum(7).
			final int width = rect.width_;
	           final int height = rect.height_ + Utils.getScreenHeightNum(7);

	           final int x = rect.x_;
	           final int y = rect.y_  - Utils.getScreenHeightNum(1);

	           
	           AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);
			eEditor.setLayoutParams(layoutParams);
			if(isMove == false){
				setPasswordType(isPwd_, eEditor,inputType_);
				
				if(null != value_){
					// The cursor goes to the end only when the editor holds at least value_'s
					// length; in the "abcde" example, 5 is less than 7, so the selection is left
					// alone instead of going past the text.
					if(eEditor.getText().length()>=value_.length()){
					    eEditor.setSelection(value_.length());
					}
					
				}
			}
			
            eEditor.requestFocus();
            // The toggle runs only while the keyboard is not flagged as shown; on a landscape
            // device whose soft-input type is "phone", the flag is set here before toggling.
            if(!GaeaMain.softInputShow) {
                if (Global.getGlobal().isLandscape && Global.getGlobal().getSoftInputDeviceType().equals("phone")) {
                    // the app in the horizontal direction 
                    // of the play screen calling system
                    // keyboard can modify the mark
                    GaeaMain.softInputShow = true;
                }
    			InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            	// Removing before adding keeps the watcher attached once, even after repeated
            	// shows or moves.
            	eEditor.removeTextChangedListener(watcher);
            	eEditor.addTextChangedListener(watcher);
		} else {
			if (this.getChildCount() > 0 && textArea_ != null) {
			}
			editorRect.copy(rect);
			if(isMove == false){
				setTextSize(false);
				setEditTextStyle(inputevent_.font_.style_, textArea_);
				textArea_.setTextColor(inputevent_.textColor_);
				textArea_.setPadding(1, 0, 0, 0);
				textArea_.setBackgroundDrawable(null);
				textArea_.setVisibility(android.view.View.VISIBLE);
				textArea_.setImeOptions(EditorInfo.IME_ACTION_DONE);
				
				ScreenView.this.setFocusable(true);
				textArea_.setText(value_);
				textArea_.setSingleLine(false);
				textArea_.setWidth(rect.width_);
            	textArea_.setGravity(Gravity.LEFT|Gravity.TOP);
            	textArea_.setLines(inputevent_.rows_);
			}
			
			if (processModeHandler != null) {
				((TextArea)textArea_).setCallBack(processModeHandler);
			}
           final int width = rect.width_;
           final int height = rect.height_ + Utils.getScreenHeightNum(7);

           final int x = rect.x_;
           final int y = rect.y_  - Utils.getScreenHeightNum(1);

			// The shared params object is changed in place and then passed back to the text area.
			this.localLayoutParams.x = x;
     	   this.localLayoutParams.y = y;
     	   this.localLayoutParams.width = width;
     	   this.localLayoutParams.height = height;
     	   
     	   textArea_.setLayoutParams(localLayoutParams);
			
			if(isMove == false){
				// The text area never gets the password transformation; setInputType can switch a
				// TextView to single line when the type lacks the multi-line flag, so multi-line
				// mode and the row count are set again afterwards.
				setPasswordType(false, textArea_,inputType_);
				textArea_.setSingleLine(false);
				textArea_.setLines(inputevent_.rows_);
				if(value_ != null){
					if(textArea_.getText().length()>=value_.length()){
					    textArea_.setSelection(value_.length());
					}
				}
				
			}
            textArea_.requestFocus();
            if(!GaeaMain.softInputShow) {
                if(Global.getGlobal().isLandscape && Global.getGlobal().getDeviceType().equals("phone")) {
                    // the app in the horizontal direction 
                    // of the play screen calling system
                    // keyboard can modify the mark
                    GaeaMain.softInputShow = true;
                }
    			InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            	textArea_.removeTextChangedListener(watcher);
            	textArea_.addTextChangedListener(watcher);
		}
	}
	
	public WebView getWebView() {
		return this.webview_;
	}

    /**
     * The input type is applied in both cases; only the password case also sets the password
     * transformation.
     */
    public void setPasswordType(boolean password, EditText et, int inputType){
        if(password) {
        	et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	et.setInputType(inputType);
        } else {
           et.setInputType(inputType); 
        }
    }
    @Override
    protected void onSizeChanged(int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Top view: the top canvas and global height follow h, and a full invalidation for
        // rotation and the top view is posted unless the keyboard is shown; on a landscape non-pad
        // device it is posted either way.
        if (isTopScreenView) {
        	if (GaeaMain.getTopCanvas() != null) {
        		GaeaMain.getTopCanvas().setCanvasSize(h);
        		Global.getGlobal().setScreenHeight(h);
        	}
        	if (!GaeaMain.softInputShow || (Global.getGlobal().isLandscape && !Global.getGlobal().getSoftInputDeviceType().equals("pad"))) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                        initEvent.rc = null;
                        initEvent.isRotateInvalidate = true;
                        initEvent.isInvalidateTopView = true;
                        GaeaMain.getInstance().invalidate(initEvent);
                    }
                });
        	}
        } else {
		// An unchanged width means this change is not a rotation, so the rotate flag is cleared.
		if(w==oldw){
			Global.getGlobal().isRotate=false;
		}
		
		showSoftInput = false;
		// Status bar height is read once, from the y offset of this view's visible rect, while it
		// is still unknown.
		if (Global.getGlobal().statusBarHeight <= 0) {
			Point vpl = new Point();
			Rect outRect = new Rect();
			boolean result = getGlobalVisibleRect(outRect, vpl);
			if (result) {
				Global.getGlobal().statusBarHeight = vpl.y;
			}
		}
		int fullHeight  = Global.getGlobal().getRealScreenHeight();
		// Not rotating, status bar known, and the old or new height reaching the real screen
		// height: this is a fullscreen transition. For example screenAllHeight_ 1920 and status
		// bar 72 give a full height of 1848.
		if(Global.getGlobal().isRotate == false && (h >= fullHeight || oldh >= fullHeight)
			&& Global.getGlobal().statusBarHeight > 0 ) {
			
			if (screenFullHeight == -1) {
				screenFullHeight=Global.getGlobal().screenAllHeight_ - (int)Global.getGlobal().statusBarHeight;
			}
			
			// Growing to full height, or shrinking while no keyboard is flagged, resets all screen
			// sizes through processHideBackKey.
			if (h >= fullHeight && h > oldh) {
				// 点击返回程序回到全屏                                                                                                                           
				processHideBackKey(h, w);
            } else if (h <oldh && !GaeaMain.softInputShow){
                processHideBackKey(h, w);
            } 
		} else {
    		int fullWidth = Global.getGlobal().getScreenWidth();
    		// Outside rotation, a width that grows past the screen width or any width change from
    		// a non-zero old width also goes to processHideBackKey.
    		if(Global.getGlobal().isRotate == false && ((w > oldw && w > fullWidth) || (w != oldw && oldw != 0))){
    		    // 点击返回程序回到全屏                                                                                                                           
                processHideBackKey(h, w);
            } else {
    			if (screenFullHeight == -1) {
    				// On the first layout (old size 0x0), h becomes the full height if it is still
    				// unset.
    				if (oldh == 0 && oldw == 0) {
        				screenFullHeight = h;
    				}
    			}
    			// Rotation: screen, canvases and top canvas take the new height and the flag is
    			// cleared. A keyboard open in portrait or on a pad is closed; otherwise the top
    			// view is hidden and a rotate invalidation is posted.
    			if(Global.getGlobal().isRotate==true) {
    				    GaeaMain.getInstance().processScreenReset();	
    				    Global.getGlobal().setScreenHeight(h);
    				    GaeaMain.getInstance().getCanvas(null).setCanvasSize(h);
    					if (GaeaMain.getTopCanvas() != null) {
    					    GaeaMain.getTopCanvas().setCanvasSize(h);
    					}
    					Global.getGlobal().isRotate=false;
    					if (GaeaMain.softInputShow && (!Global.getGlobal().isLandscape || Global.getGlobal().getSoftInputDeviceType().equals("pad"))) {
    					    Utils.hideSoftInputPanel();
    					} else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    GaeaMain.getInstance().hidTopView();
                                    EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                                    initEvent.rc = null;
                                    initEvent.isRotate = true;
                                    GaeaMain.getInstance().invalidate(initEvent);
                                }
                            });
    					}
    				} else {
    		        	// A keyboard-related change needs the old or new height at full height, or
    		        	// the keyboard flagged, plus a width change or a height move over 5: 1848
    		        	// to 1100 qualifies, 1848 to 1845 with the same width does not.
    		        	if ((oldh == screenFullHeight || h == screenFullHeight || GaeaMain.softInputShow) && (oldw != w || Math.abs(h - oldh) > 5)) {	                	
    		               if (14 != systemViewTag && 15 != systemViewTag) {
    	            		   Global.getGlobal().setScreenHeight(h);
    	            		   GaeaMain.getInstance().getCanvas(null).setCanvasSize(h);
        	                // The window height keeps the full screenAllHeight_ even though the
        	                // screen and canvas heights shrink.
        	                GaeaMain.wndHeight_=Global.getGlobal().screenAllHeight_;
                    		if (Global.getGlobal().isRotate == false && oldh != 0) {
                    		        		if (h < oldh) {      	
    				    	            	HtmlPage page = Utils.getPageButAlertPage();
    				    	            	// With the keyboard already flagged and a height on
    				    	            	// record, only the extra loss is stored: 1100 to 1000
    				    	            	// gives 100.
    				    	            	if (GaeaMain.softInputShow && softInputHeight != -1) {
    				    	            		softInputHeight = oldh - h;
    				    	            	} else {
    					    	            	if (oldh == screenFullHeight) {
    					    	            	    showSoftInput = true;
    					    	            		GaeaMain.softInputShow = true;
    					    	            		if (GaeaMain.getInstance().topScreenView != null) {
                                                         GaeaMain.getInstance().topScreenView.setVisibility(android.view.View.GONE);
    					    	            		}
    					    	            		// First shrink from full height: the keyboard is
    					    	            		// flagged, the top view hidden, and the footer
    					    	            		// height subtracted. For a pop page the gap below it
    					    	            		// also comes off: with old 1848, page y 300 and
    					    	            		// height 1200, 348 more is removed.
    					    	            		softInputHeight = oldh - h - getFooterHeight(page);
    					    	            		if (page.isPopPage_) {
    						    	                	softInputHeight -= oldh - page.pageRect_.y_ - page.pageRect_.height_;
    						    	                }
    					    	            	}
    				    	            	}
    										if (page.rootView_ != null) {
    										    BlockView block = (BlockView)page.rootView_;
    							    			// getTopVisiableSize can return a view's own
    							    			// visiableSize_ object, so lowering its height
    							    			// changes that view; when nothing matches, a new
    							    			// Size is returned and the edit has no effect
    							    			// elsewhere.
    							    			Size size= getTopVisiableSize(page);
    							    			size.height_ = size.height_ - softInputHeight;
    							    			Size size_ = getTopviewSize(page);
    							    			size_.height_ = size_.height_ - softInputHeight;
    							    			block.visiableSize_.height_ = h;
    							    			if (systemViewTag == 32) {
    							    			}
    							    		// Remembered so that later growth and
    							    		// hideSoftInputPanel can restore this page's sizes.
    							    		tempSoftPage = page;	
    				    	            }

                    		        } else {
                    					// Growing back to full height means the keyboard is gone:
                    					// both panel-hiding paths run and the posted task below is
                    					// skipped.
                    					if (h == screenFullHeight) {
                    					    Utils.hideSoftInputPanel();
                    					    hideSoftInputPanel();
    					   			   		return;
                    					}
    					    	    	if (tempSoftPage != null && tempSoftPage.rootView_ != null) {
    							    		// Partial growth, for example 1000 to 1100, adds the
    							    		// 100 back to the first BodyView whose tag equals
    							    		// systemViewTag and to the top view size.
    							    		softInputHeight = h - oldh;
    								    	BlockView block = (BlockView)tempSoftPage.rootView_;
    								    	View tempView = null;
    								    	int size = block.childViews_.size();
    								    	for (int i = 0; i < size; i++) {
    								    		tempView = block.childViews_.get(i);
    								    		if (tempView.getTagType() == systemViewTag && tempView instanceof BodyView) {
    								    			BodyView body = (BodyView)tempView;
    								    			body.visiableSize_.height_ += softInputHeight;
    								    			break;
    								    		}
    								    	}
    								    	block.visiableSize_.height_ = h;
    										Size size_= getTopviewSize(tempSoftPage);
    										size_.height_ = size_.height_ + softInputHeight;
    				    	            }
    					    	    }
                    			} 
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                    					//keypad change
                    				   int oldhight=oldh;
                    				   int height=h;
                    				   // A shrink while an editor is visible reports the editor
                    				   // rect, both heights, the tag and the show flag through
                    				   // SipOpenEvent.
                    				   if(oldhight > 0 && oldhight > height && visiable_) {
                    				       softInputMove=true;
                    					   SipOpenEvent sipOpenEvent = new SipOpenEvent();
                    					   sipOpenEvent.clipX_ = editorRect.x_;
                    					   sipOpenEvent.clipY_ = editorRect.y_;
                    					   sipOpenEvent.clipWidth_ = editorRect.width_;
                    					   sipOpenEvent.clipHeight_ = editorRect.height_;
                    					   sipOpenEvent.h_ = h;
                    					   sipOpenEvent.oldh_ = oldh;
                    					   sipOpenEvent.systemViewTag = systemViewTag;
                    					   sipOpenEvent.isShow = showSoftInput;
                    					   EventManager.getInstance().handleEvent((short) 0, sipOpenEvent, GaeaMain.context_);
                    				   }
                    				   // Portrait growth that stops short of full height, or any
                    				   // change in landscape while the keyboard is not flagged,
                    				   // invalidates the whole page.
                    				   if(oldhight > 0 && oldhight < height && !Global.getGlobal().isLandscape && h != screenFullHeight) {
                    					   EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                    					   initEvent.rc = null;
                    					   GaeaMain.getInstance().invalidate(initEvent);
                    				   }
    				                   if(Global.getGlobal().isLandscape && !GaeaMain.softInputShow) {
    				                	   EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
    				                	   initEvent.rc = null;
    				                	   GaeaMain.getInstance().invalidate(initEvent);
    				                   }
                                    }
                                });
    		            } else if (14 == systemViewTag || 15 == systemViewTag) {
    		            	
    		            	// Tags 14 and 15 are handled only in portrait after the first layout
    		            	// and outside rotation: a shrink flags the keyboard and remembers the
    		            	// page, and growth to full height records the hide time and closes the
    		            	// editor.
    		            	if (oldh != 0 && Global.getGlobal().isRotate == false && !Global.getGlobal().isLandscape) {
    			            	if (h < oldh) {
    			            		if (GaeaMain.getInstance().topScreenView != null) {
                                         GaeaMain.getInstance().topScreenView.setVisibility(android.view.View.GONE);
    				            	}
    				            	GaeaMain.softInputShow = true;
    				            	HtmlPage page = Utils.getPageButAlertPage();
    				            	if (page != null) {
    				            		tempSoftPage = page;
    				            	}
    		            		} else {
    		            			if (h == screenFullHeight) {
    		            			    GaeaMain.softInputHiddenTime =  System.currentTimeMillis();
    		            			    GaeaMain.softInputShow = false;
    		            				hideSysView(false);
    		            			}
    		            		}

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                                        initEvent.rc = null;
                                        GaeaMain.getInstance().invalidate(initEvent);
                                    }
                                });
    		            	}
    		            }
    				}
    			}
            }
			}
        }
	}
	
	/**
	 * Restores the no-keyboard state: the flags are cleared and the screen and canvases go back to
	 * screenFullHeight, so that value must already have been recorded. SipCloseEvent is sent after
	 * a SipOpenEvent, in portrait, or on a pad.
	 */
	public void hideSoftInputPanel() {
		View.inputSipup = 0;
		GaeaMain.softInputHiddenTime =  System.currentTimeMillis();
		GaeaMain.softInputShow = false;
        Global.getGlobal().setScreenHeight(screenFullHeight);
        GaeaMain.getInstance().getCanvas(null).setCanvasSize(screenFullHeight);
		if (GaeaMain.getTopCanvas() != null) {
			GaeaMain.getTopCanvas().setCanvasSize(screenFullHeight);
		}
        GaeaMain.wndHeight_=Global.getGlobal().screenAllHeight_;
		GaeaMain.getInstance().setSysViewVisable(true);
		if (softInputMove || !Global.getGlobal().isLandscape || Global.getGlobal().getSoftInputDeviceType().equals("pad")) {
			softInputMove = false;
    		editorRect.clear();
    		SipCloseEvent sipCloseEvent = new SipCloseEvent();
    		sipCloseEvent.systemViewTag = systemViewTag;
    		EventManager.getInstance().handleEvent((short) 0, sipCloseEvent, GaeaMain.context_);
    	}
		if (tempSoftPage != null) {
			if (tempSoftPage.rootView_ != null) {
				BlockView block = (BlockView)tempSoftPage.rootView_;
				View tempView = null;
				int height = 0;
				View bodyView = null;
		       	int size = block.childViews_.size();
		       	
		       	
		    	// The search stops at the first child whose tag matches, taking its allHeight; a
		    	// tag 3 body is used as the fallback only if it comes before that match.
		    	for (int i = 0; i < size; i++) {
		    		tempView = block.childViews_.get(i);
		    		if (tempView.getTagType() == systemViewTag) {
		    			height = ((BlockView)tempView).allHeight;
		    			break;
		    		} else if (tempView.getTagType() == 3) {
    		    		bodyView = tempView;
    		    	}
		    	}
		    	if (height <= 0 && bodyView != null) {
		    		height = ((BodyView)bodyView).allHeight;
		    	}
                block.visiableSize_.height_ = Global.getGlobal().getScreenHeight();
    	    	if (systemViewTag == 32 &&  bodyView != null) {
        			BodyView bodybodyView = ((BodyView)bodyView);
        			int pagesize = bodybodyView.childViews_.size();
        			for (int i = 0; i < pagesize; i++) {
    	        		PageView pageView = (PageView)bodybodyView.getChildView(i);
            	    	if (pageView.isPageShow()) {
            	    		// For tag 32, each shown page removes the body's top and bottom
            	    		// padding: two shown pages with paddings 10 and 10 remove 40.
            	    		height -= ((BodyView)bodyView).viewPadding.topPadding + ((BodyView)bodyView).viewPadding.bottomPadding;
            	    	}
    	    		}
    	    	}
    	    	// Only tags 32 and 3 have the restored height written back into the top visible
    	    	// size and top view size.
    	    	if (systemViewTag == 32 ||  systemViewTag == 3) {
	    			Size size1= getTopVisiableSize(tempSoftPage);
    				size1.height_ = height;
	    			Size size2= getTopviewSize(tempSoftPage);
	    			size2.height_ = height;
    	    	}
			}
		 }
        hideSysView(false);
		// Set to -1 so the next shrink while the keyboard is flagged takes the full calculation
		// from full height instead of the delta path.
		softInputHeight = -1;
		
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
    			//收起软键盘时候，信息块不管刷新与否，都得重新显示信息块
                HtmlPage page = null;
                WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
                if (wmm != null && wmm.getActiveWindow() != null) {
                    Window win = wmm.getActiveWindow();
                    page = win.getActivePage();
                    // When an alert page is active, the page under it at activePageIndex_ - 1 is
                    // used, if that index is in range.
                    if (page != null && page instanceof AlertPage) {
                        int index = wmm.getActiveWindow().activePageIndex_ - 1;
                        if (index >= 0 && index < win.getHtmlPagesCount()) {
                            page = win.htmlPages_.get(index);
                        }
                    }
                    // The fixed top view is shown again for pages that have one, whether or not
                    // the page is refreshed.
                    if (page != null && page.isHasFix == true) {
                        GaeaMain.getInstance().showTopView();
                    }
                }
                EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                initEvent.page = page;
                initEvent.rc = null;
                initEvent.isHideSoftInput = true;
                GaeaMain.getInstance().invalidate(initEvent);
            }
        });
	}

	/**
	 * EditText that keeps the handler given by setSysView.
	 */
	public static class InputTextField extends EditText {
	    public boolean isSingle;
	    private ProcessModeHandler callback;
		public InputTextField(Context context) {
			super(context);
		}
	    public void setCallBack(ProcessModeHandler InputModeHandler){
	        callback = InputModeHandler;
	    }
	}

	/**
	 * Editor for multi-line input; as a touch listener it acts only on events from a ScrollView,
	 * turning them into its own coordinates and dispatching them to itself.
	 */
	public static  class TextArea extends EditText implements android.view.View.OnTouchListener  {
	    private ProcessModeHandler callback;
	    boolean isOffset = false;
	    float scrollOffset = 0;
		public TextArea(Context context) {
			super(context);
		}


        public void setCallBack(ProcessModeHandler InputModeHandler){
            callback = InputModeHandler;
        }
		
		@Override
		public boolean onTouch(android.view.View view, MotionEvent event) {
			if (view instanceof  android.widget.ScrollView) {
				// The offset is fixed on the first touch: with getTop 200 and y 350 it is 150, so
				// scrollOffset becomes 50 and the dispatched y is 350 - 200 - 50 = 100.
				if (!isOffset) {
					float offset = event.getY() -  this.getTop();
					if (offset > 100) {
						scrollOffset = offset - 100;
					}
					isOffset = true;
				}
				this.dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(),  event.getEventTime(), event.getAction(), event.getX() -  this.getLeft(), event.getY() -  this.getTop() - scrollOffset, event.getMetaState()));
			} 
			// Returns true in every case, so the event is treated as consumed.
			return true;
		}


		public void setContent() {
		}
	}


    /**
     * Snapshot of web view flags stored as that view's tag by setWebView.
     */
    class WebTag {
    	boolean isWebViewHid = false;
    	boolean visiable = false;
    }
    
    /**
     * Runs only when screenMap is set, then posts the work to the open-page handler. The given map
     * is added once, then resized and shown unless the static hide flag is set.
     */
    public void showGmapView(MapView.LayoutParams layout, final MapView map) {
    	if (screenMap == null) {
    		Log.e(tag, "setGmapView(): GmapView is not ready to use!");
    	} else {
    		final MapView.LayoutParams mapView = layout;
    		Utils.getOpenPageHander().post(new Runnable() {
                public void run() {
                	AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(mapView.width, mapView.height, mapView.x, mapView.y);
	                if (!isGmapViewAdded) {
	            		isGmapViewAdded = true;
	                	ScreenView.this.addView(map, localLayoutParams);
	                }
	                if (isGmapViewHide_ == false) {
						map.setLayoutParams(localLayoutParams);
		            	map.setVisibility(android.view.View.VISIBLE);
	                }
                }
            });
    	}
    }
    
    /**
     * Same flow for the com.amap map, which also gets outside scrollbars and focus when shown.
     */
    public void showGmapView(com.amap.mapapi.map.MapView.LayoutParams layout) {
    	if (gaodeMap == null) {
    		Log.e(tag, "setGmapView(): GmapView is not ready to use!");
    	} else {
    		final com.amap.mapapi.map.MapView.LayoutParams mapView = layout;
    		
			Utils.getOpenPageHander().post(new Runnable() {
                public void run() {
					AbsoluteLayout.LayoutParams localLayoutParams = new AbsoluteLayout.LayoutParams(mapView.width, mapView.height, mapView.x, mapView.y);
                	if (!isGmapViewAdded) {
	            		isGmapViewAdded = true;
	                	ScreenView.this.addView(gaodeMap, localLayoutParams);
					}
	                if (isGmapViewHide_ == false) {
				    	gaodeMap.setLayoutParams(localLayoutParams);
	                	gaodeMap.setVisibility(android.view.View.VISIBLE);
	                	gaodeMap.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_INSET);
	                	gaodeMap.requestFocus();
                	}
                }
            });
    	}
    }
    
    /**
     * Static, so it is shared by every ScreenView: hideGmapView sets it and it stops both
     * showGmapView overloads from showing a map.
     */
    private static boolean isGmapViewHide_ = false;
    
    public static void setGmapViewHide(boolean isHide) {
    	isGmapViewHide_ = isHide;
    }
    
    public static boolean getGmapViewHide() {
    	return isGmapViewHide_;
    }
    
    /**
     * screenMap is checked before gaodeMap; with isRemove the map is also removed, the map
     * activity destroyed, and the field set to null.
     */
    public void hideGmapView(boolean isRemove) {
    	if (screenMap != null) {
	    	screenMap.setVisibility(android.view.View.GONE);
	    	isGmapViewHide_ = true;
	    	if (isRemove) {
	    		removeView(screenMap);
	    		GaeaMain.getInstance().destoryGmapActivity();
	    		screenMap = null;
	    	}
    	} else if (gaodeMap != null) {
	    	gaodeMap.setVisibility(android.view.View.GONE);
	    	isGmapViewHide_ = true;
	    	if (isRemove) {
	    		removeView(gaodeMap);
	    		GaeaMain.getInstance().destoryGmapActivity();
	    		gaodeMap = null;
	    	}
    	}
    }

    public void setWebViewHiden(boolean isHide) {
    	isWebViewHid = isHide;
    }
    public boolean getWebViewHiden() {
    	return this.isWebViewHid;
    }

    /**
     * Static height with no keyboard: -1 until onSizeChanged records it, then used to detect
     * keyboard open and close and by hideSoftInputPanel.
     */
    public static int screenFullHeight = -1;
    /** 刷新获得底部高度*/
    private int getFooterHeight(HtmlPage page) {
    	if (page.rootView_ != null) {
	    	BlockView block = (BlockView)page.rootView_;
	    	View tempView = null;
	    	int size = block.childViews_.size();
	    	for (int i = 0; i < size; i++) {
	    		tempView = block.childViews_.get(i);
	    		if (tempView.getTagType() == 15) {
	    			Size tempSize = block.getChildSize(i);
	    			return tempSize.height_;
	    		}
	    	}
    	} 
		return 0;
    }
    
    /**
     * For tags other than 32 it returns the child size of the first root child matching
     * systemViewTag. For 32 it returns the size of the first shown page inside a tag 3 body.
     * Otherwise it returns a new empty Size.
     */
    public Size getTopviewSize(HtmlPage page) {
    	if (page.rootView_ != null) {
	    	BlockView block = (BlockView)page.rootView_;
	    	View tempView = null;
	    	int size = block.childViews_.size();
	    	if (systemViewTag != 32) {
	    		for (int i = 0; i < size; i++) {
		    		tempView = block.childViews_.get(i);
		    		if (tempView.getTagType() == systemViewTag) {
		    			return block.getChildSize(i);
		    		}
		    	}
	    	} else {
	    		for (int i = 0; i < size; i++) {
		    		tempView = block.childViews_.get(i);
		    		if (tempView.getTagType() == 3) {
		    			BodyView bodyView = (BodyView)tempView;
		    			int bodysize = bodyView.childViews_.size();
		    			for (int j = 0; j < bodysize; j++) {
				    		PageView pageView = (PageView)bodyView.getChildView(j);
			    	    	if (pageView.isPageShow()) {
			    	    		return bodyView.getChildSize(j);
			    	    	}
			    		}
		    		}
		    	}
	    	}
    	} 
		return new Size();
    }
    
    /**
     * Same search as getTopviewSize, but returns the matched view's own visiableSize_ object, so
     * callers can change it directly.
     */
    public Size getTopVisiableSize(HtmlPage page) {
    	if (page.rootView_ != null) {
	    	BlockView block = (BlockView)page.rootView_;
	    	View tempView = null;
	    	int size = block.childViews_.size();
	    	if (systemViewTag != 32) {
	    		for (int i = 0; i < size; i++) {
		    		tempView = block.childViews_.get(i);
		    		if (tempView.getTagType() == systemViewTag) {
		    			return ((BlockView)tempView).visiableSize_;
		    		}
		    	}
	    	} else {
	    		for (int i = 0; i < size; i++) {
		    		tempView = block.childViews_.get(i);
		    		if (tempView.getTagType() == 3) {
		    			BodyView bodyView = (BodyView)tempView;
		    			int bodysize = bodyView.childViews_.size();
		    			for (int j = 0; j < bodysize; j++) {
				    		PageView pageView = (PageView)bodyView.getChildView(j);
			    	    	if (pageView.isPageShow()) {
			    	    		return pageView.visiableSize_;
			    	    	}
			    		}
		    		}
		    	}
	    	}
    	} 
		return new Size();
    }
    /**
     * Child size of the first tag 3 root child, or a new empty Size.
     */
    public Size getBodyviewSize(HtmlPage page) {
    	if (page.rootView_ != null) {
	    	BlockView block = (BlockView)page.rootView_;
	    	View tempView = null;
	    	int size = block.childViews_.size();
	    	for (int i = 0; i < size; i++) {
	    		tempView = block.childViews_.get(i);
	    		if (tempView.getTagType() == 3) {
	    			return block.getChildSize(i);
	    		}
	    	}
    	} 
		return new Size();
    }
    
    /**
     * visiableSize_ object of the first tag 3 root child, or a new empty Size.
     */
    public Size getBodyVisiableSize(HtmlPage page) {
    	if (page.rootView_ != null) {
	    	BlockView block = (BlockView)page.rootView_;
	    	View tempView = null;
	    	int size = block.childViews_.size();
	    	for (int i = 0; i < size; i++) {
	    		tempView = block.childViews_.get(i);
	    		if (tempView.getTagType() == 3) {
	    			return ((BodyView)tempView).visiableSize_;
	    		}
	    	}
    	} 
		return new Size();
    }
    /**
     * Page whose sizes were shrunk for the keyboard; set in onSizeChanged and read back by
     * hideSoftInputPanel.
     */
    public HtmlPage tempSoftPage;
    
    /**
     * Applies h and w to the globals, the window, both canvases and the active page's root size
     * and visible size, then posts hiding of the top view and a full invalidation.
     */
    private void processHideBackKey(int h, int w) {
    	//点击返回程序回到全屏，重定位
        GaeaMain.getInstance().processScreenReset();
        Global.getGlobal().setScreenHeight(h);
        GaeaMain.getInstance().setWndHeight(h);
        GaeaMain.getInstance().getCanvas(null).setCanvasSize(h);
        if (GaeaMain.getTopCanvas() != null) {
            GaeaMain.getTopCanvas().setCanvasSize(h);
        }
        Global.getGlobal().setScreenWidth(w);
        GaeaMain.getInstance().setWndWidth(w);
        GaeaMain.getInstance().getCanvas(null).setCanvasWidth(w);
        if (GaeaMain.getTopCanvas() != null) {
            GaeaMain.getTopCanvas().setCanvasWidth(w);
        }
        WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
        if (wmm != null && wmm.getActiveWindow() != null) {
            HtmlPage page = wmm.getActiveWindow().getActivePage();
            page.rootView_.setSize(w, h, -1, -1, GaeaMain.getContext());
            page.rootView_.setVisableSize(new Size(w, h), GaeaMain.getContext());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                GaeaMain.getInstance().hidTopView();

                EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                initEvent.rc = null;
                GaeaMain.getInstance().invalidate(initEvent);
            }
        });
    }

}
