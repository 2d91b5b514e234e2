/*
 * Static helpers shared across the app: storage paths under the Plug2view folder on external
 * storage, directory creation, and readable size, time and charset strings. pushTime and loginTime
 * are plain static longs, starting at 0, that any class can read and change.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Global 
{
	/// <summary>
	/// 程序工作根路径
	/// </summary>
	public final static String root = Environment.getExternalStorageDirectory()+ "/Plug2view/";
	
	public static long pushTime = 0;
	public static long loginTime = 0;
	public static String GetRecordVideoFilePath()
	{
		return root + "Record/";
	}
		
	/// <summary>
	/// 获得摄像头位置照片输出路径
	/// </summary>
	/// <returns>摄像头位置照片输出路径</returns>
	public static String GetPostionFilePath()
	{
		return root + "postion/";
	} 
		
	/// <summary>
	/// 获得摄像头报警照片输出路径
	/// </summary>
	/// <returns>摄像头报警照片输出路径</returns>		
	public static String GetAlarmFilePath()
	{
		return root + "alarm/";
	}
		
	/// <summary>
	/// 检测指定目录, 如不存在,自动创建
	/// </summary>
	/// <param name="DirFullPath">目录路径(全名)</param>
	public static void CheckDir(String DirFullPath) 
	{
		// Null or blank paths are ignored; mkdirs also creates any missing parent folders, and its
		// result is not checked.
		if (DirFullPath != null && DirFullPath.trim().length() > 0) 
		{
			File dir = new File(DirFullPath);

			if (!dir.exists()) 
			{
				dir.mkdirs();
			}
		}
	}
	/// <summary>
	/// 文件大小的可读形式, 如 "1.2MB"
	/// </summary>
	public static String GetFormatSize(long size)
	{
		// Uses binary units with one decimal place: 1536 gives "1.5KB" and 2621440 gives "2.5MB".
		// Locale.US keeps the decimal separator a dot.
		if (size < 1024) return size + "B";
		if (size < 1024 * 1024) return String.format(Locale.US, "%.1fKB", size / 1024.0);
		if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", size / 1048576.0);
		return String.format(Locale.US, "%.1fGB", size / 1073741824.0);
	}

	/// <summary>
	/// 时间(毫秒)的可读形式, 如 "2024-05-01 12:30:00"
	/// </summary>
	public static String GetFormatTime(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	public static String getCharset(Context context)
	{
		String result = "";
    	Locale loc = context.getResources().getConfiguration().locale;
    	String language = loc.getLanguage();
    	// Matches on the language code, so zh gives GB2312, ko gives euc-kr, and every other
    	// language gives utf-8.
    	if (language.endsWith("zh")){
        	result = "GB2312";
        }else if (language.endsWith("ko")){
        	result = "euc-kr";
        }else{
        	result = "utf-8";
        }
		return result;
	}
}
