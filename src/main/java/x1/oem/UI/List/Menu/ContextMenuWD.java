/*
 * Shows a full-screen popup with a title and a list of strings, where each row also carries a
 * delete icon. SetItem stores the strings as maps under "Name". Show attaches the inner Adapter,
 * which reads the outer DataSource field directly each time it builds rows, so UpdateSubListView
 * can redraw after a later SetItem. A row tap reports to the listener and closes the popup, while
 * a delete-icon tap reports onItemDeleteClick and leaves the popup open. Background taps and the
 * back key close it.
 */
package x1.oem.UI.List.Menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bulb.cam.R;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ContextMenuWD extends PopupWindow
{
    private Context Context;
    private Adapter DataAdapter;
    private View ContentView;
    private View ParentView;
    private TextView Title;
    private ArrayList<HashMap<String, Object>> DataSource;
    private OnItemClickListener ItemClickListener;

    public ContextMenuWD(Context context, View parent)
    {
        // The parent serves only as the initial content view; Init replaces it, and match-parent
        // sizing makes the popup fill the window.
        super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Init(context, parent);
    }

    private void Init(Context context, View parent)
    {
        Context = context;
        ParentView = parent;
        LayoutInflater inflater = (LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContentView = inflater.inflate(R.layout.context_menu_wd, null);
        // Taps on the content view itself, outside any row, close the menu.
        ContentView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Close();
            }
        });
        ContentView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Every key is consumed; back closes the menu
                boolean consumed = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            Close();
                            break;
                    }
                }
                return consumed;
            }
        });
        Title = (TextView)ContentView.findViewById(R.id.contextMenuTitle);
        ContentView.bringToFront();
        super.setContentView(ContentView);
        // Focus lets the popup deliver key events to the handler above; touchability is set in
        // Show.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.context_menu_anim);
        this.update();
    }
    /**
     * Caches a row's delete icon and title so recycled rows skip findViewById.
     */
    public class ItemViewHolder
    {
        public ImageView Delete;
        public TextView Name;
    }
    /**
     * Rows come from DataSource in the enclosing menu rather than a copy, so once notified the
     * adapter reflects the latest SetItem.
     */
    public class Adapter extends BaseAdapter
    {
        protected static final int BUTTON_ADD = 0;
        private LayoutInflater mInflater;

        public Adapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Reads zero while DataSource is null, which covers both the state before any SetItem
            // and the state after an empty list.
            return DataSource != null ? DataSource.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // Ids equal positions, so onItemClick receives the same number twice: the third row
            // gives position 2 and id 2.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = null;
            if (DataSource != null)
            {
                ItemViewHolder holder;
                // A null convertView means a new row. It is inflated and its two children are
                // cached in a holder stored as the row's tag, and recycled rows reuse that holder.
                if (convertView == null)
                {
                    holder = new ItemViewHolder();
                    convertView = mInflater.inflate(R.layout.context_menu_item_wd, null);
                    holder.Delete = (ImageView) convertView.findViewById(R.id.wd_item_delete);
                    holder.Name = (TextView) convertView.findViewById(R.id.wd_item_title);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ItemViewHolder)convertView.getTag();
                }
                // The cast holds because SetItem stores only strings under "Name".
                holder.Name.setText((String)DataSource.get(position).get("Name"));
                // The row position travels in the delete button's tag
                holder.Delete.setTag(position);
                // A new listener is attached on every bind. It reads the position from the clicked
                // view's tag rather than capturing it.
                holder.Delete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (ItemClickListener != null)
                        {
                            if (v != null)
                            {
                                if (v.getTag() != null)
                                {
                                    int position = -1;
                                    try
                                    {
                                        // The tag is the Integer set above, so its text form
                                        // parses back: tag 2 becomes "2", then 2.
                                        position = Integer.parseInt(String.valueOf(v.getTag()));
                                    }
                                    catch (Exception e)
                                    {
                                        position = -1;
                                        return;
                                    }
                                    finally
                                    {
                                        // Deletion is only reported; the popup stays open, and the
                                        // list changes only when the caller updates the items and
                                        // calls UpdateSubListView.
                                        ItemClickListener.onItemDeleteClick(position);
                                    }
                                }
                            }
                        }
                    }
                });
                view = convertView;
            }
            return view;
        }
    }
    /**
     * Leaves the list untouched while DataSource is null, yet still opens the popup. Each call
     * builds a new Adapter and keeps it in DataAdapter for UpdateSubListView.
     */
    public void Show()
    {
        if (DataSource != null)
        {
            ListView lv = (ListView) ContentView.findViewById(R.id.contextMenuList);
            DataAdapter = new Adapter(Context);
            lv.setAdapter(DataAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
                {
                    // The listener is optional, and any row tap closes the menu afterwards.
                    if (ItemClickListener != null)
                    {
                        ItemClickListener.onItemClick(position, id);
                    }
                    Close();
                }
            });
        }
        this.setFocusable(true);
        this.setTouchable(true);
        this.update();
        // NO_GRAVITY with offset 0,0 anchors the match-parent popup at the window's top-left
        // corner.
        this.showAtLocation(ParentView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void Close()
    {
        // The guard means background taps, back presses and row taps all go through Close, and a
        // popup that is not showing is left alone.
        if (this.isShowing() == true)
        {
            this.dismiss();
        }
    }

    public void setTitle(String title)
    {
        // Null restores the default title string. Other text is trimmed, so "  Files " shows as
        // "Files".
        if (title == null)
        {
            Title.setText(R.string.context_menu_title);
        }
        else
        {
            Title.setText(title.trim());
        }
    }

    /**
     * Null returns false, and an empty list sets DataSource to null.
     */
    public boolean SetItem(ArrayList<String> items)
    {
        boolean result = false;
        if (items != null)
        {
            if (items.size() > 0)
            {
                if (DataSource == null)
                {
                    DataSource = new ArrayList<HashMap<String, Object>>();
                }
                else
                {
                    DataSource.clear();
                }
                String key = "Name";
                for (int i = 0; i < items.size(); i++)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put(key, items.get(i));
                    DataSource.add(map);
                }
            }
            else
            {
                DataSource = null;
            }
            result = true;
        }
        return result;
    }

    /**
     * Has effect only after Show has created DataAdapter. It makes the list rebuild rows from the
     * current DataSource, so call it after SetItem, for example after handling onItemDeleteClick.
     */
    public void UpdateSubListView()
    {
        if (DataAdapter != null)
        {
            DataAdapter.notifyDataSetChanged();
        }
    }

    public void SetOnItemClickListener(OnItemClickListener listener)
    {
        ItemClickListener = listener;
    }

    /**
     * onItemClick fires for a row tap just before the menu closes. onItemDeleteClick fires for the
     * delete icon with the row position and leaves the menu open.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position, long id);
        void onItemDeleteClick(int position);
    }
}
