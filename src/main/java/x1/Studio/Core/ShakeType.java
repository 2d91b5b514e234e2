package x1.Studio.Core;

import android.content.Context;

/** Vibration on alarms: true vibrates. */
public class ShakeType extends Setting {
	public ShakeType() {
		// Defaults to true, so alarms vibrate until this is turned off.
		super("Shake", true);
	}

	public boolean Get(Context context) {
		return Read(context);
	}
}
