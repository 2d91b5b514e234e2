package x1.oem.UI.List.Menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import x.bulb.cam.R;

@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {

	@Test
	public void anEmptyListClearsTheRowsShownBefore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View parent = activity.getWindow().getDecorView();
		ContextMenu menu = new ContextMenu(activity, parent);
		menu.SetItem(new ArrayList<String>(Arrays.asList("alice", "bob")));
		menu.Show();
		ListView list = (ListView) menu.getContentView().findViewById(R.id.contextMenuList);
		assertEquals(2, list.getAdapter().getCount());

		menu.dismiss();
		menu.SetItem(new ArrayList<String>());
		menu.Show();
		assertEquals(0, list.getAdapter().getCount());
	}
}
