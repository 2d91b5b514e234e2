package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import x.bulb.cam.R;

/**
 * Pages of the player's control bar for its ViewFlow; each page is a different layout. The pages
 * are inflated with the player's context, so their android:onClick methods are the player's.
 */
public class DiffAdapter extends BaseAdapter {

	/**
	 * The array position is the page index. Adding a layout adds a page and a view type.
	 */
	private static final int[] PAGES = { R.layout.fx_bar_1, R.layout.fx_bar_2 };

	private final LayoutInflater inflater;

	public DiffAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There is one view type per page, so a recycled view is never another page's layout.
		return PAGES.length;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without attaching; parent only supplies layout params. ViewFlow always
			// passes null, so every call inflates.
			convertView = inflater.inflate(PAGES[position], parent, false);
		}
		return convertView;
	}
}
