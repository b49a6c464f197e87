/*
 * Exposes a SQL database to page scripts as a Rhino host object. Each jsFunction_ method reads its
 * arguments by position, builds a SQL string and hands it to the BasicDataBase held in database_.
 * It returns a boolean or a JS array. open replaces database_ with a fresh object, and most other
 * methods first check isOpen and return false or an empty result when it is closed. Query results
 * arrive as a list of string rows whose first row holds the column names, which getTableCols and
 * query both rely on. Values placed into SQL or JS text pass through escapeSqlValue or
 * escapeJsValue first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * 本文件为Database数据库对象封装在js中的对象。可以进行数据库的新建、维护
 * js样例：
 * <pre class="js-code">
 * var db=new Database();
 * db.open("mydbtest");
 * if(db.isTableExist("tstab")==true)
 * {
 *   db.dropTable("tstab");
 * }
 * db.createTable("tstab","code char(100)primary key,name varchar(100),sex char");
 * db.insert("tstab",["code","name","sex"],["1","n1","m"]);
 * db.close();
 * </pre>
 */
public class JSDbValue extends ScriptableObject {

    private static final long serialVersionUID = 7184917521283517643L;

    /** page的全局对象*/
    public HtmlPage page_;

    /** 数据库对象*/
    public BasicDataBase database_;


    /**
     * Rhino's defineClass builds the prototype through a public no-argument constructor. This one
     * leaves page_ and database_ null, and getDataBase fills database_ in on first use.
     */
    public JSDbValue() {
    }


    /**
     * 构造函数
     * @param nativeobj 全局对象
     * @param parmes 无（为扩展所用）
     */
    public JSDbValue(JSWindowValue nativeobj, Object[] parmes) {
        // glob_ must be non-null here, because the next line reads the page window from it.
        this.glob_ = nativeobj;
        this.page_ = this.glob_.getPageWindow();

        // A fresh instance always has database_ null at this point, so this creates an unopened
        // BasicDataBase, and isOpen stays false until open succeeds.
        if (database_ == null)
            database_ = new BasicDataBase();
    }

    /**
     * 数据库对象包装
     * @param glob 全局对象
     * @param db 数据库对象
     */
    public JSDbValue(JSWindowValue glob, BasicDataBase db) {
        // Wraps the given database object as it is, open or not. Later, colseDb leaves it open if
        // DataBaseManager counts it as the content database.
        this.glob_ = glob;
        this.page_ = this.glob_.getPageWindow();
        this.database_ = db;
    }

    /**
     * 修改内部数据库对象
     * @param db 数据库对象
     */
    public void setDataBase(BasicDataBase db) {
        // Replaces the reference without closing the database that was held before.
        database_ = db;
    }

    /**
     * 打开数据库
     *
     *<pre class="js-code">
     * // 新建或打开数据库。第一个参数为数据库名称，第二个参数（可选）为数据库路径。
     *database.open("testdb");
     *</pre>
     * @param parmes 参数
     * @return 成功或失败
     */
    public boolean jsFunction_open(Object[] parmes) {
        // Closes the current database first, unless it is the content database (see colseDb). It
        // then always starts from a new BasicDataBase, so a failed open leaves no earlier database
        // in use.
        colseDb();

        database_ = new BasicDataBase();

        String dbName_ = new String();
        String mainkey_ = "";
        String sqldbPath = "";

        int len_ = parmes.length;

        String appid_ = "";
        if(page_ != null)
            appid_ = page_.appid_;

        // With one argument the application id is cleared, so only the name is passed. With two
        // arguments the page's appid_ is kept alongside the given path. Any other count keeps the
        // page's appid_ and passes an empty name and path.
        switch (len_) {
            case 1:
                dbName_ = JSUtil.getParamString(parmes, 0);
                appid_ = "";
                break;
            case 2:
                dbName_ = JSUtil.getParamString(parmes, 0);
                sqldbPath = JSUtil.getParamString(parmes, 1);
                break;
        }

        BasicDataBase db_ = this.getDataBase();

        // The flag is passed as true and the key as an empty string. A false result closes the new
        // object again, so isOpen reports false afterwards.
        boolean ret = db_.open(dbName_, true, sqldbPath, mainkey_, appid_);
        if (!ret)
            colseDb();

        return ret;
    }
    /**
     * 判断数据库是否打开
     * @return 成功或失败
     */
    public boolean jsFunction_isOpen() {
        boolean ret = isOpen();
        return ret;
    }

    /**
     * 关闭数据库
     *
     *<pre class="js-code">
     *database.close();
     *</pre>
     * @return 成功或失败
     */
    public boolean jsFunction_close() {
        // Always reports true, whether or not anything was actually closed.
        colseDb();
        return true;
    }

    /**
     * 建立表
     *
     * <pre class="js-code">
     * //建立表格。第一个参数为表名，第二个参数是字段及字段类型
     *  database.createTable(table_name, key_type);
     *</pre>
     * @param parmes 建表参数
     * @return 成功与否
     */
    public boolean jsFunction_createTable(Object[] parmes) {
        String tblname_ = new String();
        String cols_str_ = "";

        int len_ = parmes.length;

        // Only exactly two arguments are read. With any other count the table name and column text
        // stay empty, and the SQL below is still run.
        switch (len_) {
            case 2:
                tblname_ = JSUtil.getParamString(parmes, 0);
                glob_.getPageWindow().js_.getContext();
                // The column definitions are converted with Context.toString and pasted in as
                // written, so they must already be valid SQL.
                cols_str_ = Context.toString(parmes[1]);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("create table ");
        tmp.append(tblname_);
        tmp.append("(");
        tmp.append(cols_str_);
        tmp.append(");");

        // For createTable("tstab", "code char(100) primary key,name varchar(100)") this yields
        // create table tstab(code char(100) primary key,name varchar(100));
        String sql = tmp.toString();

        // There is no isOpen check here. getDataBase supplies a database object even before open,
        // and the outcome is whatever executeUpdate returns.
        BasicDataBase db_ = this.getDataBase();
        boolean ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 删除表
     * <pre class="js-code">
     *database.dropTable(table_name);
     *</pre>
     * @param parmes 删除表的参数
     * @return 成功或失败
     */
    public boolean jsFunction_dropTable(Object[] parmes) {
        String tblname_ = "";

        int len_ = parmes.length;

        switch (len_) {
            case 1:
                tblname_ = JSUtil.getParamString(parmes, 0);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("drop table ");
        tmp.append(tblname_);
        tmp.append(';');

        // For dropTable("tstab") the statement is drop table tstab; and, like createTable, it runs
        // without an isOpen check.
        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        boolean ret = db_.executeUpdate(sql);
        return ret;
    }


    /**
     * 判断数据表是否存在。
     * <pre class="js-code">
     *bExsistTab = database.isTableExist(table_name);
     *</pre>
     * @param parmes 参数
     * @return 是否存在
     */
    public boolean jsFunction_isTableExist(Object[] parmes) {
        boolean ret = false;

        // A closed database reports every table as missing instead of failing.
        if(isOpen() == false)
            return ret;

        String tblname_ = "";

        int len_ = parmes.length;

        switch (len_) {
            case 1:
                tblname_ = JSUtil.getParamString(parmes, 0);
                break;
        }

        BasicDataBase db_ = this.getDataBase();
        ret = db_.isTableExist(tblname_);

        return ret;

    }

    /**
     * 得到表的字段名。
     * <pre class="js-code">
     *array_colname = database.getTableCols(table_name);
     *</pre>
     * @param parmes 参数
     * @return 字段名数组，数据库未打开时为false
     */
    public Object jsFunction_getTableCols(Object[] parmes) {
        Object objRet ;

        // Returns the JS value false instead of an array when the database is closed, so callers
        // must check the type of the result.
        if(isOpen() == false) {
            objRet = false;
            return objRet;
        }

        String tblname_ = "";

        int len_ = parmes.length;

        switch (len_) {
            case 1:
                tblname_ = JSUtil.getParamString(parmes, 0);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("select * from ");
        tmp.append(tblname_);
        tmp.append(';');

        String sql = tmp.toString();

        // The column names are taken from the first row of a full select, which is the header row
        // executeQuery returns ahead of the data. If executeQuery returns no rows at all, the
        // array is empty. database_ is non-null here because isOpen passed.
        ArrayList<String[]> rlist = database_.executeQuery(sql);

        ArrayList<Object> rets = new ArrayList<Object>();
        if (rlist.size() > 0) {
            String[] atts = rlist.get(0);

            for (String s : atts) {
                rets.add(s);
            }
        }

        objRet = new NativeArray(rets);
        return objRet;
    }

    /**
     * 新增字段。
     * <pre class="js-code">
     *database.addCol(table_name, column_name, column_type);
     *database.addCol(table_name, column_name, column_type, column_attr);
     *</pre>
     * @param parmes 参数
     * @return 成功或失败
     */
    public boolean jsFunction_addCol(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = "";
        String colname_ = "";
        String coltype_ = "";
        String coldefaultvalue_ = "";

        int len_ = parmes.length;

        // Three arguments give table, column and type. A fourth supplies extra attribute text,
        // which is appended only when it is non-empty.
        switch (len_) {
            case 3:
                tblname_ = JSUtil.getParamString(parmes, 0);
                colname_ = JSUtil.getParamString(parmes, 1);
                coltype_ = JSUtil.getParamString(parmes, 2);
                break;
            case 4:
                tblname_ = JSUtil.getParamString(parmes, 0);
                colname_ = JSUtil.getParamString(parmes, 1);
                coltype_ = JSUtil.getParamString(parmes, 2);
                coldefaultvalue_ = JSUtil.getParamString(parmes, 3);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("alter table ");
        tmp.append(tblname_);
        tmp.append(" add column");

        tmp.append(' ').append(colname_);
        tmp.append(' ').append(coltype_);

        if((coldefaultvalue_ != null) && (coldefaultvalue_.length()>0)) {
            tmp.append(' ').append(coldefaultvalue_);
        }

        tmp.append(';');

        // Example: addCol("tstab", "age", "int") gives alter table tstab add column age int; and a
        // fourth argument would follow the type after a space.
        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }


    /**
     * 删除字段
     * <pre class="js-code">
     *database.delCol(table_name, column_name);
     *</pre>
     * @param parmes 参数
     * @return 成功或失败
     */
    public boolean jsFunction_delCol(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = "";
        String colname_ = "";

        int len_ = parmes.length;

        // Only two arguments fill the names. delCol("tstab", "age") gives alter table tstab drop
        // column age;
        switch (len_) {
            case 2:
                tblname_ = JSUtil.getParamString(parmes, 0);
                colname_ = JSUtil.getParamString(parmes, 1);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("alter table ");
        tmp.append(tblname_);
        tmp.append(" drop column");
        tmp.append(' ').append(colname_);

        tmp.append(';');

        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 修改字段
     *<pre class="js-code">
     * database.mdfCol(table_name, column_name, column_type, column_attr);
     * database.mdfCol(table_name, column_name, column_type);
     *</pre>
     * @param parmes 参数
     * @return 成功或失败
     */
    public boolean jsFunction_mdfCol(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = "";
        String colname_ = "";
        String coltype_ = "";
        String coldefaultvalue_ = "";

        int len_ = parmes.length;

        switch (len_) {
            case 3:
                tblname_ = JSUtil.getParamString(parmes, 0);
                colname_ = JSUtil.getParamString(parmes, 1);
                coltype_ = JSUtil.getParamString(parmes, 2);
                break;
            case 4:
                tblname_ = JSUtil.getParamString(parmes, 0);
                colname_ = JSUtil.getParamString(parmes, 1);
                coltype_ = JSUtil.getParamString(parmes, 2);
                coldefaultvalue_ = JSUtil.getParamString(parmes, 3);
                break;
        }

        StringBuffer tmp = new StringBuffer();

        // Built the same way as addCol, but with modify column in place of add column.
        tmp.append("alter table ");
        tmp.append(tblname_);
        tmp.append(" modify column");

        tmp.append(' ').append(colname_);
        tmp.append(' ').append(coltype_);

        if((coldefaultvalue_ != null) && (coldefaultvalue_.length()>0)) {
            tmp.append(' ').append(coldefaultvalue_);
        }

        tmp.append(';');

        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 查询语法。
     *<pre class="js-code">
     * // 参数为原生sql语句，返回值为数组，其中每个元素为一个js对象，每个js对象为一个键值对：
       array_object = database.query(sql_str);
     *</pre>
     *<pre class="js-code">
     * var allres2=new String();
     * allres2=db.query("select code,name,age from tstab where age>19;");
     * for(var i=0;i<allres2.length;i++)
     * {
     *   onecol=new String();
     *   onecol=allres2[i];
     *   document.write("查询到第",i+1,"条记录:");
     *   for (opt in onecol)
     *   {
     *     document.write(" ",opt,":",onecol[opt]," ");
     *   }
     *   document.write("\n");
     * }
     *</pre>

     * @param parmes 参数
     * @return 查询结果数组
     */
    public Object jsFunction_query(Object[] parmes) {
        ArrayList<Object> rets = new ArrayList<Object>();

        // The JS context used for eval comes from the page Utils.getPageButAlertPage returns, not
        // from page_. Without that page or its script engine, the result is an empty array.
        HtmlPage pageWin = Utils.getPageButAlertPage();
        if(pageWin == null)
            return new NativeArray(rets);

        JScript js = pageWin.js_;
        if(js == null)
            return new NativeArray(rets);

        if(isOpen() == false)
            return new NativeArray(rets);

        String sql = "";
        int len_ = parmes.length;

        switch (len_) {
            case 1:
                sql = JSUtil.getParamString(parmes, 0);
                break;
        }

        // executeQuery returns the header row of column names first, then one String array per
        // record.
        ArrayList<String[]> rlist = database_.executeQuery(sql);

        Object rObj;
        StringBuffer json;

        // With only the header row, or no rows at all, the loop never runs and an empty array is
        // returned.
        if (rlist.size() > 1) {
            String[] keys = rlist.get(0);

            for (int i = 1; i < rlist.size(); i++) {
                json = new StringBuffer();

                // Each record becomes JS source text that is run in the page context, giving an
                // object whose keys are column names and whose values are all strings. For keys
                // code,name and record 1,n1 the text is eval("({'code':'1','name':'n1'})").
                json.append("eval(\"({");

                String[] cols = rlist.get(i);

                for (int j = 0; j < cols.length; j++) {
                    String c = cols[j];

                    if (j != 0)
                        json.append(",");

                    json.append("'" + escapeJsValue(keys[j]) + "':");

                    // Null columns become empty strings. Line breaks are removed from values
                    // before escaping, so the literal stays on one line.
                    String value = "";
                    if (c != null) {
                        value = c.replace("\n", "");
                        value = value.replace("\r", "");
                    }

                    // 强制全部成字符串
                    json.append("'" + escapeJsValue(value) + "'");

                }

                json.append("})\")");
                // The object produced by running this text in the page's script context is added
                // to the result, in record order.
                rObj = js.getContext().callFunction(json.toString());

                rets.add(rObj);
            }
        }

        return new NativeArray(rets);
    }


    /**
     * 执行语法。
     * <pre class="js-code">
     *bRes = database.execute(sql_str);
     *</pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_execute(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String sql = "";
        int len_ = parmes.length;

        // Only a single argument is read. Otherwise an empty SQL string is passed on, and the SQL
        // is run as given through executeUpdate.
        switch (len_) {
            case 1:
                sql = JSUtil.getParamString(parmes, 0);
                break;
        }

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 批量执行语法。
     * <pre class="js-code">
     * // 参数为原生sql语句数组，每个数组元素为一个原生sql语句，需要保证sql语句的正确性
     * db.executes(new Array("sql1", "sql2"));
     * </pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_executes(Object[] parmes) {
        boolean res = false;

        if(isOpen() == false)
            return res;

        int len_ = parmes.length;
        ArrayList<String> sqls = new ArrayList<String>();

        switch (len_) {
            case 1:
                // The single argument must be a NativeArray whose elements are Java strings. Other
                // types fail the casts with ClassCastException.
                NativeArray sqlArr = (NativeArray)parmes[0];

                for(int i=0; i < sqlArr.getLength(); i++) {
                    String sqlItem = (String)sqlArr.get(i);

                    sqls.add(sqlItem);
                }

                break;
        }

        BasicDataBase db_ = this.getDataBase();
        res = false;
        // Statements run in order and stop at the first false. The return value is the last
        // result, so an empty array gives false. Unlike transaction, statements that already
        // succeeded stay applied.
        for (int i = 0; i < sqls.size(); i++) {
            String sql = sqls.get(i);
            res = db_.executeUpdate(sql);
            if(res == false)
                break;
        }

        return res;
    }

    /**
     * 事务操作。
     *<pre class="js-code">
     * // 参数为原生sql语句数组，每个数组元素为一个原生sql语句，需要保证sql语句的正确性
     *bRes = db.transaction(new Array("sql1", "sql2"));
     *</pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_transaction(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        ArrayList<String> sqls = new ArrayList<String>();

        int len_ = parmes.length;

        switch (len_) {
            case 1:
                NativeArray sqlArr = (NativeArray) parmes[0];

                for (int i = 0; i < sqlArr.getLength(); i++) {
                    String sql = (String) sqlArr.get(i);
                    sqls.add(sql);
                }
                break;
        }

        BasicDataBase db_ = this.getDataBase();
        ret = false;
        // Statements run in order and stop at the first failure, which rolls back the earlier
        // ones. An empty array returns false.
        db_.executeUpdate("begin;");
        for (int i = 0; i < sqls.size(); i++) {
            String sql = sqls.get(i);
            ret = db_.executeUpdate(sql);
            if (ret == false)
                break;
        }
        // The results of begin, commit and rollback are not examined, so ret reflects only the
        // caller's statements.
        if (ret)
            db_.executeUpdate("commit;");
        else
            db_.executeUpdate("rollback;");

        return ret;
    }

    /**
     * 插入数据表。
     *<pre class="js-code">
     * db.insert(table_name, ["code_1","code_2"], ["value_1","value_2"]);
	 *</pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_insert(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = "";
        ArrayList<String> colname_ = new ArrayList<String>();
        ArrayList<String> colva_ = new ArrayList<String>();

        int len_ = parmes.length;

        // All three arguments are required: the table name, then an array of column names and an
        // array of values, each written in the order given.
        switch (len_) {
            case 3:
                tblname_ = JSUtil.getParamString(parmes, 0);

                NativeArray  obj = (NativeArray)parmes[1];

                for(int i=0; i < obj.getLength(); i++) {
                    String col = (String)obj.get(i);

                    colname_.add(col);
                }

                NativeArray va  = (NativeArray)parmes[2];

                for(int i=0; i < va.getLength(); i++) {
                    String col = (String)va.get(i);

                    colva_.add(col);
                }

                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("insert into ");
        tmp.append(tblname_);

        tmp.append("(");
        for(int i=0; i < colname_.size(); i++) {
            String text = colname_.get(i);

            tmp.append(text);

            if(i != (colname_.size()-1)) {
                tmp.append(',');
            }
        }
        tmp.append(") ");

        tmp.append("values(");
        // Every value is quoted as a string literal with its single quotes doubled.
        // insert("tstab", ["code","name"], ["1","it's"]) gives insert into tstab(code,name)
        // values('1','it''s'); while column names are pasted in unquoted.
        for(int i=0; i < colva_.size(); i++) {
            String text = colva_.get(i);

            tmp.append('\'');
            tmp.append(escapeSqlValue(text));
            tmp.append('\'');

            if(i != (colva_.size()-1)) {
                tmp.append(',');
            }
        }
        tmp.append(");");

        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 更新表
     *<pre class="js-code">
     * database.update(tbname, update_col_names, update_col_values, option_col_names, option_col_values);
     *</pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_update(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = "";
        ArrayList<String> colname_ = new ArrayList<String>();
        ArrayList<String> colva_ = new ArrayList<String>();
        ArrayList<String> opt_colname_ = new ArrayList<String>();
        ArrayList<String> opt_colva_ = new ArrayList<String>();

        int len_ = parmes.length;

        switch (len_) {
            case 5:
                tblname_ = JSUtil.getParamString(parmes, 0);

                NativeArray  obj = (NativeArray)parmes[1];

                for(int i=0; i < obj.getLength(); i++) {
                    String col = (String)obj.get(i);

                    colname_.add(col);
                }

                NativeArray va  = (NativeArray)parmes[2];

                for(int i=0; i < va.getLength(); i++) {
                    String col = (String)va.get(i);

                    colva_.add(col);
                }

                NativeArray optobj = (NativeArray)parmes[3];

                for(int i=0; i < optobj.getLength(); i++) {
                    String col = (String)optobj.get(i);

                    opt_colname_.add(col);
                }

                NativeArray optva  = (NativeArray)parmes[4];

                for(int i=0; i < optva.getLength(); i++) {
                    String col = (String)optva.get(i);

                    opt_colva_.add(col);
                }

                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("update ");
        tmp.append(tblname_);

        tmp.append(" set ");
        // Names and values pair by index, and a name with no matching value is written without
        // =value. update("tstab", ["name"], ["n2"], ["code"], ["1"]) gives update tstab set
        // name='n2' where code='1';
        for(int i=0; i < colname_.size(); i++) {
            String text = colname_.get(i);

            tmp.append(text);

            if((i >= 0) && (i < colva_.size())) {
                String values = colva_.get(i);

                tmp.append("='");
                tmp.append(escapeSqlValue(values));
                tmp.append("'");
            }

            if(i != (colname_.size()-1)) {
                tmp.append(',');
            }
        }

        // With an empty condition-name array no where clause is added, so every row of the table
        // is updated.
        if(opt_colname_.size() > 0) {
            // 有条件
            tmp.append(" where ");
            for(int i=0; i < opt_colname_.size(); i++) {
                String text = opt_colname_.get(i);

                tmp.append(text);

                if((i >= 0) && (i < opt_colva_.size())) {
                    String values = opt_colva_.get(i);

                    tmp.append("='");
                    tmp.append(escapeSqlValue(values));
                    tmp.append("'");
                }

                if(i != (opt_colva_.size()-1)) {
                    tmp.append(" and ");
                }
            }
        }

        tmp.append(";");

        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;

    }


    /**
     * 删除数据表
     * <pre class="js-code">
     *database.deleteData(tbname, option_col_names, option_col_values);
     *</pre>
     * @param parmes 参数
     * @return 是否成功
     */
    public boolean jsFunction_deleteData(Object[] parmes) {
        boolean ret = false;

        if(isOpen() == false)
            return ret;

        String tblname_ = new String();
        ArrayList<String> colname_ = new ArrayList<String>();
        ArrayList<String> colva_ = new ArrayList<String>();

        switch (parmes.length) {
            case 3:
                tblname_ = JSUtil.getParamString(parmes, 0);

                NativeArray obj = (NativeArray)parmes[1];

                for(int i=0; i < obj.getLength(); i++) {
                    String col = (String)obj.get(i);

                    colname_.add(col);
                }

                NativeArray va  = (NativeArray)parmes[2];

                for(int i=0; i < va.getLength(); i++) {
                    String col = (String)va.get(i);

                    colva_.add(col);
                }

                break;
        }

        StringBuffer tmp = new StringBuffer();

        tmp.append("delete from ");
        tmp.append(tblname_);

        // With an empty name array the statement is just delete from and the table name, which
        // removes every row. Otherwise name='value' conditions are joined with and, as in update.
        if(colname_.size() > 0) {
            // 有条件
            tmp.append(" where ");
            for(int i=0; i < colname_.size(); i++) {
                String text = colname_.get(i);

                tmp.append(text);

                if((i >= 0) && (i < colva_.size())) {
                    String values = colva_.get(i);

                    tmp.append("='");
                    tmp.append(escapeSqlValue(values));
                    tmp.append("'");
                }

                if(i != (colva_.size()-1)) {
                    tmp.append(" and ");
                }
            }
        }

        tmp.append(";");

        String sql = tmp.toString();

        BasicDataBase db_ = this.getDataBase();
        ret = db_.executeUpdate(sql);

        return ret;
    }

    /**
     * 转义sql字符串常量中的单引号
     */
    private static String escapeSqlValue(String value) {
        // Doubles each single quote, the escape used inside a quoted SQL literal, so it's becomes
        // it''s. A null passes through, and StringBuffer.append then writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 转义放入 eval("({'key':'value'})") 中的值：先转义单引号字符串层，再转义外层双引号字符串层
     */
    private static String escapeJsValue(String value) {
        // For a'b the inner pass gives a\'b and the outer pass gives a\\\'b. Inside the
        // double-quoted eval argument that reads back as a\'b, which the single-quoted literal
        // turns into a'b. A double quote only gets the outer escape, and a null value throws
        // NullPointerException.
        String inner = value.replace("\\", "\\\\").replace("'", "\\'");
        return inner.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Creates an unopened database object on demand, so the methods that skip isOpen never see
     * null.
     */
    private BasicDataBase getDataBase() {
        if (database_ == null)
            database_ = new BasicDataBase();

        return database_;
    }

    /**
     * 判断是否打开
     * @return 是否打开
     */
    public boolean isOpen() {
        // Having no database object counts as closed.
        if (database_ != null)
            return database_.isOpen();
        else
            return false;
    }

    /**
     * 关闭数据库
     */
    public void colseDb() {
        // The database DataBaseManager recognizes as its content database is never closed here.
        // database_ keeps its reference after closing, so isOpen then asks the closed object.
        if (DataBaseManager.createInstance(null).isContentDb(database_))
            return;

        if (database_ != null)
            database_.close();
    }


    @Override
    public String getClassName() {
        // Rhino uses this string as the class name of the host object.
        return "DB";
    }

    /**
     * 获取js对象的名字
     */
    public String jsGet_objName() {
        return "db";
    }
}
