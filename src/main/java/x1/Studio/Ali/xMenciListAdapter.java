/*
 * Lists StudyCodeInfo entries by alias, one menci_list_item row each, with an edit icon per row
 * that shares one click listener. selectPosition gives one row a different name background.
 * setSelectPosition only stores the value and does not itself redraw the list.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.StudyCodeInfo;

public class xMenciListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mGroupInflater;
	private OnClickListener IconOnClickListener;
	/**
	 * Starts at 0, so the first row is highlighted until another position is set.
	 */
	public int selectPosition = 0;
	public List<StudyCodeInfo> DataSource;

	public xMenciListAdapter(Context ctx, List<StudyCodeInfo> datas,
			OnClickListener IconOnClickListener) {
		context = ctx;
		this.IconOnClickListener = IconOnClickListener;
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DataSource = datas;
	}

	public int getCount() {
		int r = 0;
		if (DataSource != null)
			r = DataSource.size();
		return r;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FileListItemHolder itemHolder;
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.menci_list_item,
					null);
			itemHolder = new FileListItemHolder();
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(param);
			convertView.setTag(itemHolder);
			itemHolder.N = (TextView) convertView.findViewById(R.id.menci_name);
			itemHolder.I = (ImageView) convertView
					.findViewById(R.id.menci_edit_icon);
			itemHolder.I.setOnClickListener(IconOnClickListener);
		} else
			itemHolder = (FileListItemHolder) convertView.getTag();
		String data = null;
		if (DataSource != null)
			data = DataSource.get(position).getAlias();
		if (data != null && itemHolder != null) {
			itemHolder.N.setText(data);
			itemHolder.N
					.setTextColor(context.getResources().getColor(
							R.color.list_name));
		}
		// Set on every bind, not only for fresh rows, so a reused view never carries another row's
		// highlight.
		if (selectPosition == position) {
			itemHolder.N.setBackgroundResource(R.color.font_hint_color);
		} else {
			itemHolder.N.setBackgroundResource(R.color.x_tab_title_selected);
		}
		// Lets the shared edit-icon listener find which row's icon was tapped.
		itemHolder.I.setTag(position);
		return convertView;
	}

	public class FileListItemHolder {
		public TextView N;
		public ImageView I;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public int getSelectPosition() {
		return selectPosition;
	}
}
