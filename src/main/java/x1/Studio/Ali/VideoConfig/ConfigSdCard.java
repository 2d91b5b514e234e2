/*
 * Screen that edits a device's SD card recording settings through the bound OnlineService.
 * onCreate binds the service. When it connects, GetLanInfo(202, devid) returns a
 * semicolon-separated key=value list, and getData parses it into rawData and shows it in the
 * checkboxes, the split field and the size labels. The save button rebuilds dataStringBuffer
 * through linkData into sdCardInfo and sends it with code 108: by SetWanDevInfo with devid when
 * online, or by SetSysInfo with hkid on the LAN. Formatting is offered only when not online and
 * returns to Main's device list on success.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigSdCard extends Activity {

	/**
	 * devid is sent with the online call and with GetLanInfo, while hkid is used by the LAN calls
	 * and by formatting.
	 */
	private String devid;
	private int hkid;
	private CheckBox move, outmove, auto, loopwr, audio;
	private TextView btnReturn, btnSetSdcard;
	private Button formatBtn;
	private EditText splite;
	private TextView size, use,leftsize;

	/**
	 * Built fresh on each save; linkData copies its text into sdCardInfo after every append, so
	 * sdCardInfo holds the whole payload sent with code 108.
	 */
	private StringBuffer dataStringBuffer;
	private Map<String, Object> rawData;
	private String sdCardInfo;
	/**
	 * Set only in onServiceConnected and cleared on disconnect or a failed connect, so every send
	 * checks it for null first.
	 */
	private IServiceCall Service;
	/**
	 * Read from the isOnline extra with a default of true; it chooses the online or LAN call and
	 * hides the format button when true.
	 */
	private boolean IsOnline = false;// 用来判断是局域网还是在线,默认在线
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_sdcard);
		devid = getIntent().getStringExtra("devid");
		hkid = getIntent().getIntExtra("hkid", 0);
		IsOnline = getIntent().getBooleanExtra("isOnline", true);
		Intent it = new Intent(this, OnlineService.class);
		// The binding is made on the application context, so onDestroy unbinds it there. The
		// current values are loaded only once onServiceConnected runs.
		getApplicationContext().bindService(it, serviceConnection,
				Context.BIND_AUTO_CREATE);

		move = (CheckBox) findViewById(R.id.move_cb);
		outmove = (CheckBox) findViewById(R.id.outmove_cb);
		auto = (CheckBox) findViewById(R.id.auto_cb);
		loopwr = (CheckBox) findViewById(R.id.loopwr_cb);
		audio = (CheckBox) findViewById(R.id.audio_cb);
		btnSetSdcard = (TextView) findViewById(R.id.btn_setSdcard);
		formatBtn = (Button) findViewById(R.id.formatSdBtn);
		splite = (EditText) findViewById(R.id.splite_edit);
		use = (TextView) findViewById(R.id.use_show);
		leftsize = (TextView) findViewById(R.id.leftsize_show);
		size = (TextView) findViewById(R.id.size_show);

		// Formatting calls LocalFormatSdCard with hkid, a LAN call, so the button is hidden in
		// online mode.
		if(IsOnline){
			formatBtn.setVisibility(View.GONE);
		}
		formatBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				formatDialog();
			}
		});
		btnReturn = (TextView) super.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSetSdcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh buffer lets the next linkData call record devid as the first pair
				// instead of appending to the previous save's text.
				dataStringBuffer = new StringBuffer();
				linkData("devid", devid);
				if (move.isChecked()) {
					linkData("move", "1");
				} else {
					linkData("move", "0");
				}
				if (outmove.isChecked()) {
					linkData("outmove", "1");
				} else {
					linkData("outmove", "0");
				}
				if (auto.isChecked()) {
					linkData("auto", "1");
				} else {
					linkData("auto", "0");
				}
				// 循环录像固定开启
				linkData("loopwr", "1");
				if (audio.isChecked()) {
					linkData("audio", "1");
				} else {
					linkData("audio", "0");
				}
				// An empty or "0" split field is sent as 30, and any other text is sent as typed;
				// a full payload reads like
				// "devid=...;move=1;outmove=0;auto=0;loopwr=1;audio=1;splite=30;".
				if (splite.getText().toString().equals("0")||splite.getText().toString().equals("")) {
					linkData("splite", "30");
				} else {
					linkData("splite", splite.getText().toString());
				}
				// Before the service connects (or after it failed) nothing is sent, which counts as
				// a failure.
				int result = -1;
				if (Service != null) {
					if (IsOnline) {
						result = Service.SetWanDevInfo(108,
								devid, sdCardInfo, 0);
					} else {
						result = Service.SetSysInfo(hkid,
								108, sdCardInfo, 0);
					}
				}
				// Only -1 counts as failure; any other result shows success and closes the screen
				// 1000 ms later so the toast can be seen first.
				if (result == -1) {
					Toast.makeText(getApplicationContext(),
							R.string.str_video_failure, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.str_config_success, Toast.LENGTH_SHORT)
							.show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}

					}, 1000);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Unbinds on the application context, the same context onCreate bound on.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Each entry is split at its first '=', so "splite=30" gives key "splite" and value "30". An
	 * entry without '=' or a missing key makes a call throw, and the catch then stops filling the
	 * remaining fields. Checkboxes are only ever turned on here, so an unchecked box keeps its
	 * layout default.
	 */
	private void getData(String[] data) {
		try {
			if (data.length > 0 || data != null) {
				rawData = new HashMap<String, Object>();
				for (int i = 0; i < data.length; i++) {
					rawData.put(data[i].substring(0, data[i].indexOf("=")),
							data[i].substring(data[i].indexOf("=") + 1,
									data[i].length()));
				}
				if (rawData.get("move").equals("1")) {
					move.setChecked(true);
				}
				if (rawData.get("outmove").equals("1")) {
					outmove.setChecked(true);
				}
				if (rawData.get("auto").equals("1")) {
					auto.setChecked(true);
				}
				if (rawData.get("loopwr").equals("1")) {
					loopwr.setChecked(true);
				}
				if (rawData.get("audio").equals("1")) {
					audio.setChecked(true);
				}
				splite.setText(rawData.get("splite").toString());
				// Sizes are shown as received with " MB" appended, with no unit conversion.
				size.setText(rawData.get("size").toString() + " MB");
				use.setText(rawData.get("use").toString() + " MB");
				leftsize.setText(rawData.get("leftsize").toString() + " MB");
			}	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends "key=value;" and refreshes sdCardInfo. A null key or value is skipped. If the buffer
	 * is null, the call only creates the buffer and does not record that pair.
	 */
	private void linkData(String key, String value) {
		if (key == null || value == null)
			return;
		if (dataStringBuffer == null) {
			dataStringBuffer = new StringBuffer();
		} else {
			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
			sdCardInfo = dataStringBuffer.toString();
		}
	}

	/**
	 * With the buffer cleared, the next linkData call only recreates it and drops that call's
	 * pair.
	 */
	public void removeDataStringBuffer() {
		dataStringBuffer = null;
	}

	/**
	 * Connecting stores the binder as IServiceCall and loads the current settings at once;
	 * disconnecting clears Service so later sends report failure.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Any failure, including an error from GetLanInfo, leaves Service null. Save and format
			// then send nothing and report a failure.
			try {
					Service = (IServiceCall) service;
					getData(Service.GetLanInfo(202, devid)
							.split(";"));
			} catch (Exception ex) {
				Service = null;
				if (ex.getClass().getName().equals("RemoteException")) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					Log.d("Data", "Service can't connected");
				}
			}
		}
	};

	/**
	 * Asks for confirmation first. A result other than -1 from LocalFormatSdCard(hkid) shows
	 * success and leaves for the device list, while -1 or a null Service shows the failure toast.
	 */
	protected void formatDialog() {
		//格式化sd卡提示
		new AlertDialog.Builder(this)
				.setTitle(R.string.str_format_sure)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(
						R.string.str_Sure,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(Service != null && Service.LocalFormatSdCard(hkid)!=-1){
									Toast.makeText(ConfigSdCard.this, R.string.str_format_success, Toast.LENGTH_LONG).show();
									goDeviceList();
								}else{
									Toast.makeText(ConfigSdCard.this, R.string.str_format_fail, Toast.LENGTH_LONG).show();
								}				
							}
						})
				.setNegativeButton(
						R.string.str_Cancel,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
												
							}
						}).show();

	}
	
	
	//格式化sd卡后回到主界面
	private void goDeviceList() {
		// Opens Main as a MAIN/LAUNCHER intent with CLEAR_TOP, so activities above an existing
		// Main are closed, and passes nowLayout 1 and isOnline false; this screen then finishes.
		Intent intent = new Intent();

		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);// 此处的跳转事项设备列表界面Main.class
		mBundle.putInt("nowLayout", 1);// 1代表设备列表界面
		mBundle.putBoolean("isOnline", false);// 设为false，表示非在线设备
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
