/*
 * Backs a menu list with an untyped List: getCount treats a null list as empty, getItemId is the
 * position, and each row is a TextView inflated once and then reused. Row text is String.valueOf
 * of the entry, so non-strings show through toString and a null entry as "null".
 */
package x1.Studio.Ali;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bulb.cam.R;

/**
 * Adapter for the pop-up menus (rightdown_menu and the lists of the video screens): one row per
 * entry, showing the entry's text.
 */
public class xRightMenuAdapter extends BaseAdapter {
	private LayoutInflater mGroupInflater;
	private List DataSource;

	public xRightMenuAdapter(Context ctx, List datas) {
		mGroupInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DataSource = datas;
	}

	public int getCount() {
		return DataSource == null ? 0 : DataSource.size();
	}

	public Object getItem(int position) {
		return DataSource.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.rightdown_menu_item, null);
			// Inflated with no parent, the row loses its own layout params, so full width and
			// wrapped height are set here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
		((TextView) convertView).setText(String.valueOf(DataSource.get(position)));
		return convertView;
	}
}
