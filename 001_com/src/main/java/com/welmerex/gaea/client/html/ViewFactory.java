/*
 * Turns a parsed markup element into the view object that renders it, choosing the view class from
 * the element's numeric tag id. Most tag ids map straight to one class. A few also read the
 * element's type or src attribute to pick among several views. The two map tags depend on global
 * support flags in GmapApiMan. The single static create method returns null whenever no branch
 * assigns a view, so callers have to handle a null result.
 */
package com.welmerex.gaea.client.html;

import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.AppListItemView;
import com.welmerex.gaea.client.html.view.ArtFontView;
import com.welmerex.gaea.client.html.view.BRView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.BaseURLView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.ColumnChartView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.CurveChartView;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.DialogSetView;
import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.DragRefresh;
import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.html.view.FileBrowserSelectView;
import com.welmerex.gaea.client.html.view.FileSetView;
import com.welmerex.gaea.client.html.view.FixView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.GpsView;
import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.HRuleView;
import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.HiddenView;
import com.welmerex.gaea.client.html.view.HlayoutView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImgPreview;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.JiuGongView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenuItemView;
import com.welmerex.gaea.client.html.view.MenuView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.MetaView;
import com.welmerex.gaea.client.html.view.MyHandSignView;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.OptionView;
import com.welmerex.gaea.client.html.view.PageBarPreview;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadImageView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.PieChartView;
import com.welmerex.gaea.client.html.view.PopPageCancelView;
import com.welmerex.gaea.client.html.view.PopPageTitleBarView;
import com.welmerex.gaea.client.html.view.PreView;
import com.welmerex.gaea.client.html.view.PreviewTextView;
import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.html.view.PushView;
import com.welmerex.gaea.client.html.view.RadioButtonView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.TabHostView;
import com.welmerex.gaea.client.html.view.TabWidgetView;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.TitleView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.TreeView;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.VlayoutView;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.html.model.HtmlConst;

public class ViewFactory {
	/**
	 * The result is null in three cases: a tag id with no case here (for example 17, 33 or 35), a
	 * multi-way case whose attribute value matches none of its branches, or a map tag whose
	 * support flag is off. Each branch passes the same element object to the chosen constructor.
	 * The only change create makes to the element is filling in a default input type under tag 51.
	 */
	public static View create(Element elem) {
		View view = null;
		int tagId = elem.getTagId();
		// Several tag ids share one view class. Ids 1, 2, 14, 15 and 24 all give BlockView; 4 and
		// 21 give DivView; 7 and 12 give TdView; 22 and 23 give ScrollView; 36, 44 and 45 give
		// LabelView. Changing one of these classes therefore affects every tag id that maps to it.
		switch (tagId) {
		case 1:
			view = new BlockView(elem);
			break;
		case 2:
			view = new BlockView(elem);
			break;
		case 3:
			view = new BodyView(elem);
			break;
		case 4:
			view = new DivView(elem);
			break;
		case 5:
			view = new HDivView(elem);
			break;
		case 6:
			view = new PushView(elem);
			break;
		case 7:
			view = new TdView(elem);
			break;
		case 8:
			view = new TableView(elem);
			break;
		case 9:
			view = new VlayoutView(elem);
			break;
		case 10:
			view = new HlayoutView(elem);
			break;
		case 11:
			view = new TrView(elem);
			break;
		case 12:
			view = new TdView(elem);
			break;
		case 13:
			view = new FormView(elem);
			break;
		case 14:
			view = new BlockView(elem);
			break;
		case 15:
			view = new BlockView(elem);
			break;
		case 16:
			view = new MenubarView(elem);
			break;
		case 18:
			view = new ScrollContainerView(elem);
			break;
		case 19:
			view = new TabHostView(elem);
			break;
		case 20:
			view = new TabWidgetView(elem);
			break;
		case 21:
			view = new DivView(elem);
			break;
		case 22:
			view = new ScrollView(elem);
			break;
		case 23:
			view = new ScrollView(elem);
			break;
		case 24:
			view = new BlockView(elem);
			break;
		case 25:
			view = new SlidingcontainerView(elem);
			break;
		case 26:
			view = new SlidingItemView(elem);
			break;
		case 27:
			view = new PhotoUpLoadView(elem);
			break;
		case 28:
			view = new FixsetView(elem);
			break;
		case 29:
			view = new FixView(elem);
			break;
		case 30:
			view = new DialogSetView(elem);
			break;
		case 31:
			view = new DialogView(elem);
			break;
		case 32:
			view = new PageView(elem);
			break;
		case 34:
			view = new TaskBarView(elem);
			break;
		case 36:
			view = new LabelView(elem);
			break;
		case 44:
			view = new LabelView(elem);
			break;
		case 45:
			view = new LabelView(elem);
			break;
		// The cases are not in numeric order (93 sits before 51, 73 before 53, 117 before 114).
		// This has no effect because every case ends in break. When adding an id, search for it
		// first, because Java rejects a repeated case label at compile time.
		case 93:
			String chartType = (String)elem.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
			// A missing type attribute leaves view null. Matching is case-insensitive, so
			// type="ColumnChart" gives ColumnChartView. Any value other than columnchart or
			// curvechart, such as "bar", falls through to PieChartView.
			if(chartType != null){
				if(chartType.equalsIgnoreCase("columnchart")){
					view = new ColumnChartView(elem);
				}else if(chartType.equalsIgnoreCase("curvechart")){
					view = new CurveChartView(elem);
				}else{
					view = new PieChartView(elem);
				}
			}
			break;
		case 51:
			String inputTextType = (String) elem.attributes_
					.getAttribute(HtmlConst.ATTR_TYPE);
			// A missing type is treated as text and written back into the element's attributes.
			// Code that reads this element later sees type=text instead of no type at all.
			if (inputTextType == null) {
				inputTextType = "text";
				elem.attributes_.setAttribute(HtmlConst.ATTR_TYPE, inputTextType);
			}
			// Lowercasing and trimming happen only on the local copy. For example, " Password "
			// becomes "password" and gives InputTextView, while the element keeps its original
			// attribute value. A type not listed in the branches below, such as "email", leaves
			// view null.
			inputTextType = inputTextType.toLowerCase().trim();
			if (inputTextType.equals("text") || inputTextType.equals("password")) {
				view = new InputTextView(elem);
			} else if (inputTextType.equals("button")||inputTextType.equals("reset")||inputTextType.equals("submit")) {
				view = new ButtonView(elem);
			}else if (inputTextType.equals("checkbox")) {
				view = new CheckBoxView(elem);
			}else if(inputTextType.equals("radio")){
				view = new RadioButtonView(elem);
			}else if(inputTextType.equals("hidden")){
				view = new HiddenView(elem);
			}else if(inputTextType.equals("file")){
				view = new InputFileView(elem);
			}else if(inputTextType.equals("camera")){
				view = new CameraView(elem);
			}else if(inputTextType.equals("autocompletetext")){
				view = new InputAutoCompleteTextView(elem);
			}else if(inputTextType.equals("decode")){
				view = new DecodeView(elem);
			}else if(inputTextType.equals("hwscandecode")){
				view = new BluetoothScanView(elem);
			}else if(inputTextType.equals("record")){
				view = new RecordView(elem);
			}
			break;
		case 52:
			String timeType = (String) elem.attributes_
					.getAttribute(HtmlConst.ATTR_TYPE);
			// Unlike tag 51, a missing type is not written back to the element. The value is
			// lowercased but not trimmed, so "date " with a trailing space matches neither branch
			// and the method returns null.
			if (timeType == null) {
				timeType = "";
			} else {
				timeType = timeType.toLowerCase();
			}
			if (timeType.equals("date")) {
				view = new DateView(elem);
			} else if (timeType.equals("time")) {
				view = new TimeView(elem);
			}
			break;
		case 73:
			view = new FileSetView(elem);
			break;
		case 53:
			view = new HRuleView(elem);
			break;
		case 54:
			view = new OptionView(elem);
			break;
		case 55:
			view = new SelectView(elem);
			break;
		case 56:
			view = new ESelectView(elem);
			break;
		case 57:
			view = new TextAreaView(elem);
			break;
		case 60:
			String imgSrc = (String) (elem.attributes_
					.getAttribute(HtmlConst.ATTR_SRC));
			if (imgSrc == null)
				imgSrc = "";
			else
				imgSrc = imgSrc.toLowerCase();
			// Only the src string decides between an animated and a static image. After
			// lowercasing, a path ending in .gif (for example "Logo.GIF") or a data URI whose
			// media type is image/gif selects GifImgView. Every other src, and a missing one,
			// gives ImgView.
			if (imgSrc.endsWith(".gif")||imgSrc.startsWith("data:image/gif")) {
				view = new GifImgView(elem);
			} else {
				view = new ImgView(elem);
			}
			break;
		case 61:
			view = new PreView(elem);
			break;
		case 62:
			view = new ListItemView(elem);
			break;
		case 63:
			view = new MarqueeView(elem);
			break;
		case 64:
			view = new MenuView(elem);
			break;
		case 67:
			view = new GpsView(elem);
			break;
		case 68:
			view = new HandSignView(elem);
			break;
		case 69:
			view = new JiuGongView(elem);
			break;
		case 71:
			view = new TreeView(elem);
			break;
		case 74:
			view = new AppListItemView(elem);
			break;
		case 76:
			view = new ContextMenuView(elem);
			break;
		case 77:
			view = new TitleView(elem);
			break;
		case 78:
			view = new BaseURLView(elem);
			break;
		case 79:
			view = new MetaView(elem);
			break;
		case 80:
			view = new ButtonView(elem);
			break;
		case 81:
			view = new MenuItemView(elem);
			break;
		case 84:
			view = new BRView(elem);
			break;
		case 94:
			view = new PopPageCancelView(elem);
			break;
		case 95:
			view=new TitleBarView(elem);
			break;
		case 98:
			view = new ImgPreview(elem);
			break;
		case 99:
			view=new PageBarPreview(elem);
			break;
		case 103:
			view = new HtmlView(elem);
			break;
		case 104:
			view = new AlbumView(elem);
			break;
		case 108:
			view = new PrinterView(elem);
			break;
		case 112:
			view = new ListView(elem);
			break;
		case 113:
			view = new MyHandSignView(elem);
			break;
		case 117:
			// This follows the same pattern as tag 52: a missing type becomes an empty local value
			// and the element is left untouched. Only "oneline" or "twoline" produce a view,
			// matched case-insensitively but without trimming. Any other value returns null.
			String type = (String)elem.attributes_.getAttribute(HtmlConst.ATTR_TYPE);
			if(type == null)
				type="";
			else
				type=type.toLowerCase();
			if(type.equals("oneline")){
				view=new OneItemView(elem);
			}else if(type.equals("twoline")){
				view=new TwoLineItemView(elem);
			}
			break;
		case 114:
			view = new FileBrowserItemView(elem);
			break;
		case 115:
			view = new FileBrowserSelectView(elem);
			break;
		case 118:
			view = new PopPageTitleBarView(elem);
			break;
		case 119:
			view = new PreviewTextView(elem);
			break;
		case 120:
			view = new SwitchView(elem);
			break;
		case 123:
			view=new GridView(elem);
			break;
		case 124:
			view = new TabbarView(elem);
			break;
		case 125:
			view = new AnimationMenuView(elem);
			break;
		case 127:
            view = new ToggleView(elem);
            break;
		case 129:
			view =new PhotoUpLoadImageView(elem);
			break;
		case 130:
			view = new ArtFontView(elem);
			break;
		case 131:
            // BaiduMapView is created only while GmapApiMan.baiduMapSupport is true. Otherwise the
            // case breaks with view still null, and the element gets no view.
            if (GmapApiMan.baiduMapSupport){
                view = new BaiduMapView(elem);
                break;
            }else{
                break;
            }
		case 132:
            // This uses the same gating as tag 131, with GmapApiMan.gaodeMapSupport deciding
            // whether GaodeMapView is built.
            if (GmapApiMan.gaodeMapSupport){
            view = new GaodeMapView(elem);
            break;
            }else{
                break;
            }
		case 133:
			view = new HandWritingView(elem);
			break;
		case 134:
			view = new DragRefresh(elem);
			break;
		case 138:
			view = new SignatureView(elem);
			break;
		}
		// There is no default case, so view is still null here unless one of the branches above
		// assigned it.
		return view;
	}
	
}
