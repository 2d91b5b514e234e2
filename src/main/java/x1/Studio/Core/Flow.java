/*
 * Stores Total, Month and Date values in a SQLite table whose auto-increment Id gives rows their
 * insertion order. The context-taking constructor creates the table when it is absent. updateTotal
 * writes the instance's three fields either as a new row or over every existing row, and GetFlow
 * reads all rows back newest first as FlowInfo objects. Each method opens and closes its own
 * DatabaseHelper. Del drops a table outright, and constructing with a context again recreates
 * FlowInfo.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Flow {

    /**
     * 表名
     */
    static final String TableName = "FlowInfo";
    /**
     * 字段
     */
    static final String[] TableColumn = new String[]{"Total", "Month", "Date"};


    /**
     * These three values are what updateTotal writes; date stays 0 when the three-argument
     * constructor is used.
     */
    private long total;
    private long month;
    private int date;
    /**
     * 当前上下文
     */
    private Context context;

    /**
     * 构造函数
     */
    public  Flow(Context context) {
        this.context = context;
        // Without a context no table is created.
        if (this.context == null) return;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            // 如果没有的话 则建立数据表
           String CreateTableSql="CREATE TABLE IF NOT EXISTS "+ TableName+" (Id INTEGER PRIMARY KEY AUTOINCREMENT,Total INTEGER,Month INTEGER,Date INTEGER)";
            // AUTOINCREMENT gives each inserted row a larger Id, which the "id desc" ordering in
            // GetFlow depends on; SQLite column names are case-insensitive, so "id" matches Id.
            db.execSQL(CreateTableSql);
        } catch (SQLException e) {
            return;
        } finally {
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * 构造函数（不包含数据库功能）
     */
    public Flow() {

    }

    /**
     * 构造函数
     */
    public Flow(Context context, long total, long month) {
        this.context = context;
        this.total = total;
        this.month = month;
    }

    public Flow(Context context, long total, long month, int date) {
        this.context = context;
        this.total = total;
        this.month = month;
        this.date = date;
    }

    /**
     * 表中插入（flag为0）或更新数据
     */
    public void updateTotal(int flag) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("Total", this.total);
            values.put("Month", this.month);
            values.put("Date", this.date);
            System.out.println("date = "+date);
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            // A flag of 0 appends a row; any other value rewrites all rows, because the update has
            // no WHERE clause, so with several rows each gets the same Total, Month and Date.
            if (flag == 0) {
                db.insert(TableName, null, values);
            } else {

                db.update(TableName, values, null, null);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers get no sign that the write failed.
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * 获取流量信息
     */
    private List<FlowInfo> GetFlow(Context context) {
        List<FlowInfo> V = null;
        // Returns null for a null context and an empty list when SQLite fails.
        if (context == null)
            return V;
        V = new ArrayList<FlowInfo>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(context, null);
            db = dbHelper.getWritableDatabase();
            // "id desc" puts the most recently inserted rows first.
            cursor = db.query(TableName, TableColumn, null, null, null,
                    null, "id desc");
            int RowCount = cursor.getCount();
            System.out.println(RowCount + " with RowCount");
            if (RowCount > 0) {
                while (cursor.moveToNext()) {
                    FlowInfo flowInfo = new FlowInfo();
                    int I = 0;
                    // Column order is Total, Month, Date, as in TableColumn.
                    flowInfo.setTotal(cursor.getLong(I++));
                    flowInfo.setMonth(cursor.getLong(I++));
                    flowInfo.setDate(cursor.getInt(I++));
                    V.add(flowInfo);
                }
            }
        } catch (SQLException e) {
            // Rows read before the failure are discarded.
            V.clear();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return V;
    }


    public List<FlowInfo> GetFlow() {
        return GetFlow(this.context);
    }

    /**
     * 删除流量信息表
     */

    public boolean Del(Context context) {
        // Stores the context, then drops the FlowInfo table itself rather than emptying it.
        this.context = context;
        return Del(TableName);
    }

    /**
     * 删除指定的表
     */
    public boolean Del(String tableName) {
        boolean V = false;
        if (this.context == null)
            return V;

        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            // The name is concatenated into the statement without IF EXISTS, so dropping an absent
            // table throws and the method returns false.
            String DropTableSql="drop table "+tableName;
            db.execSQL(DropTableSql);
            V = true;
        } catch (SQLException e) {
            V = false;
        } finally {
            if (db != null)
                db.close();
            if (dbHelper != null)
                dbHelper.close();
        }
        return V;
    }
}
