/*
 * Shows and edits a camera's mail alarm settings: sender and receiver addresses, mail server,
 * port, login, picture count, mail text, security mode, three alarm triggers and the motion
 * sensitivity. onCreate fills the views and option arrays, then binds OnlineService; once bound,
 * the stored settings come back as a "key=value;" string through the GetAlarmMail callback, which
 * getAlarm parses and processGetData copies into the views. Saving or testing reverses the path:
 * checkInput builds the same kind of string from the views, and SetLocalMailAlarm sends it. The
 * popup menus, the sender-address watcher and the test countdown only change view fields and the
 * shared entype and alarmValue state.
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
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.xRightMenuAdapter;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xToast;

public class ConfigMailAlarm extends Activity {
	
	/**
	 * Some of these TextViews show picked values (securityEdit, picEdit) and others serve as width
	 * references or click targets for the popup menus.
	 */
	private TextView alarmText, picText, picEdit,securityEdit,securityText;
	private EditText receiveEdit,senderEdit,serEdit,portEdit,userEdit,pwdEdit,mailContentEdit;
	private CheckBox ioalarmCb,sderrCb,moCb;
	private ImageView alarmMenu,smtpMenu,secMenu;
	/**
	 * Camera id from the "devid" extra, passed to the sensitivity calls on the service.
	 */
	private String devid;
	/**
	 * Security mode as a digit string "0", "1" or "2", matching the index into security; set by
	 * processGetData or changeSec, and sent as "null" by checkInput if neither has run.
	 */
	private String entype;
	private TextView alarmEdit;
	/**
	 * Index of the picked sensitivity item (0 to 3); only changeAlarm sets it, so it stays 0
	 * unless an item is picked.
	 */
	private int alarmValue;
	private TextView returnBtn = null,setBtn;
	private  Button testBtn;
	/**
	 * Id from the "hkid" extra (0 when absent), passed to every mail-alarm call.
	 */
	private int HKID;
	

	/**
	 * Filled by buildRightList; these stay null until it runs, so it must come before any menu or
	 * parse that reads them.
	 */
	String[] alarm=null;
	String[] smtpServers=null;
	String[] security=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_mail_alarm);
		devid = getIntent().getStringExtra("devid");
		// Read before binding, because onServiceConnected uses both ids straight away.
		HKID= getIntent().getIntExtra("hkid", 0);
		initView();
		onClickListener();
		buildRightList();
		// Bound on the application context; ExitServiceBind unbinds through the same context.
		Intent it= new Intent(this, OnlineService.class);
		getApplicationContext().bindService(it, serviceConnection, BIND_AUTO_CREATE);
	}
	
	
	private void initView() {
		picText=(TextView) findViewById(R.id.picText);
		receiveEdit=(EditText) findViewById(R.id.receiveEdit);
		senderEdit=(EditText) findViewById(R.id.senderEdit);
		serEdit=(EditText) findViewById(R.id.serEdit);
		securityEdit=(TextView) findViewById(R.id.securityEdit);
		securityText=(TextView) findViewById(R.id.securityText);
		portEdit=(EditText) findViewById(R.id.portEdit);
		userEdit=(EditText) findViewById(R.id.userEdit);
		pwdEdit=(EditText) findViewById(R.id.pwdEdit);
		alarmText=(TextView) findViewById(R.id.alarm_text);
		alarmEdit = (TextView) findViewById(R.id.alarm_spinner);
		
		alarmMenu=(ImageView) super.findViewById(R.id.alarm_menu);
		mailContentEdit=(EditText) findViewById(R.id.mailContentEdit);
		smtpMenu=(ImageView) findViewById(R.id.ser_menu);
		secMenu=(ImageView) findViewById(R.id.sec_menu);
		picEdit=(TextView) findViewById(R.id.picEdit);
		setBtn=(TextView) findViewById(R.id.btn_mailAlarm);
		returnBtn = (TextView) findViewById(R.id.btn_return);
		moCb=(CheckBox) findViewById(R.id.moCb);
		sderrCb=(CheckBox) findViewById(R.id.sderrCb);
		ioalarmCb=(CheckBox)findViewById(R.id.ioalarmCb);
		testBtn=(Button) findViewById(R.id.testBtn);
	}
	
	private void onClickListener() {
		// Watches the sender address so that typing "@" copies the local part into the user field
		// and starts building the server name.
		senderEdit.addTextChangedListener(new AutoTextWatcher());
		smtpMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildSmtpContextMenu();
			}
		});

		picText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		secMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildSecContextMenu();
			}
		});
		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bound service the save button does nothing.
				if (Service != null)
					setAlarm("0");
			}
		});
		alarmMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildAlarmContextMenu();
			}
		});
		alarmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildAlarmContextMenu();
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		testBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Service != null) {
					// Sends the current form with flag "1", without setting the sensitivity or
					// closing the screen.
					Service.SetLocalMailAlarm(HKID, checkInput("1"));
					xToast.makeText(ConfigMailAlarm.this, R.string.str_send_testmail_).show();
					// Kept disabled until myThread's countdown reaches 0, about ten seconds later.
					testBtn.setEnabled(false);
					new Thread(new myThread()).start();
				}
			}
		});
	}
	
		
	private void setAlarm(String flag) {
		int sensitivity =0;
		// Maps the menu position to the value the camera uses, e.g. position 2 gives 5 and
		// position 3 gives 1; getData reads the same values back (0, 9, 1, anything else).
		switch(alarmValue){
		case 0:
			sensitivity=0;
			break;
		case 1:
			sensitivity =9;
			break;
		case 2:
			sensitivity =5;
			break;
		case 3:
			sensitivity =1;
			break;
		}
		// The sensitivity goes out first, and the mail settings follow whatever this call returns.
		Service.LocalAlarmSensitivity(devid, HKID, sensitivity);
		int set=Service.SetLocalMailAlarm(HKID, checkInput(flag));
		System.out.println(set);
		// Only -1 counts as failure; every other return value is treated as success.
		if (set!=-1) {
			// The activity closes one second later.
			xToast.makeText(ConfigMailAlarm.this, R.string.str_config_success).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		} else {
			xToast.makeText(ConfigMailAlarm.this, R.string.str_video_failure).show();
		}
	}
	
	/**
	 * Builds the settings string in a fixed key order, for example
	 * "sdmove=0;sderror=1;ioin=0;...;flag=0;entype=1;". Flag "0" is sent by the save button and
	 * "1" by the test button. entype is the camera's until a security option is picked.
	 */
	private String checkInput(String flag) {
		String sdmove;
		String sderror,ioin;		
		// The motion flag is inverted: a checked box sends "0"; processGetData reads it the same
		// way back.
		if(moCb.isChecked()){
			sdmove="0";
		}else{
			sdmove="1";
		}
		if(sderrCb.isChecked()){
			sderror="1";
		}else{
			sderror="0";
		}
		ioin=ioalarmCb.isChecked()?"1":"0";	
		// Key order here is the order of the output string.
		String checkinfo[][]=new String[][] { { "sdmove", sdmove},{"sderror",sderror},{"ioin",ioin},{"sedemail", senderEdit.getText().toString()},
			{"reemail", receiveEdit.getText().toString()},{"smtpser", serEdit.getText().toString()},{"port", portEdit.getText().toString()},
			{"user", userEdit.getText().toString()},{"pwd", pwdEdit.getText().toString()},{"count",picEdit.getText().toString()},
			{"emailinfo", mailContentEdit.getText().toString()},{"flag",flag},{"entype",entype}};
		return processInputData(checkinfo);
	}
	
	/**
	 * Splits the reply into "key=value" pieces; each piece needs an "=", or substring throws. For
	 * "port=587;entype=1;" the map gets port and entype, and securityEdit first shows security[1].
	 */
	private void getAlarm(String s) {
		Map<String, Object> header = new HashMap<String, Object>();
		String pairs[] = s.split(";");
		for (int i = 0; i < pairs.length; i++) {
			// Only the first "=" splits key and value, so a value may itself contain "=".
			String key = pairs[i].substring(0,pairs[i].indexOf("="));
			String value = pairs[i].substring(pairs[i].indexOf("=")+ 1,pairs[i].length());
			// An empty address becomes "@", so the field shows the separator for the user to type
			// around.
			if(key.equals("sedemail")){
				if(value.equals("")){
					value="@";
				}
			}
			if(key.equals("reemail")){
				if(value.equals("")){
					value="@";
				}
			}
			// Port "0" is stored and shown as 25. The security text set here is later replaced by
			// processGetData, which uses entype.
			if(key.equals("port")){
				if(value.equals("0")||value.equals("25")){
					value="25";
					securityEdit.setText(security[0]);
				}else if(value.equals("587")){
					securityEdit.setText(security[1]);
				}else{
					securityEdit.setText(security[2]);
				}
			}
			header.put(key, value);
		}
		// Needs every key processGetData reads; a missing one gives a null map entry and a
		// NullPointerException.
		processGetData(header);
	}
	

	/**
	 * Holds the bound service, or null before binding, after a failure or after disconnect; the
	 * button handlers test it before each call.
	 */
	private IServiceCall Service = null;

	/**
	 * Once bound, it requests the stored mail settings (the answer arrives through GetAlarmMail)
	 * and reads the sensitivity with GetLanInfo(205, ...). Any failure clears Service, and the
	 * save and test buttons do nothing while Service is null.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {	
				// The binder is cast directly to IServiceCall, so it has to come from the same
				// process.
				Service = (IServiceCall) service;
				Service.GetLocalMailAlarm(HKID);	
				Service.registerCallback(LanServiceCallback);
				// The sensitivity text is split at ";" and only its first piece is read.
				getData(Service.GetLanInfo(205, devid).split(";"));
			} catch (Exception e) {
				Service = null;
				if(e.getClass().getName().equals("RemoteException")){
					Log.d("Data", "Service can't registerCallback");
				}else{
					Log.d("Data", "Service can't connected");
				}
			}
		}
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};

	/**
	 * Of these callbacks only GetAlarmMail has a body, and it passes the reply string to getAlarm.
	 */
	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {
		public void GetDeviceListCallBack() throws RemoteException {
		}
		public void GetAlarmMail(String e) throws RemoteException {
			getAlarm(e);
		}
		public void GetMenCiValue(int id) throws RemoteException {
		}
		public void GetMenCiStatus(int type, int value, String code)throws RemoteException {
		}

		@Override
		public void GetWifiInfo(String networkinfo) throws RemoteException {
		}
	};
	
	/**
	 * Takes the number after the first "=" of the first piece and shows its label: 0 close, 9
	 * good, 1 worst, any other number bad, e.g. "x=5" shows bad.
	 */
	private void getData(String alarm[]) {
		try {
			Map<String, Object> header = new HashMap<String, Object>();
			if (alarm.length > 0 || alarm != null) {
				int  voice= Integer.parseInt(alarm[0].substring(alarm[0].indexOf("=") + 1,alarm[0].length()));
				if(voice==0){
					header.put("sens", getResources().getString(R.string.str_colse));
				}else if(voice==9){
				    header.put("sens", getResources().getString(R.string.good));
				}else if(voice==1){
				    header.put("sens", getResources().getString(R.string.worst));
				}else{
				    header.put("sens", getResources().getString(R.string.bad));
				}
			}
			// A parse error or missing piece is caught below and only printed, leaving the field
			// unchanged.
			alarmEdit.setText(header.get("sens").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins each pair as key=value followed by ";", e.g. {{"a","1"},{"b","2"}} gives "a=1;b=2;"; a
	 * null value is written as "null".
	 */
	private String processInputData(String[][] s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length; i++) {
			sb.append(s[i][0]);
			sb.append("=");
			sb.append(s[i][1]);
			sb.append(";");
		}
		return sb.toString();
	}

	/**
	 * Copies the parsed reply into the views; entype must be 0, 1 or 2, since it indexes security.
	 */
	private void processGetData(Map mailData) {
		receiveEdit.setText(mailData.get("reemail").toString());
		// Setting the sender fires AutoTextWatcher, which may write to userEdit and serEdit; both
		// are set after this, so the stored values replace what the watcher wrote.
		senderEdit.setText(mailData.get("sedemail").toString());
		serEdit.setText(mailData.get("smtpser").toString());
		portEdit.setText(mailData.get("port").toString());
		userEdit.setText(mailData.get("user").toString());
		pwdEdit.setText(mailData.get("pwd").toString());
		picEdit.setText(mailData.get("count").toString());
		entype = mailData.get("entype").toString();
		securityEdit.setText(security[Integer.parseInt(entype)]);
		// Boxes are only ever checked here, never unchecked, so a box the user already ticked
		// stays ticked.
		if(mailData.get("ioin").toString().equals("1")){
			ioalarmCb.setChecked(true);
		}
		if(mailData.get("sderror").toString().equals("1")){
			sderrCb.setChecked(true);
		}
		if(mailData.get("sdmove").toString().equals("0")){
			moCb.setChecked(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Unbinds OnlineService when it appears among up to 70 running services, and stops it too when a
	 * connection was made. The bind was made on the application context, so the unbind must use it
	 * too.
	 */
	private void ExitServiceBind() {
		List<ActivityManager.RunningServiceInfo> ServiceList;
		// Scans up to 70 running services for OnlineService before unbinding.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ServiceList = mActivityManager.getRunningServices(70);
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())) {
			if (serviceConnection != null) {
				try {
					getApplicationContext().unbindService(serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Service is non-null only while a connection is active, so the service is stopped
			// only then.
			if (Service != null) {
				getApplicationContext().stopService(new Intent(this, OnlineService.class));
			}
		}
	}

	/**
	 * Linear search comparing each running service's class name with className; true on the first
	 * match.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className) {
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Last list built by getRightMenuList; each call replaces it.
	 */
	private List<String> list;
	private void buildSmtpContextMenu() {
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rightdown_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this,getRightMenuList(smtpServers));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemPicClickListenerImpl(mPopupWindow));
		// The list is 200 px narrower than securityText. With x computed below, its right edge
		// lands on the icon's right edge: for width 600 and an icon at 900 that is 60 wide, the
		// list is 400 wide and x is 560, so it ends at 960.
		menuList.getLayoutParams().width=securityText.getWidth()-200;
		int[] location=new int[2];
		smtpMenu.getLocationOnScreen(location);
		int x=location[0]+smtpMenu.getWidth()-securityText.getWidth()+200;
		// The popup opens just below the icon.
		int y=location[1]+smtpMenu.getHeight();

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable is set, so the outside-touch setting above can dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.mailsettingview),-2,x, y);
	}

	/**
	 * Each instance keeps the popup it belongs to so a pick can close it.
	 */
	private class OnItemPicClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;
		public OnItemPicClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			changeSmtpServer(position, mPopupWindow);
		}
	}
	

	/**
	 * Position indexes smtpServers, the same array the menu was built from.
	 */
	private void changeSmtpServer(int position, PopupWindow mPopupWindow) {
		serEdit.setText(smtpServers[position]);
		mPopupWindow.dismiss();
	}
	
	/**
	 * Built like the server menu, but its items come from security and a pick changes entype.
	 */
	private void buildSecContextMenu() {
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rightdown_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(security));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemSecClickListenerImpl(mPopupWindow));
		menuList.getLayoutParams().width=securityText.getWidth()-200;
		System.out.println(securityText.getWidth());
		int[] location=new int[2];
		secMenu.getLocationOnScreen(location);
		int x=location[0]+secMenu.getWidth()-securityText.getWidth()+200;
		int y=location[1]+secMenu.getHeight();

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.mailsettingview),-2,x, y);
	}

	private class OnItemSecClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;
		public OnItemSecClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			changeSec(position, mPopupWindow);
		}
	}
	
	
	/**
	 * Positions 0, 1 and 2 map to the same digit in entype; any other position leaves entype as it
	 * was.
	 */
	private void changeSec(int position, PopupWindow mPopupWindow) {
		securityEdit.setText(security[position]);
		switch (position) {
			case 0:
				entype="0";
				break;
			case 1:
				entype="1";
				break;
			case 2:
				entype="2";
				break;
		}	
		mPopupWindow.dismiss();
	}
	
	
	/**
	 * Same layout as the other menus, but 100 px offsets against alarmText and anchored on view0.
	 */
	private void buildAlarmContextMenu() {
		View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rightdown_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(alarm));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemAlarmClickListenerImpl(mPopupWindow));
		menuList.getLayoutParams().width=alarmText.getWidth()-100;
		int[] location=new int[2];
		alarmMenu.getLocationOnScreen(location);
		int x=location[0]+alarmMenu.getWidth()-alarmText.getWidth()+100;
		int y=location[1]+alarmMenu.getHeight();

		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.view0),-2,x, y);
	}

	private class OnItemAlarmClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;
		public OnItemAlarmClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			changeAlarm(position, mPopupWindow, alarm);
		}
	}

	/**
	 * Stores the position, not the label; setAlarm turns it into the sensitivity.
	 */
	private void changeAlarm(int position, PopupWindow mPopupWindow,String alarm[]) {
		alarmEdit.setText(alarm[position]);
		alarmValue=position;
		mPopupWindow.dismiss();
	}

	/**
	 * Adds up the measured heights of a freshly built view for each row; measure(0, 0) lets each
	 * row take its natural size.
	 */
	private int getListViewHight(ListView listView) {
		int totalHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}
	
	/**
	 * Copies the array into a new list in the same order, so a menu position equals an array
	 * index.
	 */
	private List getRightMenuList(String[] alarm) {
		list = new ArrayList();
		for (int i = 0; i < alarm.length; i++) {
			list.add(alarm[i]);
		}
		return list;
	}
	
	private void buildRightList() {
		smtpServers=new String[] { "smtp.sina.com", "smtp.sohu.com","smtp.126.com","smtp.139.com","smtp.163.com","smtp.qq.com",
					"smtp.mail.yahoo.com","smtp.mail.yahoo.com.cn","smtp.live.com","smtp.gmail.com","smtp.foxmail.com",
					"smtp.21cn.com","smtp.china.com","smtp.tom.com" };
		// Label order must match setAlarm's positions: close 0, good 9, bad 5, worst 1.
		alarm=new String[] {getResources().getString(R.string.str_colse),getResources().getString(R.string.good),getResources().getString(R.string.bad),getResources().getString(R.string.worst)};
		// Index order must match entype values and getAlarm's port checks (25, 587, other).
		security=new String[]{"No","SSL","TSL"};
	}
	

	
	class AutoTextWatcher implements TextWatcher {
		/**
		 * IsAutoInput is set once "@" is typed and cleared when deletions shrink serEdit back to
		 * just the prefix; autoInput is the server text after the prefix.
		 */
		boolean IsAutoInput = false;
		String autoInput = "";
		String	smtp="smtp.";
		String input="";
		@Override
        public void afterTextChanged(Editable s) {

        }

        /** 当输入框内容改变之前调用 */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /** 当输入框内容改变时调用；输入 @ 之后的内容会拼接到 "smtp." 后填入服务器地址 */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// Example: typing "ab@" puts "ab" in userEdit and "smtp." in serEdit; typing "q" then
        	// makes serEdit "smtp.q".
        	String Text = s.toString();
        	System.out.println(before);
			if (Text.length() != 0) {
				// Only the last character is taken, so a multi-character insert adds just its last
				// character to autoInput.
				input = s.toString().substring(s.length() - 1, s.length());
			}
			// before != 1 separates insertions from single-character deletions.
			if (input != null && input.equals("@") && before!=1) {
				IsAutoInput = true;
				input="";
				userEdit.setText(Text.substring(0, s.length() - 1));
			} 
			if(before!=1) {
				if (IsAutoInput) {
					autoInput = autoInput + input;
					serEdit.setText(smtp
							+ autoInput);
				}
			}else{
				// On a one-character delete the server name is rebuilt from the text after "@";
				// when serEdit holds only the prefix, auto fill stops until "@" is typed again.
				if(serEdit.getText().length()!=smtp.length()){
					autoInput=Text.substring(Text.indexOf("@")+1, Text.length());
					serEdit.setText(smtp+ autoInput);
				}else{
					IsAutoInput = false;
				}
			}
        }

	}
	
	
	/**
	 * Sends 11 messages counting from 10 down to 0, one per second, to mMsgHandler.
	 */
	class myThread implements Runnable {
		public void run() {
			for (int i = 10; i >= 0; i--) {
				Message message = new Message();
				message.arg1 = i;
				message.what = 1;
				mMsgHandler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// The interrupt flag is restored, so each later sleep throws at once and the
					// remaining messages arrive without delay.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * Created with the activity on the main thread, so this code runs there and may touch testBtn.
	 */
	Handler mMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			int time = msg.arg1;
			switch (msg.what) {
			case 1:
				// At 0 the label resets and the button is enabled again; otherwise it shows the
				// seconds left.
				if (time == 0) {
					testBtn.setText(R.string.str_send_testmail);
					testBtn.setEnabled(true);
				} else {
					testBtn.setText(time+getResources().getString(R.string.str_seconds_again));
				}
				break;
			}
			super.handleMessage(msg);
		} 
	};
}
