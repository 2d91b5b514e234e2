package x1.Studio.Core;

import android.content.Context;

/** Whether the app reached Main through the normal Start and Splash sequence. */
public class StandardProcesses extends Setting {
	public StandardProcesses(Context context) {
		// The context is unused. The value reads false until Set stores true.
		super("StandardProcesses", false);
	}
}
