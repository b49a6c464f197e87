/*
 * Keeps an element's attributes in a map keyed by integer id and converts raw strings to typed
 * values. parseAttribute picks a Boolean, color, integer, alignment percentage or screen-size
 * value by id. The getAttribute_ readers parse stored strings on the fly and fall back to the
 * given default. Because setAttribute drops nulls, a missing key and a null value read the same.
 */
package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

public class AttributeSet {
	
	public final static String tag = "AttributeSet";
	private HashMap<Integer, Object> attributes_;
	public AttributeSet(){
		attributes_ = new HashMap<Integer, Object>(4);
	}
	
	public AttributeSet(HashMap<Integer, Object> map) {
		// Keeps the caller's map itself, so changes made through either reference are visible to
		// both.
		attributes_ = map;
	}
	
	public Object getAttribute(int keyId){
		return attributes_.get(keyId);
	}
	
	public boolean containsAttribute(final String keyId){
		// Compares the text against each key's decimal string with a linear scan, so "07" never
		// matches key 7.
		for (Integer key : this.attributes_.keySet()) {
			if (String.valueOf(key).equals(keyId)) {
				return true;
			}
		}
		return false;
	}
	
	public void removeAttribute(int keyId){
		this.attributes_.remove(keyId);
	}

	public HashMap<Integer, Object> getAttributes_() {
		// Returns the live map, not a copy.
		return attributes_;
	}
	
	public int getAttributeCount(){
		return this.attributes_.size();
	}
	
	public void setAttribute(Integer keyId, Object value){
		if(value==null){
			return ;
		}
		if (value instanceof String){
			String val = (String)value;
			attributes_.put(keyId, val);
		}else{
			attributes_.put(keyId, value);
		}
	}
	
	//parse color
	public int getAttribute_Color(int keyId, int defaultVal, boolean isSupportTransparent) {
		Object value = this.getAttribute(keyId);
		if (value != null) {
			if (value instanceof String) {
				String val = (String)value;
				// A String goes through CSSUtil.parseColor and an Integer is used as is; any other
				// type keeps defaultVal.
				defaultVal = CSSUtil.parseColor(val, defaultVal, isSupportTransparent);
			} else if (value instanceof Integer) {
				defaultVal = ((Integer)value).intValue();
			}
		}
		return defaultVal;
	}

	//parse to integer value.
	public int getAttribute_Int(int keyId, int defaultVal) {
		Object value = this.getAttribute(keyId);
		if (value != null) {
			if (value instanceof String) {
				String val = (String)value;
				defaultVal = Utils.parseToInt(val, defaultVal);
			} else if (value instanceof Integer) {
				defaultVal = ((Integer)value).intValue();
			}
		}
		return defaultVal;
	}

	//parse to boolean value.
	public boolean getAttribute_Bool(int keyId, boolean defaultVal) {
		Object obj = this.getAttribute(keyId);
		if (obj != null) {
			if (obj instanceof String) {
				String val = (String)obj;
				defaultVal = Utils.parseToBoolean(val, defaultVal);
			} else {
				// Any value that is neither a String nor a Boolean throws ClassCastException here.
				Boolean value = (Boolean)obj;
				defaultVal = value.booleanValue();
			}
		}
		return defaultVal;
	}

	//parse to String value.
	public String getAttribute_Str(int keyId, String defValue) {
		Object obj = this.getAttribute(keyId);
		// Non-string values are ignored and defValue is returned.
		if (obj != null && obj instanceof String) {
			String val = (String)obj;
			defValue = val;
		}
		return defValue;
	}
	
	public void clear()
	{
		this.attributes_.clear();
		// After this every other method on the set throws NullPointerException, so call it only
		// when discarding the set.
		this.attributes_ = null;
	}
	
	//对齐
	public static int parseAlign(String align )
	{
		// Returns a percentage: "center" gives 50, "right" gives 100, and anything else, null or
		// empty included, gives 0.
		int result = 0;
		if (align == null || align.length() == 0) {
		}
		else if (align.equalsIgnoreCase("center")){
			result = 50;
		}
		else if (align.equalsIgnoreCase("right")) {
			result = 100;
		}
		return result;
	}
	//vertical-align
	public static int parseVAlign(String valign )
	{
		// "top" gives 0, "bottom" gives 100, and anything else defaults to 50.
		int result = 50;
		if (valign == null || valign.length() == 0) {
		}
		else{
			if (valign.equalsIgnoreCase("top")) {
				result = 0;
			}
			else if (valign.equalsIgnoreCase("bottom")) {
				result = 100;
			}
		}
		return result;
	}
	
	/**
	 * 解析各种属性.如果设置不规范,就按照默认值赋值
	 * @param attrId
	 * @param value
	 * @return
	 */
	public static Object parseAttribute(int attrId, String value) {
		// Ids not listed keep the raw string; each group of cases shares one conversion and one
		// default.
		Object o = value;

		switch(attrId) {
		case 194:
		case 215:
		case 221:
		case 222:
		case 232:
		case 269:
		case 520:
		case 527:
		case 557:
		case 558:
		case 646:
		case 656:
		case 657:
		case 713:
		case 767:
			// Defaults to true, so only a case-insensitive "false" gives false and null gives
			// true.
			o = value != null && value.equalsIgnoreCase("false")?Boolean.valueOf(false):Boolean.valueOf(true);
			break;
		case 197:
		case 304:
		case 315:
		case 316:
		case 333:
		case 406:
			int colorValue = CSSUtil.parseColor(value, 0, true);
			o = colorValue;
			break;
		case 207:
		case 208:
		case 319:
		case 320:
		case 321:
		case 332:
		case 601:
			colorValue = Utils.parseToInt(value, 0);
			o = colorValue;
			break;
		case 209:
		case 341:
		case 342:
			colorValue = Utils.parseToInt(value, 0);
			o = colorValue;
			break;
		case 210:
			colorValue = Utils.parseToInt(value, 2);
			o = colorValue;
			break;
		case 211:
		case 213:
		case 235:
		case 237:
		case 264:
		case 301:
		case 305:
			colorValue = Utils.parseToInt(value, 1);
			o = colorValue;
			break;
		case 214:
			colorValue = Utils.parseToInt(value, 5);
			o = colorValue;
			break;
		case 229:
			// Ignores the value and always stores -1.
			o = -1;
			break;
		case 231:
			// Defaults to false, so only a case-insensitive "true" gives true.
			o = value!= null && value.equalsIgnoreCase("true")?Boolean.valueOf(true):Boolean.valueOf(false);
			break;
		case 240:
		case 261:
		case 262:
			colorValue = CSSUtil.parseColor(value, UIbase.COLOR_White, false);
			o = colorValue;
			break;
		case 249:
		case 250:
			colorValue = Utils.parseToInt(value, 10);
			o = colorValue;
			break;
		case 302:
			colorValue = Utils.parseToInt(value, -1);
			o = colorValue;
			break;
		case 306:
		case 307:
		case 311:
		case 387:
		case 718:
			if(value == null){
				o = true;
			}else{
				o = !"false".equalsIgnoreCase(value);
			}
			break;
		case 312:
			// Ignores the value and always stores false.
			o = false;
			break;
		case 313:
		case 337:
		case 339:
			int alignment = parseAlign(value);
			o = alignment;
			break;
		case 338:
		case 340:
			alignment = parseVAlign(value);
			o = alignment;
			break;
		case 402:
			// Parses the width with 0 as fallback, then maps it through Utils.getScreenWidthNum;
			// 403 does the same for height.
			int screenWidth = Utils.parseToInt(value, 0);
			int screenWidthLength = Utils.getScreenWidthNum(screenWidth);
			o = screenWidthLength;
			break;
		case 403:
			int screenHeight = Utils.parseToInt(value, 0);
			int screenHeightLength = Utils.getScreenHeightNum(screenHeight);
			o = screenHeightLength;
			break;
		}
		return o;
	}
	
}
