package x1.Studio.Core;

import android.content.Context;

/** Alarm prompt sound: Set stores whether it is muted, Get tells whether it may play. */
public class MuteType extends Setting {
	public MuteType() {
		super("Mute", false);
	}

	public boolean Get(Context context) {
		// Stored true means muted, so this inverts it. With the default false, the sound plays.
		return !Read(context);
	}
}
