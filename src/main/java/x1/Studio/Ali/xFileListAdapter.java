/*
 * Shows a list of strings, one per row, each row an inflated fl_b layout whose TextView y gets the
 * string at that position. Rows the list hands back are reused through a holder kept in their tag,
 * and a null DataSource counts as an empty list.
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

public class xFileListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mGroupInflater;

	public List<String> DataSource;

	public xFileListAdapter(Context ctx, List<String> datas) {
		context = ctx;
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DataSource = datas;
	}

	public int getCount() {
		int r = 0;
		if (DataSource != null)
			r = DataSource.size();
		return r;
	}

	public Object getItem(int position) {
		// Always returns null, so code that needs a row's string must read DataSource directly.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FileListItemHolder itemHolder;
		if (convertView == null) {
			// Inflated without a parent, so the row gets no list layout params from its XML root;
			// they are set by hand just below.
			convertView = mGroupInflater.inflate(R.layout.fl_b, null);
			itemHolder = new FileListItemHolder();
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(param);
			convertView.setTag(itemHolder);
			itemHolder.N = (TextView) convertView.findViewById(R.id.y);
		} else
			itemHolder = (FileListItemHolder) convertView.getTag();
		String data = null;
		if (DataSource != null)
			data = DataSource.get(position);
		// A null entry leaves whatever text a reused row already showed.
		if (data != null && itemHolder != null)
			itemHolder.N.setText(data);
		return convertView;
	}

	public class FileListItemHolder {
		public TextView N;
	}
}
