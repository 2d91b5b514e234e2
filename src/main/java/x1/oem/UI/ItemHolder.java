package x1.oem.UI;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one list row: icon, picture, name and second line. */
public class ItemHolder {
	/**
	 * The fields are all null until whoever builds the row sets them.
	 */
	public View I;
	public ImageView T;
	public TextView N;
	public TextView O;
}
