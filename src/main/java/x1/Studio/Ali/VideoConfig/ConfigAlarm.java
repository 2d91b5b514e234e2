/*
 * Shows a camera's alarm settings and saves them back through the bound OnlineService. onCreate
 * binds the service and reads devid, hkid and isOnline from the intent. Binding completes after
 * onCreate returns, so those fields are already set by the time onServiceConnected asks for info
 * 205. That reply's "key=value;" pairs decide the old (ver 0) or new layout and fill the check
 * boxes and texts, with old devices also reading mail and SD settings. Popup menus record choices
 * in three maps, and the Sure button turns them into "key=value;" strings sent over WAN by devid
 * or locally by HKID.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.xRightMenuAdapter;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigAlarm extends Activity {
	/**
	 * Null until the service connects, and again after a failed connection or a disconnect;
	 * btnSure saves nothing while it is null.
	 */
	private IServiceCall Service;
	private TextView returnBtn, alarmText, audioText, picText, alarmEdit,
			audioEdit, picEdit;
	/**
	 * Menu rows: picCount values are sent as-is as pic or count; alarm row 0 means off and rows 1
	 * to 3 stand for sens 3, 2 and 1.
	 */
	String[] picCount, alarm, audio;
	private ImageView alarmMenu, audioMenu, picMenu;
	private CheckBox moveCb, audioCb, bodyCb, sdCardCb;
	private String devid;
	private int HKID;
	private boolean isOnline;
	/**
	 * 0 when the device reports ver 0 or no ver at all, 1 otherwise; it selects the save path in
	 * btnSure and the map the picture menu writes to.
	 */
	private static int VER;
	/**
	 * Holds every pair parsed from info 205; setNewAlarm sends the whole map back, including keys
	 * this screen never shows.
	 */
	private Map<String, Object> alarmSenData = new HashMap<String, Object>();
	/**
	 * Filled by GetAlarmMail and by getAlarmSen; setMailAlarm sends it back.
	 */
	private Map<String, Object> mailData = new HashMap<String, Object>();
	/**
	 * Filled from info 202 for old devices and sent back by setSdAlarm.
	 */
	private Map<String, Object> sdData = new HashMap<String, Object>();
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// The cast only succeeds when the binder itself implements IServiceCall; otherwise
				// the ClassCastException lands in the catch below.
				Service = (IServiceCall) service;
				Service.registerCallback(LanServiceCallback);
				// 获取设备版本和报警设置
				String info = Service.GetLanInfo(205, devid);
				// A parse error thrown inside getDevVer is also caught below, which leaves Service
				// null so Sure does nothing.
				getDevVer(info.split(";"));
			} catch (Exception e) {
				e.printStackTrace();
				Service = null;
				if (e.getClass().getName().equals("RemoteException")) {
					Log.d("Data", "Service can't registerCallback");
				} else {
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
	 * Of these callbacks only GetAlarmMail does work: it feeds mailData and picEdit for old
	 * devices.
	 */
	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {
		@Override
		public void GetDeviceListCallBack() throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {

		}

		@Override
		public void GetMenCiStatus(int value, int count, String code)
				throws RemoteException {

		}

		@Override
		public void GetAlarmMail(String mail) throws RemoteException {
			getAlarmMail(mail);
			System.out.println(mail);

		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_alarm);
		initview();
		Intent it = new Intent(this, OnlineService.class);
		getApplicationContext().bindService(it, serviceConnection,
				Context.BIND_AUTO_CREATE);
		devid = getIntent().getStringExtra("devid");
		HKID = getIntent().getIntExtra("hkid", 0);
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initview() {
		moveCb = (CheckBox) findViewById(R.id.move_Cb);
		audioCb = (CheckBox) findViewById(R.id.audio_Cb);
		bodyCb = (CheckBox) findViewById(R.id.body_Cb);
		sdCardCb = (CheckBox) findViewById(R.id.sdCard_Cb);
		alarmText = (TextView) findViewById(R.id.alarm_text);
		audioText = (TextView) findViewById(R.id.audio_alarm_text);
		picText = (TextView) findViewById(R.id.pic_alarm_text);
		alarmEdit = (TextView) findViewById(R.id.alarmEdit);
		audioEdit = (TextView) findViewById(R.id.audio_alarmEdit);
		picEdit = (TextView) findViewById(R.id.pic_alarmEdit);
		alarmMenu = (ImageView) findViewById(R.id.alarmMenu);
		picMenu = (ImageView) findViewById(R.id.pic_alarmMenu);
		audioMenu = (ImageView) findViewById(R.id.audio_alarmMenu);
		returnBtn = (TextView) findViewById(R.id.btn_return);
		// Index and text agree, so picCount[2] is "2", which is both shown and sent.
		picCount = new String[] { "0", "1", "2", "3" };
		alarm = new String[] { getResources().getString(R.string.str_colse),
				getResources().getString(R.string.good),
				getResources().getString(R.string.bad),
				getResources().getString(R.string.worst) };
		audio = new String[] { "High (60dB~70dB)", "Medium (70dB~80dB)",
				"Low (>80dB)" };
	}

	/** 根据版本判断新老设备 **/
	private void getDevVer(String[] alarmSen) {
		int ver = 0;
		int sen = 0;
		int thermal = 0;
		int audio = 0;
		int pic = 0;
		int sd = 0;
		// A reply with one entry or none, such as an empty string, parses nothing, so ver stays 0
		// and the device is treated as old. Every entry must contain '=' and these keys need
		// integer values, or substring or parseInt throws. Example: "ver=1;sens=2;audio=5" gives
		// ver 1, sen 2, audio 5 and goes to getNewDev.
		if (alarmSen.length > 1) {
			for (int i = 0; i < alarmSen.length; i++) {
				String key = alarmSen[i].substring(0, alarmSen[i].indexOf("="));
				String value = alarmSen[i].substring(
						alarmSen[i].indexOf("=") + 1,
						alarmSen[i].length());
				// Values are stored as strings, so they go back unchanged on save.
				alarmSenData.put(key, value);
				System.out.println(key + "=" + value);
				if (key.equals("ver")) {
					ver = Integer.parseInt(value);
				}
				if (key.equals("sens")) {
					sen = Integer.parseInt(value);
				}
				if (key.equals("thermal")) {
					thermal = Integer.parseInt(value);
				}
				if (key.equals("audio")) {
					audio = Integer.parseInt(value);
				}
				if (key.equals("pic")) {
					pic = Integer.parseInt(value);
				}
				if (key.equals("sd")) {
					sd = Integer.parseInt(value);
				}

			}
		}
		System.out.println("ver=" + ver + "...sens=" + sen);
		if (ver == 0) {
			VER = 0;
			getOldDev(sen);
		} else {
			VER = 1;
			getNewDev(sen, thermal, audio, pic, sd);
		}
	}

	/** 获取新设备报警信息 **/
	private void getNewDev(int sen, int thermal, int audio, int pic, int sd) {
		// Mapping of sen to text: 0 unchecks moveCb and shows alarm[0]; 1 shows alarm[3], 2 shows
		// alarm[2], 3 or more shows alarm[1], and a negative value shows alarm[2].
		if (sen == 0) {
			moveCb.setChecked(false);
			alarmEdit.setText(alarm[0]);
		} else {
			moveCb.setChecked(true);
			if (sen == 1)
				alarmEdit.setText(alarm[3]);
			else if (sen == 2)
				alarmEdit.setText(alarm[2]);
			else if (sen >= 3)
				alarmEdit.setText(alarm[1]);
			else
				alarmEdit.setText(alarm[2]);
		}
		if (thermal == 0) {
			bodyCb.setChecked(false);
		} else {
			bodyCb.setChecked(true);
		}

		if (audio == 0) {
			audioCb.setChecked(false);
			audioEdit.setText(alarm[0]);
		} else {
			audioCb.setChecked(true);
			// Only 1, 5 and 9 pick a text; any other non-zero level checks audioCb but leaves
			// audioEdit as it was.
			if (audio == 1)
				audioEdit.setText(alarm[3]);
			if (audio == 5)
				audioEdit.setText(alarm[2]);
			if (audio == 9)
				audioEdit.setText(alarm[1]);
		}

		if (sd == 0) {
			sdCardCb.setChecked(false);
		}

		else {
			sdCardCb.setChecked(true);
		}
		alarmSenData.put("sens", sen + "");
		// pic is stored as an Integer here; setNewAlarm later replaces it with picEdit's text.
		alarmSenData.put("pic", pic);
		picEdit.setText(pic + "");
	}

	/** 获取老设备报警信息 **/
	private void getOldDev(int sen) {
		// The mail settings arrive through the callback's GetAlarmMail, which fills mailData.
		Service.GetLocalMailAlarm(HKID);
		String info = Service.GetLanInfo(202, devid);
		// The SD reply is split the same way as info 205.
		String[] sd = info.split(";");
		getSdInfo(sd);
		getAlarmSen(sen);
	}

	/** 显示报警灵敏度 **/
	private void getAlarmSen(int sen) {
		// Old devices have no audio alarm, so the row always shows off.
		audioEdit.setText(alarm[0]);
		// These mail flags only seed mailData; setMailAlarm overwrites all three from moveCb when
		// saving.
		if (sen == 0) {
			moveCb.setChecked(false);
			mailData.put("sderror", "0");
			mailData.put("ioin", "0");
			mailData.put("sdmove", "0");
			alarmEdit.setText(alarm[0]);

		} else {
			if (sen == 1)
				alarmEdit.setText(alarm[3]);
			else if (sen == 2)
				alarmEdit.setText(alarm[2]);
			else if (sen >= 3)
				alarmEdit.setText(alarm[1]);
			else
				alarmEdit.setText(alarm[2]);
			alarmSenData.put("sens", sen + "");
			moveCb.setChecked(true);
			mailData.put("sderror", "1");
			mailData.put("ioin", "1");
			mailData.put("sdmove", "1");

		}
	}

	/** 获取拍照信息 **/
	private void getAlarmMail(String mail) {
		// Same "key=value;" format; count indexes picCount, so "count=2" shows "2".
		String[] info = mail.split(";");
		for (int i = 0; i < info.length; i++) {
			String key = info[i].substring(0, info[i].indexOf("="));
			String value = info[i].substring(info[i].indexOf("=") + 1,
					info[i].length());
			System.out.println(key + "..." + value);
			mailData.put(key, value);
			if (key.equals("count")) {
				int count = Integer.parseInt(value);
				picEdit.setText(picCount[count]);
			}
		}
	}

	/** 获取SD卡GPIO信息 **/
	private void getSdInfo(String[] sd) {
		// Starts checked and is cleared only when move or outmove equals "0"; a reply with one
		// entry or none leaves it checked.
		sdCardCb.setChecked(true);
		if (sd.length > 1) {
			for (int i = 0; i < sd.length; i++) {
				String key = sd[i].substring(0, sd[i].indexOf("="));
				String value = sd[i].substring(sd[i].indexOf("=") + 1,
						sd[i].length());
				if (key.equals("move") || key.equals("outmove")) {
					if (value.equals("0"))
						sdCardCb.setChecked(false);
				}
				sdData.put(key, value);
			}
		}
	}

	/** 保存报警灵敏度设置 **/
	private void setAlarmSen() {
		try {
			// If sens was never read or chosen, get returns null; the exception is caught here and
			// nothing is sent.
			String sen = alarmSenData.get("sens").toString();
			int alarmValue = Integer.parseInt(sen);
			if (isOnline) {
				Service.WanAlarmSensitivity(devid, alarmValue);
			} else {
				Service.LocalAlarmSensitivity(devid, HKID, alarmValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置SD卡GPIO报警 **/
	private void setSdAlarm() {
		StringBuffer dataStringBuffer = new StringBuffer();
		// The single check box drives both move and outmove.
		if (sdCardCb.isChecked()) {
			sdData.put("move", "1");
			sdData.put("outmove", "1");
		} else {
			sdData.put("move", "0");
			sdData.put("outmove", "0");
		}
		sdData.put("devid", devid);
		// Pairs come out in HashMap order, not the order they were read.
		Iterator<Map.Entry<String, Object>> i = sdData.entrySet().iterator();
		@SuppressWarnings("rawtypes")
		Map.Entry e;
		while (i.hasNext()) {
			e = i.next();
			linkData(e.getKey().toString(), e.getValue().toString(),
					dataStringBuffer);
		}
		// 上传SD卡，GPIO报警信息
		if (isOnline) {
			Service.SetWanDevInfo(108, devid, dataStringBuffer.toString(), 0);
		} else {
			Service.SetSysInfo(HKID, 108, dataStringBuffer.toString(), 0);
		}
		System.out.println("sdAlarm=" + dataStringBuffer);
	}

	/** 设置拍照邮件报警 **/
	private void setMailAlarm() {
		StringBuffer dataStringBuffer = new StringBuffer();
		// sdmove is always written opposite to sderror and ioin.
		if (moveCb.isChecked()) {
			mailData.put("sderror", "1");
			mailData.put("ioin", "1");
			mailData.put("sdmove", "0");
		} else {
			mailData.put("sderror", "0");
			mailData.put("ioin", "0");
			mailData.put("sdmove", "1");
		}
		// The text on screen is what gets sent, for example "2", whichever map the menu wrote to.
		String count = picEdit.getText().toString();
		mailData.put("count", count);
		Iterator<Map.Entry<String, Object>> i = mailData.entrySet().iterator();
		@SuppressWarnings("rawtypes")
		Map.Entry e;
		while (i.hasNext()) {
			e = i.next();
			System.out.println(".." + e.getKey().toString() + "///"
					+ e.getValue().toString());
			linkData(e.getKey().toString(), e.getValue().toString(),
					dataStringBuffer);
		}
		System.out.println("mailAlarm=" + dataStringBuffer);
		if (isOnline) {
			Service.SetWanMailAlarm(devid, dataStringBuffer.toString());
		} else {
			Service.SetLocalMailAlarm(HKID, dataStringBuffer.toString());
		}

	}

	/** 设置新设备报警信息保存 **/
	private void setNewAlarm() {
		StringBuffer dataStringBuffer = new StringBuffer();
		if (audioCb.isChecked()) {
			// The level picked from the menu or read from the device (5 or 9) is kept; otherwise 1.
			if (!"5".equals(alarmSenData.get("audio")) && !"9".equals(alarmSenData.get("audio")))
				alarmSenData.put("audio", "1");
		} else {
			alarmSenData.put("audio", "0");
		}
		if (bodyCb.isChecked()) {
			alarmSenData.put("thermal", "1");
		} else {
			alarmSenData.put("thermal", "0");
		}
		if (sdCardCb.isChecked()) {
			alarmSenData.put("sd", "1");
		} else {
			alarmSenData.put("sd", "0");
		}
		// Replaces the Integer that getNewDev stored with the displayed text.
		String count = picEdit.getText().toString();
		alarmSenData.put("pic", count);
		// The payload also repeats every untouched key read from the device, such as ver.
		alarmSenData.put("devid", devid);
		Iterator<Map.Entry<String, Object>> i = alarmSenData.entrySet()
				.iterator();
		@SuppressWarnings("rawtypes")
		Map.Entry e;
		while (i.hasNext()) {
			e = i.next();
			linkData(e.getKey().toString(), e.getValue().toString(),
					dataStringBuffer);
		}
		if (isOnline) {
			Service.SetWanDevInfo(205, devid, dataStringBuffer.toString(), 0);
		} else {
			Service.SetSysInfo(HKID, 205, dataStringBuffer.toString(), 0);
		}

	}

	/**
	 * Appends "name=value;" and skips the pair if either part is null; for example ("sens","2")
	 * appends "sens=2;". Callers ignore the returned string and use the buffer.
	 */
	private String linkData(String name, String value,
			StringBuffer dataStringBuffer) {
		if (name != null && value != null) {
			dataStringBuffer.append(name);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
		}
		return dataStringBuffer.toString();
	}

	/** 服务, 断开连接 **/
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Unbinds through the application context, which is the same context that made the binding in
	 * onCreate.
	 */
	private void ExitServiceBind() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = am
				.getRunningServices(70);
		boolean V = ServiceIsStart(ServiceList, OnlineService.class.getName());
		// Unbinds only when the service shows up among at most 70 running services, whether or
		// not a connection was made.
		if (V) {
			if (serviceConnection != null) {
				try {
					getApplicationContext().unbindService(serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 判断服务状态
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
								   String className) {
		boolean V = false;
		// Linear search by full class name; it stops at the first match.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				V = true;
				break;
			}
		}
		return V;
	}

	/**
	 * Copies the labels into a raw list for xRightMenuAdapter, in the same order, so a row
	 * position indexes the source array.
	 */
	private List getRightMenuList(String[] i) {
		List list = new ArrayList();
		for (int j = 0; j < i.length; j++) {
			list.add(i[j]);
		}
		return list;
	}

	@SuppressWarnings("deprecation")
	public void menuOnClick(View v) {
		String[] item;
		int[] location = new int[2];
		// The clicked icon chooses both the items and the anchor; any id other than the two
		// checked here opens the sensitivity menu.
		if (v.getId() == R.id.pic_alarmMenu) {
			item = picCount;
			picMenu.getLocationOnScreen(location);
		} else if (v.getId() == R.id.audio_alarmMenu) {
			item = audio;
			audioMenu.getLocationOnScreen(location);
		} else {
			item = alarm;
			alarmMenu.getLocationOnScreen(location);

		}
		View menuView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.rightdown_menu, null);// 获取右下角菜单条目
		PopupWindow mPopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All three menus are sized from alarmText and alarmMenu. For example, textWidth 600,
		// menuWidth 80 and location x 900 give a list width of 400, x = 900 + 80 − 600 + 200 =
		// 580, and y = location[1] + 80.
		int textWidth = alarmText.getWidth();
		int menuWidth = alarmMenu.getWidth();
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter myAdapter = new xRightMenuAdapter(this,
				getRightMenuList(item));
		menuList.setAdapter(myAdapter);
		menuList.setOnItemClickListener(new OnItemClickListenerImpl(
				mPopupWindow, v));
		menuList.getLayoutParams().width = textWidth - 200;
		int x = location[0] + menuWidth - textWidth + 200;
		int y = location[1] + menuWidth;
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.helpupdate_Root),
				-2, x, y);
	}

	/** 确定按钮 保存报警设置信息 **/
	public void btnSure(View v) {
		// Saving also requires a live service, so a press before the connection or after a failure
		// is ignored.
		if (v.getId() == R.id.btn_Sure && Service != null) {
			// VER is static, so it is shared by every instance of this activity. It is set when
			// the service connects; until then (or after the connection failed) Sure does nothing.
			if (VER == 0) {
				setAlarmSen();
				setSdAlarm();
				setMailAlarm();
			} else {
				setNewAlarm();
			}
			Toast.makeText(getApplicationContext(),
					R.string.str_config_success, Toast.LENGTH_SHORT).show();
			// Finishing one second later leaves the toast time to appear before the screen closes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}
	}

	/**
	 * Keeps the popup so it can be dismissed, and the clicked icon so it can tell which list the
	 * position belongs to.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;
		private View v;

		public OnItemClickListenerImpl(PopupWindow pop, View view) {
			mPopupWindow = pop;
			v = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (v.getId() == R.id.pic_alarmMenu) {
				// The map written here depends on VER, but both save methods read picEdit anyway,
				// so the text set below is what gets sent.
				if (VER == 1)
					alarmSenData.put("pic", picCount[position]);
				else
					mailData.put("count", picCount[position]);
				picEdit.setText(picCount[position]);
			}
			if (v.getId() == R.id.audio_alarmMenu) {
				// The rows High, Medium and Low are the device levels 9, 5 and 1, which getNewDev
				// reads back. setNewAlarm sends the level while audioCb is checked.
				alarmSenData.put("audio", position == 0 ? "9" : position == 1 ? "5" : "1");
				audioEdit.setText(audio[position]);
			}
			if (v.getId() == R.id.alarmMenu) {
				// Row to sens: 0→0, 1→3, 2→2, 3→1, the inverse of the mapping used to display it;
				// for old devices setAlarmSen sends this value.
				switch (position) {
				case 0:
					alarmSenData.put("sens", "0");
					break;
				case 1:
					alarmSenData.put("sens", "3");
					break;
				case 2:
					alarmSenData.put("sens", "2");
					break;
				case 3:
					alarmSenData.put("sens", "1");
					break;

				default:
					break;
				}
				alarmEdit.setText(alarm[position]);
			}
			mPopupWindow.dismiss();
		}
	}

}
