/*
 * Manages one SQLite cache database through a static handle that all instances share. open()
 * builds the path under the app's data directory. When that file is absent, it copies an older
 * database from the file root and deletes the old one. It then opens the database and runs the
 * create statement if no cacheData table exists. Later queries and updates reopen the shared
 * handle through openDB(), which relies on dbpath_ being set by open() first.
 */
package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class CacheDataBase {
/**
 * 数据库指针
 */
 public static SQLiteDatabase mpDB = null ;
 public String dbpath_ = null;
 
 public void open(String dbName, String creatSql) {
    dbpath_ = "/data/data/" + AppConstant.packageName +
  		  "/" + dbName; 
    File newdbFile = new File(dbpath_);
    if(!newdbFile.exists()){
    	//旧路径下存在数据库时转移到新路径
        String dbpath = Global.getFileRootPath() + "data/db/" + dbName; 
    	File dbFile = new File(dbpath);
    	if(dbFile.exists()){
    		//转移数据库
    		FileUtils.copyAllDirectory(dbpath, dbpath_, null);
    		//删除旧的数据库
    		dbFile.delete();
    	}else{
    	   //if db no exists.
    	   try{
    	      newdbFile.createNewFile();
    	   }catch(IOException e){
    	   }
    	}
    }
	    // Reuses a shared handle that is already open, so the table check runs only when this call
	    // opens the database.
	    if(mpDB == null ||!mpDB.isOpen() ){
    	  mpDB = SQLiteDatabase.openDatabase(dbpath_, 
    			  null, SQLiteDatabase.CREATE_IF_NECESSARY);  		  		  		  
    	if(creatSql!=null&&creatSql.length()>0){
    		
    		  // Counts sqlite_master rows whose table name is cacheData; a count of zero means the
    		  // table is absent, so creatSql runs and any SQL error is ignored.
    		  String querysql = "select count(*) xcount  from sqlite_master where tbl_name='cacheData'" ;
    	      Cursor c = null ;
    	      
    	         c = mpDB.rawQuery(querysql, null) ; 
    	         c.moveToFirst();
    	  	     int xcount = c.getInt(0);
    	  	     boolean exist= xcount!=0;
    	  	     c.close();
    	  	     if(!exist){
    	  	    	try{
    	  	    		mpDB.execSQL(creatSql);
    	  	    	}catch(SQLException e){
    	  	    	}
    	  	     }
    	  	     	

    	}
	    }
	}
  
 /**
  * 查询记录
  * @param querysql 查询语句
  * @return String 最后一条记录第一列的字符型缓存数据，不存在返回空
  */
 public String executeQuery(String querysql) {
	 
	 mpDB = openDB();
	 if(mpDB == null){
		 return "";
	 }
	 
	 String cacheData = "" ;
	 Cursor c = null ;
	 c = mpDB.rawQuery(querysql, null) ;
	 // With no rows the result is an empty string; otherwise it is the last row's first column, so
	 // rows "a","b" give "b". Both paths close the shared handle.
	 if(c.getCount()<=0){
		 c.close() ;
		 mpDB.close();
	     return "";
     }
	 
	 c.moveToLast();
	 cacheData = c.getString(0) ;
	 c.close();
	 mpDB.close();
	 return cacheData;
 }
 
 /**
  * 更新记录
  * @param updatesql 更新语句
  */
 public void executeUpdate(String updatesql){
	 
	 mpDB = openDB();
	 if(mpDB == null){
		 return;
	 }
	 
	 mpDB.execSQL(updatesql);
	 mpDB.close();
 }
 
 /**
  * 更新记录（带绑定参数）
  * @param updatesql 更新语句
  * @param data 绑定参数
  */
 public void executeUpdate1(String updatesql,String[] data){
 
	 mpDB = openDB();
	 if(mpDB == null){
		 return;
	 }
	 
	 // Bind values fill the ? placeholders in order; the handle stays open afterwards.
	 mpDB.execSQL(updatesql,data); 
 }
 
 
 /**打开数据库(保护性操作)*/
 public synchronized SQLiteDatabase openDB()
 {
 	try{
    // Opens only when no handle exists or it was closed; any failure returns null, which each
    // caller treats as doing nothing.
    if(mpDB==null || mpDB.isOpen()==false)
      mpDB = SQLiteDatabase.openDatabase(dbpath_, 
			                             null, SQLiteDatabase.CREATE_IF_NECESSARY);
 	}catch(Exception e){
 		return null;
 	}
 	return mpDB;
 }
 
  /**关闭数据库*/
  public static void closeDB() {
	  
    if(mpDB != null && mpDB.isOpen()){
        mpDB.close();
    }
  }
}
