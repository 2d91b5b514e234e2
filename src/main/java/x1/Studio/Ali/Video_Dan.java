/*
 * Plays a camera stream, either live or a recorded replay, from a device reached online or over
 * the LAN through the bound OnlineService, and offers camera controls around it. onCreate wires
 * the views, binds the service and starts CallAsyncTask to place the call; the service then
 * delivers packets to CallbackForVideo, which queues them in VideoQueue and, on the first accepted
 * packet, calls InitPlayer to size the pixel buffer and start DecodeAndRender, which decodes each
 * packet and draws it to the surface. IsOnline picks the Wan or Lan form of every service call,
 * keyed by DevId or HKID. Around playback sit PTZ, zoom and preset controls with snapshot
 * thumbnails, audio listen and talk, still capture, AVI recording fed through recordDataQueue, and
 * quality and picture settings. A 15 s timeout shows a failure dialog unless a data packet cancels
 * it first.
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
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

import com.microembed.displaymodule.DisplayView;
import com.microembed.sccodec.MP4Muxer;
import com.microembed.sccodec.VideoDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import x.Studio.Kernel.Gesture.Direction;
import x.Studio.Kernel.SubThreadUncaughtExceptionHandler;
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
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Thumbnail;
import x1.Studio.Core.Tool;
import x1.oem.UI.MySurfaceView;
import x1.oem.UI.ViewFlow.DiffAdapter;
import x1.oem.UI.ViewFlow.ViewFlow;
import x1.oem.UI.xToast;

public class Video_Dan extends Activity implements SurfaceHolder.Callback,
		MySurfaceView.IOnDisplayManagerViewListener {
	/**
	 * Log tag shared by most log calls in this activity.
	 */
	private final String tag = "Video";
	/**
	 * initView sets at most one of TerminalFromList and TerminalLanFromList, chosen by IsOnline;
	 * the other stays null, and several branches test which one is non-null.
	 */
	private Terminal TerminalFromList = null;
	private TerminalLan TerminalLanFromList = null;
	/**
	 * For LAN devices this holds TerminalLan.Id. It keys the sub-stream preference in streamFlag
	 * and prefixes preset, capture and recording file names.
	 */
	private String DevId = null;
	private String DevAudioType = null;
	private String fileName = null;
	private String VFileName = null;
	private int Channel = 0;
	/**
	 * LAN calls address the device by HKID; it stays 0 for online devices.
	 */
	private int HKID = 0;
	private DevInfo devInfo;
	private ProgressDialog progressDialog = null;
	/**
	 * Byte count added by both data callbacks and reset to 0 each time showRateHandler prints the
	 * rate.
	 */
	private int rateSize;
	/**
	 * Loop flag for myThread; UnexpectedlyStop clears it so the rate thread ends.
	 */
	private boolean showRate = true;
	private Thread showRateThread;
	private boolean haveAudio;
	/**
	 * Preferences keyed by DevId; a true value, which is also the default, selects the sub stream
	 * when the call is placed.
	 */
	private SharedPreferences streamFlag = null;
	private SharedPreferences voiceSwichFlag = null;
	public boolean Display;
	private Animation ConbarAnimation = null;
	private Animation InfoBarAnimation = null;
	private Animation DevListAnimation = null;
	private boolean IsChannelChange = false;
	/**
	 * Chooses Wan (DevId) or Lan (HKID) service calls throughout; it comes from the "NetType"
	 * extra, default true.
	 */
	private boolean IsOnline = false;
	/**
	 * Set by CallAsyncTask once a call is placed; ShowCloseDialog does nothing until then.
	 */
	private boolean isVideoCall = false;
	private boolean IsListen = false;
	private boolean IsSay = false;
	private Dialog CloseDialog = null;
	private Dialog timeoutDialog = null;
	private boolean isShowUI = true;
	/**
	 * The decoder that InitPlayer initialises and DecodeAndRender calls for every packet.
	 */
	private VideoDecoder videoDecoder = new VideoDecoder();
	private VideoDecoder _decoders;
	private int Resolution;
	/**
	 * Encode, VideoFrameWidth and VideoFrameHeight start at -1. InitPlayer only sets up buffers
	 * and playback when all three have been set above -1.
	 */
	private int Encode = -1;
	private int VideoFrameWidth = -1;
	private int VideoFrameHeight = -1;
	private int TurnType = -1;
	private boolean IsHideUIOfUpdateUIOfControlBar = false;
	private boolean IsHideBar = false;
	/**
	 * Passed to Preposition: true when a saved image for the slot already exists, so the preset is
	 * recalled; false when a new snapshot is being taken, so the preset is stored.
	 */
	private boolean IsPresetCall = true;
	private boolean IsReplay = false;
	private boolean IsLandScape = false;
	/**
	 * IsReplacePostion and IsDeletePostion are one-shot flags set from the long-press menu and
	 * reset by PresetClickListener when it handles the tapped slot.
	 */
	private boolean IsReplacePostion = false;
	private boolean IsDeletePostion = false;
	private boolean IsChangeResolution = false;
	private boolean havePT;
	private boolean isSubStream;
	/**
	 * Filled by the service data callbacks and drained by the DecodeAndRender thread.
	 */
	private QueueOfVideoByte VideoQueue = new QueueOfVideoByte();
	private FrameLayout ControlBarLayout;
	private LinearLayout ControlBarLayout_;
	private RelativeLayout InfoBarLayout;
	private RelativeLayout ControlBarMiddle;
	private LinearLayout SubPanelOfAudio;
	private RelativeLayout SubPanelOfPTZ;
	private LinearLayout SubPanelOfPresetposition;
	private LinearLayout SubPanelOfQuality;
	private MP4Muxer g_hkmp4;
	private byte rebyte;
	/**
	 * Becomes 1 once a recording has seen a key frame; StartRecord sets it back to 0 when
	 * recording stops.
	 */
	int gIFrame = 0;
	private boolean isLightOn = false;
	private ImageButton LightBtn;
	private ImageButton LightBtn_;

	boolean isPermission = true;

	private IServiceCall ServiceCall;
	private RelativeLayout SubPanelOfConfig;
	private SeekBar brightnessSeekBar;
	private SeekBar satSeekBar;
	private SeekBar conSeekBar;
	private int sleepTime;
	private int prevTimestamp;
	private ImageButton BtnHeadsetOfAudio;
	private ImageButton BtnMicOfAudio;
	private ImageButton ReturnBtn;
	private x.Studio.UI.xSlide xSlideForPosition;
	private x.Studio.UI.xSlide xSlideForChannel;
	private CallAsyncTask callTask;
	private CallAudioAsyncTask audioTask;
	private CallAudioSayAsyncTask audioSayTask;
	private CallControlAsyncTask controlTask;
	private CaptureAsyncTask CaptureAsyncTask;
	private CallPresetAsyncTask presetTask;
	private CapturePostionAsyncTask CapturePostionAsyncTask;
	private int playNum;
	private int FrameWidth;
	private int FrameHeight;
	private Bitmap VideoBit;
	private MySurfaceView mSurfaceView;
	private int sbType = 0;
	private int recordIndex;

	/**
	 * Creates the three handlers at construction so they exist before onCreate schedules the
	 * timeout. The rate handler runs every 3 s, so rateSize / 3 / 1024 is KB per second: 3,145,728
	 * bytes in one window shows 1024KBps.
	 */
	public Video_Dan() {
		streamFlag = null;
		voiceSwichFlag = null;

		ConbarAnimation = null;
		InfoBarAnimation = null;
		DevListAnimation = null;
		IsChannelChange = false;

		Encode = -1;
		VideoFrameWidth = -1;
		VideoFrameHeight = -1;
		TurnType = -1;
		IsHideUIOfUpdateUIOfControlBar = false;
		IsHideBar = false;
		IsPresetCall = true;
		IsReplay = false;
		IsLandScape = false;
		IsReplacePostion = false;
		IsDeletePostion = false;
		IsChangeResolution = false;

		isLightOn = false;

		isQuality = MIDDLE;
		showRate = true;
		showRateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 网络流量更新处理
					rateView.setText(rateSize / 3 / 1024 + "KBps");
					rateSize = 0;
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Background tasks post preset thumbnails here so the ImageView is updated on the UI
		// thread; arg1 carries the view id and obj the bitmap.
		capturePostionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap b = (Bitmap) msg.obj;
				ImageView v = (ImageView) findViewById(msg.arg1);
				v.setImageBitmap(b);
			}
		};

		isTimOut = false;
		// Fires once after the 15 s delay set in onCreate. Each data packet removes message 0, so
		// the failure dialog only appears when no data arrived in time.
		timeOutHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showTimeoutDialog();
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Values stored in the Encode field by InitPlayer: ENCODE_H264 for H.264 decoding, ENCODE_MP4
	 * for the other two decoder types.
	 */
	public static final int ENCODE_H264 = 10;
	public static final int ENCODE_MP4 = 1002;

	/**
	 * Quality levels passed to ChangeQuality; LOW, MIDDLE and HIGH pick the first, second and
	 * third bitrate in its table.
	 */
	static int HIGH = 1;
	static int MIDDLE = 2;
	static int LOW = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window Win = getWindow();
		Win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fx);

		streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
		voiceSwichFlag = getSharedPreferences("voiceFlag", MODE_PRIVATE);
		// Capture sounds are on unless the "voice" preference has been set to false.
		isCaptureVoice = voiceSwichFlag.getBoolean("voice", true);

		findById();
		initView();
		bindTouchEvent();
		bindButtonEvent();
		bindPTZEvent();

		Intent it = new Intent(this, OnlineService.class);
		// Bound through the application context; onDestroy unbinds through the same context.
		getApplicationContext().bindService(it, serviceConnection,
				Context.BIND_AUTO_CREATE);

		callTask = new CallAsyncTask();
		callTask.execute();

		new Thread(new myThread()).start();
		// Starts the 15 s no-data timeout handled by timeOutHandler.
		timeOutHandler.sendEmptyMessageDelayed(0, 15000);
		// Volume keys on this screen change the system stream.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * Wires the audio and screen buttons. The headset and mic are mutually exclusive: a tag of
	 * null or true means off, false means on, and turning one on first closes the other.
	 */
	private void bindButtonEvent() {

		BtnHeadsetOfAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null && devInfo != null) {
					final Object T = v.getTag();
					System.out.println(T + ".......");
					// A null tag counts as off, so the first tap always starts listening.
					if (T == null || T.equals(true)) {
						if (devInfo != null) {
							if (IsSay) {

								BtnMicOfAudio
										.setBackgroundResource(R.drawable.hs_player_control_mic);
								CloseAudioSayNow();
							}
							try {
								v.setBackgroundResource(R.drawable.hs_player_control_listen_);
								CallAudioNow(devInfo);
								v.setTag(false);
								IsListen = true;
							} catch (Exception ex) {

							}
						}
					} else if (T.equals(false)) {
						v.setBackgroundResource(R.drawable.hs_player_control_listen);
						CloseAudioNow(devInfo.getDevId());
						v.setTag(true);
						IsListen = false;
					}
				}
			}
		});
		BtnMicOfAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null && devInfo != null) {
					Object T = v.getTag();
					if (T == null || T.equals(true)) {
						if (devInfo != null) {
							if (IsListen) {
								BtnHeadsetOfAudio
										.setBackgroundResource(R.drawable.hs_player_control_listen);
								CloseAudioNow(devInfo.getDevId());
							}
							try {
								v.setBackgroundResource(R.drawable.hs_player_control_mic_);
								CallAudioSayNow(devInfo);
								v.setTag(false);
								IsSay = true;
							} catch (Exception ex) {

							}
						}
					} else if (T.equals(false)) {
						v.setTag(true);
						v.setBackgroundResource(R.drawable.hs_player_control_mic);
						CloseAudioSayNow();
						IsSay = false;
					}
				}
			}
		});

		// The return button opens the confirm-close dialog rather than finishing directly.
		ImageButton ControlBtn = (ImageButton) findViewById(R.id.BtnReturn);
		ControlBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowCloseDialog();
			}
		});

		// Tag null or 1 requests landscape and stores 2; tag 2 requests portrait and stores 1. The
		// layout change itself is done in onConfigurationChanged.
		ImageButton ControlBtn1 = (ImageButton) findViewById(R.id.BtnScreenChange);
		ControlBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (v != null) {
					Object T = v.getTag();
					if (T == null || T.equals(1)) {
						v.setTag(2);
						IsLandScape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

					} else if (T.equals(2)) {
						v.setTag(1);
						IsLandScape = false;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		});
		// Each seek bar gets a listener whose flag says which picture setting it sends.
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1));
		satSeekBar.setOnSeekBarChangeListener(new SeekBarListener(2));
		conSeekBar.setOnSeekBarChangeListener(new SeekBarListener(3));
	}

	/**
	 * Sends a value only when the user lifts the finger, not while dragging. All three bars are
	 * read, but only the one selected by flag is sent, and 0 is raised to 1. Example: brightness
	 * dragged to 0 sends setVideoLevel(50, 1).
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
			}
		}
	}

	/**
	 * Refreshes the seek bars from the device before toggling the config panel, hiding the audio,
	 * preset and PTZ panels. ControlBarMiddle is shown or hidden together with the config panel.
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
	 * Reads the device settings as ";"-separated key=value pairs and applies bri, sat and con to
	 * the seek bars. The stream value picks the highlighted quality button: 350 or below is speed,
	 * 800 or above is high, anything between is smooth. Example: stream=500 selects smooth. A
	 * non-numeric value makes Integer.parseInt throw out of this method.
	 */
	private void getConfigParameter() {
		String[] data = ServiceCall.GetLanInfo(203, DevId).split(";");
		if (data.length != 0 || data[0].equals("0")) {
			String key, value;
			for (int i = 0; i < data.length; i++) {
				// An entry without '=', such as an error code, is skipped.
				if (data[i].indexOf("=") < 0)
					continue;
				// The key is everything before the first '=' and the value everything after it, so
				// "bri=40" gives key "bri" and value "40".
				key = data[i].substring(0, data[i].indexOf("="));
				value = data[i].substring(data[i].indexOf("=") + 1,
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
	 * Sends one picture setting through the Wan or Lan call. Any result other than 1 is followed
	 * by a fresh device-info request.
	 */
	private void setVideoLevel(int flag, int level) {

		if (IsOnline == true) {
			int _V = ServiceCall.SetWanVideoLevel(flag, DevId, level, 0);

			if (_V != 1) {
				ServiceCall.GetWanDevInfo(DevId, 0);
			}
		} else {
			int _V = ServiceCall.SetLanVideoLevel(flag, DevId, HKID, level, 0);
			if (_V != 1) {
				ServiceCall.GetLanDevInfo(HKID, DevId, 0);
			}
		}
	}

	/**
	 * Gives each of the eight preset image views a click listener (recall or save) and a
	 * long-click listener (delete or replace menu). It also shows the "calling" progress dialog
	 * once; the data callbacks or InitPlayer dismiss it.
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

		if (progressDialog == null) {
			String VideoCallingText;
			// initView has already run here, so online calls show the device name and LAN calls
			// show the generic text.
			if (TerminalFromList != null) {
				VideoCallingText = String.format(getResources().getString(
						R.string.str_Video_Calling), TerminalFromList.getName());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Video_Calling2);
			}

			progressDialog = ProgressDialog.show(this, "", VideoCallingText);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ShowCloseDialog();
					}
					// Returning true swallows every key while the progress dialog is up; back
					// opens the close dialog.
					return true;
				}
			});
		}

	}

	View.OnTouchListener OnTouchListenerOfPTZ;

	/**
	 * When the device has no pan/tilt, the pad is greyed out and OnTouchListenerOfPTZ stays null.
	 * Otherwise pressing a direction button starts a continuous move in its tagged Direction and
	 * releasing it stops the move. The zoom, cruise and mirror buttons are wired in either case.
	 */
	private void bindPTZEvent() {
		if (SubPanelOfPTZ != null) {

			if (!havePT) {
				disabledPTZ();
			} else {
				OnTouchListenerOfPTZ = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean value = false;

						int Action = event.getAction();
						// On press the normal image is shown and the move starts; on release the
						// highlight image returns and the stop command is sent. Presses on views
						// without a tag are not consumed.
						if (Action == MotionEvent.ACTION_DOWN) {
							Object obj = v.getTag();
							if (obj != null) {
								int i = v.getId();
								if (i == R.id.BtnPTZ_Up) {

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
			}

			View.OnClickListener PresetOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						Focus((Integer) obj);
					}
				}
			};

			View.OnClickListener CruiseOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						Cruise((CruiseControlType) obj);
					}
				}
			};

			View.OnClickListener VideoReversalOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj != null) {
						VideoReversal((ReversalType) obj);
					}
				}
			};

			// Each direction button carries its Direction as the view tag, which the touch
			// listener casts back.
			ImageButton btn = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Left);
			btn.setTag(Direction.Left);
			btn.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn1 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Right);
			btn1.setTag(Direction.Right);
			btn1.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn2 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Up);
			btn2.setTag(Direction.Up);
			btn2.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn3 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Down);
			btn3.setTag(Direction.Down);
			btn3.setOnTouchListener(OnTouchListenerOfPTZ);

			ImageButton btn4 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Auto);
			btn4.setTag(CruiseControlType.Full);
			btn4.setOnClickListener(CruiseOnClickListener);

			ImageButton btn5 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnFocus_far);
			btn5.setTag(1);
			// Zoom uses press and release: 1 zooms far and 0 near while held, and
			// ZoomBtnOnTouchListener sends 4 on release.
			btn5.setOnTouchListener(new ZoomBtnOnTouchListener(1));

			ImageButton btn6 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnFocus_near);
			btn6.setTag(0);
			btn6.setOnTouchListener(new ZoomBtnOnTouchListener(0));

			ImageButton btn7 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Cycle_H);
			// Horizontal and vertical cruise are only wired when the device has pan/tilt.
			if (havePT) {
				btn7.setTag(CruiseControlType.Horizontally);
				btn7.setOnClickListener(CruiseOnClickListener);
			}

			ImageButton btn8 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_Cycle_V);
			if (havePT) {
				btn8.setTag(CruiseControlType.Vertically);
				btn8.setOnClickListener(CruiseOnClickListener);
			}

			// The two mirror buttons send a ReversalType through VideoReversalOnClickListener.
			ImageButton btn9 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_MV);
			btn9.setTag(ReversalType.Vertically);
			btn9.setOnClickListener(VideoReversalOnClickListener);

			ImageButton btn10 = (ImageButton) SubPanelOfPTZ
					.findViewById(R.id.BtnPTZ_MH);
			btn10.setTag(ReversalType.Horizontally);
			btn10.setOnClickListener(VideoReversalOnClickListener);
		}
	}

	/**
	 * Reads the launch intent (replay flag, replay file name, network type and the device object),
	 * builds devInfo from the device, asks Tool whether the device has pan/tilt and audio, and
	 * computes the portrait surface size. If reading the extras throws, both terminals are null
	 * and devInfo is not built, so most controls do nothing.
	 */
	private void initView() {
		UpdateUIOfControlBar();
		mSurfaceView = (MySurfaceView) this.findViewById(R.id.surfaceView_video);
		mSurfaceView.setOnDisplayManagerViewListener(this);
		mSurfaceHolder = mSurfaceView.getHolder();// SurfaceView绑定SurfaceHolder
		mSurfaceHolder.addCallback(this);
		LightBtn = (ImageButton) findViewById(R.id.BtnControlLight);
		LightBtn_ = (ImageButton) findViewById(R.id.BtnControlLight_);

		IsReplay = getIntent().getBooleanExtra("isReplay", false);
		fileName = getIntent().getStringExtra("filename");

		// Clears any terminal left from an earlier setup before the extras are read again.
		if (TerminalFromList != null) {
			TerminalFromList = null;
		} else if (TerminalLanFromList != null) {
			TerminalLanFromList = null;
		}

		try {
			// Missing "NetType" counts as online.
			IsOnline = getIntent().getBooleanExtra("NetType", true);

			if (IsOnline == true) {
				TerminalFromList = (Terminal) getIntent().getSerializableExtra(
						"user@mail.example");
			} else {
				TerminalLanFromList = (TerminalLan) getIntent()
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

		if (IsOnline == true) {
			if (TerminalFromList != null) {
				DevId = TerminalFromList.getDevId();
				Channel = TerminalFromList.getChannel();
				DevAudioType = TerminalFromList.getAudioType();

				this.devInfo = new DevInfo();
				this.devInfo.setDevId(DevId);
				this.devInfo.setHkid(HKID);
				this.devInfo.setAudioType(DevAudioType);
				this.devInfo.setType(TerminalFromList.getTypeStringForCall());
			}
		} else {
			if (TerminalLanFromList != null) {
				DevId = null;
				Channel = TerminalLanFromList.getChannel();
				HKID = TerminalLanFromList.HKID;
				DevId = TerminalLanFromList.Id;
				DevAudioType = TerminalLanFromList.getAudioType();
				this.devInfo = new DevInfo();
				this.devInfo.setDevId(DevId);
				this.devInfo.setHkid(HKID);
				this.devInfo.setAudioType(DevAudioType);
				this.devInfo.setType(TerminalLanFromList.getTypeStringForCall());
			}
		}

		// havePT decides whether bindPTZEvent enables the direction pad; haveAudio comes from the
		// same helper called with 2.
		havePT = Tool.initDevtype(1, DevId);
		haveAudio = Tool.initDevtype(2, DevId);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		surfaceWidth = dm.widthPixels;
		// The portrait video area keeps a 1080:750 ratio to the screen width. Example: 720 px wide
		// gives 720 * 750 / 1080 = 500 px; screens exactly 1920 px tall are fixed at 750.
		surfaceHeight = (dm.widthPixels * 750) / 1080;

		// 1080p 屏幕
		if (dm.heightPixels == 1920) {
			surfaceHeight = 750;
		}

		// Replay has no live controls, so the portrait control bar is hidden.
		if (IsReplay) {
			hideReplayControlbar();
		}

	}

	private void hideReplayControlbar() {
		ControlBarLayout.setVisibility(View.GONE);
	}

	/**
	 * Looks up every panel, button and seek bar used later. It has to run before initView and the
	 * bind methods, which read these fields without null checks.
	 */
	private void findById() {
		ControlBarLayout = (FrameLayout) this.findViewById(R.id.ControlBar);
		ControlBarLayout_ = (LinearLayout) this.findViewById(R.id.ControlBar_);

		InfoBarLayout = (RelativeLayout) this.findViewById(R.id.InfoBar);
		ControlBarMiddle = (RelativeLayout) this
				.findViewById(R.id.MiddleControlBar);
		SubPanelOfAudio = (LinearLayout) this
				.findViewById(R.id.SubPanelOfAudio);
		SubPanelOfPTZ = (RelativeLayout) this.findViewById(R.id.SubPanelOfPTZ);
		SubPanelOfPresetposition = (LinearLayout) this
				.findViewById(R.id.SubPanelOfPresetposition);
		rateView = (TextView) findViewById(R.id.rateView);
		recordFlag = (ImageView) this.findViewById(R.id.SubPanelPlayrecord);

		BtnHeadsetOfAudio = (ImageButton) this
				.findViewById(R.id.BtnHeadsetOfAudio);
		BtnMicOfAudio = (ImageButton) this.findViewById(R.id.BtnMicOfAudio);
		ReturnBtn = (ImageButton) this.findViewById(R.id.BtnReturn);
		brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekBar);
		satSeekBar = (SeekBar) findViewById(R.id.satSeekBar);
		conSeekBar = (SeekBar) findViewById(R.id.conSeekBar);

		SubPanelOfConfig = (RelativeLayout) this
				.findViewById(R.id.SubPanelOfConfig);
		SubPanelOfQuality = (LinearLayout) findViewById(R.id.SubPanelOfQuality);

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		DiffAdapter adapter = new DiffAdapter(this);
		viewFlow.setAdapter(adapter);
	}

	/*
	 * Callback invoked when a physical key is released.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/*
	 * Callback invoked when a key is down.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean v = true;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			v = super.onKeyDown(keyCode, event);
			ServiceCall.VolumeChanged();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			Log.e("Video", "Home key down");
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowCloseDialog();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			UpdateUIOfControlBar();
		} else {
			v = super.onKeyDown(keyCode, event);
		}

		return v;
	}

	/**
	 * Built on first use and reused afterwards; confirming closes the activity, cancelling leaves
	 * the screen open.
	 */
	private void showTimeoutDialog() {
		if (timeoutDialog == null) {
			timeoutDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.str_Call_Fail)
					.setPositiveButton(R.string.str_Sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Video_Dan.this.finish();
								}
							}).setNegativeButton(R.string.str_Cancel, null)
					.create();
		}

		if (!timeoutDialog.isShowing()) {
			timeoutDialog.show();
		}
	}

	/**
	 * Only acts once CallAsyncTask has set isVideoCall. The dialog is built once, and confirming
	 * finishes the activity, which runs onDestroy's cleanup.
	 */
	private void ShowCloseDialog() {
		if (isVideoCall) {

			if (CloseDialog == null) {
				CloseDialog = new AlertDialog.Builder(this)
						.setMessage(R.string.str_Close_Dialog_Back)
						.setPositiveButton(R.string.str_Sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Video_Dan.this.finish();
									}
								}).setNegativeButton(R.string.str_Cancel, null)
						.create();
			}

			if (!CloseDialog.isShowing()) {
				CloseDialog.show();
			}
		}
	}

	/**
	 * In landscape it slides the control bar in or out and flips the info bar between visible and
	 * invisible. In any orientation it closes the audio, preset and config panels.
	 */
	private void UpdateUIOfControlBar() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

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

		if (SubPanelOfAudio.getVisibility() == View.VISIBLE) {
			SubPanelOfAudio.setVisibility(View.GONE);
		}
		if (SubPanelOfPresetposition.getVisibility() == View.VISIBLE) {
			SubPanelOfPresetposition.setVisibility(View.GONE);
		}
		if (SubPanelOfConfig.getVisibility() == View.VISIBLE) {
			SubPanelOfConfig.setVisibility(View.GONE);
		}

	}

	private void UpdateUIOfHidenAllControlBar() {
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
	}

	/**
	 * -1 means no timed PTZ move is running. CallControlAsyncTask sets it to 0 for the length of a
	 * move, and Control ignores swipes until it returns to -1.
	 */
	private int LastDirection = -1;

	/**
	 * Starts a one-shot timed move for a swipe direction, but only when the service is bound and
	 * no earlier move is still running.
	 */
	private void Control(int Direction) {
		if (ServiceCall != null) {
			if (LastDirection == -1) {
				controlTask = new CallControlAsyncTask();
				controlTask.execute(Direction);
			}
		}
	}

	/**
	 * The order matters: index 0 deletes, 1 replaces and 2 cancels, matching the switch in
	 * OnItemPostionClickListenerImpl.
	 */
	private List<String> getPostionMenuItem() {
		List<String> itemList = new ArrayList<String>();
		String deleteText = String.format(getResources().getString(
				R.string.str_Del), "");
		itemList.add(deleteText);
		itemList.add(getResources().getString(R.string.str_replace));
		itemList.add(getResources().getString(R.string.str_Cancel));
		return itemList;
	}

	/**
	 * Sets the replace flag and then runs the normal preset click, which sees the flag and takes a
	 * new snapshot over the existing one.
	 */
	private void replacePostion(View v) {
		this.IsReplacePostion = true;
		PresetClickListener(v);
	}

	/**
	 * Sets the delete flag so the following preset click removes the saved image instead of
	 * recalling the preset.
	 */
	private void deletePostion(View v) {
		this.IsDeletePostion = true;
		PresetClickListener(v);
	}

	private ListView postionMenuListView;
	private xRightMenuAdapter postionItemListAdapter;

	/**
	 * Holds the preset view that was long-pressed so the chosen action applies to that slot.
	 * Choosing cancel (index 2) only hides the menu.
	 */
	private class OnItemPostionClickListenerImpl implements AdapterView.OnItemClickListener {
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

			}
		}
	}

	/**
	 * Builds the menu list once, on the first long press, then re-targets its item listener at the
	 * view just pressed and shows it. Returning true stops a click from following the long press.
	 */
	private class OnLongPostionClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			if (postionMenuListView == null) {
				postionMenuListView = (ListView) findViewById(R.id.list_postion);
				postionItemListAdapter = new xRightMenuAdapter(Video_Dan.this,
						getPostionMenuItem());
				postionMenuListView.setAdapter(postionItemListAdapter);
			}
			postionMenuListView
					.setOnItemClickListener(new OnItemPostionClickListenerImpl(
							v));
			postionMenuListView.setVisibility(View.VISIBLE);

			return true;
		}

	}

	/**
	 * Sends direction 0, which ends the continuous move started by ControlContinued; errors are
	 * only printed.
	 */
	private void StopControlContinued() {
		try {
			if (devInfo != null) {

				if (IsOnline) {
					ServiceCall.ControlPTZA(devInfo.getDevId(), 0,
							devInfo.getChannel());
				} else {
					ServiceCall.ControlPTZALan(devInfo.getHkid(), 0,
							devInfo.getChannel());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps Left, Right, Up and Down to 1, 2, 3 and 4 for the PTZ command. Any other Direction
	 * leaves the value at 0 and nothing is sent.
	 */
	private void ControlContinued(Direction direction) {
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
					ServiceCall.ControlPTZA(devInfo.getDevId(), DirectionValue,
							devInfo.getChannel());
				} else {
					ServiceCall.ControlPTZALan(devInfo.getHkid(),
							DirectionValue, devInfo.getChannel());
				}
			}
		}
	}

	private void Focus(int Focal) {
		if (devInfo != null) {
			if (IsOnline) {
				ServiceCall.Focal(devInfo.getDevId(), Focal, devInfo
						.getChannel());
			} else {
				ServiceCall.FocalLan(devInfo.getHkid(), Focal,
						devInfo.getChannel());
			}
		}
	}

	private void Cruise(CruiseControlType Type) {
		if (devInfo != null && Type != null) {
			if (IsOnline) {
				ServiceCall.CruiseControl(devInfo.getDevId(),
						devInfo.getChannel(), Type);
			} else {
				ServiceCall.CruiseControlLan(devInfo.getHkid(),
						devInfo.getChannel(), Type);
			}

		}
	}

	/**
	 * Online devices are addressed by device id, LAN devices by HKID.
	 */
	private void VideoReversal(ReversalType Type) {
		if (devInfo != null && Type != null) {
			if (IsOnline) {
				ServiceCall.SetOnlineForVideoReversal(Type, devInfo.getDevId());
			} else {
				ServiceCall.SetLanForVideoReversal(Type, devInfo.getHkid());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Re-reads the sub-stream flag, plays the capture sound if enabled and shows the success toast
	 * at once. It then cancels any capture still running and starts a new CaptureAsyncTask, whose
	 * own toast reports a failure afterwards.
	 */
	public void Capture(View v) {
		isSubStream = streamFlag.getBoolean(DevId, true);
		if (devInfo != null) {
			if (isCaptureVoice) {
				ServiceCall.Somatosensory(1);
			}
			xToast.makeText(Video_Dan.this, R.string.str_Player_Capture_Seccess)
					.show();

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

	/**
	 * Set once and never cleared, so the device thumbnail is saved at most once for each instance
	 * of this activity.
	 */
	private Thread CaptureThumbnailThread;

	/**
	 * Copies the current decoded frame into a bitmap and stores it as the device thumbnail on a
	 * separate thread. The decode loop calls this for every frame, but the null check means the
	 * work runs only once.
	 */
	private void CaptureThumbnail() {
		if (CaptureThumbnailThread == null) {
			CaptureThumbnailThread = new Thread() {
				@Override
				public void run() {
					try {
						// Uses the size of the last decoded frame. copyPixelsFromBuffer needs the
						// pixel buffer to hold at least width * height * 2 bytes for RGB_565.
						int width = FrameWidth;
						int height = FrameHeight;
						String id = devInfo.getDevId();

						VideoBit = Bitmap.createBitmap(width, height,
								Bitmap.Config.RGB_565);
						VideoBit.copyPixelsFromBuffer(ByteBuffer.wrap(mPixel));
						Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);

						CaptureThumbnail(VideoBitmap, id);

					} catch (Exception e) {
						Log.e("Video", "CaptureThumbnail Thread Is Error");
					} finally {
						System.gc();
					}
				}
			};
			CaptureThumbnailThread
					.setUncaughtExceptionHandler(new SubThreadUncaughtExceptionHandler());
			CaptureThumbnailThread.start();
		}
	}

	/**
	 * Parses the ";"-separated key=value reply read in PlayVideo. Only "light" is used: "1" sets
	 * both light buttons to on and isLightOn to true, and any other value sets them off. A reply
	 * with one or no entries is ignored.
	 */
	private void getData(String[] data) {
		System.out.println("getData......" + data.length);
		if (data.length > 1) {
			String key, value;
			for (int i = 0; i < data.length; i++) {
				if (data[i].indexOf("=") < 0)
					continue;
				key = data[i].substring(0, data[i].indexOf("="));
				value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());

				if (key.equals("light")) {
					if (value.equals("1")) {
						isLightOn = true;
						LightBtn.setBackgroundResource(R.drawable.light_on);
						LightBtn_
								.setBackgroundResource(R.drawable.light_on);
					} else {
						isLightOn = false;
						LightBtn.setBackgroundResource(R.drawable.light_off);
						LightBtn_
								.setBackgroundResource(R.drawable.light_off);
					}
				}
			}
		}
	}

	/**
	 * Stores a copy of the bitmap as the thumbnail for the device id, then recycles the copy. The
	 * caller's bitmap is left untouched.
	 */
	private void CaptureThumbnail(Bitmap SourceBitmap, String Id) {
		if (SourceBitmap != null && Id != null) {
			Bitmap TargetBitmap = Bitmap.createBitmap(SourceBitmap);
			Thumbnail Operator = new Thumbnail(this);
			try {
				Operator.Set(Id, TargetBitmap);
			} catch (Exception e) {
				Log.e("Video", "CaptureThumbnail is Error");
			} finally {
				if (TargetBitmap != null && !TargetBitmap.isRecycled()) {
					TargetBitmap.recycle();
				}
				System.gc();
			}
		}
	}

	/**
	 * Closes all five sub-panels without changing ControlBarMiddle.
	 */
	public void UpdateUIOfLayout(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);
		SubPanelOfQuality.setVisibility(View.GONE);
	}

	/**
	 * Toggles the audio panel after closing the other four; ControlBarMiddle follows the audio
	 * panel's new state.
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

	/**
	 * Opening the quality panel also reads the device settings so the current quality is
	 * highlighted.
	 */
	public void UpdateUIOfQuality(View v) {
		SubPanelOfPTZ.setVisibility(View.GONE);
		SubPanelOfPresetposition.setVisibility(View.GONE);
		SubPanelOfConfig.setVisibility(View.GONE);
		SubPanelOfAudio.setVisibility(View.GONE);

		if (SubPanelOfQuality.getVisibility() == View.GONE) {
			ControlBarMiddle.setVisibility(View.VISIBLE);
			SubPanelOfQuality.setVisibility(View.VISIBLE);
			getConfigParameter();
		} else {
			ControlBarMiddle.setVisibility(View.GONE);
			SubPanelOfQuality.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the light and sends level 1 for on or 2 for off through code 204, updating both
	 * light buttons. Nothing happens without devInfo.
	 */
	public void SetNight(View v) {
		System.out.println("SetNight");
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
	 * Single-argument form used for the light; unlike the two-argument form it does not re-request
	 * device info on failure.
	 */
	private void setVideoLevel(int level) {
		if (IsOnline) {
			ServiceCall.SetWanVideoLevel(204, devInfo.getDevId(), level, 0);
		} else {
			ServiceCall.SetLanVideoLevel(204, devInfo.getDevId(),
					devInfo.getHkid(), level, 0);
		}
	}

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
	 * Thumbnails are reloaded only when the panel is about to open, so closing it does no file
	 * work.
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
	 * A tag of null or true starts recording, and the button and red marker follow what
	 * StartRecord reports. A tag of false stops recording, since StartRecord toggles, and the tag
	 * returns to true.
	 */
	public void recordClickListener(View v) {
		if (devInfo != null && v != null) {
			final Object T = v.getTag();
			if (T == null || T.equals(true)) {
				boolean recording = StartRecord();
				if (recording) {
					v.setBackgroundResource(R.drawable.hs_player_control_video_);
					recordFlag.setVisibility(View.VISIBLE);
				} else {
					recordFlag.setVisibility(View.GONE);
					v.setBackgroundResource(R.drawable.hs_player_control_video);
				}

				v.setTag(recording ? false : true);
			} else if (T.equals(false)) {

				recordFlag.setVisibility(View.GONE);
				v.setBackgroundResource(R.drawable.hs_player_control_video);
				StartRecord();
				v.setTag(true);
			}
		}
	}

	/**
	 * Loads the eight preset thumbnails. The file for slot i is named DevId_i in the position
	 * folder; missing files show the default image. Each result is posted through
	 * capturePostionHandler, and one Options object is shared across all eight decodes.
	 */
	private void getPostionPoint() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		options.inJustDecodeBounds = false;
		for (int i = 1; i < 9; i++) {
			int id = getPostionId(i);
			File file = new File(Global.GetPostionFilePath() + DevId + "_" + i);
			Bitmap VideoBitmap;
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
	 * Decodes an image scaled down by a whole number and then crops it to exactly width x height.
	 * The factor is the smaller of the two size ratios. Example: a 1280x960 file against 320x240
	 * gives 4 and 4, so it decodes at 320x240; a file smaller than the target gives 0, which is
	 * raised to 1. extractThumbnail recycles the intermediate bitmap.
	 */
	private Bitmap getImageThumbnail(String imagePath, int width, int height,
			BitmapFactory.Options options) {
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(imagePath, options);

		int h = options.outHeight;
		int w = options.outWidth;

		int beWidth = w / width;
		int beHeight = h / height;
		int be;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils
				.extractThumbnail(bitmap, width, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	/**
	 * Maps slot 1–8 to its ImageView id; any other index gives 0.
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

		}
		return id;
	}

	/**
	 * Hands the bitmap to the UI thread through capturePostionHandler, which sets it on the view
	 * with this id.
	 */
	private void setPostionImg(int id, Bitmap VideoBitmap) {
		Message mMessage = Message.obtain();
		mMessage.obj = VideoBitmap;
		mMessage.arg1 = id;
		capturePostionHandler.sendMessage(mMessage);
	}

	/**
	 * Maps the tapped view to slot 1–8 and the file DevId_slot. In delete mode it removes the
	 * file, shows the default image and sends nothing to the camera. Otherwise an existing file
	 * without replace mode recalls the preset, while a missing file or replace mode captures a new
	 * snapshot into the file and stores the preset. The preset task then runs for slot numbers 1
	 * to 16.
	 */
	public void PresetClickListener(View target) {
		int postionNum = 0;
		final int postionId = target.getId();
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
		final String postionName = DevId + "_" + postionNum;

		// Makes sure the position folder exists before the file is created or deleted.
		Global.CheckDir(Global.GetPostionFilePath());
		final File postionFile = new File(Global.GetPostionFilePath(),
				postionName);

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

			// The IsPresetCall value chosen here is read by CallPresetAsyncTask when it runs,
			// after this method returns.
			if (postionFile.exists() && !IsReplacePostion) {
				IsPresetCall = true;
			} else {
				if (devInfo != null) {
					IsReplacePostion = false;
					CapturePostionAsyncTask = new CapturePostionAsyncTask(
							this.devInfo, (ImageView) target, postionFile);
					CapturePostionAsyncTask.execute();
					if (isCaptureVoice) {
						ServiceCall.Somatosensory(1);
					}
					IsPresetCall = false;
				}
			}

			if (postionNum != 0 && postionNum > 0 && postionNum < 17) {
				try {

					// A preset request still waiting or running is cancelled so only the latest
					// tap is sent.
					if (presetTask != null) {
						if (presetTask.getStatus() == AsyncTask.Status.RUNNING
								|| presetTask.getStatus() == AsyncTask.Status.PENDING) {
							presetTask.cancel(true);
						}
					}
					presetTask = new CallPresetAsyncTask(this.devInfo);
					presetTask.execute(postionNum);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	}

	/**
	 * Call id returned by the replay call; CloseVideoTask uses it to close a replay session.
	 */
	private String replayCallId;

	/**
	 * Landscape stretches the surface to the full window, shows the landscape bar and schedules
	 * auto-hide after 3 s through uiHandler. Portrait shows the UI, cancels auto-hide, brings back
	 * the portrait bar and restores the size computed in initView. In replay both bars stay
	 * hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Width = dm.widthPixels;
		Height = dm.heightPixels;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(tag, "当前屏幕为横屏");
			rateView.setVisibility(View.GONE);
			if (!IsReplay) {
				ControlBarLayout.setVisibility(View.INVISIBLE);
				ControlBarLayout_.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout.setVisibility(View.GONE);
				ControlBarLayout_.setVisibility(View.GONE);
			}
			uiHandler.sendEmptyMessageDelayed(0, 3000);

			Log.i("Activity_player", "横屏");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			lp.width = Width;
			lp.height = Height;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mSurfaceView.setLayoutParams(lp);
			Log.i("Activity_player", "width:" + lp.width + ",height:" + lp.height);

			IsLandScape = true;
		} else {
			showUI(true);
			uiHandler.removeMessages(0);
			Log.i(tag, "当前屏幕为竖屏");
			rateView.setVisibility(View.VISIBLE);
			if (!IsReplay) {
				ControlBarLayout_.setVisibility(View.INVISIBLE);
				ControlBarLayout.setVisibility(View.VISIBLE);
			} else {
				ControlBarLayout_.setVisibility(View.GONE);
				ControlBarLayout.setVisibility(View.GONE);
			}

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
			lp.width = surfaceWidth;
			lp.height = surfaceHeight;

			mSurfaceView.setLayoutParams(lp);
			IsLandScape = false;
		}
	}

	/**
	 * Every call first removes a pending hide, so each touch in landscape restarts the 3 s
	 * countdown before the bars disappear.
	 */
	private void showUI(boolean isShowUI) {
		uiHandler.removeMessages(0);
		if (isShowUI) {
			this.isShowUI = false;
			ControlBarLayout_.setVisibility(View.VISIBLE);
			InfoBarLayout.setVisibility(View.VISIBLE);
			uiHandler.sendEmptyMessageDelayed(0, 3000);
		} else {
			this.isShowUI = true;
			ControlBarLayout_.setVisibility(View.GONE);
			InfoBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 0 hides the landscape bar and info bar once the delay set by showUI or
	 * onConfigurationChanged ends.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showUI(false);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Last packet taken off the queue by the render thread.
	 */
	private byte[] DataBuf = null;
	private int mIFrame;
	private byte[] iFrameData;
	// Pixel数据长度
	private int mPixelSize;

	// Pixel数据
	private byte[] mPixel;

	// Pixel数据的ByteBuffer包装对象
	private ByteBuffer mPixelBuffer;

	/**
	 * Wraps mPixel for the copy into VideoBit; InitPlayer creates both together.
	 */
	private ByteBuffer buffer;

	// 显示视频区域
	private Rect RectOfRegion;

	// 缩放视频区域
	private RectF RectOfScale;

	private int decoderType;
	private Matrix matrix = new Matrix();
	private long DecodedTime = 0;
	private Paint HintPaint = null;

	/**
	 * Render loop started by PlayVideo. It runs until closeVideo sets VideoStoped, decoding each
	 * queued packet into mPixel and drawing it scaled onto the surface. Packets of 20 bytes or
	 * fewer and packets the decoder rejects with -1 are skipped.
	 */
	private class DecodeAndRender extends Thread {
		private long startTime;
		private long endTime;
		private long decodeSleepTime;
		private long displaySleepTime;

		@Override
		public synchronized void run() {
			try {
				VideoDecoder decoder = _decoders;
				QueueOfVideoByte videoQueue = VideoQueue;
				int result = 0;
				while (!VideoStoped) {
					startTime = System.currentTimeMillis();

					if (!videoQueue.isEmpty()) {
						DataBuf = videoQueue.poll();
						if (DataBuf != null && DataBuf.length > 20) {

							try {
								result = videoDecoder.decode(DataBuf,
										DataBuf.length, mPixel, mPixelSize);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (-1 == result)
								continue;
							else {
								// When the decoder reports a new frame size, VideoBit is recreated
								// to match. A 0x0 report updates the stored size but keeps the old
								// bitmap.
								if (FrameWidth != videoDecoder.frameWidth()
										&& FrameHeight != videoDecoder
												.frameHeight()) {
									FrameWidth = videoDecoder.frameWidth();
									FrameHeight = videoDecoder.frameHeight();
									if (FrameWidth != 0 && FrameHeight != 0) {
										VideoBit = Bitmap.createBitmap(
												FrameWidth, FrameHeight,
												Bitmap.Config.RGB_565);
									}
								}
							}

							// Saves the device thumbnail; only the first call in the activity's
							// life does any work.
							CaptureThumbnail();

							// The copy reads from the buffer's current position, so it is rewound
							// for each frame.
							buffer.position(0);
							VideoBit.copyPixelsFromBuffer(buffer);

							// The surface is cleared to black before the frame is drawn, so any
							// area outside the scaled frame stays black.
							Canvas canvas = mSurfaceHolder.lockCanvas(null);
							canvas.drawColor(Color.BLACK);
							canvas.drawBitmap(VideoBit, RectOfRegion,
									RectOfScale, null);
							mSurfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Locks the surface buffer to the size the surface reports.
		holder.setFixedSize(width, height);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * A touch on the video in landscape brings the bars back and restarts their 3 s auto-hide.
	 */
	@Override
	public void onTouchStart() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showUI(true);
		}
	}

	/**
	 * A swipe on the video hides the four arrow hints and sends the swipe direction as a timed PTZ
	 * move.
	 */
	@Override
	public void onMove(int direction) {
		findViewById(R.id.BtnPTZ_Down_B).setVisibility(View.GONE);
		findViewById(R.id.BtnPTZ_Up_B).setVisibility(View.GONE);
		findViewById(R.id.BtnPTZ_Right_B).setVisibility(View.GONE);
		findViewById(R.id.BtnPTZ_Left_B).setVisibility(View.GONE);
		Control(direction);
	}

	/**
	 * Posts a rate update every 3 s until showRate is cleared; showRateHandler prints and resets
	 * rateSize.
	 */
	class myThread implements Runnable {
		@Override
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

	class onPostionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PresetClickListener(v);
		}
	}

	/**
	 * Sends the zoom code given at construction on press and 4 on release through zoomHandler,
	 * which issues the focal command. Returning false leaves the event to the button's other
	 * handling.
	 */
	class ZoomBtnOnTouchListener implements View.OnTouchListener {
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
				// 停止变焦
				zoomHandler.sendEmptyMessage(4);
				break;
			}
			return false;
		}
	}

	private TextView rateView;
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Time the last packet was queued; reset to 0 when a call starts.
	 */
	private long LastPacketTime = 0; // 上次接收包的时间

	/**
	 * Empties the video queue before a new call so no old packets are drawn.
	 */
	private void ClearScreenForCall() {
		LastPacketTime = 0;
		VideoQueue.clear();
	}

	/**
	 * Restoring saved state is skipped.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Saving state ends playback and finishes the activity, so the screen closes whenever the
	 * system saves its state.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		UnexpectedlyStop();
	}

	private void UnexpectedlyStop() {
		UnexpectedlyStop(false);
	}

	/**
	 * Stops the rate thread and cancels the capture, control and audio tasks if pending or
	 * running. It cancels the call task only while it is still waiting for an answer, then
	 * dismisses the calling dialog. finish() runs when the argument is false, which both callers
	 * pass.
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
			if (callTask != null && !callTask.IsDone && !callTask.isCancelled()) {
				callTask.cancel(true);
			}
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}

		if (!isFinish) {
			try {
				finish();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Traffic is saved only when Wi-Fi is not connected, so only mobile-data use is counted.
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
	 * Returns true if any network named "WIFI" is connected; without a connectivity service or
	 * network list it returns false.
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
			}
		}
		return false;
	}

	/**
	 * Copies the total and month fields of the first stored record; an empty list throws, and
	 * saveFlow catches that.
	 */
	private FlowInfo getFlow() {
		List<FlowInfo> list = new Flow(this).GetFlow();
		FlowInfo flowInfo = new FlowInfo();
		flowInfo.setTotal(list.get(0).getTotal());
		flowInfo.setMonth(list.get(0).getMonth());
		return flowInfo;
	}

	/**
	 * Adds this session's flowSize bytes to the stored month total. Example: 2,000,000 bytes this
	 * session and 5,000,000 stored gives 7,000,000. If reading fails, the month total is only this
	 * session. Calendar.MONTH is zero-based, so January is 0. The "total" flag is read before this
	 * update and set to 1 after it, so only the first save passes 0.
	 */
	private void saveFlow() {
		SharedPreferences flowFlag = getSharedPreferences("flowFlag",
				MODE_PRIVATE);
		int flag = flowFlag.getInt("total", 0);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		try {
			long monthFlow = getFlow().getMonth();
			new Flow(this, flowSize, flowSize + monthFlow, month)
					.updateTotal(flag);
		} catch (Exception e) {
			new Flow(this, flowSize, flowSize, month).updateTotal(flag);
		}
		flowFlag.edit().putInt("total", 1).commit();
	}

	/**
	 * Resets the three bars to 31 and sends 31 for each picture setting.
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
	 * Highlights the tapped quality button, then maps it to HIGH, MIDDLE or LOW.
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
	 * Chooses a bitrate from a table keyed by device type and sends it with the Resolution field
	 * and a rate of 15. H264_2 devices use 350, 800 and 1500, other types 300, 700 and 1000.
	 * Example: MIDDLE on H264_2 sends 800. Without devInfo nothing is sent.
	 */
	private void ChangeQuality(int quality) {
		if (devInfo != null) {
			String Type = devInfo.getType();
			int[] phstreamlev = new int[3];
			int enc = Resolution;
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
			int phstream;
			if (quality == LOW) {
				phstream = phstreamlev[0];
			} else if (quality == MIDDLE) {
				phstream = phstreamlev[1];
			} else {
				phstream = phstreamlev[2];
			}
			if (IsOnline) {
				ServiceCall.MonUpdateResolution(DevId, enc, phstream, rate);
			} else {
				ServiceCall.LocalMonUpdateResolution(DevId, HKID, enc,
						phstream, rate);
			}
		}
	}

	/**
	 * Marks the chosen quality button as selected and resets the other two to the normal image.
	 */
	private void updataQualityUI(int id) {
		findViewById(id).setBackgroundResource(R.drawable.fs_play_quality_s);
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
	 * Closes the live call, online by device id and call id, LAN by call id, and sets VideoStoped
	 * so the render loop ends. Clearing devInfo makes later calls, including a second closeVideo,
	 * skip their work.
	 */
	public void closeVideo() {
		try {
			if (devInfo != null) {
				if (IsOnline) {
					ServiceCall.CloseVideo(devInfo.getDevId(),
							devInfo.getCallId());
					TerminalFromList = null;
				} else if (!IsOnline) {
					ServiceCall.CloseVideoLan(devInfo.getCallId());
					TerminalLanFromList = null;
				}
				VideoInited = false;
				VideoStoped = true;
				playNum = 0;
				devInfo = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the call, cancels the timeout, closes an open recording and dismisses the dialog. It
	 * then runs CloseVideoTask, unregisters the callback and unbinds the service. The callback is
	 * unregistered before unbinding so the service has no listener pointing at this screen.
	 */
	@Override
	protected void onDestroy() {
		closeVideo();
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
			getApplicationContext().unbindService(serviceConnection);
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
	 * Toggles AVI recording and returns the new state. Starting picks video type 1 for MJPEG (else
	 * 0) and audio type 4 for G711 (else 3). It writes DevId.HH.mm.ss.avi in a per-day folder,
	 * seeds the queue with the last key frame, and starts RecordDataThread to drain
	 * recordDataQueue. Stopping closes the file, clears the flag and the queue, and resets
	 * gIFrame.
	 */
	private boolean StartRecord() {
		String audioType = devInfo.getAudioType();
		String videoType = devInfo.getType();
		int m_audioType = 3;
		int m_videoType = 0;
		int width = FrameWidth;
		int height = FrameHeight;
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
				String fileName = DevId + "."
						+ new SimpleDateFormat("HH.mm.ss").format(new Date())
						+ ".avi";
				System.out.println(m_videoType + " " + m_audioType + " "
						+ width + " " + height);
				System.out.println(ServiceCall.initAviRecord(m_videoType, 15,
						width, height, m_audioType, filePath, fileName));
				// The last key frame goes in first so the file begins with a frame that decodes on
				// its own.
				recordDataQueue.add(iFrameData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The recording flag is turned on even if setup threw. RecordDataThread loops until
			// the flag is cleared, so it starts after the flag is set.
			ServiceCall.setAviRecord(true);
			new RecordDataThread().start();
		}
		return ServiceCall.isAviRecord();
	}

	/**
	 * Toggles IsHideBar and plays the enter or exit animation on the bar for the current
	 * orientation, setting that bar visible or invisible. The info bar is only animated; its
	 * visibility is not changed here.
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

	/**
	 * Saves the current frame as the preset image for one slot and shows it on that slot's view
	 * through capturePostionHandler. Returns 0 on success, 1 on a compression or write failure,
	 * and 2 when external storage is not mounted; onPostExecute shows a toast for 1 and 2.
	 */
	private class CapturePostionAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		private DevInfo devInfo;
		@SuppressWarnings("unused")
		private String FileName;
		private ImageView postionView;
		private File postionFile;

		public CapturePostionAsyncTask(DevInfo devInfo, ImageView postionView,
				File postionFile) {
			this.devInfo = devInfo;
			this.postionView = postionView;
			this.postionFile = postionFile;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected Integer doInBackground(Integer... params) {
			// Assigns the activity's DevId field from this task's devInfo.
			DevId = devInfo.getDevId();

			int V = 1;
			try {
				devInfo.getIndex();
				int width = FrameWidth;
				int height = FrameHeight;

				VideoBit = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				VideoBit.copyPixelsFromBuffer(ByteBuffer.wrap(mPixel));
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) { // 检查SD卡状态

					System.out.println(postionFile + "");
					FileOutputStream fos = new FileOutputStream(postionFile);

					// PNG is lossless, so the quality argument does not affect the file.
					if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 1,
							fos)) {
						fos.flush();
						fos.close();
						fos = null;
						Message mMessage = Message.obtain();
						mMessage.obj = VideoBitmap;
						mMessage.arg1 = postionView.getId();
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

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1)
				xToast.makeText(Video_Dan.this, R.string.str_Player_Capture_Error).show();
			else if (result == 2)
				xToast.makeText(Video_Dan.this, R.string.str_No_SdCard).show();
		}
	}

	/**
	 * Saves the current frame as id.HH.mm.ss.png in a per-day folder and updates the device
	 * thumbnail. Result codes match CapturePostionAsyncTask: 0 success, 1 failure, 2 no mounted
	 * storage. The bitmap is recycled once written.
	 */
	private class CaptureAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		private DevInfo devInfo;

		public CaptureAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		protected Integer doInBackground(Integer... params) {
			int V = 1;
			String id = devInfo.getDevId();
			try {
				devInfo.getIndex();
				int width = FrameWidth;
				int height = FrameHeight;

				VideoBit = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				VideoBit.copyPixelsFromBuffer(ByteBuffer.wrap(mPixel));
				Bitmap VideoBitmap = Bitmap.createBitmap(VideoBit);

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) { // 检查SD卡状态

					String Date = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date());
					// 建立文件夹
					String Path = Global.GetRecordVideoFilePath() + Date + "/";
					Global.CheckDir(Path);

					File dir = new File(Path + id + "."
							+ new SimpleDateFormat("HH.mm.ss").format(new Date())
							+ ".png");

					FileOutputStream fos = new FileOutputStream(dir);

					if (VideoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fos)) {
						fos.flush();
						fos.close();
						fos = null;

						CaptureThumbnail(VideoBitmap, id);
						V = 0;
					} else {
						V = 1;
					}

					fileName = null;
				} else {
					V = 2;
				}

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

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1)
				xToast.makeText(Video_Dan.this, R.string.str_Player_Capture_Error).show();
			else if (result == 2)
				xToast.makeText(Video_Dan.this, R.string.str_No_SdCard).show();
		}
	}

	/**
	 * With a parameter, sent when the device refuses the call, it calls closeVideo only if
	 * displayView is set. Without one it dismisses the close dialog, closes the replay session by
	 * replayCallId or the live call by closeVideo, then calls UnexpectedlyStop(false), which
	 * finishes the activity. Afterwards the return button again opens the close dialog.
	 */
	private class CloseVideoTask extends AsyncTask<Integer, Integer, Integer> {
		DisplayView displayView;

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params.length > 0) {
				if (displayView != null) {
					closeVideo();
				}
			} else {
				if (CloseDialog != null && CloseDialog.isShowing()) {
					CloseDialog.dismiss();
					CloseDialog = null;
				}
				if (IsReplay) {
					if (ServiceCall != null && IsOnline) {
						ServiceCall.CloseVideo(DevId, replayCallId);
					} else if (ServiceCall != null) {
						ServiceCall.CloseVideoLan(replayCallId);
					}
				} else {
					closeVideo();
					isVideoCall = false;
				}
				UnexpectedlyStop(false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			ReturnBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.back));
			ReturnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowCloseDialog();
				}
			});
		}
	}

	/**
	 * Shows the highlight images on the direction and auto-scan buttons when the device has no
	 * pan/tilt; no listeners are attached.
	 */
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
	 * This task places the video call. The online live path stays in doInBackground until
	 * GetDoInviteCallback sets IsDone (set at once when no call id came back), the screen is
	 * closing or the task is cancelled.
	 */
	private class CallAsyncTask extends AsyncTask<Integer, Integer, String> {
		public boolean IsDone = false;

		@Override
		protected String doInBackground(Integer... params) {
			String value = "";

			try {
				// The service is bound asynchronously; the task waits 800 ms before its first
				// ServiceCall use.
				Thread.sleep(800);
				ClearScreenForCall();
				if (IsOnline == true) {
					ServiceCall.RegionVideoDataServer();
					ServiceCall.RegionAudioDataServer();
					isVideoCall = true;
					if (IsReplay == true) {
						// Replay needs the SD data channel registered before CallSdVideo asks for
						// the file.
						ServiceCall.ReSdDataServer();
						Log.i(tag, "Call:" + DevId + "," + fileName + ",0");
						replayCallId = ServiceCall.CallSdVideo(DevId, fileName,
								0);

					} else {
						if (TerminalFromList != null) {
							String Type = TerminalFromList
									.getTypeStringForCall();
							TerminalFromList.getName();
							// The returned "1" marks audio support, but onPostExecute ignores the
							// result.
							if (TerminalFromList.IsSupportAudio()) {
								value = "1";
							}
							if (ServiceCall != null) {
								isSubStream = streamFlag.getBoolean(DevId, true);
								if (Type.equals("H264")
										|| Type.equals("H264_2")) {
									// For H264 and H264_2, the sub stream (the default) is stream
									// 0 and the main stream is 1; other types always use 0. The
									// LAN branch below also maps MPEG4 to 1.
									streamType = (isSubStream) ? 0 : 1;
								} else {
									streamType = 0;
								}
								Log.i(tag, "Call:" + DevId + "," + Type + ","
										+ streamType);
								String CallId = ServiceCall.CallVideo(DevId,
										Type, Channel, streamType);
								if (CallId != null) {
									devInfo.setCallId(CallId);
								} else {
									// No call id means no answer will come, so the wait below ends
									// at once.
									IsDone = true;
								}
							}
							// Polling every 200 ms keeps callTask in RUNNING state until the device
							// answers or the screen is closing. UnexpectedlyStop checks IsDone
							// before cancelling it.
							while (!IsDone && !isFinishing()) {
								Thread.sleep(200);
							}
						}
					}
				} else {
					// On LAN the call is placed only when registering the video data server
					// returned 0.
					int videoResult = ServiceCall.RegionVideoDataServer();
					isVideoCall = true;
					if (IsReplay == true) {

						ServiceCall.ReSdDataServer();
						replayCallId = ServiceCall.CallLanSdVideo(HKID,
								fileName, 0);

					} else {
						if (TerminalLanFromList != null) {
							String Type = TerminalLanFromList
									.getTypeStringForCall();
							if (TerminalLanFromList.IsSupportAudio()) {
								value = "1";
							}
							if (ServiceCall != null) {
								ServiceCall.RegionVideoDataServer();
								ServiceCall.RegionAudioDataServer();

								if (videoResult == 0) {
									isSubStream = streamFlag.getBoolean(DevId,
											true);
									if (Type.equals("H264")
											|| Type.equals("H264_2")) {

										streamType = (isSubStream) ? 0 : 1;
									} else if (Type.equals("MPEG4")) {
										streamType = 1;
									} else {
										streamType = 0;
									}

									String Callid = ServiceCall.CallLanVideo(
											HKID, Type, Channel, streamType);
									Log.i(tag, "CallId:" + Callid + "," + Type
											+ "," + streamType);
									devInfo.setCallId(Callid);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return value;
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Starts audio listening. A parameter of 1 means a listen session may already be open: it is
	 * closed first, then the task waits 1 s before reopening. LAN listening starts only when the
	 * audio data server registers with result 0. Finishing also dismisses the calling dialog.
	 */
	private class CallAudioAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		DevInfo devInfo;

		public CallAudioAsyncTask(DevInfo devInfo) {
			this.devInfo = devInfo;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				if (params != null && params.length > 0) {
					if (params[0] == 1) {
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
						ServiceCall.CallAudioListen(devInfo.getDevId(),
								devInfo.getAudioType());
					}
				} else {
					if (devInfo != null && ServiceCall != null) {
						int i = ServiceCall.RegionAudioDataServer();
						if (i == 0) {
							ServiceCall.CallAudioListenLan(
									devInfo.getHkid(), devInfo.getAudioType());
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Starts talking to the device. A parameter of 1 closes the earlier talk session and waits 1 s
	 * first. Online talk needs TerminalFromList and uses the activity's DevId and DevAudioType;
	 * LAN uses devInfo's HKID and audio type.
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
					if (params[0] == 1) {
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
						ServiceCall.CallAudioSayLan(devInfo.getHkid(),
								devInfo.getAudioType());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Runs one timed PTZ move for a swipe. A positive direction is sent; if the device returns 0,
	 * a stop follows 1 s later. LastDirection is 0 during the move so Control ignores further
	 * swipes. A non-positive direction sends an online stop.
	 */
	private class CallControlAsyncTask extends
			AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			int h = 1;
			if (params != null && params.length > 0) {
				int Direction = params[0];
				if (devInfo != null) {

					if (Direction > 0) {
						LastDirection = 0;

						if (IsOnline) {
							if ((h = ServiceCall.ControlPTZA(devInfo.getDevId(),
									Direction, devInfo.getChannel())) == 0) {
								try {
									Thread.sleep(1000);
									ServiceCall.ControlPTZA(
											devInfo.getDevId(), 0,
											devInfo.getChannel());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							if ((h = ServiceCall.ControlPTZALan(
									devInfo.getHkid(), Direction,
									devInfo.getChannel())) == 0) {
								try {
									Thread.sleep(1000);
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

	/**
	 * Sends the preset for slots 1–16, recalling or storing according to IsPresetCall. Returns the
	 * service result, or -1 when nothing was sent.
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
						if (IsOnline == true && devInfo != null) {
							V = ServiceCall.Preposition(devInfo.getDevId(),
									Preset, IsPresetCall);
						} else if (IsOnline == false && devInfo != null) {
							V = ServiceCall.PrepositionLan(devInfo.getHkid(),
									Preset, IsPresetCall);
						}
					}
				}
			}

			return V;
		}
	}

	/**
	 * Builds a full-width password dialog once and shows it. An empty entry only shows a toast;
	 * otherwise the password is sent with SetAccessPwd and the activity finishes. The second
	 * button dismisses the dialog and runs CloseVideoTask.
	 */
	private void showUpdatePwdTipDialog() {
		if (updatePwdDialog == null) {
			updatePwdDialog = new Dialog(this, R.style.dialog);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.dialog_update_pwd,
					null);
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
			updateTipBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(DevId);
					if(e.getText().toString().length()==0){
						xToast.makeText(Video_Dan.this,
								R.string.str_accesspassword_empty)
								.show();
					}else{
					ServiceCall.SetAccessPwd(DevId, e.getText().toString(), 3, 0);
					Video_Dan.this.finish();
					updatePwdDialog.dismiss();}

				}
			});
			Button updateTipBtn1 = (Button) updatePwdDialog.getWindow()
					.findViewById(R.id.updatetip_btn_2);
			updateTipBtn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updatePwdDialog.dismiss();

					new CloseVideoTask().execute();
				}
			});

		}
		updatePwdDialog.show();
	}

	private ViewFlow viewFlow;
	private Dialog updatePwdDialog;
	Handler showRateHandler;
	/**
	 * Stream chosen in CallAsyncTask: 0 for the sub stream, 1 for the main stream.
	 */
	private int streamType;
	private int Left;
	private int Top;
	private int Width;
	private int Height;
	/**
	 * surfaceWidth and surfaceHeight are the portrait video size from initView, restored when
	 * rotating back to portrait.
	 */
	private int surfaceWidth;
	private int surfaceHeight;
	/**
	 * VideoInited is set by InitPlayer so only the first accepted packet initialises the decoder;
	 * VideoStoped ends the render loop.
	 */
	private boolean VideoInited;
	private boolean VideoStoped;

	/**
	 * Needs a non-empty audio type; otherwise only a toast is shown. The first request runs the
	 * task without a parameter; later ones pass 1 so the task closes the previous listen session
	 * before opening a new one.
	 */
	private void CallAudioNow(DevInfo devInfo) {
		if (DevAudioType != null && DevAudioType.trim().length() != 0) {
			String VideoCallingText;
			if (TerminalFromList != null) {
				VideoCallingText = String.format(getResources().getString(
						R.string.str_Audio_Calling), TerminalFromList
						.getName());
			} else if (TerminalLanFromList != null) {
				VideoCallingText = String.format(getResources().getString(
						R.string.str_Audio_Calling), devInfo.getDevId());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Audio_Calling2);
			}

			xToast.makeText(getApplicationContext(), VideoCallingText).show();

			if (audioTask == null) {
				audioTask = new CallAudioAsyncTask(devInfo);
				audioTask.execute();
			} else {
				audioTask = new CallAudioAsyncTask(devInfo);
				audioTask.execute(1);
			}

		} else {
			xToast.makeText(getApplicationContext(),
					R.string.str_Audio_Calling5).show();
		}
	}

	private void CloseAudioNow(String devId) {
		if (IsOnline) {
			ServiceCall.CloseAudio();
		} else {
			ServiceCall.CloseAudioLan();
		}
	}

	/**
	 * Same flow as CallAudioNow for talking: the toast names the device, and later requests pass 1
	 * so the earlier talk session is closed first.
	 */
	private void CallAudioSayNow(DevInfo devInfo) {
		if (DevAudioType != null && DevAudioType.trim().length() != 0) {
			String VideoCallingText;
			if (TerminalFromList != null) {
				VideoCallingText = String.format(getResources().getString(
						R.string.str_Audio_Calling), TerminalFromList
						.getName());
			} else if (TerminalLanFromList != null) {
				VideoCallingText = String.format(getResources().getString(
						R.string.str_Audio_Calling), devInfo.getDevId());
			} else {
				VideoCallingText = getResources().getString(
						R.string.str_Audio_Calling2);
			}

			xToast.makeText(getApplicationContext(), VideoCallingText).show();

			if (audioSayTask == null) {
				audioSayTask = new CallAudioSayAsyncTask(devInfo);
				audioSayTask.execute();
			} else {
				audioSayTask = new CallAudioSayAsyncTask(devInfo);
				audioSayTask.execute(1);
			}

		} else {
			xToast.makeText(getApplicationContext(),
					R.string.str_Audio_Calling5).show();
		}
	}

	private void CloseAudioSayNow() {

		if (IsOnline) {
			ServiceCall.CloseAudioSay();
		} else {
			ServiceCall.CloseAudioSayLan();
		}
	}

	/**
	 * Called from a data callback on the first accepted packet. It maps the resolution code to a
	 * frame size: 1–10 are fixed sizes; unknown codes give 1280x720 for encodings 4 and 5, and
	 * 640x480 otherwise. It picks the decoder type, allocates width * height * 3 bytes for mPixel,
	 * creates VideoBit and calls PlayVideo. Example: code 5 gives 640x480 and 921,600 bytes.
	 */
	private void InitPlayer(int Encode, int Resolution) {

		Log.i(tag, "InitPlayer");
		new Thread(new myThread()).start();

		switch (Encode) {
		case 1:
			sbType = 1;
			break;
		default:
			sbType = 0;
			break;
		}

		switch (Resolution) {
		case 1:
			VideoFrameWidth = 320;
			VideoFrameHeight = 180;
			break;
		case 2:
			VideoFrameWidth = 352;
			VideoFrameHeight = 288;
			break;
		case 3:
			VideoFrameWidth = 320;
			VideoFrameHeight = 240;
			break;
		case 4:
			VideoFrameWidth = 640;
			VideoFrameHeight = 360;
			break;
		case 5:
			VideoFrameWidth = 640;
			VideoFrameHeight = 480;
			break;
		case 6:
			VideoFrameWidth = 704;
			VideoFrameHeight = 480;
			break;
		case 7:
			VideoFrameWidth = 704;
			VideoFrameHeight = 576;
			break;
		case 8:
			VideoFrameWidth = 1024;
			VideoFrameHeight = 768;
			break;
		case 9:
			VideoFrameWidth = 1280;
			VideoFrameHeight = 720;
			break;
		case 10:
			VideoFrameWidth = 1280;
			VideoFrameHeight = 1024;
			break;
		default:
			if (Encode == 5 || Encode == 4) {
				VideoFrameWidth = 1280;
				VideoFrameHeight = 720;
			} else {
				VideoFrameWidth = 640;
				VideoFrameHeight = 480;
			}
			break;
		}
		// Encodings 4 and 5 and any unlisted value use decoder type 2 (H.264); encoding 1 uses
		// type 3 and 2 uses type 4, both recorded as ENCODE_MP4.
		if (Encode == 5 || Encode == 4) {
			decoderType = 2;
			this.Encode = ENCODE_H264;
		} else {
			switch (Encode) {
			case 1:
				decoderType = 3;
				this.Encode = ENCODE_MP4;
				break;
			case 2:
				decoderType = 4;
				this.Encode = ENCODE_MP4;
				break;
			default:
				decoderType = 2;
				this.Encode = ENCODE_H264;
				break;
			}
		}
		Log.i(tag, "" + decoderType + "..." + VideoFrameWidth + " "
				+ VideoFrameHeight);

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}

		videoDecoder.init(decoderType, 4,
				VideoFrameWidth, VideoFrameHeight);
		// Both fields have been set above, so this passes whenever the switches ran, and playback
		// starts.
		if (this.Encode > -1 && VideoFrameWidth > -1 && VideoFrameHeight > -1) {
			VideoInited = true;
			this.TurnType = TurnType;
			int ePixelSize = VideoFrameWidth * VideoFrameHeight * 3;
			mPixelSize=ePixelSize;
			mPixel = new byte[ePixelSize];
			int i = 0;

			for (i = 0; i < mPixel.length; i++) {
				mPixel[i] = 0;

			}

			buffer = ByteBuffer.wrap(mPixel);
			VideoBit = Bitmap.createBitmap(VideoFrameWidth, VideoFrameHeight,
					Bitmap.Config.RGB_565);

			matrix.reset();
			RectOfRegion = null;
			// Frames are scaled into the portrait surface rectangle from initView.
			RectOfScale = new RectF(0, 0, surfaceWidth, surfaceHeight);

			if (HintPaint == null) {
				HintPaint = new Paint();
				HintPaint.setAntiAlias(true);
				HintPaint.setColor(Color.YELLOW);
				HintPaint.setTextSize(13);
			}

			PlayVideo();
		}
		Log.i(tag, "InitPlayer");

	}

	BufferedInputStream bis;

	/**
	 * Reads the light state into the light buttons, then starts the render thread.
	 */
	private void PlayVideo() {
		getData(ServiceCall.GetLanInfo(209, DevId).split(";"));
		new DecodeAndRender().start();
	}

	/**
	 * Callbacks the service calls during the session. They carry call answers, live and replay
	 * data, audio answers and session events, and feed VideoQueue and recordDataQueue.
	 */
	private IVideoServiceCallback CallbackForVideo = new IVideoServiceCallback.Stub() {

		@Override
		public void GetDoInviteCallback(int iType, boolean iTag, String DevId,
				int result) throws RemoteException {
			Log.i(tag, "GetDoInviteCallback:" + iTag);
			ServiceCall.RegionVideoDataServer();
			if (callTask != null) {
				callTask.IsDone = true;
			}

			if (iTag) {
				if (IsChannelChange) {
					IsChannelChange = false;
				}
			} else {
				new CloseVideoTask().execute(1);
			}
		}

		// Replay data path. It cancels the timeout and counts bytes. Packets are dropped until one
		// flagged IFrame == 2, after which mIFrame stays 1 for later delta frames. While
		// recording, packets go straight to the AVI writer.
		@Override
		public void GetSdDataCallback(int Size, byte[] MyBuf, int Encode,
				int Resolution, int IFrame, int TurnType)
				throws RemoteException {
			timeOutHandler.removeMessages(0);
			rateSize += Size;
			flowSize += Size;
			// Replay data is dropped until the first packet flagged IFrame == 2 arrives. After
			// that, mIFrame stays 1 and later delta frames are accepted as well.
			if (IFrame == 2) {
				mIFrame = 1;
			}

			if (mIFrame == 1) {

				if (ServiceCall.isAviRecord()) {
					ServiceCall.pushAviRecordVideo(MyBuf, Size);
				}
				// During a channel change nothing is queued and the backlog is dropped.
				if (!IsChannelChange) {
					// After the queue reports loss, adjust() is retried only on a key frame so
					// decoding resumes at one.
					if (IsLostForVideoQueue) {
						if (IFrame == 2) { // IFrame
							IsLostForVideoQueue = VideoQueue.adjust();
						}
					} else {
						IsLostForVideoQueue = VideoQueue.adjust();
					}

					if (!IsLostForVideoQueue) {
						if (MyBuf != null) {
							// The first accepted packet sets up the decoder. The queue is cleared
							// just before InitPlayer, so the decoder starts from a clean queue
							// instead of any backlog, and then takes this packet.
							if (!VideoInited) {
								VideoQueue.clear();
								InitPlayer(Encode, Resolution);
							}
							VideoQueue.add(MyBuf);
							LastPacketTime = System.currentTimeMillis();
						}
					}
				} else {
					VideoQueue.clear();
				}

			}

		}

		// Live data path. It cancels the timeout, tracks the gap since the previous timestamp and
		// counts bytes. Packets are dropped until a key frame arrives, and the latest key frame is
		// kept in iFrameData to seed the next recording. While recording, frames go to
		// recordDataQueue from the first key frame on, skipping packets of 20 bytes or fewer.
		@Override
		public void GetDataCallback(String CallId, int Size, byte[] MyBuf,
				int Encode, int Resolution, int IFrame, int TurnType, int Time) {

			timeOutHandler.removeMessages(0);
			try {
				sleepTime = Time - prevTimestamp;
				prevTimestamp = Time;
				rateSize += Size;
				flowSize += Size;

				if (IFrame == 2) {
					mIFrame = 1;
					iFrameData = MyBuf;
				}
				if (mIFrame == 1) {

					if (ServiceCall.isAviRecord()) {
						// Recording waits for a key frame. gIFrame is reset to 0 by StartRecord
						// when recording stops, so each new recording waits again.
						if (IFrame == 2) { // 录制开始等到关键帧
							gIFrame = 1;
						}

						if (gIFrame == 1 && Size > 20) {
							recordDataQueue.add(MyBuf);
						}
					}

					// The first packet after a key frame dismisses the calling dialog.
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog = null;
					}

					if (IsLostForVideoQueue) {
						if (mIFrame == 1) {
							IsLostForVideoQueue = VideoQueue.adjust();
						}
					} else {
						IsLostForVideoQueue = VideoQueue.adjust();
					}

					// If the queue reports loss, or the buffer is null, the whole queue is emptied
					// and mIFrame returns to 0. Nothing more is queued until the next key frame.
					if (!IsLostForVideoQueue && MyBuf != null) {
						if (!VideoInited) {
							VideoQueue.clear();
							InitPlayer(Encode, Resolution);
							CaptureThumbnail();

							// Remembers the resolution code the player was set up with.
							beforeResolution = Resolution;
						}

						VideoQueue.add(MyBuf);
						LastPacketTime = System.currentTimeMillis();
					} else {
						IsLostForVideoQueue = false;
						VideoQueue.clear();
						mIFrame = 0;
					}

				}
			} catch (Exception ex) {
			}
		}

		@Override
		public void Disconnection() throws RemoteException {
		}

		@Override
		public void LoggedInElsewhere() throws RemoteException {
			finish();
		}

		// An accepted audio invite registers the audio data server and logs its result.
		@Override
		public void GetDoAudioInviteCallback(boolean iTag, String DevId)
				throws RemoteException {
			if (iTag) {
				int i=ServiceCall.RegionAudioDataServer();
				Log.i(tag, "语音回调注册:"+i);
			}
		}

		// On a refusal (iTag false) the mic button gets its active image and a false tag, so its
		// next tap runs the close branch.
		@Override
		public void AudioSayCallback(boolean iTag, String DevId)
				throws RemoteException {
			Log.i(tag, DevId + ",Say," + iTag);
			if (BtnMicOfAudio != null) {
				if (iTag == false) {
					BtnMicOfAudio.setTag(false);
					BtnMicOfAudio
							.setBackgroundResource(R.drawable.hs_player_control_mic_);
				}
			}
		}

		@Override
		public void TerminalOfflineCallBack(String DevId) {

		}
	};

	/**
	 * On connect it keeps the service interface, registers CallbackForVideo and requests device
	 * info by DevId (online) or HKID (LAN). Any failure leaves ServiceCall null, so the
	 * null-checked paths do nothing.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				ServiceCall = (IServiceCall) service;
				ServiceCall.registerCallback(CallbackForVideo);
				if (IsOnline) {
					ServiceCall.GetWanDevInfo(DevId, 0);
				} else {
					ServiceCall.GetLanDevInfo(HKID, DevId, 0);
				}
			} catch (Exception ex) {
				ServiceCall = null;

				if (ex.getClass().getName().equals("RemoteException")) {
					Log.i(tag, "Service can't registerCallback");
				} else {
					Log.i(tag, "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(tag, "Service Disconnected");
			ServiceCall = null;
		}
	};

	private int isQuality;

	Handler capturePostionHandler;

	private boolean IsLostForVideoQueue;

	int beforeResolution;

	/**
	 * Pushes queued frames into the AVI file until recording is turned off. StartRecord sets the
	 * flag before starting this thread so the loop runs.
	 */
	class RecordDataThread extends Thread {
		@Override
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
	 * Frames waiting to be written by RecordDataThread, seeded with a key frame by StartRecord and
	 * filled by GetDataCallback.
	 */
	private QueueOfVideoByte recordDataQueue = new QueueOfVideoByte();

	private boolean isCaptureVoice;

	private Thread RecordVideoThread;

	private boolean IsRecordVideo = false;

	/**
	 * Bytes received this session, added to the monthly traffic by saveFlow.
	 */
	private int flowSize;

	long downCurrTime = 0;

	private TextView tvName;

	@SuppressWarnings("unused")
	private SubThreadUncaughtExceptionHandler stueh;
	private ImageView recordFlag;

	/**
	 * msg.what is the focal code sent by ZoomBtnOnTouchListener: 1 far, 0 near, 4 stop. It is sent
	 * by HKID on LAN and by device id online.
	 */
	private Handler zoomHandler = new Handler() {

		@Override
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
	 * Set by UnexpectedlyStop when the screen stops.
	 */
	boolean isTimOut;

	private Handler timeOutHandler;
}
