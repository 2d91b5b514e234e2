// Stand-in for the JPush push service's client API (cn.jpush.android.api). There is no push server
// here, so the phone never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface
{
	// The push service's id for this phone, or "" while it has none (as here, always).
	public static String getRegistrationID(Context context)
	{
		return "";
	}
}
