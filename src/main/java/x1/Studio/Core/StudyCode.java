/*
 * Stores code values and aliases per device id in a SQLite table named StudyCode, reached through
 * DatabaseHelper. The Context constructor creates the table if it is missing. Every operation
 * opens a fresh helper and writable database and closes both in finally, so no connection is held
 * between calls. Most operations do nothing while the stored context is null. Del(Context) drops
 * the table, and only the Context constructor creates it again.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class StudyCode 
{
	private String CodeValue;  
	private String Alias;
	/**
	 * Every instance method reads this context, and Del(Context) replaces it, so a StudyCode made
	 * with the no-argument constructor cannot reach the database until that call.
	 */
	private Context context;
	
	final static String TableName="StudyCode";
	
	/**
	 * The order matters, because GetCodeList reads index 1 as CodeValue and index 2 as Alias.
	 */
	final static String[] TableColumn = {"DevId","CodeValue","Alias"};
	
		
	
	public StudyCode(Context context)
	{
		this.context=context;
		if(context!=null)
		{
			DatabaseHelper dbHelper = null;
			SQLiteDatabase db = null;	
			try 
			{
				dbHelper = new DatabaseHelper(context, null);
				db=dbHelper.getWritableDatabase();
				// IF NOT EXISTS makes repeated construction harmless, and the AUTOINCREMENT Id
				// keeps the insertion order that GetCodeList sorts by.
				String CREATE_FILE_TABLE="CREATE TABLE IF NOT EXISTS "+TableName+" (Id INTEGER PRIMARY KEY AUTOINCREMENT,Devid VARCHAR,CodeValue VARCHAR,Alias VARCHAR)";
				db.execSQL(CREATE_FILE_TABLE);		
			} 
			catch (SQLException e)
			{
	
				// Returning from catch still runs finally, so the database and helper are closed
				// even when table creation fails.
				return;
			}
			finally
			{
				if(db!=null)
				{
					db.close();
				}
				if(dbHelper!=null)
				{
					dbHelper.close();
				}
			}		
		}	
	}
	/**
	 * Leaves context null, so GetCodeList returns null and Del(String), Update and DelTable return
	 * false until Del(Context) sets a context.
	 */
	public StudyCode()
	{

	}
	public boolean insert(String DevID, String CodeValue, String Alias)
	{
		boolean success=false;
		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;	
		try
		{	
			ContentValues values = new ContentValues();
			values.put("CodeValue", CodeValue);
			values.put("Alias", Alias);
			values.put("Devid", DevID);
			System.out.println("insert:"+CodeValue+";"+Alias);
			dbHelper = new DatabaseHelper(context, null);
			db=dbHelper.getWritableDatabase();			
			db.insert(TableName, null, values);
			success=true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(db!=null)
			{
				db.close();
			}
			if(dbHelper!=null)
			{
				dbHelper.close();
			}
		}	
		return success;
	}
	
	/**
	 * Returns null when context is null. Otherwise it returns a list, which is empty when nothing
	 * matches or a SQLException occurs, and which otherwise holds the device's rows newest first.
	 * String.valueOf turns a null DevID into the text "null", so a null id matches rows stored
	 * with that literal text.
	 */
	private List<StudyCodeInfo> GetCodeList(Context context, String DevID)
	{
		
		List<StudyCodeInfo> m_List=null;				
		if(context!=null)
		{	
			m_List=new ArrayList<StudyCodeInfo>();
			DatabaseHelper dbHelper = null;
			SQLiteDatabase db = null;		
		try 
		{
			dbHelper = new DatabaseHelper(context, null);
			db=dbHelper.getWritableDatabase();	
			// Sorting on id desc puts the newest insert first, because Id grows with each insert.
			Cursor cursor=db.query(TableName, TableColumn,"Devid=?" , new String[]{String.valueOf(DevID)}, null, null, "id desc");
			int RowCount=cursor.getCount();
			if(RowCount>0)
			{
				while(cursor.moveToNext())
				{
					StudyCodeInfo studyCodeInfo=new StudyCodeInfo();
				    studyCodeInfo.setCodeValue(cursor.getString(1));
				    studyCodeInfo.setAlias(cursor.getString(2));
				    System.out.println(cursor.getString(1));
				    m_List.add(studyCodeInfo);
				}
				cursor.close();
			}
		}
		catch (SQLException e)
		{
			// Clearing on failure means the caller gets an empty list, never a partly filled one.
			m_List.clear();
		}
		finally
		{
			if(db!=null)
			{
				db.close();
			}
			if(dbHelper!=null)
			{
				dbHelper.close();
			}
			
		}				
	}
	return m_List;
	}
	public List<StudyCodeInfo> GetCodeList(String DevID)
	{
		return GetCodeList(context,DevID);
	}
	public boolean Del(Context context)
	{
		this.context=context;
		return DelTable(TableName);	
	}
	
	public boolean DelTable(String tableName)
	{
		boolean success=false;
		if(context!=null )
	{	
			DatabaseHelper dbHelper = null;
			SQLiteDatabase db = null;		
		try 
		{
			dbHelper = new DatabaseHelper(context, null);
			db=dbHelper.getWritableDatabase();		
			// The drop has no IF EXISTS, so dropping a missing table raises SQLException and the
			// method returns false.
			String sql="drop table " + tableName;
			db.execSQL(sql);		
			success=true;
		} 
		catch (SQLException e)
		{
		
			return false;
		}
		
		finally
		{
			if(db!=null)
			{
				db.close();
			}
			if(dbHelper!=null)
			{
				dbHelper.close();
			}
		}			
	}
	return success;
	}
	/**
	 * Trims the value first, so " A1 " matches "A1". An empty or null value returns false without
	 * opening the database. Matching rows are deleted for every device, because the filter is on
	 * CodeValue alone.
	 */
	public boolean Del(String CodeValue)
	{		
		boolean success=false;
		if(context!=null && CodeValue!=null )
		{
			CodeValue=CodeValue.trim();
			if(CodeValue.length()>0)
			{
				DatabaseHelper dbHelper = null;
				SQLiteDatabase db = null;		
			try 
			{
				dbHelper = new DatabaseHelper(context, null);
				db=dbHelper.getWritableDatabase();	
				// A count query runs first, and the delete is tried only when at least one row
				// matches.
				Cursor cursor=db.query(TableName, TableColumn, "CodeValue=?", new String[]{CodeValue}, null, null, null);
				Integer RowCount=cursor.getCount();
				if(RowCount>=1)
				{	
					cursor.moveToFirst();				
					if(db.delete(TableName, "CodeValue=?", new String[]{CodeValue})>0)
					{
						success=true;
					}
				}
				cursor.close();
			}
			catch (SQLException e) 
			{
				e.printStackTrace();
				success=false;				
			}
			finally
			{
				if(db!=null)
				{
					db.close();				
				}
				if(dbHelper!=null)
				{
					dbHelper.close();
				}			
			}
			}
		}
		return success;	
	}
	
	/**
	 * Sets the Alias on every row whose trimmed CodeValue matches, whatever its device id, with
	 * the same null, empty and trim rules as Del(String).
	 */
	public boolean Update(String CodeValue,String Alias)
	{		
		System.out.println("update:CodeValue="+CodeValue);
		boolean success=false;
		if(context!=null && CodeValue!=null )
		{
			CodeValue=CodeValue.trim();
			if(CodeValue.length()>0)
			{
				DatabaseHelper dbHelper = null;
				SQLiteDatabase db = null;		
			try 
			{
				dbHelper = new DatabaseHelper(context, null);
				db=dbHelper.getWritableDatabase();	
				Cursor cursor=db.query(TableName, TableColumn, "CodeValue=?", new String[]{CodeValue}, null, null, null);
				Integer RowCount=cursor.getCount();
				if(RowCount>=1)
				{	
					cursor.moveToFirst();
				    cursor.close();
					// The transaction is marked successful only when update changes at least one
					// row, so endTransaction commits the change in that case and rolls it back
					// otherwise.
					db.beginTransaction();
			    	ContentValues values = new ContentValues();
					values.put("Alias", Alias);
					if(db.update(TableName, values, "CodeValue=?", new String[]{CodeValue})>0)
					{
						db.setTransactionSuccessful();	
						success=true;					
					}
					db.endTransaction();
				}
			}
			catch (SQLException e) 
			{
				e.printStackTrace();
				success=false;				
			}
			finally
			{
				if(db!=null)
				{
					db.close();				
				}
				if(dbHelper!=null)
				{
					dbHelper.close();
				}			
			}
			}
		}
		return success;	
	}
}
