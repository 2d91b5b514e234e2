/*
 * Builds short toasts placed near the bottom of the screen that show the message in the custom
 * context_toast layout instead of the default toast view. Callers must call show() on the returned
 * toast.
 */
package x1.oem.UI;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import x.bulb.cam.R;

public class xToast {
	public static Toast makeText(Context context, int resId) {
		Toast ValueToast;

		ValueToast = new Toast(context);
		// Centred horizontally and raised 80 pixels above the bottom edge.
		ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.context_toast, null);
		TextView MsgTextView = (TextView) view.findViewById(R.id.tvMsg);
		// setText(int) looks up a string resource, so resId must name a string.
		MsgTextView.setText(resId);
		ValueToast.setView(view);

		ValueToast.setDuration(Toast.LENGTH_SHORT);
		return ValueToast;
	}

	/**
	 * Uses the same layout, placement and duration as the resource overload; only the source of
	 * the text differs.
	 */
	public static Toast makeText(Context context, String Msg) {
		Toast ValueToast;

		ValueToast = new Toast(context);
		ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.context_toast, null);
		TextView MsgTextView = (TextView) view.findViewById(R.id.tvMsg);
		MsgTextView.setText(Msg);
		ValueToast.setView(view);

		ValueToast.setDuration(Toast.LENGTH_SHORT);
		return ValueToast;
	}
}
