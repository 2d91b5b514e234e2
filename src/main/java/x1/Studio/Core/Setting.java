package x1.Studio.Core;

import android.content.Context;

/** A boolean preference kept in the "setting" shared preferences under one key. */
abstract class Setting {
	private final String Key;
	private final boolean Default;

	Setting(String key, boolean def) {
		Key = key;
		Default = def;
	}

	public void Set(Context context, boolean value) {
		// commit writes synchronously and blocks until the value is stored.
		context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean(Key, value).commit();
	}

	boolean Read(Context context) {
		// Gives Default when the key has never been set.
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean(Key, Default);
	}
}
