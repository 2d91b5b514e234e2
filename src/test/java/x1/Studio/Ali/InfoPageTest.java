package x1.Studio.Ali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowWifiInfo;

import host.Phone;
import mediatek.android.IoTManager.IoTManagerNative;
import voice.encoder.VoicePlayer;
import x.bulb.cam.R;
import x1.Studio.Ali.VideoConfig.ConfigSmartLink;
import x1.Studio.Ali.VideoConfig.QuickSettingWifiNew;

/** The jobs of Main's info page: add a device, Wi-Fi setup by smart link and by sound wave, account password. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
	@Before
	public void boot() {
		Phone.boot();
		IoTManagerNative.sent.clear();
		VoicePlayer.played.clear();
		// The phone is on the WPA2 network HomeNet.
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Arrays.asList(home));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** Opens the screen of the info page's row. */
	private <T extends Activity> T open(Class<T> screen) {
		return Phone.start(screen, null);
	}

	private static void tap(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("nothing shows " + text);
	}

	/** Lets the seconds pass one by one (the animations' frames in between are skipped). */
	private static void later(int seconds) {
		for (int i = 0; i < seconds; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String hex(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Test
	public void smartLinkSendsTheTypedNetworkButNoNameless() {
		ConfigSmartLink a = open(ConfigSmartLink.class);
		EditText ssid = a.findViewById(R.id.smart_ssid_text);
		assertEquals("HomeNet", ssid.getText().toString());
		ssid.setText("");
		tap(a, "Start");
		assertTrue(IoTManagerNative.sent.isEmpty());
		a.finish();

		a = open(ConfigSmartLink.class);
		((EditText) a.findViewById(R.id.smart_wifi_pwd)).setText("wifi-pass");
		tap(a, "Start");
		assertEquals(View.VISIBLE, a.findViewById(R.id.sound_sending_layout).getVisibility());
		assertEquals("[ssid=HomeNet;pwd=wifi-pass;target=FF:FF:FF:FF:FF:FF;auth=7]", IoTManagerNative.sent.toString());
		later(30);
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Matching completed", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void soundWaveWalksItsStepsAndSendsTheNetwork() throws Exception {
		QuickSettingWifiNew a = open(QuickSettingWifiNew.class);
		tap(a, "Close");
		tap(a, "Next");
		assertEquals("HomeNet", ((TextView) a.findViewById(R.id.ssid_text)).getText().toString());
		((EditText) a.findViewById(R.id.wifi_pwd)).setText("wifi-pass");
		tap(a, "Next");
		tap(a, "Next");
		tap(a, "Send");
		for (int i = 0; i < 100 && IoTManagerNative.sent.isEmpty(); i++)
			Thread.sleep(20);
		assertEquals("[" + hex("HomeNet") + "|" + hex("wifi-pass") + " x1]", VoicePlayer.played.toString());
		assertEquals("[ssid=HomeNet;pwd=wifi-pass;target=FF:FF:FF:FF:FF:FF;auth=7]", IoTManagerNative.sent.toString());
		tap(a, "Next");
		assertEquals("Waiting for the device to connect… 60 s", ((TextView) a.findViewById(R.id.count_tv)).getText().toString());
		later(61);
		assertTrue(a.isFinishing());
	}
}
