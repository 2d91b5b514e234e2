/*
 * Lets the user view and change a device's video stream settings. On creation it reads the device
 * id, hkid, sysInfo and online flag from the launching intent and binds OnlineService. Once
 * connected, it parses the service's semicolon-separated key=value reply into rawData and the
 * on-screen fields. Three popup menus (quality, encoding, frame rate) and a seek bar edit those
 * fields, and a quality preset overwrites encoding, rate and bitrate together. The set button
 * rebuilds a key=value string from the fields and rawData's enc code and sends it through the
 * service, choosing the WAN or LAN call by the online flag; the main/sub stream choice is stored
 * per device id in the streamFlag preferences, and the binding is released in onDestroy.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.xRightMenuAdapter;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigVideo extends Activity
{

	/**
	 * Binder cast to IServiceCall, set in onServiceConnected and reset to null on disconnect or on
	 * any exception while loading. setData calls it directly, so when it is null the exception
	 * lands in setData's catch and the failure toast is shown.
	 */
	private IServiceCall Service;
	private String devid;

	private int hkid;
	private String sysInfo;
	/**
	 * Values parsed from the service reply, keyed by name. The enc entry is overwritten with the
	 * numeric encoding code (3, 5 or 9) chosen in the menus, and it is the only entry setData
	 * reads back.
	 */
	private Map<String, Object> rawData;

	ImageView qualityMenu, rateMenu, encMenu;
	TextView qualityView, rateView, encView, rateText,
			qualityText, encText, streamEdit, setVideoBtn, returnVideoBtn;

	private List<String> list;
	/**
	 * Accumulates the outgoing settings string; setData creates it before its linkData calls and
	 * removeDataStringBuffer drops it after sending.
	 */
	private StringBuffer dataStringBuffer;

	/**
	 * Selects SetWanDevInfo (true) or SetSysInfo (false) in setData; onCreate uses true when the
	 * intent lacks the extra.
	 */
	private boolean isOnline = false;
	LinearLayout settingView = null;
	SeekBar streamSeekBar = null;
	RadioGroup strearmSwich = null;
	RadioButton mainStream = null;
	RadioButton subStream = null;
	SharedPreferences streamFlag = null;
	/**
	 * Read from streamFlag with a default of true, so a device id with no stored choice opens on
	 * the sub stream with the settings panel shown.
	 */
	boolean isSubStream = false;

	/**
	 * Menu labels filled by buildRightList. Their positions line up with the switch cases in
	 * changeEnc, changeQuality and changeRate, and enc indices 0, 1 and 2 pair with codes 3, 5 and
	 * 9.
	 */
	String[] enc = null;
	String[] quality = null;
	String[] rate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_config);
		try
		{
			// initView must run before onClickListener, and buildRightList must run before data
			// arrives, since getData indexes enc.
			initView();
			buildRightList();

			devid = getIntent().getStringExtra("devid");
			hkid = getIntent().getIntExtra("hkid", 0);

			streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
			isSubStream = streamFlag.getBoolean(devid, true);
			Intent it = new Intent(this, OnlineService.class);
			// Binding goes through the application context, the same context ExitServiceBind
			// unbinds from; the fields are filled only later, in onServiceConnected.
			getApplicationContext().bindService(it, serviceConnection, BIND_AUTO_CREATE);

			sysInfo = getIntent().getStringExtra("sysInfo");
			isOnline = getIntent().getBooleanExtra("isOnline", true);
			onClickListener();
		}catch(Exception e){
			// A failure anywhere in setup is only logged, which can leave later listeners
			// unregistered.
			e.printStackTrace();
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				Service = (IServiceCall) service;
				// The reply is split on ';' into key=value entries; until this runs the fields
				// keep their layout defaults.
				getData(Service.GetLanInfo(203, devid).split(";"));
			}
			catch (Exception ex)
			{
				Service = null;
				// The exception type is told apart by simple class name only to pick the log
				// message; Service is null in both cases.
				if (ex.getClass().getSimpleName().equals("RemoteException"))
					Log.d("Data", "Service can't registerCallback");
				else
					Log.d("Data", "Service can't connected");
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{
			Service = null;
		}
	};

	private void initView()
	{
		rateView = (TextView) super.findViewById(R.id.rate);
		qualityView = (TextView) super.findViewById(R.id.quality_spinner);
		encView = (TextView) super.findViewById(R.id.enc_spinner);
		rateText = (TextView) super.findViewById(R.id.rate_text);
		qualityText = (TextView) super.findViewById(R.id.quality_text);
		encText = (TextView) super.findViewById(R.id.enc_text);
		streamEdit = (TextView) super.findViewById(R.id.streamEdit);

		setVideoBtn = (TextView) super.findViewById(R.id.btn_setVideo);
		returnVideoBtn = (TextView) super.findViewById(R.id.btn_returnVideo);

		qualityMenu = (ImageView) super.findViewById(R.id.quality_menu);
		rateMenu = (ImageView) super.findViewById(R.id.rate_menu);
		encMenu = (ImageView) super.findViewById(R.id.enc_menu);

		streamSeekBar = (SeekBar) super.findViewById(R.id.streamSeekBar);

		strearmSwich = (RadioGroup) super.findViewById(R.id.stream_switch);
		mainStream = (RadioButton) super.findViewById(R.id.main_stream);
		subStream = (RadioButton) super.findViewById(R.id.sub_stream);

		settingView = (LinearLayout) super.findViewById(R.id.settingView);

	}

	private void onClickListener()
	{

		// Each setting has a label and an arrow icon, and both open the same popup, so quality,
		// encoding and rate each get two listeners.
		qualityText.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildQualityContextMenu();
				}
			});
		qualityMenu.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildQualityContextMenu();
				}

			});
		encText.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildEncContextMenu();
				}
			});
		encMenu.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildEncContextMenu();
				}

			});
		rateText.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildRateContextMenu();
				}

			});
		rateMenu.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					buildRateContextMenu();
				}

			});
		streamSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Only the text follows the seek bar; for custom quality setData reads the
					// bitrate back from streamEdit.
					streamEdit.setText(progress + "");
				}

				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				public void onStopTrackingTouch(SeekBar seekBar)
				{
				}

			});

		strearmSwich.setOnCheckedChangeListener(new OnCheckedChangeListener(){

				// The stream choice is saved with commit as soon as it changes, independent of the
				// set button. Only the sub stream shows the settings panel.
				public void onCheckedChanged(RadioGroup group, int checkedId)
				{
					streamFlag = getSharedPreferences("streamFlag", MODE_PRIVATE);
					if (subStream.getId() == checkedId)
					{
						settingView.setVisibility(View.VISIBLE);
						streamFlag.edit().putBoolean(devid, true).commit();
					}
					else if (mainStream.getId() == checkedId)
					{
						settingView.setVisibility(View.GONE);
						streamFlag.edit().putBoolean(devid, false).commit();
					}
				}
			});

		returnVideoBtn.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					finish();
				}

			});

		setVideoBtn.setOnClickListener(new OnClickListener(){

				public void onClick(View v)
				{
					setData();

				}
			});
	}

	protected void onDestroy()
	{
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Unbinding happens only if OnlineService appears among the running services, whether or not a
	 * binder was received. The running-service scan is limited to 70 entries.
	 */
	private void ExitServiceBind()
	{

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = am.getRunningServices(70);
		if (ServiceIsStart(ServiceList, OnlineService.class.getName()))
		{
			if (serviceConnection != null)
			{
				try
				{
					// unbindService throws for a connection that is not registered, and the catch
					// absorbs that.
					getApplicationContext().unbindService(serviceConnection);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Linear scan comparing fully qualified class names; an empty list gives false.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className)
	{
		boolean isStart = false;
		for (int i = 0; i < mServiceList.size(); i++)
		{
			if (className.equals(mServiceList.get(i).service.getClassName()))
			{
				isStart = true;
				break;
			}
		}
		return isStart;
	}

	/**
	 * Each entry needs an '=' or substring throws, and the keys rate, stream and enc must be
	 * present or toString on null throws. Either failure is caught and stops filling the remaining
	 * fields.
	 */
	private void getData(String[] data)
	{
		try
		{
			int spSelection; // 设置下拉框显示
			if (data.length > 0 || data != null)
			{
				rawData = new HashMap<String, Object>();
				for (int i = 0; i < data.length; i++)
				{
					// Splits at the first '=', so a value may itself contain '='. For example,
					// "rate=15" gives key rate and value 15.
					String key = data[i].substring(0, data[i].indexOf("="));
					String value = data[i].substring(data[i].indexOf("=") + 1, data[i].length());
					rawData.put(key, value); // 不需判断，放进去好了
				}
				rateView.setText(rawData.get("rate").toString());

				// Stream values 1 to 5 are presets; above 5 the value is a custom bitrate. For
				// example, stream=300 shows the custom label with 300 in the field and on the seek
				// bar.
				spSelection = Integer.valueOf(rawData.get("stream").toString());
				if (spSelection > 5)
				{
					showCustomControls();
					qualityView.setText(R.string.custom);
					streamEdit.setText(spSelection + "");
					streamSeekBar.setProgress(spSelection);
				}
				else
				{
					hideCustomControls();
					showPreset(spSelection);
				}

				spSelection = Integer.valueOf(rawData.get("enc").toString());
				// Encoding codes map to labels as follows: 3 or below shows enc[0], 9 shows
				// enc[2], and anything else, such as 5, shows enc[1].
				if (spSelection <= 3)
				{
					encView.setText(enc[0]);
				}
				else if (spSelection == 9)
				{
					encView.setText(enc[2]);
				}
				else
					encView.setText(enc[1]);

				// Re-reads streamEdit so the seek bar matches either the custom value or the
				// preset value set by showPreset.
				streamSeekBar.setProgress(Integer.valueOf(streamEdit.getText().toString()));

				if (isSubStream)
				{
					settingView.setVisibility(View.VISIBLE);
					subStream.setChecked(true);
				}
				else
				{
					settingView.setVisibility(View.GONE);
					mainStream.setChecked(true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Preset bitrates are 64 for levels 1 and 2, 120 for 3, 150 for 4 and 200 for 5, and the field
	 * becomes non-focusable. Any other level leaves the fields as they are.
	 */
	private void showPreset(int spSelection)
	{
		switch (spSelection)
		{
			case 1:
				qualityView.setText(R.string.worst);
				streamEdit.setText("64");
				streamEdit.setFocusable(false);
				break;
			case 2:
				qualityView.setText(R.string.bad);
				streamEdit.setText("64");
				streamEdit.setFocusable(false);
				break;
			case 3:
				qualityView.setText(R.string.medium);
				streamEdit.setText("120");
				streamEdit.setFocusable(false);
				break;
			case 4:
				qualityView.setText(R.string.good);
				streamEdit.setText("150");
				streamEdit.setFocusable(false);
				break;
			case 5:
				qualityView.setText(R.string.best);
				streamEdit.setText("200");
				streamEdit.setFocusable(false);
				break;
		}
	}

	/**
	 * Appends "key=value;" and copies the whole buffer into sysInfo, so sysInfo always holds every
	 * pair appended so far. A null key or value is skipped. With a null buffer the pair is not
	 * written and only an empty buffer is created, which is why setData allocates the buffer
	 * first.
	 */
	private void linkData(String key, String value)
	{
		if (key != null && value != null)
		{
			if (dataStringBuffer == null)
			{
				dataStringBuffer = new StringBuffer();
			}
			else
			{
				dataStringBuffer.append(key);
				dataStringBuffer.append("=");
				dataStringBuffer.append(value);
				dataStringBuffer.append(";");
				sysInfo = dataStringBuffer.toString();
			}
		}
	}

	public void removeDataStringBuffer()
	{
		// sysInfo keeps the last string built even after the buffer is dropped.
		dataStringBuffer = null;
	}

	private void defaultData()
	{
		try
		{
			// Replaces rawData with a map holding only enc, and sets custom quality, rate 12,
			// bitrate 100 and the enc[1] label.
			rawData = new HashMap<String, Object>();
			rawData.put("enc", "3");
			qualityView.setText(R.string.custom);
			rateView.setText("12");
			encView.setText(enc[1]);
			streamEdit.setText("100");
			streamSeekBar.setProgress(100);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the controls for custom settings and makes the rate and encoding labels respond to
	 * clicks. hideCustomControls reverses both changes.
	 */
	public void showCustomControls()
	{
		encMenu.setVisibility(View.VISIBLE);
		rateMenu.setVisibility(View.VISIBLE);
		streamSeekBar.setVisibility(View.VISIBLE);
		rateText.setClickable(true);
		encText.setClickable(true);
	}

	public void hideCustomControls()
	{
		// INVISIBLE rather than GONE keeps the space of the hidden controls in the layout.
		encMenu.setVisibility(View.INVISIBLE);
		rateMenu.setVisibility(View.INVISIBLE);
		streamSeekBar.setVisibility(View.INVISIBLE);
		rateText.setClickable(false);
		encText.setClickable(false);
	}

	// 质量设置菜单
	private void buildQualityContextMenu()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);

		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(quality));
		menuList.setAdapter(adapter);

		menuList.setOnItemClickListener(new OnItemQualityClickListenerImpl(mPopupWindow));
		// The list is the label width minus 100 pixels wide. In the x formula the label width
		// terms cancel, leaving the label's left edge plus 100, and y sits just below the label.
		menuList.getLayoutParams().width = qualityText.getWidth() - 100;

		int[] location = new int[2];
		qualityText.getLocationOnScreen(location);

		int x = location[0] + qualityText.getWidth() - qualityText.getWidth() + 100;
		int y = location[1] + qualityText.getHeight();

		// A background drawable together with outside-touchable lets a touch outside dismiss the
		// popup, and focusable lets the list receive input.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.quality_text), -2, x, y);
	}

	private class OnItemQualityClickListenerImpl implements OnItemClickListener
	{
		private PopupWindow mPopupWindow;

		public OnItemQualityClickListenerImpl(PopupWindow mPopupWindow)
		{
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			changeQuality(position, mPopupWindow);
		}
	}

	/**
	 * Position 0 (custom) only reveals the manual controls and keeps current values. Positions 1
	 * to 5 set a fixed encoding, rate and bitrate and hide the manual controls; for example,
	 * position 3 gives enc code 5, rate 12 and bitrate 120. The bitrates match showPreset.
	 */
	private void changeQuality(int position, PopupWindow mPopupWindow)
	{
		switch (position)
		{
			case 0:
				qualityView.setText(R.string.custom);
				showCustomControls();
				break;
			case 1:
				qualityView.setText(R.string.worst);

				encView.setText(enc[0]);
				rawData.put("enc", "3");
				rateView.setText("6");
				streamEdit.setText("64");
				streamSeekBar.setProgress(64);
				hideCustomControls();
				break;
			case 2:
				encView.setText(enc[1]);
				rawData.put("enc", "5");
				rateView.setText("6");
				streamEdit.setText("64");
				streamSeekBar.setProgress(64);
				qualityView.setText(R.string.bad);
				hideCustomControls();
				break;
			case 3:
				encView.setText(enc[1]);
				rawData.put("enc", "5");
				rateView.setText("12");
				streamEdit.setText("120");
				streamSeekBar.setProgress(120);
				qualityView.setText(R.string.medium);
				hideCustomControls();
				break;
			case 4:
				encView.setText(enc[1]);
				rawData.put("enc", "5");
				rateView.setText("15");
				streamEdit.setText("150");
				streamSeekBar.setProgress(150);
				qualityView.setText(R.string.good);
				hideCustomControls();
				break;
			case 5:
				encView.setText(enc[1]);
				rawData.put("enc", "5");
				rateView.setText("15");
				streamEdit.setText("200");
				streamSeekBar.setProgress(200);
				qualityView.setText(R.string.best);
				hideCustomControls();
				break;
		}
		// The popup is dismissed for any position, including ones no case matches.
		mPopupWindow.dismiss();
	}

	// 分辨率菜单
	private void buildEncContextMenu()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);

		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(enc));
		menuList.setAdapter(adapter);

		menuList.setOnItemClickListener(new OnItemEncClickListenerImpl(mPopupWindow));
		menuList.getLayoutParams().width = encText.getWidth() - 100;

		int[] location = new int[2];
		encMenu.getLocationOnScreen(location);

		// Here x is the encoding icon's left edge plus its width, minus the label width, plus 100;
		// y is just below the icon.
		int x = location[0] + encMenu.getWidth() - encText.getWidth() + 100;
		int y = location[1] + encMenu.getHeight();

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The anchor view only supplies the window, and placement comes from the gravity, x and y.
		mPopupWindow.showAtLocation((View) findViewById(R.id.settingView), -1, x, y);
	}

	private class OnItemEncClickListenerImpl implements OnItemClickListener
	{
		private PopupWindow mPopupWindow;

		public OnItemEncClickListenerImpl(PopupWindow mPopupWindow)
		{
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			changeEnc(position, mPopupWindow);
		}
	}

	/**
	 * Keeps the label and stored code in step: position 0 gives 3, 1 gives 5 and 2 gives 9, the
	 * same codes getData maps back to labels.
	 */
	private void changeEnc(int position, PopupWindow mPopupWindow)
	{
		switch (position)
		{
			case 0:
				encView.setText(enc[0]);
				rawData.put("enc", "3");
				break;
			case 1:
				encView.setText(enc[1]);
				rawData.put("enc", "5");
				break;
			case 2:
				encView.setText(enc[2]);
				rawData.put("enc", "9");
				break;
		}
		mPopupWindow.dismiss();
	}

	// 帧率菜单
	private void buildRateContextMenu()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);

		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(rate));
		menuList.setAdapter(adapter);

		menuList.setOnItemClickListener(new OnItemRateClickListenerImpl(mPopupWindow));
		menuList.getLayoutParams().width = rateText.getWidth() - 100;

		int[] location = new int[2];
		rateMenu.getLocationOnScreen(location);

		// x and y combine the rate icon's screen position with the quality icon's width and
		// height.
		int x = location[0] + qualityMenu.getWidth() - rateText.getWidth() + 100;
		int y = location[1] + qualityMenu.getHeight();

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.settingView), -2, x, y);
	}

	private class OnItemRateClickListenerImpl implements OnItemClickListener
	{
		private PopupWindow mPopupWindow;

		public OnItemRateClickListenerImpl(PopupWindow mPopupWindow)
		{
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			changeRate(position, mPopupWindow);
		}
	}

	private void changeRate(int position, PopupWindow mPopupWindow)
	{
		// Rate choices are written only to the label, and setData reads the rate from that label,
		// not from rawData.
		switch (position)
		{
			case 0:
				rateView.setText("3");
				break;
			case 1:
				rateView.setText("6");
				break;
			case 2:
				rateView.setText("9");
				break;
			case 3:
				rateView.setText("15");
				break;
			case 4:
				rateView.setText("30");
				break;
		}
		mPopupWindow.dismiss();
	}

	private void setData()
	{
		try
		{
			String stream;
			// A fresh buffer is needed so that linkData writes the first pair instead of only
			// creating the buffer.
			dataStringBuffer = new StringBuffer();
			stream = qualityView.getText().toString();
			// Quality is recovered by comparing the label text with the localized preset strings.
			// Any other text, including the custom label, sends the edited bitrate as the stream
			// value.
			if (stream.equals(getResources().getString(R.string.worst)))
			{
				linkData("stream", "1");
			}
			else if (stream.equals(getResources().getString(R.string.bad)))
			{
				linkData("stream", "2");
			}
			else if (stream.equals(getResources().getString(R.string.medium)))
			{
				linkData("stream", "3");
			}
			else if (stream.equals(getResources().getString(R.string.good)))
			{
				linkData("stream", "4");
			}
			else if (stream.equals(getResources().getString(R.string.best)))
			{
				linkData("stream", "5");
			}
			else
			{
				linkData("stream", streamEdit.getText().toString());
			}
			// Pairs go out in the order stream, devid, enc, rate. For example, medium quality with
			// enc code 5 and rate 12 yields "stream=3;devid=" plus the id, then ";enc=5;rate=12;".
			linkData("devid", devid);
			linkData("enc", rawData.get("enc").toString());
			linkData("rate", rateView.getText().toString());
			int result;
			if (isOnline)
			{
				result = Service.SetWanDevInfo(0, devid, sysInfo, 0);
			}
			else
			{
				result = Service.SetSysInfo(hkid, 0, sysInfo, 0);
			}
			// Only a return value of 0 counts as success.
			if (result == 0)
			{
				Toast.makeText(getApplicationContext(), R.string.str_config_success, Toast.LENGTH_SHORT).show();
				// After a successful send the screen closes one second later.
				new Handler().postDelayed(new Runnable(){

						public void run()
						{
							finish();
						}
					}, 1000);
			}
			else
			{
				Toast.makeText(getApplicationContext(), R.string.str_video_failure, Toast.LENGTH_SHORT).show();
			}

			// The buffer is cleared only when no exception occurred; the catch leaves it set.
			removeDataStringBuffer();
		}
		catch (Exception e)
		{
			// Nothing was sent, for example before the service connected or its data loaded.
			Toast.makeText(getApplicationContext(), R.string.str_video_failure, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	private int getListViewWidth(ListView listView)
	{
		// Measures the first row with unspecified constraints to get its natural width, so the
		// adapter needs at least one row.
		View listItem = listView.getAdapter().getView(0, null, listView);
		listItem.measure(0, 0);
		return listItem.getMeasuredWidth();
	}

	private List getRightMenuList(String[] s)
	{
		// Each call builds a new list from the array and also stores it in the list field,
		// replacing the previous menu's list.
		list = new ArrayList<String>();
		for (int i = 0; i < s.length; i++)
		{
			list.add(s[i]);
		}
		return list;

	}

	private void buildRightList()
	{
		// Encoding labels are fixed strings, while quality labels come from resources so that
		// setData can compare them with qualityView's text.
		enc = new String[]{"QVGA(320*240)", "VGA(640*480)", "HD(1280*720)"};
		quality = new String[]{getResources().getString(R.string.custom), getResources().getString(R.string.worst), getResources().getString(R.string.bad), getResources().getString(R.string.medium), getResources().getString(R.string.good), getResources().getString(R.string.best)};
		rate = new String[]{"3", "6", "9", "15", "30"};
	}

}
