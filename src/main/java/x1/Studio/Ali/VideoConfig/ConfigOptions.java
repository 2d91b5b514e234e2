/*
 * Shows a device's ID and lets the user rename it. The name shown comes from the "alianFlag"
 * preferences keyed by devid, or from the "devName" intent extra when no stored name is found.
 * Saving encodes the edited text and passes it through the bound IServiceCall, and asks for a
 * fresh device list unless the rename call returns -1. OnlineService is bound in onCreate and
 * unbound in onDestroy.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Ali.Global;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigOptions extends Activity {
	private String devid;
	private String devName;
	private EditText devNameEdit;
	private TextView devIdView;
	private TextView btnUpdataName;
	private IServiceCall Service; // 远程服务
	private TextView returnBtn;
	private SharedPreferences alianFlag = null;// 存放device id 和别名的Map<devid,devName>

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_options);
		Intent it = new Intent(this, OnlineService.class);
		// Binding is asynchronous, so Service stays null until onServiceConnected runs. A save
		// tapped before then throws inside the try below; the catch swallows it and finish is
		// skipped, so the screen stays open.
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
		this.devid = getIntent().getStringExtra("devid");
		devNameEdit = (EditText) findViewById(R.id.devNameEdit);
		devIdView = (TextView) findViewById(R.id.devIdView);
		btnUpdataName = (TextView) findViewById(R.id.btn_updataDevName);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		getDevName();
		devIdView.setText(devid);
		devNameEdit.setText(devName);
		btnUpdataName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String devName = devNameEdit.getText().toString();
					// The name is encoded in the charset from Global.getCharset, and the byte length
					// is what gets sent, not the character count.
					byte[] name = devName.getBytes(Global.getCharset(ConfigOptions.this));
					// The length passed is the encoded byte count, not the character count. A
					// result of -1 skips only the list refresh.
					if (Service.updataDevName(devid, name, name.length, 0) != -1) {
						Service.GetDeviceList();
					}
					// Reached whether or not the rename succeeded, so the screen closes after any
					// call that does not throw.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 获取DevName
	 */
	private void getDevName() {
		// 获取设备别名Map
		this.alianFlag = getSharedPreferences("alianFlag", Context.MODE_PRIVATE);
		// An empty default means a stored empty name also falls back to the extra, and that extra
		// may be absent.
		devName = alianFlag.getString(this.devid, "");
		if (devName.equals("")) {
			devName = getIntent().getStringExtra("devName");
		}
	}
	// 绑定服务
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Service = (IServiceCall) service;
			} catch (Exception ex) {
				Service = null;
				if (ex.getClass().getName().equals("RemoteException")) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					Log.d("Data", "Service can't connected");
				}
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Service = null;
		}
	};

	@Override
	protected void onDestroy() {
		this.ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * 退出服务
	 */
	private void ExitServiceBind() {
		ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// At most 70 running services are returned, and only those are searched for OnlineService.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(70);
		// The screen only unbinds and never stops the service. The binding is released whether or
		// not the connection has completed.
		if (ServiceIsStart(runningService, OnlineService.class.getName())) {
			// 解除绑定
			if (this.serviceConnection != null) {
				try {
					getApplicationContext().unbindService(this.serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * 获取服务运行状态
	 * 
	 * @param mServiceList
	 * @param className
	 * @return
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		// Returns on the first class-name match; an empty list gives false.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
