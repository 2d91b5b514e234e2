/*
 * Keeps remembered login accounts in a local SQLite table, one row per trimmed user name, where a
 * K value of 1 marks the row that GetDefault returns. Each database method opens its own
 * DatabaseHelper and writable database, runs its query, and closes both in finally, so no
 * connection outlives a call. The Context passed to the constructor or to any overload that takes
 * one is stored on the instance and reused by later calls. When that context is null or SQLite
 * throws, the methods return an empty account, false, or a null or empty list. Save is the one
 * writer of K: it clears K on all rows and then sets it on the saved row.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 账户信息
 */
public class Account {

    /**
     * 表名
     */
    static final String TableName = "UserInfo";
    /**
     * 字段
     */
    static final String[] TableColumn = new String[]{"Id", "Name", "Value", "K"};

    /**
     * Id
     */
    public int UserId = -1;

    /**
     * 用户名
     */
    private String UserName = "";
    /**
     * 密码是否是原始的
     */
    public boolean IsOriginalPassWord = false;
    /**
     * 密码
     */
    private String PassWord = "";
    /**
     * 当前上下文
     */
    private Context context;

    /**
     * 构造函数
     */
    public Account(Context context) {
        this.context = context;
        // Without a context the object is only a value holder and no table is touched.
        if (this.context == null) return;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            // 如果没有的话 则建立数据表
            String CreateTableSql = "CREATE TABLE IF NOT EXISTS " + TableName + " (Id INTEGER,Name VARCHAR PRIMARY KEY,Value VARCHAR,K INTEGER);";
            // IF NOT EXISTS makes this a no-op when the table is already there; Name is the
            // primary key, while Id is a separate plain column that Save and Del use as the key
            // for updates and deletes.
            db.execSQL(CreateTableSql);
        } catch (SQLException e) {
            // A failed CREATE still leaves a usable object; later queries on a missing table throw
            // SQLiteException, a subclass of SQLException, and land in their own handlers.
            return;
        } finally {
            // The database is closed before its helper; either may still be null if construction
            // or opening threw.
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
    }

    /**
     * 构造函数（不包含数据库功能）
     */
    public Account() {

    }

    /**
     * 构造函数Id
     */
    public Account(int Id, String UserName, String PassWord) {
        this.UserId = Id;
        // Both values are stored trimmed and never null, so the getters and IsCompleteInfo can
        // call string methods on them without checks.
        this.UserName = UserName == null ? "" : UserName.trim();
        this.PassWord = PassWord == null ? "" : PassWord.trim();
    }


    public Account(Context context, int Id, String UserName, String PassWord) {
        // Same as the previous constructor but keeps the context so the instance can reach the
        // database; GetDefault builds its result this way.
        this.context = context;
        this.UserId = Id;
        this.UserName = UserName == null ? "" : UserName.trim();
        this.PassWord = PassWord == null ? "" : PassWord.trim();
    }

    /**
     * 构造函数
     */
    public Account(String UserName, String PassWord) {
        // UserId keeps its initial -1 here; Get builds its results through the context variant of
        // this form, so those accounts carry no Id.
        this.UserName = UserName == null ? "" : UserName.trim();
        this.PassWord = PassWord == null ? "" : PassWord.trim();
    }

    public Account(Context context, String UserName, String PassWord) {
        this.context = context;
        this.UserName = UserName == null ? "" : UserName.trim();
        this.PassWord = PassWord == null ? "" : PassWord.trim();
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return this.UserName == null ? "" : this.UserName;
    }

    /**
     * 设置密码
     */
    public void setPassword(String PassWord) {
        this.PassWord = PassWord == null ? "" : PassWord.trim();
        // Setting a plain password always clears the original-password flag; use the two-argument
        // overload to keep it true.
        this.IsOriginalPassWord = false;
    }

    /**
     * 设置密码
     *
     * @param IsOriginalPassWord 是否是原始密码
     */
    public void setPassword(String PassWord, boolean IsOriginalPassWord) {
        this.PassWord = PassWord == null ? "" : PassWord.trim();
        this.IsOriginalPassWord = IsOriginalPassWord;
    }

    /**
     * 获取密码
     */
    public String getPassWord() {
        return this.PassWord == null ? "" : this.PassWord;
    }

    /**
     * 账户信息是否完整
     */
    public boolean IsCompleteInfo() {
        // Example: name "bob" with password "  " gives false, because the trimmed password is
        // empty.
        return !(this.getUserName().trim().length() == 0 || this.getPassWord().trim().length() == 0);
    }

    /**
     * 获取默认账户信息
     */
    public Account GetDefault(Context context) {
        // The context is stored on this instance, so later calls that take no context use it too.
        this.context = context;
        return GetDefault();
    }

    /**
     * 获取默认账户信息
     */
    public Account GetDefault() {
        // Building the fallback with the context runs the table-creating constructor, so the K=1
        // query below does not meet a missing table on first use.
        Account V = new Account(this.context);
        if (this.context == null) return V;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(TableName, TableColumn, "K=1", null, null, null, null);
            Integer RowCount = cursor.getCount();
            // Only exactly one K=1 row counts; zero rows or several leave the empty account, whose
            // UserId is -1.
            if (RowCount == 1) {
                cursor.moveToFirst();
                int I = 0;
                // Java evaluates arguments left to right, so I++ reads columns 0, 1 and 2, which
                // are Id, Name and Value in TableColumn order.
                V = new Account(this.context, cursor.getInt(I++), cursor.getString(I++), cursor.getString(I++));
            }
            cursor.close();
        } catch (SQLException e) {
            // Any SQLite failure yields a fresh empty account instead of a partly filled one.
            V = new Account(this.context);
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return V;
    }

    /**
     * 获取登录历史name 列表
     */
    public ArrayList<String> GetNameList(Context context) {
        ArrayList<String> V = null;
        // A null context returns null rather than an empty list, so callers must handle both.
        if (context == null) return V;
        V = new ArrayList<String>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(context, null);
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(TableName, TableColumn, null, null, null, null, null);
            int RowCount = cursor.getCount();
            // Names are trimmed as they are added; the query has no ORDER BY, so the list follows
            // whatever order SQLite returns.
            if (RowCount > 0) {
                while (cursor.moveToNext()) V.add(cursor.getString(1).trim());
            }
            cursor.close();
        } catch (SQLException e) {
            // Names read before the failure are dropped, so a failed read gives an empty list.
            V.clear();
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return V;
    }

    /**
     * 获取登录历史name 列表
     */
    public ArrayList<String> GetNameList() {
        return GetNameList(this.context);
    }

    /**
     * 获取指定的（用户名）账户信息
     */
    public Account Get(Context context, String UserName) {
        this.context = context;
        return Get(UserName);
    }

    /**
     * 获取指定的（用户名）账户信息
     */
    public Account Get(String UserName) {
        Account V = new Account(this.context);
        if (this.context == null) return V;
        if (UserName == null) return V;
        // The name is trimmed the same way Save stores it, so " bob " finds the row saved as
        // "bob".
        String Name = UserName.trim();
        if (Name.length() <= 0) return V;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(TableName, TableColumn, "Name=?", new String[]{Name}, null, null, null);
            Integer RowCount = cursor.getCount();
            if (RowCount == 1) {
                cursor.moveToFirst();
                // Starting at index 1 skips Id and reads Name then Value, so the returned account
                // keeps UserId -1 and IsOriginalPassWord false.
                int I = 1;
                V = new Account(this.context, cursor.getString(I++), cursor.getString(I++));
            }
            cursor.close();
        } catch (SQLException e) {
            V = new Account(this.context);
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return V;
    }

    /**
     * 保存当前账户信息
     *
     * @param ReName     是否保存用户名
     * @param RePassword 是否保存密码
     */
    public boolean Save(boolean ReName, boolean RePassword) {
        // Saves this instance's own name and password, which the constructors and setters already
        // store trimmed.
        return Save(this.getUserName(), this.getPassWord(), ReName, RePassword);
    }

    /**
     * 保存当前账户信息
     *
     * @param ReName     是否保存用户名
     * @param RePassword 是否保存密码
     */
    public boolean Save(Context context, boolean ReName, boolean RePassword) {
        this.context = context;
        return Save(this.getUserName(), this.getPassWord(), ReName, RePassword);
    }

    /**
     * 保存当前账户信息
     *
     * @param UserName     用户名
     * @param UserPassword 密码
     * @param ReName       是否保存用户名
     * @param RePassword   是否保存密码
     */
    public boolean Save(Context context, String UserName, String UserPassword, boolean ReName, boolean RePassword) {
        this.context = context;
        return Save(UserName, UserPassword, ReName, RePassword);
    }

    /**
     * 保存当前账户信息
     *
     * @param UserName     用户名
     * @param UserPassword 密码
     * @param ReName       是否保存用户名
     * @param RePassword   是否保存密码
     */
    public boolean Save(String UserName, String UserPassword, boolean ReName, boolean RePassword) {
        // Returns true only when a transaction is marked successful; every other path returns
        // false.
        boolean V = false;
        if (this.context == null) return V;
        // A null name is rejected, but an empty trimmed name is not checked here, unlike Get and
        // Del.
        if (UserName == null) return V;
        String Name = UserName.trim();
        String Password = UserPassword == null ? "" : UserPassword.trim();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            Cursor cursor = null;
            cursor = db.query(TableName, TableColumn, "Name=?", new String[]{Name}, null, null, null);
            Integer RowCount = cursor.getCount();
            // Name is the primary key, so RowCount is 0 or 1; a found row means this name was
            // saved before.
            if (RowCount == 1) {
                // 如果存在
                Account UserInfo = new Account();
                cursor.moveToFirst();
                int I = 0;
                // Only Id is taken from the row; it is the key for the update or delete below.
                UserInfo.UserId = cursor.getInt(I++);
                UserInfo.UserName = Name;
                UserInfo.setPassword(Password);
                cursor.close();
                // 开始事务
                db.beginTransaction();
                // Clearing K on every row and then setting it on one keeps at most one default;
                // both steps share the transaction, so a failed second step also undoes the reset.
                ContentValues values = new ContentValues();
                values.put("K", 0);
                {
                    db.update(TableName, values, null, null);
                }
                int r = 0;
                // With ReName the row is rewritten with the trimmed name and K=1; without it the
                // row is deleted, so saving with ReName false removes a remembered name.
                if (ReName) {
                    values.clear();
                    values.put("Name", UserInfo.getUserName());
                    values.put("K", 1);
                    if (RePassword) {
                        values.put("Value", UserInfo.getPassWord());
                    } else {
                        values.put("Value", "");
                    }
                    // Example: existing row Id 3 and Save("bob", "pw", true, false) set every K to
                    // 0, then row 3 to Name "bob", Value "", K 1; update returns 1 and the call
                    // returns true.
                    r = db.update(TableName, values, "Id=" + UserInfo.UserId, null);
                } else {
                    {
                        r = db.delete(TableName, "Id=" + UserInfo.UserId, null);
                    }
                }
                // r is the number of rows changed; when it is 0 the transaction ends unmarked and
                // the K reset is rolled back.
                if (r > 0) {
                    db.setTransactionSuccessful();
                    V = true;
                }
                db.endTransaction();
            } else {
                // 如果不存在,则只有 ReName为true才需要添加到数据库
                if (ReName) {
                    // A new account is stored only when ReName is set; otherwise the method
                    // returns false without writing.
                    Account UserInfo = new Account();
                    cursor.moveToFirst();
                    UserInfo.UserId = 0;
                    UserInfo.UserName = Name;
                    // Without RePassword the name is stored with an empty Value.
                    if (RePassword) {
                        UserInfo.setPassword(Password);
                    } else {
                        UserInfo.setPassword("");
                    }

                    // 查询数据库当前Id最大值
                    cursor = db.rawQuery("SELECT MAX(Id) FROM " + TableName, null);
                    // MAX is an aggregate, so this query yields one row even on an empty table;
                    // with Ids 1, 2 and 5 the new Id is 6.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        UserInfo.UserId = cursor.getInt(0) + 1;
                    }
                    cursor.close();

                    // 开始事务
                    db.beginTransaction();

                    ContentValues values = new ContentValues();
                    values.put("K", 0);
                    db.update(TableName, values, null, null);
                    values.clear();
                    values.put("Id", UserInfo.UserId);
                    values.put("Name", UserInfo.getUserName());
                    values.put("Value", UserInfo.getPassWord());
                    values.put("K", 1);
                    // insert returns SQLite's row number, not the Id column, or -1 on error.
                    Long r = db.insert(TableName, null, values);
                    // A non-positive result leaves the transaction unmarked, so endTransaction
                    // also rolls back the K reset above.
                    if (r.intValue() > 0) {
                        db.setTransactionSuccessful();
                        V = true;
                    }
                    db.endTransaction();
                }
            }
        } catch (SQLException e) {
            V = false;
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return V;
    }

    /**
     * 删除当前账户
     */
    public boolean Del() {
        // Deletes the row matching this instance's stored name.
        return Del(this.getUserName());
    }

    /**
     * 删除指定用户信息
     */
    public boolean Del(Context context, String UserName) {
        this.context = context;
        return Del(UserName);
    }

    /**
     * 删除指定用户信息
     */
    public boolean Del(String UserName) {
        boolean V = false;
        if (this.context == null) return V;
        if (UserName == null) return V;
        String Name = UserName.trim();
        // Null or blank names return false before the database is opened.
        if (Name.length() <= 0) return V;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        try {
            dbHelper = new DatabaseHelper(this.context, null);
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.query(TableName, TableColumn, "Name=?", new String[]{Name}, null, null, null);
            Integer RowCount = cursor.getCount();
            if (RowCount == 1) {
                cursor.moveToFirst();
                // The row is found by trimmed name and deleted by its Id; K is not reassigned, so
                // deleting the default account leaves no K=1 row and GetDefault then returns an
                // empty account.
                int r = db.delete(TableName, "Id=" + String.valueOf(cursor.getInt(0)), null);
                if (r > 0) {
                    V = true;
                }
            }
            cursor.close();
        } catch (SQLException e) {
            V = false;
        } finally {
            if (db != null) db.close();
            if (dbHelper != null) dbHelper.close();
        }
        return V;
    }
}
