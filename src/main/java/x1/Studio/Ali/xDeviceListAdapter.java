/*
 * Binds a list of TerminalGroup entries to list rows, one row per group showing its name, its
 * online status and a stored thumbnail for its device id. Rows are recycled through an ItemHolder
 * kept in each view's tag. The icon in every row shares one click listener, which finds its row
 * through the position stored in the icon's tag.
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

import x1.Studio.Core.TerminalGroup;
import x1.Studio.Core.Thumbnail;
import x1.oem.UI.ItemHolder;

public class xDeviceListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mGroupInflater;
	private View.OnClickListener IconOnClickListener;
	/**
	 * Read directly by getCount and getView on every call. A null list gives zero rows.
	 */
	public List<TerminalGroup> DataSource;

	// -------------------------------------------------------------------------------------------------------------------------
	public xDeviceListAdapter(Context c, List<TerminalGroup> DataSource, int HeightPixels, View.OnClickListener IconOnClickListener)
	{
		context = c;
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.IconOnClickListener = IconOnClickListener;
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
		// Callers cannot fetch a group through getItem. Rows are identified by position, which
		// getItemId returns unchanged.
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
		// 如果缓存convertView为空，则需要创建View
		ItemHolder holder;
		// Inflation and the findViewById lookups run only for a new row. Recycled rows reuse the
		// holder from their tag.
		if (convertView == null)
		{
			convertView = mGroupInflater.inflate(R.layout.b, null);
			// -------------------------------------------------------------
			holder = new ItemHolder();
			// -------------------------------------------------------------
			holder.I = convertView.findViewById(R.id.icon);
			// The listener is attached once per inflated row. The position tag, by contrast, is
			// rewritten on every bind, because a recycled row may stand for a different group.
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
		TerminalGroup info = null;
		if (DataSource != null)
			info = DataSource.get(position);
		if (info != null)
		{
			if (holder != null)
			{
				String status = info.getGroup().getOnline();
				holder.N.setText(info.getGroup().getName());
				holder.O.setText(status);
				// Status text equal to either online literal is drawn black. Any other text is
				// drawn gray.
				if (status.equals("在线") || status.equals("Online"))
					holder.O.setTextColor(Color.BLACK);
				else
					holder.O.setTextColor(Color.GRAY);
				// When no thumbnail exists for the device id, the default image is used. An image
				// is set on every bind, so a recycled row never keeps the previous device's
				// picture.
				Thumbnail thumbnail = new Thumbnail(context).Get(info.getGroup().getDevId());
				if (thumbnail != null)
					holder.T.setImageBitmap(thumbnail.GetBitmap());
				else
					holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.default_thumbnail));
				holder.I.setTag(position);
			}
		}
		return convertView;
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
}
