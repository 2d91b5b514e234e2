package x1.oem.UI;

import android.app.Dialog;
import android.content.Context;

/**
 * "New version available" dialog. Only Splash's update check (never called) builds it.
 */
public class xUpdateDialog extends Dialog {
	/**
	 * Only the theme goes to Dialog; no content is set here.
	 */
	public xUpdateDialog(Context context, int theme) {
		super(context, theme);
	}
}
