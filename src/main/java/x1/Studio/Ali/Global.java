package x1.Studio.Ali;

import android.content.Context;
import android.os.Environment;

import java.io.File;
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
		if (DirFullPath != null && DirFullPath.trim().length() > 0) 
		{
			File dir = new File(DirFullPath);

			if (!dir.exists()) 
			{
				dir.mkdirs();
			}
		}
	}
	public static String getLocal(Context context)
	{
		String result = "";
    	Locale loc = context.getResources().getConfiguration().locale;
    	String language = loc.getLanguage();
    	// The language code decides the text charset: Chinese gives GB2312, Korean gives euc-kr,
    	// and everything else gives UTF-8.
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
