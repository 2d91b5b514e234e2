/*
 * Screen for adding a camera device through the bound OnlineService, whose IServiceCall binder is
 * kept in Service from onServiceConnected until onDestroy unbinds it. The device id can be typed,
 * picked from a popup of the service's LAN terminal cache, or scanned with CaptureActivity. A scan
 * result replaces the activity intent in onActivityResult, and Analyze reads it in the following
 * onResume. The super checkbox switches between two forms: the manager form builds a key=value;
 * string for AddWanManagerDev with code 201, and the plain form calls AddWanDev with code 200.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Ali.Global;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Plugin.Manager;
import x1.Studio.Core.Plugin.Type;
import x1.Studio.Core.TerminalLan;
import x1.oem.UI.xToast;

public class AddDevice extends Activity
{
	private EditText devidEdit;
	private EditText devNameEdit;
	private EditText visitPwdEdit;
	private EditText managerPwdEdit;
	private EditText setVisitPwdEdit;
	private TextView popedomSpinner;
	private ImageView popedomMenu;
	private ImageView landevMenu;
	private CheckBox showPwdCb;
	private CheckBox superCb;
	private Button btnScan;
	private TextView btnAddDev;
	private TextView returnBtn;
	private RelativeLayout pwdLayout;
	private LinearLayout ManagerLayout;
	/**
	 * Collects key=value; pairs while addDevice runs; it is set to null again once the service
	 * call returns.
	 */
	private StringBuffer dataStringBuffer;
	private Dialog CloseDialog = null;
	private Manager PluginManager;
	private SharedPreferences alianFlag = null; // 设备别名
	private List<TerminalLan> lanTerminals;
	private List<String> lanDevIds;
	/**
	 * onActivityResult compares against this value to recognise the scanner's reply.
	 */
	private int REQUEST_CODE = 20140510;
	private String LoadingMsg = "";
	private Dialog dialog = null;

	private String devid;
	private String devAlias;
	private String managerPwd;
	private String visitPwd;
	private String setvisitPwd;
	private String popedom;
	/**
	 * Copy of the buffer text, refreshed after each pair linkData appends, so it holds the full
	 * record once the last pair is in.
	 */
	private String devInfo;
	/**
	 * The three permission labels, compared with popedomSpinner's text in addDevice to choose
	 * permission code 1, 2 or 3.
	 */
	private String watch;
	private String record;
	private String opeartor;
	public ProgressDialog pBar;
	/**
	 * Null until onServiceConnected and again after a disconnect. addDevice calls it unguarded,
	 * and its catch turns the resulting exception into the str_add_fail toast.
	 */
	private IServiceCall Service;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_device_add);
		if (PluginManager == null)
		{
			PluginManager = new Manager(this.getApplicationContext(), Type.Scan);
		}
		devidEdit = (EditText) findViewById(R.id.devid_edit);
		devNameEdit = (EditText) findViewById(R.id.name_edit);
		visitPwdEdit = (EditText) findViewById(R.id.visitPwd_edit);
		managerPwdEdit = (EditText) findViewById(R.id.managePwd_edit);
		setVisitPwdEdit = (EditText) findViewById(R.id.setVisitPwd_edit);
		devidEdit = (EditText) findViewById(R.id.devid_edit);
		showPwdCb = (CheckBox) findViewById(R.id.showpwd_cb);
		superCb = (CheckBox) findViewById(R.id.super_cb);
		btnScan = (Button) findViewById(R.id.scan_add_btn);
		btnAddDev = (TextView) findViewById(R.id.btn_addDev);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_layout);
		ManagerLayout = (LinearLayout) findViewById(R.id.manager_layout);
		popedomSpinner = (TextView) findViewById(R.id.popedom_view);
		popedomMenu = (ImageView) findViewById(R.id.popedom_menu);
		landevMenu = (ImageView) findViewById(R.id.landev_menu);

		watch = getResources().getString(R.string.str_add_watch);
		// Each label extends the previous one, so with labels W, R and O the values are "W", "W-R"
		// and "W-R-O".
		record = new StringBuilder(getResources()
				.getString(R.string.str_add_watch)).append("-")
				.append(getResources().getString(R.string.str_add_record))
				.toString();
		opeartor = new StringBuilder(getResources().getString(
				R.string.str_add_watch)).append("-")
				.append(getResources().getString(R.string.str_add_record))
				.append("-")
				.append(getResources().getString(R.string.str_add_opeartor))
				.toString();

		// Binding through the application context means the unbind must also use it, as
		// ExitServiceBind does.
		Intent it = new Intent(this, OnlineService.class);
		this.getApplicationContext().bindService(it, serviceConnection,
				Context.BIND_AUTO_CREATE); // 绑定后台服务

		landevMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Service != null)
					buildLanDevContextMenu();
			}
		});


		popedomMenu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		showPwdCb.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Only the visit password field switches between shown and masked text.
				if (isChecked)
				{
					visitPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					visitPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		superCb.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Checked shows the manager fields and hides the visit password row; addDevice
				// reads the same checkbox to decide which fields to send.
				if (isChecked)
				{
					isManager();
				}
				else
				{
					noManager();
				}
			}
		});
		btnScan.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ShowSysScanView();
			}
		});
		btnAddDev.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addDevice();
			}
		});
		returnBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Looks at up to 70 running services and unbinds only when OnlineService is among them. Any
	 * exception from unbindService, such as the one thrown when this connection was never
	 * registered, is caught and printed.
	 */
	private void ExitServiceBind()
	{
		// 检查服务是否开启
		List<ActivityManager.RunningServiceInfo> ServiceList = ((ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(70);
		// The binding is released whether or not the connection has completed.
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())
				&& serviceConnection != null)
		{
			try
			{
				getApplicationContext().unbindService(serviceConnection);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares each entry's service class name with dest; an empty list gives false.
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList, String dest)
	{
		boolean flag = false;
		for (int i = 0; i < mServiceList.size(); i++)
		{
			if (dest.equals(mServiceList.get(i).service.getClassName()))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void isManager()
	{
		ManagerLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.GONE);
	}

	public void noManager()
	{
		ManagerLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 构建 key=value; 形式的设备数据
	 * 
	 * @param key
	 * @param value
	 */

	private void linkData(String key, String value)
	{
		// Pairs with a null key or value are dropped. When the buffer is null the call only
		// creates it and does not append its own pair, so callers must set a fresh buffer first.
		// From a fresh buffer, ("devid","A1") then ("pwd","p") gives "devid=A1;pwd=p;".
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
				devInfo = dataStringBuffer.toString();
			}
		}
	}
	 /**清空构建好的数据*/
	public void removeDataStringBuffer()
	{
		dataStringBuffer = null;
	}
	private void buildLanDevContextMenu()
	{

		  // getLanDevice runs before the adapter is attached, so the list count reflects the
		  // current cache each time the menu opens.
		  View menuView = ((LayoutInflater)
		  getSystemService(LAYOUT_INFLATER_SERVICE)).inflate (
		  R.layout.rightdown_menu, null); PopupWindow mPopupWindow = new
		  PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
		  LayoutParams.WRAP_CONTENT); getLanDevice(); ListView menuList =
		  (ListView) menuView.findViewById (R.id.list_menu); LandevMenuAdapter
		  adapter = new LandevMenuAdapter(); menuList.setAdapter(adapter);
		  menuList .setOnItemClickListener(new
		  OnItemLanDevClickListenerImpl(mPopupWindow));
		  // The list takes the width of the id field so the popup lines up with it.
		  menuList.getLayoutParams () .width = devidEdit.getWidth();
		  
		  int[] location = new int[2]; landevMenu.getLocationOnScreen(location);
		  
		  // Aligns the popup's right edge with the icon's right edge, just below it. With the icon
		  // at (600,300), 40x40, and the field 500 wide, x = 600+40-500 = 140 and y = 340.
		  int x = location[0] + landevMenu.getWidth() - devidEdit.getWidth();
		  int y = location[1] + landevMenu.getHeight();
		  
		  mPopupWindow.setOutsideTouchable(true);
		  mPopupWindow.setFocusable(true);
		  mPopupWindow.setBackgroundDrawable (new BitmapDrawable());
		  mPopupWindow.showAtLocation((View) findViewById(R.id.linearLayout1),
		  Gravity.LEFT | Gravity.TOP, x, y);
		 
	}

	/**
	 * getItem returns null and every id is 0; rows are built only in getView.
	 */
	public class LandevMenuAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// The rows come from lanDevIds, which getLanDevice rebuilds each time the menu opens.
			return lanDevIds.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			 // A new white TextView is created for every row and convertView is ignored.
			 TextView mTextView = new TextView(getApplicationContext());
			mTextView.setText(lanDevIds.get(position));
			mTextView.setTextSize(18.0f);
			mTextView.setTextColor(Color.WHITE);
			mTextView.setPadding(20, 10, 10, 10);
			return mTextView;
		}
	}

	/**
	 * Keeps the popup so that choosing a row can also dismiss it.
	 */
	private class OnItemLanDevClickListenerImpl implements OnItemClickListener
	{
		private PopupWindow mPopupWindow;

		public OnItemLanDevClickListenerImpl(PopupWindow mPopupWindow2)
		{
			this.mPopupWindow = mPopupWindow2;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			changeDevid(position, mPopupWindow);
		}
	}

	/**
	 * Copies the chosen id into the id field; an index error is caught and printed. The popup is
	 * dismissed in either case.
	 */
	private void changeDevid(int position, PopupWindow mPopupWindow)
	{
		try
		{
			devidEdit.setText(lanDevIds.get(position));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		mPopupWindow.dismiss();
	}

	private void getLanDevice()
	{
		// This needs the bound service: the menu icon opens the menu only once onServiceConnected
		// has set Service.
		this.lanTerminals = Service.GetLanTerminalCache();
		// A new list each call, holding the Id of each cached terminal in cache order.
		lanDevIds = new ArrayList<String>();
		for (int i = 0; i < lanTerminals.size(); i++)
		{
			this.lanDevIds.add(this.lanTerminals.get(i).Id);
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				// If the cast fails, the catch leaves Service null and logs at debug level.
				Service = (IServiceCall) service;
			}
			catch (Exception ex)
			{
				Service = null;
				if (ex.getClass().getName().equals("RemoteException"))
				{
					Log.d("Data", "Service can't registerCallback");
				}
				else
				{
					Log.d("Data", "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Clearing Service keeps the LAN menu closed until the service reconnects.
			Service = null;
		}

	};

	/**
	 * "Scan" service for invoke
	 */
	private void ShowSysScanView()
	{
		// Opens the scanner for a result; if the activity cannot be found, a not-installed toast
		// is shown instead.
		try
		{
			Intent intent = new Intent();
			intent.setClass(AddDevice.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
		catch (ActivityNotFoundException e)
		{
			xToast.makeText(AddDevice.this,
					R.string.str_Plugin_Not_installed).show();
		}
	}

	/**
	 * 当前页面重新显示的时候运行(无论是否被回收过)
	 */
	protected void onResume()
	{
		super.onResume();
		// onActivityResult runs before onResume, so a scan reply stored with setIntent is applied
		// here. The intent keeps that data, so every later resume writes the same values into the
		// fields again.
		Analyze(getIntent()); // 获得扫描数据
	}

	private void Analyze(Intent intent)
	{
		if (intent != null)
		{
			try
			{
				Bundle Data = intent.getExtras();
				String dataString = null;
				if (Data != null)
					dataString = Data.getString("scanner@example.com");
				if (dataString != null && isPrivateURI(dataString))
				{
					Uri inputUri = Uri.parse(dataString);
					String Name = inputUri.getQueryParameter("u");
					devidEdit.setText(Name);
					String accCode = inputUri.getQueryParameter("a");
					visitPwdEdit.setText(accCode);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面回调处理事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or another request code leaves the current intent as it is.
		if (resultCode == RESULT_OK)
		{
			try
			{
				if (requestCode == REQUEST_CODE)
				{
					this.setIntent(data);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private boolean isPrivateURI(String URI)
	{
		boolean flag = false;
		// A null string or any other prefix gives false.
		if (URI != null && URI.startsWith("p2p://dev/"))
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * Both branches read the fields anew on each press and report any exception with the fail
	 * toast.
	 */
	public void addDevice()
	{
		try
		{
			if (superCb.isChecked())
			{
				devid = devidEdit.getText().toString();
				devAlias = devNameEdit.getText().toString();
				managerPwd = managerPwdEdit.getText().toString();
				setvisitPwd = setVisitPwdEdit.getText().toString();
				popedom = popedomSpinner.getText().toString();

				// The alias is stored under the device id before the fields are checked, so it is
				// saved even when the add is refused.
				alianFlag = getSharedPreferences("alianFlag", Context.MODE_PRIVATE); // 设备别名的SharedPreferences;
				alianFlag.edit().putString(devid, devAlias).commit();
				if (devid.equals("") || managerPwd.equals("")
						|| setvisitPwd.equals(""))
				{
					Toast.makeText(this, R.string.str_add_requiredempty, Toast.LENGTH_LONG)
							.show();
				}
				else
				{

					// Any text other than the first two labels, including the third label or the
					// layout's initial text, becomes permission 3.
					if (popedom.equals(watch))
					{
						popedom = "1";
					}
					else if (popedom.equals(record))
					{
						popedom = "2";
					}
					else
					{
						popedom = "3";
					}

					// A fresh buffer is needed so that linkData appends the first pair instead of
					// only creating the buffer. The result is
					// "devid=…;pwd=…;alias=…;accpwd=…;popedom=N;".
					dataStringBuffer = new StringBuffer();
					linkData("devid", devid);
					linkData("pwd", managerPwd);
					linkData("alias", devAlias);
					linkData("accpwd", setvisitPwd);
					linkData("popedom", popedom);
					// The text is encoded with the charset returned by Global.getCharset. The byte
					// count, not the character count, is passed as the length.
					byte[] info = devInfo.getBytes(Global.getCharset(AddDevice.this));
					int result = Service.AddWanManagerDev(info, info.length, 201);
					// Cleared before the result is checked, so a retry after failure starts from
					// an empty record.
					removeDataStringBuffer();
					if (result == -1)
					{
						Toast.makeText(this, R.string.str_add_fail, Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						finish();
					}
				}
			}
			else
			{
				devid = devidEdit.getText().toString();
				devAlias = devNameEdit.getText().toString();
				visitPwd = visitPwdEdit.getText().toString();
				// Only the id is required here; an empty alias or visit password is sent as it is.
				if (devid.equals(""))
				{
					Toast.makeText(this, R.string.str_add_requiredempty, Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					int Addresult = Service.AddWanDev(devid, devAlias,
							visitPwd, 200);
					if (Addresult == -1)
					{
						Toast.makeText(this, R.string.str_add_fail, Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						// On success the screen stays open and asks whether to add another device.
						ShowCloseDialog();
						
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.str_add_fail, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The dialog is built once and reused. Sure clears the id, name and visit password fields for
	 * another entry, and back finishes the activity. The isShowing check stops a second show on
	 * repeated presses.
	 */
	private void ShowCloseDialog()
	{
		if (CloseDialog == null)
		{
			CloseDialog = new AlertDialog.Builder(AddDevice.this)
	        .setMessage(R.string.str_continue_add)
	        .setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener()
	        {
	          public void onClick(DialogInterface dialog, int whichButton)
	          {
	        		devidEdit.setText("");
	        		devNameEdit.setText("");
	        		visitPwdEdit.setText("");
	          }
	        })
	        .setNegativeButton(R.string.str_back, new DialogInterface.OnClickListener()
	        {
	          public void onClick(DialogInterface dialog, int whichButton)
	          {
	        	  finish();
	          }
	        })
	        .create();
		}
		if (!CloseDialog.isShowing())
		{
			CloseDialog.show();
		}
	}
}
