/*
 * Sends the phone's current Wi-Fi name and a typed password through a ViewFlipper wizard whose
 * pages 0 to 4 map to steps 1 to 5. init reads the connected SSID and picks an auth mode from the
 * matching scan result. setWifi then starts a 6-second timer that plays SSID and password as
 * encoded sound and briefly runs the native smart-connection call, while a 300 ms timer swaps step
 * images on the UI thread. mHandler ties this together: message 1 ends sending after 30 s, message
 * 2 ticks the last page's countdown, and message 0 stops sending and finishes. The click handlers,
 * timer tasks and handler share currentStep, animIndex and the two Timer fields.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import mediatek.android.IoTManager.IoTManagerNative;

import voice.decoder.VoiceRecognizer;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import x.bulb.cam.R;

public class QuickSettingWifiNew extends Activity {
	private ViewFlipper viewFlipper;
	private TextView ssidText,countText;
	private EditText pwdEdit;
	private Button Step4Img;
	private ImageView rotateImg,Step1Img,Step3Img,sendImg,Step5Img;
	private RelativeLayout helpLayout;
	private ImageView helpImageView;
	private int[] step3Anim,  step4Anim,step5Anim;
	/**
	 * readAudioVolume overwrites this in onCreate before any key press can change it.
	 */
	private int curVolume = 20;
	private AudioManager mAudioManager;
	private String ssid, mAuthString;
	private WifiManager wifiManager;
	private IoTManagerNative IoTManager; 
	/**
	 * Stays 0 (AuthModeOpen) when Wi-Fi is off, the SSID is empty or no scan result matches,
	 * because getWifiInfo then assigns nothing.
	 */
	private byte mAuthMode;
	private MediaPlayer helpTipPlayer;
	private VoiceRecognizer recognizer;
	private VoicePlayer player;
	/**
	 * currentStep selects which image animTimerTask animates. countSecond starts at 61 because
	 * formatString decrements before formatting, so the first value shown is 60.
	 */
	private int currentStep = 1,countSecond=61;
	private String language;
	private Locale  locale;
	private Timer sendTimer,animTimer;
	private int maxVolume,animIndex =0;
	/**
	 * Auth mode codes passed to StartSmartConnection; getWifiInfo picks one of them from the
	 * access point's capability string.
	 */
	private byte AuthModeOpen = 0, AuthModeShared = 1, AuthModeAutoSwitch = 2,AuthModeWPA = 3, AuthModeWPAPSK = 4, AuthModeWPANone = 5,
			AuthModeWPA2 = 6, AuthModeWPA2PSK = 7, AuthModeWPA1WPA2 = 8,AuthModeWPA1PSKWPA2PSK = 9;
	static {
		// Loads the native voiceRecog library when the class initialises; if it cannot be found,
		// class initialisation fails before onCreate runs.
		System.loadLibrary("voiceRecog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting_voicewifi_new);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		locale = getResources().getConfiguration().locale;
		language = locale.getCountry();
		// initView must run before init because init writes the SSID into ssidText; initView also
		// creates helpTipPlayer, which stopHelpTip and onPause use without a null check.
		initView();
		init();
		initAnim();
		
	}

        /**
         * Called from VoicePalyThrad on the sendTimer thread every 6 s while sending. It encodes
         * the ssid field and the typed password as tones over a fixed frequency list, then starts
         * the native smart connection with the displayed SSID, the same password and mAuthMode,
         * sleeps one second and stops it again.
         */
        public void PlaySSIDVoice() {
                player.setFreqs(new int[] { 4000, 4200, 4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200,
                                6400, 6600, 6800, 7000, 7200, 7400, 7600, 7800 });
                player.play(DataEncoder.encodeSSIDWiFi(ssid, pwdEdit.getText().toString()), 1, 200);
                {
                        String SSID = ssidText.getText().toString();
                        String Password = pwdEdit.getText().toString();
                        String Target = "FF:FF:FF:FF:FF:FF";
                        IoTManager.StartSmartConnection(SSID, Password, Target, mAuthMode);
                        Log.e("setWifi..........", SSID+"  "+Target+"   "+mAuthMode);
                        try{
                                Thread.sleep(1000);
                                IoTManager.StopSmartConnection();
                        }catch(InterruptedException e){
                                e.printStackTrace();
                        }
                }
        }
	
	/**
	 * Reads the connected SSID, creates and initialises the native IoT manager, and derives
	 * mAuthMode from scan results; getWifiInfo depends on ssid being set here first.
	 */
	private void init() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// getSSID wraps a UTF-8 name in quotes, so a reported "Home" in quotes becomes Home.
		ssid = info.getSSID().replace("\"", "");
		ssidText.setText(ssid);
		IoTManager=new IoTManagerNative();
		IoTManager.InitSmartConnection();
		getWifiInfo();
		readAudioVolume();
		player = new VoicePlayer();
	}
	
	/**
	 * Takes the tapped Button and clears its label so only the animation frames show;
	 * stopSendSound restores it. Sending starts only while sendTimer is null, so a second tap
	 * during a send does nothing. PlaySSIDVoice runs at once and every 6 s until the message 1
	 * posted for 30 s later stops it: runs at 0, 6, 12, 18 and 24 s, plus one at 30 s if the timer
	 * fires before the message.
	 */
	public void setWifi(View v) throws InterruptedException {
		((Button) v).setText("");
		stopHelpTip();
		if (sendTimer == null) {
			// Cancels any animation timer left from showNext before scheduling a new one, so two
			// timers do not step animIndex together.
			stopAnim();
			animTimer = new Timer();
			animTimer.scheduleAtFixedRate(new animTimerTask(), 0, 300);
			mHandler.sendEmptyMessageDelayed(1, 30000);
			sendTimer = new Timer();
			sendTimer.scheduleAtFixedRate(new VoicePalyThrad(), 0, 6000);
		}
	}

	/**
	 * Created with the Activity on the main thread, so its messages run there. Message 0 stops
	 * sending and closes the screen, 1 only stops sending, and 2 is the one-second countdown tick
	 * that reposts itself until countSecond reaches 0.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopSendSound();
				finish();
				break;
			case 1:
				stopSendSound();
				break;
			case 2:
				// Example: showNext displays 60 and leaves countSecond at 60. Each tick shows one
				// less, so the label reads 0 sixty ticks later, and the tick after that finds
				// countSecond at 0 and sends message 0.
				if (countSecond == 0) {
					mHandler.sendEmptyMessage(0);
				} else {
					System.out.println(countSecond);
					if (countSecond<=20&&countSecond%3==0) {
					}
					runOnUiThread(new Runnable() {
						public void run() {
							countText.setText(formatString());
							// Reposting here keeps the countdown going; cleanSendTimerTask and
							// onPause end it by removing pending message 2.
							mHandler.sendEmptyMessageDelayed(2, 1000);
						}
					});

				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void goBack(View v) {
		finish();
	}
	
	@Override
	public void onPause(){
		// Leaving the screen stops sending and animation and drops every pending handler message,
		// including the 30 s stop and the countdown, so the countdown cannot finish the activity
		// while it is paused; nothing restarts them on return.
		stopSendSound();
		stopAnim();
		mHandler.removeCallbacksAndMessages(null);
		helpTipPlayer.stop();
		super.onPause();
	}
	
	/**
	 * Stops the animation and the countdown but not the sound; stopSendSound calls it as part of a
	 * full stop.
	 */
	private void cleanSendTimerTask(){
		stopAnim();
		mHandler.removeMessages(2);
	}

	private void initView() {
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
		helpImageView = (ImageView) findViewById(R.id.help_image);
		ssidText = (TextView) findViewById(R.id.ssid_text);
		pwdEdit = (EditText) findViewById(R.id.wifi_pwd);
		countText = (TextView) findViewById(R.id.count_tv);
		Step1Img = (ImageView) findViewById(R.id.sound_step_1_img);
		// Loaded through optionsImg so the bitmap uses a 16-bit pixel format.
		Step1Img.setBackgroundDrawable(optionsImg(R.drawable.sound_step1_1));
		Step3Img = (ImageView) findViewById(R.id.sound_step_3_img);
		Step3Img.setBackgroundDrawable(optionsImg(R.drawable.sound_step3_1));
		Step4Img = (Button) findViewById(
				R.id.sound_step_4_img);
		Step5Img = (ImageView) findViewById(R.id.sound_step_5_img);
		// Starts the step-1 spoken tip; each later step replaces it through playHelpTip.
		playHelpTip(R.raw.sound_help_setp1);
	}
	
	/**
	 * Releases the previous player before creating the next, so at most one help clip holds a
	 * MediaPlayer at a time.
	 */
	private void playHelpTip(int sound) {
		if (helpTipPlayer != null)
			helpTipPlayer.release();
		helpTipPlayer = MediaPlayer.create(this,sound);
		helpTipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		helpTipPlayer.setLooping(false);
		helpTipPlayer.start();
	}

	private void stopHelpTip() {
			// Stops the current clip whether or not it has finished; the player is released only
			// by the next playHelpTip.
			helpTipPlayer.stop();
	}

	/**
	 * Any running send is stopped before moving on; the previous animTimer is cancelled and a
	 * fresh one is created each time, but only the step-5 branch schedules work on it.
	 */
	public void showNext(View v) {
		stopSendSound();
		stopHelpTip();
		mHandler.removeMessages(1);
		viewFlipper.showNext();
		stopAnim();
		// Resetting animIndex makes each page's animation start at its first frame; the step-4 and
		// step-5 frame arrays have different lengths.
		animIndex = 0;
		animTimer = new Timer();
		// Displayed child indices 1 to 4 map to steps 2 to 5. Index 0 appears only if showNext
		// wraps past the last page, and then no case matches.
		switch (viewFlipper.getDisplayedChild()) {
		case 1:
			playHelpTip(R.raw.sound_help_setp2);
			currentStep = 2;
			break;
		case 2:
			playHelpTip(R.raw.sound_help_setp3);
			currentStep = 3;
			break;
		case 3:
			// Puts the send button's image and label back so setWifi starts from a fresh button on
			// this page.
			Step4Img.setBackgroundResource(R.drawable.sound_send_btn);
			Step4Img.setText(R.string.setting_sound_step4_tip2);
			playHelpTip(R.raw.sound_help_setp4);
			currentStep = 4;
			break;

		case 4:
			// Resetting to 61 makes formatString show 60 here; from then on the delayed message 2
			// drives the countdown.
			countSecond = 61;
			countText.setText(formatString());
			mHandler.sendEmptyMessageDelayed(2, 1000);
			currentStep = 5;
			System.out.println(""+animTimer);
			animTimer.scheduleAtFixedRate(new animTimerTask(), 0, 300);
			break;
		}
	}

	/**
	 * Stops the tip, the animation and the countdown before stepping back, but stops the sound
	 * itself only when it lands on step 3. Going back from the first page, or from index 4 to
	 * index 3, finishes the activity instead.
	 */
	public void showPrevious(View v) {
		stopHelpTip();
		stopAnim();
		cleanSendTimerTask();
		if (viewFlipper.getDisplayedChild() > 0) {
			viewFlipper.showPrevious();
			switch (viewFlipper.getDisplayedChild()) {
			case 0:
				currentStep = 1;
				break;
			case 1:
				currentStep = 2;
				break;
			case 2:
				currentStep = 3;
				stopSendSound();
				break;
			case 3:
				goBack(null);
				break;
			}
		} else {
			goBack(null);
		}
	}

	public void showHelp(View v) {
	}

	/**
	 * Decodes the raw resource as RGB_565, two bytes per pixel instead of ARGB_8888's four: a
	 * 480×800 image takes 768,000 bytes instead of 1,536,000. The purgeable and input-shareable
	 * flags only take effect on older Android releases.
	 */
	private BitmapDrawable optionsImg( int res) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeStream(getResources().openRawResource(res), null, opt); 
		return new BitmapDrawable(getResources(), bm);
	}

	public void closeHelp(View v) {
		helpLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Frame lists for the 300 ms animation; their lengths, 4 and 5, are the wrap points that
	 * animTimerTask uses.
	 */
	private void initAnim(){

		step4Anim = new int[4];
		step4Anim[0] = R.drawable.sound_step4_1;
		step4Anim[1] = R.drawable.sound_step4_2;
		step4Anim[2] = R.drawable.sound_step4_3;
		step4Anim[3] = R.drawable.sound_step4_4;
		
		step5Anim = new int[5];
		step5Anim[0] = R.drawable.sound_step5_1;
		step5Anim[1] = R.drawable.sound_step5_2;
		step5Anim[2] = R.drawable.sound_step5_3;
		step5Anim[3] = R.drawable.sound_step5_4;
		step5Anim[4] = R.drawable.sound_step5_5;
	}
	
	
	/**
	 * A cancelled Timer cannot be scheduled again, so callers must create a new one afterwards. It
	 * does nothing when animTimer is already null.
	 */
	private void stopAnim() {
		try {
			if (animTimer != null) {
				animTimer.cancel();
				animTimer.purge();
				animTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Reads the music stream's current and maximum levels; the help clips play on STREAM_MUSIC, so
	 * the volume keys act on that stream.
	 */
	public void readAudioVolume() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
		curVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Returns true for every key, so volume and back are handled here and not by the default
	 * handling. Example: with maxVolume 15 and curVolume 15, volume up gives 16, which is clamped
	 * back to 15 before being applied.
	 */
	public boolean  onKeyDown (int keyCode, KeyEvent event){
		boolean supRetVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			curVolume++;
			// curVolume starts at the music stream's volume and is clamped to 0..maxVolume on each
			// key press.
			if(curVolume>=maxVolume)
				curVolume = maxVolume;
			adjustVolume();
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			curVolume--;
			if(curVolume<=0)
				curVolume = 0;
			adjustVolume();
			break;
		case KeyEvent.KEYCODE_BACK:
			goBack(null);
			break;
		}
		return supRetVal;
	}
	
	/**
	 * FLAG_PLAY_SOUND plays the system feedback tone at the new level; without FLAG_SHOW_UI no
	 * volume panel appears.
	 */
	private void adjustVolume(){
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
                curVolume, AudioManager.FLAG_PLAY_SOUND);
	}
		
	/**
	 * Searches the scan results for the connected SSID and sets mAuthMode and mAuthString from the
	 * capabilities of a matching entry. Checks run in this order: WEP, both PSK, WPA2-PSK,
	 * WPA-PSK, the EAP combinations, then open. Every branch except open returns, so an open match
	 * lets the loop go on, and a later entry with the same SSID can overwrite it. An empty result
	 * list leaves both fields unchanged.
	 */
	private void getWifiInfo() {
                wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                        int iLen = ssid.length();
                        if (iLen==0)
                                return;
                        if ((ssid.startsWith("\""))&&(ssid.endsWith("\""))) {       
                                ssid = ssid.substring(1,iLen-1);
                        }
                        List<ScanResult> ScanResultlist = wifiManager.getScanResults();                 
                        final int len = ScanResultlist.size();                     
                        for (int i = 0; i < len; i++) {
                                ScanResult AccessPoint = ScanResultlist.get(i);
                                if (AccessPoint.SSID.equals(ssid)) {
                                        // Example: "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" sets both
                                        // PSK flags and gives AuthModeWPA1PSKWPA2PSK (9);
                                        // "[WPA2-PSK-CCMP][ESS]" gives AuthModeWPA2PSK (7).
                                        boolean WpaPsk = AccessPoint.capabilities.contains("WPA-PSK");
                                        boolean Wpa2Psk = AccessPoint.capabilities.contains("WPA2-PSK");
                                        boolean Wpa = AccessPoint.capabilities.contains("WPA-EAP");
                                        boolean Wpa2 = AccessPoint.capabilities.contains("WPA2-EAP");
                                        // WEP is tested first and mapped to mode 0, so a network
                                        // that lists WEP never reaches the WPA checks.
                                        if (AccessPoint.capabilities.contains("WEP"))
                                        {
                                                mAuthString = "OPEN-WEP";
                                                mAuthMode = AuthModeOpen;
                                                return;
                                        }
                                        else if(WpaPsk&&Wpa2Psk)
                                        {
                                                mAuthString = "WPA-PSK WPA2-PSK";
                                                mAuthMode = AuthModeWPA1PSKWPA2PSK;
                                                return;
                                        }
                                        else if(Wpa2Psk)
                                        {
                                                mAuthString = "WPA2-PSK";
                                                mAuthMode = AuthModeWPA2PSK;
                                                return;
                                        }
                                        else if(WpaPsk)
                                        {
                                                mAuthString = "WPA-PSK";
                                                mAuthMode = AuthModeWPAPSK;
                                                return;
                                        }
                                        else if(Wpa&&Wpa2)
                                        {
                                                mAuthString = "WPA-EAP WPA2-EAP";
                                                mAuthMode = AuthModeWPA1WPA2;
                                                return;
                                        }
                                        else if(Wpa2)
                                        {
                                                mAuthString = "WPA2-EAP";
                                                mAuthMode = AuthModeWPA2;
                                                return;
                                        }
                                        else if(Wpa)
                                        {
                                                mAuthString = "WPA-EAP";
                                                mAuthMode = AuthModeWPA;
                                                return;
                                        }
                                        else
                                        {
                                                mAuthString = "OPEN";
                                                mAuthMode = AuthModeOpen;
                                        }
                                }
                        }
                }
        }
		
	/**
	 * Does a full stop only while sendTimer is set, so a call with nothing sending does nothing.
	 * Restores the button image and label, stops the native broadcast and the tone player, and
	 * cancels the timer. Clearing sendTimer is what lets setWifi start again. An exception in any
	 * step is printed and skips the steps after it.
	 */
	private void stopSendSound() {
		try {
			if (sendTimer != null) {
				cleanSendTimerTask();
				Step4Img
						.setBackgroundResource(R.drawable.sound_send_button);
				Step4Img.setText(R.string.setting_sound_step4_tip2);
				IoTManager.StopSmartConnection();
				player.stop();
				sendTimer.cancel();
				sendTimer.purge();
				sendTimer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Pre-decrements countSecond on every call, so each use both advances the countdown and
	 * formats it; a call made only to redraw would also move the count down by one.
	 */
	private String formatString(){
		return String.format(getString(R.string.setting_sound_step5_tip3),String.valueOf(--countSecond));
	}
	
	/**
	 * Runs on sendTimer's background thread, so PlaySSIDVoice's one-second sleep does not block
	 * the UI.
	 */
	class VoicePalyThrad extends TimerTask{

		@Override
		public void run() {
			PlaySSIDVoice();
		}
	}
	
	
	/**
	 * Fires on animTimer's thread and moves to the UI thread to swap the background. Only steps 4
	 * and 5 have frames. At 300 ms per frame a step-4 cycle takes 1.2 s (indices 0 to 3) and a
	 * step-5 cycle 1.5 s (0 to 4).
	 */
	class animTimerTask extends TimerTask{

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (currentStep) {
					case 4:
						Step4Img.setBackgroundResource(step4Anim[animIndex]);
						animIndex++;
						if(animIndex == 4){
							animIndex = 0;
						}
						break;
					case 5:
						Step5Img.setBackgroundResource(step5Anim[animIndex]);
						animIndex++;
						if(animIndex == 5){
							animIndex = 0;
						}
						break;
					}
				}
			});
			
		}
		
	}
	
}
