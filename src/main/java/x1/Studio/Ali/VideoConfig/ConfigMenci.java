/*
 * Manages the learned codes stored for one device, arms or disarms it, and tests a stored code,
 * all by sending numbered command strings through the bound IServiceCall. onCreate loads the codes
 * from StudyCode, builds the list, and binds OnlineService. Once connected, a status request is
 * sent, and the reply arrives in LanServiceCallback.GetMenCiStatus, which either sets the toggle
 * button or closes the screen. Learning sends a start command and then polls on a Timer until
 * GetMenCiValue reports a positive value. That value is checked against the list and handed to the
 * main thread through mHandler, which opens the naming dialog. Saving and renaming update
 * StudyCode, studyCodeList, the adapter and the "code" preferences.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import x.bulb.cam.R;

import x1.Studio.Ali.xMenciListAdapter;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StudyCode;
import x1.Studio.Core.StudyCodeInfo;
import x1.oem.UI.xToast;

public class ConfigMenci extends Activity {
	/**
	 * The same list object is given to the adapter and reassigned to xma.DataSource after each
	 * change; positions from list clicks and icon tags index straight into it.
	 */
	private List<StudyCodeInfo> studyCodeList;// 遥控列表数据
	private String devid;// 设备ID
	/**
	 * Defaults to 0 when the intent carries no "hkid" extra.
	 */
	private int hkid;// 设备handle
	private StudyCode studyCode;// 遥控数据操作类
	private boolean isOnline = false;// 是否在线
	private Button oadBtn;// 布防/撤防按钮
	private Button codeingBtn;// 学习遥控按钮
	private Button testBtn;// 测试遥控按钮
	private IServiceCall Service; // 远程服务
	private ProgressDialog progressDialog = null;// 进度等待条
	private ProgressDialog progressStatusDialog = null;// 门磁状态显示等待条
	private SharedPreferences codeFlag = null;// 存放学习到遥控的别名
	private ListView codeListView;// 遥控显示列表
	private xMenciListAdapter xma; // ListView Adapter
	private ImageView returnBtn; // 返回按钮
	/**
	 * Holds the decimal string of the last value reported to GetMenCiValue; insertData stores it
	 * as the code, and doSaveData uses it as the fallback alias.
	 */
	private String mCodeValue;// 存放当前学习的遥控值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.menci);
		// Maps each code value string to its alias.
		codeFlag = getSharedPreferences("code", Context.MODE_PRIVATE);
		this.hkid = getIntent().getIntExtra("hkid", 0);
		this.devid = getIntent().getStringExtra("devid");
		this.isOnline = getIntent().getBooleanExtra("isOnline", false);
		studyCode = new StudyCode(this);
		// Loaded before initView because the adapter is built from this list.
		this.studyCodeList = studyCode.GetCodeList(this.devid);
		this.initView();
		Intent it = new Intent(this, OnlineService.class);
		// Bound through the application context, so ExitServiceBind unbinds through the same
		// context. Binding is asynchronous: Service stays null until onServiceConnected, which is
		// why each command-sending button listener checks it first.
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		this.ExitServiceBind();
		super.onDestroy();
	}

	// 绑定服务
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				Service = (IServiceCall) service;
				// The callback is registered before the status request below is sent, so the
				// service has somewhere to deliver the reply.
				Service.registerCallback(LanServiceCallback);
				// Online devices are addressed by devid, LAN devices by the hkid handle. Every
				// request below repeats this split.
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "209", 0);
				} else {
					Service.SetSysInfo(hkid, 110, "209", 0);
				}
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
	private View.OnClickListener IconOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The icon's tag carries its list position as text; a position of 0 or more makes
			// showEditAlias open in rename mode.
			showEditAlias(Integer.parseInt(v.getTag().toString()));
		}
	};

	/**
	 * 初始化 界面
	 */
	private void initView() {
		// 显示进度条
		this.showProgress(2);
		// 布防/撤防按钮
		this.oadBtn = (Button) findViewById(R.id.oad_btn);
		// The button starts with the arm listener. setMenciStatus swaps its text and listener once
		// the status reply comes in, and that reply also closes the status dialog shown just
		// above.
		this.oadBtn.setOnClickListener(new onOabBtnListener());
		// 学习遥控按钮
		this.codeingBtn = (Button) findViewById(R.id.codeing_btn);
		this.codeingBtn.setOnClickListener(new onCodeingBtnListener());
		// 测试遥控按钮
		this.testBtn = (Button) findViewById(R.id.test_btn);
		this.testBtn.setOnClickListener(new onTestBtnListener());
		// 显示遥控
		this.codeListView = (ListView) findViewById(R.id.menci_list);
		this.xma = new xMenciListAdapter(this, studyCodeList, IconOnClickListener);
		this.codeListView.setAdapter(xma);
		// A long press asks to delete an item; a plain tap only marks it as the one the test
		// button sends.
		this.codeListView.setOnItemLongClickListener(new onCodeListViewLongClick());
		this.codeListView.setOnItemClickListener(new onCodeListViewOnClick());
		// 返回按钮
		returnBtn = (ImageView) findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(new onBackBtnClick());
	}

	/**
	 * 退出服务
	 */
	private void ExitServiceBind() {
		// All running services are searched. If OnlineService is not among them, nothing is
		// unbound or stopped. It is stopped only when a connection was made.
		ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);
		if (ServiceIsStart(runningService, OnlineService.class.getName())) {
			// 停止服务
			if (this.serviceConnection != null) {
				try {
					getApplicationContext().unbindService(this.serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (this.Service != null)
				getApplicationContext().stopService(new Intent(this, OnlineService.class));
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
		// Linear scan that returns on the first class-name match; an empty list gives false.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetMenCiStatus(int status, int pid, String asToken) throws RemoteException {
			// 关闭进度条
			closeProgressDialog();
			// A status of zero or less closes the screen with a toast. Positive values go to
			// setMenciStatus, which only acts on 1 and 2.
			if (status <= 0) {
				ShowCloseDialog();
			} else {
				setMenciStatus(status);
			}
		}

		@Override
		public void GetDeviceListCallBack() throws RemoteException {

		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {
			// Assigned before the check below, so a zero or negative reply still overwrites the
			// previously learned value.
			mCodeValue = value + "";
			System.out.println(mCodeValue + "...");
			// Only a positive value ends polling; other replies leave the timer running until its
			// own limit.
			if (value > 0) {
				// 清理掉定时
				cleanTime();
				// Compares string forms: a reported 12 becomes "12" and matches a stored "12". On
				// a match, the timer is already cleared, so learning ends with a toast and no
				// dialog.
				for (int i = 0; i < studyCodeList.size(); i++) {
					if (mCodeValue.equals(studyCodeList.get(i).getCodeValue())) {
						xToast.makeText(ConfigMenci.this, R.string.DoorContactConfig_studyFailedMessage_exist).show();
						return;
					}
				}
				// The naming dialog is not built here; the thread posts to mHandler, which was
				// created during Activity construction on the main thread and runs showEditAlias
				// there.
				new Thread(new MyThread()).start();
			}
		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {

		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}
	};

	/**
	 * 设置门磁开关状态
	 * 
	 * @param status
	 */
	private void setMenciStatus(int status) {
		// State 1 shows the arm text with the arm listener, and state 2 shows the disarm text with
		// the disarm listener. Each listener calls this with the opposite state right after
		// sending, without waiting for a reply.
		switch (status) {
		case 1:
			this.oadBtn.setText(R.string.DoorContactConfig_alarm);
			this.oadBtn.setOnClickListener(new onOabBtnListener());
			break;
		case 2:
			this.oadBtn.setText(R.string.DoorContactConfig_removeAlarm);
			this.oadBtn.setOnClickListener(new onCabBtnListener());
			break;
		default:
			break;

		}
	}

	/**
	 * 显示进度条 flag 1 学习遥控等待 2 获取门磁开关状态等待
	 * 
	 * @param flag
	 */
	private void showProgress(int flag) {
		// Each dialog is created once on first use and re-shown later. Flag 1 is the learning
		// wait, flag 2 the status wait, and any other flag does nothing.
		switch (flag) {
		case 1:
			if (progressDialog == null) {
				String VideoCallingText = getResources().getString(R.string.DoorContactConfig_studing);
				// Created with ProgressDialog.show's defaults, so it is not cancelable and stays
				// until closeProgressDialog dismisses it.
				progressDialog = ProgressDialog.show(ConfigMenci.this, "", VideoCallingText);
			} else if (progressDialog.isShowing() == false) {
				progressDialog.show();
			}
			break;
		case 2:
			if (progressStatusDialog == null) {
				String VideoCallingText = getResources().getString(R.string.DoorContactConfig_gettingDoorContactState);
				progressStatusDialog = ProgressDialog.show(ConfigMenci.this, "", VideoCallingText);
				// 设置Cancelable（true）表示该progressDialog可以用“取消键”关闭
				progressStatusDialog.setCancelable(true);
			} else if (progressStatusDialog.isShowing() == false) {
				progressStatusDialog.show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 编辑遥控信息
	 * 
	 * @param postion
	 *            ListView index，小于0表示新学习到的遥控
	 */
	private void showEditAlias(int postion) {
		// LayoutInflater作用是将xml layout 转换为 view结构
		// 当你需要在Activity中动态添加layout的时候，就必须使用此类。
		LayoutInflater inflater = getLayoutInflater();
		// Inflated anew on every call, so each dialog gets its own EditText that the button
		// handlers read.
		View layout = inflater.inflate(R.layout.menci_dialog, (ViewGroup) findViewById(R.id.dialog));
		final EditText et = (EditText) layout.findViewById(R.id.etname);
		String text;
		// A negative position means a freshly learned code with an empty field; otherwise the
		// field starts with the item's current alias.
		if (postion < 0) {
			text = getResources().getString(R.string.DoorContactConfig_studySuccessMessage);
		} else {
			text = getResources().getString(R.string.DoorContactConfig_renameMessage);
			et.setText(studyCodeList.get(postion).getAlias());
		}

		try {
			new AlertDialog.Builder(this).setTitle(text).setView(layout)
					.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSaveData(et, postion, 1);
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel still saves: flag 0 makes doSaveData use the code value as
							// the alias, so a new code is stored either way.
							doSaveData(et, postion, 0);
							dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示未检测到门磁设备并关闭界面
	 */
	private void ShowCloseDialog() {
		goBack();
		xToast.makeText(this, R.string.DoorContactConfig_doorContactStateNoDevice).show();
	}

	/**
	 * 关闭当前界面
	 */
	private void goBack() {
		this.finish();
	}

	class onBackBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			goBack();
		}
	}

	private Dialog DelDialog = null;

	/**
	 * 删除遥控
	 * 
	 * @param position
	 */
	private void ShowDelDialog(final int position) {
		String Text = getResources().getString(R.string.DoorContactConfig_deleteMessage);
		DelDialog = new AlertDialog.Builder(this).setMessage(Text)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Nothing is deleted while the service is not connected.
						if (Service != null) {
							// The code is read at confirm time, using the position captured when
							// the long press happened.
							String code = studyCodeList.get(position).getCodeValue();
							if (isOnline) {
								Service.SetWanDevInfo(110, devid, "210", Integer.valueOf(code));
							} else {
								Service.SetSysInfo(hkid, 110, "210", Integer.valueOf(code));
							}
							// The device command above is sent whatever happens here; the list and
							// adapter change only when StudyCode.Del reports success.
							if(ConfigMenci.this.studyCode.Del(code)){
								studyCodeList.remove(position);
								xma.DataSource = studyCodeList;
								xma.notifyDataSetChanged();
							}
						}
					}

				}).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
		if (DelDialog.isShowing() == false) {
			DelDialog.show();
		}
	}

	/**
	 * 保存遥控信息
	 * 
	 * @param et
	 *            名称
	 * @param position
	 *            ListView index
	 * @param flag
	 *            1 保存数据 0 取消保存数据
	 */
	private void doSaveData(EditText et, int position, int flag) {
		String alias = et.getText().toString();
		// Example: an empty field, or cancel, with mCodeValue "12" saves the alias "12".
		if (alias.equals("") || flag == 0) {
			alias = mCodeValue;
		}
		if (position < 0) {
			insertData(alias);
		} else {
			updateData(alias, position);
		}

	}

	/**
	 * 添加一条遥控数据
	 * 
	 * @param alias
	 */
	private void insertData(String alias) {
		// The list, adapter and preferences are touched only if StudyCode.insert succeeds.
		if (this.studyCode.insert(devid, mCodeValue, alias)) {
			StudyCodeInfo sc = new StudyCodeInfo();
			sc.setAlias(alias);
			sc.setCodeValue(mCodeValue);
			this.studyCodeList.add(sc);
			xma.DataSource = this.studyCodeList;
			xma.notifyDataSetChanged();
			this.codeFlag.edit().putString(mCodeValue, alias).commit();
		}

	}

	/**
	 * 修改一条遥控数据
	 * 
	 * @param alias
	 * @param postion
	 */
	private void updateData(String alias, int postion) {
		// The stored code value is the key for both StudyCode.Update and the preference entry;
		// only the alias changes.
		String codeValue = this.studyCodeList.get(postion).getCodeValue();
		if (this.studyCode.Update(codeValue, alias)) {
			this.studyCodeList.get(postion).setAlias(alias);
			xma.DataSource = this.studyCodeList;
			xma.notifyDataSetChanged();
			this.codeFlag.edit().putString(codeValue, alias).commit();
		}

	}

	/**
	 * 学习遥控Button监听器
	 */
	class onCodeingBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Starts learning, then polls every 3 s after a 1 s delay. count stops polling after
			// 10 polls, about 28 s. Nothing starts while the service is not connected.
			if (Service != null) {
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "204", 0);
				} else {
					Service.SetSysInfo(hkid, 110, "204", 0);
				}
				mTimerTask = new MyTimerTask();
				timer = new Timer(true);
				// First poll after 1000 ms, then every 3000 ms on a daemon timer thread.
				timer.schedule(mTimerTask, 1000, 3000);
				showProgress(1);
			}
		}
	}

	private Timer timer;// 定时器
	private MyTimerTask mTimerTask;// 定时任务

	class MyTimerTask extends TimerTask {
		/**
		 * The count lives in each task, and every learning start creates a new task, so it
		 * restarts from 0.
		 */
		int count = 0;

		@Override
		public void run() {
			count++;
			if (isOnline) {
				Service.SetWanDevInfo(110, devid, "208", 0);
			} else {
				Service.SetSysInfo(hkid, 110, "208", 0);
			}
			if (count == 10) {
				// cleanTime also closes the learning dialog, so a timeout ends the wait with no
				// message.
				cleanTime();
			}
		}

	}

	/**
	 * 清除定时相关资源
	 */
	private void cleanTime() {
		// 关闭进度条
		closeProgressDialog();
		if (mTimerTask != null) {
			// Both task and timer are cancelled and nulled. A later call, such as GetMenCiValue
			// after a timeout, then skips them. purge drops cancelled tasks from the timer's
			// queue.
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * 关闭进度条
	 */
	private void closeProgressDialog() {
		// Closes whichever of the two dialogs is showing, whatever flow called it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (progressStatusDialog != null && progressStatusDialog.isShowing()) {
			progressStatusDialog.dismiss();
		}
	}

	/**
	 * 布防 Button 监听器
	 */
	class onOabBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service != null) {
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "205", 0);
				} else {
					Service.SetSysInfo(hkid, 110, "205", 0);
				}
				setMenciStatus(2);
			}
		}
	}

	/**
	 * 测试遥控 Button 监听器
	 */
	class onTestBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The index comes from the selection the item-click listener sets on the adapter and
			// is used directly on studyCodeList. The size check keeps an empty list from being
			// indexed.
			int index = xma.getSelectPosition();
			if (studyCodeList.size() != 0 && Service != null) {
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "207", Integer.parseInt(studyCodeList.get(index).getCodeValue()));
				} else {
					Service.SetSysInfo(hkid, 110, "207", Integer.parseInt(studyCodeList.get(index).getCodeValue()));
				}
			}

		}
	}

	/**
	 * 撤防 Button 监听器
	 */
	class onCabBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Service != null) {
				if (isOnline) {
					Service.SetWanDevInfo(110, devid, "206", 0);
				} else {
					Service.SetSysInfo(hkid, 110, "206", 0);
				}
				setMenciStatus(1);
			}
		}
	}

	/**
	 * 删除遥控
	 */
	class onCodeListViewLongClick implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ShowDelDialog(position);
			return false;
		}

	}

	/**
	 * 点击条目 改变Item背景
	 */
	class onCodeListViewOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Records the selection the test button reads, and redraws the list so the item
			// background changes.
			xma.setSelectPosition(position);
			xma.notifyDataSetChanged();

		}
	}

	/**
	 * 通知主线程弹出遥控命名对话框
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			Message msg = new Message();
			// 标记消息的标识
			msg.what = 1;
			// 发送消息
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler:显示遥控命名对话框.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showEditAlias(-1);
				break;
			}
		}

	};
}
