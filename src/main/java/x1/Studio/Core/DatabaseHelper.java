package x1.Studio.Core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Account (UserInfo), Flow (FlowInfo) and StudyCode (StudyCode) create their
 * own tables with CREATE TABLE IF NOT EXISTS, so onCreate creates the same schemas up front.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	static final String DbName = "data.db";
	/**
	 * Raising Version runs onUpgrade, which changes nothing, so a schema change needs code there
	 * as well.
	 */
	static final int Version = 1;

	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DbName, factory, Version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Name is the primary key, so there is at most one row per Name.
		db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo (Id INTEGER,Name VARCHAR PRIMARY KEY,Value VARCHAR,K INTEGER);");
		// AUTOINCREMENT keeps row ids from being reused after deletes.
		db.execSQL("CREATE TABLE IF NOT EXISTS FlowInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT,Total INTEGER,Month INTEGER,Date INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS StudyCode (Id INTEGER PRIMARY KEY AUTOINCREMENT,Devid VARCHAR,CodeValue VARCHAR,Alias VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one version exists; the tables are kept as they are.
	}
}
