package x1.Studio.Core.Plugin;

import android.content.Context;

/** The plugin of one kind that a screen uses. The scanner needs no preparation. */
public class Manager {
	/**
	 * Neither argument is stored or used; the constructor does nothing.
	 */
	public Manager(Context context, Type type) {
	}
}
