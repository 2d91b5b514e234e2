/*
 * Binds TerminalLan entries to the same row layout used for groups, showing each entry's Name, its
 * online text and the stored thumbnail for its Id. Rows are recycled through an ItemHolder in the
 * view tag. The icon click listener is shared and finds its row through the position tag. Status
 * text is always drawn black. The whole bind runs inside a try block, so any exception is printed
 * and whatever convertView holds at that point is returned.
 */
package x1.Studio.Ali;

import android.content.Context;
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

import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Thumbnail;
import x1.oem.UI.ItemHolder;

public class xDeviceListAdapterForLan extends BaseAdapter
{
	private Context context;
	private LayoutInflater mGroupInflater;
	private View.OnClickListener IconOnClickListener;
	/**
	 * Read directly by getCount and getView on every call. A null list gives zero rows.
	 */
	public List<TerminalLan> DataSource;

	// -------------------------------------------------------------------------------------------------------------------------
	public xDeviceListAdapterForLan(Context c, List<TerminalLan> DataSourceList, int HeightPixels, View.OnClickListener IconOnClickListener)
	{
		context = c;
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.IconOnClickListener = IconOnClickListener;
		this.DataSource = DataSourceList;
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
		try
		{
			// 如果缓存convertView为空，则需要创建View
			ItemHolder holder;
			// Views are inflated and looked up only for a new row. Recycled rows reuse the holder
			// from their tag.
			if (convertView == null)
			{
				convertView = mGroupInflater.inflate(R.layout.b, null);
				// -------------------------------------------------------------
				holder = new ItemHolder();
				// -------------------------------------------------------------
				holder.I = convertView.findViewById(R.id.icon);
				// Attached once per inflated row. The position tag below is refreshed on every
				// bind, because recycled rows change position.
				holder.I.setOnClickListener(IconOnClickListener);
				holder.T = (ImageView) convertView.findViewById(R.id.thumbnail);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(lp);
				// ----对象标签绑定到视图----
				convertView.setTag(holder);
				// ----------------------------------------------------
				holder.N = (TextView) convertView.findViewById(R.id.y);
				holder.O = (TextView) convertView.findViewById(R.id.z);
			}
			else
			{
				holder = (ItemHolder) convertView.getTag();
			}
			TerminalLan info = null;
			if (DataSource != null)
				info = DataSource.get(position);
			if (info != null)
			{
				if (holder != null)
				{
					holder.N.setText(info.Name);
					holder.O.setText(info.getOnline());
					// LAN rows draw the status black whatever its text.
					holder.O.setTextColor(Color.BLACK);
					// When no thumbnail exists for the Id, the default image is set, so a recycled
					// row does not keep an old picture.
					Thumbnail thumbnail = new Thumbnail(context).Get(info.Id);
					if (thumbnail != null)
						holder.T.setImageBitmap(thumbnail.GetBitmap());
					else
						holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.default_thumbnail));
					holder.I.setTag(position);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
}
