/*
 * Script DataBase object that wraps a BasicDataBase; scripts open, query, update and run
 * transactions through its db_ methods. The constructor takes a database waiting in
 * JSUtil.tempDataBase and clears that slot so it is used once, or else creates a new one.
 * Arguments arrive as raw arrays and are read with JSUtil helpers. A missing required argument
 * makes a method return false or an empty array without touching the database.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * JS返回的DateBase的对象类
 */
public class JSDateBaseValue extends ScriptableObject{	

	private static final long serialVersionUID = 7184917521283517643L;
	public BasicDataBase database_ ;

	public JSDateBaseValue(){
		
	}
	
	public JSDateBaseValue(JSWindowValue win, Object[] args){
		glob_ = win;
		if(JSUtil.tempDataBase!=null){
			database_=JSUtil.tempDataBase;
			JSUtil.tempDataBase=null;
		}
		
		if(database_==null){
			database_ = new BasicDataBase();
		}
	}
		
	/**
	 * Needs a name and a create flag; location and rekey are optional. Opens under the current app
	 * id from Global.
	 */
	public boolean jsFunction_db_open(Object[] args){		
		boolean bret = false;
		String dataName = JSUtil.getParamString(args, 0);
		Boolean create = JSUtil.getParamBoolean(args, 1);
		if (dataName == null || create == null)
			return bret;
		String location = JSUtil.getParamString(args, 2);
		String rekey = JSUtil.getParamString(args, 3);
		
		String appid = Global.getGlobal().currentApp_;
		// A missing location is passed as "". A given one is trimmed, resolved against the current
		// page and normalised to forward slashes.
		if (location == null){
			location = "";
		}else{
			location = location.trim();
			HtmlPage cur = glob_.getPageWindow();
			location = Utils.getFileFullPath(appid, location, cur.pageLocation_, cur.pushidentifier_);
			location = location.replace("//", "/").replace("\\", "/");			
		}
		// A missing rekey becomes "", and a given one is trimmed.
		rekey = rekey == null? "" : rekey.trim();

		bret = database_.open(dataName, create, location, rekey, appid);
		
		return bret;
	}
	
	public boolean jsFunction_db_rekey(Object[] args){	
		boolean bret = false;
		String rekey = JSUtil.getParamString(args, 0);
		if (rekey == null)
			return bret;
		bret = database_.rekey(rekey);
		return bret;
	}

	public void jsFunction_db_close(){
		database_.close();
	}
	
	//返回NativeArray对象
	public Object jsFunction_db_executeQuery(Object[] args) {
		// Each row, a String array, becomes an inner NativeArray inside the outer array; two rows
		// give a two-element outer array. A null sql gives an empty array.
		String sql = JSUtil.getParamString(args, 0);
		NativeArray obj;
		if (sql != null){
			ArrayList<String[]>  retList = database_.executeQuery(sql);	
			obj =new NativeArray();
			for(int i =0; i< retList.size() ; i++){
				NativeArray array = new NativeArray(retList.get(i));
				obj.arrayList_.add(array);
			}
		}else
			obj = new NativeArray();
		return obj;
	}
	
	public boolean jsFunction_db_executeUpdate(Object[] args) {
		boolean bret = false;
		String sql = JSUtil.getParamString(args, 0);
		if (sql != null){
			bret = database_.executeUpdate(sql);		
		}
		return bret;
	}
	
	public void jsFunction_db_setTimeOut(Object[] args) {
		Integer time = JSUtil.getParamInteger(args, 0);
		if (time != null)
			database_.setTimeOut(time.intValue());
	}
	
	public boolean jsFunction_db_isTableExist(Object[] args) {
		boolean bret = false;
		String tableName = JSUtil.getParamString(args, 0);
		if (tableName != null){
			bret= database_.isTableExist(tableName);
		}
		return bret;
	}

	/**
	 * Always reports true.
	 */
	public boolean jsFunction_db_beginTransaction() {
		database_.beginTransaction();
		return true;
	}
	
	/**
	 * Marks the transaction successful before committing, in that order, and always reports true.
	 */
	public boolean jsFunction_db_commitTransaction() {
		database_.setTransactionSuccessful();
		database_.commitTransaction();
		return true;
	}
	public BasicDataBase getDataBase(){
		return database_;
	}
	
	@Override
	public String getClassName() {
		return "DataBase";
	}

	public String jsGet_objName() {
		return "datebase";
	}
}
