/*
 * Models an invisible form field whose value lives in the element's value attribute. The
 * constructor copies name, id, value and disabled from the attributes; getValue re-reads the
 * attribute on each call and setValue writes through to it, so script changes, resets and cache
 * restores all end up in the attribute that the submit path reads. Layout reports zero size and
 * paint draws nothing.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * &lt;input type="hidden"&gt;: an invisible field. It takes no room and draws nothing, and a form
 * submit posts its name and value. Attribute 201 holds the value, as for the other inputs.
 */
public class HiddenView extends View {

	public HiddenView(Element pElem) {
		super(pElem);
		// A zero size keeps the field from taking any room in the flow.
		size = new Size(0, 0);
		AttributeSet attrs = getAttributes();
		name_ = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		id_ = attrs.getAttribute_Str(HtmlConst.ATTR_ID, "");
		value_ = attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		// The value read at construction is kept, so that setDefaultValue (a form reset) can put
		// it back after script or cache changes.
		defaultvalue_ = value_;
		isDisabled_ = attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false);
	}

	public String getValue() {
		// The attribute is re-read, so a value written straight into the attributes is returned
		// rather than a stale value_.
		value_ = getAttributes().getAttribute_Str(HtmlConst.ATTR_VALUE, "");
		return value_;
	}

	public void setValue(String value) {
		if (value == null) {
			// Null becomes "", so the attribute always holds a string and later length checks
			// don't fail.
			value = "";
		}
		value_ = value;
		getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value_);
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
		// The attribute is read at submit time instead of isDisabled_, so a disabled flag changed
		// after construction still counts.
		if (attrs.getAttribute_Bool(HtmlConst.ATTR_DISABLED, false)) {
			return true;
		}
		String name = attrs.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		if (name.length() > 0) {
			// The attribute is posted, not value_, so the latest setValue or attribute write is
			// what gets sent.
			postParams.put(name, attrs.getAttribute_Str(HtmlConst.ATTR_VALUE, ""));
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
		// Both stay zero whatever size the container offers.
		viewWidth_ = 0;
		viewHeight_ = 0;
	}

	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvents) {
	}
}
