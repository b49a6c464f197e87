package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ESelectView;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * 下拉框元素的脚本对象
 */
public class JSESelectValue extends JSCtrlValue {
	private static final long serialVersionUID = -7255048101645197846L;

	/** 下拉框元素对象 */
	private ESelectView eselect_ = null;

	public JSESelectValue() {

	}

	/**
	 * 设置视图。
	 * 
	 * @param view
	 *            a {@link View} object.
	 */
	public void setView(View view) {
		super.setView(view);
		// The view must be an ESelectView, or this throws ClassCastException.
		eselect_ = (ESelectView) view;
	}

	// 下拉框元素的属性方法

	/**
	 * 获取选项列表对象。 options是select元素的选项列表对象，每个选项的值包括“text”和“value”两个属性。
	 * 
	 * @return 选项列表对象
	 */
	public Object jsGet_options() {
		eselect_.getPage();
		ArrayList<Option> opts = eselect_.getOptions();
		int len = opts.size();
		ArrayList<Object> jsOpts = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			Option o = opts.get(i);
			JSOptionValue obj = new JSOptionValue();
			obj.setOption(o);
			obj.setEselectView(eselect_);
			jsOpts.add(obj);
		}
		return new NativeArray(jsOpts);
	}

	/**
	 * 设置选项列表。
	 * 
	 * @param options
	 *            a {@link Object} object.
	 */
	public void jsSet_options(Object options) {

	}

	/**
	 * 判断是否disabled状态。
	 * 
	 * @return 是否可操作状态
	 */
	public boolean jsGet_disabled() {
		return eselect_.isDisabled_;
	}

	/**
	 * 设置disabled值。
	 * 
	 * @param disabled
	 *            a boolean.
	 */
	public void jsSet_disabled(boolean disabled) {
		eselect_.setDisabled(disabled);
	}

	/**
	 * 返回元素ID。
	 * 
	 * @return 元素ID
	 */
	public String jsGet_id() {
		return eselect_.getID();
	}

	/**
	 * 返回options集合元素个数。
	 * 
	 * @return 选项个数
	 */
	public int jsGet_length() {
		return eselect_.getLength();
	}

	/**
	 * 设置select列表对象是否显示为多选，true时以列表方式显示，false时以下拉列表方式显示。
	 * 
	 * @param multiple
	 *            a boolean.
	 */
	public void jsSet_multiple(boolean multiple) {
	}

	/**
	 * 返回元素名称。
	 * 
	 * @return 元素名称
	 */
	public String jsGet_name() {
		return eselect_.getName();
	}

	/**
	 * 返回当前选中的选项索引号。
	 * 
	 * @return 当前选中的选项索引号
	 */
	public int jsGet_selectedIndex() {
		return eselect_.getSelectedIndex();
	}

	/**
	 * 设置选中的选项索引号。
	 * 
	 * @param selectedIndex
	 *            a int.
	 */
	public void jsSet_selectedIndex(int selectedIndex) {
		eselect_.setSelectedIndex(selectedIndex);
	}

	/**
	 * 返回元素类型。
	 * 
	 * @return 元素类型
	 */
	public String jsGet_type() {
		return "eselect";
	}

	/**
	 * 返回类名。
	 * 
	 * @return 元素类名
	 */
	public String jsGet_className() {
		return eselect_.getCssClassName();
	}

	/**
	 * 设置类名。
	 * 
	 * @param className
	 *            a {@link String} object.
	 */
	public void jsSet_className(String className) {
		eselect_.setCssClassName(className);
	}

	/**
	 * 获取onchange事件。
	 * 
	 * @return 脚本事件
	 */
	public Function jsGet_onchange() {
		return eselect_.onchangeFunc;
	}

	/**
	 * 设置onchange属性。
	 * 
	 * @param onchange
	 *            a {@link Function} object.
	 */
	public void jsSet_onchange(Function onchange) {
	}

	/**
	 * 向select列表对象添加选项。
	 * 
	 * @param args
	 *            添加对象及可选的插入位置
	 */
	public void jsFunction_add(Object[] args) {
		// One argument appends the option (index -1). Two arguments insert it at the second one,
		// parsed as a number and truncated, so "2.7" gives 2. If parsing fails, -1 is used. Any
		// other argument count does nothing. The first argument must be a JSOptionValue.
		if (args.length == 1) {
			JSOptionValue option = (JSOptionValue) args[0];
			option.setEselectView(eselect_);
			eselect_.add(option.getView(), -1);
		} else if (args.length == 2) {
			JSOptionValue option = (JSOptionValue) args[0];
			option.setEselectView(eselect_);
			int indexOption = -1;
			try {
				indexOption = (int)Double.parseDouble(JSUtil.getParamString(args, 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			eselect_.add(option.getView(), indexOption);
		}
	}

	/**
	 * 删除select列表对象中的选项。
	 * 
	 * @param args
	 *            a {@link Object} object.
	 */
	public void jsFunction_remove(Object[] args) {
		// The option is removed only when the first argument yields an integer. Otherwise the call
		// is ignored.
		Integer index = JSUtil.getParamInteger(args, 0);
		if (index != null) {
			eselect_.remove(index);
		}
	}

	/**
	 * 获取元素对象。
	 * 
	 * @return 元素对象
	 */
	public ESelectView getView() {
		return this.eselect_;
	}

	/**
	 * 获取javascript类名。
	 * 
	 * @return javascript类名
	 */
	public String getClassName() {
		return "JSESelectValue";
	}
	
	
	public Object jsGet_style() {

		return super.jsGet_style();
	}
	

	/**
	 * obj.value
	 */
	public String jsGet_value()
	{
		return eselect_.getValue();
	}
	
	public void jsSet_value(String value)
	{
		eselect_.setValue(value);
	}
	

	public String jsGet_objName() {
		return "eselect";
	}

}
