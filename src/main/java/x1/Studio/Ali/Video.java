/*
 * Plays live or SD-card replay video from one or more cameras, over the internet or the LAN,
 * through a bound local service used as IServiceCall, and drives camera controls: pan and tilt,
 * presets, listen and talk audio, recording, snapshots, picture levels and stream quality.
 * onCreate builds the screen, binds the service and starts CallAsyncTask, which places the first
 * call into window 0. The service then pushes packets into CallbackForVideo. GetDataCallback maps
 * each call id to a window slot through devMap, waits for a key frame, runs InitPlayer once per
 * slot and queues packets, and a DecodeAndRender thread per slot decodes them into that slot's
 * pixel buffer and draws them. All per-slot state lives in parallel arrays of _displayNum entries
 * that onResume allocates, and the IsOnline flag picks between online calls keyed by device id and
 * LAN calls keyed by HKID.
 */
package x1.Studio.Ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.microembed.displaymodule.DisplayManagerView;
import com.microembed.displaymodule.DisplayView;
import com.microembed.sccodec.MP4Muxer;
import com.microembed.sccodec.VideoDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.Studio.Kernel.Gesture.Direction;
import x.Studio.UI.xSlide;
import x.bulb.cam.R;

import x1.Studio.Core.CruiseControlType;
import x1.Studio.Core.Flow;
import x1.Studio.Core.FlowInfo;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.IVideoServiceCallback;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.QueueOfVideoByte;
import x1.Studio.Core.ReversalType;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalGroup;
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Thumbnail;
import x1.oem.UI.ViewFlow.DiffAdapter;
import x1.oem.UI.ViewFlow.ViewFlow;
import x1.oem.UI.xToast;

/**
 * Full-screen player activity that also listens to the DisplayManagerView set up in initView: a
 * swipe on a window becomes a timed pan or tilt, a touch makes that window's device the active
 * one, and selection changes are only logged.
 */
public class Video extends Activity implements DisplayManagerView.OnDisplayManagerViewListener {

	/**
	 * InitPlayer stores this in the Encode field for encode codes 4 and 5 and for any code other
	 * than 1 and 2.
	 */
	public static final int ENCODE_H264 = 10;
	/**
	 * InitPlayer stores this in the Encode field for encode codes 1 and 2.
	 */
	public static final int ENCODE_MP4 = 1002;

	private final String tag = "Video";

	/**
	 * Alternates between 0 and 1 in UpdateUIOfLayout: at 0 the next press makes the display
	 * exclusive, at 1 it makes it shared. initDefaultView sets the starting value to match the
	 * layout it chose.
	 */
	private int _standardLayout;
	/**
	 * First argument of VideoDecoder.init in InitPlayer: 2 for encode codes 4, 5 and unknown
	 * codes, 3 for code 1 and 4 for code 2.
	 */
	private int decoderType;
	public boolean Display[];

	/**
	 * Byte counters that both data callbacks add each packet size to. rateSize is zeroed every 3 s
	 * by showRateHandler after it is shown; flowSize grows for the whole session and is written
	 * out by saveFlow.
	 */
	private int flowSize, rateSize;

	private ViewFlow viewFlow;
	private FrameLayout ControlBarLayout;
	private LinearLayout ControlBarLayout_;
	private RelativeLayout InfoBarLayout;
	private ListView DevListView;
	private ListView postionMenuListView;
	private xRightMenuAdapter postionItemListAdapter;
	private RelativeLayout ControlBarMiddle;
	private LinearLayout SubPanelOfAudio;
	private RelativeLayout SubPanelOfPTZ;
	private LinearLayout SubPanelOfPresetposition;
	private RelativeLayout SubPanelOfConfig;
	private LinearLayout SubPanelOfQuality;
	private ImageButton BtnHeadsetOfAudio;
	private ImageButton BtnMicOfAudio;
	private ImageButton ReturnBtn;
	private TextView rateView;
	private ImageView recordFlag;
	private xSlide xSlideForChannel;
	private xSlide xSlideForPosition;
	private SeekBar brightnessSeekBar;
	private SeekBar satSeekBar;
	private SeekBar conSeekBar;
	private DisplayView selectedDisplayView;
	private ImageButton LightBtn;
	private ImageButton LightBtn_;

	/**
	 * Set in onServiceConnected and set back to null on disconnect or on a failed registration.
	 * Most handlers call it without a null check, so they rely on the binding having completed.
	 */
	private IServiceCall ServiceCall;

	/**
	 * Exactly one of these two is loaded from the intent in initView, chosen by IsOnline; the
	 * other stays null. Several methods use which one is non-null to tell the mode.
	 */
	private Terminal TerminalFromList = null;
	private TerminalLan TerminalLanFromList = null;

	/**
	 * Starts as the intent device's id (for LAN, TerminalLan.Id). onTouchStart, StartRecord and
	 * CapturePostionAsyncTask overwrite it with the device of the window in use, so later calls
	 * that take DevId act on that device.
	 */
	private String DevId = null;
	private String DevAudioType = null;

	private String fileName = null;
	private String VFileName = null;

	private int Channel = 0;
	private int HKID = 0;

	private ProgressDialog progressDialog = null;

	/**
	 * showRate keeps myThread posting rate updates; UnexpectedlyStop clears it, which ends that
	 * thread. isSubStream holds the per-device stream preference last read from streamFlag.
	 */
	private boolean isSubStream, showRate = true;

	/**
	 * streamFlag is keyed by device id, and a missing key reads as true, meaning sub-stream
	 * (stream type 0) for H264 devices. voiceSwichFlag holds the "voice" switch read into
	 * isCaptureVoice.
	 */
	private SharedPreferences streamFlag, voiceSwichFlag;

	private Animation ConbarAnimation = null;
	private Animation InfoBarAnimation = null;
	private Animation DevListAnimation = null;

	/**
	 * Cleared by GetDoInviteCallback on success; while true, GetSdDataCallback empties queue 0
	 * instead of feeding it.
	 */
	private boolean IsChannelChange = false;
	private boolean IsOnline = false;
	/**
	 * Set when a call starts in CallAsyncTask and cleared when CloseVideoTask closes every window;
	 * ShowCloseDialog does nothing while it is false.
	 */
	private boolean isVideoCall = false;
	/**
	 * IsListen and IsSay track the two audio buttons so that turning one direction on first closes
	 * the other.
	 */
	private boolean IsListen = false;
	private boolean IsSay = false;

	/**
	 * Both dialogs are built on first use and reused afterwards.
	 */
	private Dialog CloseDialog = null;
	private Dialog timeoutDialog = null;

	private VideoDecoder videoDecoder = new VideoDecoder();

	private int Encode = -1;
	private int VideoFrameWidth = -1;
	private int VideoFrameHeight = -1;
	private int TurnType = -1;
	/**
	 * Quality levels used by setQuality and ChangeQuality: LOW picks the smallest bitrate in the
	 * table, MIDDLE the middle one, and any other value the largest.
	 */
	static int HIGH = 1, MIDDLE = 2, LOW = 3;

	private Thread CaptureThumbnailThread;

	private boolean IsHideUIOfUpdateUIOfControlBar = false;
	private boolean IsHideBar = false;
	private boolean IsPresetCall = true;
	private boolean IsReplay = false;
	private boolean IsLandScape = false;
	private boolean IsReplacePostion = false;
	private boolean IsDeletePostion = false;
	private boolean IsChangeResolution = false;

	/**
	 * Device ids that already have a call in some window. The device-list click refuses a device
	 * found here, and closeVideo removes the id.
	 */
	private Map<String, String> useDevMap = new HashMap<String, String>();
	/**
	 * Call id to window slot index. GetDataCallback reads the slot for each packet from here, so a
	 * call id must be put in before its packets are expected.
	 */
	private Map devMap = new HashMap();

	/**
	 * Slot whose packets feed the recording; set by StartRecord from the active device.
	 */
	private int recordIndex;
	/**
	 * Slot of the packet being handled, rewritten by GetDataCallback from devMap.
	 * GetSdDataCallback uses whatever value it holds; in replay no live callback runs, so it stays
	 * at its initial 0.
	 */
	private int _dispIndex = 0;
	/**
	 * Number of display windows; onResume sizes every per-slot array with it, and findById gives
	 * it to the display manager.
	 */
	private int _displayNum = 12;
	/**
	 * Set by getDevice from the size of the terminal cache. initDefaultView runs inside onCreate,
	 * before the service connection callback, so it reads the initial 0 there.
	 */
	private int devCount = 0;

	private List<DevInfo> devInfoList;
	private DevInfo devInfo;
	private List devList;
	private xRightMenuAdapter devListAdapter;
	private boolean isLightOn = false;
	/**
	 * Raw bytes of the video_play_bg resource, read in initDefaultView. It is drawn as a 320x240
	 * frame in empty windows and handed to the service with SetPlayBg.
	 */
	private byte[] playBgData;
	/**
	 * True until the first InitPlayer. GetDoInviteCallback uses it on a result of 3: the password
	 * dialog for the first device, a toast for later ones.
	 */
	private boolean isFirstDev = true;
	private List<Map<String, String>> list1;

	/**
	 * Filled by GetDataCallback while recording and drained into the service by RecordDataThread.
	 */
	private QueueOfVideoByte recordDataQueue = new QueueOfVideoByte();

	/**
	 * Most recent key-frame packet from GetDataCallback. StartRecord queues it first, so a new
	 * recording starts on a key frame.
	 */
	private byte[] iFrameData;
	private Thread RecordVideoThread;

	/**
	 * Call id returned for SD replay; CloseVideoTask closes the replay with it.
	 */
	private String replayCallId;

	private CallAsyncTask callTask;
	private CallControlAsyncTask controlTask;
	private CallPresetAsyncTask presetTask;
	private PtzArrowAsyncTask ptzArrowTask;
	private CaptureAsyncTask CaptureAsyncTask;
	private CapturePostionAsyncTask CapturePostionAsyncTask;
	private CallAudioAsyncTask audioTask;
	private CallAudioSayAsyncTask audioSayTask;

	private int isQuality = MIDDLE;
	/**
	 * Runs on the main thread, because it is created with the activity, and turns the byte count
	 * into a rate. myThread posts every 3 s, so the bytes are divided by 3 and then by 1024; for
	 * example 921600 bytes gives 300 KBps. Integer division drops fractions.
	 */
	Handler showRateHandler = new Handler() {
		public void handleMessage(Message msg) { // 处理subThread发过来的消息

			switch (msg.what) {
			case 1:
				// The counter is zeroed after display, so each reading covers one 3 s window.
				rateView.setText((rateSize / 3) / 1024 + "" + "KBps");
				rateSize = 0;
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Lets background tasks set a preset thumbnail: msg.obj is the Bitmap and arg1 the ImageView
	 * id, and the work runs on the main thread that created the handler.
	 */
	Handler capturePostionHandler = new Handler() {
		public void handleMessage(Message msg) { // 处理subThread发过来的消息
			super.handleMessage(msg);
			Bitmap b = (Bitmap) msg.obj;
			((ImageView) findViewById(msg.arg1)).setImageBitmap(b);
		}
	};

	/**
	 * msg.what is the focal value sent to the camera of the active device: ZoomBtnOnTouchListener
	 * posts 1 (far button) or 0 (near button) on press and 4 on release. LAN devices are addressed
	 * by HKID, online ones by device id.
	 */
	private Handler zoomHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (!IsOnline) {
				ServiceCall.FocalLan(devInfo.getHkid(), msg.what,
						devInfo.getChannel());
			} else {
				ServiceCall.Focal(devInfo.getDevId(), msg.what,
						devInfo.getChannel());
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Copies queued packets into the AVI recorder for as long as the service reports recording.
	 * StartRecord starts one per recording, after setting the flag, and stopping the flag ends it.
	 */
	class RecordDataThread extends Thread {
		public void run() {
			try {
				while (ServiceCall.isAviRecord()) {

					byte[] videoBuf = recordDataQueue.poll();
					if (videoBuf != null) {
						ServiceCall.pushAviRecordVideo(videoBuf,
								videoBuf.length);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts what=1 to showRateHandler every 3 s until showRate is cleared; an interrupt only
	 * restores the interrupt flag and the loop goes on.
	 */
	class myThread implements Runnable {
		public void run() {
			while (showRate) {
				Message message = new Message();
				message.what = 1;
				showRateHandler.sendMessage(message);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Order matters: findById must come first because initView and initDefaultView use the display
	 * manager and panel views, and bindTouchEvent runs after initView, so the terminal name is
	 * known for the calling dialog. The service is bound before CallAsyncTask starts, and that
	 * task waits 800 ms before using ServiceCall and the queues that onResume allocates.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置全屏
		Window Win = this.getWindow();
		Win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.fx);

		streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
		voiceSwichFlag = getSharedPreferences("voiceFlag", MODE_PRIVATE);
		// A missing key reads as true, so snapshots and preset captures send Somatosensory(1)
		// unless the user turned it off.
		isCaptureVoice = voiceSwichFlag.getBoolean("voice", true);

		findById();
		initView();
		initDefaultView();

		bindTouchEvent();
		bindButtonEvent();
		bindPTZEvent();

		// Bound through the application context, and onDestroy unbinds through the same context.
		// ServiceCall becomes usable only when onServiceConnected runs, later on the main thread.
		Intent it = new Intent(this, OnlineService.class);
        getApplicationContext().bindService(it, serviceConnection,
                BIND_AUTO_CREATE);
		
		callTask = new CallAsyncTask();
		callTask.execute();

		// Rate display thread; it stops when UnexpectedlyStop clears showRate.
		new Thread(new myThread()).start();

		// If no video packet arrives within 15 s, the call-failed dialog is shown. GetDataCallback
		// and GetSdDataCallback remove this message when data arrives.
		timeOutHandler.sendEmptyMessageDelayed(0, 15000);

		// The volume keys adjust the system stream on this screen; onKeyDown also tells the
		// service about volume-up presses.
		this.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * 绑定按钮事件
	 */
	private void bindButtonEvent() {

		
	
		
		// 监听音频只听，只说，左右都有三种状态切换
		BtnHeadsetOfAudio.setOnClickListener(new OnClickListener() {
			// The headset tag is a tri-state: null (never used) or true means idle, false means
			// listening. An idle tap starts listening and sets false; a tap while false closes
			// listening and sets true.
			public void onClick(View v) {
				if (v != null && devInfo != null) {
					Object T = v.getTag();
					System.out.println(T+".......");
					// Idle tags (null or true) go to the else branch; only false reaches the close
					// path.
					if (T != null && !T.equals(true)) {
						if (T.equals(false)) {
							v.setBackgroundResource(R.drawable.hs_player_control_listen);
							CloseAudioNow(devInfo.getDevId());
							v.setTag(true);
							IsListen = false;
						}
					} else {
						// Speaking is stopped before listening starts, so the two directions are
						// never on together.
						if (devInfo != null) {
							if (IsSay) {
								// ...停止说
								BtnMicOfAudio
										.setBackgroundResource(R.drawable.hs_player_control_mic);
								CloseAudioSayNow();
							}

							try {
								// ...设置只听
								v.setBackgroundResource(R.drawable.hs_player_control_listen_);
								// Runs CallAudioAsyncTask, which shows a toast only if the intent
								// gave no audio type.
								CallAudioNow(devInfo);
								v.setTag(false);
								IsListen = true;
							} catch (Exception e) {

							}
						}
					}
				}
			}
		});

		BtnMicOfAudio.setOnClickListener(new OnClickListener() {
			// The mic tag uses the same tri-state as the headset button: null or true idle, false
			// speaking.
			public void onClick(View v) {
				if (v != null && devInfo != null) {
					Object T = v.getTag();
					if (T != null && !T.equals(true)) {
						if (T.equals(false)) {
							// 设置无说，无听
							v.setTag(true);
							// ...停说
							v.setBackgroundResource(R.drawable.hs_player_control_mic);
							CloseAudioSayNow();
							IsSay = false;
						}
					} else {
						// Uses the device of the current window, not the devInfo field the headset
						// handler uses.
						DevInfo devInfo = (DevInfo) _displayManager.currentDisplay()
								.userData();
						if (devInfo != null) {
							// Listening is closed first so only one audio direction is active.
							if (IsListen) {
								BtnHeadsetOfAudio
										.setBackgroundResource(R.drawable.hs_player_control_listen);
								CloseAudioNow(devInfo.getDevId());
							}
							try {
								// 只说
								v.setBackgroundResource(R.drawable.hs_player_control_mic_);
								CallAudioSayNow(devInfo);
								v.setTag(false);
								IsSay = true;
							} catch (Exception e) {

							}
						}

					}

				}
			}
		});
		
		
		
		// Back button; ShowCloseDialog acts only while a call is active.
		ImageButton ControlBtn = (ImageButton) findViewById(R.id.BtnReturn);
		ControlBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ShowCloseDialog();
			}
		});

		ImageButton ControlBtn1 = (ImageButton) findViewById(R.id.BtnScreenChange);
		// Tag null or 1 means portrait: a tap switches to landscape and stores 2. Tag 2 switches
		// back to portrait and stores 1.
		ControlBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null) {
					Object T = v.getTag();
					if (T != null && !T.equals(1)) {
						if (T.equals(2)) {
							v.setTag(1);

							IsLandScape = false;
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						}
					} else {

						v.setTag(2);
						IsLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}

			}
		});

		// Tapping a device in the list opens it in the current window.
		DevListView.setOnItemClickListener(new OnItemLayoutClickListenerImpl());
		// Flags 1, 2 and 3 pick the command flags 50, 53 and 52 in SeekBarListener; restore uses
		// the same pairs.
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1));
		satSeekBar.setOnSeekBarChangeListener(new SeekBarListener(2));
		conSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3));
	}

	/**
	 * 配置
	 * 
	 * @param v
	 */
	public void UpdateUIOfConfig(View v) {
		getConfigParameter();
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);

		if (SubPanelOfConfig.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfConfig.setVisibility(View.VISIBLE);

		} else {

			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfConfig.setVisibility(View.GONE);

		}
	}

	/**
	 * 获取配置
	 */
	private void getConfigParameter() {

		// The reply is a ';'-separated list of key=value pairs. An entry without '=', such as an
		// error code, is skipped.
		String[] data = ServiceCall.GetLanInfo(203, DevId).split(";");
		// A value that is not an integer makes Integer.parseInt throw NumberFormatException out of
		// this method.
		if (data.length != 0 || data[0].equals("0")) {
			for (int i = 0; i < data.length; i++) {
				if (data[i].indexOf("=") < 0)
					continue;

				String key = data[i].substring(0, data[i].indexOf("="));
				String value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());

				if (key.equals("bri")) {
					brightnessSeekBar.setProgress(Integer.parseInt(value));
				}
				if (key.equals("sat")) {
					satSeekBar.setProgress(Integer.parseInt(value));
				}
				if (key.equals("con")) {
					conSeekBar.setProgress(Integer.parseInt(value));
				}
				// The stream value picks the highlighted quality: 350 or less is speed, 800 or
				// more is high, anything between is smooth; for example 500 highlights smooth.
				// These cut points match the H264_2 bitrates that ChangeQuality sends.
				if (key.equals("stream")) {
					if (Integer.parseInt(value) <= 350) {

						updataQualityUI(R.id.qualitySpeed);
					} else if (Integer.parseInt(value) >= 800) {
						updataQualityUI(R.id.qualityHigh);
					} else {
						updataQualityUI(R.id.qualitySmooth);
					}


				}

			}
		}

	}

	/**
	 * Sends a picture-level setting to the device in DevId (LAN: also HKID), which is the last
	 * active device, not necessarily devInfo. Any result other than 1 is followed by a request for
	 * fresh device info.
	 */
	private void setVideoLevel(int flag, int level) {
		if (IsOnline) {

			int _V = ServiceCall.SetWanVideoLevel(flag, DevId, level, 0);
			if (_V != 1) {

				ServiceCall.GetWanDevInfo(DevId, 0);
			}
		} else {

			int _V = ServiceCall
					.SetLanVideoLevel(flag, DevId, HKID, level, 0);
			if (_V != 1) {

				ServiceCall.GetLanDevInfo(HKID, DevId, 0);

			}
		}
	}

	/**
	 * Wires the eight preset buttons the same way: a tap recalls or stores a preset, a long press
	 * opens the delete/replace menu. It also creates the "calling" progress dialog, which
	 * InitPlayer, GetDataCallback or the listen task dismiss once they run.
	 */
	private void bindTouchEvent() {
		ImageView PostionBtn = (ImageView) findViewById(R.id.BtnPosition1);
		PostionBtn.setOnClickListener(new onPostionClickListener());
		PostionBtn.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn1 = (ImageView) findViewById(R.id.BtnPosition2);
		PostionBtn1.setOnClickListener(new onPostionClickListener());
		PostionBtn1.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn2 = (ImageView) findViewById(R.id.BtnPosition3);
		PostionBtn2.setOnClickListener(new onPostionClickListener());
		PostionBtn2.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn3 = (ImageView) findViewById(R.id.BtnPosition4);
		PostionBtn3.setOnClickListener(new onPostionClickListener());
		PostionBtn3.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn4 = (ImageView) findViewById(R.id.BtnPosition5);
		PostionBtn4.setOnClickListener(new onPostionClickListener());
		PostionBtn4.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn5 = (ImageView) findViewById(R.id.BtnPosition6);
		PostionBtn5.setOnClickListener(new onPostionClickListener());
		PostionBtn5.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn6 = (ImageView) findViewById(R.id.BtnPosition7);
		PostionBtn6.setOnClickListener(new onPostionClickListener());
		PostionBtn6.setOnLongClickListener(new OnLongPostionClickListener());

		ImageView PostionBtn7 = (ImageView) findViewById(R.id.BtnPosition8);
		PostionBtn7.setOnClickListener(new onPostionClickListener());
		PostionBtn7.setOnLongClickListener(new OnLongPostionClickListener());

		// Created only once; every dismiss path also sets the field back to null.
		if (progressDialog == null) {
			String VideoCallingText = "";
			if (TerminalFromList != null) {
				VideoCallingText = String.format(
						getResources().getString(R.string.str_Video_Calling),
						TerminalFromList.getName());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Video_Calling2);
			}
			progressDialog = ProgressDialog.show(Video.this, "",
					VideoCallingText);
			// Every key is consumed while the dialog shows; back opens the close dialog instead of
			// cancelling.
			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ShowCloseDialog();
					}
					return true;
				}
			});

		}

	}

	/**
	 * Short tap on a preset button; all the logic is in PresetClickListener.
	 */
	class onPostionClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			PresetClickListener(v);
		}

	}

	OnTouchListener OnTouchListenerOfPTZ = null;

	/**
	 * 绑定云台事件
	 */
	private void bindPTZEvent() {
		if (SubPanelOfPTZ != null) {
			// Press starts a continuous move in the tagged Direction and release sends stop. A
			// press on a view without a tag is ignored, while a release always stops. Other
			// actions such as move events return false and are not consumed.
			OnTouchListenerOfPTZ = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean value = false;
					int Action = event.getAction();

					if (Action == MotionEvent.ACTION_DOWN) {

						Object obj = v.getTag();
						if (obj != null) {
							int i = v.getId();
							if (i == R.id.BtnPTZ_Up) {
								// Pressed arrows use the plain drawable and released arrows the
								// highlight drawable.
								v.setBackgroundResource(R.drawable.ptz_up);
							} else if (i == R.id.BtnPTZ_Down) {
								v.setBackgroundResource(R.drawable.ptz_down);
							} else if (i == R.id.BtnPTZ_Left) {
								v.setBackgroundResource(R.drawable.ptz_left);
							} else if (i == R.id.BtnPTZ_Right) {
								v.setBackgroundResource(R.drawable.ptz_right);
							}
							ControlContinued((Direction) obj);
							value = true;
						}
					} else if (Action == MotionEvent.ACTION_UP) {
						int i = v.getId();
						if (i == R.id.BtnPTZ_Up) {
							v.setBackgroundResource(R.drawable.ptz_up_highlight);
						} else if (i == R.id.BtnPTZ_Down) {
							v.setBackgroundResource(R.drawable.ptz_down_highlight);
						} else if (i == R.id.BtnPTZ_Left) {
							v.setBackgroundResource(R.drawable.ptz_left_highlight);
						} else if (i == R.id.BtnPTZ_Right) {
							v.setBackgroundResource(R.drawable.ptz_right_highlight);
						}
						
						StopControlContinued();
						value = true;
					}
					return value;
				}
			};

			OnClickListener FocusOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						Focus((Integer) obj);
					}
				}
			};

			// Tags hold the CruiseControlType sent for the auto, horizontal-cycle and
			// vertical-cycle buttons.
			OnClickListener CruiseOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						Cruise((CruiseControlType) obj);
					}
				}
			};

			// Tags hold the ReversalType for the two mirror buttons.
			OnClickListener VideoReversalOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						VideoReversal((ReversalType) obj);
					}
				}
			};

			ImageButton btn = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Left);
			btn.setTag(Direction.Left);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn1 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right);
			btn1.setTag(Direction.Right);
			btn1.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn2 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up);
			btn2.setTag(Direction.Up);
			btn2.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn3 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Down);
			btn3.setTag(Direction.Down);
			btn3.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn4 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto);
			btn4.setTag(CruiseControlType.Full);
			btn4.setOnClickListener(CruiseOnClickListener);

			// Far and near are handled by ZoomBtnOnTouchListener with focal values 1 and 0, and
			// release sends 4 through zoomHandler.
			ImageButton btn5 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnFocus_far);
			btn5.setTag(1);
			btn5.setOnTouchListener(new ZoomBtnOnTouchListener(1));

			ImageButton btn6 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnFocus_near);
			btn6.setTag(0);
			btn6.setOnTouchListener(new ZoomBtnOnTouchListener(0));

			ImageButton btn7 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Cycle_H);
			btn7.setTag(CruiseControlType.Horizontally);
			btn7.setOnClickListener(CruiseOnClickListener);

			ImageButton btn8 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Cycle_V);
			btn8.setTag(CruiseControlType.Vertically);
			btn8.setOnClickListener(CruiseOnClickListener);

			ImageButton btn9 = (ImageButton) SubPanelOfPTZ.findViewById(R.id.BtnPTZ_MV);
			btn9.setTag(ReversalType.Vertically);
			btn9.setOnClickListener(VideoReversalOnClickListener);

			ImageButton btn10 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_MH);
			btn10.setTag(ReversalType.Horizontally);
			btn10.setOnClickListener(VideoReversalOnClickListener);
		}

	}

	/**
	 * Reads the call setup from the intent: replay flag and file name, the NetType mode (online
	 * when missing) and the serialized terminal. If the cast or lookup fails both terminals end up
	 * null, so no device id is loaded. It also registers this activity for display callbacks and
	 * records the screen size.
	 */
	private void initView() {

		UpdateUIOfControlBar();
		System.out.println("devCount =" + devCount);
		_displayManager.setOnDisplayManagerViewListener(this);
		LightBtn = (ImageButton) findViewById(R.id.BtnControlLight);
		LightBtn_ = (ImageButton) findViewById(R.id.BtnControlLight_);
		

		// In replay, fileName names the recording that CallSdVideo or CallLanSdVideo plays back.
		IsReplay = this.getIntent().getBooleanExtra("isReplay", false);
		fileName = this.getIntent().getStringExtra("filename");

		if (TerminalFromList != null) {
			TerminalFromList = null;
		} else if (TerminalLanFromList != null) {
			TerminalLanFromList = null;
		}
		try {

			IsOnline = this.getIntent().getBooleanExtra("NetType", true);
			if (IsOnline) {
				TerminalFromList = (Terminal) this.getIntent()
						.getSerializableExtra("user@mail.example");
			} else {
				TerminalLanFromList = (TerminalLan) this.getIntent()
						.getSerializableExtra("user@mail.example");
			}

			tvName = (TextView) findViewById(R.id.tvName);
			if (tvName != null) {
				if (TerminalFromList != null) {
					tvName.setText(TerminalFromList.getName());
				} else if (TerminalLanFromList != null) {
					tvName.setText(TerminalLanFromList.Id);
				}

			}
		} catch (Exception e) {
			TerminalFromList = null;
			TerminalLanFromList = null;
		}

		// Copies the device fields used by later calls. Online devices are keyed by device id; LAN
		// devices by HKID, with the LAN Id stored in DevId.
		if (IsOnline) {
			if (TerminalFromList != null) {

				DevId = TerminalFromList.getDevId();
				Channel = TerminalFromList.getChannel();
				DevAudioType = TerminalFromList.getAudioType();
			}

		} else {
			if (TerminalLanFromList != null) {
				DevId = null;
				Channel = TerminalLanFromList.getChannel();
				HKID = TerminalLanFromList.HKID;
				DevId = TerminalLanFromList.Id;
				DevAudioType = TerminalLanFromList.getAudioType();
			}

		}

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		// Replay has no live controls, so the portrait control bar is hidden.
		if (IsReplay == true) {

			hideReplayControlbar();
		}
	}

	private void hideReplayControlbar() {
		ControlBarLayout.setVisibility(View.GONE);
	}

	private TextView tvName;

	/**
	 * Must run before initView: the display manager gets its window count here, before any
	 * displayAtIndex call.
	 */
	private void findById() {
		_displayManager = (DisplayManagerView) findViewById(R.id.displayManagerView);
		_displayManager.setDisplayNum(_displayNum);
		DevListView = (ListView) super.findViewById(R.id.list_dev);
		ControlBarLayout = (FrameLayout) findViewById(R.id.ControlBar);

		ControlBarLayout_ = (LinearLayout) findViewById(R.id.ControlBar_);
		InfoBarLayout = (RelativeLayout) findViewById(R.id.InfoBar);
		ControlBarMiddle = (RelativeLayout) findViewById(R.id.MiddleControlBar);
		SubPanelOfAudio = (LinearLayout) findViewById(R.id.SubPanelOfAudio);
		SubPanelOfPTZ = (RelativeLayout) findViewById(R.id.SubPanelOfPTZ);
		SubPanelOfPresetposition = (LinearLayout) findViewById(R.id.SubPanelOfPresetposition);
		rateView = (TextView) findViewById(R.id.rateView);
		recordFlag = (ImageView) findViewById(R.id.SubPanelPlayrecord);
		BtnHeadsetOfAudio = (ImageButton) findViewById(R.id.BtnHeadsetOfAudio);
		BtnMicOfAudio = (ImageButton) findViewById(R.id.BtnMicOfAudio);
		ReturnBtn = (ImageButton) findViewById(R.id.BtnReturn);
		brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		satSeekBar = (SeekBar) findViewById(R.id.satSeekBar);
		conSeekBar = (SeekBar) findViewById(R.id.conSeekBar);
		SubPanelOfConfig = (RelativeLayout) findViewById(R.id.SubPanelOfConfig);
		SubPanelOfQuality = (LinearLayout) findViewById(R.id.SubPanelOfQuality);

		this.viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		DiffAdapter adapter = new DiffAdapter(this);
		viewFlow.setAdapter(adapter);

	}

	/**
	 * Every key-up is consumed, so the framework never sees the release of keys handled in
	 * onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Volume up goes to the framework and then notifies the service; search and home are
	 * swallowed; back asks to close; menu toggles the bars. Other keys, including volume down, get
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean v;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			v = super.onKeyDown(keyCode, event);
			ServiceCall.VolumeChanged();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			Log.e(tag, "Home key down");
			v = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowCloseDialog();
			v = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			UpdateUIOfControlBar();
			v = true;
		} else {
			v = super.onKeyDown(keyCode, event);
		}
		return v;
	}

	/**
	 * Only the delayed what=0 message from onCreate is ever sent, and both data callbacks remove
	 * it on their first packet, so this fires only if no packet arrives within 15 s.
	 */
	private Handler timeOutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showTimeoutDialog();

			super.handleMessage(msg);
		}

	};

	/**
	 * Confirm closes the activity; cancel only dismisses, and no new timeout is scheduled after
	 * that.
	 */
	private void showTimeoutDialog() {
		if (timeoutDialog == null) {
			timeoutDialog = new AlertDialog.Builder(Video.this)
					.setMessage(R.string.str_Call_Fail)
					.setPositiveButton(R.string.str_Sure,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton(R.string.str_Cancel,
							new Dialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							}).create();

		}
		if (!timeoutDialog.isShowing())
			timeoutDialog.show();
	}

	/**
	 * Asks before leaving during a call. While isVideoCall is false, before CallAsyncTask sets it
	 * or after all windows close, back and the return button do nothing.
	 */
	private void ShowCloseDialog() {

		if (isVideoCall) {
			if (CloseDialog == null) {
				CloseDialog = new AlertDialog.Builder(Video.this)
						.setMessage(R.string.str_Close_Dialog_Back)
						.setPositiveButton(R.string.str_Sure,
								new Dialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();

									}
								})
						.setNegativeButton(R.string.str_Cancel,
								new Dialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								}).create();
			}
			if (!CloseDialog.isShowing())
				CloseDialog.show();
		}

	}

	/**
	 * In landscape, toggles the control bar through HideControlBar and flips the info bar between
	 * visible and invisible. In any orientation, the audio, preset and config panels are
	 * collapsed; the PTZ and quality panels are left as they are.
	 */
	private void UpdateUIOfControlBar() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (ControlBarLayout != null) {
				HideControlBar();
			}
			if (InfoBarLayout != null) {
				if (InfoBarLayout.getVisibility() == View.INVISIBLE) {
					InfoBarLayout.setVisibility(View.VISIBLE);

				} else {
					InfoBarLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (SubPanelOfAudio.getVisibility() == View.VISIBLE)
			SubPanelOfAudio.setVisibility(View.GONE);
		if (SubPanelOfPresetposition.getVisibility() == View.VISIBLE)
			SubPanelOfPresetposition.setVisibility(View.GONE);
		if (SubPanelOfConfig.getVisibility() == View.VISIBLE)
			SubPanelOfConfig.setVisibility(View.GONE);
	}

	/**
	 * Hides all five sub-panels; called on every touch of a display window.
	 */
	private void UpdateUIOfHidenAllControlBar() {

		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
	}

	/**
	 * -1 means no swipe-driven move is running. CallControlAsyncTask sets 0 during the move and
	 * back to -1 after the stop, and Control ignores swipes in between.
	 */
	private int LastDirection = -1;

	private void Control( int Direction) {
		if (ServiceCall != null) {
			if (LastDirection == -1) {
				controlTask = new CallControlAsyncTask();
				controlTask.execute(Direction);
			}
		}
	}

	/**
	 * The order matches OnItemPostionClickListenerImpl: index 0 deletes, 1 replaces, 2 (cancel)
	 * only closes the menu.
	 */
	private List<String> getPostionMenuItem() {
		List<String> itemList = new ArrayList<String>();
		String deleteText = String.format(
				getResources().getString(R.string.str_Del), "");
		itemList.add(deleteText);
		itemList.add(getResources().getString(R.string.str_replace));
		itemList.add(getResources().getString(R.string.str_Cancel));

		return itemList;

	}

	/**
	 * Holds the preset button that was long-pressed, so the menu choice acts on that button.
	 */
	private class OnItemPostionClickListenerImpl implements OnItemClickListener {
		View v;

		public OnItemPostionClickListenerImpl(View v) {
			this.v = v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion,
				long id) {

			postionMenuListView.setVisibility(View.GONE);

			switch (postion) {
			case 0:
				deletePostion(v);
				break;
			case 1:
				replacePostion(v);
				break;
			default:
				break;
			}
		}
	}

	private class OnLongPostionClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// The menu list and adapter are created on the first long press; the click listener is
			// replaced on every long press so it carries the latest button.
			if (postionMenuListView == null) {
				postionMenuListView = (ListView) findViewById(R.id.list_postion);
				postionItemListAdapter = new xRightMenuAdapter(Video.this,
						getPostionMenuItem());
				postionMenuListView.setAdapter(postionItemListAdapter);
			}
			postionMenuListView.setOnItemClickListener(new OnItemPostionClickListenerImpl(
					v));
			postionMenuListView.setVisibility(View.VISIBLE);
			return true;
		}

	}

	/**
	 * PresetClickListener reads this flag, forces a new capture even when a saved image exists,
	 * and clears it.
	 */
	private void replacePostion(View v) {
		IsReplacePostion = true;
		PresetClickListener(v);
	}

	/**
	 * PresetClickListener reads this flag, deletes the saved image, resets the button picture and
	 * clears the flag, without sending anything to the camera.
	 */
	private void deletePostion(View v) {
		IsDeletePostion = true;
		PresetClickListener(v);
	}

	/**
	 * Value 0 is the stop command for continuous pan and tilt. Failures such as an empty current
	 * window are logged and ignored.
	 */
	private void StopControlContinued() {
		try {
			DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
			if (devInfo != null) {
				if (IsOnline) {
					ServiceCall.ControlPTZA(devInfo.getDevId(), 0, devInfo.getChannel());
				} else {
					ServiceCall.ControlPTZALan(devInfo.getHkid(), 0, devInfo.getChannel());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Left 1, Right 2, Up 3, Down 4, the same numbering the swipe mapping uses. Any other
	 * direction leaves 0 and nothing is sent, and an empty window sends nothing either.
	 */
	private void ControlContinued(Direction direction) {
		DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		int DirectionValue = 0;
		if (devInfo != null) {
			if (direction == Direction.Left) {
				DirectionValue = 1;
			} else if (direction == Direction.Right) {
				DirectionValue = 2;
			} else if (direction == Direction.Up) {
				DirectionValue = 3;
			} else if (direction == Direction.Down) {
				DirectionValue = 4;
			}
			if (DirectionValue > 0) {
				if (IsOnline) {
					ServiceCall.ControlPTZA(devInfo.getDevId(), DirectionValue, devInfo.getChannel());
				} else {
					ServiceCall.ControlPTZALan(devInfo.getHkid(), DirectionValue, devInfo.getChannel());
				}
			}
		}
	}

	/**
	 * Sends the focal value to the current window's camera; an empty window does nothing.
	 */
	private void Focus(int Focal) {
		DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (devInfo != null) {
			if (IsOnline) {
				ServiceCall.Focal(devInfo.getDevId(), Focal, devInfo.getChannel());
			} else {
				ServiceCall.FocalLan(devInfo.getHkid(), Focal, devInfo.getChannel());
			}
		}
	}

	private void Cruise(CruiseControlType Type) {
		DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (devInfo != null && Type != null) {
			if (IsOnline) {
				ServiceCall.CruiseControl(devInfo.getDevId(), devInfo.getChannel(), Type);
			} else {
				ServiceCall.CruiseControlLan(devInfo.getHkid(), devInfo.getChannel(), Type);
			}
		}
	}

	private void VideoReversal(ReversalType Type) {
		DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (devInfo != null && Type != null) {
			if (IsOnline) {
				ServiceCall.SetOnlineForVideoReversal(Type,
						devInfo.getDevId());
			} else {
				ServiceCall.SetLanForVideoReversal(Type, devInfo.getHkid());
			}
		}
	}

	private boolean isCaptureVoice;

	/**
	 * Public handler for the snapshot button; devInfo must already hold a device. The success
	 * toast shows at once, before the file is written, and CaptureAsyncTask may later show an
	 * error toast. A snapshot still pending or running is cancelled first.
	 */
	public void Capture(View v) {
		isSubStream = streamFlag.getBoolean(DevId, true);
		if (devInfo != null) {
			if (isCaptureVoice) {
				ServiceCall.Somatosensory(1);
			}
			xToast.makeText(this, R.string.str_Player_Capture_Seccess).show();
			if (CaptureAsyncTask != null) {
				if (CaptureAsyncTask.getStatus() == AsyncTask.Status.RUNNING
						|| CaptureAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
					CaptureAsyncTask.cancel(true);
				}
			}
			CaptureAsyncTask = new CaptureAsyncTask(devInfo);
			CaptureAsyncTask.execute();
		}
	}

	private void CaptureThumbnail() {
	}

	/**
	 * Parses a ';'-separated key=value reply and only reacts to "light": "1" turns the light
	 * buttons on, any other value off. A reply with one entry or none is ignored; for example
	 * "0;light=1" turns them on.
	 */
	private void getData(String[] data) {
		System.out.println("getData......" + data.length);
		if (data.length > 1) {
			for (int i = 0; i < data.length; i++) {
				if (data[i].indexOf("=") < 0)
					continue;
				String key = data[i].substring(0, data[i].indexOf("="));
				String value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());
				if (key.equals("light")) {

					if (value.equals("1")) {
						isLightOn = true;
						LightBtn.setBackgroundResource(R.drawable.light_on);
						LightBtn_.setBackgroundResource(R.drawable.light_on);
					} else {
						isLightOn = false;
						LightBtn.setBackgroundResource(R.drawable.light_off);
						LightBtn_.setBackgroundResource(R.drawable.light_off);
					}

				}

			}
		}
	}

	/**
	 * Stores a thumbnail for device Id through Thumbnail.Set. The bitmap made here is recycled in
	 * finally whether or not Set succeeded; a null bitmap or id returns at once.
	 */
	private void CaptureThumbnail(Bitmap SourceBitmap, String Id) {
		if (SourceBitmap == null || Id == null) {
			return;
		}
		Bitmap TargetBitmap = Bitmap.createBitmap(SourceBitmap);
		Thumbnail Operator = new Thumbnail(this);
		try {
			Operator.Set(Id, TargetBitmap);
		} catch (Exception e) {
			Log.e(tag, "CaptureThumbnail is Error");
		} finally {
			if (TargetBitmap != null && !TargetBitmap.isRecycled()) {
				TargetBitmap.recycle();
			}
			System.gc();
		}
	}

	/**
	 * Public handler: puts the back icon on the return button and closes the device list if it is
	 * open.
	 */
	public void HideDevList(View target) {
		findViewById(R.id.BtnReturn).setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
		if (DevListView.getVisibility() == View.VISIBLE) {
			DevListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes all panels and toggles exclusive mode. At 0 exclusive is set and the counter becomes
	 * 1; at 1 exclusive is cleared and it becomes 0, since ++ then % 2 maps 0 to 1 and 1 to 0.
	 */
	public void UpdateUIOfLayout(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		switch (_standardLayout) {
		case 0:
			_displayManager.setExclusive(true);
			break;
		case 1:
			_displayManager.setExclusive(false);
			break;
		}

		_standardLayout = ++_standardLayout % 2;

	}

	/**
	 * ControlBarMiddle is shown and hidden together with the panel, so it is visible only while a
	 * sub-panel is open.
	 */
	public void UpdateUIOfAudio(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfAudio.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfAudio.setVisibility(View.VISIBLE);
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfAudio.setVisibility(View.GONE);
		}

	}

	public void UpdateUIOfQuality(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);
		if (SubPanelOfQuality.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfQuality.setVisibility(View.VISIBLE);
			// Refreshes the highlighted quality from the device each time the panel opens.
			getConfigParameter();
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfQuality.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles the light of the current window's device, sending level 1 to turn it on and 2 to
	 * turn it off. The buttons follow the requested state; getData later sets them from the
	 * device's reply.
	 */
	public void SetNight(View v) {

		devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		if (devInfo != null) {
			if (isLightOn == false) {
				isLightOn = true;
				setVideoLevel(1);
				LightBtn.setBackgroundResource(R.drawable.light_on);
				LightBtn_.setBackgroundResource(R.drawable.light_on);
			} else {
				isLightOn = false;
				setVideoLevel(2);
				LightBtn.setBackgroundResource(R.drawable.light_off);
				LightBtn_.setBackgroundResource(R.drawable.light_off);
			}
		}

	}

	/**
	 * Sends a setting only when the user lifts the finger, not while dragging. All three bars are
	 * read and any 0 is raised to 1, but only the bar matching flag is sent; for example
	 * brightness dragged to 0 sends 1 with flag 50.
	 */
	class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		int flag;

		public SeekBarListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			int brilevel = brightnessSeekBar.getProgress();
			if (brilevel == 0) {

				brilevel = 1;
			}

			int satlevel = satSeekBar.getProgress();
			if (satlevel == 0) {

				satlevel = 1;
			}

			int conlevel = conSeekBar.getProgress();
			if (conlevel == 0) {
				conlevel = 1;
			}

			switch (flag) {
			case 1:
				setVideoLevel(50, brilevel);
				break;
			case 2:
				setVideoLevel(53, satlevel);
				break;
			case 3:
				setVideoLevel(52, conlevel);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Light-level variant: always uses flag 204 and the devInfo field rather than DevId/HKID. The
	 * LAN call passes both the device id and the HKID.
	 */
	private void setVideoLevel(int level) {
		if (IsOnline) {
			ServiceCall.SetWanVideoLevel(204, devInfo.getDevId(), level, 0);
		} else {
			ServiceCall.SetLanVideoLevel(204, devInfo.getDevId(), devInfo.getHkid(), level, 0);
		}

	}

	private ByteBuffer[] buffer;

	/**
	 * Toggles the PTZ panel, closing the other panels.
	 */
	public void UpdateUIOfPTZ(View v) {
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfPTZ.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfPTZ.setVisibility(View.VISIBLE);
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfPTZ.setVisibility(View.GONE);
		}
	}

	/**
	 * The eight preset pictures are reloaded only when the panel is about to open.
	 */
	public void UpdateUIOfPresetposition(View v) {
		if (SubPanelOfPresetposition.getVisibility() == View.GONE) {
			getPostionPoint();
		}
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
		if (SubPanelOfPresetposition.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfPresetposition.setVisibility(View.VISIBLE);
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfPresetposition.setVisibility(View.GONE);
		}
	}

	/**
	 * The record button tag is a tri-state: null or true idle, false recording. From idle
	 * StartRecord is asked to start, and the tag becomes !recording, so a failed start stays idle.
	 * From recording, StartRecord is called again to stop and the tag returns to true.
	 */
	public void recordClickListener(View v) {

		if (devInfo != null && v != null) {

			Object T = v.getTag();
			if (T != null && !T.equals(true)) {
				if (T.equals(false)) {
					recordFlag.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.hs_player_control_video);
					StartRecord();
					v.setTag(true);
				}
			} else {
				boolean recording = StartRecord();
				if (recording) {
					v.setBackgroundResource(R.drawable.hs_player_control_video_);
					recordFlag.setVisibility(View.VISIBLE);
				} else {
					recordFlag.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.hs_player_control_video);
				}
				v.setTag(!recording);
			}
		}
	}

	/**
	 * Maps the button to preset number 1 to 8 and to the image file DevId_number in the preset
	 * folder. Delete mode removes the file and resets the picture. Otherwise an existing file
	 * without replace mode recalls the preset (IsPresetCall true); anything else captures a new
	 * picture and stores the preset (false). For example BtnPosition3 with a saved file sends
	 * preset 3 with true.
	 */
	public void PresetClickListener(View target) {
		int postionNum = 0;
		int postionId = target.getId();
		devInfo = (DevInfo) _displayManager.currentDisplay().userData();

		switch (postionId) {
		case R.id.BtnPosition1:
			postionNum = 1;
			break;
		case R.id.BtnPosition2:
			postionNum = 2;
			break;
		case R.id.BtnPosition3:
			postionNum = 3;
			break;
		case R.id.BtnPosition4:
			postionNum = 4;
			break;
		case R.id.BtnPosition5:
			postionNum = 5;
			break;
		case R.id.BtnPosition6:
			postionNum = 6;
			break;
		case R.id.BtnPosition7:
			postionNum = 7;
			break;
		case R.id.BtnPosition8:
			postionNum = 8;
			break;
		}
		// An unknown button id leaves postionNum 0; the file name then ends in _0 and no preset
		// command is sent.
		String postionName = DevId + "_" + postionNum;

		Global.CheckDir(Global.GetPostionFilePath());
		File postionFile = new File(Global.GetPostionFilePath(), postionName);
		if (IsDeletePostion) {
			if (postionFile.exists()) {
				postionFile.delete();

			}
			IsDeletePostion = false;
			Message mMessage = Message.obtain();
			mMessage.obj = BitmapFactory.decodeResource(getResources(),
					R.drawable.fs_player_postion);
			mMessage.arg1 = postionId;
			capturePostionHandler.sendMessage(mMessage);
		} else {
			if (postionFile.exists() && IsReplacePostion == false) {
				IsPresetCall = true;

			} else {
				// With an empty current window nothing is captured and IsPresetCall keeps its
				// earlier value.
				if (devInfo != null) {
					IsReplacePostion = false;

					CapturePostionAsyncTask = new CapturePostionAsyncTask(
							devInfo, (ImageView) target, postionFile);
					CapturePostionAsyncTask.execute();
					if (isCaptureVoice) {
						ServiceCall.Somatosensory(1);
					}
					IsPresetCall = false;
				}
			}

			if (postionNum != 0) {
				// Presets 1 to 16 are accepted here and in the task; these buttons only produce 1
				// to 8.
				if (postionNum > 0 && postionNum < 17) {
					try {
						// Only the latest preset request is kept; an older pending or running one
						// is cancelled.
						if (presetTask != null) {
							if (presetTask.getStatus() == AsyncTask.Status.RUNNING
									|| presetTask.getStatus() == AsyncTask.Status.PENDING) {
								presetTask.cancel(true);
							}
						}

						// The task reads IsPresetCall when it runs in the background, not when it
						// is created.
						presetTask = new CallPresetAsyncTask(devInfo);
						presetTask.execute(postionNum);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * Fills all eight preset buttons: a saved image is scaled to 320x240, otherwise the default
	 * preset picture is used. The pictures are posted through capturePostionHandler.
	 */
	private void getPostionPoint() {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;
		for (int i = 1; i < 9; i++) {
			int id = getPostionId(i);
			Bitmap VideoBitmap;
			File file = new File(Global.GetPostionFilePath() + DevId + "_" + i);
			if (file.exists()) {
				VideoBitmap = getImageThumbnail(file + "", 320, 240, options);
			} else {
				VideoBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.fs_player_postion);
			}

			setPostionImg(id, VideoBitmap);

		}

	}

	/**
	 * Decodes the file once to get its size, then again with inSampleSize set to the smaller of
	 * the width and height ratios (at least 1), and center-crops to the target. For example
	 * 1280x720 gives ratios 4 and 3, so it is sampled by 3 and then cropped to 320x240; the
	 * sampled bitmap is recycled by extractThumbnail.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height,
			BitmapFactory.Options options) {
		BitmapFactory.decodeFile(imagePath, options);
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Inverse of the mapping in PresetClickListener: 1 to 8 give the button id, anything else
	 * gives 0.
	 */
	private int getPostionId(int index) {
		int id = 0;
		switch (index) {
		case 1:
			id = R.id.BtnPosition1;
			break;
		case 2:
			id = R.id.BtnPosition2;
			break;
		case 3:
			id = R.id.BtnPosition3;
			break;
		case 4:
			id = R.id.BtnPosition4;
			break;
		case 5:
			id = R.id.BtnPosition5;
			break;
		case 6:
			id = R.id.BtnPosition6;
			break;
		case 7:
			id = R.id.BtnPosition7;
			break;
		case 8:
			id = R.id.BtnPosition8;
			break;

		default:
			break;
		}
		return id;
	}

	private void setPostionImg(int id, Bitmap VideoBitmap) {
		Message mMessage = Message.obtain();
		mMessage.obj = VideoBitmap;
		mMessage.arg1 = id;
		capturePostionHandler.sendMessage(mMessage);
	}

	private int Width;
	private int Height;

	/**
	 * Refreshes the screen size. Landscape makes the display exclusive, hides the rate and swaps
	 * to the landscape control bar; portrait does the reverse. In replay both bars stay hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(tag, "当前屏幕为横屏");
			_displayManager.setExclusive(true);
			rateView.setVisibility(View.GONE);

			if (!IsReplay) {
				ControlBarLayout.setVisibility(View.INVISIBLE);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout.setVisibility(View.GONE);
				ControlBarLayout_.setVisibility(View.GONE);
			}

			IsLandScape = true;
		} else {

			Log.i(tag, "当前屏幕为竖屏");
			_displayManager.setExclusive(false);
			rateView.setVisibility(View.VISIBLE);

			if (!IsReplay) {
				ControlBarLayout_.setVisibility(View.INVISIBLE);
				ControlBarLayout.setVisibility(View.VISIBLE);
			} else {

				ControlBarLayout_.setVisibility(View.GONE);
				ControlBarLayout.setVisibility(View.GONE);
			}
			IsLandScape = false;
		}
	}

	/**
	 * 1 for encode code 1, else 0; set in InitPlayer.
	 */
	private int sbType = 0;
	private ByteBuffer[] mPixelBuffer;
	private int[] FrameWidth;
	private int[] FrameHeight;
	private int[] playNum;

	/**
	 * Sets up a slot from the stream's first packet: picks the frame size from the resolution
	 * code, the decoder type from the encode code, initializes the slot's decoder, allocates a
	 * zeroed RGB buffer of width*height*3 bytes and a bitmap, then starts rendering. For example
	 * resolution 7 gives 704x576 and a buffer of 1216512 bytes. It also dismisses the calling
	 * dialog.
	 */
	private void InitPlayer(int Encode, int Resolution, int TurnType,
			int _dispIndex) {

		Log.i(tag, "InitPlayer");
		isFirstDev = false;
		devInfo = (DevInfo) _displayManager.currentDisplay().userData();
		isTimOut = true;
		switch (Encode) {
		case 1:

			sbType = 1;

			break;
		default:

			sbType = 0;
			break;
		}
		// Kept per slot so ChangeQuality can send the same resolution code back with a new
		// bitrate.
		this.Resolution[_dispIndex] = Resolution;
		switch (Resolution) {
		case 1:
			FrameWidth[_dispIndex] = 320;
			FrameHeight[_dispIndex] = 180;
			break;
		case 2:
			FrameWidth[_dispIndex] = 352;
			FrameHeight[_dispIndex] = 288;
			break;
		case 3:
			FrameWidth[_dispIndex] = 320;
			FrameHeight[_dispIndex] = 240;
			break;
		case 4:
			FrameWidth[_dispIndex] = 640;
			FrameHeight[_dispIndex] = 360;
			break;
		case 5:
			FrameWidth[_dispIndex] = 640;
			FrameHeight[_dispIndex] = 480;
			break;
		case 6:
			FrameWidth[_dispIndex] = 704;
			FrameHeight[_dispIndex] = 480;
			break;
		case 7:
			FrameWidth[_dispIndex] = 704;
			FrameHeight[_dispIndex] = 576;
			break;
		case 8:
			FrameWidth[_dispIndex] = 1024;
			FrameHeight[_dispIndex] = 768;
			break;
		case 9:
			FrameWidth[_dispIndex] = 1280;
			FrameHeight[_dispIndex] = 720;
			break;
		case 10:
			FrameWidth[_dispIndex] = 1280;
			FrameHeight[_dispIndex] = 1024;
			break;
		// Unknown resolution codes fall back to 1280x720 for encode codes 4 and 5 and to 640x480
		// otherwise. DecodeAndRender later corrects the size from the decoder.
		default:

			if (Encode == 5 || Encode == 4) {
				FrameWidth[_dispIndex] = 1280;
				FrameHeight[_dispIndex] = 720;
			} else {
				FrameWidth[_dispIndex] = 640;
				FrameHeight[_dispIndex] = 480;
			}
			break;
		}
		if (Encode == 5 || Encode == 4) {
			decoderType = 2;
			this.Encode = ENCODE_H264;
		} else if (Encode == 1) {

			decoderType = 3;
			this.Encode = ENCODE_MP4;
		} else if (Encode == 2) {

			decoderType = 4;
			this.Encode = ENCODE_MP4;
		} else {

			decoderType = 2;
			this.Encode = ENCODE_H264;
		}

		Log.i(tag, _dispIndex + "..." + FrameWidth[_dispIndex] + " "
				+ FrameHeight[_dispIndex]);

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		System.out.println(_dispIndex + ".................init");
		_decoders[_dispIndex].init(decoderType, 1, FrameWidth[_dispIndex],
				FrameHeight[_dispIndex]);
		if (this.Encode > -1 && FrameWidth[_dispIndex] > -1
				&& FrameHeight[_dispIndex] > -1) {
			// Marks the slot ready, so the data callbacks stop calling InitPlayer for it, and
			// running, so its render loop can start.
			VideoInited[_dispIndex] = true;
			VideoStoped[_dispIndex] = false;
			this.TurnType = TurnType;
			mPixelSize[_dispIndex] = FrameWidth[_dispIndex]
					* FrameHeight[_dispIndex] * 3;
			mPixel = new byte[mPixelSize[_dispIndex]];

			for (int i = 0; i < mPixel.length; i++) {
				mPixel[i] = 0x00;
			}

			// Each call allocates a new array, so every slot wraps its own pixel memory even
			// though mPixel is a single field.
			mPixelBuffer[_dispIndex] = ByteBuffer.wrap(mPixel);

			VideoBit[_dispIndex] = Bitmap.createBitmap(FrameWidth[_dispIndex],
					FrameHeight[_dispIndex], Bitmap.Config.RGB_565);

			PlayVideo(_dispIndex);
		}
	}

	/**
	 * Queries the device with code 209 so getData can set the light buttons, then starts the
	 * render thread for the slot.
	 */
	private void PlayVideo(int index) {
		getData(ServiceCall.GetLanInfo(209, DevId).split(";"));

		(new DecodeAndRender(index)).start();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * Saving state ends the screen: UnexpectedlyStop(false) stops the rate thread, cancels the
	 * tasks and calls finish().
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		UnexpectedlyStop();
	}

	private void UnexpectedlyStop() {
		UnexpectedlyStop(false);
	}

	/**
	 * The session's traffic is saved only when Wi-Fi is not connected, so saveFlow records
	 * non-Wi-Fi data use.
	 */
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("OnStop.....");
		if (!isWiFiActive()) {
			saveFlow();
		}

	}

	/**
	 * True only if some network whose type name is "WIFI" is connected; no connectivity service or
	 * no network list gives false.
	 */
	public boolean isWiFiActive() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo ni : infos) {
					if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Copies the total and month values of the first stored record; an empty list makes get(0)
	 * throw, which saveFlow catches.
	 */
	private FlowInfo getFlow() {
		List<FlowInfo> list = new Flow(this).GetFlow();
		FlowInfo flowInfo = new FlowInfo();
		flowInfo.setTotal(list.get(0).getTotal());
		flowInfo.setMonth(list.get(0).getMonth());
		return flowInfo;
	}

	/**
	 * Adds this session's byte count to the stored month value and writes it with the current
	 * month, which Calendar numbers from 0 for January. If reading the stored flow fails, the
	 * session count alone is used. The "total" preference is read as the flag before the update
	 * and set to 1 afterwards.
	 */
	private void saveFlow() {

		SharedPreferences flowFlag = getSharedPreferences("flowFlag", MODE_PRIVATE);

		int flag = flowFlag.getInt("total", 0);
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		try {
			long monthFlow = getFlow().getMonth();
			new Flow(Video.this, flowSize, flowSize + monthFlow, month)
					.updateTotal(flag);
		} catch (Exception e) {
			new Flow(Video.this, flowSize, flowSize, month).updateTotal(flag);
		}
		flowFlag.edit().putInt("total", 1).commit();

	}

	/**
	 * Puts all three picture bars at 31 and sends 31 under the brightness, saturation and contrast
	 * flags.
	 */
	public void restore(View v) {
		brightnessSeekBar.setProgress(31);
		satSeekBar.setProgress(31);
		conSeekBar.setProgress(31);
		setVideoLevel(50, 31);
		setVideoLevel(53, 31);
		setVideoLevel(52, 31);
	}

	/**
	 * Handler for the three quality buttons: highlights the pressed one, then asks the device for
	 * the matching bitrate.
	 */
	public void setQuality(View v) {
		updataQualityUI(v.getId());
		switch (v.getId()) {
		case R.id.qualityHigh:

			ChangeQuality(HIGH);

			break;
		case R.id.qualitySmooth:

			ChangeQuality(MIDDLE);

			break;
		case R.id.qualitySpeed:

			ChangeQuality(LOW);

			break;
		}

	}

	/**
	 * Bitrate table by device type: H264_2 uses 350, 800 and 1500, other types 300, 700 and 1000,
	 * for LOW, MIDDLE and other levels. For example MIDDLE on H264_2 sends 800 at rate 15 with the
	 * slot's stored resolution code. The request goes to DevId (and HKID on LAN), and nothing
	 * happens without a devInfo.
	 */
	private void ChangeQuality(int quality) {
		if (devInfo != null) {
			String Type = devInfo.getType();
			int phstreamlev[] = new int[3];
			int enc = Resolution[devInfo.getIndex()];
			int rate = 15;
			if (Type.equals("H264_2")) {
				phstreamlev[0] = 350;
				phstreamlev[1] = 800;
				phstreamlev[2] = 1500;
			} else {
				phstreamlev[0] = 300;
				phstreamlev[1] = 700;
				phstreamlev[2] = 1000;
			}

			int phstream = 0;
			if (quality == LOW) {
				phstream = phstreamlev[0];
			} else if (quality == MIDDLE) {
				phstream = phstreamlev[1];
			} else {
				phstream = phstreamlev[2];
			}

			if (IsOnline)
				ServiceCall.MonUpdateResolution(DevId, enc, phstream, rate);
			else
				ServiceCall.LocalMonUpdateResolution(DevId, HKID, enc, phstream, rate);
		}

	}

	/**
	 * Highlights the chosen quality button and resets the other two; an id outside the three only
	 * gets highlighted.
	 */
	private void updataQualityUI(int id) {

		findViewById(id).setBackgroundResource(
				R.drawable.fs_play_quality_s);
		switch (id) {
		case R.id.qualityHigh:
			findViewById(R.id.qualitySmooth).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualitySpeed).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			break;
		case R.id.qualitySmooth:
			findViewById(R.id.qualityHigh).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualitySpeed).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			break;
		case R.id.qualitySpeed:
			findViewById(R.id.qualitySmooth).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			findViewById(R.id.qualityHigh).setBackgroundResource(
					R.drawable.hs_player_control_quality_item);
			break;

		}
	}

	/**
	 * Ends the call shown in displayView and frees its slot: the close request goes to the
	 * service, the slot is marked stopped so its render loop exits, the device leaves useDevMap, a
	 * fresh decoder and a zero playNum make the slot reusable, and the window shows the background
	 * again. Any failure is logged and the rest is skipped.
	 */
	public void closeVideo(DisplayView displayView) {

		devInfo = (DevInfo) displayView.userData();
		try {
			if (devInfo != null) {
				int index = devInfo.getIndex();
				if (IsOnline) {
					ServiceCall.CloseVideo(devInfo.getDevId(), devInfo.getCallId());
					TerminalFromList = null;
				} else if (!IsOnline) {
					ServiceCall.CloseVideoLan(devInfo.getCallId());
					TerminalLanFromList = null;
				}
				// The slot is marked stopped only after the close request and a 300 ms pause;
				// DecodeAndRender checks VideoStoped on every pass.
				Thread.sleep(300);
				VideoInited[index] = false;
				VideoStoped[index] = true;
				System.out.println(index + ".........close" + "....."
						+ devInfo.getDevId());
				useDevMap.remove(devInfo.getDevId());

				_decoders[index] = new VideoDecoder();
				playNum[index] = 0;
				displayView.clear();
				displayView.setUserData(null);
				setDefaultView(displayView, 0, playBgData);
				devInfo = null;

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Sends one preset command from a background thread. The result is -1 unless the preset is 1
	 * to 16 and both the service and device exist; otherwise it is the service's return value.
	 */
	private class CallPresetAsyncTask extends
			AsyncTask<Integer, Integer, Integer> {
		DevInfo devInfo;

		public CallPresetAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int V = -1;
			if (params != null && params.length > 0) {
				int Preset = params[0];
				if (Preset > 0 && Preset < 17) {
					if (ServiceCall != null) {
						if (IsOnline) {
							if (devInfo != null) {
								V = ServiceCall.Preposition(
										devInfo.getDevId(), Preset,
										IsPresetCall);
							}
						} else {
							if (devInfo != null) {
								V = ServiceCall.PrepositionLan(
										devInfo.getHkid(), Preset,
										IsPresetCall);
							}
						}
					}
				}
			}
			return V;
		}

	}

	/**
	 * Passes the direction through to the main thread, where onPostExecute toggles the overlay
	 * arrow.
	 */
	class PtzArrowAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			int Direction = params[0];

			return Direction;

		}

		protected void onPostExecute(Integer result) {

			showPtzArrow(result);

		}

	}

	/**
	 * Directions 1 to 4 (left, right, up, down) each toggle one overlay arrow.
	 * CallControlAsyncTask triggers this twice per move, showing the arrow and then hiding it
	 * about a second later.
	 */
	private void showPtzArrow(int Direction) {

		switch (Direction) {
		case 1:
			if (findViewById(R.id.BtnPTZ_Left_B).getVisibility() == View.VISIBLE)
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(
						View.GONE);
			else
				findViewById(R.id.BtnPTZ_Left_B).setVisibility(
						View.VISIBLE);
			break;
		case 2:
			if (findViewById(R.id.BtnPTZ_Right_B).getVisibility() == View.VISIBLE)
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(
						View.GONE);
			else
				findViewById(R.id.BtnPTZ_Right_B).setVisibility(
						View.VISIBLE);
			break;
		case 3:
			if (findViewById(R.id.BtnPTZ_Up_B).getVisibility() == View.VISIBLE)
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.GONE);
			else
				findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.VISIBLE);
			break;
		case 4:
			if (findViewById(R.id.BtnPTZ_Down_B).getVisibility() == View.VISIBLE)
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(
						View.GONE);
			else
				findViewById(R.id.BtnPTZ_Down_B).setVisibility(
						View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Saves a PNG of the slot's current picture. The service's Capture converts the decoded pixel
	 * buffer into RGB_565 data that fills a bitmap, which is written under the record folder in a
	 * date folder as DevId.HH.mm.ss.png, and a thumbnail is stored. The result is 0 on success, 1
	 * on any failure and 2 when external storage is not mounted.
	 */
	private class CaptureAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		private DevInfo devInfo;

		public CaptureAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params) {
			int V;
			FileOutputStream fos = null;
			Bitmap VideoBitmap = null;
			String id = devInfo.getDevId();
			try {
				int index = devInfo.getIndex();
				int width = FrameWidth[index];
				int height = FrameHeight[index];
				byte[] rebuff = new byte[width * height * 3];

				ServiceCall.Capture(mPixelBuffer[index].array(), rebuff,
						width, height);
				VideoBit[index] = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				VideoBit[index].copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
				VideoBitmap = Bitmap.createBitmap(VideoBit[index]);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					String date = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					String Path = Global.GetRecordVideoFilePath() + date + "/";
					Global.CheckDir(Path);

					File dir = new File(Path + id
							+ "."
							+ new SimpleDateFormat("HH.mm.ss")
									.format(new Date()) + ".png");
					fos = new FileOutputStream(dir);
					// PNG is lossless, so the quality argument 100 has no effect.
					if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fos)) {
						fos.flush();
						fos.close();
						CaptureThumbnail(VideoBitmap, id);
						V = 0;
					} else {
						V = 1;
					}
					fileName = null;
				} else {
					V = 2;
				}
				// Recycled after the thumbnail is taken, on the success and failure paths inside
				// the try.
				if (VideoBitmap != null && !VideoBitmap.isRecycled()) {
					VideoBitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				V = 1;
			} catch (IOException e) {
				V = 1;
			} catch (Exception e) {
				e.printStackTrace();
				V = 1;
			} finally {
				System.gc();
			}
			return V;
		}

		/**
		 * Success shows nothing here, because Capture already showed the success toast.
		 */
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				xToast.makeText(Video.this, R.string.str_Player_Capture_Error)
						.show();
			} else if (result == 2) {
				xToast.makeText(Video.this, R.string.str_No_SdCard).show();
			}
		}
	}

	/**
	 * Same frame capture as CaptureAsyncTask, but the PNG goes to the preset file and the bitmap
	 * is posted to the preset button. The result codes are the same. It also sets DevId to the
	 * captured device.
	 */
	private class CapturePostionAsyncTask extends
			AsyncTask<Integer, Integer, Integer> {
		private DevInfo devInfo;
		private ImageView postionView;
		private File postionFile;
		private String FileName;

		public CapturePostionAsyncTask(DevInfo devInfo, ImageView postionView,
				File postionFile) {
			this.devInfo = devInfo;
			this.postionView = postionView;
			this.postionFile = postionFile;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Integer doInBackground(Integer... params) {
			int V;
			FileOutputStream fos = null;
			Bitmap VideoBitmap = null;
			DevId = devInfo.getDevId();
			try {
				int index = devInfo.getIndex();
				int width = FrameWidth[index];
				int height = FrameHeight[index];
				byte[] rebuff = new byte[width * height * 3];

				ServiceCall.Capture(mPixelBuffer[index].array(), rebuff,
						width, height);
				VideoBit[index] = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				VideoBit[index].copyPixelsFromBuffer(ByteBuffer.wrap(rebuff));
				VideoBitmap = Bitmap.createBitmap(VideoBit[index]);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					System.out.println("" + postionFile);
					fos = new FileOutputStream(postionFile);
					// The quality argument is ignored for lossless PNG.
					if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 1, fos)) {
						fos.flush();
						fos.close();
						Message mMessage = Message.obtain();
						// This bitmap is not recycled, since the ImageView keeps showing it.
						mMessage.obj = VideoBitmap;
						mMessage.arg1 = this.postionView.getId();
						capturePostionHandler.sendMessage(mMessage);

						V = 0;
					} else {
						V = 1;
					}
					fileName = null;
				} else {
					V = 2;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				V = 1;
			} finally {
				System.gc();
			}
			return V;
		}

		protected void onPostExecute(Integer result) {
			if (result == 1) {
				xToast.makeText(Video.this, R.string.str_Player_Capture_Error)
						.show();
			} else if (result == 2) {
				xToast.makeText(Video.this, R.string.str_No_SdCard).show();
			}
		}
	}

	/**
	 * Press posts the button's focal value and release posts 4. Returning false leaves the event
	 * to the view's own touch handling.
	 */
	class ZoomBtnOnTouchListener implements OnTouchListener {
		int Direction = 0;

		ZoomBtnOnTouchListener(int Direction) {
			this.Direction = Direction;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downCurrTime = System.currentTimeMillis();
				zoomHandler.sendEmptyMessage(Direction);
				break;
			case MotionEvent.ACTION_UP:
				zoomHandler.sendEmptyMessage(4);
				break;
			}
			return false;
		}
	}

	long downCurrTime = 0;

	/**
	 * One swipe-driven move on a background thread: send the direction, and if the camera returns
	 * 0, show the arrow, wait 1 s, hide it and send stop (0). For example a swipe mapped to 3
	 * tilts up for about a second. A direction of 0 or less sends a stop through the online call.
	 */
	private class CallControlAsyncTask extends
			AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			if (params != null && params.length > 0) {
				int Direction = params[0];
				DevInfo devInfo = (DevInfo) _displayManager.currentDisplay()
						.userData();
				if (devInfo != null) {
					if (Direction > 0) {
						// Makes Control ignore new swipes until the move finishes below.
						LastDirection = 0;
						int h;
						if (IsOnline) {
							h = ServiceCall.ControlPTZA(devInfo.getDevId(),
									Direction, devInfo.getChannel());
							if (h == 0) {
								try {

									ptzArrowTask = new PtzArrowAsyncTask();
									ptzArrowTask.execute(Direction);
									Thread.sleep(1000);
									ptzArrowTask = new PtzArrowAsyncTask();
									ptzArrowTask.execute(Direction);
									ServiceCall.ControlPTZA(devInfo.getDevId(),
											0, devInfo.getChannel());

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							h = ServiceCall.ControlPTZALan(devInfo.getHkid(),
									Direction, devInfo.getChannel());
							if (h == 0) {
								try {
									ptzArrowTask = new PtzArrowAsyncTask();
									ptzArrowTask.execute(Direction);
									Thread.sleep(1000);
									ptzArrowTask = new PtzArrowAsyncTask();
									ptzArrowTask.execute(Direction);
									ServiceCall.ControlPTZALan(
											devInfo.getHkid(), 0,
											devInfo.getChannel());

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						LastDirection = -1;
					} else {

						ServiceCall.ControlPTZA(devInfo.getDevId(), 0,
								devInfo.getChannel());
					}
				}
			}

			return null;
		}

	}

	/*
	 * 关闭视频
	 */
	private class CloseVideoTask extends AsyncTask<Integer, Integer, Integer> {

		DisplayView displayView;

		/**
		 * With any argument it closes only the current window. Without one it dismisses the close
		 * dialog, closes every occupied window (or the replay call) and then calls
		 * UnexpectedlyStop(false), which finishes the activity.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			displayView = _displayManager.currentDisplay();

			if (params.length > 0) {
				if (displayView != null) {
					closeVideo(displayView);
				}
			} else {

				if (CloseDialog != null ) {
					if (CloseDialog.isShowing()) {
						CloseDialog.dismiss();
						CloseDialog = null;
					}
				}
				if (IsReplay == false) {

					// Every one of the _displayNum windows is checked; only windows with a device
					// attached are closed.
					for (int i = 0; i < _displayNum; i++) {
						displayView = _displayManager.displayAtIndex(i);
						if (displayView.userData() != null) {
							closeVideo(displayView);

						}
					}
					// After this, back no longer shows the close dialog.
					isVideoCall = false;
				} else {
					if (ServiceCall != null && IsOnline) {
						ServiceCall.CloseVideo(DevId, replayCallId);
					} else if (ServiceCall != null) {
						ServiceCall.CloseVideoLan(replayCallId);
					}

				}
				UnexpectedlyStop(false);

			}

			return null;
		}

		/**
		 * Runs on the main thread: the return button goes back to the exit icon and the exit
		 * dialog.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
			ReturnBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ShowCloseDialog();
				}
			});

		}

	}

	/**
	 * Places the first call from the intent into window 0, or starts the SD replay. IsDone is
	 * public so GetDoInviteCallback can end the wait, and UnexpectedlyStop cancels the task only
	 * while it is false.
	 */
	private class CallAsyncTask extends AsyncTask<Integer, Integer, String> {
		public boolean IsDone = false;

		@Override
		protected String doInBackground(Integer... params) {

			String returnValue = "";
			try {
				// The 800 ms pause comes before the first use of VideoQueue and ServiceCall, which
				// onResume and the service connection set up.
				Thread.sleep(800);
				ClearScreenForCall();

				// The render thread of slot 0 draws into this window.
				selectedDisplayView = _displayManager.displayAtIndex(0);
				if (IsOnline) {
					// The video and audio data servers are registered before the call is placed.
					ServiceCall.RegionVideoDataServer();
					ServiceCall.RegionAudioDataServer();
					isVideoCall = true;
					if (IsReplay) {
						ServiceCall.ReSdDataServer();

						Log.i(tag, "Call:" + DevId + "," + fileName + "," + 0);
						replayCallId = ServiceCall.CallSdVideo(DevId, fileName,
								0);
					} else {
						if (TerminalFromList != null) {
							String Type = TerminalFromList.getTypeStringForCall();
							String DevName = TerminalFromList.getName();
							if (TerminalFromList.IsSupportAudio())
								returnValue = "1";
							if (ServiceCall != null) {
								isSubStream = streamFlag.getBoolean(DevId, true);
								// H264 and H264_2 follow the per-device preference: sub-stream
								// (true, the default) gives stream type 0, otherwise 1. Other
								// types use 0.
								if (Type.equals("H264") || Type.equals("H264_2")) {
									streamType = isSubStream ? 0 : 1;

								} else {

									streamType = 0;
								}
								Log.i(tag, "Call:" + DevId + "," + Type + ","
										+ streamType);
								String CallId = ServiceCall.CallVideo(DevId,
										Type, Channel, streamType);

								// On success the call is recorded in every place the data path
								// needs: the device is marked used, the call id maps to slot 0,
								// window 0 gets its DevInfo and slot 0 is marked taken. A null id
								// ends the wait at once through IsDone.
								if (CallId != null) {
									useDevMap.put(DevId, DevId);
									devMap.put(CallId, 0);
									DevInfo devInfo = new DevInfo();
									devInfo.setIndex(0);

									devInfo.setType(Type);
									devInfo.setCallId(CallId);
									playNum[0] = 1;
									devInfo.setDevId(DevId);
									devInfo.setAudioType(DevAudioType);
									devInfo.setName(DevName);

									_displayManager.displayAtIndex(0).setUserData(devInfo);
								} else {
									selectedDisplayView.setUserData(null);
									IsDone = true;
								}

							}

							// This waits until GetDoInviteCallback sets IsDone (set at once when
							// no call id came back) or the screen is closing; the loop polls every
							// 200 ms, and a cancel interrupts it.
							while (IsDone == false && !isFinishing()) {

								Thread.sleep(200);
							}
						}
					}

				} else {

					// LAN path: the call is placed only if this first data-server registration
					// returned 0. MPEG4 devices get stream type 1, and H264 types follow the
					// preference as online.
					int regionResult = ServiceCall.RegionVideoDataServer();
					isVideoCall = true;
					if (IsReplay) {
						ServiceCall.ReSdDataServer();
						replayCallId = ServiceCall.CallLanSdVideo(HKID,
								fileName, 0);

					} else {
						if (TerminalLanFromList != null) {
							String Type = TerminalLanFromList
									.getTypeStringForCall();

							if (TerminalLanFromList.IsSupportAudio())
								returnValue = "1";
							if (ServiceCall != null) {
								ServiceCall.RegionVideoDataServer();
								ServiceCall.RegionAudioDataServer();
								if (regionResult == 0) {
									isSubStream = streamFlag.getBoolean(DevId,
											true);
									if (Type.equals("H264")
											|| Type.equals("H264_2")) {

										streamType = isSubStream ? 0 : 1;
									} else {
										if (Type.equals("MPEG4")) {
											streamType = 1;
										} else {
											streamType = 0;
										}
									}
									String Callid = ServiceCall.CallLanVideo(
											HKID, Type, Channel, streamType);

									Log.i(tag, "CallId:" + Callid + "," + Type
											+ "," + streamType);
									useDevMap.put(DevId, DevId);
									devMap.put(Callid, 0);
									DevInfo devInfo = new DevInfo();
									devInfo.setType(Type);
									devInfo.setIndex(0);
									devInfo.setCallId(Callid);
									devInfo.setHkid(HKID);
									playNum[0] = 1;
									devInfo.setDevId(DevId);
									devInfo.setAudioType(DevAudioType);
									devInfo.setName(DevId);

									_displayManager.displayAtIndex(0).setUserData(devInfo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnValue;
		}

		protected void onPostExecute(String result) {
		}

		protected void onCancelled() {
			super.onCancelled();

		}
	}

	/**
	 * Starts listening to the current window's camera; the device passed to the constructor is not
	 * used. An argument of 1 closes the earlier listen session and waits 1 s first. On LAN the
	 * audio data server must register with 0 before the listen call. Afterwards the calling dialog
	 * is dismissed.
	 */
	private class CallAudioAsyncTask extends AsyncTask<Integer, Integer, String> {
		DevInfo devInfo;

		public CallAudioAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		protected String doInBackground(Integer... params) {
			DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();
			try {

				if (params != null && params.length > 0) {
					int flag = params[0];
					if (flag == 1) {
						if (IsOnline) {
							ServiceCall.CloseAudio();
						} else {
							ServiceCall.CloseAudioLan();
						}
						Thread.sleep(1000);
					}
				}

				if (IsOnline) {
					if (devInfo != null && ServiceCall != null) {
						ServiceCall.CallAudioListen(devInfo.getDevId(), devInfo.getAudioType());
					}
				} else {
					if (devInfo != null && ServiceCall != null) {
						int i = ServiceCall.RegionAudioDataServer();
						if (i == 0) {
							ServiceCall.CallAudioListenLan(devInfo.getHkid(), devInfo.getAudioType());
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onPostExecute(String result) {

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}

		protected void onCancelled() {
			super.onCancelled();

		}
	}

	/**
	 * Starts talking to the camera. Online it needs the intent terminal and uses DevId and the
	 * intent's audio type. On LAN it uses the constructor's device. An argument of 1 closes the
	 * earlier talk session and waits 1 s first.
	 */
	private class CallAudioSayAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		DevInfo devInfo;

		public CallAudioSayAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				if (params != null && params.length > 0) {
					int flag = params[0];
					if (flag == 1) {
						if (IsOnline) {
							ServiceCall.CloseAudioSay();
						} else {
							ServiceCall.CloseAudioSayLan();
						}
						Thread.sleep(1000);
					}
				}

				if (IsOnline) {
					if (TerminalFromList != null && ServiceCall != null) {
						ServiceCall.CallAudioSay(DevId, DevAudioType);
					}
				} else {
					if (devInfo != null) {
						ServiceCall.CallAudioSayLan(devInfo.getHkid(), devInfo.getAudioType());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onPostExecute(String result) {
		}

		protected void onCancelled() {
			super.onCancelled();

		}
	}

	/**
	 * When the service connects, the binder is cast to IServiceCall, the data callback is
	 * registered, the play background is pushed and drawn, device info is requested and the device
	 * list is built. Any failure leaves ServiceCall null, so later calls have no service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {

			try {
				ServiceCall = (IServiceCall) service;
				ServiceCall.registerCallback(CallbackForVideo);
				// initDefaultView ran before the binding: the play background is set now, and the
				// empty windows show it as set.
				if (playBgData != null) {
					ServiceCall.SetPlayBg(Global.root + "video_play_bg" + "_" + ".bmp", playBgData, 320, 240);
					// Starts from window 1, so window 0, which holds the first call, is not
					// painted over.
					for (int i = 1; i < _displayNum; i++)
						setDefaultView(null, i, playBgData);
				}

				if (IsOnline) {
					ServiceCall.GetWanDevInfo(DevId, 0);
				} else {
					ServiceCall.GetLanDevInfo(HKID, DevId, 0);
				}
				devListAdapter = new xRightMenuAdapter(Video.this, getDevice());
				DevListView.setAdapter(devListAdapter);

			} catch (Exception ex) {
				ServiceCall = null;
				if (ex.getClass().getName().equals("RemoteException")) {
					Log.i(tag, "Service can't registerCallback");
				} else {
					Log.i(tag, "Service can't connected");
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.i(tag, "Service Disconnected");
			ServiceCall = null;
		}
	};

	/**
	 * Recording gate used by GetDataCallback; StartRecord resets it when recording stops.
	 */
	int gIFrame = 0;

	boolean isPermission = true;

	private byte[] mPixel;

	/**
	 * Per-slot pixel buffer size, width*height*3, passed to the decoder as the output capacity.
	 */
	private int[] mPixelSize;

	private DisplayView[] displayArray;
	private DisplayManagerView _displayManager;

	/**
	 * Callbacks from the service for call results, packets, audio and session events. They update
	 * the per-slot arrays that DecodeAndRender reads.
	 */
	private IVideoServiceCallback CallbackForVideo = new IVideoServiceCallback.Stub() {

		// Ends CallAsyncTask's wait whatever the outcome. On failure a result of 3 shows the
		// password dialog for the first device or a toast for later ones, and then the current
		// window is closed.
		@Override
		public void GetDoInviteCallback(int iType, boolean iTag, String DevId,
				int result) throws RemoteException {
			Log.i(tag, "GetDoInviteCallback:" + iTag);
			ServiceCall.RegionVideoDataServer();
			if(callTask!=null){
				callTask.IsDone = true;
			}
			
			if (iTag) {
				if (IsChannelChange) {
					IsChannelChange = false;
				}
			} else {
				if (result == 3) {
					if (isFirstDev) {
						showUpdatePwdTipDialog();
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								xToast.makeText(
										getApplicationContext(),
										R.string.str_Call_FailForNoRight)
										.show();
							}
						});

					}
				}
				new CloseVideoTask().execute(1);
			}

		}

		// Replay packets: after the first key frame (IFrame 2), every packet may go straight to
		// the recorder and is queued for decoding unless the queue reports loss. Since _dispIndex
		// stays 0 in replay, the indexes here and VideoQueue[0] are the same slot.
		@Override
		public void GetSdDataCallback(int Size, byte[] MyBuf, int Encode,
				int Resolution, int IFrame, int TurnType) throws RemoteException {
			timeOutHandler.removeMessages(0);
			rateSize = rateSize + Size;
			flowSize = flowSize + Size;
			if (IFrame == 2) {
				mIFrame[_dispIndex] = 1;
			}
			if (mIFrame[_dispIndex] == 1) {
				if (ServiceCall.isAviRecord()) {
					if (_dispIndex == recordIndex) {
						ServiceCall.pushAviRecordVideo(MyBuf, Size);
					}

				}
				if (IsChannelChange == false) {
					// While the slot is flagged lost, adjust() runs again only on a key frame;
					// otherwise it runs on every packet, and its result becomes the new flag.
					if (IsLostForVideoQueue[_dispIndex]) {

						if (IFrame == 2) {
							IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex]
									.adjust();
						}
					} else {
						IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex]
								.adjust();

					}
					if (!IsLostForVideoQueue[_dispIndex] && MyBuf != null) {
						VideoQueue[0].add(MyBuf);
						LastPacketTime = System.currentTimeMillis();
						// On the first accepted packet the queue is cleared right after that
						// packet was added, then the player is set up; decoding starts with the
						// next packet.
						if (VideoInited[_dispIndex] == false) {
							VideoQueue[0].clear();
							InitPlayer(Encode, Resolution, TurnType, _dispIndex);
						}
					}
				} else {
					VideoQueue[0].clear();
				}
			}

		}
		
		// Live packets: the slot comes from devMap by call id, and an unknown id throws during
		// unboxing and is dropped by the outer catch. sleepTime gets the gap between packet
		// timestamps, used to pace rendering; for example times 1000 then 1066 give 66.
		@Override
		public void GetDataCallback(String CallId, int Size, byte[] MyBuf,
				int Encode, int Resolution, int IFrame, int TurnType, int Time) {

			timeOutHandler.removeMessages(0);
			try {

				_dispIndex = (Integer) devMap.get(CallId);
				sleepTime[_dispIndex] = Time - prevTimestamp[_dispIndex];
				prevTimestamp[_dispIndex] = Time;

				rateSize = rateSize + Size;
				flowSize = flowSize + Size;
				// An IFrame value of 2 marks a key frame. Until one arrives, mIFrame stays 0 for
				// the slot and every packet is skipped, so decoding never starts on a partial
				// group of frames.
				if (IFrame == 2) {
					mIFrame[_dispIndex] = 1;
					iFrameData = MyBuf;
				}
				if (mIFrame[_dispIndex] == 1) {

					if (ServiceCall.isAviRecord()) {
						if (_dispIndex == recordIndex) {
							// Recording is gated a second time by gIFrame, so the record queue
							// also starts on a key frame. StartRecord resets gIFrame to 0 when
							// recording stops.
							if (IFrame == 2) {
								gIFrame = 1;
							}
							if (gIFrame == 1) {

								// Packets of 20 bytes or less are skipped, the same limit the
								// render loop uses.
								if (Size > 20) {

									recordDataQueue.add(MyBuf);
								}
							}

						}

					}
					// The calling dialog closes on the first packet after a key frame.
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog = null;
					}
					if (IsLostForVideoQueue[_dispIndex]) {
						if (mIFrame[_dispIndex] == 1) {
							IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex]
									.adjust();
						}
					} else {
						IsLostForVideoQueue[_dispIndex] = VideoQueue[_dispIndex]
								.adjust();

					}

					// An accepted packet sets up the player on first use and is then queued, so
					// this path decodes the first key frame.
					if (!IsLostForVideoQueue[_dispIndex] && MyBuf != null) {
						if (VideoInited[_dispIndex] == false) {
							VideoQueue[_dispIndex].clear();
							InitPlayer(Encode, Resolution, TurnType, _dispIndex);
							CaptureThumbnail();
							beforeResolution = Resolution;
						}
						VideoQueue[_dispIndex].add(MyBuf);
						LastPacketTime = System.currentTimeMillis();
					} else {
						// On loss the slot is reset and waits for the next key frame before
						// anything is queued again.
						IsLostForVideoQueue[_dispIndex] = false;
						VideoQueue[_dispIndex].clear();
						mIFrame[_dispIndex] = 0;
					}

				}
			} catch (Exception ex) {

			}
		}

		// A successful audio call is followed by registering the audio data server.
		@Override
		public void GetDoAudioInviteCallback(boolean iTag, String DevId)
				throws RemoteException {
			if (iTag) {
				int i = ServiceCall.RegionAudioDataServer();
				Log.i(tag, "语音回调注册:" + i);
			}
		}

		@Override

		public void Disconnection() throws RemoteException {

		}

		// The session moved to another login, so this screen closes.
		@Override
		public void LoggedInElsewhere() throws RemoteException {
			finish();
		}

		@Override
		public void TerminalOfflineCallBack(String DevId) {

		}

		// A false iTag puts the mic button into its speaking state, tag false with the active
		// icon, the same state a successful tap sets.
		@Override
		public void AudioSayCallback(boolean iTag, String DevId)
				throws RemoteException {
			Log.i(tag, DevId + "," + "Say," + iTag);
			if (BtnMicOfAudio != null) {
				if (iTag == false) {
					BtnMicOfAudio.setTag(false);
					BtnMicOfAudio
							.setBackgroundResource(R.drawable.hs_player_control_mic_);
				}
			}
		}
	};

	/**
	 * Toggles AVI recording for devInfo's device, which must not be null. Stopping resets the
	 * gate, closes the recorder's audio, clears the flag and drops queued packets. Starting maps
	 * MJPEG to video type 1 (else 0) and G711 to audio type 4 (else 3), creates
	 * record/date/DevId.HH.mm.ss.avi with 15 and the slot's frame size, and queues the last key
	 * frame. The return value is the service's recording state afterwards.
	 */
	private boolean StartRecord() {
		String audioType = devInfo.getAudioType();
		String videoType = devInfo.getType();
		int m_audioType = 3, m_videoType = 0;
		int width = FrameWidth[devInfo.getIndex()];
		int height = FrameHeight[devInfo.getIndex()];

		recordIndex = devInfo.getIndex();
		DevId = devInfo.getDevId();
		if (ServiceCall.isAviRecord()) {
			gIFrame = 0;
			ServiceCall.closeAviRecordAudio();
			ServiceCall.setAviRecord(false);
			recordDataQueue.clear();
			Log.v(tag, "Stop Record Video");
		} else {
			

			try {
				Log.v(tag, "Start Record Video");
				Global.CheckDir(Global.GetRecordVideoFilePath());

				if (videoType.equals("MJPEG")) {
					m_videoType = 1;
				}

				if (audioType.equals("G711")) {
					m_audioType = 4;
				}

				String date = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date());

				String filePath = Global.GetRecordVideoFilePath() + date;
				Global.CheckDir(filePath);

				String fileName = DevId
						+ "."
						+ new SimpleDateFormat("HH.mm.ss").format(new Date())
						+ ".avi";
				System.out.println(m_videoType + " " + m_audioType + " "
						+ width + " " + height);
				System.out.println(ServiceCall.initAviRecord(m_videoType, 15,
						width, height, m_audioType, filePath, fileName));
				recordDataQueue.add(iFrameData);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The record flag is set even if the setup above threw, and RecordDataThread keeps
			// running only while this flag is true, so it starts after the flag is set.
			ServiceCall.setAviRecord(true);
			new RecordDataThread().start();
		}

		return ServiceCall.isAviRecord();
	}



	/**
	 * IsHideBar alternates: true brings the bar back with enter animations, false hides it with
	 * exit animations. The portrait or landscape bar is picked by IsLandScape. The info bar is
	 * only animated here; UpdateUIOfControlBar sets its visibility.
	 */
	private void HideControlBar() {

		if (IsHideBar) {
			IsHideBar = false;
			IsHideUIOfUpdateUIOfControlBar = true;
			ConbarAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_controlbar_enter);
			InfoBarAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_infobar_enter);

			if (!IsLandScape) {
				ControlBarLayout.startAnimation(ConbarAnimation);
				ControlBarLayout.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout_.startAnimation(ConbarAnimation);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			}
			InfoBarLayout.startAnimation(InfoBarAnimation);
		} else {
			IsHideBar = true;
			IsHideUIOfUpdateUIOfControlBar = true;
			ConbarAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_controlbar_exit);
			InfoBarAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_infobar_exit);

			if (!IsLandScape) {
				ControlBarLayout.startAnimation(ConbarAnimation);
				ControlBarLayout.setVisibility(View.INVISIBLE);
			} else {
				ControlBarLayout_.startAnimation(ConbarAnimation);
				ControlBarLayout_.setVisibility(View.INVISIBLE);
			}
			InfoBarLayout.startAnimation(InfoBarAnimation);
		}

	}

	private void disabledPTZ() {
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Left).setBackgroundResource(
				R.drawable.ptz_left_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Right).setBackgroundResource(
				R.drawable.ptz_right_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Up).setBackgroundResource(
				R.drawable.ptz_up_highlight);
		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Down).setBackgroundResource(
				R.drawable.ptz_down_highlight);

		SubPanelOfPTZ.findViewById(R.id.BtnPTZ_Auto).setBackgroundResource(
				R.drawable.auto_scan_s);
	}

	/**
	 * Opens the device list with an enter animation if it is hidden, otherwise closes it with an
	 * exit animation.
	 */
	private void HideDevList() {

		if (DevListView.getVisibility() == View.GONE) {
			DevListView.setVisibility(View.VISIBLE);
			DevListAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_devlist_enter);
		} else {
			DevListView.setVisibility(View.GONE);
			DevListAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.video_devlist_exit);
		}
		DevListView.startAnimation(DevListAnimation);

	}

	/**
	 * One render thread per slot, running until closeVideo sets VideoStoped for that slot. Each
	 * packet over 20 bytes is decoded into the slot's pixel buffer and drawn; a -1 result drops
	 * the frame. Drawing waits packet interval minus decode time, only when that is between 0 and
	 * 100 ms; for example a 66 ms gap and a 20 ms decode wait 46 ms.
	 */
	private class DecodeAndRender extends Thread {
		private int _dispIndex;
		private long decodeSleepTime;
		private long displaySleepTime;
		private long startTime;
		private long endTime;

		public DecodeAndRender(int dispIndex) {
			_dispIndex = dispIndex;
		}

		public synchronized void run() {
			try {
				VideoDecoder decoder = _decoders[_dispIndex];
				QueueOfVideoByte videoQueue = VideoQueue[_dispIndex];
				int result = 0;

				int PixelSize = mPixelSize[_dispIndex];
				// The target window is fixed when the thread starts: the window chosen by
				// CallAsyncTask or by the device-list click.
				DisplayView display = selectedDisplayView;
				while (VideoStoped[_dispIndex] == false) {
					{

						startTime = System.currentTimeMillis();
						if (!videoQueue.isEmpty()) {
							byte[] DataBuf = videoQueue.poll();

							if (DataBuf != null && DataBuf.length > 20) {

								try {

									result = decoder.decode(DataBuf,
											DataBuf.length,
											mPixelBuffer[_dispIndex].array(),
											PixelSize);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (-1 == result) {

									continue;
								}
								endTime = System.currentTimeMillis();
								decodeSleepTime = endTime - startTime;

								displaySleepTime = sleepTime[_dispIndex]
										- decodeSleepTime;
								if (displaySleepTime > 0
										&& displaySleepTime < 100) {
									sleep(displaySleepTime);
								}
								// When the decoder reports a new frame size, the slot's size is
								// updated, and drawing is skipped while either side is 0.
								if (FrameWidth[_dispIndex] != _decoders[_dispIndex]
										.frameWidth()
										|| FrameHeight[_dispIndex] != _decoders[_dispIndex]
												.frameHeight()) {
									FrameWidth[_dispIndex] = _decoders[_dispIndex]
											.frameWidth();
									FrameHeight[_dispIndex] = _decoders[_dispIndex]
											.frameHeight();
									System.out.println(FrameWidth[_dispIndex]
											+ "x " + FrameHeight[_dispIndex]);
									if (FrameWidth[_dispIndex] != 0
											&& FrameHeight[_dispIndex] != 0) {
										display.displayVideo(
												mPixelBuffer[_dispIndex]
														.array(),
												FrameWidth[_dispIndex],
												FrameHeight[_dispIndex], 0);
									}
								} else {

									display.displayVideo(
											mPixelBuffer[_dispIndex].array(),
											FrameWidth[_dispIndex],
											FrameHeight[_dispIndex], 0);
								}

							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void onSwipeOnDisplay(DisplayView display, int direction) {

		// swipe direction to PTZ direction: 4 down, 3 up, 2 right, 1 left
		int dir = 0;
		// Direction values other than 0 to 3 leave dir 0, and the control task then sends a stop.
		switch (direction) {
		case 0:
			dir = 4;
			break;
		case 1:
			dir = 3;
			break;
		case 2:
			dir = 2;
			break;
		case 3:
			dir = 1;
			break;
		}

		Control(dir);
	}

	/**
	 * Touching a window makes its device active: name, DevId and HKID are updated, device info is
	 * requested, the record button is enabled, and the return button closes just this window. An
	 * empty window toggles the device list (not in replay) and the return button goes back to the
	 * exit dialog.
	 */
	@Override
	public void onTouchStart() {
		if (IsLandScape) {
			UpdateUIOfControlBar();
		}

		UpdateUIOfHidenAllControlBar();

		devInfo = (DevInfo) _displayManager.currentDisplay().userData();

		if (devInfo != null) {
			tvName.setText(devInfo.getName());
			DevId = devInfo.getDevId();
			HKID = devInfo.getHkid();
			ServiceCall.GetLanDevInfo(HKID, DevId, 0);

			// MJPEG devices always re-enable recording; other types only when no recording is
			// running.
			if (devInfo.getType().equals("MJPEG")) {
				findViewById(R.id.BtnControlVideo).setBackgroundResource(
						R.drawable.fs_player_record_s);
				findViewById(R.id.BtnControlVideo).setEnabled(true);
			} else {
				if (!ServiceCall.isAviRecord()) {
					findViewById(R.id.BtnControlVideo).setBackgroundResource(
							R.drawable.fs_player_record_s);
					findViewById(R.id.BtnControlVideo).setEnabled(true);
				}
			}
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_btn_close));
			ReturnBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new CloseVideoTask().execute(1);
					tvName.setText("");
				}
			});
		} else {
			if (!IsReplay) {

				HideDevList();
			}
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
			ReturnBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ShowCloseDialog();
				}
			});
		}

	}

	@Override
	public void onSelectionChanged(DisplayView fromDisplay, DisplayView toDisplay) {

		System.out.println("onSelectionChanged...........");
	}

	int beforeResolution;

	/**
	 * Builds the initial grid of 4 and makes it exclusive only for replay or a count of exactly
	 * one device. Then it copies the background picture into a file under Global.root, keeps its
	 * bytes and paints every window except 0 with it. The service is usually not bound yet at this
	 * point, so onServiceConnected repeats the SetPlayBg step.
	 */
	private void initDefaultView() {

		_displayManager.setLayout(4);
		if (devCount != 1 && IsReplay == false) {
			_displayManager.setExclusive(false);
			_standardLayout = 0;
		} else {
			_displayManager.setExclusive(true);
			_standardLayout = 1;
		}

		// 设置默认图片
		String pathName = Global.root + "video_play_bg" + "_" + ".bmp";
		try {
			InputStream in = this.getResources().openRawResource(
					R.raw.video_play_bg);
			FileOutputStream fos = new FileOutputStream(pathName);
			int rc;

			// The buffer is sized from available() on the raw resource stream.
			int length = in.available();
			playBgData = new byte[length];

			while ((rc = in.read(playBgData, 0, length)) > 0) {
				System.out.println(rc);
			}
			fos.write(playBgData);
			fos.close();
			if (ServiceCall != null)
				ServiceCall.SetPlayBg(pathName, playBgData, 320, 240);
			for (int i = 1; i < _displayNum; i++) {
				setDefaultView(null, i, playBgData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws the background as a 320x240 frame into dv, or into the window at index when dv is
	 * null.
	 */
	private void setDefaultView(DisplayView dv, int index, byte[] playBgData) {
		if (dv == null) {
			_displayManager.displayAtIndex(index).displayVideo(playBgData, 320, 240, 0);
		} else {
			dv.displayVideo(playBgData, 320, 240, 0);
		}
	}

	private Dialog updatePwdDialog;
	private int streamType;

	/**
	 * Built once and reused. Confirm needs a non-empty password, sends it with SetAccessPwd for
	 * DevId and closes the activity. The other button closes every window through CloseVideoTask
	 * without arguments, which also finishes the activity.
	 */
	private void showUpdatePwdTipDialog() {
		if (updatePwdDialog == null) {

			updatePwdDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_update_pwd, null);
			WindowManager.LayoutParams lp = updatePwdDialog.getWindow()
					.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			lp.width = screenWidth;
			updatePwdDialog.setContentView(layout);
			updatePwdDialog.setCanceledOnTouchOutside(true);
			updatePwdDialog.getWindow().setAttributes(lp);
			final EditText e = (EditText) updatePwdDialog.getWindow()
					.findViewById(R.id.pwd_edit);
			Button updateTipBtn = (Button) updatePwdDialog.getWindow()
					.findViewById(R.id.updatetip_btn_1);
			updateTipBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					System.out.println(DevId);
					if (e.getText().toString().length() == 0) {
						xToast.makeText(Video.this,
								R.string.str_accesspassword_empty).show();
					} else {
						ServiceCall.SetAccessPwd(DevId, e.getText().toString(),
								3, 0);
						finish();
						updatePwdDialog.dismiss();
					}

				}
			});
			Button updateTipBtn1 = (Button) updatePwdDialog.getWindow()
					.findViewById(R.id.updatetip_btn_2);
			updateTipBtn1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					updatePwdDialog.dismiss();
					new CloseVideoTask().execute();
				}
			});
		}
		updatePwdDialog.show();
	}

	/**
	 * Rebuilds devInfoList and a parallel list of names for the device list, so a list position
	 * indexes both. Online only groups marked online are added, while devCount counts every cached
	 * entry; LAN adds every terminal.
	 */
	private List getDevice() {

		if (IsOnline) {

			List<TerminalGroup> onlineList = ServiceCall
					.GetOnlineTerminalCache();
			devInfoList = new ArrayList<DevInfo>();
			devCount = onlineList.size();

			devList = new ArrayList();
			for (int i = 0; i < onlineList.size(); i++) {
				if (onlineList.get(i).getGroup().getOnlineState()) {
					DevInfo devInfo = new DevInfo();
					devInfo.setDevId(onlineList.get(i).getGroup().getDevId());
					devInfo.setType(onlineList.get(i).getGroup()
							.getTypeStringForCall());
					devInfo.setChannel(onlineList.get(i).getGroup()
							.getChannel());
					devInfo.setAudioType(onlineList.get(i).getGroup()
							.getAudioType());
					devInfo.setName(onlineList.get(i).getGroup().getName());
					devInfoList.add(devInfo);
					devList.add(devInfo.getName());
				}
			}
		} else {

			List<TerminalLan> LanList = ServiceCall.GetLanTerminalCache();
			devInfoList = new ArrayList<DevInfo>();
			devCount = LanList.size();

			devList = new ArrayList();
			for (int i = 0; i < LanList.size(); i++) {

				DevInfo devInfo = new DevInfo();
				devInfo.setDevId(LanList.get(i).Id);
				devInfo.setHkid(LanList.get(i).HKID);
				devInfo.setType(LanList.get(i).getTypeStringForCall());
				devInfo.setChannel(LanList.get(i).getChannel());
				devInfo.setAudioType(LanList.get(i).getAudioType());
				devInfo.setName(LanList.get(i).Name);
				devInfoList.add(devInfo);
				devList.add(devInfo.getName());

			}
		}
		return devList;
	}

	/**
	 * Opens the tapped device in the current window. It refuses when the window is taken or the
	 * device is already shown. On success the window gets a DevInfo with the claimed slot and the
	 * call id maps to that slot.
	 */
	private class OnItemLayoutClickListenerImpl implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int slot = 0;

			// The first free slot is claimed before it is known whether the call succeeds; if
			// every slot is used, slot stays 0.
			for (int i = 0; i < playNum.length; i++) {
				if (playNum[i] == 0) {
					playNum[i] = 1;
					slot = i;
					break;
				}
			}

			HideDevList();
			DevInfo devInfo = (DevInfo) _displayManager.currentDisplay().userData();

			if (devInfo == null) {
				devInfo = new DevInfo();

				String Devid = devInfoList.get(position).getDevId();
				int HKID = devInfoList.get(position).getHkid();
				String Type = devInfoList.get(position).getType();
				int Channel = devInfoList.get(position).getChannel();
				String audioType = devInfoList.get(position).getAudioType();
				String DevName = devInfoList.get(position).getName();
				tvName.setText(DevName);

				if (useDevMap.get(Devid) == null) {
					// The window gets its DevInfo before the call, so it counts as busy; it is
					// cleared again if no call id comes back.
					_displayManager.currentDisplay().setUserData(devInfo);
					selectedDisplayView = _displayManager.currentDisplay();
					// streamType follows the isSubStream value already in the field; it is not
					// read again for this device.
					if (Type.equals("H264") || Type.equals("H264_2")) {
						streamType = isSubStream ? 0 : 1;
					} else {

						streamType = 0;
					}
					String Callid;
					if (IsOnline) {
						Callid = ServiceCall.CallVideo(Devid, Type, Channel,
								streamType);
					} else {
						Callid = ServiceCall.CallLanVideo(HKID, Type, Channel,
								streamType);
					}
					if (Callid != null) {
						useDevMap.put(Devid, Devid);
						devInfo.setDevId(Devid);
						devInfo.setHkid(HKID);
						devInfo.setType(Type);
						devInfo.setChannel(Channel);
						devInfo.setAudioType(audioType);
						devInfo.setCallId(Callid);
						devInfo.setName(DevName);
						devInfo.setIndex(slot);
						selectedDisplayView.setUserData(devInfo);
						selectedDisplayView.clear();
						devMap.put(Callid, slot);
					} else {
						selectedDisplayView.setUserData(null);
					}
				} else {
					Toast.makeText(Video.this, R.string.str_dev_used,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(Video.this, R.string.str_win_used,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The display manager is paused before the activity.
	 */
	public void onPause() {
		_displayManager.onPause();
		super.onPause();
	}

	/**
	 * Allocates and resets every per-slot array, _displayNum (12) entries each, on every resume.
	 * CallAsyncTask and the data callbacks index these arrays, so they must exist before the first
	 * call and packet. Width and height start at -1 and every slot starts free, not set up and not
	 * stopped.
	 */
	public void onResume() {

		super.onResume();
		_displayManager.onResume();

		int decoderNum = _displayNum;// 显示的个数
		playNum = new int[decoderNum];
		_decoders = new VideoDecoder[decoderNum];
		VideoQueue = new QueueOfVideoByte[decoderNum];
		FrameHeight = new int[decoderNum];
		FrameWidth = new int[decoderNum];
		VideoBit = new Bitmap[decoderNum];
		buffer = new ByteBuffer[decoderNum];
		mIFrame = new int[decoderNum];
		mPixelSize = new int[decoderNum];
		prevTimestamp = new int[decoderNum];
		sleepTime = new int[decoderNum];
		VideoInited = new boolean[decoderNum];
		IsLostForVideoQueue = new boolean[decoderNum];
		mPixelBuffer = new ByteBuffer[decoderNum];
		Pixel = new ByteBuffer[decoderNum];
		VideoStoped = new boolean[decoderNum];
		Resolution = new int[decoderNum];
		for (int i = 0; i < decoderNum; i++) {
			_decoders[i] = new VideoDecoder();
			VideoQueue[i] = new QueueOfVideoByte();
			FrameHeight[i] = -1;
			FrameWidth[i] = -1;
			playNum[i] = 0;

			VideoInited[i] = false;

			IsLostForVideoQueue[i] = false;

			mIFrame[i] = 0;

			mPixelSize[i] = 0;
			Resolution[i] = 0;

			sleepTime[i] = 0;
			VideoStoped[i] = false;
			prevTimestamp[i] = 0;
		}

	}

	/**
	 * Removes the pending timeout, closes the recorder's audio, dismisses the calling dialog and
	 * starts CloseVideoTask, which runs afterwards on its own thread. Then the data callback is
	 * unregistered, the service is unbound and the slide views are destroyed.
	 */
	protected void onDestroy() {
		timeOutHandler.removeMessages(0);
		if (ServiceCall != null && ServiceCall.isAviRecord()) {
			ServiceCall.closeAviRecordAudio();
		}

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

		new CloseVideoTask().execute();

		if (ServiceCall != null) {
			ServiceCall.unregisterCallback(CallbackForVideo);
		}
		if (serviceConnection != null) {
			try {
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		if (xSlideForPosition != null) {
			xSlideForPosition.destroy();
		}

		if (xSlideForChannel != null) {
			xSlideForChannel.destroy();
		}

		super.onDestroy();
		System.gc();
	}

	/**
	 * Needs the intent's audio type; without it only a toast shows. The toast names the online
	 * terminal, the LAN device id or a generic text. The first request starts the task without an
	 * argument; later ones pass 1 so the earlier listen session closes first.
	 */
	private void CallAudioNow(DevInfo devInfo) {

		if (DevAudioType == null || DevAudioType.trim().length() == 0) {
			xToast.makeText(getApplicationContext(),
					R.string.str_Audio_Calling5).show();
		} else {

			String VideoCallingText = "";
			if (TerminalFromList != null) {
				VideoCallingText = String.format(
						getResources().getString(R.string.str_Audio_Calling),
						TerminalFromList.getName());
			} else if (TerminalLanFromList != null) {
				VideoCallingText = String.format(
						getResources().getString(R.string.str_Audio_Calling),
						devInfo.getDevId());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Audio_Calling2);
			}

			xToast.makeText(getApplicationContext(), VideoCallingText).show();

			if (audioTask == null) {
				audioTask = new CallAudioAsyncTask(devInfo);
				audioTask.execute();
			}

			else {
				audioTask = new CallAudioAsyncTask(devInfo);
				audioTask.execute(1);
			}
		}
	}

	/**
	 * Closes the listen session of the current mode; the id argument is not used.
	 */
	private void CloseAudioNow(String devId) {

		if (IsOnline) {
			ServiceCall.CloseAudio();
		} else {
			ServiceCall.CloseAudioLan();
		}
	}

	/**
	 * Same flow as CallAudioNow for the talk direction.
	 */
	private void CallAudioSayNow(DevInfo devInfo) {
		if (DevAudioType == null || DevAudioType.trim().length() == 0) {
			xToast.makeText(getApplicationContext(),
					R.string.str_Audio_Calling5).show();
		} else {
			String VideoCallingText = "";
			if (TerminalFromList != null) {
				VideoCallingText = String.format(
						getResources().getString(R.string.str_Audio_Calling),
						TerminalFromList.getName());
			} else if (TerminalLanFromList != null) {
				VideoCallingText = String.format(
						getResources().getString(R.string.str_Audio_Calling),
						devInfo.getDevId());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Audio_Calling2);
			}

			xToast.makeText(getApplicationContext(), VideoCallingText).show();

			if (audioSayTask == null) {
				audioSayTask = new CallAudioSayAsyncTask(devInfo);
				audioSayTask.execute();
			}

			else {
				audioSayTask = new CallAudioSayAsyncTask(devInfo);
				audioSayTask.execute(1);
			}
		}
	}

	/**
	 * Closes the talk session of the current mode.
	 */
	private void CloseAudioSayNow() {
		if (IsOnline) {
			ServiceCall.CloseAudioSay();
		} else {
			ServiceCall.CloseAudioSayLan();
		}
	}

	/**
	 * Stops the rate thread and cancels the snapshot, control and audio tasks. CallAsyncTask is
	 * cancelled only while IsDone is false, and its cancel interrupts the wait loop. The calling
	 * dialog is dismissed only when the service is bound. Unless isFinish is true, the activity
	 * finishes.
	 */
	private void UnexpectedlyStop(boolean isFinish) {
		showRate = false;
		isTimOut = true;
		if (CaptureAsyncTask != null) {
			if (CaptureAsyncTask.getStatus() == AsyncTask.Status.RUNNING
					|| CaptureAsyncTask.getStatus() == AsyncTask.Status.PENDING) {
				CaptureAsyncTask.cancel(true);
			}
		}
		if (controlTask != null) {
			if (controlTask.getStatus() == AsyncTask.Status.RUNNING
					|| controlTask.getStatus() == AsyncTask.Status.PENDING) {
				controlTask.cancel(true);
			}
		}

		if (audioTask != null) {
			if (audioTask.getStatus() == AsyncTask.Status.RUNNING
					|| audioTask.getStatus() == AsyncTask.Status.PENDING) {
				audioTask.cancel(true);
			}
		}

		if (audioSayTask != null) {
			if (audioSayTask.getStatus() == AsyncTask.Status.RUNNING
					|| audioSayTask.getStatus() == AsyncTask.Status.PENDING) {
				audioSayTask.cancel(true);
			}
		}

		if (ServiceCall != null) {
			if(callTask != null){
				if (callTask.IsDone==false && !callTask.isCancelled()) {
					callTask.cancel(true);
				}
			}
			

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}

		}
		if (isFinish == false) {
			try {
				finish();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Resets the packet time and empties queue 0 before the first call.
	 */
	private void ClearScreenForCall() {
		LastPacketTime = 0;
		VideoQueue[0].clear();
	}

	class showPtzArrowThread extends Thread {
		public void run() {

		}
	}

	/**
	 * Per-slot bitmap made by InitPlayer and replaced by each snapshot.
	 */
	private Bitmap[] VideoBit;
	/**
	 * Per-slot gap between the last two packet timestamps, used to pace the render loop.
	 */
	private int[] sleepTime;
	private int[] prevTimestamp;
	private Thread showRateThread;

	/**
	 * One decoder per slot; closeVideo replaces the slot's decoder with a new one.
	 */
	private VideoDecoder[] _decoders;
	private QueueOfVideoByte[] VideoQueue;

	private int Resolution[];

	private long LastPacketTime = 0;

	private Matrix matrix = new Matrix();

	private Paint HintPaint = null;

	/**
	 * True once InitPlayer has set up a slot; false until the slot's first packet and again after
	 * closeVideo.
	 */
	private boolean[] VideoInited;

	/**
	 * Set by closeVideo to end the slot's render loop; InitPlayer clears it.
	 */
	private boolean[] VideoStoped;

	/**
	 * 1 once the slot has had a key frame; GetDataCallback sets it back to 0 on loss.
	 */
	private int[] mIFrame;

	/**
	 * Per-slot result of the queue's adjust(); while true, packets are not queued.
	 */
	private boolean[] IsLostForVideoQueue;

	private long DecodedTime = 0;

	private ByteBuffer[] Pixel;

	boolean isTimOut = false;
	private MP4Muxer g_hkmp4;

}
