/*
 * Builds, lays out and draws an HTML grid control whose child elements become cells with an
 * optional icon, text and tip bubble, and turns taps on those cells into page links. The
 * constructor runs in a fixed order: skin defaults come first, then the element's own attributes
 * override column count and show type, then one GridCell is built per child and each is given a
 * row and a column. setSize and the first paint resolve styles and call setGridCellSize, which
 * stores each cell's total, icon and text rectangles relative to the grid's top-left corner; paint
 * offsets them by the allocation. clickIndex_ (pressed cell) and currentIndex_ (selected cell) are
 * shared by paint and the pen handlers, and they choose each cell's colours, images and overlays.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * HTML 控件 grid 处理
 */
public class GridView extends View {
	
	// --------------- Properties ----------------//
	// grid默认属性
	// 默认背景色
	public int defBackGrondColor_; 

	// 默认背景图片
	public ImageManager.ImageInfo defBackGroundImage_; 
	
	// 默认格子背景色
	public int defCellBackGroundColor_; 

	// 默认格子背景按下色
	public int defCellBackGroundClickColor_; 

	// 默认格子背景当前色
	public int defCellBackGroundCurrentColor_; 
	
	// 默认格子背景图片
	public ImageManager.ImageInfo defCellBackGroundImage_; 

	// 默认格子背景图片按下
	public ImageManager.ImageInfo defCellBackGroundClickImage_; 

	// 默认格子背景图片当前
	public ImageManager.ImageInfo defCellBackGroundCurrentImage_; 
	
	// 默认图片的底部覆盖图片
	public ImageManager.ImageInfo defCellBottomOverLayImage_; 

	// 默认图片的顶部覆盖图片
	public ImageManager.ImageInfo defCellTopOverLayImage_; 

	// 默认图片的顶部按下覆盖图片
	public ImageManager.ImageInfo defCellTopClickOverLayImage_; 
	
	// 默认字体颜色
	public int defFontColor_; 

	// 默认字体按下颜色
	public int defFontClickColor_;

	// 默认字体当前颜色
	public int defFontCurrentColor_; 
	
	// 默认的圆角值
	public int defaultBorderRadius_;

	// 默认格子的列数
	public int defColCount_;
	
	// 默认的透明值
	public double defOpacity_;
	
	// 默认格子样式类型0 text,1 img,2 两种都显示
	public int defCellType_;
	
	// 默认的列间距
	public int defColspacing_ = -1;
	
	// 默认的行间距
	public int defRowspacing_ = -1;
	
	// 列间距
	public int colspacing_ = -1;
	
	// 行间距
	public int rowspacing_ = -1;
	
	// 格子的宽度
	public int cellTotalWidth_ = -1;
	
	// 格子的高度
	public int cellTotalHeight_ = -1;
	
	// 图标大小
	public int cellIconWidth_ = -1;
	/**
	 * Icon height in pixels from the style table; any value of zero or below is stored as -1,
	 * which setGridCellSize treats as unset and replaces with a square icon sized from the cell
	 * width.
	 */
	public int cellIconHeight_ = -1;
	
	// 格子样式类型0 text,1 img,2 两种都显示
	public int cellType_ = 2;
	
	//格子总列数
	public int colCount_ = 4;
	
	//格子背景色
	public int cellBackGroundColor_;
	
	//格子背景按下色
	public int cellBackGroundClickColor_;
	
	//格子背景当前(高亮)色
	public int cellBackGroundCurrentColor_;
	
	//字体颜色
	public int fontColor_;
	
	//按下字体颜色
	public int fontClickColor_;
	
	//当前(高亮)字体颜色
	public int fontCurrentColor_;

	//格子背景图片
	public ImageManager.ImageInfo cellBackGroundImage_; 
	
	//格子背景按下图片
	public ImageManager.ImageInfo cellBackGroundClickImage_; 
	
	//格子背景当前图片
	public ImageManager.ImageInfo cellBackGroundCurrentImage_; 
	
	/**
	 * Grid-wide background image, resolved from the skin in loadSkinStyle and again from the style
	 * table on the first paint; paint draws it over the whole allocation after the background
	 * colour.
	 */
	public ImageManager.ImageInfo backGroundImage_; 
	
	//图片底部覆盖图片
	public ImageManager.ImageInfo cellBottomOverLayImage_; 
	
	//图片顶部覆盖图片
	public ImageManager.ImageInfo cellTopOverLayImage_; 
	
	//图片顶部点击时覆盖图片
	public ImageManager.ImageInfo cellTopClickOverLayImage_; 
	
	/**
	 * A value of 0 means no fill, because paint only calls drawRect when this is non-zero.
	 */
	public int backgroundColor_; // grid背景色

	//圆角尺寸
	public int cornerSize_ = 0;
	
	// 点击位置
	public int clickIndex_ = -1;
	
	// 当前位置
	public int currentIndex_ = -1;
	
	//字体大小
	private int fontSize_;
	
    /**
	 * 格子背景的透明度
	 */
	public double opacity_ = 0.7;
	
	// 格子列表
	public ArrayList<GridCell> cellLists_ = new ArrayList<GridCell>();
	
	// 气泡提示
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_;
	
	//字体
	public Font font_;

	/**
	 * Show-type codes, matched case-insensitively from "text", "img" and "mix"; the value chooses
	 * which of the three layout branches setGridCellSize runs and whether tip bubbles are drawn.
	 */
	public static final int GRIDCELLTYPE_TEXT = 0;
	public static final int GRIDCELLTYPE_IMAGE = 1;
	public static final int GRIDCELLTYPE_MIX = 2;
	
	/**
	 * The constructor
	 */
	public GridView(Element pElem) {
		// The order below matters: setPropertiesFromAttributes falls back to defColCount_ and
		// defCellType_, which loadSkinStyle sets, and refreshData divides by colCount_, which
		// setPropertiesFromAttributes clamps to 1..10. With no skin entry, defColCount_ stays 0,
		// so the column count becomes 4, and defCellType_ stays 0, so the grid shows text only.
		super(pElem);
		colspacing_ = 0;
		rowspacing_ = 0;
		smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();
		loadSkinStyle();
		setPropertiesFromAttributes();
		loadData();
		// Gives each loaded cell its row and column; this must follow loadData and must be
		// repeated whenever colCount_ or the cell list changes.
		refreshData();
	}

	// ---------------- Operations ----------------//
	
	/**
	 * this method is for get preference span for measure
	 * 
	 * axis 0:get horizontal span 1:get vertical span
	 */
	public int getPreferredSpan(int axis,Context context) {
		// Returns the size last computed by setSize; any axis other than 0 or 1 yields 0.
		int temp = 0;
		switch (axis) {
		case 0: // return width
			temp = viewWidth_;
			break;
		case 1: // return height 
			temp = viewHeight_;
			break;
		}
		return temp;
	}
	
	/**
	 * Computes spacing and cell sizes from the style table and sets the
	 * view width to the screen width and the view height to the height of
	 * all cell rows.
	 * 
	 * @param parentWidth
	 *            Parent width
	 * @param parentHeight
	 *            Parent height
	 * @param viewWidth
	 *            width
	 * @param viewHieght
	 *            height
	 * @param context
	 *            context
	 */
	@Override
	public void setSize(int parentWidth, int parentHeight, int viewWidth,
			int viewHieght, Context context) {
		// A viewWidth of -1 means no explicit width, so the parent width is used for spacing, cell
		// width and layout.
		int width = parentWidth;
		if(viewWidth != -1){
			width = viewWidth;
		}
		
		// -1 from the style table means no value, so the skin default is used; that default can
		// itself be -1, which the clamp further down turns into 0.
		this.colspacing_ = cssTable_.getColspacing(width);
		if(this.colspacing_ == -1){
			this.colspacing_ = this.defColspacing_;
		}
		
		// Unlike column spacing, row spacing is resolved against 0.0 rather than a width.
		this.rowspacing_ = cssTable_.getRowspacing(0.0);
		if(this.rowspacing_ == -1){
			this.rowspacing_ = this.defRowspacing_;
		}
		
		// A cell width of zero or below is stored as -1, so the "> 0" test in setGridCellSize
		// treats it as unset and the width is shared out evenly instead.
		this.cellTotalWidth_ = cssTable_.getCellWidth(width);
		if(this.cellTotalWidth_ <= 0){
			this.cellTotalWidth_ = -1;
		}
		
		
		// The body's layout height is the base for the cell-height and icon-height values below,
		// while widths are resolved against the grid width.
		Size VisibleSize = new Size();
		Size LayoutSize = new Size();
		getBodySize(VisibleSize, LayoutSize);
		
		this.cellTotalHeight_ = cssTable_.getCellHeight(LayoutSize.height_);
		if(this.cellTotalHeight_ <= 0){
			this.cellTotalHeight_ = -1;
		}
		
		// Icon width is resolved against parentWidth even when an explicit viewWidth was passed.
		this.cellIconWidth_ = cssTable_.getIconWidth(-1,parentWidth);
		this.cellIconHeight_ = cssTable_.getIconHeight(-1,LayoutSize.height_);
		
		if(this.cellIconWidth_ <= 0){
			this.cellIconWidth_ = -1;
		}
		
		if(this.cellIconHeight_ <= 0){
			this.cellIconHeight_ = -1;
		}
		
		// Negative spacing left over from the fallbacks is clamped to 0 so it cannot shrink the
		// layout.
		if(this.colspacing_ <= 0){
			this.colspacing_ = 0;
		}
		
		if(this.rowspacing_ <= 0){
			this.rowspacing_ = 0;
		}
		
		// 控件的宽度为屏幕宽度
		viewWidth_ = Utils.getScreenWidth();
		
		// 需要绘制格子的像素高度和宽度
		if (cellLists_.size() > 0) {
			// setGridCellSize must run before the last cell's rectangle is read. Every cell in a
			// layout pass shares one height, so the row count times that height plus the gaps
			// gives the grid height. Example: 10 cells in 4 columns put the last cell in row 2, so
			// there are 3 rows and the height is 3*h + 2*rowspacing_.
			setGridCellSize(width);
			GridCell cell = cellLists_.get(cellLists_.size() - 1);
			int rowCont = cell.row_ + 1;
			viewHeight_ = (rowCont) * cell.totalRc_.height_ + (rowCont - 1) * rowspacing_;
		} else {
			viewHeight_ = 0;
		}
	}

	public void setParent(View parent,Context context) {
		// The font size starts at 16 through ResMng and is then adjusted by the style table. font_
		// is read by the mix and text layouts, so setParent has to run before setSize or paint.
		super.setParent(parent,context);
		
		fontSize_ = ResMng.gInstance_.getFontSize(16);
		fontSize_ = cssTable_.getFontSize(fontSize_, this.isNewApp());
		font_ = ResMng.gInstance_.getFont(8,fontSize_);
	}
	
	/**
	 * 设置元素属性
	 */
	private void setPropertiesFromAttributes() {
		// Base attributes are parsed first; the grid-specific attributes below are read from the
		// same attribute set.
		parseBaseAttribute();
		
		AttributeSet set = getAttributes();
		id_ = set.getAttribute_Str(HtmlConst.ATTR_ID , "");
		
		// An empty col attribute falls back to the skin default, and the parse also falls back to
		// that default on bad input. Anything outside 1..10 is replaced by 4: for example,
		// col="12" gives 4, not 10, and a skin default of 0 also gives 4.
		String str = set.getAttribute_Str(HtmlConst.ATTR_COL , "");
		if(str != null && str.length() > 0){
			this.colCount_ = Utils.parseToInt(str, defColCount_);
		}else{
			this.colCount_ = defColCount_;
		}
		// 限制col的取值范围
		if(this.colCount_ < 1 || this.colCount_ > 10){
			this.colCount_ = 4;
		}
		
		// Only the three known words select a type; any other value, including an empty one, takes
		// the skin's default type.
		str = set.getAttribute_Str(HtmlConst.ATTR_SHOWTYPE , "");
		if(str.equalsIgnoreCase("img")){
			this.cellType_ = GRIDCELLTYPE_IMAGE;
		}else if(str.equalsIgnoreCase("text")){
			this.cellType_ = GRIDCELLTYPE_TEXT;
		}else if(str.equalsIgnoreCase("mix")){
			this.cellType_ = GRIDCELLTYPE_MIX;
		}else{
			this.cellType_ = defCellType_;
		}
	}
	
	// 加载格子数据
	public void loadData(){
		// The list and the selection are cleared first so that reloading does not keep cells or a
		// selected index from the previous children.
		cellLists_.clear();
		currentIndex_ = -1;
		int count = pElement_.getElementCount();
		ImageManager imgMng = GaeaMain.imagemanager_;
		for(int i = 0;i < count; i++){
			GridCell cell;
			Element element = pElement_.getElement(i);
			AttributeSet set = element.getAttributes();
			cell = new GridCell();
			String str = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
			cell.id_ = str;
			
			str = set.getAttribute_Str(HtmlConst.ATTR_TEXT, "");
			cell.text_ = str;
			
			String href = set.getAttribute_Str(HtmlConst.ATTR_HREF, "");
			cell.href_ = href;
			
			String name = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");
			cell.name_ = name;
			
			String target = set.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
			cell.target_ = Utils.getTargetTypebyString(target);
			
			String icon = set.getAttribute_Str(HtmlConst.ATTR_ICON, "");
			// A new cell starts with a null icon_, so an ImageInfo is always created here for
			// checkImage to fill.
			if(cell.icon_ == null){
				cell.icon_ = new ImageManager.ImageInfo();
			}
			// checkImage fills imageURL from the icon attribute; a drawable is fetched under the
			// current page UID only when the URL is non-empty, so cells without an icon keep a
			// null drawable and paint skips the icon.
			Utils.checkImage(icon, cell.icon_, this,null);
			if(cell.icon_.imageURL != null && cell.icon_.imageURL.length() > 0){
				cell.icon_.imageDrawable = imgMng.getCustomImage(cell.icon_.imageURL,
						HtmlPage.getHtmlPageUID());
			}			
			
			// 是否当前选中项
			boolean current = set.getAttribute_Bool(HtmlConst.ATTR_SELECTED,false);
			if(current){
				currentIndex_ = i;
			}
			
			// Only the string "true", in any case, turns the tip on; any other value or a missing
			// attribute leaves it off.
			boolean isshowtip = (set.getAttribute_Str(HtmlConst.ATTR_ISSHOWTIP,"").equalsIgnoreCase("true"));
			if(isshowtip){
				cell.isshowtip_ = true;
			}else{
				cell.isshowtip_ = false;
			}
			
			
			// The bubble text is set even when it is empty; whether a bubble is drawn depends only
			// on isshowtip_ and the grid's show type.
			String bubblesText = (set.getAttribute_Str(HtmlConst.ATTR_TIPTEXT,""));
			cell.smallBubbles_.setText(bubblesText);

			cellLists_.add(cell);
		}
	}
	
	// 刷新格子数据
	public void refreshData() {
		// Cells are numbered in row-major order: with 4 columns, index 6 lands in row 1 (6/4) and
		// column 2 (6%4). Each cell also takes the grid's current show type.
		for(int i = 0; i < cellLists_.size(); i++){
			GridCell cell = cellLists_.get(i);
			cell.row_ = i / colCount_;
			cell.col_ = i % colCount_;
			cell.cellType_ = this.cellType_;
			cell.cellIndex_ =i;
		}
	}
	
	// 计算格子的大小和位置
	public void setGridCellSize(int parentWidth){
		// All rectangles computed here are relative to the grid's own origin at (0,0); paint and
		// onPaintSmallBubbles add the allocation offset, and the pen handlers compare event
		// coordinates against them directly.
		if (cellLists_.size() > 0) {
			// 宽度
			if(this.cellTotalWidth_ > 0){
				// 判断下
				if(this.cellTotalWidth_ > parentWidth/this.colCount_){
					this.cellTotalWidth_ = parentWidth/this.colCount_;
				}
				
				if(this.colCount_ > 1){ // 列数大于1
					this.colspacing_ = (parentWidth - this.colCount_*this.cellTotalWidth_)/(this.colCount_-1);
				}
			}
			
			// 格子样式都显示
			if(cellType_ == GRIDCELLTYPE_MIX){
				// Widths are shared out after the gaps, and the last column takes the remainder.
				// Example: parentWidth 400, 3 columns, spacing 10 gives (400-20)/3 = 126 per cell,
				// and cellChange = 400 - 2*126 - 20 = 128 for the last column, so no pixels are
				// left unused at the right edge.
				int cellTotalWidth,cellTotalHeight; //格子大小(各部分之和)
				int cellChange = 0;
				// 宽度
				cellTotalWidth = (parentWidth - (this.colCount_-1)*colspacing_)/this.colCount_;
				// 把余下来的空间留给最后一列使用
				// 以免有剩下的空间
				cellChange = parentWidth - (this.colCount_-1)*cellTotalWidth - (this.colCount_-1)*colspacing_;
				
				// Padding and margin are 4dp each on every side, so the icon may take at most the
				// cell width minus 16dp. A configured icon width is capped to that, and an unset
				// one fills it.
				int iconPaddingSize,iconMarginSize,iconDrawAbleWidth,iconDrawAbleHeight;
				
				iconPaddingSize = Utils.changeDipToPx(4);
				iconMarginSize = Utils.changeDipToPx(4);
				
				if(cellIconWidth_ > 0){
					iconDrawAbleWidth = cellIconWidth_;
					
					if(iconDrawAbleWidth > cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2){
						iconDrawAbleWidth = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
					}
				}else{
					iconDrawAbleWidth = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
				}
				

				// A configured icon height is capped only when a fixed cell height also exists,
				// leaving room for the text line and the 16dp of padding and margin. An unset icon
				// height copies the icon-area width, so the icon is square.
				if(cellIconHeight_ > 0){
					iconDrawAbleHeight = cellIconHeight_;
					if(cellTotalHeight_ > 0){
						int tempH = cellTotalHeight_ - this.font_.size_ - iconPaddingSize*2 - iconMarginSize*2;
						if(iconDrawAbleHeight > tempH){
							iconDrawAbleHeight = tempH;
						}
					}
				}else{
					iconDrawAbleHeight = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
				}
				
				//格子高度
				if(cellTotalHeight_ > 0){
					cellTotalHeight = cellTotalHeight_;
				}else{
					// Without a fixed cell height, the height is built up from padding and margin
					// on both sides, the icon height and one font line.
					cellTotalHeight =  iconPaddingSize*2 + iconMarginSize*2 + this.font_.size_ + iconDrawAbleHeight;
				}
				
				// A cursor walks the grid row by row; x moves one cell and one gap per step and
				// returns to 0 at the end of each row.
				int cellX,cellY;
				cellX = 0;
				cellY = 0;
				
				for(int i = 0; i < cellLists_.size(); i++){
					GridCell cell = cellLists_.get(i);
					// 格子总大小
					cell.totalRc_.width_ = cellTotalWidth;
					// The last column of each row gets the remainder width computed above instead
					// of the shared width.
					if((i+1)%this.colCount_ == 0){
						cell.totalRc_.width_ = cellChange;
					}
					cell.totalRc_.height_ =  cellTotalHeight;
					
					// 格子起始位置
					cell.totalRc_.x_ = cellX;
					cell.totalRc_.y_ = cellY;
					
					// 格子中图片大小
					cell.iconRc_.width_ = iconDrawAbleWidth;
					cell.iconRc_.height_ = iconDrawAbleHeight;
					
					//图标区域的宽高
					int iconAreaWidth = cell.totalRc_.width_ - iconPaddingSize*2 -iconMarginSize*2;
					// The icon area excludes the text line at the bottom; the icon is centred in
					// it by splitting the spare width and height evenly on both sides.
					int iconAreaHeight = cell.totalRc_.height_ - iconPaddingSize*2 -iconMarginSize*2- this.font_.size_;
					
					// 格子中图片位置
					cell.iconRc_.x_ = cell.totalRc_.x_ + iconPaddingSize + iconMarginSize + (iconAreaWidth-iconDrawAbleWidth)/2;
					cell.iconRc_.y_ = cell.totalRc_.y_ + iconPaddingSize + iconMarginSize + (iconAreaHeight-iconDrawAbleHeight)/2;
					
					// 格子中文字的位置
					cell.textRc_.width_ = cellTotalWidth - iconPaddingSize*2;
					// The text line sits flush with the cell's bottom padding. Its width comes
					// from the shared width, so it does not grow with the wider last column.
					cell.textRc_.height_ = this.font_.size_;
					cell.textRc_.x_ = cell.totalRc_.x_ + iconPaddingSize;
					cell.textRc_.y_ = cell.totalRc_.y_ + cell.totalRc_.height_ - cell.textRc_.height_ - iconPaddingSize;
					
					// Every cell in a row shares one height, so moving down by one cell height
					// plus the row gap keeps the rows aligned.
					cellX = cellX + colspacing_ + cellTotalWidth;
					if((i+1)%this.colCount_ == 0){
						cellX = 0;
						cellY = cellY + cellTotalHeight + rowspacing_;
					}
				}
				
			
			}else if(cellType_ == GRIDCELLTYPE_IMAGE){ // 只显示图片
				// Image-only layout: the same arithmetic as the mix layout, except that no font
				// line is reserved in the height or in the icon area.
				int cellTotalWidth,cellTotalHeight; //格子大小(各部分之和)
				int cellChange = 0;
				// 宽度
				cellTotalWidth = (parentWidth - (this.colCount_-1)*colspacing_)/this.colCount_;
				// 把余下来的空间留给最后一列使用
				// 以免有剩下的空间
				cellChange = parentWidth - (this.colCount_-1)*cellTotalWidth - (this.colCount_-1)*colspacing_;
				
				int iconPaddingSize,iconMarginSize,iconDrawAbleWidth,iconDrawAbleHeight;
				
				iconPaddingSize = Utils.changeDipToPx(4);
				iconMarginSize = Utils.changeDipToPx(4);
				
				if(cellIconWidth_ > 0){
					iconDrawAbleWidth = cellIconWidth_;
					
					if(iconDrawAbleWidth > cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2){
						iconDrawAbleWidth = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
					}
				}else{
					iconDrawAbleWidth = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
				}
				

				if(cellIconHeight_ > 0){
					iconDrawAbleHeight = cellIconHeight_;
					if(cellTotalHeight_ > 0){
						// The cap on a fixed icon height leaves room only for padding and margin,
						// because this layout has no text line.
						int tempH = cellTotalHeight_- iconPaddingSize*2 - iconMarginSize*2;
						if(iconDrawAbleHeight > tempH){
							iconDrawAbleHeight = tempH;
						}
					}
				}else{
					iconDrawAbleHeight = cellTotalWidth - iconPaddingSize*2 - iconMarginSize*2;
				}
				
				//格子高度
				if(cellTotalHeight_ > 0){
					cellTotalHeight = cellTotalHeight_;
				}else{
					// The computed height is the icon height plus padding and margin on both
					// sides.
					cellTotalHeight = iconPaddingSize*2 + iconMarginSize*2 + iconDrawAbleHeight;
				}
				
				int cellX,cellY;
				cellX = 0;
				cellY = 0;
				
				for(int i = 0; i < cellLists_.size(); i++){
					GridCell cell = cellLists_.get(i);
					// 格子总大小
					cell.totalRc_.width_ = cellTotalWidth;
					if((i+1)%this.colCount_ == 0){
						cell.totalRc_.width_ = cellChange;
					}
					cell.totalRc_.height_ =  cellTotalHeight;
					
					// 格子起始位置
					cell.totalRc_.x_ = cellX;
					cell.totalRc_.y_ = cellY;
					
					// 格子中图片大小
					cell.iconRc_.width_ = iconDrawAbleWidth;
					cell.iconRc_.height_ = iconDrawAbleHeight;
					
					//图标区域的宽高
					int iconAreaWidth = cell.totalRc_.width_ - iconPaddingSize*2 -iconMarginSize*2;
					int iconAreaHeight = cell.totalRc_.height_ - iconPaddingSize*2 -iconMarginSize*2;
					
					// 格子中图片位置
					cell.iconRc_.x_ = cell.totalRc_.x_ + iconPaddingSize + iconMarginSize + (iconAreaWidth-iconDrawAbleWidth)/2;
					cell.iconRc_.y_ = cell.totalRc_.y_ + iconPaddingSize + iconMarginSize + (iconAreaHeight-iconDrawAbleHeight)/2;
					
					// 格子中文字的位置
					cell.textRc_.width_ = 0;
					cell.textRc_.height_ = 0;
					cell.textRc_.x_ = 0;
					cell.textRc_.y_ = 0;
					
					cellX = cellX + colspacing_ + cellTotalWidth;
					if((i+1)%this.colCount_ == 0){
						cellX = 0;
						cellY = cellY + cellTotalHeight + rowspacing_;
					}
				}
				
				
			}else if(cellType_ == GRIDCELLTYPE_TEXT){// 只显示文字
				// 只显示文字的时候，不要显示图片
				// 所以格子的宽度用空间的宽度来平分
				// 格子的高度是内容的字体大小再加上空白区域
				int textDisSize = Utils.changeDipToPx(4);
				// Text-only layout: the width is shared out as in the other layouts, and by
				// default the height is one font line with 4dp above and below it.
				int cellTotalWidth,cellTotalHeight; //格子大小(各部分之和)
				int cellChange = 0;
				// 宽度
				cellTotalWidth = (parentWidth - (this.colCount_-1)*colspacing_)/this.colCount_;
				// 把余下来的空间留给最后一列使用
				// 以免有剩下的空间
				cellChange = parentWidth - (this.colCount_-1)*cellTotalWidth - (this.colCount_-1)*colspacing_;
				
				// 高度
				cellTotalHeight = this.font_.size_ + textDisSize*2;
				// A fixed cell height from the style table replaces the font-based height.
				if(cellTotalHeight_ > 0){
					cellTotalHeight = cellTotalHeight_;
				}
	
				int cellX,cellY;
				cellX = 0;
				cellY = 0;
				
				for(int i = 0; i < cellLists_.size(); i++){
					GridCell cell = cellLists_.get(i);
					// Both branches set the same rectangles; the fixed-height branch also centres
					// the text vertically. Example: height 100, 8px padding and a 30px font give
					// (100-16-30)/2 = 27 extra, so the text starts 35px below the cell top. When
					// the font is larger than the space, Math.max keeps the extra at 0 so the text
					// stays pinned to the top padding.
					if(cellTotalHeight_ <= 0){
						// 格子总大小
						cell.totalRc_.width_ = cellTotalWidth;
						if((i+1)%this.colCount_ == 0){
							cell.totalRc_.width_ = cellChange;
						}
						cell.totalRc_.height_ =  cellTotalHeight;
						
						// 格子起始位置
						cell.totalRc_.x_ = cellX;
						cell.totalRc_.y_ = cellY;
						
						// 格子中图片大小
						cell.iconRc_.width_ = 0;
						cell.iconRc_.height_ = 0;
						
						// 格子中图片位置
						cell.iconRc_.x_ = 0;
						cell.iconRc_.y_ = 0;
						
						// 格子中文字的位置
						cell.textRc_.width_ = cellTotalWidth - textDisSize*2;
						cell.textRc_.height_ = this.font_.size_;
						cell.textRc_.x_ = cell.totalRc_.x_ + textDisSize;
						cell.textRc_.y_ = cell.totalRc_.y_ + textDisSize;
						
						cellX = cellX + colspacing_ + cellTotalWidth;
						if((i+1)%this.colCount_ == 0){
							cellX = 0;
							cellY = cellY + cellTotalHeight + rowspacing_;
						}
					}else{
						// 格子总大小
						cell.totalRc_.width_ = cellTotalWidth;
						if((i+1)%this.colCount_ == 0){
							cell.totalRc_.width_ = cellChange;
						}
						cell.totalRc_.height_ =  cellTotalHeight;
						
						// 格子起始位置
						cell.totalRc_.x_ = cellX;
						cell.totalRc_.y_ = cellY;
						
						// 格子中图片大小
						cell.iconRc_.width_ = 0;
						cell.iconRc_.height_ = 0;
						
						// 格子中图片位置
						cell.iconRc_.x_ = 0;
						cell.iconRc_.y_ = 0;
						
						// 格子中文字的位置
						cell.textRc_.width_ = cellTotalWidth - textDisSize*2;
						cell.textRc_.height_ = this.font_.size_;
						cell.textRc_.x_ = cell.totalRc_.x_ + textDisSize;
						cell.textRc_.y_ = cell.totalRc_.y_ + textDisSize;
						
						// 让文字居中显示
						int tempH = cellTotalHeight_ - textDisSize*2 -this.font_.size_;
						tempH = tempH/2;
						tempH = Math.max(tempH, 0);
						cell.textRc_.y_ += tempH;
						
						cellX = cellX + colspacing_ + cellTotalWidth;
						if((i+1)%this.colCount_ == 0){
							cellX = 0;
							cellY = cellY + cellTotalHeight + rowspacing_;
						}
					}
					
				}
			}
		}
	}
	
	/** 绘制背景颜色
	 * Graphic gc,
	 * int backgroundColor,
	 * Rect_ clipRect, void
	 */ 
	public void onPaintBackGroundColor(Graphic g, int backgroundColor,Rect_  clipRect)
	{
		// A colour of 0 means no fill. Opacity of 1.0 or more draws a solid rounded rectangle,
		// values between 0 and 1 draw a translucent one, and 0 or less draws nothing.
		if( backgroundColor  == 0 )
			return;
	
		if(opacity_ >= 1.0){
			g.drawRoundRect( clipRect, backgroundColor, this.cornerSize_,this.borderSize, Paint.Style.FILL );
		}
		else if(opacity_ > 0){
			g.drawOpacityRoundRect( clipRect, backgroundColor, this.cornerSize_,this.borderSize,  opacity_, Paint.Style.FILL );
		}
	}	

	/**
	 * view draw function; 绘制下列内容： grid的背景颜色、图片、按钮 按钮的背景颜色、按钮的背景图片（非点选时的图片和点选时的图片）
	 * 按钮的图标 grid格子中的图和文字
	 * 
	 * @param g
	 *            theGraphic
	 * @param allocation
	 *            the Rect_
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,EventObj.DrawViewEvent drawEvent) {
		// Style resolution and layout run only on the first paint, until isInitial_ is cleared;
		// later paints reuse the resolved colours, drawables and cell rectangles.
		ImageManager imgMng = GaeaMain.imagemanager_;
		
		if (!isInitial_) {
			String str = "";

			// The grid background colour and the corner radius come from the style table, with the
			// skin values as fallbacks.
			backgroundColor_ = cssTable_.getBackgroundColor(defBackGrondColor_,true);
			this.cornerSize_ = cssTable_.getCellBackGroundRadius(this.defaultBorderRadius_);

			// grid的背景图片
			str = cssTable_.getBackgroundImage("");
			// The ImageInfo holders are created on demand so the checks below and the drawing code
			// can read imageDrawable without a null test.
			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			
			if(defBackGroundImage_ == null){
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, backGroundImage_, this, null);
			
			// An image URL from the style table wins; otherwise the skin's default URL is used; if
			// neither is set, any drawable already loaded by loadSkinStyle is kept.
			if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(backGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(defBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
		
			// 字体的常规颜色
			this.fontColor_ = cssTable_.getColor(defFontColor_,false);
			
			// 字体按下颜色
			this.fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
			
			// 字体选中的颜色
			this.fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);
			
			// 格子背景色
			this.cellBackGroundColor_ = cssTable_.getCellBackGroundColor(defCellBackGroundColor_);
			
			// 格子背景按下色
			if(this.defCellBackGroundClickColor_ != this.cellBackGroundColor_){
				this.defCellBackGroundClickColor_ = this.cellBackGroundColor_;
			}
			
			this.cellBackGroundClickColor_ = cssTable_.getCellBackGroundClickColor(defCellBackGroundClickColor_);
			
			// 格子背景选中色
			if(this.defCellBackGroundCurrentColor_ != this.cellBackGroundColor_){
				this.defCellBackGroundCurrentColor_ = this.cellBackGroundColor_;
			}
			
			this.cellBackGroundCurrentColor_ = cssTable_.getCellBackGroundCurrentColor(defCellBackGroundCurrentColor_);
			
			// 格子背景图片
			str = cssTable_.getCellBackGroundImage();
			
			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundImage_ == null){
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundImage_, this, null);
			
			if(cellBackGroundImage_.imageURL != null && cellBackGroundImage_.imageURL.length() > 0){
				cellBackGroundImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
				// A loaded background image is converted to a bitmap and given rounded corners so
				// it matches the rounded cell fill drawn under it.
				if(cellBackGroundImage_.imageDrawable != null && this.cornerSize_ > 0){
					Bitmap bit = DrawableUtil.drawabletoBitmap(cellBackGroundImage_.imageDrawable);
					bit = DrawableUtil.getRoundedCornerBitmap(bit, this.cornerSize_);
					cellBackGroundImage_.imageDrawable = new BitmapDrawable(bit);
				}
			}else if(defCellBackGroundImage_.imageURL != null && defCellBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 格子背景按下图片
			str = cssTable_.getCellBackGroundClickImage();
			
			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundClickImage_ == null){
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundClickImage_, this, null);
			
			if(cellBackGroundClickImage_.imageURL != null && cellBackGroundClickImage_.imageURL.length() > 0){
				cellBackGroundClickImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundClickImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBackGroundClickImage_.imageURL != null && defCellBackGroundClickImage_.imageURL.length() > 0){
				cellBackGroundClickImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundClickImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// The rounding is applied to whichever drawable ended up here, from the style table or
			// from the skin default.
			if(cellBackGroundClickImage_.imageDrawable != null && this.cornerSize_ > 0){
				Bitmap bit = DrawableUtil.drawabletoBitmap(cellBackGroundClickImage_.imageDrawable);
				bit = DrawableUtil.getRoundedCornerBitmap(bit, this.cornerSize_);
				cellBackGroundClickImage_.imageDrawable = new BitmapDrawable(bit);
			}
			
			
			// 格子选中图片
			str = cssTable_.getCellBackGroundCurrentImage();
			
			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundCurrentImage_ == null){
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundCurrentImage_, this, null);
			
			if(cellBackGroundCurrentImage_.imageURL != null && cellBackGroundCurrentImage_.imageURL.length() > 0){
				cellBackGroundCurrentImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundCurrentImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBackGroundCurrentImage_.imageURL != null && defCellBackGroundCurrentImage_.imageURL.length() > 0){
				cellBackGroundCurrentImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundCurrentImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			if(cellBackGroundCurrentImage_.imageDrawable != null && this.cornerSize_ > 0){
				Bitmap bit = DrawableUtil.drawabletoBitmap(cellBackGroundCurrentImage_.imageDrawable);
				bit = DrawableUtil.getRoundedCornerBitmap(bit, this.cornerSize_);
				cellBackGroundCurrentImage_.imageDrawable = new BitmapDrawable(bit);
			}
			
			
			// 图片底部覆盖图片
			str = cssTable_.getIconBottomOverLay();
			
			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBottomOverLayImage_ == null){
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(str, cellBottomOverLayImage_, this, null);
			
			if(cellBottomOverLayImage_.imageURL != null && cellBottomOverLayImage_.imageURL.length() > 0){
				cellBottomOverLayImage_.imageDrawable = imgMng.getCustomImage(cellBottomOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBottomOverLayImage_.imageURL != null && defCellBottomOverLayImage_.imageURL.length() > 0){
				cellBottomOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellBottomOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 图片顶部覆盖图片
			str = cssTable_.getIconTopOverLay();
			
			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellTopOverLayImage_ == null){
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(str, cellTopOverLayImage_, this, null);
			
			if(cellTopOverLayImage_.imageURL != null && cellTopOverLayImage_.imageURL.length() > 0){
				cellTopOverLayImage_.imageDrawable = imgMng.getCustomImage(cellTopOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellTopOverLayImage_.imageURL != null && defCellTopOverLayImage_.imageURL.length() > 0){
				cellTopOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellTopOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 图片顶部点击时覆盖图片
			str = cssTable_.getIconTopClickOverLay();
			
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellTopClickOverLayImage_ == null){
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(str, cellTopClickOverLayImage_, this, null);
			
			if(cellTopClickOverLayImage_.imageURL != null && cellTopClickOverLayImage_.imageURL.length() > 0){
				cellTopClickOverLayImage_.imageDrawable = imgMng.getCustomImage(cellTopClickOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellTopClickOverLayImage_.imageURL != null && defCellTopClickOverLayImage_.imageURL.length() > 0){
				cellTopClickOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellTopClickOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// Layout is re-run with the real allocation width once the font and styles are known,
			// replacing the rectangles from setSize.
			setGridCellSize(allocation.width_);
			
			// The opacity read by onPaintBackGroundColor is resolved here, after layout and before
			// any cell is drawn.
			this.opacity_ = cssTable_.getCellBackGroundOpacity(this.defOpacity_);
			
			SmallBubbles.parseSmallBubblesInfo(cssTable_, this.smallBubblesInfo_, this);

			// The flag is set only after every style value and the layout are in place, so a later
			// paint never sees a partial setup.
			isInitial_ = true;
		}

		// grid的背景颜色
		if (backgroundColor_ != 0) {
			// The grid fill uses drawRect rather than the rounded helper, so the grid itself has
			// square corners.
			g.drawRect(allocation, backgroundColor_, 0, -1.0, Paint.Style.FILL);
		}

		// grid的背景图片
		if (backGroundImage_.imageDrawable != null) {
			g.drawImageInfo(backGroundImage_.imageDrawable, g.getCanvas(),
					allocation, this);
		}
		// 按钮
		// 按钮的背景色、图片、图标
		// 填充图片中内容

		for (int i = 0; i < cellLists_.size(); i++) {
			// Cells are drawn in list order, so a later cell paints over an earlier one if their
			// rectangles overlap.
			GridCell cell = cellLists_.get(i);
			
			// 转换成在屏幕上的实际位置
			Rect_ totalRc = new Rect_(cell.totalRc_);
			// The grid-relative rectangle is moved into screen coordinates by the allocation's
			// offset; a copy is made so the stored layout stays relative.
			totalRc.x_ = totalRc.x_ + allocation.x_;
			totalRc.y_ = totalRc.y_ + allocation.y_;
			
			//剪切矩形, grid的位置和范围
			Rect_ block = Rect_.Intersect(totalRc, allocation);
			// Cells that fall completely outside the allocation are skipped; partly visible cells
			// are still drawn with their full rectangle.
			if (block.width_ <= 0 || block.height_ <= 0)
				continue;	
			
			// The pressed state wins over the selected state, which wins over the normal state. A
			// state colour of 0 falls back to the normal cell colour, and a missing state image
			// falls back to the normal cell image.
			if(i == clickIndex_){
				if(this.cellBackGroundClickColor_ != 0){
					onPaintBackGroundColor(g, this.cellBackGroundClickColor_, totalRc);
				}else{
					onPaintBackGroundColor(g, this.cellBackGroundColor_, totalRc);
				}
				
				if(cellBackGroundClickImage_.imageDrawable != null){
					g.drawRoundImage(cellBackGroundClickImage_.imageDrawable, g.getCanvas(),
							totalRc, 0);
				}else if(cellBackGroundImage_.imageDrawable != null){
					g.drawRoundImage(cellBackGroundImage_.imageDrawable, g.getCanvas(),
							totalRc, 0);
				}
			}else{
				if(i == currentIndex_){
					if(this.cellBackGroundCurrentColor_ != 0){
						onPaintBackGroundColor(g, this.cellBackGroundCurrentColor_, totalRc);
					}else{
						onPaintBackGroundColor(g, this.cellBackGroundColor_, totalRc);
					}

					if(cellBackGroundCurrentImage_.imageDrawable != null){
						g.drawRoundImage(cellBackGroundCurrentImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
					}else if(cellBackGroundImage_.imageDrawable != null){
						g.drawRoundImage(cellBackGroundImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
					}
					
				}else{
					if(this.cellBackGroundColor_ != 0){
						onPaintBackGroundColor(g, this.cellBackGroundColor_, totalRc);
					}
					if(cellBackGroundImage_.imageDrawable != null){
						g.drawRoundImage(cellBackGroundImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
					}
				}
			}
			
			
			// 转换成在屏幕上的实际位置
			Rect_ iconRc = new Rect_(cell.iconRc_);
			// The icon is drawn in three layers: the bottom overlay, then the icon, then the top
			// overlay, which is replaced by its click variant while the cell is pressed and such
			// an image exists.
			iconRc.x_ = iconRc.x_ + allocation.x_;
			iconRc.y_ = iconRc.y_ + allocation.y_;
			
			if(this.cellBottomOverLayImage_ != null 
					&& this.cellBottomOverLayImage_.imageDrawable != null){
				g.drawImageInfo(this.cellBottomOverLayImage_.imageDrawable, g.getCanvas(),
						iconRc, this);
			}
			
			// 画图标
			if(cell.icon_ != null && cell.icon_.imageDrawable != null){
				// The icon is centred inside the icon rectangle, shrunk by 8dp in each dimension
				// so it sits 4dp inside the overlays.
				Rect_ tmp = Utils.getCenterImageRect(iconRc, iconRc.width_-Utils.changeDipToPx(8), iconRc.height_-Utils.changeDipToPx(8));
				g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(),
						tmp, this);
			}
			

			if(i == clickIndex_){
				if(this.cellTopClickOverLayImage_ != null 
						&& this.cellTopClickOverLayImage_.imageDrawable != null){
					g.drawImageInfo(this.cellTopClickOverLayImage_.imageDrawable, g.getCanvas(),
							iconRc, this);
				}else if(this.cellTopOverLayImage_ != null 
						&& this.cellTopOverLayImage_.imageDrawable != null){
					g.drawImageInfo(this.cellTopOverLayImage_.imageDrawable, g.getCanvas(),
							iconRc, this);
				}
			}else{
				if(this.cellTopOverLayImage_ != null 
						&& this.cellTopOverLayImage_.imageDrawable != null){
					g.drawImageInfo(this.cellTopOverLayImage_.imageDrawable, g.getCanvas(),
							iconRc, this);
				}
			}
			
			// 画文字
			Rect_ textRc = new Rect_(cell.textRc_);
			textRc.x_ = textRc.x_ + allocation.x_;
			textRc.y_ = textRc.y_ + allocation.y_;
			
			// The text colour follows the same pressed, selected, normal priority as the cell
			// background.
			int fontColor = 0;
			if(i == clickIndex_){
				fontColor = this.fontClickColor_;
			}else if(i == currentIndex_){
				fontColor = this.fontCurrentColor_;
			}else{
				fontColor = this.fontColor_;
			}
			
			g.drawString(cell.text_, fontColor, textRc, 
					 50, 50, font_, -1);
			
		}
		
		// Bubbles are drawn after every cell so they stay on top of neighbouring cells.
		onPaintSmallBubbles(g, allocation); // 画气泡提示
	}
	
	/**
	 * 【笔按下】事件处理 函数
	 * 
	 * @param e
	 *            事件
	 * @return true 事件处理
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent e) {
		// The event point is tested against the grid-relative cell rectangles, and the first hit
		// becomes the pressed cell. A miss leaves clickIndex_ unchanged, and the event is consumed
		// either way.
		int x = e.x_;
		int y = e.y_;
		penDown_ = true;
		for (int i = 0; i < cellLists_.size(); i++) {
			GridCell cell = cellLists_.get(i);
			if(cell.totalRc_.contains(x, y)){
				clickIndex_ = i;
				invalidate();
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * 【笔抬起】事件处理
	 * 
	 * @param e
	 *            事件
	 * @return true 事件处理
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e) {
		// Only a release that follows a press seen by this view is handled; any other release
		// returns false.
		if (penDown_) {
			penDown_ = false;

			// 按下时移动不执行动作
			if (bodyPenMove())
			{
				// A press that moved is treated as a scroll: the pressed look is cleared and
				// nothing is opened.
				clickIndex_ = -1;
				invalidate();
				return false;
			}
			// The pressed state is cleared before the hit test, so the next paint shows the cell
			// in its selected or normal look.
			clickIndex_ = -1;
			int x = e.x_;
			int y = e.y_;
			for (int i = 0; i < cellLists_.size(); i++) {
				GridCell cell = cellLists_.get(i);
				if(cell.totalRc_.contains(x, y)){
					// The tapped cell becomes the selected cell even when it has no href.
					currentIndex_ = i;
					invalidate();
					if (cell.href_ != null && cell.href_.length() > 0) {
						String action = getUrlPath(cell.href_);
						HtmlPage page = this.getPage();
						// absRect is set to the tapped cell's area, computed from the event's
						// absolute position plus the cell offset, before the context-menu check
						// runs.
						this.absRect.x_ = e.abs_x + cell.totalRc_.x_;
						this.absRect.y_ = e.abs_y + cell.totalRc_.y_;
						this.absRect.width_ = cell.totalRc_.width_;
						this.absRect.height_ = cell.totalRc_.height_;
						// If a context menu is shown for this action, the link is not opened.
						boolean pop = popContextmenu(action);
						if(pop)
							return true;
						// The link carries the cell's target type, parsed in loadData, and the
						// page's app id.
						AttributeLink link = new AttributeLink(action, cell.target_, page.appid_);
						if (link != null)
							page.handleLinkOpen(link, this, false,GaeaMain.getContext());
					}
					
					break;
				}
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * 加载保存在缓存中的style值
	 */
	private void loadSkinStyle() {
		// Skin defaults are looked up by tag id, the page's app id and the class attribute. When
		// no skin entry is found, every default keeps its initial value: colours 0, no images, 0
		// columns, text-only type, and spacing -1.
		HtmlPage page = getPage();
		int tagId = SkinManager.getInstance().getTagid(this);
		AttributeSet set = getAttributes();
		
		ImageManager imgMng = GaeaMain.imagemanager_;
		
		String className = set.getAttribute_Str(HtmlConst.ATTR_CLASS, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagId, page.appid_, className);
		
		if (skinInfo != null) {
			// 默认Grid的背景色和背景图片
			this.defBackGrondColor_ = skinInfo.cssTable.getBackgroundColor(0,true);
			
			String str = skinInfo.cssTable.getBackgroundImage("");
			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			
			if(defBackGroundImage_ == null){
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, backGroundImage_, this, null);
			
			if(backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(backGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(defBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 默认字体颜色
			this.defFontColor_ = skinInfo.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR,true);
			
			// 默认字体按下色
			this.defFontClickColor_ = skinInfo.cssTable.getClickColor(ResMng.SELECT_COLOR);
			
			// 默认字体当前色
			this.defFontCurrentColor_ = skinInfo.cssTable.getCurrentColor(ResMng.SELECT_COLOR);
			
			//默认格子背景色
			this.defCellBackGroundColor_ = skinInfo.cssTable.getCellBackGroundColor(0);
			
			//格子背景按下色
			this.defCellBackGroundClickColor_ = skinInfo.cssTable.getCellBackGroundClickColor(this.defCellBackGroundColor_);
			
			//格子背景当前色
			this.defCellBackGroundCurrentColor_ = skinInfo.cssTable.getCellBackGroundCurrentColor(this.defCellBackGroundColor_);
			
			//格子背景图片
			str = skinInfo.cssTable.getCellBackGroundImage();
			
			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundImage_ == null){
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundImage_, this, null);
			
			if(cellBackGroundImage_.imageURL != null && cellBackGroundImage_.imageURL.length() > 0){
				cellBackGroundImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBackGroundImage_.imageURL != null && defCellBackGroundImage_.imageURL.length() > 0){
				backGroundImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			//格子背景按下图片
			str = skinInfo.cssTable.getCellBackGroundClickImage();
			
			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundClickImage_ == null){
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundClickImage_, this, null);
			
			if(cellBackGroundClickImage_.imageURL != null && cellBackGroundClickImage_.imageURL.length() > 0){
				cellBackGroundClickImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundClickImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBackGroundClickImage_.imageURL != null && defCellBackGroundClickImage_.imageURL.length() > 0){
				cellBackGroundClickImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundClickImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			//格子背景当前图片
			str = skinInfo.cssTable.getCellBackGroundCurrentImage();
			
			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBackGroundCurrentImage_ == null){
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundCurrentImage_, this, null);
			
			if(cellBackGroundCurrentImage_.imageURL != null && cellBackGroundCurrentImage_.imageURL.length() > 0){
				cellBackGroundCurrentImage_.imageDrawable = imgMng.getCustomImage(cellBackGroundCurrentImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBackGroundCurrentImage_.imageURL != null && defCellBackGroundCurrentImage_.imageURL.length() > 0){
				cellBackGroundCurrentImage_.imageDrawable = imgMng.getCustomImage(defCellBackGroundCurrentImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 默认图片的底部覆盖图片
			str = skinInfo.cssTable.getIconBottomOverLay();
			
			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellBottomOverLayImage_ == null){
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBottomOverLayImage_, this, null);
			
			if(cellBottomOverLayImage_.imageURL != null && cellBottomOverLayImage_.imageURL.length() > 0){
				cellBottomOverLayImage_.imageDrawable = imgMng.getCustomImage(cellBottomOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellBottomOverLayImage_.imageURL != null && defCellBottomOverLayImage_.imageURL.length() > 0){
				cellBottomOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellBottomOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 默认图片的顶部覆盖图片
			str = skinInfo.cssTable.getIconTopOverLay();
			
			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellTopOverLayImage_ == null){
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopOverLayImage_, this, null);
			
			if(cellTopOverLayImage_.imageURL != null && cellTopOverLayImage_.imageURL.length() > 0){
				cellTopOverLayImage_.imageDrawable = imgMng.getCustomImage(cellTopOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellTopOverLayImage_.imageURL != null && defCellTopOverLayImage_.imageURL.length() > 0){
				cellTopOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellTopOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			// 默认图片的顶部按下覆盖图片
			str = skinInfo.cssTable.getIconTopClickOverLay();
			
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if(defCellTopClickOverLayImage_ == null){
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopClickOverLayImage_, this, null);
			
			if(cellTopClickOverLayImage_.imageURL != null && cellTopClickOverLayImage_.imageURL.length() > 0){
				cellTopClickOverLayImage_.imageDrawable = imgMng.getCustomImage(cellTopClickOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}else if(defCellTopClickOverLayImage_.imageURL != null && defCellTopClickOverLayImage_.imageURL.length() > 0){
				cellTopClickOverLayImage_.imageDrawable = imgMng.getCustomImage(defCellTopClickOverLayImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
			
			
			//默认的圆角值
			str = skinInfo.cssTable.getCSSTab().get("cell-background-radius");
			// The radius is read from the raw CSS table and a trailing "dp" is stripped before
			// parsing, so "6dp" gives 6. Unparsable text gives 0, and the number is not converted
			// to pixels here.
			this.defaultBorderRadius_ = 0;
			if(str != null && str.length() > 0){
				if(str.endsWith("dp")){
					str = str.substring(0, str.length()-2);
				}
				this.defaultBorderRadius_ = Utils.parseToInt(str, 0);
			}
			
			//默认的透明值
			this.defOpacity_ = skinInfo.cssTable.getCellBackGroundOpacity(1.0);
			
			// 默认的格子样式
			str = skinInfo.cssTable.getShowType();
			// Mix is the default show type; an unknown word also gives mix.
			this.defCellType_ = GRIDCELLTYPE_MIX;
			if(str != null && str.length() > 0){
				if(str.equalsIgnoreCase("mix")){
					this.defCellType_ = GRIDCELLTYPE_MIX;
				}else if(str.equalsIgnoreCase("text")){
					this.defCellType_ = GRIDCELLTYPE_TEXT;
				}else if(str.equalsIgnoreCase("img")){
					this.defCellType_ = GRIDCELLTYPE_IMAGE;
				}else{
					this.defCellType_ = GRIDCELLTYPE_MIX;
				}
			}
			
			// 默认的格子列数
			str = skinInfo.cssTable.getCol();
			// A column count that cannot be parsed gives 4. No range check happens here;
			// setPropertiesFromAttributes clamps the final count to 1..10.
			this.defColCount_ = 4;
			if(str != null && str.length() > 0){
				this.defColCount_ = Utils.parseToInt(str, 4);
			}

			// 获取默认的格子列间距和行间距
			this.defColspacing_ = skinInfo.cssTable.getColspacing(0.0);
			// Both spacing defaults may come back as -1; setSize falls back to them and then
			// clamps negatives to 0.
			this.defRowspacing_ = skinInfo.cssTable.getRowspacing(0.0);
			
		}
	}
	
	/**
	 * The index is not range-checked; a value that matches no cell, such as -1, simply leaves
	 * every cell drawn in its normal state.
	 */
	public void setSelectIndex(int index){
		currentIndex_ = index;
		invalidate();
	}
	
	   /**
	    * Bubbles are anchored to the icon rectangle, so they are drawn only for mix and image
	    * layouts; the grid-wide type is tested, not each cell's copy.
	    */
	   public void onPaintSmallBubbles(Graphic g, Rect_ allocation){		   
			for(int i = 0; i < cellLists_.size(); i++){
				GridCell cell = cellLists_.get(i);
				
				if(cell.isshowtip_ == true){
					if(this.cellType_ == GRIDCELLTYPE_MIX || this.cellType_ == GRIDCELLTYPE_IMAGE){
						Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
						Rect_ rect = new Rect_(0,0,size.width_,size.height_);
						// The bubble's right edge is placed 6dp beyond the icon's right edge and
						// its top 6dp above the icon, then both are moved by the allocation
						// offset.
						rect.x_ = cell.iconRc_.x_ + cell.iconRc_.width_ + Utils.changeDipToPx(4)+Utils.changeDipToPx(2)-rect.width_;
						rect.x_ += allocation.x_;
						rect.y_ = cell.iconRc_.y_ - Utils.changeDipToPx(4)-Utils.changeDipToPx(2);
						rect.y_ += allocation.y_;
						// The bubble is kept from rising above the grid's top edge, which matters
						// for icons in the first row.
						if(rect.y_ < allocation.y_){
							rect.y_ = allocation.y_;
						}
						cell.smallBubbles_.onPaint(g, rect, cell.smallBubbles_, smallBubblesInfo_);
					}
				}
			}
		}

	/**
	 * Releases every image holder, the bubble info and all cells, then drops the list. Layout,
	 * paint and the pen handlers all read these fields, so dispose must be the last call made on
	 * the view.
	 */
	public void dispose() {
		viewRc = null;
		set = null;
		if (hrefList != null) {
			hrefList.clear();
			hrefList = null;
		}
		viewPadding = null;
		inputtextFont_ = null;
		css = null;
		if (hCSS_ != null) {
			hCSS_.clear();
			hCSS_ = null;
		}
		cssTable_ = null;
		pElement_ = null;
		if(smallBubblesInfo_ != null){
			this.smallBubblesInfo_.dispose();
			this.smallBubblesInfo_ = null;
		}
		
		if(this.defCellTopClickOverLayImage_ != null){
			this.defCellTopClickOverLayImage_.dispose();
			this.defCellTopClickOverLayImage_ = null;
		}
		
		if(this.cellTopClickOverLayImage_ != null){
			this.cellTopClickOverLayImage_.dispose();
			this.cellTopClickOverLayImage_ = null;
		}
		
		if(this.defCellTopOverLayImage_ != null){
			this.defCellTopOverLayImage_.dispose();
			this.defCellTopOverLayImage_ = null;
		}
		
		if(this.cellTopOverLayImage_ != null){
			this.cellTopOverLayImage_.dispose();
			this.cellTopOverLayImage_ = null;
		}
		
		if(this.defCellBottomOverLayImage_ != null){
			this.defCellBottomOverLayImage_.dispose();
			this.defCellBottomOverLayImage_ = null;
		}
		
		if(this.cellBottomOverLayImage_ != null){
			this.cellBottomOverLayImage_.dispose();
			this.cellBottomOverLayImage_ = null;
		}
		
		if(this.defCellBackGroundCurrentImage_ != null){
			this.defCellBackGroundCurrentImage_.dispose();
			this.defCellBackGroundCurrentImage_ = null;
		}
		
		if(this.cellBackGroundCurrentImage_ != null){
			this.cellBackGroundCurrentImage_.dispose();
			this.cellBackGroundCurrentImage_ = null;
		}
		
		if(this.defCellBackGroundClickImage_ != null){
			this.defCellBackGroundClickImage_.dispose();
			this.defCellBackGroundClickImage_ = null;
		}
		
		if(this.cellBackGroundClickImage_ != null){
			this.cellBackGroundClickImage_.dispose();
			this.cellBackGroundClickImage_ = null;
		}
		
		if(this.defCellBackGroundImage_ != null){
			this.defCellBackGroundImage_.dispose();
			this.defCellBackGroundImage_ = null;
		}
		
		if(this.cellBackGroundImage_ != null){
			this.cellBackGroundImage_.dispose();
			this.cellBackGroundImage_ = null;
		}
		
		if(this.defBackGroundImage_ != null){
			this.defBackGroundImage_.dispose();
			this.defBackGroundImage_ = null;
		}
		
		if(this.backGroundImage_ != null){
			this.backGroundImage_.dispose();
			this.backGroundImage_ = null;
		}
		
		if(cellLists_ != null){
			for(GridCell cell : cellLists_){
				cell.dispose();
			}
			cellLists_.clear();
			cellLists_ = null;
		}
		
		
	}

	/**
	 * Data for a single cell: the link fields and icon come from its child element in loadData,
	 * row and column from refreshData, and the three rectangles, relative to the grid, from
	 * setGridCellSize.
	 */
	public static class GridCell{
		// id
		public String id_;
		
		// name
		public String name_;
		
		// target
		public short target_;
		
		// 链接
		public String href_ = "";
		
		// 图标
		public ImageManager.ImageInfo icon_ = null;
		
		// 文本
		public String text_ = "";
		
		// 所在行
		public int row_ = -1;
		
		// 所在列
		public int col_ = -1;
		
		// 所在索引
		public int cellIndex_ = -1;
		
		// 样式类型0 text,1 img,2 两种都显示
		public int cellType_ = -1;
		
		// 格子实际占用的空间
		public Rect_ totalRc_ = new Rect_();
		
		// 文字绘制的实际空间
		public Rect_ textRc_ = new Rect_();
		
		// 图标绘制的实际空间
		public Rect_ iconRc_ = new Rect_();
		
		// 是否显示气泡提示
		public boolean isshowtip_ = false;
		
		// 气泡对象
		public SmallBubbles smallBubbles_ = new SmallBubbles();
		
		/**
		 * Releases the icon and drops the rectangles and bubble; after this the cell must not be
		 * laid out or painted.
		 */
		public void dispose(){
			if(icon_ != null){
				icon_.dispose();
				icon_ = null;
			}
			smallBubbles_ = null;
			iconRc_ = null;
			textRc_ = null;
			totalRc_ = null;
		}
		

	}
	
}
