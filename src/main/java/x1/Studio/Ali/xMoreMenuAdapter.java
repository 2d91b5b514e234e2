/*
 * Shows a fixed array of menu labels, one mo_i row per entry, with each label set on an
 * ItemHolder's TextView N. Rows handed back by the list are reused through the holder kept in
 * their tag.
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

import x1.oem.UI.ItemHolder;
import x.bulb.cam.R;

public class xMoreMenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mGroupInflater;
	/**
	 * Held by reference; the row count follows its length.
	 */
	String[] item;

	public xMoreMenuAdapter(Context c, String[] Item) {
		context = c;
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		item = Item;
	}

	public int getCount() {
		return item.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		View cacheView = convertView;
		if (cacheView == null) {
			cacheView = mGroupInflater.inflate(R.layout.mo_i, null);
			itemHolder = new ItemHolder();
			itemHolder.N = (TextView) cacheView.findViewById(R.id.t);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cacheView.setLayoutParams(param);
			cacheView.setTag(itemHolder);
		} else
			itemHolder = (ItemHolder) cacheView
					.getTag();
		// Set on every call so a reused row shows the label for its new position.
		itemHolder.N.setText(item[position]);
		return cacheView;
	}
}
