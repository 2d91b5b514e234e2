package x1.oem.UI.List.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of ContextMenu's rows, inflated from R.layout.context_menu.
 */
public class ContextMenuListView extends ListView
{
    /**
     * Only the constructor that layout inflation calls is declared.
     */
    public ContextMenuListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
