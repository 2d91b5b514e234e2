/*
 * Login screen: it fades from a startup view into a form holding a user name, a password and a
 * remember-password checkbox, filled in from the stored default account. Every login path ends in
 * LoginNow, which hands the credentials to Splash and finishes this activity. The paths are the
 * login button, a link string carried in the launch intent, and a barcode scan whose result
 * replaces the current intent. A bottom toolbar either sets the stored network type to LAN or
 * Internet, or opens pages of Main. Recorded account names are cached in NameList, which the
 * context menu, Del and the typing watcher in ReSet all share.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Ali.VideoConfig.AddUser;
import x1.Studio.Core.Account;
import x1.Studio.Core.MuteType;
import x1.Studio.Core.NetType;
import x1.Studio.Core.Plugin.Manager;
import x1.Studio.Core.Plugin.Type;
import x1.Studio.Core.ShakeType;
import x1.oem.UI.List.Menu.ContextMenuWD;
import x1.oem.UI.xButton;
import x1.oem.UI.xButtonBottomToolbar;
import x1.oem.UI.xExitDialog;
import x1.oem.UI.xToast;

public class Start extends InstrumentedActivity
{
	// --------------------------------------------------------------------------------------------------------------------------------
	ArrayList<String> NameList;
	/**
	 * Identifies the scan request, so onActivityResult only adopts results that come back from
	 * CaptureActivity.
	 */
	private int REQUEST_CODE = 20140510;
	private ImageButton RecordBtn;
	private xButton BottomBtnEvent;
	private xButton BottomBtnFile;
	private xButton BottomBtnInfo;
	private xButton BottomBtnInternet;
	private xButton BottomBtnLan;
	private xButtonBottomToolbar BottomToolBar;
	private Manager PluginManager;
	private View StartupView;
	private View MainView;
	private ContextMenuWD xContextMenu;
	private EditText tbUserName;
	private EditText tbPassword;
	/**
	 * Boolean extra read in onCreate. When it is true or absent, the startup view fades out with
	 * an animation. When it is false, the main view is shown at once.
	 */
	public static final String DataTransportKEY = "IsNeedStartupView";
	private CheckBox cbPassWord;
	private CheckBox cbShowPwd;
	private SharedPreferences pushSwichFlag = null;
	/**
	 * Set from the clicked menu item's id and used as an index into NameList.
	 */
	private int itemSelected = -1;
	private int HeightPixels = -1;
	private boolean IsPressExit = false;
	private boolean IsSysConfigMenu = false;
	/**
	 * Becomes true only once the startup view is hidden. Until then onKeyDown consumes every key.
	 */
	private boolean IsStartuped = false;
	private boolean IsFirst = true;
	long touchTime = 0L;
	
	// --------------------------------------------------------------------------------------------------------------------------------
	// 显示记录的上下文菜单
	private void ShowRecordedContextMenu()
	{
		IsPressExit = false;
		// A null list and an empty list both end in the same "no records" toast. The menu is built
		// on the first non-empty call and reused after that; later calls only refresh its items.
		if (NameList != null)
		{
			if (NameList.size() > 0)
			{
				if (xContextMenu == null)
				{
					xContextMenu = new ContextMenuWD(Start.this, findViewById(R.id.mainView));
					xContextMenu.setTitle(Start.this.getResources().getString(R.string.str_RecordedUsrInfo_Title));
					xContextMenu.SetOnItemClickListener(new ContextMenuWD.OnItemClickListener()
					{
						public void onItemClick(int position, long id)
						{
							// The item id, not the position, indexes NameList. Get then fills both
							// fields from the stored account.
							itemSelected = (int)id;
							Get(NameList.get(itemSelected));
						}
						
						public void onItemDeleteClick(int position)
						{
							// Only a successful Del refreshes the menu. By then Del has already
							// reloaded NameList and cleared the form if the deleted name was the
							// one typed.
							if (Del(NameList.get(position)))
								ResetRecordedContextMenuData();
						}
					});
				}
				xContextMenu.SetItem(NameList);
				xContextMenu.Show();
			}
			else
			{
				// 暂无用户记录
				xToast.makeText(Start.this, R.string.str_RecordedUsrInfo_NoOne).show();
			}
		}
		else
		{
			// 暂无用户记录
			xToast.makeText(Start.this, R.string.str_RecordedUsrInfo_NoOne).show();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void ResetRecordedContextMenuData()
	{
		// Reloads the names from storage. This method is reached only from the menu's delete
		// callback, so xContextMenu already exists when the else branch uses it.
		Account account = new Account();
		NameList = account.GetNameList(this.getApplicationContext());
		// After the last record is deleted, the open menu is closed instead of being left showing
		// an empty list.
		if (NameList.size() == 0)
		{
			if (xContextMenu != null && xContextMenu.isShowing())
				xContextMenu.dismiss();
			xToast.makeText(Start.this, R.string.str_RecordedUsrInfo_NoOne).show();
		}
		else
		{
			xContextMenu.SetItem(NameList);
			xContextMenu.UpdateSubListView();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 定义全屏参数
		setContentView(R.layout.c_n); // 设置布局管理器
		// Callers pass false under DataTransportKEY to skip the fade. A plain launch gets the
		// default of true.
		IsFirst = this.getIntent().getBooleanExtra(DataTransportKEY, true);
		// Created once per activity instance, with Type.Scan.
		if (PluginManager == null)
			PluginManager = new Manager(this.getApplicationContext(), Type.Scan);
		MainView = findViewById(R.id.mainView);
		StartupView = findViewById(R.id.startupView);
		StartupView.setVisibility(View.VISIBLE);
		tbUserName = (EditText) findViewById(R.id.login_edit_account);
		tbPassword = (EditText) findViewById(R.id.login_edit_pwd);
		cbPassWord = (CheckBox) findViewById(R.id.login_cb_openvibra);
		Button btn = (Button) findViewById(R.id.start_btn_login);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LoginNow();
			}
		});
		ImageButton scanBtn = (ImageButton) findViewById(R.id.start_btn_scan);
		scanBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShowSysScanView();
			}
		});
		TextView regBtn = (TextView) findViewById(R.id.start_btn_register);
		regBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goRegister();
			}
		});
		// Remember-password starts checked. Get, ReSet and Del may change it later.
		cbPassWord.setChecked(true);
		List<xButton> btnList = new ArrayList<xButton>();
		BottomBtnLan = (xButton) findViewById(R.id.btn_Lan);
		BottomBtnLan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// LAN mode logs in at once. LoginNow sees the network flag as false and opens
				// Splash without checking the fields.
				new NetType().Set(Start.this, false);
				LoginNow();
			}
		});
		btnList.add(BottomBtnLan);
		BottomBtnInternet = (xButton) findViewById(R.id.btn_Internet);
		BottomBtnInternet.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Internet mode only stores the flag. The login button must still be pressed.
				new NetType().Set(Start.this, true);
			}
		});
		btnList.add(BottomBtnInternet);
		BottomBtnFile = (xButton) findViewById(R.id.btn_File);
		BottomBtnFile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(2);
			}
		});
		btnList.add(BottomBtnFile);
		BottomBtnEvent = (xButton) findViewById(R.id.btn_Event);
		BottomBtnEvent.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(3);
			}
		});
		btnList.add(BottomBtnEvent);
		BottomBtnInfo = (xButton) findViewById(R.id.btn_Info);
		BottomBtnInfo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Go(4);
			}
		});
		btnList.add(BottomBtnInfo);
		// ---------------------------------------------------------------------------------
		BottomToolBar = (xButtonBottomToolbar) this.findViewById(R.id.ButtonBottomToolbar);
		// The toolbar receives the buttons in the order LAN, Internet, File, Event, Info, and
		// Internet is marked as selected from the start.
		BottomToolBar.Init(btnList);
		BottomToolBar.SetSelected(R.id.btn_Internet);
		// ---------------------------------------------------------------------------------
		RecordBtn = (ImageButton) findViewById(R.id.login_btn_record);
		RecordBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShowRecordedContextMenu();
			}
		});
		cbPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
					IsPressExit = false;
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		HeightPixels = dm.heightPixels;
		// 载入默认账户
		Account UserInfo = new Account(this.getApplicationContext()).GetDefault();
		if (tbUserName != null)
			tbUserName.setText(UserInfo.getUserName());
		if (tbPassword != null)
			tbPassword.setText(UserInfo.getPassWord());
		NameList = UserInfo.GetNameList();
		tbUserName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				IsPressExit = false;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Runs on every keystroke, and also whenever code sets tbUserName, so the password
				// field follows the typed name.
				ReSet(s.toString());
			}
		});
		ShowMain(IsFirst);
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onStart()
	{
		super.onStart();
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onStop()
	{
		super.onStop();
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	public void goForgot(View v)
	{
		// Opens ForgotPwd with clear-top. This activity is not finished.
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, ForgotPwd.class);
		this.startActivity(intent);
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void ShowMain(boolean IsAnimation)
	{
		// With animation, IsStartuped is set only when the fade-out ends. Without it, everything
		// switches at once.
		if (IsAnimation)
		{
			Animation StartupViewAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			StartupViewAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Back presses during the fade are ignored until this point.
					StartupView.setVisibility(View.GONE);
					MainView.requestFocus();
					IsStartuped = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});
			
			Animation MainViewAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			
			StartupView.startAnimation(StartupViewAnimation);
			MainView.startAnimation(MainViewAnimation);
		}
		else
		{
			StartupView.setVisibility(View.GONE);
			MainView.setVisibility(View.VISIBLE);
			MainView.requestFocus();
			IsStartuped = true;
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private boolean isPrivateURI(String URI)
	{
		boolean result = false;
		if (URI != null)
		{
			// Only strings with this exact prefix count. Null or any other string gives false.
			if (URI.startsWith("p2p://dev/"))
			{
				result = true;
			}
		}
		return result;
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
		// Analyze runs on every resume against the current intent. After a scan, onActivityResult
		// runs first and has already replaced the intent with the scan result, so the scanned text
		// is examined here.
		Analyze(this.getIntent());
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Analyze(Intent intent)
	{
		if (intent != null)
		{
			System.out.println(intent);
			// The same extra key is read as a boolean here and as a string below. A true boolean
			// logs in straight away with whatever the fields hold.
			boolean Tag = intent.getBooleanExtra("user@mail.example", false);
			if (Tag)
			{
				LoginNow();
			}
			else
			{
				// Every other path first sets the stored network type to Internet.
				new NetType(this).Set(this, true);
				Bundle Data = intent.getExtras();
				String dataString = null;
				if (Data != null)
				{
					dataString = Data.getString("user@mail.example");
				}
				if (dataString != null)
				{
					if (isPrivateURI(dataString))
					{
						Uri inputUri = Uri.parse(dataString);
						String Name = inputUri.getQueryParameter("u");
						String Password = inputUri.getQueryParameter("p");
						if (IsNeedAutoSetUserInfo(Name, Password))
							LoginNow();
						else
						{
							xToast.makeText(this, R.string.str_UserName_And_PassWord_No_Empty).show();
						}
					}
				}
				else
				{
					boolean Tag1 = false;
					if (Data != null)
						Tag1 = false;
					else
						Tag1 = true;
					if (Tag1)
					{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable()
						{
							public void run()
							{
							}
						}, 100);
					}
				}
			}
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private boolean IsNeedAutoSetUserInfo(String Name, String Password)
	{
		// Fills the form only when both values are non-blank after trimming. The name is set
		// first, which runs ReSet through the watcher and may clear or replace the password. The
		// password set afterwards overrides whatever ReSet wrote.
		boolean result = false;
		if (Name != null && Password != null)
		{
			Name = Name.trim();
			Password = Password.trim();
			if (Name.length() > 0 && Password.length() > 0)
			{
				tbUserName.setText(Name);
				tbPassword.setText(Password);
				result = true;
			}
		}
		return result;
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void goRegister()
	{
		// Any exception from starting AddUser is printed, not thrown.
		try
		{
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(this, AddUser.class);
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void LoginNow()
	{
		// The stored network flag picks the path. True needs both trimmed fields to be non-empty;
		// it then saves the account with the checkbox state and passes Name, Word and IsOnline to
		// Splash. False opens Splash with only IsOnline. In every case mute is switched off and
		// shake on first, even when the empty-field toast stops the login.
		boolean NetType = new NetType().Get(this);
		new MuteType().Set(this, false);
		new ShakeType().Set(this, true);
		if (NetType)
		{
			String Name = tbUserName.getText().toString().trim();
			String Word = tbPassword.getText().toString().trim();
			if (Name.length() > 0 && Word.length() > 0)
			{
				new Account(Name, Word).Save(this, true, cbPassWord.isChecked());
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, Splash.class);
				intent.putExtra("Name", Name);
				intent.putExtra("Word", Word);
				intent.putExtra("IsOnline", NetType);
				startActivity(intent);
				// Finishing here removes this screen from the back stack once Splash has started.
				finish();
			}
			else
			{
				xToast.makeText(this, R.string.str_UserName_And_PassWord_No_Empty).show();
			}
		}
		else
		{
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, Splash.class);
			intent.putExtra("IsOnline", NetType);
			startActivity(intent);
			finish();
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Before startup ends, every key, including back, is reported as handled and does nothing.
		// Afterwards, back opens the exit dialog and other keys get the default handling.
		boolean result = true;
		if (IsStartuped)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				new xExitDialog(this, R.style.MyDialog).show();
			break;
			default:
				result = super.onKeyDown(keyCode, event);
			break;
			}
		}
		return result;
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void ShowSysScanView()
	{
		Intent intent = new Intent();
		intent.setClass(Start.this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			try
			{
				// Only a successful result for REQUEST_CODE replaces the activity's intent. A
				// cancelled scan leaves the old intent for the next Analyze.
				if (requestCode == REQUEST_CODE)
				{
					setIntent(data);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private boolean Del(String Name)
	{
		// After a successful delete, NameList is reloaded from the same Account object. If the
		// removed name is the one in the form, both fields are cleared and the checkbox is reset
		// to checked. Clearing the name also runs ReSet, which clears the password by itself.
		Account account = new Account(Start.this);
		boolean result = account.Del(Name);
		if (result)
		{
			NameList = account.GetNameList();
			if (tbUserName.getText().toString().trim().equals(Name))
			{
				tbUserName.setText("");
				tbPassword.setText("");
				cbPassWord.setChecked(true);
			}
		}
		return result;
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Go(int index)
	{
		// index becomes the "nowLayout" extra for Main: 2 from File, 3 from Event and 4 from Info.
		// Main is started with clear-top and this activity finishes.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);
		mBundle.putInt("nowLayout", index);
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	private void Get(String Name)
	{
		// Setting the name runs ReSet through the watcher before the password is set here. The
		// checkbox ends up checked only when the stored password is non-empty.
		Account user = new Account(Start.this).Get(Name);
		tbUserName.setText(user.getUserName());
		tbPassword.setText(user.getPassWord());
		if (user.getPassWord().length() > 0)
			cbPassWord.setChecked(true);
		else
			cbPassWord.setChecked(false);
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	private void ReSet(String Name)
	{
		// Looks for an exact match of the trimmed text in NameList. Example: with NameList [abc,
		// cam01], typing "ab" clears the password, while "abc " matches "abc" and loads its stored
		// password, checking the box only if that password is non-empty. A null or empty list, or
		// blank text, always clears the password.
		if (Name != null)
		{
			Name = Name.trim();
			boolean IsExist = false;
			if (Name.length() > 0)
			{
				if (NameList != null)
				{
					for (int i = 0; i < NameList.size(); i++)
					{
						if (NameList.get(i).equals(Name))
						{
							IsExist = true;
							break;
						}
					}
				}
			}
			if (IsExist)
			{
				Account user = new Account(Start.this).Get(Name);
				tbPassword.setText(user.getPassWord());
				if (user.getPassWord().length() > 0)
					cbPassWord.setChecked(true);
				else
					cbPassWord.setChecked(false);
			}
			else
			{
				tbPassword.setText("");
			}
		}
	}
}
