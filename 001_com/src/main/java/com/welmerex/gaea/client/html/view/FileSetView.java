/*
 * Renders a list of file attachments declared as "item" child elements: a title bar with an icon,
 * a caption and an expand/collapse marker, followed by one row per file showing a type icon and
 * the wrapped file name. The constructor loads skin colors and images, then parses the attributes
 * and items. setSize must run before paint, because it creates captionFont and measures each row's
 * height. paint must run before pen events, because it stores the screen rectangles that
 * hit-testing reads. Tapping the title switches between showing itemcount rows and showing all
 * rows, then asks for a new layout; tapping a row with options either posts a script event
 * directly or pops up a menu page whose items carry such scripts.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.nativeapp.event.NativeGetOfficeAppListEvent;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

import org.json.JSONException;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class FileSetView extends View {

	/**
	 * Parsed attachment rows in document order; layout, painting and hit-testing all index into
	 * this list, and the first itemcount entries are the ones shown while collapsed.
	 */
	public ArrayList<FileSetItem> files = new ArrayList<FileSetItem>(0);
	/**
	 * Rows shown while collapsed. Parsing clamps it to files.size(), or sets it to files.size()
	 * outright when the title is hidden, so loops over the first itemcount rows stay in range.
	 */
	public int itemcount;
	/**
	 * Index of the row last tapped, read back through getCurItem; setFocus resets it to 0.
	 */
	private int currentSel;
	public boolean expandFocus;
	
	/**
	 * True means every row is drawn rather than only the first itemcount; tapping the title bar
	 * flips it, and setSize forces it true when the title is hidden.
	 */
	public boolean isExpandable;// 应用展开
	private boolean isHidetitle;
	/**
	 * Title bar and expand-marker bounds in screen coordinates, written by paintHeader and read by
	 * handlePenUpEvent; paintHeader does not touch them when the title is hidden.
	 */
	private Rect_ titleBarRc;
	private Rect_ expandRc;
	/**
	 * Bounds last passed to paint; the pen handlers add its origin to event coordinates, which are
	 * relative to the view, before comparing them with the row and title rectangles.
	 */
	public Rect_ viewRc;

	/**
	 * Scratch rectangle holding the intersection of the canvas clip and the paint bounds while
	 * paint runs.
	 */
	public Rect_ newChipRc;
	
	public String caption;
	
	/**
	 * Title caption bounds; paintFileItem also uses its height as the offset at which the first
	 * row starts.
	 */
	public Rect_ captionRc;
	public Rect_ iconRc;
	/**
	 * Created in setSize from the CSS font style, weight and size and used for both title and row
	 * text, so painting depends on setSize having run first.
	 */
	public Font captionFont;

	/**
	 * Loaded in initialViewCSS from CSS image paths and left untouched when a path is empty;
	 * headBackGroundImage replaces the title fill, and itemBackGroundImage is drawn over each
	 * row's fill.
	 */
	public Drawable headBackGroundImage;
	public Drawable itemBackGroundImage;
	public Drawable itemBackGroundSImage;
	/**
	 * Overlays drawn on top of the title bar, normal rows and pressed rows. loadSkinStyle creates
	 * them only when a skin entry matches, so initialViewCSS creates any that are still null
	 * before resolving them.
	 */
	private ImageManager.ImageInfo titleOverLayImage;
	private ImageManager.ImageInfo overLayImage;// 覆盖图片
	private ImageManager.ImageInfo overLayClickImage;// 点击覆盖图片

	/**
	 * System images set by loadSkinStyle, each replaced by a skin-specified custom image when that
	 * image loads.
	 */
	public Drawable expandImage;
	public Drawable collapseImage;
	public Drawable iconImage ;
	private int titleBackgroundColor;
	private int titleColor;
	/**
	 * Scratch ImageInfo reused for every row's pattern-matched icon in setSize; only the Drawable
	 * loaded from it is kept, in each row's fileicon.
	 */
	public ImageManager.ImageInfo itemIconImage = new ImageManager.ImageInfo();

	private int borderColor;
	private int backgroundColor;
	private int backgroundClickColor;
	/**
	 * Background color from the view's own CSS with 0 as the default, instead of being layered
	 * over the skin color as backgroundColor is.
	 */
	public int cssBackGroundColor;
	
	private String backgroundClickImage;
	private String backgroundImage;
	private String titleBackgroundImage;

	public int captionHeight;
	public int captionDis;
	public int horizontalDis;
	public int iconDis;
	/**
	 * Base row height of 48dp; setSize sizes each row's iconRc as a square of this height minus
	 * iconDis on both sides.
	 */
	public int normalItemHeight;

	/**
	 * Row icon size, a 36dp square set in loadSkinStyle; setSize and paintFileItem also subtract
	 * its width from the caption width.
	 */
	public Size itemIconSize;

	private int fontColor;
	private int fontSize;
	/**
	 * Set from the showrecommendapp attribute (case-insensitive "true"); when set, every popup
	 * menu gets one more item that runs the "commend" script.
	 */
	public boolean showRecommendApp;
	/**
	 * The order of steps matters: fontSize and itemIconSize must exist before loadSkinStyle, which
	 * uses the first as a fallback and writes into the second; parsing the attributes comes last.
	 */
	public FileSetView(Element elem) {
		super(elem);
		size = new Size(-1, -1);
		itemcount = 3;
		currentSel = 0;
		expandFocus = false;
		isExpandable = false;
		isHidetitle = false;
		titleBarRc = new Rect_();
		expandRc = new Rect_();
		viewRc = new Rect_();
		newChipRc = new Rect_();
		captionRc = new Rect_();
		iconRc = new Rect_();
		itemIconImage = new ImageManager.ImageInfo();
		
		style_ |= 1;
		
		
		fontSize = Utils
				.getFontSizeByEm(1.0, isNewApp());
		fontColor = ResMng.DEFAULT_FONT_COLOR;

		captionDis = Utils.changeDipToPx(10);
		horizontalDis = Utils.changeDipToPx(8);
		iconDis = Utils.changeDipToPx(3);
		normalItemHeight = Utils.changeDipToPx(48);

		itemIconSize = new Size();
		
		// Gap in pixels (4dp) between a row's left edge and its icon; twice this value also
		// separates the icon from the caption.
		dis = Utils.changeDipToPx(4);

		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	

	/**
	 * Reads the control's own attributes, then builds one FileSetItem for each child element named
	 * "item" (in any case); other children are skipped.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		//返回结果是否带推荐
		showRecommendApp=attrs.getAttribute_Str(HtmlConst.ATTR_SHOWRECOMMENDAPP, "false").equalsIgnoreCase("true");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		caption =attrs.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
		isReadOnly_ = attrs.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
		isHidetitle = attrs.getAttribute_Bool(HtmlConst.ATTR_HIDETITLE, false);
		// 插件在disable时用正常样式显示
		ispersistnormal = attrs.getAttribute_Bool(HtmlConst.ATTR_ISPERSISTNORMAL, false);

		// 标题栏展示的附件数量
		itemcount = attrs.getAttribute_Int(HtmlConst.ATTR_SIZE, 3);
		// A size below 1 falls back to 3, so a collapsed list shows at least one row whenever
		// files is non-empty.
		if(itemcount<1)
		{
			itemcount = 3;
		}

		// 子条目列表
		int cnt = pElement_.getElementCount();
		for (int i = 0; i < cnt; i++) {
			Element pEl = pElement_.getElement(i);
			if (pEl.name != null && "item".equalsIgnoreCase(pEl.name)) {
				FileSetItem item = new FileSetItem();
				attrs = pEl.getAttributes();

				item.isnull = false;
				item.id = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
				item.sName = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
				// The text is trimmed so that the extension derived from it below is not affected
				// by surrounding spaces.
				item.text = attrs.getAttribute_Str(HtmlConst.ATTR_TEXT, "").trim();
				item.href = attrs.getAttribute_Str(HtmlConst.ATTR_HREF, "");
				item.href = getUrlPath(item.href);
				item.options = attrs.getAttribute_Str(HtmlConst.ATTR_OPTIONS, "");
				item.method = attrs.getAttribute_Str(HtmlConst.ATTR_METHOD, "get");
				item.format = attrs.getAttribute_Str(HtmlConst.ATTR_FT, "");
				
				item.format = item.format.toLowerCase();
				// Without an explicit format, the extension after the last dot of text is used:
				// "Report.PDF" gives "pdf". A dot in first position (".profile") or in last
				// position ("name.") leaves the format empty.
				if (item.format.length() == 0) {
					int pos = item.text.lastIndexOf('.');
					if (pos > 0 && pos < item.text.length() - 1) {
						item.format = item.text.substring(pos + 1)
								.toLowerCase();
					}
				}

				item.bSupport = Utils.supportMimetype(item.format);

				// Reads the method attribute again but with an empty default, so only an explicit
				// "post" (in any case) sets isSubmit; item.method itself defaults to "get".
				String submitstr = attrs.getAttribute_Str(HtmlConst.ATTR_METHOD, "");
				item.isSubmit = submitstr.equalsIgnoreCase("post");

				files.add(item);
			}
		}

		// cnt counts every child element, not only items, so 1 - cnt is positive only when the
		// element has no children at all; exactly one placeholder row marked isnull is then added.
		// It paints as an empty row, and showMenu ignores it.
		int leftcnt = 1 - cnt;
		for (int i = 0; i < leftcnt; i++) {
			FileSetItem item = new FileSetItem();
			item.isnull = true;
			
			item.text = "";
			item.href = "";
			item.options = "0000";

			item.format = "";
			item.bSupport = false;
			item.isSubmit = false;

			files.add(item);
		}

		// Clamp itemcount to the number of rows; otherwise at least itemcount rows exist and
		// expandFocus is set. Example: size=3 with 5 items keeps 3 and sets expandFocus; with 2
		// items itemcount becomes 2; with exactly 3 items the else branch also runs.
		if (itemcount > files.size()) {
			itemcount = files.size();
		} else {
			expandFocus = true;
		}
		
		// With no title there is no way to collapse, so every row counts as shown, matching
		// setSize, which lays out all rows in that case.
		if (isHidetitle) {
			itemcount = files.size();
		}
	}

	/**
	 * Sets resource defaults, then overlays values from the skin entry matched by tag id, page
	 * appid and class attribute, each getter receiving the current value as its fallback. When no
	 * entry matches, the overlay ImageInfos and the expand, collapse and title icons stay null.
	 */
	private void loadSkinStyle() {
		titleBackgroundColor = ResMng.POP_BACKGROUND_COLOR;
		titleColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		backgroundClickColor = ResMng.SELECT_COLOR;
		itemIconSize.width_ = Utils.changeDipToPx(36);
		itemIconSize.height_ = itemIconSize.width_;

		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet attr = getAttributes();
		String className = attr.getAttribute_Str(HtmlConst.ATTR_CLASS,
				"");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		if (info != null) {
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			titleBackgroundColor = info.cssTable.getTitleBackgroundColor(
					titleBackgroundColor, true);
			titleColor = info.cssTable.getTitleColor(titleColor, true);
			backgroundColor = info.cssTable.getBackgroundColor(backgroundColor,
					true);
			backgroundClickColor = info.cssTable.getBackgroundClickColor(
					backgroundClickColor, true);
			fontSize = info.cssTable.getFontSize(fontSize, isNewApp());
			fontColor = info.cssTable.getColor(fontColor, false);

			// Skins without a radius get 4dp corners.
			borderRadius = info.cssTable.getBorderRadius(Utils
					.changeDipToPx(4));
			titleBackgroundImage = info.cssTable.getTitleBackgroundImage();
			backgroundImage =info.cssTable.getBackgroundImage("");
			backgroundClickImage = info.cssTable.getBackgroundClickImage();

			// checkImage fills each ImageInfo from its path; the title overlay passes
			// SYSTEM_COMMON_OVERLAY, while the row overlays pass null.
			String path = info.cssTable.getTitleOverLayImage();
			titleOverLayImage = new ImageManager.ImageInfo();
			Utils.checkImage(path, titleOverLayImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			
			// 设置OverImage
			overLayImage = new ImageManager.ImageInfo();
			path = info.cssTable.getOverlayImage();
			Utils.checkImage(path, overLayImage, this,
					null);
			
			overLayClickImage = new ImageManager.ImageInfo();
			path = info.cssTable.getOverlayClickImage();
			Utils.checkImage(path, overLayClickImage, this,
					null);

			expandImage = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_EXPAND,
					HtmlPage.getHtmlPageUID());
			collapseImage = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_COLLAPSE,
							HtmlPage.getHtmlPageUID());
			iconImage = ImageManager.getInstance().getSystemImage(
					ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_ICON,
					HtmlPage.getHtmlPageUID());

			// A custom title, collapse or expand icon replaces the system image only when its path
			// is non-empty and getCustomImage returns a Drawable; otherwise the system image set
			// above stays.
			path = info.cssTable.getTitleIcon();
			if (path.length() > 0) {
				path = getUrlPath(path);
				Drawable iconImg = ImageManager.getInstance().getCustomImage(
						path, HtmlPage.getHtmlPageUID());
				if (iconImg != null) {
					iconImage = iconImg;
				}
			}

			path = info.cssTable.getTitleCollapseIcon();
			if (path.length() > 0) {
				path = getUrlPath(path);
				Drawable collapseImg = ImageManager.getInstance().getCustomImage(
						path, HtmlPage.getHtmlPageUID());
				if (collapseImg != null) {
					collapseImage = collapseImg;
				}
			}

			path = info.cssTable.getTitleExpandIcon();
			if (path.length() > 0) {
				path = getUrlPath(path);
				Drawable expandImg = ImageManager.getInstance().getCustomImage(
						path, HtmlPage.getHtmlPageUID());
				if (expandImg != null) {
					expandImage = expandImg;
				}
			}
		}
	}

	/**
	 * Layers the view's own CSS over the skin values, each getter receiving the current value as
	 * its fallback, and loads the Drawables that CSS names. paint calls it once, on the first
	 * paint, through the isInitial_ flag.
	 */
	private void initialViewCSS() {
		borderColor = cssTable_.getBorderColor(borderColor, false);

		titleBackgroundColor = cssTable_.getTitleBackgroundColor(
				titleBackgroundColor, true);
		titleColor = cssTable_.getTitleColor(titleColor, true);

		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		backgroundClickColor = cssTable_.getBackgroundClickColor(
				backgroundClickColor, true);
		cssBackGroundColor = cssTable_.getBackgroundColor(0, true);
		
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));

		fontSize = cssTable_.getFontSize(fontSize, isNewApp());
		fontColor = cssTable_.getColor(fontColor, false);

		titleBackgroundImage = cssTable_.getTitleBackgroundImage();
		// Each background Drawable is loaded only for a non-empty path; with an empty path the
		// field keeps whatever it held before.
		if (titleBackgroundImage != null && titleBackgroundImage.length()>0) {
			headBackGroundImage = ImageManager.getInstance().getCustomImage(
					titleBackgroundImage, HtmlPage.getHtmlPageUID());
		}
		backgroundClickImage = cssTable_.getBackgroundClickImage();
		if(backgroundClickImage != null && backgroundClickImage.length()>0){
			itemBackGroundSImage = ImageManager.getInstance().getCustomImage(
					backgroundClickImage, HtmlPage.getHtmlPageUID());
		}
		backgroundImage = cssTable_.getBackgroundImage("");
		if(backgroundImage != null && backgroundImage.length()>0){
			itemBackGroundImage = ImageManager.getInstance().getCustomImage(
					backgroundImage, HtmlPage.getHtmlPageUID());
		}
		
		ImageManager imageLoader = GaeaMain.imagemanager_;
		String path = cssTable_.getTitleOverLayImage();
		// Needed because loadSkinStyle creates the overlay infos only when a skin entry exists.
		if (titleOverLayImage == null) {
			titleOverLayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(path, titleOverLayImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		
		// Each overlay is resolved the same way: a system image by systemID, otherwise a custom
		// image by URL unless the info is marked isNone; imageDrawable is what the painters draw.
		if (titleOverLayImage.isSystem) {
			titleOverLayImage.imageDrawable = imageLoader.getSystemImage(
					titleOverLayImage.systemID, HtmlPage.getHtmlPageUID());
		} else{
			if(!titleOverLayImage.isNone){
				titleOverLayImage.imageDrawable = imageLoader.getCustomImage(
					titleOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		
		path = cssTable_.getOverlayImage();
		if (overLayImage== null) {
			overLayImage = new ImageManager.ImageInfo();
		}

		Utils.checkImage(path, overLayImage, this, null);
		if ( overLayImage.isSystem && overLayImage.systemID != null) {
			overLayImage.imageDrawable = imageLoader.getSystemImage(
					overLayImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			if(!overLayImage.isNone){
				overLayImage.imageDrawable = imageLoader.getCustomImage(
						overLayImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		
		path = cssTable_.getOverlayClickImage();
		if (overLayClickImage == null) {
			overLayClickImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(path, overLayClickImage, this, null);
		if (overLayClickImage.isSystem && overLayClickImage.systemID != null) {
			overLayClickImage.imageDrawable = imageLoader.getSystemImage(
					overLayClickImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			if(!overLayClickImage.isNone){
				overLayClickImage.imageDrawable = imageLoader.getCustomImage(
						overLayClickImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
	}

	@Override
	public void setDefaultValue() {
		
	}

	/**
	 * Computes each row's text height and icon for the given width, then viewWidth_ and
	 * viewHeight_ for getPreferredSpan. Every row is at least 48dp tall and grows to fit its
	 * wrapped text.
	 */
	@Override
	public void setSize(int availableWidth, int availableHeight,
			int leftmargin, int rightMargin, Context context) {
		
		int hidetitleHeight;
		// captionFont is created here, so paintHeader and paintFileItem rely on setSize having run
		// before them.
		captionFont = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				cssTable_.getFontSize(fontSize, isNewApp()));
		int displayItem;
		
		// Without a title there is no title height and every row is shown; forcing isExpandable
		// makes paintFileItem draw every row as well.
		if (isHidetitle) {
			hidetitleHeight = 0;
			displayItem = files.size();
			isExpandable = true;
		} else {
			// Title height is the larger of 40dp and the font height.
			hidetitleHeight = Math.max(Utils.changeDipToPx(40), Utils
					.getFontHeight(captionFont));
			if(isExpandable){
				displayItem = files.size();
			}else{
				displayItem = itemcount;
			}
		}
		// The caption width leaves 32dp plus the icon width for the icon and padding, clamped at 0
		// for narrow views. Example with 1dp = 2px and 720px available: 720 - 64 - 72 = 584.
		int recSize = availableWidth - Utils.changeDipToPx(32) - itemIconSize.width_;
		if(recSize<0){
			recSize = 0;
		}
		
		Graphic pGraphics = GaeaMain.getGraphic();
		int defaultItemHeight = Utils.changeDipToPx(48);
		int count = files.size();
		for (int i = 0; i < count; ++i) {
			FileSetItem item = files.get(i);
			item.captionRc.width_ = recSize;
			item.fileSizeRc.width_ = recSize;
			item.fileSizeRc.height_ = 0;
			item.totalRc.width_ = availableWidth;
			// Text wraps to the caption width. With 1dp = 2px, a name measuring 120px makes a
			// 120px row, and one measuring 40px keeps the 96px minimum.
			int reheigth = pGraphics.measureTextHeight(captionFont, item.text,
					item.captionRc.width_, -1, null);
			item.captionRc.height_ = reheigth;
			item.totalRc.height_ = Math.max(defaultItemHeight, reheigth);

			// 设置IconRc
			item.iconRc.height_ = normalItemHeight - iconDis*2;
			item.iconRc.width_ = item.iconRc.height_;
			AttributeSet attr = getAttributes(); 
			String className = attr.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
			// An icon file configured for this format, tag type, app and class takes priority and
			// is resolved through the shared itemIconImage; only a non-empty URL yields a
			// Drawable. Otherwise the icon comes from the MIME type of format.
			String iconfile = SkinManager.getInstance().getIconInfo(item.format,getTagType(),getAppId(),className,this);
			//如果有指定pattern，则匹配扩展名
			if(iconfile != null && iconfile.length() > 0){
				//设置imageinfo并获取对应的drawable;
				ImageManager imageLoader = GaeaMain.imagemanager_;
				Utils.checkImage(iconfile, itemIconImage, this, null);
				if (itemIconImage.imageURL != null && itemIconImage.imageURL.length() > 0) {
					item.fileicon = imageLoader.getCustomImage(itemIconImage.imageURL,HtmlPage.getHtmlPageUID());
				}
			}else{
				//未指定匹配扩展名，则使用默认的图标
				item.fileicon = Utils.getDrawableByMimetype(context,
								item.format);
			}
		}
	
		// Width comes from the CSS style width, measured against the window width; a value of 0 or
		// less falls back to the screen width.
		viewWidth_ = cssTable_.getStyleWidth(GaeaMain.wndWidth_, -1);
		if (viewWidth_ <= 0) {
			viewWidth_ = Utils.getScreenWidth();
		}
		
		// Height is the rows currently shown, plus 1dp for each row shown, plus the title.
		// Example with 1dp = 2px, three 96px rows shown out of five files and an 80px title: 288 +
		// 6 + 80 = 374.
		viewHeight_ = 0;
		// displayItem never exceeds files.size(), because itemcount was clamped during parsing, so
		// get(i) stays in range.
		for (int i = 0; i < displayItem; ++i) {
			FileSetItem item = files.get(i);
			viewHeight_ += item.totalRc.height_;
		}
		viewHeight_ += Utils.changeDipToPx(1) * displayItem + hidetitleHeight;
	}
	
	/**
	 * Axis 0 is horizontal and axis 1 vertical; both return the values from the last setSize, and
	 * any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int res = 0;
		switch (axis) {
		case 0:
			res = viewWidth_;
			break;
		case 1:
			res = viewHeight_;
			break;
		default:
			res = 0;
		}
		return res;
	}

	// 绘制标题
	private void paintHeader(Graphic g, Rect_ rc, Context context) {
		// Draws nothing when the title is hidden. Otherwise it fills the top strip, draws the
		// title icon, the overlay, the expand marker and the caption, and records titleBarRc and
		// expandRc for handlePenUpEvent.
		if (!isHidetitle) {
			Rect_ rect = new Rect_(rc);
			// 绘制标题块
			int titleHeight = Math.max(Utils.changeDipToPx(40), captionFont.size_);
			rect.height_ = titleHeight;
			
			int titleBgColor = titleBackgroundColor;
			// A title background image replaces the fill; otherwise the fill has its top corners
			// rounded by borderRadius (DIRECTION_UP).
			if (headBackGroundImage != null) {
				g.drawImageInfo(headBackGroundImage, g.getCanvas(), rect, this);
			} else {
				g.drawHalfRoundRect(rect, borderRadius, 0, titleBgColor,
						Graphic.DIRECTION_UP, Paint.Style.FILL);
			}

			// 绘制Title的Icon
			Rect_ titleIcon = new Rect_(rect);
			// Icon: a 24dp square, 8dp in from the left and centered vertically. With 1dp = 2px
			// and an 80px bar, a 48px icon sits 16px below the top.
			titleIcon.x_ += Utils.changeDipToPx(8);
			titleIcon.width_ = Utils.changeDipToPx(24);
			titleIcon.height_ = titleIcon.width_;
			titleIcon.y_ += Math.max((rect.height_ - titleIcon.height_) / 2, 0);
			if (iconImage != null) {
				g.drawImageInfo(iconImage, g.getCanvas(), titleIcon, this);
			}
			
			if (titleOverLayImage.imageDrawable != null) {
				g.drawImageInfo(titleOverLayImage.imageDrawable,
						g.getCanvas(), rect, this);
			}

			expandRc.copy(rect);
			titleBarRc.copy(rect);
			expandRc.width_ = Utils.changeDipToPx(24);
			expandRc.height_ = expandRc.width_;
			// Marker: a 24dp square, 16dp in from the right edge. With x=0, width 720 and 1dp =
			// 2px, it starts at 720 - 32 - 48 = 640.
			expandRc.x_ = rect.x_ + rect.width_ - Utils.changeDipToPx(16) - expandRc.width_;
			expandRc.y_ = rect.y_ + Math.max((rect.height_ - expandRc.height_) / 2, 0);
			// A marker appears only when some rows are hidden while collapsed: expandImage while
			// expanded, collapseImage while collapsed, and nothing when every row fits.
			if (isExpandable && files.size() > itemcount && expandImage != null) {
				g.drawImageInfo(expandImage, g.getCanvas(), expandRc, this);
			} else if(files.size() > itemcount && collapseImage != null) {
				g.drawImageInfo(collapseImage, g.getCanvas(),
						expandRc, this);
			}
			
			// 绘制标题文字
			captionRc.height_ = titleHeight;
			// The caption starts 16dp plus the icon width (40dp in all) from the left and is 40dp
			// narrower than the bar; the height set above is also where paintFileItem starts the
			// first row.
			captionRc.width_ =  rect.width_ - Utils.changeDipToPx(40);
			captionRc.x_ = rect.x_ + Utils.changeDipToPx(16) + titleIcon.width_;
			captionRc.y_ = rect.y_;
			if (caption.length() > 0) {
				// This local variable shadows the field, so title text is drawn in titleColor
				// while rows use the CSS font color.
				int fontColor = titleColor;
				g.drawString(caption, fontColor, captionRc, 0,
						50, captionFont, -1);
			}
		}
	}

	/**
	 * Clips drawing to rc inside the existing clip, applies CSS on the first paint, draws the
	 * header and then the rows, and restores the original clip at the end.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// 获取剪切区域
		Rect_ old = g.getClipBounds();// 剪切区
		Rect_.Intersect(old, rc, newChipRc);
		g.setClip(newChipRc);
		
		// Stored before drawing because paintFileItem takes the row origin from it and the pen
		// handlers convert coordinates with it.
		viewRc.copy(rc);

		// 控件属性没有初始化
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		// paintHeader works on its own copy, so rect still equals rc when paintFileItem changes
		// it.
		Rect_ rect = new Rect_(rc);

		paintHeader(g, rect, context);
		// 绘制展开的每一项
		paintFileItem(g, rect, context);

		// 还原剪切区
		g.setClip(old);
	}
	
	/**
	 * Draws the first itemcount rows while collapsed and every row while expanded. setRect
	 * positions each row from a running y that starts below the title and advances by the row
	 * height plus 1dp, the same 1dp per row that setSize adds to the height.
	 */
	private void paintFileItem(Graphic g, Rect_ rc, Context context) {
		int cnt = files.size();
		if (!isExpandable) {
			if (cnt > itemcount) {
				cnt = itemcount;
			}
		}
		rc.y_ += rc.height_;
		
		iconRc.height_ = rc.height_ - dis * 2;
		iconRc.width_  = iconRc.height_;
		iconRc.y_ = rc.y_ + (rc.height_ - iconRc.height_)/2;
		iconRc.x_ = rc.x_ + dis * 2;
		
		// Rows restart at viewRc, offset by the title height that paintHeader stored in captionRc.
		rc.x_ = viewRc.x_;
		rc.y_ = viewRc.y_  + captionRc.height_;
		rc.width_ = viewRc.width_;
		
		// The caption starts one icon width plus two gaps from the row's left edge; with 1dp = 2px
		// that is 72 + 16 = 88px, and the icon itself sits 8px in.
		int capitondis = itemIconSize.width_ + dis * 2;
		int linHeight = Utils.changeDipToPx(1);
		int captionwidth = rc.width_ - Utils.changeDipToPx(32) - itemIconSize.width_;
		int lineColor;
		if (isDisabled_ || isReadOnly_) {
			lineColor = ResMng.FONT_DISABLED_COLOR;
		} else {
			lineColor = borderColor;
		}
		for (int i = 0; i < cnt; i++) {
			FileSetItem item = files.get(i);
			rc.height_ = item.totalRc.height_;
			item.setRect(rc, this, itemIconSize, dis, capitondis, captionwidth);
			int backgroundCol;
			// Background priority: pressed first, then disabled or read-only unless
			// ispersistnormal is set, then the normal color.
			if (item.isClicked) {
				backgroundCol = backgroundClickColor;
			}
			else if ((isDisabled_ || isReadOnly_) && !ispersistnormal) {
				backgroundCol = ResMng.VIEW_DISAGLED_BGCOLOR;
			} else {
				backgroundCol = backgroundColor;
			}				
			
			// The last row's fill has its bottom corners rounded (DIRECTION_DOWN) to close the
			// shape opened by the header's rounded top; the other rows get a plain rectangle and a
			// 1dp separator below.
			if (i == cnt - 1 ) {
				g.drawLine(item.totalRc.x_, item.totalRc.y_ + item.totalRc.height_
						, item.totalRc.x_ + item.totalRc.width_,
						item.totalRc.y_ + item.totalRc.height_, lineColor,
						linHeight);
				
				g.drawHalfRoundRect(item.totalRc, borderRadius, 0, backgroundCol,
						Graphic.DIRECTION_DOWN, Paint.Style.FILL);
				if (itemBackGroundImage != null) {
					g.drawImageInfo(itemBackGroundImage, g.getCanvas(), item.totalRc, this);
				}		
			} else {
				g.drawRect(item.totalRc, backgroundCol, 0, -1.0, Paint.Style.FILL);
				if (itemBackGroundImage != null) {
					g.drawImageInfo(itemBackGroundImage, g.getCanvas(), item.totalRc, this);
				}
				g.drawLine(item.totalRc.x_, item.totalRc.y_ + item.totalRc.height_
						, item.totalRc.x_ + item.totalRc.width_,
						item.totalRc.y_ + item.totalRc.height_, lineColor,
						linHeight);
			}
	
			if (item.isClicked) {
				if (overLayClickImage.imageDrawable != null) {
					g.drawImageInfo(overLayClickImage.imageDrawable, g.getCanvas(),
							item.totalRc, this);
				}
			} else {
				if (overLayImage.imageDrawable != null) {
					g.drawImageInfo(overLayImage.imageDrawable, g.getCanvas(), item.totalRc,
							this);
				}
			}		
			// Placeholder rows get only a background and overlay, with no icon or text.
			if (!item.isnull) {
				if (item.fileicon != null) {
					g.drawImageInfo(item.fileicon, g.getCanvas(),
							item.iconRc, this);
				}

				// Text turns to the disabled color for disabled or read-only views unless
				// ispersistnormal keeps the normal color.
				if ((isDisabled_ || isReadOnly_) && !ispersistnormal) {
					g.drawMultiString(item.text,
							ResMng.FONT_DISABLED_COLOR, item.captionRc, 0,
							50, captionFont, -1, null);
				} else {
					g.drawMultiString(item.text, fontColor, item.captionRc,
							0, 50, captionFont, -1, null);
				}
			}
			rc.y_ += rc.height_ + Utils.changeDipToPx(1);
		}
	}

	/**
	 * Acts on the row at index. Codes that name one command post an ExecuteScriptEvent at once,
	 * and codes that name several build a popup menu page. Placeholder rows, empty options, "000"
	 * and any code not listed do nothing.
	 */
	public void showMenu(int x, int y, int index, Context context) {
		FileSetItem item = files.get(index);

		if (item.isnull) {
			return;
		}

		String option = item.options;
		
		if (option == null || option.length()<=0 || option.equalsIgnoreCase("000")) {
			return;
		}
		HtmlPage page = getPage();
		// One-command codes: "001" openfile, "010" preview, "100" download, "0001" signature,
		// "00001" signpreview. These scripts are not XML-escaped because they are not embedded in
		// markup.
		if (option.equalsIgnoreCase("001")) {
			String script = getOptionScript(item, "openfile", false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			EventManager.getInstance().postEvent(2, event, context);
			
		} else if (option.equalsIgnoreCase("010")) {
			String script = getOptionScript(item, "preview", false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			EventManager.getInstance().postEvent(2, event, context);
			
		} else if (option.equalsIgnoreCase("100")) {
			String script = getOptionScript(item, "download", false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			EventManager.getInstance().postEvent(2, event, context);
			
		} else if (option.equalsIgnoreCase("0001")) {
			String script = getOptionScript(item, "signature", false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			EventManager.getInstance().postEvent(2, event, context);
			
		} else if (option.equalsIgnoreCase("00001")) {
			String script = getOptionScript(item, "signpreview", false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			EventManager.getInstance().postEvent(2, event, context);
			
		} else {
			StringBuffer strbuf = null;
			String script;
			int optionCnt;
			// Caption of the optional recommendation item, written as a literal instead of being
			// taken from resources.
			String commendStr = "推荐应用";
			// Each branch appends one menuitem per command, with an escaped onclick script, and
			// counts the items in optionCnt: "110" download and preview, "101" download and
			// openfile, "011" preview and openfile, "111" all three, "0011" openfile and
			// signature, "1001" download and signature.
			if (option.equalsIgnoreCase("110")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_priview"))
				.append("\" ");
				script = getOptionScript(item, "preview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				// The recommendation item adds one more, so "110" with showRecommendApp gives 3
				// items.
				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);

			} else if (option.equalsIgnoreCase("101")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =2;	
				if(showRecommendApp){					
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);

			} else if (option.equalsIgnoreCase("011")) {
				strbuf = new StringBuffer();
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_priview"))
				.append("\" ");
				script = getOptionScript(item, "preview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);

			} else if (option.equalsIgnoreCase("111")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_priview"))
				.append("\" ");
				script = getOptionScript(item, "preview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =3;
				if(showRecommendApp){			
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);

			}else if (option.equalsIgnoreCase("0011")) {
				strbuf = new StringBuffer();				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signature"))
						.append("\" ");
				script = getOptionScript(item, "signature", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);				

			} else if (option.equalsIgnoreCase("1001")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");			
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signature"))
						.append("\" ");
				script = getOptionScript(item, "signature", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);				

			} else if (option.equalsIgnoreCase("1011")) {
				strbuf = new StringBuffer();				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
				.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");				

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signature"))
						.append("\" ");
				script = getOptionScript(item, "signature", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");		
				optionCnt =3;	
				if(showRecommendApp){			
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);				

			} else if (option.equalsIgnoreCase("00101")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signpriview"))
						.append("\" ");
				script = getOptionScript(item, "signpreview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);

			} else if (option.equalsIgnoreCase("10001")) {
				strbuf = new StringBuffer();
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signpriview"))
						.append("\" ");
				script = getOptionScript(item, "signpreview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				optionCnt =2;	
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);
				
			} else if (option.equalsIgnoreCase("10101")) {
				strbuf = new StringBuffer();

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_down"))
						.append("\" ");
				script = getOptionScript(item, "download", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				
				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_openfile"))
						.append("\" ");
				script = getOptionScript(item, "openfile", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");

				strbuf.append("<menuitem ");
				strbuf.append("caption=\"").append(ResMng.getResString("exmobi_res_msg_signpriview"))
						.append("\" ");
				script = getOptionScript(item, "signpreview", true);
				strbuf.append("onclick=\"").append(script).append("\" ");
				strbuf.append("/>\r\n");
				optionCnt =3;
				if(showRecommendApp){
					strbuf.append("<menuitem ");
					strbuf.append("caption=\"").append(commendStr).append("\" ");
					script = getOptionScript(item, "commend", true);
					strbuf.append("onclick=\"").append(script).append("\" ");
					strbuf.append("/>\r\n");
					optionCnt+=1;
				}
				strbuf = getOptionXhtml(strbuf);
			} else {
				return;
			}
			
			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.xhtml = strbuf.toString();
			popEvent.isNewWindow = false;
			popEvent.target = 1;
			popEvent.isNeedDrawRoundRect_ = true;

			// The popup size comes from the item count; "111" with showRecommendApp, for example,
			// asks for 4 items, and selectMenuSize gets the same number.
			Utils.getPopPageRect(popEvent.client, optionCnt, -1, false, null);
			
			popEvent.clickModule_ = this;
			popEvent.target = 1;
			popEvent.pageType_ = 5;

			popEvent.selectMenuSize = optionCnt;
			EventManager.getInstance().postEvent(
					0, popEvent,GaeaMain.getContext());
		}
	}

	/**
	 * Wraps the menuitem markup in a page with a hidden title, a transparent header showing a
	 * "please select" resource string, and a transparent body without margins.
	 */
	private StringBuffer getOptionXhtml(StringBuffer strbuf) {
		StringBuffer strbufmenu = new StringBuffer();
		strbufmenu.append("<html>");
		strbufmenu.append("<head><title show=\"false\" /></head>\r\n");
		strbufmenu
		.append("<header style=\"background-color:transparent;border-size:0;border-radius:0;border-color:transparent\">\r\n")
				.append("<poppagetitlebar>")
				.append(ResMng.getResString("exmobi_pleaseselect"))
				.append("</poppagetitlebar>")
				.append("</header>\r\n");
		strbufmenu
				.append("<body style=\"background-color:transparent;margin:0;padding:0\" >\r\n");
		strbufmenu.append(strbuf);
		strbufmenu.append("</body>");
		strbufmenu.append("</html>");
		return strbufmenu;
	}

	/**
	 * Builds
	 * "script:<command>.<appid>.@%#*<charset>.@%#*<pushidentifier>.@%#*<text>.@%#*<href>.@%#*<channelid>".
	 * For example, command preview with text a.pdf gives
	 * "script:preview.A.@%#*C.@%#*P.@%#*a.pdf.@%#*H.@%#*X", where A, C, P, H and X are the page
	 * and item values.
	 */
	private String getOptionScript(FileSetItem item, String command,
			boolean isShowMenu) {

		HtmlPage page = getPage();
		StringBuffer script = new StringBuffer();
		// signpreview is sent as the signature command, with a trailing ".@%#*true" field added at
		// the end.
		if (command.equals("signpreview")) {
			script.append("script:").append("signature").append('.');
		} else {
			script.append("script:").append(command).append('.');
		}
		script.append(page.appid_).append(".@%#*");
		script.append(page.charset_).append(".@%#*");
		script.append(page.pushidentifier_).append(".@%#*");

		// Menu scripts go inside an onclick attribute, so the text and href are XML-escaped there
		// and left raw for direct execution.
		if (isShowMenu) {		
			script.append(Utils.escapexml(item.text));
		} else {
			script.append(item.text);
		}

		script.append(".@%#*");
		String href = getUrlPath(item.href);
		if (isShowMenu) {
			href = Utils.escapexml(href);
		}
		script.append(href).append(".@%#*");
		script.append(page.channelid_);

		if (command.equals("signpreview")) {
			script.append(".@%#*").append("true");
		}

		return script.toString();
	}

	/**
	 * A long press clears every highlight and penDown_; on the enabled path the following pen up
	 * then neither toggles the title nor opens a menu.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		
		int cnt = files.size();
		for (int i = 0; i < cnt; i++) {
			FileSetItem item = files.get(i);
			item.isClicked = false;
		}
		invalidate();
		return true;
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		// Disabled or read-only views record the press but highlight no row.
		if (isDisabled_ || isReadOnly_) {
			penDown_ = true;
			invalidate();
			return true;
		}
		// Event coordinates are relative to the view, while the row rectangles from paint are in
		// screen coordinates.
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
		
		int cnt = files.size();
		// Highlights the row under the point, playing the sound effect, and clears every other
		// row.
		for (int i = 0; i < cnt; i++) {
			FileSetItem item = files.get(i);
			if (item.totalRc.contains(x, y)) {
				playSoundEffect();
				item.isClicked = true;
			} else {
				item.isClicked = false;
			}
		}
		penDown_ = true;
		setFocus(true);
		invalidate();

		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Disabled or read-only views can still expand or collapse from the title bar but never
		// open a menu.
		if (isDisabled_ || isReadOnly_) {
			isFocus_ = false;
			penDown_ = false;
			
			if (titleBarRc.contains(event.x_ + viewRc.x_
					, event.y_ + viewRc.y_)) {
				isExpandable = !isExpandable;
				preferenceChanged(null, true, true);

				expandFocus = true;
				invalidate();
			}
			return true;
		}
		// Every release clears the highlight, whatever it hit.
		int cnt = files.size();
		for (int i = 0; i < cnt; i++) {
			FileSetItem item = files.get(i);
			item.isClicked = false;
		}
		
		// Proceeds only after a recorded pen down; a hold-down in between clears penDown_.
		if (penDown_) {
			isFocus_ = false;
			penDown_ = false;

			// When bodyPenMove reports true, the method returns false without toggling or
			// selecting.
			if (bodyPenMove()) {
				return false;
			}
			
			if (titleBarRc.contains(event.x_ + viewRc.x_
					, event.y_ + viewRc.y_)) {
				isExpandable = !isExpandable;
				// Requests a new layout so that setSize recomputes the height for the new number
				// of visible rows.
				preferenceChanged(null, true, true);

				expandFocus = true;
			} else {
				expandFocus = false;
				cnt = files.size();
				for (int i = 0; i < cnt; i++) {
					FileSetItem item = files.get(i);
					if (item.totalRc.contains(event.x_ + viewRc.x_
							, event.y_ + viewRc.y_)) {
						currentSel = i;
						FileSetItem pItem = getCurItem();
						// Opening a menu returns before invalidate. A placeholder row's "0000"
						// options pass this check, but showMenu returns early for it.
						if (pItem.options.length() > 0) {
							showMenu(event.x_ + viewRc.x_
									, event.y_ + viewRc.y_, currentSel,GaeaMain.getContext());
							return true;
						}
						break;
					}
				}
			}
			invalidate();
		}
		return true;
	}
	// 当前焦点所在的附件项
	public FileSetItem getCurItem() {
		// Returns null for a negative index; this class only ever assigns 0 or a tapped index, so
		// within it a row is returned.
		if (currentSel < 0) {
			return null;
		} else {
			return files.get(currentSel); 
		}
	}
	
	@Override
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		if (isFocus) {
			if (files.size() > itemcount) {
				expandFocus = true;
				currentSel = 0;
			}
		}
		return true;
	}
	
	public String getCaption() {
		return caption;
	}
	
	
	@Override
	public void dispose() {

		headBackGroundImage = null;
		itemBackGroundImage = null;
		itemBackGroundSImage = null;

		expandImage = null;
		collapseImage = null;
		iconImage = null;
		
		if (files != null && !files.isEmpty()) {
			
			for (int i = 0; i < files.size(); i++) {
				FileSetItem surl = files.get(i);
				surl.dispose();
			}
			files.clear();
			files = null;
		}
	}

	/**
	 * Gap in pixels, 4dp, set in the constructor; see its use in paintFileItem.
	 */
	private int dis;
	/**
	 * One attachment row: the attributes parsed from its item element, its pressed state, its
	 * icon, and the rectangles placed by setSize and setRect.
	 */
	public static class FileSetItem {

		/**
		 * Whole-row bounds in screen coordinates; setSize sets its width and height, and setRect
		 * sets its position.
		 */
		public Rect_ totalRc;
		public Rect_ iconRc;
		public Rect_ captionRc;
		public Rect_ fileSizeRc;

		public int iconTpye;
		public String id;
		public String sName;
		public String text;
		public String href;
		public String options;
		public String format;
		public String method;
		public String fileSizeDescription;

		public boolean bSupport;
		public boolean isSubmit;
		/**
		 * Marks a placeholder row with no file, which shows no icon or text and opens no menu.
		 */
		public boolean isnull;
		public boolean isClicked;
		
		public Drawable fileicon;

		public FileSetItem() {
			totalRc = new Rect_();
			iconRc = new Rect_();
			captionRc = new Rect_();
			fileSizeRc = new Rect_();

			iconTpye = -1;// 图标类型
			id = "";
			sName = "";
			text = "";
			href = "";
			options = "";
			format = "";
			method = "";
			fileSizeDescription = "";

			bSupport = false;
			isSubmit = false;

			isnull = false;
			isClicked = false;
			fileicon = null;
		}



		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return sName;
		}

		public void setName(String name) {
			this.sName = name;
		}

		public String getText() {
			return text;
		}


		public void dispose() {
			fileicon = null;
		}

		/**
		 * Copies the row bounds, then places the icon iconX from the left and the caption captionX
		 * from the left, both centered vertically. Does nothing when setRc or view is null.
		 */
		public void setRect(Rect_ setRc, FileSetView view, Size iconSize, int iconX, int captionX, int captionWidth) {
			if (setRc == null || view == null) {
				return;
			}
			totalRc.copy(setRc);
			iconRc.width_ = iconSize.width_;
			iconRc.height_ = iconSize.height_;
			iconRc.x_ = totalRc.x_ + iconX;
			// With a 96px row and a 72px icon, the icon sits 12px below the row top; max keeps it
			// at the top when the row is shorter than the icon.
			iconRc.y_ = totalRc.y_ + Math.max((totalRc.height_ - iconRc.height_) / 2, 0);

			captionRc.width_ = captionWidth;
			captionRc.x_ = totalRc.x_ + captionX;
			// The caption height comes from the text measured in setSize, so a 40px caption in a
			// 96px row sits 28px down.
			captionRc.y_ = totalRc.y_ + Math.max((totalRc.height_ - captionRc.height_) / 2, 0);
		}

	}
	
	/**
	 * Posts a request for the office app list of filename, with a fixed appid and JSON fields
	 * version, filename and ossize. If a put throws, the remaining fields are skipped and the
	 * event is still posted.
	 */
	public static void getOfficeAppList(String filename){
		NativeGetOfficeAppListEvent event = new NativeGetOfficeAppListEvent();
		event.appid_ = "home_app@example";
		event.fileName = filename;
		try {
			event.requestData.put("version", "1.0");
			event.requestData.put("filename", filename);
			event.requestData.put("ossize", "phone");
			
		} catch (JSONException e) {

		}
		EventManager.getInstance().postEvent(3, event, GaeaMain.context_);
	}
}
