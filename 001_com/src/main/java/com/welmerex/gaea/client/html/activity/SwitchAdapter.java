/*
 * Supplies grid cells showing six screen-transition icons: slide left, right, bottom and top,
 * fade, and zoom. isOpen, fixed by the constructor, chooses between the entering-screen icon set
 * and the leaving-screen set. selectPosition marks the one cell drawn with its pressed-style icon.
 * getView recycles cell views through a ViewHolder stored in each view's tag and sets the icon as
 * the image's background. Items are identified only by their position.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Utils;

/**
 * 界面切换风格效果（上下左右，淡入淡出）的适配器
 */
public class SwitchAdapter extends BaseAdapter {

    /**
     * -1 means no cell uses the pressed-style icon.
     */
    int selectPosition = -1;
    
    /**
     * Chooses, on every lookup, between the open-transition and close-transition icon arrays.
     */
    boolean isOpen = true;
    
    /**
     * All four arrays are built when the adapter is created, using GaeaMain.getContext(), so that
     * context must be set first. Each has six entries, and the same index means the same effect
     * across them.
     */
    Integer[] openimages = { Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideleft"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideright"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidetbottom"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidettop"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_fadein"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_zoomout")
    						};

    
    /**
     * The close icon at each index is the reverse of the open icon at that index: left and right
     * swap, bottom and top swap, fade in becomes fade out, and zoom out becomes zoom in.
     */
    Integer[] closeimages = { Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideright"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideleft"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidettop"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidetbottom"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_fadeout"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_zoomin")
    						};
    

    
    Integer[] selectOpenImages = { Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideleft_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideright_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidebottom_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidetop_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_fadein_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_zoomout_click")
							};
    
    Integer[] selectCloseImages = { Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideright_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slideleft_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidetop_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_slidebottom_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_fadeout_click"),
		                    Utils.getResourcesIdentifier(GaeaMain.getContext(), "R.drawable.exmobi_icon_zoomin_click")
							};
    
    Context mContext;
    
    LayoutInflater mInflater;

    
    public SwitchAdapter(Context c, boolean isopen) { 
		mContext = c;
    	isOpen = isopen;
    	mInflater = LayoutInflater.from(mContext);
    } 
    
    /**
     * getView applies the selected background each time it binds a view.
     */
    public void setSelectPosition(int posi)
    {
    	// The new position appears only when getView binds the cells again.
    	selectPosition = posi;
    }
    
    public int getImageWidth()
    {
    	// Cell width is taken from the intrinsic width of the first open icon.
    	return mContext.getResources().getDrawable(openimages[0]).getIntrinsicWidth();
    }
    
    
    public int getCount() { 
    
    	// Both arrays hold six entries, so the count is six in either mode.
    	return isOpen ? openimages.length : closeimages.length; 
    } 
   
	public Object getItem(int position) { 
	
		// Each item is just its position; callers map a position to an effect themselves.
		return position; 
	} 
	
	public long getItemId(int position) { 
		return position; 
	} 
	
	static class ViewHolder {
		ImageView	mImg;
		int	imgDrawableId;
		int imgClickDrawableId;
		boolean isClick = false;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) { 
	
	    ViewHolder holder;
	    // A recycled view carries its ViewHolder in its tag. New views get theirs attached at the
	    // end of this method.
	    if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(Utils.getResourcesIdentifier(mContext, "R.layout.exmobi_gridview_item"), null);
			holder.mImg = (ImageView) convertView.findViewById(Utils.getResourcesIdentifier(mContext, "R.id.exmobi_mImage"));
			holder.mImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    } else {
			holder = (ViewHolder) convertView.getTag();
	    }
			
			// The icon is set as the background, so marking or unmarking a selection is a
			// background change.
			if (selectPosition == position) {
				holder.mImg.setBackgroundResource(isOpen ? selectOpenImages[position] : selectCloseImages[position]);
			} else {
				holder.mImg.setBackgroundResource(isOpen? openimages[position] : closeimages[position]);
			}
		    		
			// The holder keeps both the normal and the pressed resource ids for this position in
			// the current mode.
			holder.imgDrawableId = isOpen ? openimages[position] : closeimages[position];
			holder.imgClickDrawableId = isOpen ? selectOpenImages[position] : selectCloseImages[position];
			convertView.setTag(holder);
	
	   
		return convertView; 
	}

}
