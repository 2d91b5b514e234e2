/*
 * Binds EventInfo entries to rows showing a title, a message and an image. Row views are reused
 * through an ItemHolder stored in each view's tag. Unlike the device adapters, these rows have no
 * click listener and no position tag.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.EventInfo;
import x1.oem.UI.ItemHolder;

public class xEventListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mGroupInflater;
	/**
	 * Read directly by getCount and getView. A null list gives zero rows.
	 */
	public List<EventInfo> DataSource;

	// -------------------------------------------------------------------------------------------------------------------------
	public xEventListAdapter(Context c, List<EventInfo> DataSource)
	{
		context = c;
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.DataSource = DataSource;
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getCount()
	{
		int result = 0;
		if (DataSource != null)
			result = DataSource.size();
		return result;
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public Object getItem(int position)
	{
		// Rows are identified by position only, and getItemId returns that position unchanged.
		return null;
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public long getItemId(int id)
	{
		return id;
	}

	// -------------------------------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemHolder holder;
		if (convertView == null)
		{
			convertView = mGroupInflater.inflate(R.layout.ev_i, null);
			holder = new ItemHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			// Tagging the holder before its fields are filled still works, because the tag keeps a
			// reference to the same holder object.
			convertView.setTag(holder);// 绑定ViewHolder对象
			holder.N = (TextView) convertView.findViewById(R.id.t);
			holder.T = (ImageView) convertView.findViewById(R.id.e);
			holder.O = (TextView) convertView.findViewById(R.id.m);
		}
		else
		{
			holder = (ItemHolder) convertView.getTag();
		}
		EventInfo info = null;
		if (DataSource != null)
			info = DataSource.get(position);
		if (info != null)
		{
			if (holder != null)
			{
				// An empty path shows the default alarm image. Otherwise the picture is decoded
				// from that file path on every bind. If the file cannot be decoded, decodeFile
				// returns null and the image is left empty.
				if (DataSource.get(position).getPath().equals(""))
				{
					holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.default_alarm));
				}
				else
				{
					holder.T.setImageBitmap(BitmapFactory.decodeFile(DataSource.get(position).getPath()));
				}
				holder.N.setText(info.getTitle());
				holder.O.setText(info.getMessage());
				// Messages are always drawn gray.
				holder.O.setTextColor(Color.GRAY);
			}
		}
		return convertView;
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
}
