/*
 * Runs the signed-in screen by binding OnlineService through the application context, registering
 * its three callback stubs once connected, and redrawing the list with ShowPage. Two fields hold
 * the state: nowLayout picks the page and isOnline picks cloud or LAN data, set from the intent by
 * ReadIntent or by the toolbar through Go. Service notices arrive on binder threads, so list
 * changes go through Reload and other reactions are posted with runOnUiThread before they touch
 * views. A lost connection signs in again through NetConnect, while logout or a login elsewhere
 * returns to Start.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Ali.VideoConfig.AddDevice;
import x1.Studio.Ali.VideoConfig.ConfigSmartLink;
import x1.Studio.Ali.VideoConfig.ConfigUpdataPwd;
import x1.Studio.Ali.VideoConfig.QuickSettingWifiNew;
import x1.Studio.Ali.VideoConfig.VideoConfigMenu;
import x1.Studio.Core.Account;
import x1.Studio.Core.EventInfo;
import x1.Studio.Core.IDeviceListServiceCallback;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.NetType;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalGroup;
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Tool;
import x1.oem.UI.xButton;
import x1.oem.UI.xButtonBottomToolbar;
import x1.oem.UI.xExitDialog;

/**
 * The screen after sign-in: the bottom toolbar as on Start, over four pages. Page 1 is the device
 * list (cloud when isOnline, LAN otherwise), 2 the date folders of the files, 3 the alarm events,
 * 4 the info menu. It reads the extras "nowLayout" (default 1) and "isOnline" (default
 * Tool.IsLogin) in onCreate and in onNewIntent.
 */
public class Main extends Activity
{
	// --------------------------------------------------------------------------------------------------------------------------------
	private IServiceCall Service;
	/**
	 * Page shown, 1 to 4; ShowPage's default branch draws the device list for any value other than
	 * 2, 3 or 4.
	 */
	private int nowLayout = 1;
	/**
	 * Chooses cloud or LAN for page 1 and for the data sent to the player and settings; the File,
	 * Event and Info buttons pass the current value on unchanged.
	 */
	private boolean isOnline = false;
	/**
	 * Screen height, -1 until onCreate reads the display metrics; the two device list adapters
	 * receive it when they are built.
	 */
	private int HeightPixels = -1;
	private TextView Title;
	private View BtnRefresh;
	private ListView DataList;
	private xButtonBottomToolbar BottomToolBar;
	private xDeviceListAdapter DeviceListAdapter;
	private xDeviceListAdapterForLan LanListAdapter;
	private xFileListAdapter FileListAdapter;
	private xEventListAdapter EventListAdapter;
	private xMoreMenuAdapter MoreMenuAdapter;
	
	/**
	 * Bound through the application context, so onDestroy must unbind through it as well. The
	 * binder is cast straight to IServiceCall, which holds only when the service's binder object
	 * itself implements that interface.
	 */
	private ServiceConnection SerConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Service = (IServiceCall) service;
			Service.registerCallback(DeviceListCallback);
			Service.registerCallback(LanCallback);
			Service.registerCallback(OnlineCallback);
			// The first ShowPage in onCreate ran before the service was bound and gave the device
			// adapters no data, so the page is drawn again now.
			ShowPage();
		}
		
		public void onServiceDisconnected(ComponentName name)
		{
			// The refresh button, onResume, ShowPage, delete and logout check for null and skip
			// their service calls.
			Service = null;
		}
	};
	
	/**
	 * Called on binder threads: list changes go through Reload, which hops to the UI thread, and
	 * the connection events post their work there themselves.
	 */
	private IDeviceListServiceCallback DeviceListCallback = new IDeviceListServiceCallback.Stub()
	{
		public void GetDeviceListCallBack() throws RemoteException
		{
			Reload();
		}
		
		public void TerminalOnlineCallBack() throws RemoteException
		{
			// The service does not update its cache on this notice, so a fresh list is asked for.
			if (Service != null)
				Service.GetDeviceList();
		}
		
		public void TerminalOfflineCallBack() throws RemoteException
		{
			Reload();
		}
		
		public void Disconnection() throws RemoteException
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Relogin();
				}
			});
		}
		
		public void LoggedInElsewhere() throws RemoteException
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Cleared before leaving so Start and the Internet button treat the user as
					// signed out.
					Tool.IsLogin = false;
					GoStart();
				}
			});
		}
	};
	
	/**
	 * Only the list notice matters here; the mail, Wi-Fi and sensor notices are ignored by this
	 * screen.
	 */
	private ILanServiceCallback LanCallback = new ILanServiceCallback.Stub()
	{
		public void GetDeviceListCallBack() throws RemoteException
		{
			Reload();
		}
		
		public void GetAlarmMail(String value) throws RemoteException
		{
		}
		
		public void GetWifiInfo(String strWifi) throws RemoteException
		{
		}
		
		public void GetMenCiValue(int sensorId) throws RemoteException
		{
		}
		
		public void GetMenCiStatus(int parameter, int number, String data) throws RemoteException
		{
		}
	};
	
	// After a re-login (NetConnect) the first list goes to the sign-in listeners, and only one of
	// them hears the login and server answers, so Main answers those as NetConnect and Splash do.
	private IOnlineServiceCallback OnlineCallback = new IOnlineServiceCallback.Stub()
	{
		// A LoginCallBack value of 0 goes on to RegionOnlineServer; its answer comes to
		// RegionMonServerCallBack, where 1 asks for the list, which arrives in
		// GetDeviceListCallBack and reloads page 1.
		public void LoginCallBack(int value) throws RemoteException
		{
			if (value == 0)
				Service.RegionOnlineServer();
		}
		
		public void RegionMonServerCallBack(int value) throws RemoteException
		{
			if (value == 1)
				Service.GetDeviceList();
		}
		
		public void GetDeviceListCallBack() throws RemoteException
		{
			Reload();
		}
		
		public void GetPushInfo(String value) throws RemoteException
		{
		}
	};
	
	// The row icon opens the device's settings; the row comes from the position in its tag.
	private View.OnClickListener IconOnClickListener = new View.OnClickListener()
	{
		// The tag must hold the row position as an Integer, and that position indexes the
		// DataSource copy the list is showing. A cloud device sends hkid 0 and its own owner flag;
		// a LAN device sends its HKID and owner false.
		public void onClick(View v)
		{
			int position = (Integer) v.getTag();
			Intent intent = new Intent(Main.this, VideoConfigMenu.class);
			if (isOnline)
			{
				Terminal info = DeviceListAdapter.DataSource.get(position).getGroup();
				intent.putExtra("devid", info.getDevId());
				intent.putExtra("devName", info.getName());
				intent.putExtra("hkid", 0);
				intent.putExtra("owner", info.getOwner().booleanValue());
			}
			else
			{
				TerminalLan info = LanListAdapter.DataSource.get(position);
				intent.putExtra("devid", info.Id);
				intent.putExtra("devName", info.Name);
				intent.putExtra("hkid", info.HKID);
				intent.putExtra("owner", false);
			}
			intent.putExtra("NetType", isOnline);
			startActivity(intent);
		}
	};
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.m);
		// Read before the first ShowPage below, so a page and mode given in the extras are drawn
		// at once.
		ReadIntent();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		HeightPixels = dm.heightPixels;
		Title = (TextView) findViewById(R.id.m_title);
		BtnRefresh = findViewById(R.id.m_refresh);
		BtnRefresh.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Cloud asks the server for the list and LAN rescans; either answer returns
				// through a callback that reloads page 1.
				if (Service != null)
				{
					if (isOnline)
						Service.GetDeviceList();
					else
						Service.RefreshLan();
				}
			}
		});
		DataList = (ListView) findViewById(R.id.m_list);
		DataList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OnItemClick(position);
			}
		});
		DataList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only a cloud device can be deleted.
				boolean result = nowLayout == 1 && isOnline;
				// Returning true marks the long press as handled; on other pages and on the LAN
				// list it is left unhandled.
				if (result)
					AskDelete(DeviceListAdapter.DataSource.get(position).getGroup());
				return result;
			}
		});
		// Every adapter is built once with no data; ShowPage later sets its DataSource and puts it
		// on the list.
		DeviceListAdapter = new xDeviceListAdapter(this, null, HeightPixels, IconOnClickListener);
		LanListAdapter = new xDeviceListAdapterForLan(this, null, HeightPixels, IconOnClickListener);
		FileListAdapter = new xFileListAdapter(this, null);
		EventListAdapter = new xEventListAdapter(this, null);
		// These five entries must stay in the order OnItemClick's page-4 positions follow: 0 add
		// device, 1 SmartLink, 2 QuickSettingWifiNew, 3 password, anything else logout.
		MoreMenuAdapter = new xMoreMenuAdapter(this, new String[] { getString(R.string.m_add_device), getString(R.string.m_smartlink), getString(R.string.m_soundwave), getString(R.string.m_account_pwd), getString(R.string.m_logout) });
		// The toolbar is built as Start builds it.
		List<xButton> btnList = new ArrayList<xButton>();
		xButton btn = (xButton) findViewById(R.id.btn_Lan);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Without LAN started, the way in is Splash offline, as Start's LAN button goes.
				if (Tool.IsLanInit)
					Go(1, false);
				else
				{
					// Saves the offline mode, then restarts Splash as the launcher entry with
					// CLEAR_TOP and closes this screen.
					new NetType().Set(Main.this, false);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(Main.this, Splash.class);
					intent.putExtra("IsOnline", false);
					startActivity(intent);
					finish();
				}
			}
		});
		btnList.add(btn);
		btn = (xButton) findViewById(R.id.btn_Internet);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The sign-in lives on Start.
				if (Tool.IsLogin)
					Go(1, true);
				else
					GoStart();
			}
		});
		btnList.add(btn);
		btn = (xButton) findViewById(R.id.btn_File);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(2, isOnline);
			}
		});
		btnList.add(btn);
		btn = (xButton) findViewById(R.id.btn_Event);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(3, isOnline);
			}
		});
		btnList.add(btn);
		btn = (xButton) findViewById(R.id.btn_Info);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(4, isOnline);
			}
		});
		btnList.add(btn);
		BottomToolBar = (xButtonBottomToolbar) findViewById(R.id.ButtonBottomToolbar);
		// The toolbar gets the buttons in this order; ShowPage later marks one of them by its view
		// id.
		BottomToolBar.Init(btnList);
		ShowPage();
		// Binding is asynchronous, so the device page stays empty until onServiceConnected draws
		// it again.
		getApplicationContext().bindService(new Intent(this, OnlineService.class), SerConnection, Context.BIND_AUTO_CREATE);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntent in ReadIntent would still return the intent that first
		// created this activity.
		setIntent(intent);
		ReadIntent();
		ShowPage();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
		// Thumbnails, names and added devices change while other screens are in front.
		if (Service != null)
		{
			// On the first resume the service is not yet bound and this is skipped;
			// onServiceConnected covers that case.
			if (nowLayout == 1 && isOnline)
				Service.GetDeviceList();
			ShowPage();
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		if (Service != null)
		{
			// The callbacks are removed first so the service stops calling into this screen before
			// it is unbound.
			Service.unregisterCallback(DeviceListCallback);
			Service.unregisterCallback(LanCallback);
			Service.unregisterCallback(OnlineCallback);
		}
		// Unbinds through the application context, the same context bindService used.
		getApplicationContext().unbindService(SerConnection);
		super.onDestroy();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key never leaves directly; the exit dialog decides, and returning true
			// consumes the key.
			new xExitDialog(this, R.style.MyDialog).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void ReadIntent()
	{
		nowLayout = getIntent().getIntExtra("nowLayout", 1);
		// An out-of-range page such as 0 or 7 falls back to the device list.
		if (nowLayout < 1 || nowLayout > 4)
			nowLayout = 1;
		// Without the extra, the mode follows the sign-in state: cloud when signed in, LAN
		// otherwise.
		isOnline = getIntent().getBooleanExtra("isOnline", Tool.IsLogin);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Go(int page, boolean online)
	{
		// Example: Go(1, false) from the LAN button sets page 1 in LAN mode and ShowPage draws the
		// LAN list.
		nowLayout = page;
		isOnline = online;
		ShowPage();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Reload()
	{
		// Callers are binder threads, so the redraw is posted to the UI thread; pages 2 to 4 show
		// no service data and are left as they are.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (nowLayout == 1)
					ShowPage();
			}
		});
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// Fills the list for the current page. The device lists get copies of the service's caches,
	// which the service clears and refills from its own threads.
	private void ShowPage()
	{
		// Only the device page can refresh.
		BtnRefresh.setVisibility(nowLayout == 1 ? View.VISIBLE : View.GONE);
		switch (nowLayout)
		{
		case 2:
			Title.setText(R.string.m_title_files);
			BottomToolBar.SetSelected(R.id.btn_File);
			FileListAdapter.DataSource = GetDateFolders();
			DataList.setAdapter(FileListAdapter);
		break;
		case 3:
			Title.setText(R.string.m_title_events);
			BottomToolBar.SetSelected(R.id.btn_Event);
			EventListAdapter.DataSource = GetEvents();
			DataList.setAdapter(EventListAdapter);
		break;
		case 4:
			Title.setText(R.string.m_title_info);
			BottomToolBar.SetSelected(R.id.btn_Info);
			DataList.setAdapter(MoreMenuAdapter);
		break;
		default:
			if (isOnline)
			{
				Title.setText(R.string.m_title_cloud);
				BottomToolBar.SetSelected(R.id.btn_Internet);
				// Before the service is bound the adapter gets null instead of a list.
				List<TerminalGroup> cache = Service != null ? Service.GetOnlineTerminalCache() : null;
				DeviceListAdapter.DataSource = cache != null ? new ArrayList<TerminalGroup>(cache) : null;
				DataList.setAdapter(DeviceListAdapter);
			}
			else
			{
				Title.setText(R.string.m_title_lan);
				BottomToolBar.SetSelected(R.id.btn_Lan);
				List<TerminalLan> cache = Service != null ? Service.GetLanTerminalCache() : null;
				LanListAdapter.DataSource = cache != null ? new ArrayList<TerminalLan>(cache) : null;
				DataList.setAdapter(LanListAdapter);
			}
		break;
		}
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// The players save snapshots and recordings in one folder per date under the record path.
	private List<String> GetDateFolders()
	{
		List<String> result = new ArrayList<String>();
		// Only directories are kept, by name alone, in the order Tool.sortFileList returns.
		for (File file : Tool.sortFileList(new File(Global.GetRecordVideoFilePath()).listFiles()))
		{
			if (file.isDirectory())
				result.add(file.getName());
		}
		return result;
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// One event per alarm picture: its name as the title, its time as the message.
	private List<EventInfo> GetEvents()
	{
		List<EventInfo> result = new ArrayList<EventInfo>();
		// 24-hour local time to the second; one formatter serves the whole loop.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File file : Tool.sortFileList(new File(Global.GetAlarmFilePath()).listFiles()))
		{
			if (file.isFile())
				result.add(new EventInfo(file.getPath(), file.getName(), format.format(new Date(file.lastModified()))));
		}
		return result;
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void OnItemClick(int position)
	{
		Intent intent = new Intent();
		switch (nowLayout)
		{
		case 1:
			// The player reads the terminal under this key, a Terminal online and a TerminalLan on
			// the LAN, as "NetType" says.
			intent.setClass(this, Video.class);
			intent.putExtra("NetType", isOnline);
			if (isOnline)
				intent.putExtra("user@mail.example", DeviceListAdapter.DataSource.get(position).getGroup());
			else
				intent.putExtra("user@mail.example", LanListAdapter.DataSource.get(position));
		break;
		case 2:
			intent.setClass(this, FileView.class);
			// Only the date folder's name is passed, not its full path, since GetDateFolders keeps
			// names.
			intent.putExtra("filePath", FileListAdapter.DataSource.get(position));
		break;
		case 4:
			switch (position)
			{
			case 0:
				intent.setClass(this, AddDevice.class);
			break;
			case 1:
				intent.setClass(this, ConfigSmartLink.class);
			break;
			case 2:
				intent.setClass(this, QuickSettingWifiNew.class);
			break;
			case 3:
				intent.setClass(this, ConfigUpdataPwd.class);
			break;
			default:
				// Logout leaves this screen itself, so it returns before startActivity.
				Logout();
				return;
			}
		break;
		default:
			// Page 3 rows open nothing; the empty intent is never started.
			return;
		}
		startActivity(intent);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void AskDelete(final Terminal info)
	{
		// The message resource is a format string filled with the device name.
		new AlertDialog.Builder(this)
		.setMessage(String.format(getResources().getString(R.string.m_del_device), info.getName()))
		.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The service shows the result and fetches the list again after a delete.
				if (Service != null)
					Service.DeleteDev(info.getDevId(), 0);
			}
		})
		.setNegativeButton(R.string.str_Cancel, null)
		.show();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Logout()
	{
		if (Service != null)
		{
			// Both the cloud session and LAN are stopped and both flags cleared, so the toolbar's
			// LAN and Internet buttons afterwards go through Splash and Start.
			Service.Quit();
			Service.QuitLanNow();
		}
		Tool.IsLogin = false;
		Tool.IsLanInit = false;
		GoStart();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// A lost network signs in again, silently, with the saved default account.
	private void Relogin()
	{
		Account account = new Account(this).GetDefault();
		// Without a complete saved name and password there is nothing to sign in with, so the user
		// goes back to Start.
		if (account.IsCompleteInfo())
		{
			Intent intent = new Intent(this, NetConnect.class);
			intent.putExtra("Name", account.getUserName());
			intent.putExtra("Word", account.getPassWord());
			// Main is not finished here, so it stays open beneath NetConnect with its callbacks
			// still registered.
			startActivity(intent);
		}
		else
			GoStart();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void GoStart()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With CLEAR_TOP, an existing Start in the task has the screens above it closed; finish
		// ends this one in any case.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, Start.class);
		intent.putExtra(Start.DataTransportKEY, false);
		startActivity(intent);
		finish();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
}
