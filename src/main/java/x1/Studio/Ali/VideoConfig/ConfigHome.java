/*
 * Lets the user switch one device setting on or off through OnlineService. onCreate reads hkid and
 * devid, binds the service and wires the radio group. Once connected, GetLanInfo(209, devid)
 * supplies key=value pairs whose alrmalight entry selects the on or off button. Every later change
 * of selection is sent with SetLanVideoLevel, using 205 with level 1 for on and 2 otherwise.
 * onDestroy unbinds and may stop the service.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StudyCode;

public class ConfigHome extends Activity {
	private StudyCode studyCode;
	private int hkid;
	private String devid;
	private RadioGroup homeSwich = null;
	private RadioButton homeOn = null;
	private RadioButton homeOFF = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_ehome);
		hkid = getIntent().getIntExtra("hkid", 0);
		devid = getIntent().getStringExtra("devid");
		Intent it = new Intent(this, OnlineService.class);
		// Binds before initView runs, but Service stays null until onServiceConnected is called;
		// a change of the switch before that sends nothing.
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
		initView();
	}

	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	private void initView() {
		homeSwich = (RadioGroup) findViewById(R.id.home_switch);
		homeOn = (RadioButton) findViewById(R.id.home_on);
		homeOFF = (RadioButton) findViewById(R.id.home_off);
		// The listener is set before the data loads, so getData's setChecked also fires it when
		// the selection changes. That sends the loaded state back to the service once, since
		// Service is already assigned by then.
		homeSwich.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == homeOn.getId()) {
					setVideoLevel(205, 1);
				} else {
					setVideoLevel(205, 2);
				}

			}
		});
	}

	/**
	 * Calls made while Service is null are dropped with no message to the user.
	 */
	private void setVideoLevel(int flag, int level) {
		if (Service != null)
			Service.SetLanVideoLevel(flag, devid, hkid, level, 0);
	}

	private IServiceCall Service;

	private void ExitServiceBind() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = manager
				.getRunningServices(Integer.MAX_VALUE);
		// The binding is released whether or not the connection has completed; the service is
		// stopped only when one was made.
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (serviceConnection != null) {
				try {
					getApplicationContext().unbindService(serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (Service != null)
				getApplicationContext().stopService(new Intent(this, OnlineService.class));
		}
	}

	/**
	 * Returns true at the first running service whose class name matches; an empty list gives
	 * false.
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// Any exception in the cast, the query or the parse leaves Service null, so later
				// switch changes are dropped.
				Service = (IServiceCall) service;
				String[] data = Service.GetLanInfo(209,devid).split(";");
				getData(data);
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

	private void getData(String[] data) {
		// Replies with fewer than two entries are ignored. Because split drops a trailing empty
		// piece, a reply of "alrmalight=1;" changes nothing.
		if (data.length <= 1) {
			return;
		}
		for (int i = 0; i < data.length; i++) {
			String key = data[i].substring(0, data[i].indexOf("="));
			String value = data[i].substring(data[i].indexOf("=") + 1,
					data[i].length());
			if (key.equals("alrmalight")) {
				// Any value other than "1", including an empty one, selects off.
				if (value.equals("1")) {
					homeOn.setChecked(true);
				} else {
					homeOFF.setChecked(true);
				}
			}
		}
	}

	/**
	 * Closes the screen; onDestroy then releases the binding.
	 */
	public void goBack(View v) {
		finish();
	}

}
