/*
 * Shows a full-screen popup holding a title and a tappable list of strings. SetItem wraps each
 * string in a map under the key "Name". Show binds those maps to the list through a SimpleAdapter
 * and places the popup at the parent's top-left corner. Tapping a row reports its position to the
 * registered listener and then closes the popup. Tapping the background or pressing back also
 * closes it. SetItem must run before Show for rows to appear.
 */
package x1.oem.UI.List.Menu;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bulb.cam.R;

public class ContextMenu extends PopupWindow
{
    private Context Context;
    private View ContentView;
    private View ParentView;
    private TextView Title;
    private ArrayList<HashMap<String, Object>> DataSource;
    private OnItemClickListener ItemClickListener;

    public ContextMenu(Context context, View parent)
    {
        // The parent goes to the superclass only as the initial content view, with match-parent
        // width and height. Init then swaps in the inflated menu layout, so the popup covers the
        // whole window.
        super(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Init(context, parent);
    }

    private void Init(Context context, View parent)
    {
        Context = context;
        ParentView = parent;
        LayoutInflater inflater = (LayoutInflater)Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContentView = inflater.inflate(R.layout.context_menu, null);
        // Taps that reach the content view itself, outside any row, close the menu.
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
        // The layout must hold contextMenuTitle, because setTitle writes to this view.
        Title = (TextView)ContentView.findViewById(R.id.contextMenuTitle);
        ContentView.bringToFront();
        super.setContentView(ContentView);
        // Focus lets the popup receive key events, so the back-key handler above can run.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.context_menu_anim);
        this.update();
    }

    /**
     * Builds the adapter from what SetItem stored; after an empty list it has no rows. Before any
     * SetItem the list keeps no adapter.
     */
    public void Show()
    {
        if (DataSource != null)
        {
            // The from-key "Name" must match the key SetItem writes, and each value lands in the
            // item_title view of one row.
            SimpleAdapter adapter = new SimpleAdapter(Context, DataSource,
                    R.layout.context_menu_item,
                    new String[] { "Name" },
                    new int[] { R.id.item_title });
            ContextMenuListView lv = (ContextMenuListView) ContentView.findViewById(R.id.contextMenuList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
                {
                    // The listener is optional, and the menu closes after any row tap whether or
                    // not one is set. SimpleAdapter's ids equal positions, so both arguments carry
                    // the same number.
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
        // Background taps, back presses and row taps all call Close, and the isShowing guard means
        // a popup that is not showing is left alone.
        if (this.isShowing())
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
     * Returns false only for null. A non-empty list clears and refills the existing list in place,
     * so ["Copy","Paste"] becomes [{Name=Copy},{Name=Paste}]. An empty list installs a fresh empty
     * list.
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
                DataSource = new ArrayList<HashMap<String, Object>>();
            }
            result = true;
        }
        return result;
    }

    public void SetOnItemClickListener(OnItemClickListener listener)
    {
        ItemClickListener = listener;
    }

    /**
     * Lets callers learn which row was tapped; it fires just before the menu closes.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position, long id);
    }
}
