/*
 * Screen that sends the phone's current Wi-Fi name, a typed password and an auth mode to nearby
 * devices through IoTManagerNative's smart connection. onCreate initialises the native manager,
 * sets up the views and the frame animation, then fills the SSID and auth mode from the connected
 * network and its scan result. Pressing start switches to the sending layout, starts the native
 * broadcast and arms a 30 second stop through mHandler. The stop ends the broadcast and shows a
 * completion dialog that closes the screen, and onDestroy cancels any pending stop and stops the
 * broadcast.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import mediatek.android.IoTManager.IoTManagerNative;

import x.bulb.cam.R;

public class ConfigSmartLink extends Activity {

	private IoTManagerNative IoTManager;

	/**
	 * Auth mode codes passed as the last argument of StartSmartConnection; getWifiInfo picks one
	 * from the matching scan result's capabilities.
	 */
	private byte AuthModeOpen = 0;
	private byte AuthModeShared = 1;
	private byte AuthModeAutoSwitch = 2;
	private byte AuthModeWPA = 3;
	private byte AuthModeWPAPSK = 4;
	private byte AuthModeWPANone = 5;
	private byte AuthModeWPA2 = 6;
	private byte AuthModeWPA2PSK = 7;
	private byte AuthModeWPA1WPA2 = 8;
	private byte AuthModeWPA1PSKWPA2PSK = 9;

	private WifiManager mWifiManager;
	private String mConnectedSsid;
	private String mAuthString;
	/**
	 * Stays 0, the AuthModeOpen code, when no scan result matches the connected SSID.
	 */
	private byte mAuthMode;
	private Button mButtonStart;
	private EditText pwdEdit;
	private LinearLayout inputLayout;
	private LinearLayout imgLayout;
	private ImageView rotateImg, sendImg;
	private EditText ssidText;
	private AnimationDrawable frameAnimation; // 发送声音帧

	private Dialog FinishDialog = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_smartlink);
		IoTManager = new IoTManagerNative();
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		IoTManager.InitSmartConnection();
		initView();
		getWifiInfo();

	}

	/**
	 * Message 0 queues message 1 for 30000 ms later and starts the sending UI; message 1 stops the
	 * native broadcast and shows the finish dialog.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				msg = obtainMessage(1);
				sendMessageDelayed(msg, 30000);
				ConfigSmartLink.this.startSend();
				break;
			case 1:
				ConfigSmartLink.this.stopSend();
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void startSend() {
		// Called from the click and from mHandler, both on the UI thread, so runOnUiThread runs
		// the block at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startSendSoundAnim();
				inputLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void stopSend() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				IoTManager.StopSmartConnection();
				ShowFinishDialog();
			}
		});
	}

	private void ShowFinishDialog() {
		// The dialog is built once and reused, and the isShowing check stops a repeated stop from
		// showing it twice.
		if (FinishDialog == null) {
			FinishDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.str_matching_completed)
					.setNegativeButton(R.string.str_Sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									FinishDialog.dismiss();
									finish();
								}
							}).create();
		}
		if (!FinishDialog.isShowing()) {
			FinishDialog.show();
		}
	}

	private void initSendSoundAnim() {
		frameAnimation = (AnimationDrawable) sendImg.getBackground();
		// Looping the frames keeps the sending animation running until it is stopped.
		frameAnimation.setOneShot(false);

	}

	private void startSendSoundAnim() {
		try {
			// 发送声音帧动画
			if (!frameAnimation.isRunning()) {
				frameAnimation.start();
			}
			// 旋转动画
			Animation rotateAnim = AnimationUtils.loadAnimation(this,
					R.anim.sound_wifi_rotate);
			rotateAnim.setInterpolator(new LinearInterpolator());
			rotateImg.startAnimation(rotateAnim);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void stopSendAnim() {
		try {
			frameAnimation.stop();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void getWifiInfo() {
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (mWifiManager.isWifiEnabled()) {

			android.net.wifi.WifiInfo WifiInfo = mWifiManager
					.getConnectionInfo();// 这是Wifi的SSID
			mConnectedSsid = WifiInfo.getSSID();
			// getSSID may wrap the name in double quotes; stripping them lets the name be compared
			// with ScanResult.SSID, so "\"Home\"" becomes Home.
			int iLen = mConnectedSsid.length();
			if (iLen != 0) {
				if (mConnectedSsid.startsWith("\"")
						&& mConnectedSsid.endsWith("\"")) {
					mConnectedSsid = mConnectedSsid.substring(1, iLen - 1);
				}
				ssidText.setText(mConnectedSsid);
				List<ScanResult> ScanResultlist = mWifiManager
						.getScanResults();

				int len = ScanResultlist.size();
				// Entries with the connected SSID are checked in list order. Every WEP, WPA or EAP
				// branch breaks out, but the OPEN branch does not, so a later entry with the same
				// name can still set the mode.
				for (int i = 0; i < len; i++) {
					ScanResult AccessPoint = ScanResultlist.get(i);
					if (AccessPoint.SSID.equals(mConnectedSsid)) {
						boolean WpaPsk = AccessPoint.capabilities
								.contains("WPA-PSK");
						boolean Wpa2Psk = AccessPoint.capabilities
								.contains("WPA2-PSK");
						boolean Wpa = AccessPoint.capabilities
								.contains("WPA-EAP");
						boolean Wpa2 = AccessPoint.capabilities
								.contains("WPA2-EAP");
						// WEP is tested first and sent with the open mode code. Combined PSK wins
						// over a single PSK, and PSK wins over EAP; for example
						// "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" contains both PSK tokens and gives
						// mode 9.
						if (AccessPoint.capabilities.contains("WEP")) {
							mAuthString = "OPEN-WEP";
							mAuthMode = AuthModeOpen;
							break;
						} else if (WpaPsk && Wpa2Psk) 
						{
							mAuthString = "WPA-PSK WPA2-PSK";
							mAuthMode = AuthModeWPA1PSKWPA2PSK;
							break;
						} else if (Wpa2Psk) {
							mAuthString = "WPA2-PSK";
							mAuthMode = AuthModeWPA2PSK;
							break;
						} else if (WpaPsk) {
							mAuthString = "WPA-PSK";
							mAuthMode = AuthModeWPAPSK;
							break;
						} else if (Wpa && Wpa2) 
						{
							mAuthString = "WPA-EAP WPA2-EAP";
							mAuthMode = AuthModeWPA1WPA2;
							break;
						} else if (Wpa2) {
							mAuthString = "WPA2-EAP";
							mAuthMode = AuthModeWPA2;
							break;
						} else if (Wpa) {
							mAuthString = "WPA-EAP";
							mAuthMode = AuthModeWPA;
							break;
						} else {
							mAuthString = "OPEN";
							mAuthMode = AuthModeOpen;
						}
					}
				}
			}
		}
	}

	public void goBack(View v) {
		finish();

	}

	View.OnClickListener mButtonStartListener = new View.OnClickListener() {
		public void onClick(View arg0) {

			// start the sending animation and schedule the stop after 30 s.
			Message msg = new Message();
			msg.what = 0;
			// handleMessage is called directly, so the sending UI starts and the 30 s stop is
			// queued before the native call below.
			mHandler.handleMessage(msg);

			// The actual smartlink at here.
			String SSID = ssidText.getText().toString();
			String Password = pwdEdit.getText().toString();
			// The all-ones broadcast MAC, so no single device address is targeted.
			String Target = "FF:FF:FF:FF:FF:FF";

			IoTManager.StartSmartConnection(SSID, Password, Target, mAuthMode);

		}
	};

	@Override
	protected void onDestroy() {
		// Removing queued messages keeps the pending stop from running stopSend and showing the
		// dialog after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		IoTManager.StopSmartConnection();
		super.onDestroy();
	}

	private void initView() {
		mButtonStart = (Button) findViewById(R.id.smartlink_ok);
		mButtonStart.setOnClickListener(mButtonStartListener);
		inputLayout = (LinearLayout) findViewById(R.id.sound_input_layout);
		imgLayout = (LinearLayout) findViewById(R.id.sound_sending_layout);
		ssidText = (EditText) findViewById(R.id.smart_ssid_text);
		pwdEdit = (EditText) findViewById(R.id.smart_wifi_pwd);
		sendImg = (ImageView) findViewById(R.id.sound_sending);
		// initSendSoundAnim casts this background to AnimationDrawable, so it must be set first.
		sendImg.setBackgroundResource(R.anim.send_sound_wifi);
		rotateImg = (ImageView) findViewById(R.id.sound_inside);
		initSendSoundAnim();

	}

	/**
	 * Back finishes the screen; every key returns true, so no key reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean supRetVal = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return supRetVal;
	}
}
