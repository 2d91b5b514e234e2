/*
 * Runs each row of Main's info page from a cold start through sign-in, and judges each job by what
 * it leaves behind: toasts, dialogs, the cloud list, and what IoTManagerNative.sent and
 * VoicePlayer.played recorded. boot resets Phone and empties both recorders before every test,
 * then puts the phone on a WPA2 network so every Wi-Fi screen starts from the SSID HomeNet. The
 * helpers click and then settle, and open a row by its item click before following the activity
 * that row started.
 */
package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import host.Phone;
import mediatek.android.IoTManager.IoTManagerNative;
import voice.encoder.VoicePlayer;
import x.bulb.cam.R;
import x1.Studio.Ali.VideoConfig.AddDevice;
import x1.Studio.Ali.VideoConfig.ConfigSmartLink;
import x1.Studio.Ali.VideoConfig.ConfigUpdataPwd;
import x1.Studio.Ali.VideoConfig.QuickSettingWifiNew;
import x1.Studio.Core.Account;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.TerminalGroup;

/** The jobs of Main's info page, from the start: add a device, Wi-Fi setup by smart link and by sound wave, account password. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() {
		// Both recorders are static lists reached through their classes, so without clearing them
		// the toString assertions would also see entries from earlier tests.
		Phone.boot();
		IoTManagerNative.sent.clear();
		VoicePlayer.played.clear();
		// The phone is on the WPA2 network HomeNet.
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The scan result carries the network's capabilities and the connection info carries its
		// name; the Wi-Fi screens prefill HomeNet from these.
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(home));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Cold start with alice saved as the default account, on to Main's info page. */
	private Main signIn() {
		new Account("alice", "alice123").Save(app, true, true);
		// The cast throws ClassCastException if sign-in lands anywhere but Main.
		Main main = (Main) Phone.follow(Phone.start(Splash.class, null));
		click(main, R.id.btn_Info);
		return main;
	}

	/** Opens the info page's row: 0 add device, 1 smart link, 2 sound wave, 3 account password, 4 log out. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Main main, int row) {
		ListView list = main.findViewById(R.id.m_list);
		// getView builds a fresh row for the click, and both position and id are the row number.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The unchecked cast means the caller's declared type must match the started screen, or
		// the assignment throws ClassCastException.
		return (T) Phone.follow(main);
	}

	/** The cloud list of Main's first page. */
	private static String devices(Main main) {
		// Switching to the Internet page first is what makes the list's adapter an
		// xDeviceListAdapter, which the cast below needs.
		click(main, R.id.btn_Internet);
		ArrayList<String> names = new ArrayList<String>();
		// Yields names in DataSource order, such as "[CAM001 Front door, CAM002 Garden]".
		for (TerminalGroup g : ((xDeviceListAdapter) ((ListView) main.findViewById(R.id.m_list)).getAdapter()).DataSource)
			names.add(g.getGroup().getDevId() + " " + g.getGroup().getName());
		return names.toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Settling after the click lets the work the click posted run before the test asserts.
		Phone.settle();
	}

	/** Clicks the shown button with this text (the wizard's pages have no ids for them). */
	private static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// This match ignores case and accepts any text that contains the search, so "Next" would
		// also find "Next step"; the exact equals check and isShown below keep only the visible
		// button with exactly this text.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		// No visible exact match fails the test at once rather than clicking nothing.
		fail("nothing shows " + text);
	}

	/** Lets the seconds pass one by one (the animations' frames in between are skipped). */
	private static void later(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// A task that reposts itself one second later runs once per idle, so stepping one
			// second at a time lets a countdown tick each second; a single 30-second jump would
			// tick it only once.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The text of the last toast, plain or xToast's own view. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View v = t.getView();
		// A toast built with its own view is read from that view's tvMsg; a plain text toast has
		// no view and is read from its text, and a test with no toast at all fails here on null.
		return v != null ? ((TextView) v.findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		// Each byte of the default-charset encoding becomes two lowercase hex digits, so "Hi"
		// gives "4869".
		for (byte b : s.getBytes())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Test
	public void aCloudCameraIsAddedByIdAndAccessPassword() {
		Main main = signIn();
		AddDevice a = open(main, 0);
		click(a, R.id.btn_addDev);
		// An empty form is rejected before any lookup.
		assertEquals("Required fields cannot be empty", toast());
		type(a, R.id.devid_edit, "CAM003");
		type(a, R.id.name_edit, "Hall");
		type(a, R.id.visitPwd_edit, "9999");
		click(a, R.id.btn_addDev);
		assertEquals("Wrong access password", toast());
		type(a, R.id.devid_edit, "CAM999");
		click(a, R.id.btn_addDev);
		// The unknown id reports its absence even though the wrong access password is still typed.
		assertEquals("Device does not exist", toast());
		type(a, R.id.devid_edit, "CAM003");
		type(a, R.id.visitPwd_edit, "3333");
		click(a, R.id.btn_addDev);
		assertEquals("Device added", toast());
		AlertDialog more = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Declining the dialog shown after a successful add closes the screen; the new camera then
		// sits between CAM002 and CAM004 in the list.
		more.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.settle();
		assertTrue(a.isFinishing());
		assertEquals("[CAM001 Front door, CAM002 Garden, CAM003 Hall, CAM004 Attic]", devices(main));
	}

	@Test
	public void aCameraIsAddedByScanningItsCode() throws Exception {
		// Set before the scan so the code the camera reads carries u and a, which the test expects
		// to land in the id and access-password fields.
		Phone.cameraSees("p2p://dev/?u=CAM003&a=3333");

		AddDevice a = open(signIn(), 0);
		click(a, R.id.scan_add_btn);
		// Hands the scan's result back to the add screen.
		Phone.result(a);
		assertEquals("CAM003", ((EditText) a.findViewById(R.id.devid_edit)).getText().toString());
		assertEquals("3333", ((EditText) a.findViewById(R.id.visitPwd_edit)).getText().toString());
		click(a, R.id.btn_addDev);
		assertEquals("Device added", toast());
	}

	@Test
	public void aManagerAddsACameraAndSetsItsAccessPassword() {
		Main main = signIn();
		AddDevice a = open(main, 0);
		((CheckBox) a.findViewById(R.id.super_cb)).setChecked(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.manager_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pwd_layout).getVisibility());
		type(a, R.id.devid_edit, "CAM003");
		type(a, R.id.name_edit, "Hall");
		type(a, R.id.managePwd_edit, "1234");
		type(a, R.id.setVisitPwd_edit, "5555");
		click(a, R.id.btn_addDev);
		// A wrong manager password gives the failure toast and still closes the screen, so the
		// second attempt opens a fresh one.
		assertEquals(app.getString(R.string.str_add_fail), toast());
		assertTrue(a.isFinishing());

		a = open(main, 0);
		((CheckBox) a.findViewById(R.id.super_cb)).setChecked(true);
		type(a, R.id.devid_edit, "CAM003");
		type(a, R.id.name_edit, "Hall");
		type(a, R.id.managePwd_edit, "3333");
		type(a, R.id.setVisitPwd_edit, "5555");
		click(a, R.id.btn_addDev);
		assertTrue(a.isFinishing());
		click(main, R.id.btn_Internet);
		// The camera added as manager shows up only after switching to the Internet page and
		// refreshing.
		click(main, R.id.m_refresh);
		assertEquals("[CAM001 Front door, CAM002 Garden, CAM003 Hall, CAM004 Attic]", devices(main));
	}

	@Test
	public void aCameraOnTheLanIsPickedFromItsMenuButNotBeforeTheServiceConnects() {
		Main main = signIn();
		// the cameras on the phone's LAN answer its search: CAM002, CAM003
		Phone.service().RefreshLan();
		AddDevice a = open(main, 0);
		click(a, R.id.landev_menu);
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// with its left and top at the offsets computed from the menu icon
		assertEquals(Gravity.LEFT | Gravity.TOP, ((WindowManager.LayoutParams) menu.getContentView().getRootView().getLayoutParams()).gravity);
		ListView list = menu.getContentView().findViewById(R.id.list_menu);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("CAM003", ((EditText) a.findViewById(R.id.devid_edit)).getText().toString());
		type(a, R.id.visitPwd_edit, "3333");
		click(a, R.id.btn_addDev);
		assertEquals("Device added", toast());

		// the service does not answer the next screen's binding, as before it connects: no menu
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, OnlineService.class));
		a = open(main, 0);
		click(a, R.id.landev_menu);
		// The latest popup is still the old one, so no new menu was shown.
		assertSame(menu, shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void smartLinkSendsTheTypedNetworkButNoNameless() {
		Main main = signIn();
		ConfigSmartLink a = open(main, 1);
		EditText ssid = a.findViewById(R.id.smart_ssid_text);
		assertEquals("HomeNet", ssid.getText().toString());
		// With the name cleared, Start sends nothing; the screen is then finished so the next try
		// starts from the prefilled name again.
		ssid.setText("");
		tap(a, "Start");
		assertTrue(IoTManagerNative.sent.isEmpty());
		a.finish();

		a = open(main, 1);
		type(a, R.id.smart_wifi_pwd, "wifi-pass");
		tap(a, "Start");
		assertEquals(View.VISIBLE, a.findViewById(R.id.sound_sending_layout).getVisibility());
		// The recorded entry carries the network name and the typed password; the target and auth
		// values are compared as they stand.
		assertEquals("[ssid=HomeNet;pwd=wifi-pass;target=FF:FF:FF:FF:FF:FF;auth=7]", IoTManagerNative.sent.toString());
		// The completion dialog appears only after 30 seconds pass; its negative button closes the
		// screen.
		later(30);
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Matching completed", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void soundWaveWalksItsStepsAndSendsTheNetwork() throws Exception {
		QuickSettingWifiNew a = open(signIn(), 2);
		// tap clicks only shown buttons, so this sequence fails as soon as a step's button is not
		// on the visible page.
		tap(a, "Close");
		tap(a, "Next");
		assertEquals("HomeNet", ((TextView) a.findViewById(R.id.ssid_text)).getText().toString());
		type(a, R.id.wifi_pwd, "wifi-pass");
		tap(a, "Next");
		tap(a, "Next");
		tap(a, "Send");
		// Send's work finishes on another thread, so the test polls up to 100 times 20 ms, two
		// seconds in all, before checking both recorders.
		for (int i = 0; i < 100 && IoTManagerNative.sent.isEmpty(); i++)
			Thread.sleep(20);
		// The played entry holds the name and the password as hex, joined by "|".
		assertEquals("[" + hex("HomeNet") + "|" + hex("wifi-pass") + " x1]", VoicePlayer.played.toString());
		assertEquals("[ssid=HomeNet;pwd=wifi-pass;target=FF:FF:FF:FF:FF:FF;auth=7]", IoTManagerNative.sent.toString());
		tap(a, "Next");
		assertEquals("Waiting for the device to connect… 60 s", ((TextView) a.findViewById(R.id.count_tv)).getText().toString());
		// One second more than the 60 shown, after which the screen has finished.
		later(61);
		assertTrue(a.isFinishing());
	}

	@Test
	public void volumeDownLowersTheMusicVolume() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		QuickSettingWifiNew a = open(signIn(), 2);
		// The screen handles volume down itself, lowering STREAM_MUSIC by one step, from 5 to 4.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theNewAccountPasswordSignsInAndTheOldNoLonger() {
		Main main = signIn();
		ConfigUpdataPwd a = open(main, 3);
		type(a, R.id.pwd_edit, "alice456");
		click(a, R.id.btn_updatapwd);
		// The password screen closes only after a second passes.
		later(1);
		assertTrue(a.isFinishing());

		Start start = open(main, 4);
		type(start, R.id.login_edit_account, "alice");
		type(start, R.id.login_edit_pwd, "alice123");
		click(start, R.id.start_btn_login);
		// Signing in passes through one more screen before landing; with the old password it lands
		// back on Start.
		Activity front = Phone.follow(Phone.follow(start));
		assertTrue(front instanceof Start);
		assertEquals("Login error", toast());

		type(front, R.id.login_edit_pwd, "alice456");
		click(front, R.id.start_btn_login);
		assertTrue(Phone.follow(Phone.follow(front)) instanceof Main);
	}

	@Test
	public void theAccountPasswordScreenLeftKeepsNoBinding() {
		Main main = signIn();
		// Counted before opening, so a screen that binds and does not unbind on return would leave
		// the count one higher.
		int bound = shadowOf(app).getBoundServiceConnections().size();
		ConfigUpdataPwd a = open(main, 3);
		click(a, R.id.btn_return);
		assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
	}
}
