/*
 * Models one entry in a file-browser list, built from its element's attributes, and acts on a
 * pen-up only when the gesture was not a drag. The action depends on tpye_. With 3, a directory
 * opens a new listing page and a file returns its path to the page's input-file view and closes
 * the page. With 4, a download page opens for the typed save name. With 5, the item either closes
 * the page or posts a preview event. Preview items share PreviewManager's foucsView_ slot: they
 * claim it when built and when clicked, and dispose releases it only if it is still theirs.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class FileBrowserItemView extends LineItemView {
	// 是否是目录
	public boolean isDir_; 
	//选择的文件路径 
	public String  path_;
	//过滤文件扩展名 
	private String  filter_;

	/**
	 * Filled only for previewfile items (tpye_ 5); otherwise it stays empty.
	 */
	public String fileType_ = "";
	
	public String inputFileViewPath_ = "";
	
	private boolean isPreview_ = false;
  
 
    public FileBrowserItemView(Element pElem) {
		super(pElem);
		style_ |= 1;
		// Any lineitemtype other than savefile or previewfile keeps this value of 3.
		tpye_ = 3; // 浏览文件
		AttributeSet attributeSet = getAttributes();
	    if( attributeSet.getAttribute_Str(HtmlConst.ATTR_TYPE, "")
	    		.equalsIgnoreCase("dir") ){
	    	isDir_ = true;
	    }else{
	    	isDir_ = false;
	    }
	    String tTypeValue = attributeSet.getAttribute_Str(HtmlConst.ATTR_LINEITEMTYPE, "");
	    if( tTypeValue.equalsIgnoreCase("savefile")){
	    	tpye_ = 4; // 存文件;
	    }else if( tTypeValue.equalsIgnoreCase("previewfile")){
	    	tpye_ = 5; //预览文件
	    	fileType_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
	    	// Falls back to a single backslash when the item has no filepath attribute.
	    	inputFileViewPath_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_FILEPATH, "\\");
	    }
	    
	    isPreview_ = attributeSet.getAttribute_Bool(HtmlConst.ATTR_ISPREVIEW, false);
	    // Registering here lets a preview item hold the focus slot before it is ever clicked.
	    if( isPreview_ ){
	    	PreviewManager.getInstance().foucsView_ = this;
	    }
	    
	    path_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_PATH, "");
		filter_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_FILEFILTER, "");
		
		
		// Runs last, after the attributes above are read.
		loadSkinStyle();
	}
    @Override
    public void loadSkinStyle(){
    	HtmlPage page = getPage();
    	String class_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
    	// Control id 116 is also the id setParent uses to look up the item's icon.
    	SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo( 116, page.appid_, class_);
    	super.loadSkinStyle(skinInfo);
    }
	
    @Override
	public boolean handlePenUpEvent(PenUpEvent event) {
    	boolean handle = true;
    	// The pressed state is cleared and a repaint is requested before the drag check, so the
    	// pressed look ends even when no action follows.
    	penDown_ = false;
		invalidate();
		// bodyPenMove() being true means the pen moved, so nothing is opened, though the event is
		// still reported as handled.
		if (!bodyPenMove()) {
			HtmlPage page = getPage();
			if( tpye_ == 3 ){
				if( isDir_ ){
					// 打开新的目录文件xhtml
				    String pagexhtml = OpenFileView.getPageXml(path_, getAppId(), filter_);
				    OpenPageEvent Openevent = new OpenPageEvent();
				    Openevent.xhtml_ = pagexhtml;
				    Openevent.target_ = 0;
				    Openevent.isNewWindow_ = false;
				    Openevent.pageType_ = 15;
				    if (page != null) {
						Openevent.inputFileView_ = page.inputFileView_;
					}
					EventManager.getInstance().postEvent(
							0, Openevent,
							GaeaMain.getContext());
				}else {
					//返回路径给选择控件，并关闭对话框。
					if(page.inputFileView_ != null ){
						InputFileView pView = (InputFileView)page.inputFileView_;
						pView.setSelectedFilePath(path_);
						ClosePageEvent closeEvent = new ClosePageEvent();
						closeEvent.htmlPage_ = page;
						EventManager.getInstance().postEvent(
									0,
									closeEvent, GaeaMain.getContext());
					}
				}
			}else if( tpye_ == 4 ){
				// 创建下载对话框			
				String savefilename = DownLoadManager.getInstance(null).pInputTextView_.getValue();
				String downloadFilePathXml = OpenFileView.getDownloadFilePathXml( savefilename, path_ );
				
				OpenPageEvent Openevent = new OpenPageEvent();
			    Openevent.xhtml_ = downloadFilePathXml;
			    Openevent.isNewWindow_ = false;
			    Openevent.target_ = 0;
	 	        Openevent.pageType_ = 15;
	 	        EventManager.getInstance().postEvent(
						0, Openevent,
						GaeaMain.getContext());


			}else if( tpye_ == 5 ){
				//////fileType_    up-上级目录，dir-目录，其它-文件
				//////inputFileViewPath_  目录或文件路径
				if( fileType_.equalsIgnoreCase( "up" ) && href_.equalsIgnoreCase( "script:close" ) ){
					ClosePageEvent closeEv = new ClosePageEvent();
					closeEv.htmlPage_ = page;
					EventManager.getInstance().postEvent( 0, closeEv,
							GaeaMain.getContext());
				}else{
					//点击预览文件
					AttributeSet attributeSet = getAttributes();
		            // The item takes the focus slot before posting, so the preview result is tied
		            // to the item just clicked.
		            PreviewManager.getInstance().foucsView_ = this;
					PreviewFileEvent preEvent = new PreviewFileEvent();
			        preEvent.zipFileType_ = fileType_;
			        // Directory and "up" entries send their url attribute plus the path; a plain
			        // file sends its path as the URL with an empty path. For example, a file with
			        // inputFileViewPath_ "a\b.txt" gives url_ "a\b.txt" and path_ "".
			        if( fileType_.equalsIgnoreCase( "dir" ) ){
			        	preEvent.url_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_URL, "");
			        	preEvent.path_ = inputFileViewPath_;
			        }else if( fileType_.equalsIgnoreCase( "up" ) ){ 
			        	preEvent.url_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_URL, "");
			        	if( inputFileViewPath_ != null && inputFileViewPath_.length() > 0 ){
			        		preEvent.path_ = inputFileViewPath_;
			        	}else{
			        		preEvent.path_ = "";
			        	}
			        }else{
			        	preEvent.url_ = inputFileViewPath_;
				        preEvent.path_ = "";
			        }
			        preEvent.appid_ = page.appid_;
			        preEvent.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			        preEvent.type_ = "";
			        // The preview always starts at page "1" and reuses the current page rather
			        // than opening a new one.
			        preEvent.pageNum_ = "1";
			    	// The page charset is copied only when it is non-empty; otherwise the event
			    	// keeps its own default.
			    	if(page.charset_!=null && page.charset_.length() > 0){
			    		preEvent.charset_ = page.charset_;
			    	}
			        preEvent.isNeedOpenNewPage_ = false;
			        preEvent.isShowNCView_ = true;
			        // This event goes out on channel 1, while every other event in this class uses
			        // 0.
			        EventManager.getInstance().postEvent(
					   1, preEvent, GaeaMain.getContext());
				}
			}
	    }
		
		// Always true, so the pen-up is consumed in every branch, including drags.
		return handle;
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		
//////////////////////加载ICONS子控件图标。
		AttributeSet attributeSet = getAttributes();
    	String class_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
	    
	    String exeType;
    	// The icon key is "dir" for directories; otherwise it is the extension of path_.
    	if(isDir_){
    		exeType = "dir";
    	}else{
    		//取广义文件类型。
    		exeType = Utils.getFileExt(path_);
    	}
 		String iconImg = SkinManager.getInstance().getIconInfo( exeType, 116, getAppId(), class_, this );
 		// A null or empty lookup result leaves icon_ unchanged.
 		if(iconImg!=null && iconImg.length() > 0){
 			icon_ = getUrlPath(iconImg);
 		}
	}
	
	@Override
	public void dispose(){
		// The slot is cleared only if this item still holds it, so another view's later
		// registration is not erased.
		if( PreviewManager.getInstance().foucsView_ == this ){
			PreviewManager.getInstance().foucsView_ = null;	
		}
		super.dispose();
	}
}
