package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

/**
 * &lt;input type="hidden"&gt;: an invisible field. It takes no room and draws nothing, and a form
 * submit posts its name and value. Attribute 201 holds the value, as for the other inputs.
 */
public class HiddenView extends View {

	public HiddenView(Element pElem) {
		super(pElem);
		size = new Size(0, 0);
		AttributeSet attrs = getAttributes();
		name_ = attrs.getAttribute_Str(200, "");
		id_ = attrs.getAttribute_Str(228, "");
		value_ = attrs.getAttribute_Str(201, "");
		defaultvalue_ = value_;
		isDisabled_ = attrs.getAttribute_Bool(222, false);
	}

	public String getValue() {
		value_ = getAttributes().getAttribute_Str(201, "");
		return value_;
	}

	public void setValue(String value) {
		if (value == null) {
			value = "";
		}
		value_ = value;
		getAttributes().setAttribute(201, value_);
	}

	@Override
	public String getInputtype() {
		return "hidden";
	}

	@Override
	public String getCtrlName() {
		return "hidden";
	}

	/**
	 * A disabled field or one without a name posts nothing; the submit goes on either way.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attrs = getAttributes();
		if (attrs.getAttribute_Bool(222, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(200, "");
		if (name.length() > 0) {
			postParams.put(name, attrs.getAttribute_Str(201, ""));
		}
		return true;
	}

	@Override
	public void setDefaultValue() {
		setValue(defaultvalue_);
	}

	@Override
	public void setCacheValue(String value) {
		setValue(value);
	}

	@Override
	public String getCacheValue() {
		return getValue();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		viewWidth_ = 0;
		viewHeight_ = 0;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvents) {
	}
}
