/*
 * Lists Screenshot records, each row showing a name, a size, a thumbnail and a send icon. Instead
 * of recycling convertView, getView keeps one inflated row per position in a WeakHashMap and
 * rebinds it on every call. Type "S" entries get a downsampled bitmap decoded from FilePath, and
 * type "R" entries get a fixed drawable. The shared icon listener learns the row from the position
 * stored in the icon's tag.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.WeakHashMap;

import x.bulb.cam.R;

import x1.Studio.Core.Screenshot;
import x1.Studio.Core.Tool;

public class xFileListAdapterOfScreenshot extends BaseAdapter {
	private Context context;
	private LayoutInflater mGroupInflater;
	private OnClickListener IconOnClickListener;
	public List<Screenshot> DataSource;
    /**
     * Keyed by boxed position. The map holds its keys weakly, so an entry can vanish after garbage
     * collection, and the row is then inflated again.
     */
    private WeakHashMap<Integer,View> map = new WeakHashMap<Integer,View>();

	public xFileListAdapterOfScreenshot(Context ctx, List<Screenshot> datas,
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

		// Rows are cached per position instead of recycling convertView
		View cacheView = map.get(position);
		FileListItemHolder itemHolder;
		if (cacheView == null)
		{
			cacheView = mGroupInflater.inflate(R.layout.fl_f_s_b, null);
			itemHolder = new FileListItemHolder();
			itemHolder.T = (ImageView) cacheView.findViewById(R.id.thumbnail);
			itemHolder.I = (ImageView) cacheView.findViewById(R.id.sendBtn);
			itemHolder.I.setOnClickListener(IconOnClickListener);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cacheView.setLayoutParams(param);
			cacheView.setTag(itemHolder);
			itemHolder.N = (TextView) cacheView.findViewById(R.id.y);
			itemHolder.C = (TextView) cacheView.findViewById(R.id.z);
		} else
			itemHolder = (FileListItemHolder) cacheView.getTag();
		Screenshot data = null;
		if (DataSource != null)
			data = DataSource.get(position);
		if (data != null && itemHolder != null) {
			itemHolder.N.setText(data.Name);
			itemHolder.C.setText(data.Size);
			// Decoding runs on every call, even for a cached row. Any other Type leaves the
			// thumbnail as it was.
			if (data.Type.equals("S")) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass only reads the image size into opts and allocates no pixels.
				// computeSampleSize turns that size into inSampleSize for the real decode below.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(data.FilePath, opts);
				opts.inSampleSize = Tool.computeSampleSize(opts, -1,
						16384);
				opts.inJustDecodeBounds = false;
				try
				{
				// If decoding runs out of memory, the error is swallowed and the row keeps its
				// previous image.
				Bitmap bitmap = BitmapFactory.decodeFile(data.FilePath, opts);
				if (bitmap != null)
					itemHolder.T.setImageBitmap(bitmap);
				}catch (OutOfMemoryError e){}
			} else if (data.Type.equals("R"))
				itemHolder.T.setBackgroundResource(R.drawable.record_play);
		}
		// The send listener is shared by all rows, so it reads this tag to tell which position was
		// tapped.
		itemHolder.I.setTag(position);
		map.put(position, cacheView);
		return cacheView;
	}

	public class FileListItemHolder {
		public TextView N;
		public TextView C;
		public ImageView T;
		public ImageView I;
	}
}
