package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

import java.io.File;
import com.welmerex.gaea.client.html.model.HtmlConst;

/**
 * form: collects the fields of the controls inside it and submits them to its action through the
 * connect module (module 1) as a SubmitFormEvent, the way the alert page submits its hidden
 * inputs. With a success or fail handler (attributes success/fail, or functions set by script)
 * the reply goes to the handler through a JSFormResponse instead of opening a page.
 */
public class FormView extends BlockView {

	/** Handlers set by script; the success/fail attributes name handlers as text. */
	public Function success_;
	public Function fail_;

	public FormView(Element pElem) {
		super(pElem);
		parseBaseAttribute();
	}

	/**
	 * The action attribute resolved against the page.
	 */
	public String getAction() {
		String action = getAttributes().getAttribute_Str(HtmlConst.ATTR_ACTION, "");
		return action.length() > 0 ? getUrlPath(action) : "";
	}

	public Function getSuccess() {
		return success_;
	}

	public String getSuccessStr() {
		return getAttributes().getAttribute_Str(HtmlConst.ATTR_SUCCESS, "");
	}

	public Function getFail() {
		return fail_;
	}

	public String getFailStr() {
		return getAttributes().getAttribute_Str(HtmlConst.ATTR_FAIL, "");
	}

	/**
	 * The name/value pairs of every control inside the form, in document order.
	 */
	public LinkeHashMap getPostParams() {
		LinkeHashMap params = new LinkeHashMap();
		collect(this, params);
		return params;
	}

	/**
	 * Asks each control under view for its fields; false when one of them fails its validation.
	 */
	private static boolean collect(View view, LinkeHashMap params) {
		boolean valid = view.getParagraphPostParams(params);
		if (view instanceof BlockView) {
			BlockView block = (BlockView) view;
			int n = block.getChildSize();
			for (int i = 0; i < n; i++) {
				if (!collect(block.getChildView(i), params))
					valid = false;
			}
		}
		return valid;
	}

	/**
	 * Submits the fields, unless a control fails its validation (it shows its message itself).
	 */
	public void submit() {
		LinkeHashMap params = new LinkeHashMap();
		if (!collect(this, params))
			return;
		HtmlPage page = getPage();
		if (page == null)
			return;
		AttributeSet set = getAttributes();
		SubmitFormEvent event = new SubmitFormEvent();
		event.url_ = getAction();
		event.method_ = set.getAttribute_Str(HtmlConst.ATTR_METHOD, "post");
		event.enctype_ = set.getAttribute_Str(HtmlConst.ATTR_ENCTYPE, "");
		event.charset_ = set.getAttribute_Str(HtmlConst.ATTR_CHARSET, "");
		event.appId_ = page.appid_ != null ? page.appid_ : "";
		short target = Utils.getTargetTypebyString(set.getAttribute_Str(HtmlConst.ATTR_TARGET, ""));
		event.target_ = target;
		event.datas_.put("target", Utils.getTargetType(target));
		if (page.pushidentifier_ != null && page.pushidentifier_.length() > 0) {
			event.pushidentifier_ = page.pushidentifier_;
			event.datas_.put("pushidentifier", page.pushidentifier_);
		}
		if (page.channelid_ != null && page.channelid_.length() > 0)
			event.datas_.put("channelid", page.channelid_);

		// enctype 2 for multipart, else 1 (url encoded); method 1 for get, else 2 (post)
		String enctype = event.enctype_.equalsIgnoreCase("multipart/form-data") ? "2" : "1";
		String method = event.method_.equalsIgnoreCase("get") ? "1" : "2";
		event.formData_.put("appid", event.appId_);
		if (event.url_.length() > 0)
			event.formData_.put("url", event.url_);
		event.formData_.put("enctype", enctype);
		if (event.charset_.length() > 0)
			event.formData_.put("charset", event.charset_);
		event.formData_.put("method", method);
		for (int i = 0; i < params.size(); i++) {
			String key = params.keyAt(i);
			String value = params.valueAt(i);
			if (value == null)
				value = "";
			if (!value.startsWith("tempfilepath:")) {
				event.formData_.put("#" + key, value);
			} else {
				// a file: "@key.filename" is its short name, "@key.data=<length>" its path
				File file = new File(value.substring(13));
				if (file.exists()) {
					event.specialFormData_.put("@" + key + ".filename", Utils.getFileShortName(value));
					event.specialFormData_.put("@" + key + ".data=" + file.length(), value);
				} else {
					event.specialFormData_.put("@" + key + ".filename", "");
					event.specialFormData_.put("@" + key + ".data=0", "");
				}
			}
		}
		if (success_ != null || fail_ != null || getSuccessStr().length() > 0 || getFailStr().length() > 0)
			event.jsFormRsp = new JSFormResponse(this);
		EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
	}

	/**
	 * Gives every control inside the form its default value back.
	 */
	public void reset() {
		resetAll(this);
		invalidate();
	}

	private static void resetAll(View view) {
		view.setDefaultValue();
		if (view instanceof BlockView) {
			BlockView block = (BlockView) view;
			int n = block.getChildSize();
			for (int i = 0; i < n; i++)
				resetAll(block.getChildView(i));
		}
	}
}
