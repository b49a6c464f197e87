/*
 * Holds one entry of a select box: its value, text, click and link settings, selection and display
 * flags, icons and layout rectangles, and a list of child options that forms a tree.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

/**
 * An option entry of a select box, possibly holding child options.
 * 
 */
public class Option {
	boolean isSelected_;

	boolean isClicked_;

	ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();

	ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();

	ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();

	int textLen_ = -1;

	public Rect_ totalRc_ = new Rect_();

	public Rect_ iconRc_ = new Rect_();

	public Rect_ textRc_ = new Rect_();
	public Rect_ rect = new Rect_();
	public boolean isNull;
	public boolean optionSelected;
	public boolean defaultSelected;

	public boolean isSubmit;
	public boolean isPaint;
	MenubarView.CornerDirection cornerDirection = MenubarView.CornerDirection.NULL;
	
	public int index = 0;
	public String styleStr = "";
	public String optionValue = "";
	public String optionText = "";
	public String optionOnClick = "";
	public String optionUrlType = "";
	public String optionTarget = "";
	public String method = "";
	public String downloadFileName = "";
	public boolean optionDisplay = false;
	public boolean isClick_ = false;
	public ArrayList<Option> childOption = new ArrayList<Option>(0);
	public String optionId = "";
	public boolean optionDisabled = false;

	/**
	 * Disposes the children depth-first and then empties the list; the option's own fields are
	 * left as they are, and a null or empty list is skipped.
	 */
	public void dispose() {
		if (childOption != null && !childOption.isEmpty()) {
			for (int i = 0; i < childOption.size(); i++) {
				Option option = childOption.get(i);
				option.dispose();
			}
			
			childOption.clear();
		}
	}
}
