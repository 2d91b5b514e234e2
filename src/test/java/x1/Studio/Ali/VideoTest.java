package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.Cameras;
import host.Phone;
import x.bulb.cam.R;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.Thumbnail;

/** Live video and replay: from sign-in and Main's camera list into the players. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
	// The checks each camera shows (dark and bright squares), as the stand-in camera tints them.
	private static final int[] FRONT_DOOR = { Color.rgb(90, 76, 161), Color.rgb(150, 136, 221) };
	private static final int[] GARDEN = { Color.rgb(138, 72, 54), Color.rgb(198, 132, 114) };

	/**
	 * Every controller that open() starts is kept here so close() can end it. The players built
	 * directly in the last two tests end themselves and are not added.
	 */
	private final List<ActivityController<? extends Activity>> players = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Fetched by settings() on first use, then reused for the rest of the test.
	 */
	private IServiceCall service;

	@Before
	public void boot() {
		Phone.boot();
	}

	/** The players end as on a phone, which stops their render threads. */
	@After
	public void close() {
		// Players end in lifecycle order: pause, stop, destroy.
		for (ActivityController<? extends Activity> c : players)
			c.pause().stop().destroy();
		Phone.settle();
	}

	/** Signs in as alice on the start screen; returns Main with its list of cloud cameras. */
	private Activity signIn() {
		Activity start = Phone.run(Splash.class);
		((EditText) start.findViewById(R.id.login_edit_account)).setText("alice");
		((EditText) start.findViewById(R.id.login_edit_pwd)).setText("alice123");
		start.findViewById(R.id.start_btn_login).performClick();
		// Holds the newest screen that is not finishing, so Splash or any step that closes itself
		// is passed over.
		Activity front = start;
		// Follows each screen to the one it started, until a screen starts none.
		for (Activity next = Phone.follow(front); next != null; next = Phone.follow(next))
			if (!next.isFinishing())
				front = next;
		// Sign-in must end on Main; any other last screen fails here.
		assertEquals(Main.class, front.getClass());
		return front;
	}

	/** Taps the camera's row in Main and opens the player it starts. */
	private Video tap(Activity main, String name) {
		// The cast holds only for rows that start Video. A row starting another player throws
		// ClassCastException.
		return (Video) open(row(main, name));
	}

	/** Taps the camera's row in Main; returns the player's start. */
	private static Intent row(Activity main, String name) {
		ListView list = (ListView) main.findViewById(R.id.m_list);
		for (int i = 0; i < list.getCount(); i++) {
			// getView with no recycled view builds a fresh row, so rows scrolled off screen are
			// found too.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.y)).getText().toString())) {
				// Position and id are both i, so a listener reading either gets the row's index.
				list.performItemClick(row, i, i);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// fail throws; the return below only satisfies the compiler.
		fail("Main lists no " + name);
		return null;
	}

	/**
	 * Launches the player as a phone does: the player places its call 800 ms after onCreate and
	 * needs onResume and the service connection by then, which a phone hands over at once.
	 * Robolectric does only when its looper runs, so that runs before the slower drawing.
	 */
	private Activity open(Intent intent) {
		// The class comes from the intent, so the same launcher opens Video or Video_Dan.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(activity(intent), intent);
		// Added before the lifecycle runs, so close() still ends the player if a later step
		// throws.
		players.add(c);
		c.create().start().postCreate(null).resume();
		Phone.settle();
		// visible() gives the views a size; screen() cannot draw a view of width or height 0.
		c.visible();
		Phone.settle();
		return c.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activity(Intent intent) {
		try {
			// Needs an explicit intent. A missing class becomes a test failure rather than a
			// checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the camera's video run for a while on the phone. */
	private static void play(int ms) {
		// Wall-clock time, not Robolectric's, so threads outside the looper really run. play(500)
		// is at most about 10 rounds of settle and a 50 ms sleep.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Phone.settle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the phone run until the condition holds (30 s at most; the machine may be busy). */
	private static void await(String what, BooleanSupplier done) {
		// The condition is tested before each 100 ms round, so one that already holds returns at
		// once.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); play(100))
			if (System.currentTimeMillis() > end)
				fail("never: " + what);
	}

	/** The picture of a view as the screen shows it. */
	private static Bitmap screen(View v) {
		// ARGB_8888 keeps full colour for getPixel. createBitmap throws if the view has no size
		// yet.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Waits until most of the area shows the camera's checks, dark and bright squares both. */
	private static void awaitShows(int[] checks, Supplier<Bitmap> picture, Rect area) {
		// The picture is redrawn on every poll, so a frame that arrives late is still seen.
		await("the camera's picture in " + area, () -> shows(checks, picture.get(), area));
	}

	private static boolean shows(int[] checks, Bitmap b, Rect area) {
		if (b == null)
			return false;
		int[] hits = new int[2];
		int n = 0;
		// Leaves a 4 px margin on each side and samples every second pixel. For a 160 x 120 area
		// that is 76 x 56, so n = 4256.
		for (int y = area.top + 4; y < area.bottom - 4; y += 2)
			for (int x = area.left + 4; x < area.right - 4; x += 2, n++)
				for (int k = 0; k < 2; k++)
					if (near(b.getPixel(x, y), checks[k]))
						hits[k]++;
		// At least 60 % of samples must match either check, and each colour must cover over 20 %.
		// With n = 4256 that means over 2553 hits in total and over 851 of each. An area of 8 px
		// or less gives n = 0 and never shows.
		return hits[0] + hits[1] > n * 6 / 10 && hits[0] > n / 5 && hits[1] > n / 5;
	}

	private static boolean near(int a, int b) {
		// Sum of the channel differences, under 45. The two checks of a camera differ by 60 per
		// channel (180 in total), so no pixel can match both.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 45;
	}

	/** Window i of the player's 2 x 2 grid. */
	private static Rect window(View grid, int i) {
		// Integer halves, so an odd size loses its last pixel. Windows are numbered left to right,
		// then top to bottom: on 640 x 480, window 3 is (320, 240, 640, 480).
		int w = grid.getWidth() / 2, h = grid.getHeight() / 2;
		return new Rect(i % 2 * w, i / 2 * h, i % 2 * w + w, i / 2 * h + h);
	}

	/** The settings of the camera as the app reads them through its service. */
	private String settings(int type, String devid) {
		if (service == null)
			service = Phone.service();
		return service.GetLanInfo(type, devid);
	}

	/** Taps the row of the list that shows the text. */
	private static void tapRow(ListView list, String text) {
		// The first row with a view containing the text wins. Android matches this text
		// case-insensitively, as a substring.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				list.performItemClick(row, i, i);
				Phone.settle();
				return;
			}
		}
		fail("no row shows " + text);
	}

	/** A finger put down at (x, y), moved to (x2, y2) and lifted after ms. */
	private static void touch(View v, float x, float y, float x2, float y2, int ms) {
		// Both events share the down time t. The lift is stamped ms later, after ms of real play,
		// so ms = 0 is a plain tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Phone.settle();
		play(ms);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
		Phone.settle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Phone.settle();
	}

	private static String toast() {
		// The toast uses the app's own layout with tvMsg. This throws when no toast has been shown
		// yet.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/** Taps the camera in Main and waits until its picture plays in the player's first window. */
	private Video watch(Activity main, String name, int[] checks) {
		Video video = tap(main, name);
		View grid = video.findViewById(R.id.displayManagerView);
		awaitShows(checks, () -> screen(grid), window(grid, 0));
		return video;
	}

	@Test
	public void watchesACloudCameraAndALanCamera() {
		Activity main = signIn();
		Video video = watch(main, "Front door", FRONT_DOOR);
		assertEquals("Front door", ((TextView) video.findViewById(R.id.tvName)).getText().toString());

		// Main's LAN list: the garden camera is also on the LAN.
		click(main, R.id.btn_Lan);
		// On the LAN list the garden camera is named by its id.
		watch(main, "CAM002", GARDEN);
	}

	@Test
	public void watchesASecondCameraPickedFromThePlayersList() {
		Video video = watch(signIn(), "Front door", FRONT_DOOR);
		View grid = video.findViewById(R.id.displayManagerView);
		Rect second = window(grid, 1);
		// Touching the empty window beside the picture brings up the player's device list.
		touch(grid, second.centerX(), second.centerY(), second.centerX(), second.centerY(), 0);
		ListView devices = (ListView) video.findViewById(R.id.list_dev);
		assertEquals(View.VISIBLE, devices.getVisibility());
		tapRow(devices, "Garden");
		awaitShows(GARDEN, () -> screen(grid), second);
		// Opening the second camera leaves the first window's picture in place.
		assertTrue(shows(FRONT_DOOR, screen(grid), window(grid, 0)));
	}

	@Test
	public void movesTheCameraByArrowsSwipeCruiseFocusAndPresets() {
		Video video = watch(signIn(), "Front door", FRONT_DOOR);
		click(video, R.id.fx_btn_ptz);
		// Index 0 follows left and right, 1 follows up and down, and 2 follows the focus buttons.
		double x = Cameras.view("CAM001")[0];
		touch(video.findViewById(R.id.BtnPTZ_Left), 5, 5, 5, 5, 500);
		double moved = Cameras.view("CAM001")[0];
		assertTrue("panned left " + (x - moved), x - moved > 20);
		// 300 ms after the finger lifts the view has moved less than 2, so the move ends with the
		// touch.
		play(300);
		assertEquals("stopped", moved, Cameras.view("CAM001")[0], 2);

		// A swipe to the right on the picture pans right for a second.
		touch(video.findViewById(R.id.displayManagerView), 20, 60, 140, 60, 100);
		// Awaited, not asserted, because the pan runs on for a second after the swipe.
		await("swiped right", () -> Cameras.view("CAM001")[0] - moved > 40);

		click(video, R.id.BtnPTZ_Cycle_H);
		double cruise = Cameras.view("CAM001")[0];
		// The cruise keeps moving with no finger down.
		await("cruising", () -> Cameras.view("CAM001")[0] > cruise + 5);
		touch(video.findViewById(R.id.BtnPTZ_Up), 5, 5, 5, 5, 0);

		double zoom = Cameras.view("CAM001")[2];
		touch(video.findViewById(R.id.BtnFocus_far), 5, 5, 5, 5, 500);
		assertTrue("zoomed in", Cameras.view("CAM001")[2] > zoom + 0.2);

		// The first tap of an empty preset stores the view there, later taps go back to it.
		click(video, R.id.fx_btn_presets);
		double stored = Cameras.view("CAM001")[1];
		click(video, R.id.BtnPosition1);
		// A stored preset is both on the camera and in a file named devid_n in the position
		// folder.
		await("preset 1 stored", () -> Cameras.preset("CAM001", 1) && new File(Global.GetPostionFilePath(), "CAM001_1").exists());
		click(video, R.id.fx_btn_ptz);
		touch(video.findViewById(R.id.BtnPTZ_Down), 5, 5, 5, 5, 500);
		// Moving more than 20 away makes the return to the preset measurable.
		assertTrue(Cameras.view("CAM001")[1] > stored + 20);
		click(video, R.id.fx_btn_presets);
		click(video, R.id.BtnPosition1);
		await("back at the preset", () -> Math.abs(Cameras.view("CAM001")[1] - stored) < 2);
	}

	@Test
	@Config(shadows = ShadowSpeaker.class)
	public void listensToTheCameraAndTalksToIt() {
		Video video = watch(signIn(), "Front door", FRONT_DOOR);
		click(video, R.id.BtnControlAudio);
		// Reset only after the audio panel opens, so just the headset's sound is counted.
		ShadowSpeaker.loud.set(0);
		click(video, R.id.BtnHeadsetOfAudio);
		await("the camera's tone plays", () -> ShadowSpeaker.loud.get() > 1000);

		click(video, R.id.BtnMicOfAudio);
		await("the camera hears the phone", () -> Cameras.heard("CAM001") > 1000);
	}

	@Test
	public void takesASnapshotAndRecordsAClip() throws IOException {
		Video video = watch(signIn(), "Front door", FRONT_DOOR);
		click(video, R.id.fx_btn_capture);
		// The file must also decode, so a snapshot that exists but cannot be read yet keeps the
		// wait going.
		await("a snapshot", () -> files(".png").length == 1
				&& BitmapFactory.decodeFile(files(".png")[0].getPath()) != null);
		Bitmap picture = BitmapFactory.decodeFile(files(".png")[0].getPath());
		assertTrue(shows(FRONT_DOOR, picture, new Rect(0, 0, picture.getWidth(), picture.getHeight())));
		Bitmap thumbnail = new Thumbnail(video).Get("CAM001").GetBitmap();
		assertTrue(shows(FRONT_DOOR, thumbnail, new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight())));

		click(video, R.id.BtnControlVideo);
		assertEquals(View.VISIBLE, video.findViewById(R.id.SubPanelPlayrecord).getVisibility());
		// Over 8000 bytes, so the clip holds more than a header.
		await("a clip", () -> files(".avi").length == 1 && files(".avi")[0].length() > 8000);
		click(video, R.id.BtnControlVideo);
		assertEquals(View.GONE, video.findViewById(R.id.SubPanelPlayrecord).getVisibility());
		byte[] head = new byte[5];
		try (FileInputStream in = new FileInputStream(files(".avi")[0])) {
			assertEquals(5, in.read(head));
		}
		// H.264 as the camera sent it, from a key frame on (its sequence parameters first).
		assertEquals(7, head[4] & 0x1f);
	}

	/** The camera's snapshots or clips in today's record folder. */
	private static File[] files(String suffix) {
		// The folder is named after today's date, so a run across midnight looks in the new day's
		// folder.
		File[] found = new File(Global.GetRecordVideoFilePath() + new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				.listFiles((d, name) -> name.startsWith("CAM001.") && name.endsWith(suffix));
		// listFiles gives null when the folder is not there yet; that counts as no files.
		return found == null ? new File[0] : found;
	}

	@Test
	public void changesThePictureSettingsOfTheCamera() {
		Video video = watch(signIn(), "Front door", FRONT_DOOR);
		click(video, R.id.fx_btn_quality);
		click(video, R.id.qualitySpeed);
		click(video, R.id.fx_btn_picture);
		slide((SeekBar) video.findViewById(R.id.brightnessSeekBar), 70);
		slide((SeekBar) video.findViewById(R.id.conSeekBar), 40);
		slide((SeekBar) video.findViewById(R.id.satSeekBar), 20);
		// The three sliders set bri, con and sat. The speed quality tapped above leaves
		// stream=300, while enc and rate stay as they were.
		assertEquals("bri=70;sat=20;con=40;stream=300;enc=3;rate=15", settings(203, "CAM001"));

		click(video, R.id.fx_btn_ptz);
		click(video, R.id.BtnPTZ_MH);
		click(video, R.id.BtnPTZ_MV);
		// Mirroring both ways reads back as "HV".
		assertEquals("HV", Cameras.flip("CAM001"));

		click(video, R.id.BtnControlLight);
		assertTrue(settings(209, "CAM001").startsWith("light=1;"));
		click(video, R.id.BtnControlLight);
		assertTrue(settings(209, "CAM001").startsWith("light=0;"));

		// A camera that answers nothing for its picture settings: the panel still opens or closes.
		Cameras.answersNothing("CAM001", "203");
		View panel = video.findViewById(R.id.SubPanelOfConfig);
		// Compared with the state before, so the test passes whether the tap opens or closes the
		// panel.
		int shown = panel.getVisibility();
		click(video, R.id.fx_btn_picture);
		assertNotEquals(shown, panel.getVisibility());
	}

	/** The user drags the slider to the value and lets go. */
	private static void slide(SeekBar bar, int value) {
		// setProgress from code never calls onStopTrackingTouch, where the app sends the value.
		// The listener is read from SeekBar's private field, and a renamed field makes getField
		// fail.
		bar.setProgress(value);
		SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
		l.onStopTrackingTouch(bar);
		Phone.settle();
	}

	@Test
	public void asksForTheAccessPasswordAndCallsAgainWithIt() {
		// Changed before sign-in, so the password the app calls with no longer matches.
		Cameras.changeAccessPassword("CAM001", "5678");
		Activity main = signIn();
		Video video = tap(main, "Front door");
		await("the password dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.pwd_edit) != null);
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		// Tapping with an empty field shows a toast and leaves the dialog open.
		ask.findViewById(R.id.updatetip_btn_1).performClick();
		assertEquals(video.getString(R.string.str_accesspassword_empty), toast());
		((EditText) ask.findViewById(R.id.pwd_edit)).setText("5678");
		ask.findViewById(R.id.updatetip_btn_1).performClick();
		Phone.settle();
		// The player closes once the password is given; playing needs a new tap from Main.
		assertTrue(video.isFinishing());

		watch(main, "Front door", FRONT_DOOR);
	}

	@Test
	public void anOfflineCameraShowsItsError() {
		tap(signIn(), "Attic");
		String error = RuntimeEnvironment.getApplication().getString(R.string.str_Call_ConnectionFail);
		// Checks for null first, because toast() throws until a toast exists.
		await("the error", () -> ShadowToast.getLatestToast() != null && error.equals(toast()));
	}

	/** From Main, the first camera's settings, its SD card's files and a recording; returns the replay's start. */
	private static Intent replay(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.m_list);
		// The icon of the first row, not the row itself, opens that camera's settings.
		list.getAdapter().getView(0, null, list).findViewById(R.id.icon).performClick();
		Activity menu = Phone.follow(main);
		tapRow((ListView) menu.findViewById(R.id.datalist), menu.getString(R.string.str_sdcard_query));
		Activity files = Phone.follow(menu);
		// The text must match a recording as the file list shows it.
		tapRow((ListView) files.findViewById(android.R.id.list), "2024-01-02 08:00");
		return shadowOf(files).getNextStartedActivity();
	}

	@Test
	@Config(shadows = ShadowSurfaceCanvas.class)
	public void replaysAnSdCardRecordingInVideoDan() {
		Activity player = open(replay(signIn()));
		assertEquals(Video_Dan.class, player.getClass());
		ShadowSurfaceCanvas surface = Shadow.extract(player.findViewById(R.id.surfaceView_video));
		awaitShows(FRONT_DOOR, surface::screen, new Rect(0, 0, 320, 200));

		// The replay plays on past the call's 15 s time-out without the call-failed dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed == null || !failed.isShowing());

		// The camera answers nothing for its picture settings: the panel still opens.
		Cameras.answersNothing("CAM001", "203");
		click(player, R.id.fx_btn_picture);
		assertEquals(View.VISIBLE, player.findViewById(R.id.SubPanelOfConfig).getVisibility());
	}

	/** A player closed while its call's answer is still on the way lets the next one play. */
	@Test
	public void aPlayerClosedBeforeItsCallIsAnsweredLetsTheNextOnePlay() throws InterruptedException {
		Activity main = signIn();
		Intent intent = row(main, "Front door");
		// Built here rather than by open(), so the looper does not run and close() does not end
		// this player a second time.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Video.class, intent).create().start().postCreate(null).resume();
		Phone.settle();
		// The call goes out 800 ms after the start. The looper does not run meanwhile, so its
		// answer is still on the way when the user closes the player (as the close dialog does).
		Thread.sleep(1500);
		// Finished before destroy, so the player ends as the user's close would end it.
		c.get().finish();
		c.pause().stop().destroy();
		// A new player for the same camera must still get a picture.
		watch(main, "Front door", FRONT_DOOR);
	}

	/** Players closed before the service has connected end without a crash and leave no binding behind. */
	@Test
	public void playersClosedBeforeTheServiceConnectsLeaveNoBinding() {
		Activity main = signIn();
		Intent live = row(main, "Front door");
		Intent replay = replay(main);
		Application app = RuntimeEnvironment.getApplication();
		// A copy, so the comparison is against the bindings from before the players.
		List<ServiceConnection> bound = new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections());
		// the looper does not run meanwhile, so the service's connection does not arrive
		for (Intent intent : new Intent[] { live, replay })
			Robolectric.buildActivity(activity(intent), intent).create().start().postCreate(null).resume().pause().stop().destroy();
		// Any binding a player left behind would change the list.
		assertEquals(bound, shadowOf(app).getBoundServiceConnections());
		// their call tasks, which start 800 ms after the players, find no service and end
		try {
			// Keeps the test alive past the 800 ms, so the call tasks end within this test.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
