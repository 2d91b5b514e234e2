/*
 * Robolectric tests that drive Main's files and events pages and FileView against real files on
 * the simulated storage. boot lays out one day folder holding two PNG snapshots an hour apart and
 * a 3 MB AVI clip. main walks from Splash through Start to Main, and open goes on from Main's
 * files page into that day. Each test then reads rows through the list adapters, clicks rows and
 * buttons, and checks the intents, popups, dialogs and files that result.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import host.Phone;
import x.bulb.cam.R;

/** The jobs of Main's files and events pages: the players' snapshots and recordings, and alarm pictures. */
@RunWith(RobolectricTestRunner.class)
public class FilesPageTest {
	/**
	 * The day folder built in boot, which the tests use to build paths to its files.
	 */
	private File day;

	@Before
	public void boot() throws IOException {
		Phone.boot();
		// FileView's scan runs at once, so that its list is there when the looper has run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// What the players saved on one day: two snapshots (the older first) and a recording.
		day = new File(Global.GetRecordVideoFilePath() + "2024-05-01");
		day.mkdirs();
		// Modification times one hour apart (3,600,000 ms), so the 09:00 snapshot counts as newer
		// and is listed first.
		picture(new File(day, "CAM001_080000.png"), 320, 240).setLastModified(1714550400000L);
		picture(new File(day, "CAM001_090000.png"), 640, 480).setLastModified(1714554000000L);
		try (FileOutputStream out = new FileOutputStream(new File(day, "CAM001_091000.avi"))) {
			// 3 * 1024 * 1024 bytes, which the size column shows as 3.0MB.
			out.write(new byte[3 * 1024 * 1024]);
		}
	}

	private static File picture(File file, int w, int h) throws IOException {
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Cold start without an account, on to Main's page through Start's toolbar button. */
	private static Main main(int button) {
		Start start = (Start) Phone.follow(Phone.start(Splash.class, null));
		start.findViewById(button).performClick();
		Phone.settle();
		return (Main) Phone.follow(start);
	}

	/** The titles of the rows of Main's page. */
	private static String rows(Main main, int title) {
		ListView list = main.findViewById(R.id.m_list);
		ArrayList<String> rows = new ArrayList<String>();
		// Rows are made through getView rather than read from laid-out children, so every row
		// counts, even one off screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(title)).getText().toString());
		return rows.toString();
	}

	/** Opens the day's folder from Main's files page. */
	private static FileView open() {
		Main main = main(R.id.btn_File);
		ListView list = main.findViewById(R.id.m_list);
		// Finds the day by its folder name in the adapter's data, so the test does not depend on
		// where the day sits in the list.
		int row = ((xFileListAdapter) list.getAdapter()).DataSource.indexOf("2024-05-01");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return (FileView) Phone.follow(main);
	}

	private static String row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		// Name and size joined by one space; callers split on that space to get the name back.
		return ((TextView) v.findViewById(R.id.y)).getText() + " " + ((TextView) v.findViewById(R.id.z)).getText();
	}

	private static MotionEvent touch(int action, float... xy) {
		// Coordinates come as x, y pairs, one pair per pointer, with pointer ids 0 to n-1:
		// touch(ACTION_MOVE, 50, 100, 250, 100) moves two fingers.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theFilesPageListsTheDaysAndADayItsPicturesAndClipsNewestFirst() {
		File older = new File(Global.GetRecordVideoFilePath() + "2024-04-30");
		older.mkdirs();
		// The older folder gets an earlier time than the day folder, so the days list is expected
		// newest first.
		older.setLastModified(1714400000000L);
		day.setLastModified(1714560000000L);
		assertEquals("[2024-05-01, 2024-04-30]", rows(main(R.id.btn_File), R.id.y));

		FileView a = open();
		assertEquals("2024-05-01", ((TextView) a.findViewById(R.id.fileListTitle)).getText().toString());
		ListView list = a.findViewById(R.id.FileListView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("CAM001_090000.png " + Global.GetFormatSize(new File(day, "CAM001_090000.png").length()), row(list, 0));
		assertEquals("CAM001_080000.png " + Global.GetFormatSize(new File(day, "CAM001_080000.png").length()), row(list, 1));
		assertEquals("CAM001_091000.avi 3.0MB", row(list, 2));
		ImageView thumb = list.getAdapter().getView(0, null, list).findViewById(R.id.thumbnail);
		// The 640-wide picture comes out narrower than 640, so the thumbnail is decoded scaled
		// down.
		assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() < 640);
		thumb = list.getAdapter().getView(2, null, list).findViewById(R.id.thumbnail);
		// A clip has no picture of its own; its row shows the record_play drawable as its
		// background.
		assertEquals(R.drawable.record_play, shadowOf(thumb.getBackground()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a broken picture decodes to nothing, as on a phone
	public void aPictureOpensLargeAndPansAndZoomsAndABrokenOneDoesNotOpen() throws IOException {
		File broken = new File(day, "CAM001_070000.png");
		Files.write(broken.toPath(), "not a picture".getBytes());
		// An hour older than the 08:00 snapshot, so the broken file comes after both good
		// snapshots and is row 2.
		broken.setLastModified(1714546800000L);
		FileView a = open();
		shadowOf((ListView) a.findViewById(R.id.FileListView)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow detail = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(detail.isShowing());
		ImageView image = detail.getContentView().findViewById(R.id.imageView1);
		// Row 1 is the 320 by 240 snapshot, and it opens at full width.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		float[] m = new float[9];
		image.getImageMatrix().getValues(m);
		float x = m[2], y = m[5];

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 60));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 60));
		image.getImageMatrix().getValues(m);
		// Dragging one finger from (100, 100) to (130, 60) moves the picture by +30 in x and -40
		// in y.
		assertEquals(x + 30, m[2], 0.01);
		assertEquals(y - 40, m[5], 0.01);

		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Pointer index 1 is packed into the action bits, so this is the second finger going down.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		image.getImageMatrix().getValues(m);
		// The two fingers spread from 100 px apart to 200 px apart, so both scale entries are
		// expected to be 2.
		assertEquals(2, m[0], 0.01);
		assertEquals(2, m[4], 0.01);

		detail.getContentView().findViewById(R.id.btn_dismiss).performClick();
		assertFalse(detail.isShowing());

		shadowOf((ListView) a.findViewById(R.id.FileListView)).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the broken file must not show the popup again.
		assertFalse(detail.isShowing());
	}

	@Test
	public void aClipOpensWithTheSystemsVideoViewer() {
		FileView a = open();
		shadowOf((ListView) a.findViewById(R.id.FileListView)).performItemClick(2);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/*", view.getType());
		assertEquals(Uri.fromFile(new File(day, "CAM001_091000.avi")), view.getData());
	}

	@Test
	public void oneFileIsDeletedAndOneSent() {
		FileView a = open();
		ListView list = a.findViewById(R.id.FileListView);
		// Row 1 is the 08:00 snapshot; its send button opens a chooser around an ACTION_SEND that
		// carries the file.
		list.getAdapter().getView(1, null, list).findViewById(R.id.sendBtn).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(day, "CAM001_080000.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A long press on row 0, the 09:00 snapshot, asks before deleting it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Delete this file?", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The file is deleted and the list scanned again; a row tapped before the new list is shown
		// opens what it shows.
		while (new File(day, "CAM001_090000.png").exists())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The adapter still holds the three old rows at this point, so position 2 is the clip.
		shadowOf(list).performItemClick(2);
		assertEquals(Uri.fromFile(new File(day, "CAM001_091000.avi")), shadowOf(a).getNextStartedActivity().getData());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(day, "CAM001_090000.png").exists());
		// After the rescan two files are left, and the deleted snapshot is no longer first.
		assertEquals(2, list.getAdapter().getCount());
		assertNotEquals("CAM001_090000.png", row(list, 0).split(" ")[0]);
	}

	@Test
	public void theEventsPageListsTheAlarmPicturesAndNoneForAnEmptyFolder() throws IOException {
		File alarms = new File(Global.GetAlarmFilePath());
		alarms.mkdirs();
		Main main = main(R.id.btn_Event);
		assertEquals("[]", rows(main, R.id.t));

		picture(new File(alarms, "CAM001_20240501080000.png"), 160, 120).setLastModified(1714550400000L);
		picture(new File(alarms, "CAM002_20240501090000.png"), 160, 120).setLastModified(1714554000000L);
		// Clicking the events button again rescans the folder, which now lists the second camera's
		// 09:00 picture first.
		main.findViewById(R.id.btn_Event).performClick();
		assertEquals("[CAM002_20240501090000.png, CAM001_20240501080000.png]", rows(main, R.id.t));
	}
}
