package x1.Studio.Ali;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version check for Splash.checkUpdate (never called).
 */
public class Update
{
	// Latest version on the update server; -1 while unknown.
	public static int newVerCode = -1;

	// No update server address is known to the app (IServiceCall.GetUpdateURL is never filled),
	// so there is nothing to fetch: newVerCode stays unknown.
	public static boolean getServerVerCode()
	{
		// Callers must read false as "no newer version known"; newVerCode is left at -1.
		return false;
	}

	// The installed app's versionCode, not the phone system's.
	public static int getVerCode(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// -1 when the package is not installed, the same value newVerCode uses for unknown.
			return -1;
		}
	}
}
