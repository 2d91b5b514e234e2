/*
 * Shows and sends a device's FTP upload settings through OnlineService. onCreate looks up the
 * views, reads devid, hkid and sysInfo from the launching intent, and binds the service through
 * the application context. When the binder arrives, GetLanInfo(208, devid) returns a
 * semicolon-separated key=value string whose ftpserver, port, ftpuser and ftppswd entries fill the
 * four fields. The set button rebuilds the same format from the fields with linkData and passes it
 * to setFTPInfo, and onDestroy releases the binding. Service stays null until a connection
 * succeeds, and it is reset to null on failure or disconnect.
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
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigCloud extends Activity {
	private IServiceCall Service;
	/**
	 * Collects the key=value; pairs for one send. linkData creates it lazily and
	 * removeDataStringBuffer clears it after each attempt, so pairs never carry over from one
	 * click to the next.
	 */
	private StringBuffer dataStringBuffer;
	private List<String> list;
	private int hkid;
	private String devid;
	/**
	 * Starts as the intent's sysInfo extra, then is replaced by the buffer's text on every
	 * linkData call, so setFTPInfo receives only the pairs built in the current setData.
	 */
	private String sysInfo;
	private Map<String, Object> rawData;
	private boolean isOnline = false;
	EditText userName;
	EditText host;
	EditText pwd;
	EditText port;
	ImageView encMenu, qualityMenu, rateMenu;
	TextView encText, qualityText, rateText;
	TextView encView, qualityView, rateView;
	TextView setFtpBtn;
	TextView returnFtpBtn;
	LinearLayout settingView = null;
	SeekBar streamSeekBar = null;
	TextView streamEdit = null;
	RadioGroup strearmSwich = null;
	RadioButton mainStream = null;
	RadioButton subStream = null;

	SharedPreferences streamFlag = null;
	boolean isSubStream = false;

	String enc[] = null;
	String quality[] = null;
	String rate[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_cloud);
		// An exception in any of these steps is only printed and the steps after it are skipped,
		// so a failure in initView also leaves the service unbound and the buttons without
		// listeners.
		try {
			initView();
			buildRightList();
			devid = getIntent().getStringExtra("devid");
			hkid = getIntent().getIntExtra("hkid", 0);
			Intent it = new Intent(this, OnlineService.class);
			// Bound through the application context, so the unbind in onDestroy has to use that
			// same context.
			getApplicationContext().bindService(it, serviceConnection,
					Context.BIND_AUTO_CREATE);
			sysInfo = getIntent().getStringExtra("sysInfo");

			onClickListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.ftpUserEdit);
		host = (EditText) findViewById(R.id.ftpserEdit);
		pwd = (EditText) findViewById(R.id.ftpPwdEdit);
		port = (EditText) findViewById(R.id.ftpPortEdit);
		setFtpBtn = (TextView) findViewById(R.id.btn_ftp);
		returnFtpBtn = (TextView) findViewById(R.id.btn_return);

	}

	private void onClickListener() {
		setFtpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setData();
			}
		});

		returnFtpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Unbinds only when OnlineService is among the first 70 running services, whether or not a
	 * binder was received. Otherwise unbindService is not called.
	 */
	private void ExitServiceBind() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = manager
				.getRunningServices(70);
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (serviceConnection != null) {
				try {
					getApplicationContext().unbindService(serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Linear scan that compares each running service's class name with className and stops at the
	 * first match; an empty list gives false.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		boolean V = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				V = true;
				break;
			}
		}
		return V;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Service = (IServiceCall) service;
				// Service is assigned before the query, so a failure in GetLanInfo or getData
				// still resets it to null in the catch, and a later setData call then fails inside
				// its own catch.
				String[] data = Service.GetLanInfo(208, devid).split(";");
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
		try {
			if (data.length < 0 || data == null) {
				return;
			}

			// Each entry is split at its first '=', so "ftpuser=a=b" gives key ftpuser and value
			// "a=b". An entry with no '=' makes substring throw, and the catch below ends the
			// loop, so later entries are not applied.
			for (int i = 0; i < data.length; i++) {
				String key = data[i].substring(0, data[i].indexOf("="));
				String value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());
				System.out.println(key);
				// Keys other than these four are ignored, and a repeated key leaves its last value
				// in the field.
				if (key.equals("ftpserver")) {
					host.setText(value);
				}
				if (key.equals("port")) {
					port.setText(value);
				}
				if (key.equals("ftpuser")) {
					userName.setText(value);
				}
				if (key.equals("ftppswd")) {
					pwd.setText(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null key or value is skipped, which is how setData leaves codetype out. For example,
	 * ("port", "21") appends "port=21;".
	 */
	private void linkData(String key, String value) {
		if (key == null || value == null) {
			return;
		} else {

			if (dataStringBuffer == null) {
				dataStringBuffer = new StringBuffer();
			}

			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");

			sysInfo = dataStringBuffer.toString();
		}
	}

	public void removeDataStringBuffer() {
		dataStringBuffer = null;
	}

	private void setData() {
		try {
			linkData("ftpserver", host.getText().toString());
			// With fields h, u, p and 21, these calls produce the sysInfo
			// "ftpserver=h;open=1;ftpuser=u;ftppswd=p;port=21;". codetype is skipped because its
			// value is null, and an empty field still adds a pair such as "ftpuser=;".
			linkData("open", "1");
			linkData("codetype", null);
			linkData("ftpuser", userName.getText().toString());
			linkData("ftppswd", pwd.getText().toString());
			linkData("port", port.getText().toString());
			// A return of 0 means success, and the screen then closes 1000 ms later. If Service is
			// null, the resulting exception is caught, and the buffer is cleared there.
			if (Service.setFTPInfo(devid, hkid, 201, sysInfo, 0, 0) == 0) {

				Toast.makeText(getApplicationContext(),
						R.string.str_config_success, Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);

			} else {
				Toast.makeText(getApplicationContext(),
						R.string.str_video_failure, Toast.LENGTH_SHORT).show();
			}


			// Cleared on both outcomes so the next click starts a fresh string instead of
			// appending to this one.
			removeDataStringBuffer();
		} catch (Exception e) {
			removeDataStringBuffer();
			e.printStackTrace();
		}
	}

	/**
	 * Measures the first item view the adapter creates, with no size limits, and returns its
	 * natural width; the adapter needs at least one item.
	 */
	private int getListViewWidth(ListView listView) {
		View listItem = listView.getAdapter().getView(0, null, listView);
		listItem.measure(0, 0); // 计算子 项View 的宽高
		return listItem.getMeasuredWidth();

	}

	/**
	 * Copies the array in order into a new list, which also replaces the list field.
	 */
	private List getRightMenuList(String[] s) {
		list = new ArrayList<String>();
		for (int i = 0; i < s.length; i++) {
			list.add(s[i]);
		}
		return list;
	}

	/**
	 * Fills the three option tables: three resolution labels, six quality labels taken from string
	 * resources, and five rate values.
	 */
	private void buildRightList() {
		enc = new String[] { "QVGA(320*240)", "VGA(640*480)", "HD(1280*720)" };
		quality = new String[] { this.getResources().getString(R.string.custom),
				this.getResources().getString(R.string.worst),
				this.getResources().getString(R.string.bad),
				this.getResources().getString(R.string.medium),
				this.getResources().getString(R.string.good),
				this.getResources().getString(R.string.best) };
		rate = new String[] { "3", "6", "9", "15", "30" };
	}

}
