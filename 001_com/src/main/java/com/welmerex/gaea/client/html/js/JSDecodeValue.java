package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.View;

import decode.CaptureActivity;

import org.mozilla.javascript.Function;

/**
 * js对象，提供扫码的方法
 *
 */
public class JSDecodeValue extends JSCtrlValue {

    private static final long serialVersionUID = 5976590326274424719L;

    public final static String tag = "JSDecodeValue";

    private DecodeView decodeView;
    private JSDecodeHolder jsDecodeHolder;


    @Override
    public void setView(View view) {
        super.setView(view);
        // Every getter and setter below uses decodeView, which stays null until setView runs. A
        // view that is not a DecodeView throws ClassCastException here.
        decodeView = (DecodeView) view;
    }


    public JSDecodeValue() {

    }

    /**
     * Only this constructor creates a holder. With the no-argument one, result and time read "0",
     * onCallback reads null, and setting it is ignored.
     */
    public JSDecodeValue(JSWindowValue nativeObj, Object[] args) {
        super();

        glob_ = nativeObj;

        if (jsDecodeHolder == null)
            jsDecodeHolder = new JSDecodeHolder();
    }


    /**
     * 返回id属性。
     *
     * @return id属性
     */
    public String jsGet_id() {
        return decodeView.getId();
    }


    /**
     *返回name属性
     * @return name属性
     */
    public String jsGet_name() {
        return decodeView.getName();
    }


    /**
     * 获取或者设置控件的值。
     *<pre class="js-code">
     *var decode_text = ``decode.value``;
     *``decode.value`` = decode_text;
     *</pre>
     * @return 控件的值
     */
    public String jsGet_value() {
        return decodeView.getValue();
    }

    public void jsSet_value(String v) {
        decodeView.setValue(v);
    }

    /**
     *获取扫码后的文字
     * <pre class="js-code">
     *var text = ``decode.result``;
     *</pre>
     * @return text 文字
     */
    public String jsGet_result() {
        return ((jsDecodeHolder != null) ? jsDecodeHolder.resultText() : "0");
    }
    /**
     *获取扫码花费的时间
     * <pre class="js-code">
     *var text = ``decode.time``;
     *</pre>
     * @return text 文字
     */
    public String jsGet_time() {
        return ((jsDecodeHolder != null) ? jsDecodeHolder.decodeTime() : "0");
    }


    /**
     * 获取或者设置控件是否可用。
     *
     *<pre class="js-code">
     * var decode_disabled = ``decode.disabled``;
     * ``decode.disabled`` = decode_disabled;
     *</pre>
     * @return 控件是否可用
     */
    public boolean jsGet_disabled() {
        return decodeView.getDisabled();
    }

    public void jsSet_disabled(boolean value) {
        decodeView.setDisabled(value);
    }

    /**
     *获取或者设置控件是否只读。
     *
     *<pre class="js-code">
     * var decode_readonly = ``decode.readonly``;
     * ``decode.readonly`` = decode_readonly;
     *</pre>
     * @return 是否只读
     */
    public boolean jsGet_readonly() {
        return decodeView.getReadOnly();
    }

    public void jsSet_readonly(boolean readOnly) {
        decodeView.setReadOnly(readOnly);
    }

    /**
     * 设置扫码完成后是否需要用户编辑
     * @param flag 是否需要编辑
     */
    public void jsSet_isneededit(boolean flag) {
        decodeView.setNeededit(flag);
    }

    /**
     * 获取是否需要用户编辑
     * @return 是否需要编辑
     */
    public boolean jsGet_isneededit(){
        return decodeView.isNeededit();
    }
    /**
     * 获取类型
     *
     * @return 类型
     */
    @Override
    public String getClassName() {
        return "Decode";
    }

    /**
     * 获取控件的style类名。
     *<pre class="js-code">
     *var text = ``decode.className``;
     *``decode.className`` = "cssclass_decode";
     *</pre>
     * @return 控件的style类名
     */
    public String jsGet_className() {
        return decodeView.getCssClassName();
    }

    public void jsSet_className(String clz) {
        decodeView.setCssClassName(clz);
    }

    /**
     * 获取对象的名称
     *
     * @return   对象的名称
     */
    public String jsGet_objName() {
        return "decode";
    }

    @Override
    public Object jsGet_style() {
        return super.jsGet_style();
    }

    /**
     * 开始扫码，相当于控件点击效果
     */
    public void jsFunction_click() {
        decodeView.startDecode();
    }

    /**
     * 启动扫码界面。需要在回调函数里接收数据。
     * <pre class="js-code">
     * decode.onCallback = function(){
     *  //在这里获取数据
     *  alert(decode.result);
     * };
     * decode.startDecord();
     *</pre>
     */
    public void jsFunction_startDecord(){
        try {
            Intent it = new Intent(GaeaMain.context_, CaptureActivity.class);
            // The same value is sent as the extra and as the request code.
            it.putExtra("ScannerctrlId", 1909);
            // The holder is handed over only when the top activity is one of these three types.
            // Any other activity still starts the scanner, but no callback runs. A context that is
            // not an Activity throws, which is caught and logged, and no scan starts.
            Activity top = (Activity)GaeaMain.getContext();

            if(top instanceof GaeaAndroid)
                ((GaeaAndroid)top).setJsDecodeHolder(jsDecodeHolder);
            else if(top instanceof GMapActivity)
                ((GMapActivity)top).setJsDecodeHolder(jsDecodeHolder);
            else if(top instanceof GaodeMapActivity)
                ((GaodeMapActivity)top).setJsDecodeHolder(jsDecodeHolder);

            top.startActivityForResult(it, 1909);
        } catch (Exception e) {
            Log.e(tag, "jsFunction_startDecord(): " + e.getMessage());
        }

    }


    /**
     * 设置或返回回调函数
     * <pre class="js-code">
     *decodeObj.onCallback = function(){alert("decode change!");};
     *</pre>
     * @return 回调函数
     */
    public Function jsGet_onCallback() {
        return ((jsDecodeHolder != null) ? jsDecodeHolder.onCallback : null);
    }

    public void jsSet_onCallback(Function function) {
        if (jsDecodeHolder != null) {
            jsDecodeHolder.onCallback = function;
            // thisObj is set together with the callback so the holder can reach the window when
            // the result arrives. It stays null until a callback is assigned.
            jsDecodeHolder.thisObj = this;
        }
    }

    /**
     *返回是否成功获取扫码结果
     * <pre class="js-code">
     *decodeObj.onCallback = function(){
     * if(decodeObj.isSuccess())
     * {
     *   alert("decode change!");
     * }
     * };
     *</pre>
     * @return 是否成功
     */
    public boolean jsFunction_isSuccess(){
        return ((jsDecodeHolder != null) ? jsDecodeHolder.isSuccess() : false);
    }

    /**
     * 失去焦点
     */
    public void jsFunction_blur() {
        decodeView.setFocus(false);
    }

    /**
     * 获取焦点
     */
    public void jsFunction_focus() {
        decodeView.setFocus(true);
    }
}
