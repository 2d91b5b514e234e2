/*
 * Edits a device's LAN address settings through OnlineService. onCreate finds the views, binds the
 * service and attaches listeners: the DHCP check box locks or unlocks the four address fields,
 * each field warns on losing focus when its text is not in dotted IPv4 form, and the set button
 * sends the fields. On connection, GetLanInfo(201, devid) returns key=value pairs that getData
 * stores in rawData and shows. The set button builds a new pair string into ipInfo through
 * linkData and passes it to SetLanIp, and any result other than -1 offers a return to the device
 * list.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bulb.cam.R;

import x1.Studio.Ali.Main;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xToast;

public class ConfigLanIp extends Activity {
	private IServiceCall Service;
	private StringBuffer dataStringBuffer;
	/**
	 * Holds every pair from the last GetLanInfo reply; the set button reuses its mac value as the
	 * current address, alongside the edited one.
	 */
	private Map<String, Object> rawData;
	private String devid;
	/**
	 * Last string built by linkData. It is not cleared along with the buffer, so it keeps the
	 * previous send until the next build.
	 */
	private String ipInfo;
	CheckBox cb = null;
	TextView ipText = null;
	TextView maskText = null;
	TextView wetText = null;
	TextView dnsText = null;
	TextView setIpBtn = null;
	TextView returnBtn = null;
	EditText ipEdit = null;
	EditText maskEdit = null;
	EditText wetEdit = null;
	EditText dnsEdit = null;
	TextView macEdit = null;

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ip);
		devid = getIntent().getStringExtra("devid");
		cb = (CheckBox) super.findViewById(R.id.dhcpCB);
		ipText = (TextView) super.findViewById(R.id.IpText);
		maskText = (TextView) super.findViewById(R.id.MaskText);
		wetText = (TextView) super.findViewById(R.id.WetText);
		dnsText = (TextView) super.findViewById(R.id.DnsText);

		setIpBtn = (TextView) super.findViewById(R.id.btn_setIp);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		ipEdit = (EditText) super.findViewById(R.id.etIP);
		maskEdit = (EditText) super.findViewById(R.id.etMask);
		wetEdit = (EditText) super.findViewById(R.id.etWet);
		dnsEdit = (EditText) super.findViewById(R.id.etDNS);
		macEdit = (TextView) super.findViewById(R.id.tvMAC);

		Intent it = new Intent(this, OnlineService.class);
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);

		// Follows the box in both directions, including changes made by getData's setChecked.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					openDhcp();
				} else {
					closeDhcp();
				}
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ipEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Accepts four dot-separated parts, each 0 to 255 with one to three digits and
					// leading zeros allowed, so 001 passes and 256 fails. A miss only shows a
					// toast and keeps the text; the same check repeats for the other three fields.
					Pattern p = Pattern
							.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = ipEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (m.find()) {
						return;
					} else {
						xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
					}
				}
			}
		});

		wetEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Pattern p = Pattern
							.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = wetEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (m.find()) {
						return;
					} else {
						xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
					}
				}
			}
		});

		dnsEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Pattern p = Pattern
							.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = dnsEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (m.find()) {
						return;
					} else {
						xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
					}
				}
			}
		});

		maskEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					Pattern p = Pattern
							.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");
					String str = maskEdit.getText().toString();
					Matcher m = p.matcher(str);
					if (m.find()) {
						return;
					} else {
						xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
					}
				}
			}
		});

		setIpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent before the service has connected and loaded the data.
				if (Service == null)
					return;
				// A fresh buffer is created first because linkData writes a pair only into a
				// buffer that already exists.
				dataStringBuffer = new StringBuffer();
				// The sent keys netwet and netmask differ from the wet and mask keys read in
				// getData. A full build looks like
				// "ip=a;netwet=b;netmask=c;dns=d;mac=m;newmac=n;".
				linkData("ip", ipEdit.getText().toString());
				linkData("netwet", wetEdit.getText().toString());
				linkData("netmask", maskEdit.getText().toString());
				linkData("dns", dnsEdit.getText().toString());
				// rawData is filled when the service connects; Service is null until it loaded.
				linkData("mac", rawData.get("mac").toString());
				linkData("newmac", macEdit.getText().toString());
				// 1 when DHCP is checked, otherwise 2.
				int flag;
				if (cb.isChecked()) {
					flag = 1;
				} else {
					flag = 2;
				}
				try {
					System.out.println(Service);
					// Any result except -1 counts as success; a -1 shows nothing.
					if (Service.SetLanIp(flag, 0, ipInfo) != -1) {
						// The dialog's button leaves for the device list and shows a rebooting
						// notice; dismissing the dialog another way keeps this screen open.
						TextView tv = new TextView(ConfigLanIp.this);
						tv.setTextSize(20);
						tv.setWidth(60);
						tv.setText(R.string.str_lan_restarting);
						new AlertDialog.Builder(ConfigLanIp.this)
								.setTitle(R.string.str_config_success)
								.setView(tv)
								.setPositiveButton(R.string.str_Sure,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												goDeviceList();
												xToast.makeText(ConfigLanIp.this, R.string.str_device_rebooting)
														.show();
											}
										}).show();
						System.gc();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				removeDataStringBuffer();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Unbinds on the application context that was used for binding.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	/**
	 * Starts Main with nowLayout 1 and isOnline false. FLAG_ACTIVITY_CLEAR_TOP finishes any
	 * activities above an existing Main in this task, and finish closes this screen in any case.
	 */
	private void goDeviceList() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);
		mBundle.putInt("nowLayout", 1);
		mBundle.putBoolean("isOnline", false);
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Service = (IServiceCall) service;
				System.out.println(Service + "...getData");
				// A failure here, including a missing key in getData, resets Service to null,
				// which keeps the set button inactive.
				String[] data = Service.GetLanInfo(201, devid).split(";");
				getData(data);
			} catch (Exception ex) {
				ex.printStackTrace();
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

	/**
	 * Keys are split at the first '=', and a repeated key keeps its last value. The fields then
	 * need ip, mask, wet, dns, mac and flag all present, otherwise toString throws into the
	 * caller's catch. Only a flag of "1" counts as DHCP. The return value is always null.
	 */
	private Map<String, Object> getData(String[] data) {
		if (data.length < 0 || data == null) {
			return null;
		} else {
			rawData = new HashMap<String, Object>();
			for (int i = 0; i < data.length; i++) {
				String key = data[i].substring(0, data[i].indexOf("="));
				String value = data[i].substring(data[i].indexOf("=") + 1,
						data[i].length());
				rawData.put(key, value);
			}
			// Set data
			ipEdit.setText(rawData.get("ip").toString());
			maskEdit.setText(rawData.get("mask").toString());
			wetEdit.setText(rawData.get("wet").toString());
			dnsEdit.setText(rawData.get("dns").toString());
			macEdit.setText(rawData.get("mac").toString());
			if (rawData.get("flag").toString().equals("1")) {
				cb.setChecked(true);
				// Also called directly because setChecked fires the listener only when the state
				// changes, and the fields' look has to match the box either way.
				openDhcp();
			} else {
				cb.setChecked(false);
				closeDhcp();
			}
		}

		return null;
	}

	/**
	 * Appends "key=value;" and refreshes ipInfo only when a buffer already exists; with no buffer
	 * it just creates one and that pair is not written. A null key or value is skipped.
	 */
	private void linkData(String key, String value) {
		if (key == null || value == null) {
			return;
		} else {

			if (dataStringBuffer == null) {
				dataStringBuffer = new StringBuffer();
			} else {
				dataStringBuffer.append(key);
				dataStringBuffer.append("=");
				dataStringBuffer.append(value);
				dataStringBuffer.append(";");

				ipInfo = dataStringBuffer.toString();
			}

		}
	}

	public void removeDataStringBuffer() {
		dataStringBuffer = null;
	}

	/**
	 * Gives the four address fields the read-only background with white text and stops touch
	 * focus; the MAC view is left as is.
	 */
	public void openDhcp() {
		ipEdit.setBackgroundResource(R.drawable.ui_input_full_readonly);
		maskEdit.setBackgroundResource(R.drawable.ui_input_full_readonly);
		wetEdit.setBackgroundResource(R.drawable.ui_input_full_readonly);
		dnsEdit.setBackgroundResource(R.drawable.ui_input_full_readonly);
		ipEdit.setTextColor(Color.WHITE);
		maskEdit.setTextColor(Color.WHITE);
		wetEdit.setTextColor(Color.WHITE);
		dnsEdit.setTextColor(Color.WHITE);
		ipEdit.setFocusableInTouchMode(false);
		maskEdit.setFocusableInTouchMode(false);
		wetEdit.setFocusableInTouchMode(false);
		dnsEdit.setFocusableInTouchMode(false);
	}

	/**
	 * Reverses openDhcp by restoring the line background, black text and touch focus.
	 */
	public void closeDhcp() {
		ipEdit.setBackgroundResource(R.drawable.input_line);
		maskEdit.setBackgroundResource(R.drawable.input_line);
		wetEdit.setBackgroundResource(R.drawable.input_line);
		dnsEdit.setBackgroundResource(R.drawable.input_line);
		ipEdit.setTextColor(Color.BLACK);
		maskEdit.setTextColor(Color.BLACK);
		wetEdit.setTextColor(Color.BLACK);
		dnsEdit.setTextColor(Color.BLACK);
		ipEdit.setFocusableInTouchMode(true);
		maskEdit.setFocusableInTouchMode(true);
		wetEdit.setFocusableInTouchMode(true);
		dnsEdit.setFocusableInTouchMode(true);
	}

}
