/*
 * Draws a tree of items built from an element's nested child elements, with optional per-item
 * checkboxes, expand/collapse images, leaf icons, dotted connector lines and a title line.
 * Construction reads skin styles, then attributes; setItemPropertiesFromAttributes mirrors the
 * element hierarchy into Tree_Item nodes under pRootTreeItem. Layout has two passes that must run
 * in order: getTreeSize gives every rectangle its width and height and sums the tree size, then
 * Tree_Item.setPosition assigns x/y from a start point. Paint, hit-testing and layout all read one
 * TreeInfo snapshot rebuilt by getTreeInfo. Pen events either drag-scroll the tree or, on a tap,
 * reach onMouseDown, which expands nodes, toggles checks or opens links.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopTreeFinishEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * A View whose painting, measuring and hit-testing are delegated node by node to Tree_Item. It
 * shares sizes, images and colours with the nodes through a TreeInfo filled from this view's
 * fields.
 */
public class TreeView extends View {

    /**
     * Icon paths as they come from the skin or from attributes. Attribute values override the
     * skin, and the skin value is the fallback when the attribute is absent.
     */
    public String iconLeafPath;
    public String iconOpenPath;
    public String iconClosePath;
    /**
     * Resolved icon paths. setParent builds them with getUrlPath and blanks any whose file is
     * missing or empty. An empty value means the built-in deploy/undeploy drawable is used, or no
     * leaf icon at all.
     */
    public String iconLeafabsolutePath;
    public String iconOpenabsolutePath;
    public String iconCloseabsolutePath;
    /**
     * Root node, built from pElement_ itself by setItemPropertiesFromAttributes. Every traversal
     * in this view starts here.
     */
    public Tree_Item pRootTreeItem;
    /**
     * Total tree size held by the view and copied into TreeInfo.totaltreeSize_. init sets it;
     * setSize measures into a local of the same name, so that call leaves this field as it was.
     * The drag code clamps scrolling against it.
     */
    private Size treeSize = new Size();
    /**
     * bodyRc is filled from the parent rectangle on each paint and serves as the band Paint culls
     * rows against. treeRc is the view allocation minus the title height.
     */
    public Rect_ bodyRc = new Rect_();
    public Rect_ treeRc = new Rect_();
    private String title;
    /**
     * When true, SetCheckBox changes only the tapped item. When false, the new checked state is
     * pushed down to every descendant.
     */
    private boolean ismanual = false;
    
    private String titleImagePath;
    /**
     * titleImageSize is filled by getTitleImageSize and recomputed in init. titleSize is the
     * combined title text plus image size, and its height pushes the tree down below the title.
     */
    private Size titleImageSize;
    private Size titleSize;
    
    private int fontColor;
    private int fontFoucsColor;
    private Font itemCaptionFont;
    private Font titleFont;
    /**
     * backGroundColor_ is the resolved fill; a value of 0 means no fill is drawn. The default*
     * fields hold skin values that init falls back to when the view's own CSS has no entry.
     */
    private int backGroundColor_;
    private int defaultFontSize_;
    private int defaultFontColor_;
    private int defaultBackGroundColor_;
    private short fontSize;
    /**
     * Style height in pixels, read in init, and -1 when no style height is given. A positive value
     * switches handlePenMoveEvent to free two-axis dragging.
     */
    private int cssHeight_;
    
    private Drawable checkboxImageNormal;

    private Drawable checkboxImageSelected;
    private Drawable dePloyImage;
    private Drawable unDePloyImage;
    private Drawable leafImage;
    private Drawable titleImage;
    /**
     * Tree-level checkbox flag. Items whose own checkbox attribute is neither "true" nor "false"
     * inherit it. checkChildCheckBoxAttribute also raises it when any node has a box.
     */
    public boolean isCheckBox_ = false;
    private String bgPath = "";
    private String checkboxOverLay;
    private String checkboxClickOverLay;
    private Drawable backgroundImage;
    private int cornerSize;
    private int checkboxBackGroundColor;
    private int checkboxBorderColor;
    public static final String tag = "TreeView";
    /**
     * "left" places the checkbox before the expand column. Any other value keeps the expand column
     * first, via isHasItemCheckBoxRight.
     */
    public String checkboxLocation = "";
    public static final int TREE_LINE_COLOR = UIbase.COLOR_Gray;
    /**
     * These values match the hit codes MouseDown writes into type.x_: expand box, checkbox, and
     * caption.
     */
    public static final int TREE_ITEM_DEPLOY_DOWN = 0;
    public static final int TREE_ITEM_CHECKBOX_DOWN = 1;
    public static final int TREE_ITEM_CAPTION_DOWN = 2;

    /**
     * Item that currently carries focus. It starts as the root. Tap and click handlers call
     * SetFocus(false) on it before moving focus, so they expect it to be non-null.
     */
    public Tree_Item pFocusTreeItem = null;


    /**
     * x holds the last horizontal delta in the horizontal-only drag mode. onPaintTree uses
     * scrollPosXR as the offset while x is non-negative, and scrollPosX otherwise.
     */
    public int x = 0;
    private int scrollPosX = 0;
    private int scrollPosXR = 0;


	/**
	 * pLastPenDown holds the down point shifted by viewRc, which is the space item rectangles use.
	 * pLastPenMove holds raw event coordinates and advances only once a move passes the 3-pixel
	 * threshold.
	 */
	private Point pLastPenDown = new Point();
	private Point pLastPenMove = new Point();
	public HtmlPage pPage;
	/**
	 * Clip used while painting: the intersection of the previous clip with the allocation. paint
	 * restores the previous clip afterwards.
	 */
	public Rect_ newChipRc = new Rect_();
	
	/**
	 * Static scratch rectangle that Paint intersects into. Every TreeView instance shares it.
	 */
	public static final Rect_ treeIntersect = new Rect_();
	public int checkIndex;
	/**
	 * Gap in pixels placed above and below each row and between the columns of a row, converted
	 * from 8 dp.
	 */
	public int dis ;
    
    /**
     * Constructs the view. Order matters: padding defaults first, then skin values that may
     * override them, then attributes. Attributes fall back to the skin icon paths and then build
     * the item tree.
     */
    public TreeView(Element pElem){
        super(pElem);
        style_ |= 1;
        // Default top/right/bottom/left padding, which loadSkinStyle may replace with skin CSS
        // values.
        viewPadding = new EventObj.ViewPadding(12, 16, 12, 16);
        // Must run before setPropertiesFromAttributes, because attribute reads use the icon paths
        // set here as their defaults.
        loadSkinStyle();
        setPropertiesFromAttributes();
        pPage = this.getPage();
        checkIndex = 0;
        dis = Utils.changeDipToPx(8);
    }

    /**
     * Reads two skin lookups for this control's class: 71 for tree colours, fonts, padding and
     * icons, and 700 for checkbox overlays and colours. When a lookup returns null, its fields
     * keep their prior values; fontColor and fontSize keep the defaults set at the top.
     */
    private void loadSkinStyle() {
    	fontColor = ResMng.DEFAULT_FONT_COLOR;
    	// 1 em as a pixel font size. The skin entry below may replace it.
    	fontSize = (short)Utils.getFontSizeByEm(1.0, isNewApp());
        HtmlPage page = getPage();
        String className = this.getAttributes().getAttribute_Str(HtmlConst.ATTR_CLASS, "");
    	SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(71, page.appid_, className);
    	if(info != null){
    		viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
    		viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
    		viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
    		viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
    		iconLeafPath = info.cssTable.getIconLeaf();
    		iconOpenPath = info.cssTable.getIconOpen();
    		iconClosePath = info.cssTable.getIconClose();
            fontSize = (short)info.cssTable.getFontSize(fontSize, isNewApp());
            // Corner radius falls back to 4 dp converted to pixels.
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            defaultBackGroundColor_ = info.cssTable.getBackgroundColor(0, true);
            // In the new-app mode the default font size can come from skin CSS. Otherwise the size
            // that CSSUtil gives for "normal" at 1 em is used.
            if(isNewApp()) {
               defaultFontSize_ = info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
            }  else {
                defaultFontSize_ = CSSUtil.getFontSize("normal", Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
            }
            // Text and focus text colours default to white when the skin leaves them out.
            // fontColor keeps the earlier resource default in the same case.
            defaultFontColor_ = info.cssTable.getColor(UIbase.COLOR_White, false);
            fontFoucsColor = info.cssTable.getFocusColor(UIbase.COLOR_White, false);
            fontColor = info.cssTable.getColor(fontColor, false);
            bgPath = info.cssTable.getBackgroundImage("");
    	}
    	
    	info = SkinManager.getInstance().getControlSkinInfo(700, page.appid_, className);
    	if(info != null){
    		// The overlay entry is a comma list: the first item becomes the normal checkbox image
    		// path and the second the checked one. For example "a.png,b.png" gives "a.png" and
    		// "b.png". A single item leaves the checked path unset, and extra items are ignored.
    		String[]overlayPaths = info.cssTable.getOverlayImage().split(",");
            for(int i=0;i< overlayPaths.length;i++){
                if(i == 0)
                    checkboxOverLay = overlayPaths[i];
                else if(i == 1)
                    checkboxClickOverLay = overlayPaths[i];
            }

            // Checkbox fill defaults to rgb(0x33,0xB5,0xE5), border to rgb(0x33,0x33,0x33), and
            // corner radius to 4 dp.
            checkboxBackGroundColor = info.cssTable.getBackgroundColor(Color.rgb(0x33, 0xB5, 0xE5),true);
            checkboxBorderColor = info.cssTable.getBorderColor(Color.rgb(0x33, 0x33, 0x33),false);
            cornerSize = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
    	}	
        
    }

    /**
     * Raises isCheckBox_ when any node has a box. It only ever sets the flag; an existing true is
     * kept even if no node has a box any more.
     */
    public void checkChildCheckBoxAttribute(){
        if(!isCheckBox_){
            isCheckBox_ = isChildHasCheckBox(pRootTreeItem);
        }
    }

    /**
     * Depth-first search that returns true at the first node, this one included, whose
     * isHasCheckBox_ is set. Returns false for a null item or a subtree with no boxes.
     */
    public boolean isChildHasCheckBox(Tree_Item item){
        boolean ret = false;
        if(item != null){
        	if(item.isHasCheckBox_ == true)
        		return true;

            for(int i=0; i < item.clildList.size();i++){
                Tree_Item child = item.clildList.get(i);
               boolean hasChild = isChildHasCheckBox(child);
               if(hasChild)
                   return true;
            }
        }
        return ret;
    }

    /**
     * pNode及其子节点全部删除
     * @param pNode
     */
    private void deleteTreeItem(Tree_Item pNode){
        // Detaches a subtree bottom-up. Children are visited from the last index down, each child
        // list is emptied and each parent link is cleared. The node objects themselves are not
        // disposed, and pRootTreeItem still points at the now-empty root.
        if(pNode != null){
            if(pNode.clildList.size()> 0){
                for(int i = pNode.clildList.size()-1;i >= 0;i--){
                    Tree_Item item = pNode.clildList.get(i);
                    deleteTreeItem(item);
                }
                pNode.clildList.clear();
                pNode.pTreeItemParent=null;

            } else{
                pNode.clildList.clear();
                pNode.pTreeItemParent = null;
            }
        }
    }
    /**
     * Empties the current tree before a rebuild. On first construction pRootTreeItem is null, so
     * this does nothing.
     */
    private void deleteAllChildTreeItem(){
        deleteTreeItem(pRootTreeItem);
    }
    /**
     * When the page is a pop page with a click module, first reports the root's checked state and
     * the joined checked values. This must happen before the tree is torn down, because
     * getAllValue needs the nodes. After that, references are cut and the root and focus nodes are
     * disposed.
     */
    @Override
    public void dispose(){
        if(pPage.isPopPage_ && pPage.clickModule_!=null){
        	PopTreeFinishEvent ev = new PopTreeFinishEvent();
            ev.treeelement = this.pElement_;
            // isSelectRoot carries the root's checked state, not whether the root has a box.
            ev.isSelectRoot = pRootTreeItem.isCheckBox;
            StringBuffer _value = new StringBuffer();
            getAllValue(pRootTreeItem, _value);
            ev.szTreeValue = _value.toString();
        	pPage.clickModule_.handleEvent(ev,	GaeaMain.getContext());
        }
        // Children are unlinked before the focus and root items are disposed. Tree_Item.dispose
        // clears only its own list.
        deleteAllChildTreeItem();
        checkboxImageNormal = null;
        checkboxImageSelected = null;
        unDePloyImage = null;
        dePloyImage = null;
        leafImage = null;
        backgroundImage = null;
        titleImage = null;
        pPage = null;
        newChipRc = null;
        treeRc = null;
        bodyRc = null;
        treeSize = null;
        titleImageSize = null;
        titleSize = null;
        itemCaptionFont = null;
        titleFont = null;
        pLastPenMove = null;
        pLastPenDown = null;
        if(pFocusTreeItem != null){
            pFocusTreeItem.dispose();
        }
        pFocusTreeItem = null;
        if(pRootTreeItem != null ){
            pRootTreeItem.dispose();
        }
        pRootTreeItem = null;
    }

    /**
     * Axis 0 reports the screen width, which is also stored as viewWidth_, ignoring the parent's
     * width. Axis 1 reports viewHeight_ as computed in setSize. Any other axis reports 0.
     */
    @Override
	public int getPreferredSpan(int axis, Context context) {
    	switch(axis) {
    	case 0 :
		  viewWidth_ = Utils.getScreenWidth();
	      return viewWidth_;
    	case 1 :
    		return viewHeight_;
    	}
		return 0;
	}


    /**
     * Reports penMove_, meaning whether the current pen gesture has been taken as a drag of this
     * tree.
     */
    @Override
    public boolean handleScreenScrollEvent(ScreenScrollEvent event){
    	return penMove_;
    }

	/**
	 * Rebuilds state from the element's attributes: clears the old tree, reads the tree-level
	 * flags and icon overrides, builds the item tree, and raises isCheckBox_ if any item has a
	 * box. Finally it expands the root only; descendants keep their own deploy state.
	 */
	public void setPropertiesFromAttributes() {
        deleteAllChildTreeItem();
        AttributeSet set = getAttributes();
        name_ = set.getAttribute_Str(HtmlConst.ATTR_NAME, "");
        // Any checkbox value other than "false" (in any case) turns checkboxes on, for example
        // "yes" or "1". A missing attribute defaults to "false".
        if(set.getAttribute_Str(HtmlConst.ATTR_CHECKBOX, "false").equalsIgnoreCase("false")){
            isCheckBox_ = false;
        }else{
            isCheckBox_ = true;
        }
        checkboxLocation = set.getAttribute_Str(HtmlConst.ATTR_CHECKBOXLOCATION, "right");
        isReadOnly_ = set.getAttribute_Bool(HtmlConst.ATTR_READONLY, false);
        isDisabled_ = set.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
        id_ = set.getAttribute_Str(HtmlConst.ATTR_ID, "");
        iconLeafPath = set.getAttribute_Str(HtmlConst.ATTR_ICONLEAF, iconLeafPath);
        iconOpenPath = set.getAttribute_Str(HtmlConst.ATTR_ICONOPEN, iconOpenPath);
        iconClosePath = set.getAttribute_Str(HtmlConst.ATTR_ICONCLOSE, iconClosePath);
        ismanual = set.getAttribute_Bool(HtmlConst.ATTR_MANUAL, false);
        
        title = set.getAttribute_Str(HtmlConst.ATTR_TITLE, "");
        ismanual = set.getAttribute_Bool(HtmlConst.ATTR_MANUAL, false);
        titleImagePath = set.getAttribute_Str(HtmlConst.ATTR_TITLEIMAGE, "");
        // Resolved here. getTitleImageSize blanks it later if the file is missing or empty, so
        // later calls skip the image.
        titleImagePath = getUrlPath(titleImagePath);
        // A null parent marks pElement_'s item as the root.
        setItemPropertiesFromAttributes(pElement_, null);
        checkChildCheckBoxAttribute();
        if(pRootTreeItem != null){
            pRootTreeItem.SetDeploy(true, false);
        }
    }

    /**
     * 设置节点的属性信息
     * @param itemElement   节点Element
     */
    public void setItemPropertiesFromAttributes(Element itemElement,Tree_Item parentItem){
        // Creates one Tree_Item from an element, copies its captions, links and flags, attaches
        // it, then recurses into the child elements in order. The result is a depth-first build in
        // which child order matches element order.
        Tree_Item item=new Tree_Item(parentItem, itemElement);
        item.sCaption = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CAPTION, "");
        item.sValue = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
        item.sHerf = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_HREF, "");
        item.sID = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_ID, "");
        item.urlType=itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_URLTYPE, "");
        item.downloadFileName=itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_FILENAME,"");

        // The item checkbox is explicit when the attribute is "true" or "false" (in any case). Any
        // other value, including a missing one, inherits the tree-level isCheckBox_ as it stands
        // at this point. For example, a tree with checkbox="true" gives every unmarked item a box,
        // and checkbox="false" on one item removes just that item's box.
        String text = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CHECKBOX, "");
        if(text.equalsIgnoreCase("true")){
        	item.isHasCheckBox_ = true;
        } else if(text.equalsIgnoreCase("false")){
        	item.isHasCheckBox_ = false;
        } else {
	        if(isCheckBox_)
	        	item.isHasCheckBox_ = true;
	        else
	        	item.isHasCheckBox_ = false;
        }
        item.checkboxLocation = checkboxLocation;
        // Attribute key 732: only "true" (in any case) sets iscollapse. That makes a childless
        // item draw the expand image and react to collapse links as if it had children.
        text = itemElement.attributes_.getAttribute_Str(732,"");
        if(text.equalsIgnoreCase("true")){
        	item.iscollapse = true;
        } else{
	        item.iscollapse = false;
        }

        item.checkBoxHref = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CHECKBOXHREF, "");
        item.checkBoxHrefTarget = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CHECKBOXTARGET, "");
        item.checkBoxHrefUrlType = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CHECKBOXURLTYPE, "");
        item.checkboxfilename = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_CHECKBOXFILENAME, "");
        item.collapsehref = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_COLLAPSEHREF, "");
        item.collapsetarget = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_COLLAPSETARGET, "");
        item.collapseurltype = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_COLLAPSEURLTYPE, "");
        item.collapsefilename = itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_COLLAPSEFILENAME, "");
        // Initial checked state, read from the selectitem attribute. SetCheckBox writes it back on
        // pop pages.
        item.isCheckBox = itemElement.attributes_.getAttribute_Bool(HtmlConst.ATTR_SELECTITEM, false);
        
        String target=itemElement.attributes_.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
        item.target=Utils.getTargetTypebyString(target);

        int childCount=itemElement.getElementCount();
        // The item's element already exists, so addChild only appends it to the parent's list. The
        // root instead becomes both root and focus item, with its focus flags cleared.
        if(parentItem != null){
            item.pTreeItemParent.addChild(item);
        } else{
            this.pFocusTreeItem = item;
            this.pRootTreeItem = item;
            pRootTreeItem.SetFocus(false);
        }

        if(childCount >= 1){
	         for(int i = 0; i < childCount;i++){
	        	 Element childElement = itemElement.getElement(i);
	        	 setItemPropertiesFromAttributes(childElement, item);
	         }
        }
    }

    /**
     * Handles a tap at (x, y) in the same space as the item rectangles, which is why
     * handlePenUpEvent adds viewRc. MouseDown finds the row and sets type.x_ to 0 for the expand
     * box, 1 for the checkbox, or 2 for the caption. The value stays -1 when the row was hit
     * outside any zone, and then nothing happens.
     */
    public void onMouseDown(int x, int y) {

        if (pRootTreeItem != null) {
            Point type = new Point(-1, -1);
            TreeInfo info = new TreeInfo();
            getTreeInfo(info);
            Tree_Item downItem = pRootTreeItem.MouseDown(x, y, type, info, isCheckBox_);

            if (downItem != null && type.x_!=-1) {
               Context iContext = GaeaMain.getContext();
                // Expand hit: first fire any collapse link, then move focus to this item and
                // toggle only its own deploy flag. Every sibling with a different caption is then
                // collapsed. For example, tapping B among A, B and C expands or collapses B and
                // closes A and C. refresh re-lays out either way.
                if (type.x_ == 0) {
                	clickTreeItem(downItem);
                    downItem.expandFocus = true;
                    downItem.checkFocus = false;
                    downItem.captionFocus = false;
                   
                    if (this.pFocusTreeItem != null) {
                        this.pFocusTreeItem.SetFocus(false);
                    }

                    this.pFocusTreeItem = downItem;
                    this.pFocusTreeItem.SetFocus(true);

                    downItem.SetDeploy(!downItem.GetDeploy(), false);

                    //收缩和展开更新ui
                    if (downItem.pTreeItemParent != null) {
                        int nCount = downItem.pTreeItemParent.GetChildCount();

                        for (int i = 0; i < nCount; i++) {
                            Tree_Item pTreeItem = downItem.pTreeItemParent.clildList.get(i);

                            if (!pTreeItem.sCaption.equals(downItem.sCaption)) {

                                pTreeItem.SetDeploy(false, false);
                            }
                        }
                        refresh();
                    } else {
                        refresh();
                    }

                } else if (type.x_ == 1) {


                    if (this.pFocusTreeItem != null) {
                        this.pFocusTreeItem.SetFocus(false);
                    }

                    this.pFocusTreeItem = downItem;
                    this.pFocusTreeItem.SetFocus(true);

                    // The check state toggles only when this item has a box and the view is
                    // neither disabled nor read-only. Unless ismanual is set, the new state is
                    // copied to all descendants.
                    if (this.pFocusTreeItem.isHasCheckBox() && !this.isDisabled_ && !this.isReadOnly_) { 
                        downItem.expandFocus = false;
                        downItem.checkFocus = true;
                        downItem.SetCheckBox(!downItem.GetCheckBox(),pPage, ismanual);
                    }

                    // The checkbox link is processed even when the toggle above was skipped. If
                    // popContextmenu takes the URL, nothing else happens; otherwise the link opens
                    // through the page.
                    if (downItem.checkBoxHref.length() > 0) {
                        String onclick = getUrlPath(downItem.checkBoxHref, downItem.checkBoxHrefUrlType);
                        if(popContextmenu(onclick));
                        else{
                        	short target=Utils.getTargetTypebyString(downItem.checkBoxHrefTarget);
                            AttributeLink link=this.getAttributeLink(onclick, downItem.checkBoxHrefUrlType, downItem.checkboxfilename,target);
                            this.pPage.handleLinkOpen(link,this,false,GaeaMain.context_);
                        }
                    }
                } else {
                    // Caption hit: focus moves in every case. The item's link is dropped when the
                    // view is disabled or read-only, and handed to popContextmenu or the page
                    // otherwise.
                    if (this.pFocusTreeItem != null) {
                        this.pFocusTreeItem.SetFocus(false);
                    }

                    this.pFocusTreeItem = downItem;
                    this.pFocusTreeItem.SetFocus(true);
                    downItem.captionFocus = true;

                    if (this.pFocusTreeItem.sHerf != null
                            && this.pFocusTreeItem.sHerf.length() > 0) {
                    	 String onclick = getUrlPath(this.pFocusTreeItem.sHerf, this.pFocusTreeItem.urlType);
                         if (onclick != null && onclick.length() > 0) {

                                short target=this.pFocusTreeItem.target;
                                if(this.isDisabled_ || this.isReadOnly_)
                                	return;
                                else if(popContextmenu(onclick));
                                else {
                                	AttributeLink link=this.getAttributeLink(onclick, this.pFocusTreeItem.urlType, this.pFocusTreeItem.downloadFileName,target);
                                    pPage.handleLinkOpen(link,this,false,iContext);
                                }

                            }
                    }
                }
            }
        }
    }

    /**
     * Returns false while disabled, leaving the event unclaimed. Otherwise it focuses the view,
     * starts a gesture with penMove_ cleared, and records the down point in item space along with
     * the raw move origin.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent ev){
      
        if(this.isDisabled_){
        	return false;
        }

        this.setFocus(true);
        super.penDown_ = true;
        super.penMove_ = false;
        pLastPenDown.x_ = ev.x_ + this.viewRc.x_ ;
        pLastPenDown.y_ = ev.y_ + this.viewRc.y_ ;

        pLastPenMove.x_ = ev.x_ ;
        pLastPenMove.y_ = ev.y_ ;
        playSoundEffect();
        invalidate();
        return true;
    }

    /**
     * Drag handling in two modes. With a positive cssHeight_ the root is moved freely on both axes
     * within clamps. Otherwise only horizontal drags scroll, through scrollPosX/scrollPosXR, and
     * returning false leaves the drag to outer views.
     */
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent ev){

        int dx, dy;
        boolean isXPos = false;
        if(cssHeight_ > 0){
        	dx = ev.x_ - this.pLastPenMove.x_;
            dy = ev.y_ - this.pLastPenMove.y_;
            // Moves under 3 pixels on both axes are ignored and do not advance pLastPenMove. For
            // example, dx=2 and dy=5 is accepted as a vertical drag because |dy| > |dx|.
            if(Math.abs(dx) >= 3 || Math.abs(dy) >= 3){
                super.penMove_ = true;
                this.pLastPenMove.x_ = ev.x_;
                this.pLastPenMove.y_ = ev.y_;
                Point point=new Point();
                point.x_=this.pRootTreeItem.itemRc.x_;
                // The start point is the root position less dis, because setPosition adds dis
                // back. Passing it through unchanged keeps rows where they are, and the y value is
                // floored at 0.
                point.y_=Math.max(this.pRootTreeItem.itemRc.y_-dis, 0);
                // A tie between |dx| and |dy| counts as horizontal.
                if(Math.abs(dy) <= Math.abs(dx))
                	isXPos = true;
                //水平方向移动
                if(treeSize.width_ > viewRc.width_ && isXPos)
                {
                	// Dragging right when the root is already at x >= 0 pins it at 0; otherwise it
                	// shifts by dx. For example, x=-20 and dx=10 gives -10.
                	if(dx >= 0)//向右移动
                	{
                		if(point.x_ >= 0)
                		{
                          point.x_ = 0;
                		}
                		else
                			point.x_ += dx;
                	}
                	else//向左移动
                	{
                		// Dragging left once the tree's right edge is inside the view pins that
                		// edge to the view edge. For example, a 500-wide tree in a 300-wide view
                		// is pinned at x=-200.
                		if(point.x_ + treeSize.width_ <= viewRc.width_)
                		{
                          point.x_ = viewRc.width_ - treeSize.width_;
                		}
                		else
                            point.x_ += dx;
                	}
                } 
                //垂直方向移动
                 if(treeSize.height_ > viewRc.height_ && !isXPos)
                 {
                 	if(dy >= 0)//向下移动
                 	{
                 		// The lower limit for dragging down is the title height, so the root never
                 		// slides under the title.
                 		int h = titleSize.height_;
                 		if(point.y_ >= h)
                 		{
                 			point.y_ = h;
                 		}
                 		else
                 			point.y_ += dy;
                 	}
                 	else//向上移动
                 	{
                 		// Dragging up once the tree bottom is inside the view pins it at
                 		// viewHeight minus treeHeight.
                 		if(point.y_ + treeSize.height_ <= viewRc.height_)
                 		{
                 			point.y_ = viewRc.height_ - treeSize.height_;
                 		}
                 		else
                 			point.y_ += dy;
                 	}
                 } 
                // Re-lays out and redraws only when the point changed. The invalidate is posted
                // through Utils.openPageHander, so the redraw runs on that handler's thread.
                if(point.x_ == this.pRootTreeItem.itemRc.x_&& point.y_ == this.pRootTreeItem.itemRc.y_)
                {
                }
                else
                {
                    TreeInfo info = new TreeInfo();
                    getTreeInfo(info);
                    pRootTreeItem.setPosition(point, info);
                    Utils.openPageHander.post(new Runnable(){
    					public void run() {
    						invalidate();
    					}
    				}) ;
                }
            }
		}
        else{
            // Horizontal-only mode. x takes the raw x delta, and only pLastPenMove.x_ advances.
            dx = ev.x_ - this.pLastPenMove.x_;
            dy = ev.y_ - this.pLastPenMove.y_;
            this.x = ev.x_ - this.pLastPenMove.x_;

            if(pRootTreeItem !=null && (Math.abs(x)>=3) && x!=0){
                if(Math.abs(dy) <= Math.abs(dx))
                	isXPos = true;
                this.pLastPenMove.x_ = ev.x_;
                // Rightward drag: if the root is already at x >= 0, both offsets reset and false
                // releases the drag. Otherwise a horizontal move adds the delta to scrollPosXR,
                // which is the offset painting uses while x >= 0, and reseeds scrollPosX from the
                // root's x minus the delta.
                if(x>= 0){

                    Point point=new Point();
                    point.x_=this.pRootTreeItem.itemRc.x_;
                    point.y_=this.pRootTreeItem.itemRc.y_-dis;
                    if(point.x_>=0){
                        super.penMove_=false;
                        scrollPosX = 0;
                        scrollPosXR = 0;
                        return false;
                    }else{
                        if(isXPos)
                        {
                        	super.penMove_=true;
                        	scrollPosXR += x;
                            point.x_ -= x;
                            scrollPosX=point.x_;
                            invalidate();
                            return true;
                        	
                        }
                        else
                        {
                        	super.penMove_=false;
                        	return false;
                        }
                    }
                }else{
                    Point point=new Point();
                    point.x_=this.pRootTreeItem.itemRc.x_;
                    point.y_=this.pRootTreeItem.itemRc.y_-dis;
                    // Leftward drag stops once the right edge is inside the view. Otherwise a
                    // horizontal move adds the delta to scrollPosX and reseeds scrollPosXR from
                    // the shifted root x.
                    if((point.x_+ treeSize.width_) <= this.viewRc.width_){
                        super.penMove_=false;
                        return false;
                    }else{
                    	super.penMove_=true;
                    	if(isXPos )
                    	{
                    		scrollPosX += x;
                    		point.x_ += x;
                    		scrollPosXR = point.x_;
                            invalidate();
                            return true;
                    	}	
                    }
                    // A vertical-dominant leftward move ends here with penMove_ cleared again.
                    super.penMove_=false;
                    return false;
                }
            }else{
                super.penMove_=false;
                return false;
            }
        }
        // Reached only in the cssHeight_ mode, which claims every move event.
        return true;
    }

    /**
     * Ends a gesture. A tap, meaning a down with no accepted move, is routed to onMouseDown in
     * item space unless the surrounding body reported scrolling. Both pen flags are always cleared
     * so the next gesture starts fresh.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent ev){
        if(this.isDisabled_){
            super.penDown_ = false;
            super.penMove_ = false;
            return true;
        }
        if(bodyPenMove()){
        	super.penDown_ = false;
            super.penMove_ = false;
            return true;
        }
        if(super.penDown_ && !super.penMove_){
            onMouseDown(ev.x_ + this.viewRc.x_, ev.y_ + this.viewRc.y_);
        }
        super.penDown_ = false;
        super.penMove_ = false;
        invalidate();
        return true;
    }

    /**
     * Posts the checked values under name_ only when the disabled attribute is off, checkboxes are
     * on and name_ is non-empty. For example, checked items with values "a" and "c" post "a;c". It
     * returns true in every case.
     */
    @Override
    public boolean getParagraphPostParams(LinkeHashMap postParams){
        boolean disabled=this.getAttributes().getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
        if(!disabled && isCheckBox_){
        StringBuffer _value =new StringBuffer();
        getAllValue(this.pRootTreeItem, _value);
        this.value_=_value.toString();
        // Drops a leading separator so the posted value starts with the first entry.
        if(this.value_.startsWith(";"))
            this.value_=value_.substring(1);
        if(this.name_.length()>0)
            postParams.put(this.name_, value_);
        }
        return true;
    }

    /**
     * Besides the view focus, re-marks the remembered item as focused when focus is gained.
     */
    @Override
    public boolean setFocus(boolean isFocus){
        super.setFocus(isFocus);
        if(isFocus && pFocusTreeItem != null){
            pFocusTreeItem.SetFocus(true);
        }
        return true;

    }

    /**
     * Pre-order walk over every node, whether expanded or not. It appends the value of each node
     * that has a box, is checked and has a non-empty value, with ";" between entries. For example,
     * checked children "1" and "" plus a checked grandchild "3" give "1;3".
     */
    private void getAllValue(Tree_Item pNode, StringBuffer _value) {
        if (pNode != null) {
            if (pNode.isHasCheckBox_ && pNode.GetCheckBox()) {
                String szNode = pNode.sValue;
                if (szNode.length() > 0) {
                    if (_value.length() > 0) {
                        _value.append(";");
                    }
                    _value.append(szNode) ;
                }
            }
            int dwNodeCount = pNode.GetChildCount();
            for (int i = 0; i < dwNodeCount; i++) {
            	getAllValue(pNode.GetChildTreeItem(i), _value);
            }
        }
    }

    /**
     * Unchecks the root and, because false is passed as the manual flag, every descendant as well,
     * whatever ismanual says.
     */
    @Override
    public void setDefaultValue(){
        value_ = "";
        pRootTreeItem.SetCheckBox(false ,pPage, false);
        invalidate();
    }




    /**
     * collapse and expand change only the root's flag. The *All variants set the flag on every
     * node before re-laying out.
     */
    public void collapse(){
        pRootTreeItem.SetDeploy(false, false);
        refresh();
    }

    public void expand(){
    	pRootTreeItem.SetDeploy(true, false);
        refresh();
    }
    public void collapseAll(){
    	pRootTreeItem.SetDeploy(false, true);
        refresh();
    }
    public void expandAll(){
    	pRootTreeItem.SetDeploy(true, true);
        refresh();
    }
    /**
     * 获取该id下的treeItem
     * @param id
     * @return Tree_Item
     */
    public Tree_Item getTreeItemById(String id){

        // Returns the first node in pre-order whose id matches case-insensitively, or null when
        // none does.
        return getTreeNode(this.pRootTreeItem, id);
    }
    /**
     * 获取该id下的child节点
     * @param pNode
     * @param id
     * @return pResult
     */

    private Tree_Item getTreeNode(Tree_Item pNode, String id)
    {
        // Checks this node's id first, then each child in turn: a direct match, then a recursive
        // search of that child's subtree. A child whose sID is null is skipped together with its
        // subtree. pNode must not be null.
        Tree_Item pResult = null;
        String sId= pNode.sID;
        if(!sId.equalsIgnoreCase(id))
        {
            int nCount = pNode.GetChildCount();

            for (int i = 0; i < nCount; i++)
            {
                Tree_Item pChileNode = pNode.clildList.get(i);
                sId = pChileNode.sID;
                if(sId != null)
                {
                    if (sId.equalsIgnoreCase(id))
                    {
                        pResult = pChileNode;

                        break;
                    }
                    Tree_Item pRet = getTreeNode(pChileNode,id);

                    if (pRet != null)
                    {
                        pResult = pRet;
                        break;
                    }
                }
            }
        }
        else {
            pResult = pNode;
        }
        return pResult;
    }
    
    /**
     * Returns only the root's value attribute, not the checked values.
     */
    public String getValue()
    {
    	return pRootTreeItem.sValue;
    }
    /**
     * 获取树的size
     * @return
     */
    public Size getTreeSize(boolean isForceMeasureText)
    {
    	 // Returns (-1,-1) without a root. Otherwise the height starts from -1 and each visible
    	 // row adds itemHeight + 2*dis. For example, one row with itemHeight 32 and dis 8 gives
    	 // -1+48 = 47. The width becomes the widest row.
    	 Size size = new Size(-1,-1);
         if(this.pRootTreeItem != null)
         {

             TreeInfo info=new TreeInfo();
             Point point = new Point();

             this.getTreeInfo(info);

             getTreeSize(pRootTreeItem, info, size, point, isForceMeasureText);

         }
         return size;
    }

    /**
     * 获取item下的节点size
     * @param item
     * @param info
     * @param size
     * @param startPoint
     */
    private void getTreeSize(Tree_Item item,TreeInfo info, Size size, Point startPoint, boolean isForceMeasureText) {

    	// Measures one row and, if it is expanded, its children. Row width is the indent, plus a
    	// leading column of expand or icon width plus dis, plus a checkbox column plus dis when
    	// this item or any sibling has a box, plus the caption. It also fills the widths and
    	// heights that setPosition later uses for centring.
    	if(item !=null){
    		int w = 0,h = info.itemHeight_;
    		int i=0;
    		Size sz=null;
    		// Caption text is measured once and then cached. Passing isForceMeasureText, as
    		// clearStatus does after a font change, measures again.
    		if(item.isMeasureText == false || isForceMeasureText == true){
	    		 sz = item.getCaptionSize(info);
	    		item.itemCaptionRc.width_ = sz.width_;
	            item.itemCaptionRc.height_ = sz.height_;
	            item.isMeasureText = true;
    		}
            boolean isOtherChildHasCheckBox = false;
            // The sibling scan includes the item itself. If any sibling has a box, every row at
            // that level reserves the checkbox column so their captions line up.
            if(item.pTreeItemParent != null){
                for(i=0;i<item.pTreeItemParent.clildList.size();i++){
                    Tree_Item child =item.pTreeItemParent.clildList.get(i);
                    if(child.isHasCheckBox()){
                        isOtherChildHasCheckBox = true;
                        break;
                    }
                }
            }

            int nCount =item.GetChildCount();
            w+= startPoint.x_;
            // The leading column is always reserved. A leaf uses the icon width only when it is
            // not iscollapse and a leaf icon exists. Since getTreeInfo makes all these boxes
            // equal, a box 32 wide with dis 8, indent 32, a checkbox and a 100-pixel caption gives
            // 32+40+40+100 = 212.
            if(nCount <= 0){
                if(item.iscollapse)
                	w += info.expandSize_.width_ + info.dis;
                else if(info.iconSize_.width_>0)
                    w += info.iconSize_.width_ + info.dis;
                else
                	w += info.expandSize_.width_ + info.dis;
            }else
            	w+= info.expandSize_.width_ + info.dis;

            if(item.isHasCheckBox())
            	w+= info.checkBoxSize_.width_ + info.dis;
            else if(isOtherChildHasCheckBox)
            	w+= info.checkBoxSize_.width_ + info.dis;

            w+= item.itemCaptionRc.width_;

            if(size.width_ < w){
            	size.width_ = w;
            }

            size.height_ += info.dis * 2 + h;
            // itemRc width leaves out the indent. Parents count the checkbox only for their own
            // box; leaves also count it when a sibling has one.
            item.itemRc.width_=0;
            if(nCount >0)
            	item.itemRc.width_ += info.expandSize_.width_ + info.dis;
            else if(info.iconSize_.width_>0){
            	item.itemRc.width_ += info.iconSize_.width_ + info.dis;
            }

            item.itemRc.width_+= item.itemCaptionRc.width_;
            if(nCount >0){
                if(item.isHasCheckBox())
                	item.itemRc.width_+= info.checkBoxSize_.width_ + info.dis;
            }else{
                if(item.isHasCheckBox() || isOtherChildHasCheckBox){
                	item.itemRc.width_+= info.checkBoxSize_.width_ + info.dis;
                }
            }
            item.itemRc.height_=h;
            item.itemIconRc.width_= info.iconSize_.width_;
            item.itemIconRc.height_= info.iconSize_.height_;

            if(item.isHasCheckBox()){
                item.itemCheckBoxRc.width_=info.checkBoxSize_.width_;
                item.itemCheckBoxRc.height_=info.checkBoxSize_.height_;
            }else{
                item.itemCheckBoxRc.width_= 0;
                item.itemCheckBoxRc.height_=0;
            }

            item.itemexpandRc.width_= info.expandSize_.width_;
            item.itemexpandRc.height_= info.expandSize_.height_;

            // Children are measured only while this node is expanded, each indented one indentSize
            // further than this row.
            if(item.isDeploy && nCount >0){
                for( i = 0; i < nCount; i++){
                    Tree_Item clilditem =item.clildList.get(i);
                    Point point=new Point();
                    point.x_=startPoint.x_ + info.indentSize_.width_;
                    point.y_=startPoint.y_ + info.itemHeight_ + info.itemHeight_ * i + info.dis;
                    getTreeSize(clilditem,info, size, point, isForceMeasureText);

                }
            }
    	}
    }

    /**
     * 获取treeview的信息
     * @param info
     */
    private void getTreeInfo(TreeInfo info) {
    	// Fills a snapshot for one layout, paint or hit-test pass. The checkbox, indent and expand
    	// boxes are squares of max(32 dp in pixels, caption font size); for example, 64 px against
    	// a 40 px font gives 64. Leaf icons get that size only when a leaf icon file was resolved.
    	// It needs itemCaptionFont and iconLeafabsolutePath, which setParent sets.
    	if(info!=null){
    		 info.itemCaptionFont_=this.itemCaptionFont;
    		 info.pTreeView_=this;
    		 info.isCheckBox_=isCheckBox_;
    		 info.pGraphics_=GaeaMain.getGraphic();
    		 int len = Utils.changeDipToPx(32);
    		 len = Math.max(len,this.itemCaptionFont.size_);
    		 info.checkBoxSize_.width_= len;
    		 info.checkBoxSize_.height_= len;
    		 info.indentSize_.copy(info.checkBoxSize_);
    		 info.expandSize_.copy(info.checkBoxSize_);
    		 info.iconSize_.width_ = 0;
    		 info.iconSize_.height_ = 0;
    		 if(this.iconLeafabsolutePath.length() >0){
    			 info.iconSize_.copy(info.checkBoxSize_);
    		 }
    		 // Row height uses the same rule as the boxes, so every row is one box tall.
    		 info.itemHeight_= Math.max(Utils.changeDipToPx(32),this.itemCaptionFont.size_);
    		 info.checkboxImage_=this.checkboxImageNormal;
    		 info.selectCheckboxImage_=this.checkboxImageSelected;
    		 info.deployImage_=this.dePloyImage;
    		 info.undeployImage_=this.unDePloyImage;
    		 info.leafIocnImage_=this.leafImage;
    		 info.fontColor_=this.fontColor;
    		 info.fontFoucsColor=this.fontFoucsColor;
    		 info.checkboxBorderColor=this.checkboxBorderColor;
    		 info.checkboxBackGroundColor=this.checkboxBackGroundColor;
    		 info.cornerSize=this.cornerSize;
    		 info.dis=this.dis;
    		 // Read-only is drawn the same way as disabled.
    		 info.isdisabled_ = this.isDisabled_ || this.isReadOnly_?true:false;
    		 info.totaltreeSize_.copy(this.treeSize);
    	}
    }

    /**
     * Once a parent exists, builds the fonts from the CSS table and drops its height entry. It
     * then resolves the three icon paths and blanks any whose file is missing or zero-length, so
     * that later loading falls back to built-in images.
     */
    @Override
    public void setParent(View parent, Context context) {
    	super.setParent(parent, context);
    	itemCaptionFont= ResMng.gInstance_.getFont(cssTable_.getFontStyle()|
                cssTable_.getFontWeight(8),cssTable_.getFontSize(defaultFontSize_ , isNewApp()));
    	titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());
    	cssTable_.getCSSTab().remove("height");
   	 	iconLeafabsolutePath=getUrlPath(iconLeafPath);
   	 	iconOpenabsolutePath=getUrlPath(iconOpenPath);
   	 	iconCloseabsolutePath=getUrlPath(iconClosePath);
   	 	File fi = new File(iconLeafabsolutePath);
        if(!fi.exists() || fi.length() <= 0)
        	iconLeafabsolutePath = "";
        File fi1 = new File(iconOpenabsolutePath);
        if(!fi1.exists() || fi1.length() <= 0)
        	iconOpenabsolutePath = "";
        File fi2 = new File(iconCloseabsolutePath);
        if(!fi2.exists() || fi2.length() <= 0)
        	iconCloseabsolutePath = "";
    }

    /**
     * Loads the expand, collapse and leaf images, then sets the view height to the measured tree
     * height plus the title height. The width is always the screen width. Clearing isInitial_
     * makes the next paint run init.
     */
    @Override
    public void setSize(int width, int height, int cssWidth,int cssHeight,Context context){

        Resources resourcesMan=GaeaMain.getContext().getResources();
        if(this.iconOpenabsolutePath.length() >0){
        	dePloyImage = FileUtils.getDrawable(this.iconOpenabsolutePath,context);
        }else{
        	dePloyImage=resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_tree_deploy"));
        }

        if(this.iconCloseabsolutePath.length() >0){
        	unDePloyImage = FileUtils.getDrawable(this.iconCloseabsolutePath,context);
        }else{
        	unDePloyImage=resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_tree_undeploy"));
        }

        if(this.iconLeafabsolutePath.length() >0){
        	leafImage = FileUtils.getDrawable(this.iconLeafabsolutePath,context);
        }else{
        	leafImage=null;
        }
       
        // Needs titleFont, which setParent set, before it can measure the title text.
        titleSize = getTitleSize(width);
        Size treeSize = getTreeSize(false);
        viewHeight_= treeSize.height_ + titleSize.height_;
        viewWidth_= Utils.getScreenWidth();
        isInitial_ = false;
    }

    /**
     * Width is the title text width plus the title image width. Height is the title font size, or
     * the image height when there is no title text. For example, no text and an image 46 tall
     * gives height 46.
     */
    private Size getTitleSize(int width)
    {
    	Size sz = new Size(0,0);
    	if(title != null && title.length() > 0){
    		 Graphic pGraphics = GaeaMain.getGraphic();
             sz.width_ = pGraphics.measureTextWidth(titleFont, title);
             sz.height_ = titleFont.size_;
    	}
    	
    	titleImageSize = getTitleImageSize();
    	sz.width_ += titleImageSize.width_;
    	if(sz.height_ <= 0)
    		sz.height_ += titleImageSize.height_;
    	
		 return sz;
    }
    
    /**
     * Loads titleImage as a side effect. Its height is the title font size plus
     * getScreenWidthNum(6), and its width is scaled in proportion to the image's intrinsic size. A
     * missing or empty file blanks titleImagePath, and a failed load returns (0,0).
     */
    private Size getTitleImageSize()
    {
    	Size sz = new Size(0,0);
    	if(titleImagePath.length() > 0){
    		File fi = new File(titleImagePath);
            if(!fi.exists() || fi.length() <= 0)
            	titleImagePath = "";
            else
            {
            	titleImage = FileUtils.getDrawable(titleImagePath, GaeaMain.getContext());
            	if(titleImage == null)
            		return sz;
            	sz.height_ = titleFont.size_+Utils.getScreenWidthNum(6);
    			int w = titleImage.getIntrinsicWidth();
    			int h = titleImage.getIntrinsicHeight();
    			w = Utils.getProportionalWidth(w, h, sz.height_);
    			sz.width_ += w; 
            }  
    	}
    	
		 return sz;
    }
    
    /**
     * First-paint setup after any layout change: reloads fonts, the background, checkbox overlays
     * and node icons, then remeasures the tree into the treeSize field. It also reads the style
     * height that selects the drag mode, resolves colours against the skin defaults, and
     * recomputes the title size for the allocated width.
     */
    private void init(Graphic g, Rect_ alloc, Context context) 
    {
        this.itemCaptionFont= ResMng.gInstance_.getFont(cssTable_.getFontWeight(8)
                | cssTable_.getFontStyle(), cssTable_.getFontSize(defaultFontSize_ , isNewApp()));
        this.titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());
        if(titleImage != null)
        {
        	titleImageSize.height_ = titleFont.size_ + Utils.getScreenWidthNum(6);
			int w = titleImage.getIntrinsicWidth();
			int h = titleImage.getIntrinsicHeight();
			w = Utils.getProportionalWidth(w, h, titleImageSize.height_); 
			titleImageSize.width_ = w;
        }
        bgPath = cssTable_.getBackgroundImage(bgPath);
        if (bgPath != null && bgPath.length() > 0) {
			backgroundImage = FileUtils.getDrawable(getUrlPath(bgPath), context);
		} else {
			backgroundImage = null;
		}
        
    	Resources resourcesMan = GaeaMain.getContext().getResources();
    	ImageManager imageManager = ImageManager.getInstance();
    	// Custom overlay images are tried first. When the lookup gives nothing, the built-in
    	// checkbox overlays are used.
    	Drawable icon = imageManager.getCustomImage(getUrlPath(this.checkboxOverLay), HtmlPage.getHtmlPageUID());
    	if(icon != null)
    		this.checkboxImageNormal = icon;
		 else
             this.checkboxImageNormal = resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_checkbox_overlay"));
		 
         icon = imageManager.getCustomImage(getUrlPath(this.checkboxClickOverLay), HtmlPage.getHtmlPageUID());
	         if(icon != null)
	    		this.checkboxImageSelected = icon;
		 else
	         this.checkboxImageSelected = resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_checkbox_overlay_selected"));

         if(this.iconOpenabsolutePath.length() >0){
        	dePloyImage = FileUtils.getDrawable(this.iconOpenabsolutePath,context);
         }else{
             dePloyImage=resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_tree_deploy"));
         }
         if(this.iconCloseabsolutePath.length() >0){
         	unDePloyImage = FileUtils.getDrawable(this.iconCloseabsolutePath,context);
         }else{
         	unDePloyImage=resourcesMan.getDrawable(Utils.getResourcesIdentifier(context, "R.drawable.exmobi_tree_undeploy"));
         }

         if(this.iconLeafabsolutePath.length() >0){
         	leafImage = FileUtils.getDrawable(this.iconLeafabsolutePath,context);
         }else{
         	leafImage=null;
         }

         treeSize = getTreeSize(false);
         // -1 when no style height is set, which selects the horizontal-only drag path.
         cssHeight_ = cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
         
         fontColor=cssTable_.getColor(defaultFontColor_, false);
         fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor, false);
     	backGroundColor_= cssTable_.getBackgroundColor(defaultBackGroundColor_, true);
     	bgColor_ = cssTable_.getBackgroundColor(UIbase.COLOR_Black,true);
     	titleSize = getTitleSize(alloc.width_);
	}
    
    /**
     * A background image takes priority over the colour, and a colour of 0 draws nothing.
     */
    private void onPaintBackGround(Graphic g, Rect_ alloc)
    {
        if (backgroundImage != null) {
			g.drawImageInfo(backgroundImage, g.getCanvas(), new Rect_(alloc), this);
        } else if (backGroundColor_ != 0){
        	Rect_ memRect= new Rect_(alloc);
            g.drawRect(memRect, backGroundColor_, 0, -1.0, Paint.Style.FILL);
        }
    }
    
    /**
     * Every paint re-positions the whole tree: x is the allocation plus the active scroll offset,
     * and y starts below the title. Rows are then drawn with the parent rectangle as the culling
     * band.
     */
    private void onPaintTree(Graphic g, Rect_ alloc,EventObj.DrawViewEvent drawEvent)
    {
    	if(this.pRootTreeItem != null){
            TreeInfo info = new TreeInfo();
            this.getTreeInfo(info);
            {
                if(this.pRootTreeItem !=null){
                    Point point=new Point();
                    // The sign of the last horizontal delta chooses which offset is applied.
                    if(x>=0){
                        point.x_=alloc.x_ + scrollPosXR;
                    }else{
                        point.x_=alloc.x_ + scrollPosX;
                    }
                    point.y_=alloc.y_;
                    if(this.titleSize.height_ > 0)
                    	point.y_=alloc.y_ + this.titleSize.height_;
                    pRootTreeItem.setPosition(point, info);
                }
            }
            getParentRect(bodyRc);
            treeRc = new Rect_(alloc);
            if(this.titleSize.height_ > 0){
            	treeRc.y_ += this.titleSize.height_;
            	treeRc.height_ -= this.titleSize.height_;
            }
            pRootTreeItem.Paint(g,info, alloc, bodyRc,drawEvent);
        }
    }
    
    /**
     * The title image is drawn at the top-left. The text goes to its right in a box titleSize
     * tall, drawn with the title font in fontColor.
     */
    private void onPaintTitle(Graphic g, Rect_ alloc)
    {
    	 if(titleImage != null)
    		 g.drawImageInfo(titleImage, g.getCanvas(), new Rect_(alloc.x_,alloc.y_,
        		 titleImageSize.width_, titleImageSize.height_), this);
    	 if(titleSize.width_ > 0 && titleSize.height_ > 0)
    	 {
    		Rect_ rc = new Rect_(titleImageSize.width_ + alloc.x_,alloc.y_,alloc.width_-titleImageSize.width_, titleSize.height_);
    		g.drawString(title, fontColor, rc, 0, 50, titleFont, -1);
    	 }
    }

    /**
     * Resets fonts and forces captions to be measured again. If a style height was in effect and
     * is now gone, the root returns to the origin before the re-layout.
     */
    @Override
    public void clearStatus(){
    	itemCaptionFont= new Font(cssTable_.getFontStyle()|
                cssTable_.getFontWeight(8),cssTable_.getFontSize(defaultFontSize_ , isNewApp()));
      titleFont = ResMng.gInstance_.getFont(8, Font.getFontLarge());
      cssTable_.getCSSTab().remove("height");
      int cssHeight = cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
      if(cssHeight_ >0 && cssHeight <= 0 && pRootTreeItem != null){
      	pRootTreeItem.itemRc.x_=0;
      	pRootTreeItem.itemRc.y_=0;
      }
      getTreeSize(true);
      refresh();
    }

    /**
     * Paints inside the allocation's clip. It lazily runs init, lets item focus follow view focus,
     * then draws the background, title and tree in that order. The previous clip is restored at
     * the end.
     */
    @Override
    public void paint(Graphic g, Rect_ allocation, Context context,EventObj.DrawViewEvent drawEvent) {
    	Rect_ old = g.getClipBounds();
		Rect_.Intersect(old, allocation, newChipRc);
		g.setClip(newChipRc);

		viewRc.copy(allocation);
		if(!isInitial_)
		{
			init(g, allocation, context);
			isInitial_ = true;
		}
		// The item focus highlight is restored only when no zone-specific focus flag is set, so a
		// zone highlight left by a tap is kept.
		if(isFocus_ && this.pFocusTreeItem!= null && !this.pFocusTreeItem.expandFocus && !this.pFocusTreeItem.checkFocus && !this.pFocusTreeItem.captionFocus)
			this.pFocusTreeItem.SetFocus(true);
		if(!isFocus_ && this.pFocusTreeItem != null)
			this.pFocusTreeItem.SetFocus(false);
		onPaintBackGround(g, viewRc);
		onPaintTitle(g,viewRc);
		onPaintTree(g,viewRc,drawEvent);
		
		g.setClip(old);
	}

    /**
     * 单击树节点属性
     * @param item
     */
    public void clickTreeItem(Tree_Item item){

       // Fires the collapse link only for items that can expand, meaning they have children or
       // iscollapse is set. popContextmenu gets the first chance at the URL.
       if(item.collapsehref!= null && item.collapsehref.length() >0 &&(item.clildList.size() > 0 || item.iscollapse) ){

    	   String onclick=getUrlPath(item.collapsehref,item.collapseurltype);
           if(popContextmenu(onclick));
           else{
           	short target=Utils.getTargetTypebyString(item.collapsetarget);
            AttributeLink link=this.getAttributeLink(onclick, item.collapseurltype, item.collapsefilename,target);
            this.pPage.handleLinkOpen(link,this,false, GaeaMain.getContext());
           }
       }
    }

    /**
     * Re-lays out from the root's current position, less dis to cancel the offset setPosition
     * adds, and clears isInitial_ so the next paint reloads. During a batch update it marks
     * ancestors instead of calling preferenceChanged directly.
     */
    public void refresh(){
    	checkChildCheckBoxAttribute();
        if(pRootTreeItem != null){
            Point point=new Point();
            point.x_=pRootTreeItem.itemRc.x_;
            point.y_=Math.max(pRootTreeItem.itemRc.y_ - dis, 0);
            TreeInfo info=new TreeInfo();
            getTreeInfo(info);
            pRootTreeItem.setPosition(point, info);
        }
        this.isInitial_ = false;
        HtmlPage page = this.getPage();
	        if(page.isBatchPreferenceChanged){
	            isPreferenceChangedCtrl=true;
	            View parent = this.getParent();
	            while (parent != null) {
	            	int tagid = parent.getTagType();
	            	// The walk marks each ancestor and stops after the first whose tag type is one
	            	// of these values.
	            	if (tagid == 3 || tagid == 14
	            			|| tagid == 15 || tagid == 22
	            			|| tagid == 23
	            			|| tagid == 1) {
	                    parent.isPreferenceChangedCtrl = true;
	                    break;
	                } 
	                parent.isPreferenceChangedCtrl = true;
	                View nextParent = parent.getParent();
	                parent = nextParent;
	            }
	        }else{
	        	this.preferenceChanged(null,true,true);
	        }
    }

    
    public boolean getCheckbox(){
    	return isCheckBox_ ;
    }
    
    /**
     * Changes only on a real change. The root records the choice on its element through
     * setHasCheckBox; every node then gets the flag directly, and the layout refreshes.
     */
    public void setCheckbox(boolean bIsCheckbox){

    	
    	if(isCheckBox_ != bIsCheckbox){
            isCheckBox_ = bIsCheckbox;
            if(this.pRootTreeItem != null){
        	this.pRootTreeItem.setHasCheckBox(isCheckBox_);
        	this.setChildCheckbox(this.pRootTreeItem, bIsCheckbox);
            }
    	   refresh();
    	}
    }
    
    /**
     * 递归设置checkbox
     * @param pRootTreeItem
     * @param bIsCheckbox
     */
    public void setChildCheckbox(Tree_Item pRootTreeItem,boolean bIsCheckbox){
    	// Sets isHasCheckBox_ on this node and every descendant, depth first. It writes no element
    	// attributes.
    	if(pRootTreeItem != null){
    		if(pRootTreeItem.isHasCheckBox_ != bIsCheckbox){
    			pRootTreeItem.isHasCheckBox_ = bIsCheckbox;
    		}
	    	for(int i=0;i<pRootTreeItem.GetChildCount();i++){
	    		Tree_Item treeItemInfo = pRootTreeItem.GetChildTreeItem(i);
	    		 if(treeItemInfo != null){

	    			 setChildCheckbox(treeItemInfo,bIsCheckbox);
	    		 }
	    	}
    	}
    }

    @Override
    public String getID(){
    	return this.id_;
    }

    /**
     * Programmatic checkbox click, ignored unless tree-level checkboxes are on. The checkbox link
     * fires before the focus moves. The toggle is gated on the tree flag rather than the item's
     * own box, and on the view not being disabled or read-only.
     */
    public void checkboxClick(Tree_Item downItem){
    	if(downItem==null ||!this.getCheckbox() )
    		return;
        if (downItem.checkBoxHref.length() > 0) {
               String onclick = this.getUrlPath(downItem.checkBoxHref,downItem.checkBoxHrefUrlType);
               short target=Utils.getTargetTypebyString(downItem.checkBoxHrefTarget);
               AttributeLink link=new AttributeLink(onclick, target,pPage.appid_);

               if(popContextmenu(onclick));
               else
            	   pPage.handleLinkOpen(link, this,false,GaeaMain.context_);
       }


        this.pFocusTreeItem.SetFocus(false);
     	this.pFocusTreeItem=downItem;
     	this.pFocusTreeItem.SetFocus(true);
        if (this.isCheckBox_ && !this.isDisabled_ && !this.isReadOnly_) {
              downItem.expandFocus = false;
              downItem.checkFocus = true;
              downItem.captionFocus = false;
              downItem.SetCheckBox(downItem.GetCheckBox()?false:true,pPage, ismanual);
              invalidate();
        }
    }
    
    /**
     * Programmatic expand click: fires the collapse link whenever one is set, without checking for
     * children. It then moves focus, toggles this item, and collapses siblings with a different
     * caption, as a tap does.
     */
    public void collapseClick(Tree_Item downItem){
    	if(downItem!=null){
    		 if(downItem.collapsehref != null &&downItem.collapsehref.length() > 0){
                 String onclick=this.getUrlPath(downItem.collapsehref,downItem.collapseurltype);
                 short target=Utils.getTargetTypebyString(downItem.collapsetarget);
                 AttributeLink link=new AttributeLink(onclick, target,pPage.appid_);

                 if(popContextmenu(onclick));
                 else
                	 pPage.handleLinkOpen(link, this,false,GaeaMain.context_);
             }
    		 downItem.expandFocus=true;
             downItem.checkFocus=false;
             downItem.captionFocus=false;
             this.pFocusTreeItem.SetFocus(false);
             this.pFocusTreeItem=downItem;
             this.pFocusTreeItem.SetFocus(true);
             downItem.SetDeploy(downItem.GetDeploy()?false:true, false);
             if(downItem.pTreeItemParent == null)
             {
            	 refresh();
             }
             else
             {
                  //收缩和展开更新ui
                    int  nCount = downItem.pTreeItemParent.GetChildCount();

                    for (int i = 0; i < nCount; i++) {
                        Tree_Item pTreeItem = downItem.pTreeItemParent.clildList.get(i);

                        if (!pTreeItem.sCaption.equals(downItem.sCaption)) {

                            pTreeItem.SetDeploy(false, false);
                        }
                    }
                    refresh();
             }
         }
    }
    /**
     * Programmatic caption click. On a pop page a ClosePageEvent is posted before the disabled
     * check, so the page closes even when the link is then dropped.
     */
    public void click(Tree_Item downItem){
        downItem.expandFocus = false;
        downItem.checkFocus = false;
        downItem.captionFocus = true;
        this.pFocusTreeItem.SetFocus(false);
     	this.pFocusTreeItem=downItem;
     	this.pFocusTreeItem.SetFocus(true);

     	if(pFocusTreeItem.sHerf == null)
     		pFocusTreeItem.sHerf = "";
        if (pFocusTreeItem.sHerf.length() > 0) {
        String onClick = this.getUrlPath(pFocusTreeItem.sHerf, pFocusTreeItem.urlType);
        if (onClick != null && onClick.length() > 0) {

         if(this.pPage.isPopPage_){
             ClosePageEvent closeEvent = new ClosePageEvent();
             closeEvent.htmlPage_ = pPage;
             EventManager.getInstance().postEvent(0, closeEvent, GaeaMain.context_);
         }
         if(this.isDisabled_ || this.isReadOnly_)
        	 return;
         else{
        	 if(popContextmenu(onClick));
             else{

             AttributeLink link= new AttributeLink(onClick, this.pFocusTreeItem.target,pPage.appid_);
             pPage.handleLinkOpen(link, this,false,GaeaMain.context_);
             }
         }

        }

    }
    }
    /**
     * Selecting moves focus to the item and checks it. Deselecting clears that item's focus only
     * and unchecks it. Check changes are skipped when disabled or read-only, and ismanual decides
     * whether descendants follow.
     */
    public void setSelected(Tree_Item downItem,boolean isSelected){
        if(isSelected){
        	this.pFocusTreeItem.SetFocus(false);
        	this.pFocusTreeItem=downItem;
        	this.pFocusTreeItem.SetFocus(true);
            if(!this.isDisabled_ && !this.isReadOnly_){
                downItem.expandFocus = false;
                downItem.checkFocus = true;
                downItem.SetCheckBox(true,pPage, ismanual);
            }
        }else{
        	downItem.SetFocus(false);
            if(!this.isDisabled_ && !this.isReadOnly_){
                downItem.expandFocus = false;
                downItem.checkFocus = true;
                downItem.SetCheckBox(false,pPage, ismanual);
            }
        }
    }
    /**
     *
     * @param id 节点id
     */
    public void removeItemById(String id){
        // Removes matching descendants of the root. The root itself is never matched.
        if( this.pRootTreeItem!=null){
        	this.pRootTreeItem.removeTreeItemById(id);
           this.refresh();
        }
    }

    public String getIconOpen(){
    	return this.getAttributes().getAttribute_Str(HtmlConst.ATTR_ICONOPEN, "");
    }

    /**
     * Sets the tree-level flag only, with no change to items and no re-layout, unlike setCheckbox.
     */
    public void setChecked(boolean isCheck){
    	isCheckBox_ = isCheck;
    }

    /**
     * Writes the attribute, re-resolves the icon paths from the current attributes, and asks for
     * re-layout. Unlike setParent, this path does not check that the files exist.
     */
    public void setIconLeaf(TreeView treeView, String iconleaf){
    	AttributeSet set = this.getAttributes();
    	set.setAttribute(HtmlConst.ATTR_ICONLEAF, iconleaf);
    	setTreeNodeImage(set);
    	this.preferenceChanged(treeView, true, true);
    }

    public String getIconLeaf(){
    	return this.getAttributes().getAttribute_Str(HtmlConst.ATTR_ICONLEAF, "");
    }

    public void setIconClose(TreeView treeView, String iconclose){
    	AttributeSet set = this.getAttributes();
    	set.setAttribute(HtmlConst.ATTR_ICONCLOSE, iconclose);
    	setTreeNodeImage(set);
    	this.preferenceChanged(treeView, true, true);
    }

    /**
     * 根据属性更新节点图标路径
     * @param set
     */
    private void setTreeNodeImage(AttributeSet set){
    	// Only icons whose attribute is non-empty are updated; empty attributes leave the current
    	// paths in place.
    	String iconopen = set.getAttribute_Str(HtmlConst.ATTR_ICONOPEN, "");
    	if(iconopen.length() > 0){
    		iconOpenPath = iconopen;
    		iconOpenabsolutePath = getUrlPath(iconOpenPath);
    	}
    	String iconclose = set.getAttribute_Str(HtmlConst.ATTR_ICONCLOSE, "");
    	if(iconclose.length() > 0){
    		iconClosePath = iconclose;
    		iconCloseabsolutePath = getUrlPath(iconClosePath);
    	}
    	String iconleaf = set.getAttribute_Str(HtmlConst.ATTR_ICONLEAF, "");
    	if(iconleaf.length() > 0){
    		iconLeafPath = iconleaf;
    		iconLeafabsolutePath = getUrlPath(iconLeafPath);
    	}
    }

    public String getIconClose(){
    	return this.getAttributes().getAttribute_Str(HtmlConst.ATTR_ICONCLOSE, "");
    }

    public void setIconOpen(TreeView treeView, String iconopen){
    	AttributeSet set = this.getAttributes();
    	set.setAttribute(HtmlConst.ATTR_ICONOPEN, iconopen);
    	setTreeNodeImage(set);
    	this.preferenceChanged(treeView, true, true);
    }

    /**
     * One tree row. Its rectangles get sizes in getTreeSize and positions in setPosition, and its
     * flags drive painting and hit-testing.
     */
    public static class Tree_Item {

        public Rect_ itemRc=new Rect_();
        public Rect_ itemCheckBoxRc=new Rect_();
        public Rect_ itemIconRc=new Rect_();
        public Rect_ itemCaptionRc=new Rect_();
        public Rect_ itemexpandRc=new Rect_();
        public ArrayList<Tree_Item> clildList=new ArrayList<Tree_Item>();
        public Tree_Item pTreeItemParent=null;

        /**
         * Chooses which checkbox attribute value addChild writes when it creates an element for
         * this item.
         */
        public boolean isJSSetCheckBox_ = false;

        public short target;

        /**
         * isCheckBox is the checked state and isHasCheckBox_ is whether a box is shown. The three
         * *Focus flags mark which zone of a focused row is highlighted.
         */
        public boolean isCheckBox=false;
        public boolean isFocus=false;
        public boolean checkFocus=false;
        public boolean captionFocus=false;
        public boolean expandFocus=false;
        /**
         * Expanded flag. Measuring, positioning, painting and hit-testing all visit children only
         * when it is set.
         */
        public boolean isDeploy=false;
        public String checkboxLocation;  // left right
        public String urlType="";
        public String collapsehref="";
        public String collapsetarget="";
        public String collapseurltype="";

        public String checkboxfilename;
        public String collapsefilename;

        public String sCaption="";
        public String sValue="";
        public String sHerf="";
        public String sID="";
        public String checkBoxHref="";
        public String checkBoxHrefTarget="";
        public String checkBoxHrefUrlType="";
        public String downloadFileName;
        public boolean isMeasureText = false;
        /**
         * Height of this row plus all expanded descendants, set by setPosition. Later siblings use
         * it to start below this subtree.
         */
        public int treeItemTotalHeight = 0;

        public boolean isHasCheckBox_ = false;
        public boolean iscollapse = false;

        public Element itemElement;
        /**
         * For items created without an element: target code 1, checkbox on the right, empty file
         * names.
         */
        public Tree_Item(){
            target=1;
            checkboxLocation="right";
            checkboxfilename="";
            collapsefilename="";
            downloadFileName="";
        }
        /**
         * A root starts expanded and any other item starts collapsed; all other flags and strings
         * start cleared.
         */
        public Tree_Item(Tree_Item parent,Element itemelement){
            pTreeItemParent=parent;
            isCheckBox=false;
            isFocus=false;
            checkFocus=false;
            captionFocus=false;
            expandFocus=false;
            itemElement=itemelement;
            isDeploy = pTreeItemParent == null ? true :false;
            urlType="";
            collapsehref="";
            collapsetarget="";
            collapseurltype="";
            sCaption="";
            sValue="";
            sHerf="";
            sID="";
            checkBoxHref="";
            checkBoxHrefTarget="";
            checkBoxHrefUrlType="";
            isMeasureText = false;
            treeItemTotalHeight = 0;
            isHasCheckBox_ = false;
            iscollapse = false;
        }

        /**
         * Sets the checked state on this node and every descendant, with no pop-page or manual
         * handling.
         */
        public void setCheckBox(boolean selected){
        	isCheckBox = selected;
            for(int i = 0; i < clildList.size(); i++){
                Tree_Item item = clildList.get(i);
                item.setCheckBox(selected);
            }
        }

        /**
         * Clears only this node's own list and drops its rectangles. The children themselves are
         * not disposed.
         */
        public void dispose(){
            if(clildList != null)
                clildList.clear();
            clildList = null;
            pTreeItemParent = null;
            itemElement = null;
            itemexpandRc = null;
            itemCaptionRc = null;
            itemIconRc = null;
            itemCheckBoxRc = null;
            itemRc = null;

        }
        /**
         * 获取Item的子节点数
         *
         * @return
         */

        public int GetChildCount() {
            return clildList.size();
        }

        /**
         * 删除指定下标的子节点
         *
         * @param pNode
         * @param index
         */
        public void removeTreeItemAt(Tree_Item pNode, int index) {
            // An out-of-range index does nothing. Otherwise the child is unlinked from this node,
            // its own child list emptied, and then removed.
            if (index < 0 || index >= clildList.size()) {
                return;
            }
            Tree_Item item = clildList.get(index);
            item.pTreeItemParent = null;
            item.clildList.clear();
            clildList.remove(index);
        }


        /**
         * Appends the child. When the child has no element yet, it creates one under this node's
         * element with a checkbox attribute: "true"/"false" if set from script, otherwise "true"
         * or "". The empty value means a rebuild makes it inherit the tree flag. Only this path
         * sets the child's parent link.
         */
        public void addChild(Tree_Item treeitem){
         clildList.add(treeitem);

            if(treeitem.itemElement == null && this.itemElement != null){
                HtmlDocument doc= this.itemElement.getDocument();
                Element el = new Element(doc,this.itemElement,0,0);
                if(treeitem.isJSSetCheckBox_){
                	if(treeitem.isHasCheckBox()){
                		String ret = new String("true");
                        el.attributes_.setAttribute(HtmlConst.ATTR_CHECKBOX, ret);
                	}else{
                		String ret = new String("false");
                        el.attributes_.setAttribute(HtmlConst.ATTR_CHECKBOX, ret);
                	}
                }else{
                	String ret = "";
                	if(treeitem.isHasCheckBox()){
                		ret = "true";
                	}
	                el.attributes_.setAttribute(HtmlConst.ATTR_CHECKBOX, ret);
                }
                treeitem.itemElement = el;
                treeitem.pTreeItemParent = this;
                this.itemElement.childElements.add(el);

           }
        }

        /**
         *
         * @param pNode
         * @param treeItem 要增加的节点
         */
        public void addTreeItem(Tree_Item pNode, Tree_Item treeItem) {
        	addChild(treeItem);
        }
        /**
         * On a pop page the checked state is written into the element's selectitem attribute,
         * which needs itemElement. Unless manual, the state is copied down through every
         * descendant.
         */
        public void SetCheckBox(boolean bIsChecked, HtmlPage htmlpage, boolean isManual) {
            isCheckBox = bIsChecked;
            if(htmlpage != null && htmlpage.isPopPage_){
                AttributeSet set = itemElement.getAttributes();
                set.setAttribute(HtmlConst.ATTR_SELECTITEM, bIsChecked);
            }
            if(!isManual)
            {
            	for (int i = 0; i < this.GetChildCount(); i++) {
                	this.GetChildTreeItem(i).SetCheckBox(bIsChecked,htmlpage, isManual);
                }
            }
        }

        public boolean GetCheckBox() {
            return isCheckBox;

        }

        /**
         * 展开按钮按下后，设置子节点的信息
         *
         * @param bIsDeploy    是否展开
         * @param bIsAll
         */

        public void SetDeploy(boolean bIsDeploy, boolean bIsAll) {

            // Sets this node's expanded state, and every descendant's when bIsAll is set.
            isDeploy = bIsDeploy;
            
            if (bIsAll) {
                int nCount = GetChildCount();
                for (int i = 0; i < nCount; i++) {
                    Tree_Item listtree = clildList.get(i);
                    listtree.SetDeploy(bIsDeploy, bIsAll);
                }
            }
        }

        public boolean GetDeploy() {
            return isDeploy;
        }

        /**
         * Clearing focus also clears all zone flags; setting focus leaves them as they were.
         */
        public void SetFocus(boolean b) {
            isFocus = b;
            if(!b){
               expandFocus = false;
               checkFocus = false;
               captionFocus = false;
            }

        }

        boolean GetFocus() {
            return isFocus;

        }
        /**
         * 判断是否是最后一个节点
         *
         * @return
         */
        public boolean IsLastChild() {

            // True only when this node is the last entry in its parent's list. A root always gives
            // false.
            if (pTreeItemParent != null) {
                int iCount = pTreeItemParent.GetChildCount();
                Tree_Item pLastItem = pTreeItemParent.GetChildTreeItem(iCount - 1);
                if (pLastItem == this) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Pre-order hit test over the visible rows. A row counts as hit anywhere from its left
         * edge to the view's right edge. Zones are tried as expand box, then checkbox (only if the
         * row has one), then the caption band to the right edge; when the tree has no checkboxes,
         * the rest of the row also counts as caption. A hit row is returned even if type stays
         * untouched.
         */
        public Tree_Item MouseDown(int x, int y, Point type, TreeInfo info, boolean havecheckbox) {
            if (type == null || info == null) {
                return null;
            }
            Rect_ totalItemRc = new Rect_(this.itemRc);
            totalItemRc.width_ = info.pTreeView_.viewRc.width_ - totalItemRc.x_;
            if (this.itemRc.contains(x, y) || totalItemRc.contains(x, y)) {
                Rect_ totalCaptionRc = new Rect_(this.itemCaptionRc);
                totalCaptionRc.width_ = info.pTreeView_.viewRc.width_ - totalCaptionRc.x_;
                if (this.itemexpandRc.contains(x, y)) {
                    type.x_ = 0;
                    expandFocus = true;
                    checkFocus = false;
                    captionFocus = false;
                } else if (this.itemCheckBoxRc.contains(x, y) && this.isHasCheckBox()) {
                    type.x_ = 1;
                    expandFocus = false;
                    checkFocus = true;
                    captionFocus = false;
                } else if (totalCaptionRc.contains(x, y) || !havecheckbox) {
                    type.x_ = 2;
                    expandFocus = true;
                    checkFocus = false;
                    captionFocus = true;
                }
                return this;
            }
            // Collapsed nodes hide their subtree from hit-testing, matching what is drawn.
            if (this.isDeploy && GetChildCount() > 0) {
                for (int i = 0; i < GetChildCount(); i++) {
                    Tree_Item child = clildList.get(i);
                    Tree_Item item = child.MouseDown(x, y, type, info, havecheckbox);
                    if (item != null) {
                        return item;
                    }
                }
            }
            return null;
        }


        public Tree_Item GetChildTreeItem(int idx) {
            if (idx < 0 || idx >= GetChildCount()) {
                return null;
            }
            return clildList.get(idx);

        }


        /**
         * Draws this row and, if expanded, its children and connector lines. A row whose caption
         * extends past the band's bottom is skipped with its whole subtree. A row entirely above
         * the top is skipped only when it has no children, so its visible descendants still draw.
         */
        public void Paint(Graphic memDc, TreeInfo info, Rect_ alloc, Rect_ tempRect_,EventObj.DrawViewEvent drawEvent) {
            if (memDc == null || info == null) {
                return;
            }

            int i = 0;
            int Count = GetChildCount();
            Rect_.Intersect(this.itemCaptionRc,tempRect_,TreeView.treeIntersect);
            if(this.itemCaptionRc.GetBottom() <= tempRect_.GetBottom())
            {
                if(this.itemCaptionRc.y_ < tempRect_.y_ && Count <= 0)
                    return;
            }
            else
                return;

            if((this.GetChildCount() >0 || this.iscollapse) ){


                if (this.isDeploy){
                	if(info.deployImage_ != null && this.itemexpandRc!=null)
                		memDc.drawImageInfo(info.deployImage_, memDc.getCanvas(), this.itemexpandRc,null);
                }
                else {
                	if(info.undeployImage_ != null && this.itemexpandRc!=null)
                		memDc.drawImageInfo(info.undeployImage_, memDc.getCanvas(), this.itemexpandRc,null);
                }
            }

            if(this.isHasCheckBox_){
            	Rect_ rect = new Rect_(this.itemCheckBoxRc);
            	// The box shrinks by one border-zoom step so the stroke stays inside the checkbox
            	// rectangle. The fill, border and overlay image are then drawn on top of each
            	// other.
            	int zoomsize = Utils.getBorderZoomSize(1);
            	rect.zoom(-zoomsize);
            	memDc.drawRoundRect(rect, info.checkboxBackGroundColor, info.cornerSize, 0, Paint.Style.FILL);
            	memDc.drawRoundRect(rect, info.checkboxBorderColor, info.cornerSize, Utils.changeDipToPx(1), Paint.Style.STROKE);
            	if(this.GetCheckBox()){
                    if(info.selectCheckboxImage_ != null && this.itemCheckBoxRc!=null)
                       memDc.drawImageInfo(info.selectCheckboxImage_, memDc.getCanvas(), this.itemCheckBoxRc,null);
                }
            	else{
            		if(info.checkboxImage_ != null && this.itemCheckBoxRc!=null)
                       memDc.drawImageInfo(info.checkboxImage_, memDc.getCanvas(), this.itemCheckBoxRc,null);
            	}
            }

            // The leaf icon is drawn only for childless rows that are not iscollapse, and only
            // when a leaf icon loaded.
            if(!this.iscollapse){
                if(info.leafIocnImage_ != null && this.itemIconRc!=null && this.GetChildCount() <= 0){
                	memDc.drawImageInfo(info.leafIocnImage_, memDc.getCanvas(), this.itemIconRc,null);
                }
            }
            if(info.isdisabled_){
            	memDc.drawString(this.sCaption, UIbase.COLOR_DISABLED_FONT, this.itemCaptionRc, 0, 50, info.itemCaptionFont_,-1);
            }
            else{
            	int color = info.fontColor_;
            	if(this.captionFocus)
            		color = info.fontFoucsColor;
            	memDc.drawString(this.sCaption, color, this.itemCaptionRc, 0, 50, info.itemCaptionFont_,-1);
            }

            if(this.isDeploy && Count > 0){
                for(i = 0; i < Count; i++){
                    Tree_Item clilditem = clildList.get(i);
                    clilditem.Paint(memDc,info, alloc, tempRect_,drawEvent);
                }
                // The vertical dotted line runs from the bottom of this row to the middle of the
                // last child. Each child then gets a horizontal line out to its row.
                Point begin = new Point();
                Point end = new Point();
                if(!this.isHasItemCheckBoxRight()){
                    begin.x_ = itemCheckBoxRc.x_ + itemCheckBoxRc.width_/2;
                }else{
                    begin.x_ = itemRc.x_+ itemexpandRc.width_/2;
                }
                begin.x_ = itemRc.x_+ itemexpandRc.width_/2;


                begin.y_ = itemRc.y_ + itemRc.height_;

                Tree_Item lastClildTreetiem = this.clildList.get(Count - 1);

                end.x_ = begin.x_;
                end.y_ = lastClildTreetiem.itemRc.y_ + lastClildTreetiem.itemRc.height_ / 2;




                //垂直线

                memDc.drawDotLine(UIbase.COLOR_Gray, begin, end);
                for(i = 0; i < Count; i++){
                    Tree_Item clilditem = clildList.get(i);
                    end.x_=clilditem.itemRc.x_;
                    // Rows with an expand image or icon end their line at the row's left edge.
                    // Plain leaves extend the line across the blank columns, capped at the
                    // caption's left edge.
                    if(clilditem.clildList.size() > 0 || clilditem.iscollapse || info.iconSize_.width_ > 0){

                    	
                    }else{
                        boolean isOtherChildHasCheckBox = false;
                        if(clilditem.pTreeItemParent != null){

	                        for(int j=0;j<clilditem.pTreeItemParent.clildList.size();j++){
	                            Tree_Item child = clilditem.pTreeItemParent.clildList.get(j);
	                            if(child.isHasCheckBox()){
	                                isOtherChildHasCheckBox = true;
	                                break;
	                            }
	                        }
                        }
                        if(isOtherChildHasCheckBox){
                            end.x_ += info.expandSize_.width_ + info.dis;
                        }
                        if(clilditem.isHasCheckBox()){
                        }else{
                            end.x_ += info.checkBoxSize_.width_ + info.dis;
                        }
                        if(end.x_ > clilditem.itemCaptionRc.x_)
                           end.x_ = clilditem.itemCaptionRc.x_;

                    }

                    end.y_=clilditem.itemRc.y_ + lastClildTreetiem.itemRc.height_/2;
                    begin.y_=end.y_;
                    //水平线
                    memDc.drawDotLine(UIbase.COLOR_Gray, begin, end);

                }

            }
        }

        /**
         * True unless the location is "left" and the item actually has a box. A row without a box
         * therefore always uses the expand-first layout.
         */
        public boolean isHasItemCheckBoxRight(){
            if( !this.checkboxLocation.equalsIgnoreCase("left") || !this.isHasCheckBox_){
                return true;
            }
            else{
                return false;
            }

        }
        /**
         * An empty or null caption measures as 0x0; otherwise it is the text width by the font's
         * size.
         */
        public Size getCaptionSize(TreeInfo info){
        	Size sz = new Size();
        	if(this.sCaption != null && sCaption.length() > 0){
	       		 Graphic pGraphics = GaeaMain.getGraphic();
	       		 sz.width_ = pGraphics.measureTextWidth(info.itemCaptionFont_, this.sCaption);
	       		 sz.height_ = info.itemCaptionFont_.size_;
        	}
        	return sz;
        }
        /**
         * Positions this row and, recursively, its expanded subtree; the heights must already come
         * from getTreeSize. The row sits dis below point, with columns laid left to right.
         * Children stack below each previous sibling's subtree: with dis 8 and itemHeight 32, root
         * point 0 puts the first child's point at 48 and a collapsed first child puts the second
         * at 96.
         */
        public void setPosition(Point point, TreeInfo info){
            int nCount = GetChildCount();
            this.treeItemTotalHeight = 0 ;


            this.itemRc.x_=point.x_;
            this.itemRc.y_=point.y_ + info.dis;

            // With a left checkbox and a leading column to show, the checkbox takes the start.
            // Otherwise the expand rectangle starts the row.
            if(!this.isHasItemCheckBoxRight() && (info.iconSize_.width_ > 0 || nCount > 0 || this.iscollapse)){
                this.itemCheckBoxRc.x_=point.x_;
                this.itemCheckBoxRc.y_=this.itemRc.y_ + (this.itemRc.height_ - this.itemCheckBoxRc.height_)/2;
            }else{
                this.itemexpandRc.x_=point.x_;
                this.itemexpandRc.y_=this.itemRc.y_ + (this.itemRc.height_ - this.itemexpandRc.height_)/2 ;
            }

            //根据该树项子节点的数量，根据叶子图标，复选框 确定给定位置.
            if(nCount > 0){
                  // Parent rows never show a leaf icon, so its rectangle is zeroed.
                  this.itemIconRc.x_= 0;
                  this.itemIconRc.y_= 0;
                  this.itemIconRc.width_=0;
                  this.itemIconRc.height_=0;
                  //复选按钮与开合按关系
                 if(this.isHasCheckBox())
                 {
                     if(!this.isHasItemCheckBoxRight()){
                        this.itemexpandRc.x_= this.itemCheckBoxRc.x_ + this.itemCheckBoxRc.width_ + info.dis;
                        this.itemexpandRc.y_= this.itemRc.y_ + (this.itemRc.height_ - this.itemexpandRc.height_)/2;
                     }else{
                        this.itemCheckBoxRc.x_= this.itemexpandRc.x_ + this.itemexpandRc.width_+ info.dis;
                        this.itemCheckBoxRc.y_=this.itemRc.y_ + (this.itemRc.height_ - this.itemCheckBoxRc.height_)/2;
                     }
                 }else{
                     // Without a box, the checkbox rectangle becomes zero-sized at the column
                     // edge, so the caption placed after it starts right there.
                     if(!this.isHasItemCheckBoxRight()){
                        this.itemexpandRc.x_=this.itemCheckBoxRc.x_ + this.itemCheckBoxRc.width_;
                     }else{
                        this.itemCheckBoxRc.x_ = this.itemexpandRc.x_ + this.itemexpandRc.width_;
                     }
                        this.itemCheckBoxRc.y_=0;
                        this.itemCheckBoxRc.width_ =0;
                        this.itemCheckBoxRc.height_=0;

                 }
            }else{
                 if(info.iconSize_.width_ > 0){
                	 if(!this.isHasItemCheckBoxRight()){
                		 	this.itemIconRc.y_= this.itemRc.y_ + (this.itemRc.height_ - this.itemIconRc.height_)/2 ;
                         this.itemIconRc.x_= this.itemCheckBoxRc.x_ + this.itemCheckBoxRc.width_ + info.dis;
                     }else{
                    	 	this.itemIconRc.y_= this.itemRc.y_ + (this.itemRc.height_ - this.itemIconRc.height_)/2 ;
                         this.itemIconRc.x_=this.itemexpandRc.x_;
                     }

                 }else{
                     this.itemIconRc.y_=0;
                     if(!this.isHasItemCheckBoxRight()){
                         this.itemIconRc.x_= this.itemCheckBoxRc.x_ ;
                     }else{
                         this.itemIconRc.x_= this.itemexpandRc.x_ ;
                     }
                     this.itemIconRc.width_= 0;
                     this.itemIconRc.height_ = 0;
                 }

                 // On a leaf, a left checkbox comes first only when there is an icon or
                 // iscollapse; otherwise it follows the expand/icon column.
                 if(this.isHasCheckBox()){
                     if(!this.isHasItemCheckBoxRight() && (info.iconSize_.width_ > 0 || this.iscollapse)){
                         this.itemexpandRc.x_ = this.itemCheckBoxRc.x_ + this.itemCheckBoxRc.width_ + info.dis;
                         this.itemexpandRc.y_ = this.itemRc.y_ + (this.itemRc.height_ - this.itemexpandRc.height_)/2;
                     }else{
                         this.itemCheckBoxRc.x_ = this.itemexpandRc.x_ + this.itemexpandRc.width_ + info.dis;
                         this.itemCheckBoxRc.y_ = this.itemRc.y_ + (this.itemRc.height_ - this.itemCheckBoxRc.height_)/2;
                     }
                 }else{
                     this.itemCheckBoxRc.x_ = this.itemexpandRc.x_ + this.itemexpandRc.width_;
                     this.itemCheckBoxRc.y_ = 0;
                     this.itemCheckBoxRc.width_ = 0;
                     this.itemCheckBoxRc.height_ = 0;
                 }
            }

            // Captions follow the expand rectangle in the left-checkbox layout with a leading
            // column. Otherwise they follow the checkbox rectangle, which may be zero-wide.
            if(!this.isHasItemCheckBoxRight() && (nCount > 0 || info.iconSize_.width_ > 0 || this.iscollapse)){
                this.itemCaptionRc.x_=this.itemexpandRc.x_ + this.itemexpandRc.width_ + info.dis;
                this.itemCaptionRc.y_=this.itemRc.y_ + (this.itemRc.height_ - this.itemCaptionRc.height_)/2;
            }else{
                this.itemCaptionRc.x_= this.itemCheckBoxRc.x_ + this.itemCheckBoxRc.width_ + info.dis;
                this.itemCaptionRc.y_= this.itemRc.y_ + (this.itemRc.height_ - this.itemCaptionRc.height_)/2;
            }
            this.treeItemTotalHeight += info.itemHeight_+info.dis*2;

            if(this.isDeploy && nCount>0){
            	int i=0;
            	int h = 0;
            	int x = 0;
            	int y = 0;
            	for(i = 0; i<nCount; i++){
		            Tree_Item clilditem = clildList.get(i);
		            // The first child starts one row height below this row. Each later child
		            // starts at the previous sibling's point plus that sibling's total subtree
		            // height.
		            h = info.itemHeight_+info.dis*2;
		            x = point.x_;
		            y = point.y_;
		            if(i-1>=0){
		            	Tree_Item lastitem = clildList.get(i-1);
		                h = lastitem.treeItemTotalHeight;
		                y = lastitem.itemRc.y_ - info.dis;
		            }
		            Point currentPoint = new Point();
		            currentPoint.x_ = x;
		            currentPoint.y_ = y;
		            Point clildStartpoint = new Point();
		            clildStartpoint.x_ = currentPoint.x_+info.indentSize_.width_;
		            clildStartpoint.y_ = currentPoint.y_+h;

		            // The left-checkbox layout adds an extra dis of indent for children.
		            if(!this.isHasItemCheckBoxRight()){
		                clildStartpoint.x_ += info.dis;
		            }
		            clilditem.setPosition(clildStartpoint,info);
		            this.treeItemTotalHeight +=clilditem.treeItemTotalHeight;
	            }
            }

        }

        /**
         * Same as GetChildTreeItem: returns null for an out-of-range index.
         */
        public Tree_Item getChildTreeItem(int index) {
            if (index < 0 || index >= GetChildCount()) {
                return null;
            }
            return clildList.get(index);
        }
        public String getCheckBoxHref() {
            return checkBoxHref;
        }
        public void setCheckBoxHref(String checkBoxHref) {
            this.checkBoxHref = checkBoxHref;
        }
        public String getCheckBoxHrefTarget() {
            return checkBoxHrefTarget;
        }
        public void setCheckBoxHrefTarget(String checkBoxHrefTarget) {
            this.checkBoxHrefTarget = checkBoxHrefTarget;
        }
        public String getCheckBoxHrefUrlType() {
            return checkBoxHrefUrlType;
        }
        public void setCheckBoxHrefUrlType(String checkBoxHrefUrlType) {
            this.checkBoxHrefUrlType = checkBoxHrefUrlType;
        }


        /**
         * 根据id属性的值删除该节点
         * @param id
         */
        public void removeTreeItemById(String id){
          // At each level only the first matching child is removed and that level's scan stops.
          // Non-matching children are searched recursively and the scan moves on, so matches in
          // several branches can all be removed. The id comparison ignores case.
          int size =  clildList.size();
          for(int i=0;i<size;i++){
              Tree_Item item =  clildList.get(i);

              if(item.sID.equalsIgnoreCase(id)){
            	  clildList.remove(i);
                  break;
              }else{
            	  item.removeTreeItemById(id);

              }
          }
        }
        public boolean isHasCheckBox(){
        	return isHasCheckBox_;
        }
        /**
         * Records the choice on the element as "true" or "false", so a rebuild from attributes
         * keeps it. With no element, only the flag changes.
         */
        public void setHasCheckBox(boolean flag){
        	isHasCheckBox_ = flag;
        	if(isHasCheckBox_){
    		 String ret = "true";
             if(itemElement!=null){
            	 itemElement.attributes_.setAttribute(HtmlConst.ATTR_CHECKBOX, ret);
             }
          }else{
        	  String ret = "false";
        	  if(itemElement !=  null){
        		  itemElement.attributes_.setAttribute(HtmlConst.ATTR_CHECKBOX, ret);
        	  }
          }

        }

    }

    /**
     * Per-pass snapshot of shared layout and paint values. getTreeInfo fills a new one for each
     * measure, position, paint and hit-test, so fields it does not set keep their defaults.
     */
    public static class TreeInfo {

        public Drawable checkboxImage_;
        public Drawable selectCheckboxImage_;
        public Drawable deployImage_;
        public Drawable undeployImage_;
        public Drawable leafIocnImage_;
        public Rect_ parentItemRc_=new Rect_();
        public Size checkBoxSize_=new Size();
        public Size iconSize_=new Size();
        public Size indentSize_=new Size();
        public Size expandSize_ =new Size();
        public Size totaltreeSize_=new Size();
        public Font itemCaptionFont_;
        public boolean isCheckBox_;

        public int fontColor_;
        public int fontFoucsColor;

        // 圆角大小
        public int cornerSize;
        // 背景颜色
        public int checkboxBackGroundColor;
        // 边框颜色
        public int checkboxBorderColor;

        public  String checkboxOverLay="";
        public String checkboxClickOverLay="";
        public boolean isdisabled_;
        public int itemHeight_;
        /**
         * Focus frame colour, parsed from a hex string each time a TreeInfo is created, with 0 as
         * the fallback.
         */
        public int frameFoucsColor_ = CSSUtil.parseColor("#ff6e02", 0);
        public TreeView pTreeView_;
        public Graphic pGraphics_;

        /**
         * Spacing in pixels, copied from the view, used above and below each row and between its
         * columns.
         */
        public int dis;
        /**
         * Drops the references to images, sizes, the view and the graphics.
         */
        public void dispose(){
        	deployImage_ = null;
        	undeployImage_ = null;
        	leafIocnImage_ = null;
        	checkboxImage_ = null;
        	selectCheckboxImage_ = null;
       	 parentItemRc_ = null;
       	 checkBoxSize_ = null;
       	 iconSize_ = null;
       	 indentSize_ = null;
       	 expandSize_ = null;
       	 totaltreeSize_ = null;
       	 pTreeView_ = null;
         pGraphics_ = null;
        }
    }
}
