/*
 * Gathers the property names of a style vocabulary as public string constants, with no state and
 * no methods, so other code can name a style entry by field rather than by literal text. Most
 * values follow one pattern: a property, an optional area prefix such as menu, tab, cell, tip or
 * title, and then a state suffix. The suffix is current for the current state, click while
 * pressed, or focus. Each field is a compile-time constant, so the compiler copies its text into
 * every class that reads it, and a changed value only reaches classes that are recompiled. Several
 * fields share one value; those cases are marked where they appear.
 */
package com.welmerex.gaea.client.html.css;

public class AllStyleTag {
	
	
	/**
	 * The menu font colour comes in three states: normal, current and pressed. The menu background
	 * keys further down use the same three states.
	 */
	public static final String MENU_COLOR="menu-color";//菜单字体颜色	
	public static final String MENU_CURRENT_COLOR="menu-current-color";//菜单当前状态的字体颜色	
	public static final String MENU_CLICK_COLOR="menu-click-color";//菜单在按下时的颜色	
	public static final String FONT_SIZE="font-size";//分别表示字体大小
	public static final String COLOR="color";   //字体颜色
	public static final String BACKGROUND_COLOR="background-color";//描述背景颜色
	/**
	 * Switch controls take separate on and off background keys, apart from the plain
	 * background-color key. Per the notes, one is the background when off and the other when on.
	 */
	public static final String OFF_BACKGROUND_COLOR="off-background-color";//开关控件OFF时背景颜色
	public static final String ON_BACKGROUND_COLOR="on-background-color";//开关控件ON时背景颜色
	public static final String BACKGROUND_CURRENT_COLOR="background-current-color";//描述背景颜色的当前状态
	/**
	 * The mark keys describe a shadow mask layer by its opacity and its base colour. Each has a
	 * current-state variant beside it.
	 */
	public static final String MARK_OPACITY="mark-opacity";   //描述阴影透明度的阴影遮罩
	
	public static final String MARK_CURRENT_OPACITY="mark-current-opacity";//描述阴影遮罩的当前状态	
	public static final String MARK_COLOR="mark-color";//描述阴影的底色	
	public static final String MARK_CURRENT_COLOR="mark-current-color";//描述阴影遮罩的当前状态
	public static final String FILL="fill";
	public static final String BACKGROUND_IMAGE="background-image";//描述背景图片
	public static final String BACKGROUND_CURRENT_IMAGE="background-current-image";//描述背景图片
	public static final String CLICK_COLOR="click-color";  //按下后显示的颜色（嵌套下拉时，>>颜色）
	public static final String COLOR_FOUCS="color-focus";
	public static final String BACKGROUND_CLICK_COLOR="background-click-color";//当前背景按下的颜色	
	
	public static final String BACKGROUND_CLICK_IMAGE="background-click-image";   //当前背景按下时的图片
	public static final String CLICKICON="clickicon";
	public static final String CLICKRICON="clickricon";
	public static final String RICON="ricon";
	public static final String FILEICON="fileicon";//文件图标
	/**
	 * Same value as FILEICON, so both fields name one entry and compare equal even with ==.
	 * Changing only one of them would split them into two different keys.
	 */
	public static final String FILE_ICON="fileicon";
	public static final String CELL_WIDTH="cell-width";
	public static final String CELL_HEIGHT="cell-height";
	
	public static final String CELL_PADDING="cell-padding"; 
	public static final String PADDING="padding";//控件间补白距离
	
	/**
	 * Per the note, off hides the control and on shows it. No other values are described.
	 */
	public static final String DISPLAY="display";//控件是否隐藏            off,隐藏  on,显示
	/**
	 * The file-type icon keys join words with underscores, unlike the hyphens used in most keys
	 * here. A style entry must use the underscore spelling to match.
	 */
	public static final String PIC_ICON = "pic_icon"; // 图片
	public static final String DOC_ICON = "doc_icon"; // word
	public static final String PPT_ICON = "ppt_icon"; // ppt
	public static final String TEXT_ICON = "txt_icon"; // txt
	public static final String XLS_ICON = "xls_icon"; // excel
	public static final String ZIP_ICON = "zip_icon"; // 压缩包

	public static final String PDF_ICON = "pdf_icon"; // pdf
	public static final String AUDIO_ICON = "audio_icon"; // 音频
	public static final String VIDEO_ICON = "video_icon"; // 视频
	public static final String OTHER_ICON = "other_icon"; // 其他类型
	public static final String FOLDER_ICON = "folder_icon"; // 文件夹
	
	public static final String ICON = "icon";
	/**
	 * Tree-style icons: one for an opened folder, one for a closed folder and one for a leaf node.
	 */
	public static final String ICONOPEN = "iconopen"; // 文件夹打开
	public static final String ICONCLOSE = "iconclose"; // 文件夹合上
	public static final String ICONLEAF = "iconleaf"; // 叶子结点
	
	/**
	 * The key text is rcaptionvalign, with no hyphen, although the field name suggests otherwise.
	 */
	public static final String RIGHTCAPVALIGN = "rcaptionvalign"; // 右侧标签的位置
	/**
	 * Same value as RFONT_SIZE below, so both fields read the same entry.
	 */
	public static final String RIGHTFONTSIZE = "rfont-size"; // 右侧标签的字体大小
	public static final String ICONALARM ="icon-alarm";
	public static final String ICONERROR ="icon-error";
	public static final String ICONINFO ="icon-info";
	
	public static final String ICONASK ="icon-ask";
	public static final String COLSPACING="colspacing";
	public static final String ROWSPACING="rowspacing";
	public static final String INVERTIMAGE="invertimage";
	
	/**
	 * The value is button-location, the same as BUTTON_LOCATION. This field and that one therefore
	 * set or read a single entry.
	 */
	public static final String ICONALIGN="button-location";
	public static final String ALPHA="alpha";
	public static final String BACK_ICON = "back-icon";
	public static final String BACK_BORDER_COLOR ="back-border-color";
	public static final String BACK_BORDER_RADIUS ="back-border-radius";
	public static final String BACK_BUTTON_BACKGROUND_COLOR = "back-button-background-color";
	public static final String SELECT_ICON = "select-icon";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	
	public static final String TITLE_ICON="title-icon";
    
	public static final String OVERLAY="overlay";
    
	public static final String TITLE_OVERLAY = "title-overlay";
	public static final String TITLE_OVERLAY_CLICK = "title-overlay-click";
	
	public static final String OVERLAYCLICK = "overlay-click";
	public static final String OVERLAY_WIDTH="overlay-width";
	/**
	 * The tip keys repeat the general background, border, padding and font keys under a tip-
	 * prefix. A tip's look is therefore stored in entries separate from the plain ones.
	 */
	public static final String TIP_BACKGROUND_COLOR="tip-background-color";
	public static final String TIP_BACKGROUND_IMAGE="tip-background-image";
	public static final String TIP_BORDER_COLOR="tip-border-color";
   
	public static final String TIP_BORDER_SIZE="tip-border-size";
	public static final String TIP_BORDER_RADIUS="tip-border-radius";
	public static final String TIP_PADDING="tip-padding";
	public static final String TIP_OVERLAY = "tip-overlay";
   
	public static final String TIP_FONT_SIZE="tip-font-size";
	public static final String TIP_FONT_WEIGHT="tip-font-weight";
	public static final String TIP_WIDTH="tip-width";
	public static final String TIP_COLOR="tip-color";
   
	/**
	 * BORDER_SIZE and BORDERSIZE hold the same value. border-width on the next lines is a
	 * different key from border-size, so the two are not interchangeable.
	 */
	public static final String BORDER_SIZE = "border-size";
	public static final String BORDERSIZE = "border-size";
	public static final String BORDER_WIDTH = "border-width";
	public static final String BORDER_STYLE = "border-style";
	public static final String BORDER_COLOR = "border-color";
   
	public static final String BORDER_CURRENT_COLOR = "border-current-color";
	public static final String BORDER_COLOR_FOCUS = "border-color-focus";
	/**
	 * Same value as BORDER_COLOR_FOCUS, so the selected colour and the focus colour are one entry.
	 */
	public static final String BORDER_SELECTED_COLOR = "border-color-focus";
	public static final String BORDERRADIUS="border-radius";
	public static final String BORDER = "border";
	
	/**
	 * Each side has five keys following one scheme: the bare side, then its colour, size, style
	 * and width. The size and width keys stay distinct here as they are for the whole border.
	 */
	public static final String BORDER_TOP = "border-top";
	public static final String BORDER_TOP_COLOR = "border-top-color";
	public static final String BORDER_TOP_SIZE = "border-top-size";
	public static final String BORDER_TOP_STYLE = "border-top-style";
	public static final String BORDER_TOP_WIDTH = "border-top-width";
	
	public static final String BORDER_BOTTOM = "border-bottom";
	public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
	public static final String BORDER_BOTTOM_SIZE = "border-bottom-size";
	public static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
	public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
	
	public static final String BORDER_LEFT = "border-left";
	public static final String BORDER_LEFT_COLOR = "border-left-color";
	public static final String BORDER_LEFT_SIZE = "border-left-size";
	public static final String BORDER_LEFT_STYLE = "border-left-style";
	public static final String BORDER_LEFT_WIDTH = "border-left-width";
	
	public static final String BORDER_RIGHT = "border-right";
	public static final String BORDER_RIGHT_COLOR = "border-right-color";
	public static final String BORDER_RIGHT_SIZE = "border-right-size";
	public static final String BORDER_RIGHT_STYLE = "border-right-style";
	public static final String BORDER_RIGHT_WIDTH = "border-right-width";
   
	public static final String MARGIN = "margin";
	//MENU
	public static final String MENU_BACKGROUND_CLICK_IMAGE = "menu-background-click-image";
	public static final String MENU_BACKGROUND_COLOR = "menu-background-color";
	public static final String MENU_BACKGROUND_CURRENT_COLOR = "menu-background-current-color";
	public static final String MENU_BACKGROUND_IMAGE = "menu-background-image";
	public static final String MENU_BACKGROUND_CLICK_COLOR = "menu-background-click-color";
	public static final String MENU_BACKGROUND_CURRENT_IMAGE = "menu-background-current-image";
	
	//TAB
	
	public static final String TAB_BACKGROUND_COLOR = "tab-background-color";
	public static final String TAB_BACKGROUND_IMAGE = "tab-background-image";
	public static final String TAB_BACKGROUND_CLICK_COLOR = "tab-background-click-color";
	public static final String TAB_BACKGROUND_CURRENT_COLOR = "tab-background-current-color";
	public static final String TAB_BACKGROUND_CURRENT_IMAGE = "tab-background-current-image";
	
//	 SELECT
	public static final String SELECT_BACKGROUND_COLOR="select-background-color";//多选显示指示的按钮背景颜色	
	/**
	 * Same value as TITLE_TITLE, so this field and that one read the same entry.
	 */
	public static final String TITLE_TEXT="title-title";
	
    /**
     * Cell backgrounds carry the full set: colour and image for each of the normal, pressed and
     * current states.
     */
    public static final String CELL_BACKGROUND_CLICK_COLOR = "cell-background-click-color";
	public static final String CELL_BACKGROUND_CLICK_IMAGE = "cell-background-click-image";
	public static final String CELL_BACKGROUND_COLOR = "cell-background-color";
	public static final String CELL_BACKGROUND_IMAGE = "cell-background-image";
	public static final String CELL_BACKGROUND_CURRENT_COLOR = "cell-background-current-color";
	
	public static final String CELL_BACKGROUND_CURRENT_IMAGE = "cell-background-current-image";
	
	public static final String TITLE_COLOR = "title-color";
	public static final String TITLE_FONT_SIZE = "title-font-size";
	public static final String TITLE_BACKGROUND_COLOR = "title-background-color";
	public static final String TITLE_BACKGROUND_IMAGE = "title-background-image";
	
	/**
	 * Per the notes, one image is shown while the group title is expanded and the other while it
	 * is collapsed.
	 */
	public static final String TITLE_COLLAPSEICON="title-collapseicon";//数据集合组播标题展开时的图片
	public static final String TITLE_EXPANDICON="title-expandicon";//数据集合组播标题收缩时的图片
	
	/**
	 * The key texts are startcolor and endcolor, which do not repeat the field names. A style
	 * entry is found by these values.
	 */
	public static final String DOWNLOAD_BG_COLOR = "startcolor";
    public static final String DOWNLOAD_FILL_COLOR = "endcolor";
	/**
	 * The animation menu keys carry no area prefix, so they share their text with any other use of
	 * icon-overlay, startangle, endangle, range or distance.
	 */
	public static final String ANIMATION_MENU_ICON_OVERLAY = "icon-overlay";
	public static final String ANIMATION_MENU_STARTANGLE = "startangle";
	public static final String ANIMATION_MENU_ENDANGLE = "endangle";
	
	public static final String ANIMATION_MENU_RANGE = "range";
	public static final String ANIMATION_MENU_DISTANCE = "distance";
	
	public static final String POP_BUTTON_OK="pop-button-ok";
	public static final String POP_BUTTON_OK_CLICK="pop-button-ok-click";
	public static final String POP_BUTTON_DELETE="pop-button-delete";
	public static final String POP_BUTTON_DELETE_CLICK="pop-button-delete-click";
	/**
	 * The key is the bare word windowtype, without the pop- prefix used by the keys above it.
	 */
	public static final String POP_OPTION_WINDOWTYPE = "windowtype";
	
	public static final String BUTTON_DELETE = "button-delete";
	public static final String BUTTON_DELETE_CLICK = "button-delete-click";
	/**
	 * Same value as ICONALIGN, so both fields name one entry.
	 */
	public static final String BUTTON_LOCATION = "button-location";
	public static final String BUTTON_BACKGROUND_COLOR = "button-background-color";//title上按钮的背景颜色	
	
	public static final String BUTTON_BACKGROUND_IMAGE = "button-background-image";//title上按钮的背景图片
	public static final String BUTTON_OVERLAY="button-overlay";
	
	/**
	 * The key is the bare word location, so it is the same entry as any other use of that word.
	 */
	public static final String TOASTLOCATION="location";
	
	public static final String RCOLOR = "rcolor";
	/**
	 * Same value as RIGHTFONTSIZE, so both fields read one entry.
	 */
	public static final String RFONT_SIZE = "rfont-size";
	public static final String RIGHT = "right";  
	public static final String RICONCONTEXTCOLOR = "ricontextcolor";
	
	/**
	 * These two keys differ in form: the size is sndfont-size, while the colour is sndcolor with
	 * no font part.
	 */
	public static final String SND_FONT_SIZE = "sndfont-size";
	public static final String SND_FONT_COLOR = "sndcolor";
	public static final String CONTENTALIGN="content-align";
	public static final String CONTENTVALIGN="content-valign";
	
	public static final String LAYOUT="layout";
	public static final String LINE_HEIGHT = "line-height";
	public static final String ICON_MARGIN = "icon-margin";
	public static final String ICON_WIDTH = "icon-width";
	
	public static final String ICON_TOP_OVERLAY = "icon-top-overlay";
	public static final String ICON_TOP_CLICK_OVERLAY = "icon-top-click-overlay";
	public static final String ICON_BOTTOM_OVERLAY = "icon-bottom-overlay";
	/**
	 * The position keys are plain direction words: left, top, bottom, and right above. Any field
	 * with the same text shares their entry.
	 */
	public static final String LEFT = "left";
	
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";
	public static final String CSS_SIZE = "size";
	
	/**
	 * Same value as TITLE_TEXT, so title-title has two field names.
	 */
	public static final String TITLE_TITLE = "title-title";
	public static final String TITLE_CAPTION = "title-caption";
	
	public static final String ALIGN = "align";
	public static final String VERTICAL_ALIGN = "vertical-align";
	public static final String TABTYPE="tabtype";
	public static final String TEXT_ALIGN = "text-align";
	
	/**
	 * The key is the plain word spacing. COLSPACING and ROWSPACING above are separate keys written
	 * without hyphens.
	 */
	public static final String SPACINT = "spacing";
	
	public static final String TEXT_VALIGN = "text-valign";
	public static final String OPENANIMATION = "openanimation";
	public static final String CLOSEANIMATION = "closeanimation";
	public static final String GRADUALLY="gradually";
	
	public static final String TEXT_DECORATION = "text-decoration";
	public static final String LABELSIZE="label-size";
	public static final String LABEL_COLOR="label-color";
	public static final String OPACITY="opacity";
	public static final String SHOWTYPE="showtype";
	public static final String COL="col";
	public static final String SHADE = "shade";
	/**
	 * Option backgrounds follow the normal, pressed and current colour scheme, with no image
	 * variants.
	 */
	public static final String OPTION_BACKGROUND_COLOR = "option-background-color";
	public static final String OPTION_BACKGROUND_CLICK_COLOR = "option-background-click-color";
	public static final String OPTION_BACKGROUND_CURRENT_COLOR = "option-background-current-color";
	public static final String PROMPT_COLOR = "prompt-color";
	public static final String SELECT_BORDER_COLOR="select-border-color";
	public static final String SELECT_BUTTON_BACKGROUND_COLOR="select-button-background-color";
	public static final String SELECT_BORDER_RADIUS="select-border-radius";
	/**
	 * Radius and opacity come in pairs, one general and one with a cell- prefix, so cells can be
	 * shaped apart from the whole background.
	 */
	public static final String BACKGROUND_RADIUS="background-radius";
	public static final String CELL_BACKGROUND_RADIUS="cell-background-radius";
	public static final String BACKGROUND_OPACITY="background-opacity";
	public static final String CELL_BACKGROUND_OPACITY="cell-background-opacity";
	public static final String PEN_COLOR = "pen-color";
	public static final String PEN_SIZE = "pen-size";
	
	/**
	 * font-color is a separate key from the plain color key near the top. The two are not aliases
	 * of each other.
	 */
	public static final String FONT_WEIGHT = "font-weight";
	public static final String FONT_STYLE = "font-style";
	public static final String FONT_COLOR = "font-color";
	public static final String BACKGROUND_FILLMODE="background-fillmode";
	
	/**
	 * The preview size key keeps the font part, previewfont-size, but the preview colour is
	 * previewcolor without it.
	 */
	public static final String PREVIEWFONT_SIZE = "previewfont-size";
	public static final String PREVIEWFONT_COLOR = "previewcolor";
	
	public static final String PREVIEWBACKGROUND_COLOR="previewbackground-color";
	public static final String  PREVIEWBACKGROUND_IMAGE="previewbackground-image";
	public static final String CURRENT_COLOR="current-color";
	/**
	 * visibility is its own key, separate from display, which takes on and off per its note.
	 */
	public static final String VISIBILITY = "visibility";
	public static final String TITLE_CLICK_ICON="title-clickcion";
}
