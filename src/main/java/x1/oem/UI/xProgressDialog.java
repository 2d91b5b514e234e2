package x1.oem.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One shared modal progress dialog: showMsg shows it with a message, close dismisses it.
 */
public class xProgressDialog {
	private static ProgressDialog ValueDialog;

	public static void showMsg(String msg, Context context,
			DialogInterface.OnCancelListener listener) {
		// Any earlier dialog is dismissed first, so at most one shows.
		close();
		ValueDialog = new ProgressDialog(context);
		ValueDialog.setMessage(msg);
		// Back-key cancel calls the listener; ValueDialog still refers to the dialog until close.
		ValueDialog.setOnCancelListener(listener);
		ValueDialog.show();
	}

	// Safe when nothing is showing; Dialog.dismiss posts to the dialog's own thread itself.
	public static void close() {
		if (ValueDialog != null && ValueDialog.isShowing())
			ValueDialog.dismiss();
		// Cleared even when the dialog was already hidden.
		ValueDialog = null;
	}
}
