/*
 * Wraps one DomElement node so page scripts can query and edit an XML tree. Lookups
 * (getElementById, getElementsByName) walk the tree depth-first through the recursive helpers
 * getDomWithId and getDomWithName, and wrap each hit in a new JSXMLElementValue. Two wrappers can
 * therefore share one node, and an edit through either shows in both. Edits such as setAttribute,
 * appendChild and setText change the shared DomElement in place, including its pParent_ and
 * childElements_ links. Methods prefixed jsFunction_ and jsGet_ follow Rhino's naming for script
 * methods and property getters, and JScript registers the class under the name XMLElement.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.NativeArray;

public class JSXMLElementValue extends JSCtrlValue {

    private static final long serialVersionUID = -5116453444939727041L;

    /**
     * Script-side constructor: the first argument is cast to DomElement without a check, so it
     * must already be one, and the window is kept in glob_.
     */
    public JSXMLElementValue(JSWindowValue window, Object[] args) {
        this.glob_ = window;
        this.domElement_ = (DomElement) args[0];
        return;
    }

    /**
     * Leaves domElement_ null, so the methods that test for null fall back to their empty results:
     * an empty array, an empty string or no change.
     */
    public JSXMLElementValue() {

    }

    /**
     * Wraps an existing node in place; the lookup and navigation methods use this to hand out
     * other nodes of the same tree.
     */
    public JSXMLElementValue(DomElement domElement) {
        this.domElement_ = domElement;
        return;
    }

    DomElement getDomElement() {
        return this.domElement_;
    }
    /**
     * The wrapped node; null only after the no-argument constructor or when a null element was
     * passed in.
     */
    private DomElement domElement_ = null;

    public void selectChildNodes(String name) {
        if(this.domElement_ != null){
            ArrayList<DomElement> rst = this.domElement_.selectChildNodes(name);
            for (int i = 0;i<rst.size();i++){

            }
        }
    }

    public void selectChildNode(String name) {
        if(this.domElement_ != null){
            ArrayList<DomElement> rst = this.domElement_.selectChildNodes(name);
            for (int i = 0;i<rst.size();i++){

            }
        }
    }

    /**
     * Pre-order, depth-first search: the node itself is tested first, then each child in list
     * order, and the first match ends the search. Example: for <a id="x"><b id="y"/><c
     * id="y"/></a> and id "y", a does not match and b does, so c is never visited. Returns null
     * for a null start node or when no node in the subtree matches.
     */
    DomElement getDomWithId(DomElement dom, String id_) {

        DomElement findDom = null;
        DomElement rstDom = null;

        if (dom == null) {
            rstDom = null;

        } else {
            String idAttr = dom.getAttribute("id");
            if (idAttr.equals(id_)) {
                rstDom = dom;

            } else {

                int size = dom.childElements_.size();
                if (size > 0) {
                    boolean rst = false;
                    DomElement childDom = null;
                    for (int i = 0; i < size; i++) {
                        childDom = dom.childElements_.get(i);
                        findDom = getDomWithId(childDom, id_);
                        if (findDom == null) {
                            continue;

                        } else {
                            rstDom = findDom;
                            rst = true;
                            break;

                        }
                    }
                    // Reached only when every child subtree returned null.
                    if (!rst) {
                        rstDom = null;

                    }
                } else {
                    rstDom = null;

                }
            }
        }
        return rstDom;
    }

    /**
     * Adds to rst, in pre-order, every node in the subtree whose element name equals name. A
     * matching node is added without searching its children, so nested same-name elements under a
     * match are left out: in <a><b><b/></b></a>, searching "b" yields only the outer b. The method
     * itself always returns null, so callers read results only from rst.
     */
    DomElement getDomWithName(DomElement dom, String name, ArrayList<DomElement> rst) {
        DomElement rstDom = null;
        if (dom != null) {
            String nameAttr = dom.getName();
            if (nameAttr.equals(name)) {
                rst.add(dom);
            } else {
                if(dom.childElements_.size() > 0){
                    for(int i = 0 ;i<dom.childElements_.size();i++) {
                        DomElement childDom = dom.childElements_.get(i);
                        DomElement findDom = getDomWithName(childDom, name, rst);
                        if(findDom !=null){
                            rst.add(findDom);
                        }
                    }
                }
            }
        }
        return rstDom;
    }

    /**
     *
     * @jsname getElementById
     * @jsparam name id
     * @jsreturn XMLElement element
     */
    public JSXMLElementValue jsFunction_getElementById(Object[] args) {
        String id = JSUtil.getParamString(args, 0);
        JSXMLElementValue rst = null;
        // The search starts at this element itself, so the wrapped node is returned when its own
        // id matches.
        DomElement findDom = getDomWithId(this.domElement_, id);
        // The script gets null, not an empty wrapper, when no node matches.
        if (findDom != null) {
            rst = new JSXMLElementValue(findDom);
        }
        return rst;
    }


    /**
     * 获取指定标签名的所有元素节点集合
     * @jsname getElementsByName
     * @return
     */
    public Object jsFunction_getElementsByName(Object[] args){
        String name = JSUtil.getParamString(args, 0);
        DomElement det = this.domElement_;
        ArrayList<Object> je = new ArrayList<Object>();
        // A missing element gives an empty array rather than null.
        if(det == null){
            return new NativeArray(je);
        }
        // With children, the search also starts at this element. If its own name matches, the
        // result is just this element and none of its descendants are searched.
        if(det.childElements_.size() > 0) {
            ArrayList<DomElement> rst = new ArrayList<DomElement>();
            getDomWithName(det, name, rst);
            for (int i = 0; i < rst.size(); i++) {
                DomElement domelement = rst.get(i);
                Object obj = new JSXMLElementValue(domelement);
                je.add(obj);
            }
            return new NativeArray(je);
        }else{
            // A childless element yields a one-item array when its own name matches and null
            // otherwise, unlike the empty array returned for a missing element.
            String nodeName = det.getName();
            if(nodeName.equals(name)){
                je.add(new JSXMLElementValue(det));
                return new NativeArray(je);
            }else {
                return null;
            }
        }
    }

    /**
     * 获取属性值
     * @jsname getAttribute
     * @jsparam name 属性名
     * @jsreturn
     */
    public String jsFunction_getAttribute(Object[] args){
        String attrName = JSUtil.getParamString(args, 0);
        return (this.domElement_ != null ? this.domElement_.getAttribute(attrName) : null);
    }

    /**
     * 节点属性集合
     * @jsname attributes
     * @jsreturn
     */
    public Object jsGet_attributes(){
        Object rst = null;
        // Array order follows the iteration order of attributes_. Each entry becomes a new
        // JSXMLAttributeValue holding the key and value as they are at this call.
        int len = this.domElement_.attributes_.size();
        if (len > 0) {
            Iterator<Map.Entry<String, String>> it = this.domElement_.attributes_
                    .entrySet().iterator();
            Object[] ja = new Object[len];
            for (int i = 0; i < len; i++) {
                Map.Entry<String, String> e = it.next();
                Object obj = new JSXMLAttributeValue(e.getKey(), e.getValue());
                ja[i] = obj;
            }
            rst = new NativeArray(ja);
        } else {
            Object[] ja = {};
            rst = new NativeArray(ja);
        }

        return rst;
    }

    /**
     * xml节点子节点集合
     * @jsname childNodes
     * @jsreturn
     */
    public Object jsGet_childNodes(){
        Object rst = null;
        // Children with a null or empty name are dropped in a first pass, so the output array can
        // be sized to the kept count. For example, children [item, unnamed, item] give a two-item
        // array.
        int len = this.domElement_.childElements_.size();
        if (len > 0) {
            ArrayList<DomElement> docList = new ArrayList<DomElement>();
            Iterator<DomElement> it = this.domElement_.childElements_.iterator();
            for (int i = 0; i < len; i++) {
                DomElement domelement = it.next();
                if(domelement.name_ != null && domelement.name_.length()>0){//不输出text标签
                    docList.add(domelement);
                }
            }
            Object[] ja = new Object[docList.size()];
            for (int i = 0; i < docList.size(); i++) {
                DomElement domelement = docList.get(i);
                Object obj = new JSXMLElementValue(domelement);
                ja[i] = obj;
            }
            rst = new NativeArray(ja);
        } else {
            Object[] ja = {};
            rst = new NativeArray(ja);
        }

        return rst;
    }

    /**
     * 获取 XML 元素的节点名（name）
     * @jsname name
     * @return
     */
    public String jsGet_name(){
        return (this.domElement_ != null && this.domElement_.name_ != null ? this.domElement_.name_: "");
    }

    /**
     * 父节点对象
     * @jsname parentNode
     * @jsreturn
     */
    public Object jsGet_parentNode(){
        // A node with no pParent_, such as a root or a detached node, gives null.
        DomElement parent = this.domElement_.pParent_;
        return (parent != null ? new JSXMLElementValue(parent) : null);
    }

    /**
     * 节点文本（不带所有子节点）！
     * @jsname text
     * @return
     */
    public String jsGet_text(){
        // A missing element and missing text both give the empty string.
        return (this.domElement_ != null && this.domElement_.getText() != null ? this.domElement_.getText(): "");
    }

    /**
     * 节点id
     * @jsname id
     * @return
     */
    public String jsGet_id(){
        return this.domElement_.getAttribute("id");
    }

    /**
     * 自定义类型
     * @jsname objName
     * @jsreturn
     */
    public String jsGet_objName(){
        return "xmlelement";
    }

    /**
     * 设置属性值
     * @jsname setAttribute
     * @jsparam attrName 属性名
     * @jsparam attrValue 属性值
     * @jsreturn
     */
    public void jsFunction_setAttribute(Object[] args){
        if(this.domElement_ == null){
            return;
        }else {
            String attrName = JSUtil.getParamString(args, 0);
            String attrValue = JSUtil.getParamString(args, 1);
            this.domElement_.setAttribute(attrName,attrValue);
        }

    }

    /**
     * 移除属性值
     * @jsname removeAttribute
     * @jsreturn
     */
    public void jsFunction_removeAttribute(Object[] args){
        if(this.domElement_ == null){
            return;
        }else {
            String attrName = JSUtil.getParamString(args, 0);
            this.domElement_.removeAttribute(attrName);
        }

    }

    /**
     * 获取Node类型，字符串格式xml
     * @jsname toXml
     * @return
     */
    public String jsFunction_toXml(){
        String rst = "";
        if(this.domElement_ != null){
            rst = this.domElement_.toXml();
        }
        return rst;
    }

    /**
     * 生成xml文件到指定目录下。
     * @jsname toXmlFile
     * @jsreturn
     */
    public void jsFunction_toXmlFile(Object[] args){
        String fileName = JSUtil.getParamString(args, 0);
        // The path is built from the window's appid_ and the script's file name before the null
        // check, so it is resolved even when no file is written.
        String path = Utils.getFileFullPath(this.getWindow().appid_, fileName,"",null);
        if(this.domElement_ != null){
            this.domElement_.toXmlFile(path);

        }
    }

    /**
     * 节点追加一个子节点
     * @jsname appendChild
     * @jsreturn
     */
    public void jsFunction_appendChild(Object[] args){
        // The argument is cast without a check, so it must be an XMLElement wrapper. Detaching the
        // node from its old parent first keeps it in only one childElements_ list. Appending to
        // its current parent therefore moves it to the end: children [x, y] with appendChild(x)
        // become [y, x].
        JSXMLElementValue dom = (JSXMLElementValue) args[0];
        if (dom.domElement_.pParent_ != null) {
            dom.domElement_.pParent_.childElements_.remove(dom.domElement_);
        }
        dom.domElement_.pParent_ = this.domElement_;
        this.domElement_.childElements_.add(dom.domElement_);
    }

    /**
     * 移除一个子节点
     * @jsname removeChild(Element node)
     * @jsreturn
     */
    public void jsFunction_removeChild(Object[] args){
        if(this.domElement_ == null){
            return;
        }else {
            JSXMLElementValue removeChild = (JSXMLElementValue)args[0];
            // Unlike appendChild, this method does not touch the removed node's pParent_ itself;
            // it leaves removal to DomElement.removeChild.
            this.domElement_.removeChild(removeChild.domElement_);
        }

    }

    /**
     * 获取xml节点内容
     * @jsname getText
     * @jsresutn
     */
    public String jsFunction_getText(){
        return this.domElement_.getText();
    }

    /**
     * 获取xml节点名
     * @jsname getName
     * @jsresutn
     */
    public String jsFunction_getName(){
        return this.domElement_.getName();
    }

    /**
     * 设置xml节点内容
     * @jsname setText
     * @jsresutn
     */
    public void jsFunction_setText(Object[] args){
        String text = JSUtil.getParamString(args, 0);
        // With children present, only the first child that has no name and non-empty text receives
        // the new text, then the loop stops. If no child qualifies, nothing changes, because this
        // branch never sets the element's own text. A childless element takes the text directly.
        if(this.domElement_.childElements_ != null&&this.domElement_.childElements_.size()>0){
            for (int i = 0; i < this.domElement_.childElements_.size(); i++) {
                DomElement ele = this.domElement_.childElements_.get(i);
                if(ele.name_ == null || ele.name_.length() <= 0){    //如果text标签存在，只修改text标签内容，而不是直接其父节点的内容，所以这里不能用jsFunction_getText();
                    if(ele.text_ != null && ele.text_.length() > 0){
                        ele.text_ = text;
                        break;
                    }
                }
            }
        }else{
            this.domElement_.setText(text);
        }

    }


    @Override
    public String getClassName() {
        // Matches the name XMLElement passed when JScript registers this class.
        return "XMLElement";
    }

    @Override
    public String toString() {
        // Always the fixed string <root/>, not the node's content; scripts read the markup through
        // toXml.
        return "<root/>";
    }

}
