package x1.Studio.Core;

import android.content.Context;

/** Login mode: true is Internet (the default), false is LAN. */
public class NetType extends Setting {
	public NetType() {
		super("NetType", true);
	}

	/**
	 * The context is ignored; this is the same as the no-argument constructor.
	 */
	public NetType(Context context) {
		this();
	}

	public boolean Get(Context context) {
		return Read(context);
	}
}
