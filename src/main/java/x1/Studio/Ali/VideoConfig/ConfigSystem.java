/*
 * Shows a device's system settings page and sends the commands behind the reboot, refactory and
 * update buttons through the bound OnlineService. onCreate reads devid, hkid and isOnline from the
 * launching Intent, builds the views and wires the buttons, then binds the service. Once
 * connected, the offline path fetches a semicolon-separated key=value string, and getData parses
 * it and fills the version and status texts. Each button opens a confirmation dialog whose
 * positive action sends one command when Service is set, then returns to Main through
 * goDeviceList. The isOnline flag decides which buttons show and which service call a reboot uses.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xToast;

public class ConfigSystem extends Activity {
	/**
	 * Stays null until onServiceConnected stores the binder, and goes back to null on disconnect
	 * or on any exception while loading; every dialog action checks it before calling.
	 */
	private IServiceCall Service;
	private String devid;
	/**
	 * Set only by getData, so it stays null when isOnline is true or the LAN data never parsed;
	 * the offline reboot and refactory calls then pass null.
	 */
	private String mac;
	private Map<String, Object> rawData;
	private int hkid;
	private boolean isOnline;
	private ImageView btnReturn;
	private TextView devStatus;
	private TextView verText;
	private Button btnreboot;
	private Button btnReFactory;
	private Button btnUpdate;
	private Dialog reBootDialog;
	private Dialog reFactoryDialog;
	private Dialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_system);
		this.devid = this.getIntent().getStringExtra("devid");
		// hkid defaults to 0 and isOnline to true when the Intent lacks them, so a missing flag
		// selects the online layout.
		this.hkid = this.getIntent().getIntExtra("hkid", 0);
		this.isOnline = this.getIntent().getBooleanExtra("isOnline", true);
		// initView must run first, because onClickListener attaches listeners to the button fields
		// it fills.
		initView();
		onClickListener();
		// 绑定service
		Intent it = new Intent(this, OnlineService.class);
		// Bound through the application context and released at onDestroy. Service stays null
		// until onServiceConnected runs (and again if loading fails), and the dialogs then send
		// nothing.
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Unbinding has to use the same application context that bound the service in onCreate.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Service = (IServiceCall) service;
				// Only the offline path loads data: GetLanInfo is called with code 201 and devid.
				// An entry without '=' or a reply missing a key throws inside getData, and that
				// exception is caught below.
				if (!isOnline) {
					getData(Service.GetLanInfo(201, devid).split(";"));
				}
			} catch (Exception ex) {
				Service = null;
				if (ex.getClass().getName().equals("RemoteException")) {
					//服务连接失败
					Log.d("Data", "Service can't registerCallback");
				} else {
					//服务连接失败
					Log.d("Data", "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};

	/**
	 * Parses entries such as mac=A1, ver=3 and status=200. Each entry is split at its first '=',
	 * so a value may itself contain '=', and a repeated key keeps its last value. That example
	 * sets mac to A1, shows V2.0.3 and the login-success text. Status 1 and 3 pick the two error
	 * texts, and anything else shows three dots.
	 */
	private void getData(String[] data) {
		if (data != null && data.length > 0) {
			rawData = new HashMap<String, Object>();
			for (int i = 0; i < data.length; i++) {
				String key = data[i].substring(0, data[i].indexOf("="));
				String value = data[i].substring(data[i].indexOf("=") + 1, data[i].length());
				rawData.put(key, value);
			}
			// get returns null for an absent key, so a reply lacking mac, ver or status throws
			// NullPointerException here.
			this.mac = rawData.get("mac").toString();
			verText.setText("V2.0." + rawData.get("ver").toString());
			if (rawData.get("status").toString().equals("200"))
				devStatus.setText(R.string.str_Lan_loginSuccess);
			else if (rawData.get("status").toString().equals("1"))
				devStatus.setText(R.string.str_Lan_loginErr);
			else if (rawData.get("status").toString().equals("3"))
				devStatus.setText(R.string.str_Lan_netErr);
			else
				devStatus.setText("...");
		}
	}

	private void initView() {
		btnreboot = (Button) this.findViewById(R.id.reboot_btn);
		btnReFactory = (Button) this.findViewById(R.id.refactory_btn);
		btnUpdate = (Button) this.findViewById(R.id.update_btn);
		verText = (TextView) this.findViewById(R.id.ver_text);
		devStatus = (TextView) this.findViewById(R.id.isonline_text);
		btnReturn = (ImageView) this.findViewById(R.id.btn_return);
		// Online mode hides the refactory and update buttons and the status and version rows,
		// which leaves only reboot and return.
		if (isOnline) {
			this.findViewById(R.id.refactory_btn).setVisibility(View.GONE);
			this.findViewById(R.id.update_btn).setVisibility(View.GONE);
			this.findViewById(R.id.state_layout).setVisibility(View.GONE);
			this.findViewById(R.id.ver_layout).setVisibility(View.GONE);
		}
	}

	private void onClickListener() {
		btnreboot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowRebootDialog();
			}
		});
		btnReFactory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowReFactoryDialog();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowUpdateDialog();
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void ShowRebootDialog() {
		reBootDialog = new AlertDialog.Builder(this).setMessage(R.string.str_sure_reboot)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (Service != null) {
							// Online reboot addresses the device by devid through the WAN call;
							// offline reboot uses hkid and the mac parsed from the LAN data.
							if (isOnline)
								Service.SetWanDevInfo(201, devid, "", 0);
							else
								Service.SetSysInfo(hkid, 201, mac, 0);
							// Navigation and the toast happen only when a command was actually
							// sent; with Service null, the dialog just closes.
							goDeviceList();
							xToast.makeText(ConfigSystem.this, R.string.str_device_rebooting).show();
						}
					}
				}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		if (!reBootDialog.isShowing()) {
			reBootDialog.show();
		}

	}

	private void ShowReFactoryDialog() {
		reFactoryDialog = new AlertDialog.Builder(this).setMessage(R.string.str_sure_refactory)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (Service != null) {
							Service.SetSysInfo(hkid, 202, mac, 0);
							goDeviceList();
							xToast.makeText(ConfigSystem.this, R.string.str_device_rebooting).show();
						}
					}
				}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();// 创建对话框
		if (!reFactoryDialog.isShowing()) {
			reFactoryDialog.show();
		}

	}

	private void ShowUpdateDialog() {
		updateDialog = new AlertDialog.Builder(this).setMessage(R.string.str_onekey_update_sure)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (Service != null) {
							// Unlike reboot and refactory, this command is sent with a null mac
							// rather than the parsed one.
							Service.SetSysInfo(hkid, 106, null, 0);
							goDeviceList();
							xToast.makeText(ConfigSystem.this, R.string.str_device_rebooting).show();
						}
					}
				}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();// 创建对话框
		if (!updateDialog.isShowing()) {
			updateDialog.show();
		}

	}

	/**
	 * Returns to Main with nowLayout 1 and isOnline false. CLEAR_TOP closes any activities above
	 * an existing Main in the task, and finish removes this screen as well.
	 */
	private void goDeviceList() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(ConfigSystem.this, Main.class);
		mBundle.putInt("nowLayout", 1);
		mBundle.putBoolean("isOnline", false);
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
