/*
 * Shows an animated splash while binding to OnlineService, then logs in online or goes straight to
 * the LAN device list, and finally opens Main. onCreate reads the credentials from the intent
 * extras or the default Account, creates LoadingAsyncTask and binds the service;
 * onServiceConnected runs the task. Online, the chain is registerCallback and Login, then
 * LoginCallBack, RegionOnlineServer, RegionMonServerCallBack, GetDeviceList, and
 * GetDeviceListCallBack calling Device(). Offline, the task refreshes the LAN and calls Device()
 * after a short delay. The back key and login or network failures all return to Start with
 * IsNeedStartupView false.
 */
package x1.Studio.Ali;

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
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import java.net.UnknownHostException;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.Account;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.StandardProcesses;
import x1.Studio.Core.Tool;
import x1.oem.UI.xToast;
import x1.oem.UI.xUpdateDialog;

public class Splash extends Activity
{	
	/**
	 * Created at the end of onCreate and executed from onServiceConnected, so it must exist before
	 * the service connects.
	 */
	private LoadingAsyncTask lat;	
	/**
	 * Set when the service connects, and set back to null on disconnect or on a failed connect;
	 * Device and ExitServiceBind check it for null.
	 */
	private IServiceCall Service;
	private boolean IsLanInit;	
	private ProgressDialog UpdateProgressDialog;
	private ServiceConnection SerConnection = new ServiceConnection() 
   	{
   		public void onServiceConnected(ComponentName name, IBinder service) 
   		{
   			try
   			{
   				Service = (IServiceCall)service;
   				// Connection callbacks arrive on the main thread after onCreate returns, so lat is
   				// normally set by then.
   				if (lat != null)//后面执行不了，这里不能为空                   
                     lat.execute(IsOnline?1:0);
   			}
			catch (Exception ex) 
			{				
				Service = null;
				if(ex.getClass().getName().equals("RemoteException"))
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
	
    private String UserName;
    private String PassWord;   
    private boolean IsUserInfoOK = false;
    /**
     * Set only by the back-key path; ExitServiceBind then stops OnlineService instead of just
     * detaching from it.
     */
    private boolean IsKill = false;
    /**
     * Set just before registerCallback in onPostExecute, so ExitServiceBind unregisters only a
     * callback that was actually registered.
     */
    private boolean IsRegisterServiceCallback = false;
        
    private Dialog MyDialog = null;
    /**
     * Taken from the "IsOnline" extra, defaulting to true; when false, login is skipped and the
     * LAN path is used.
     */
    private boolean IsOnline = true;//判断是否联网
    private IOnlineServiceCallback OnlineServiceCallback = new IOnlineServiceCallback.Stub()
	{
    	// Argument 1 means registration with the monitoring server succeeded: it requests the
    	// device list (answered by GetDeviceListCallBack) and registers this device's JPush
    	// registration ID under the package name.
    	public void RegionMonServerCallBack(int Argument)throws RemoteException
		{
			if (Argument == 1)
			{
				System.out.println(".....callback for slpash.....");
				Service.GetDeviceList();
				//注册推送服务
				Service.SetOrRegisterPushInfo(JPushInterface.getRegistrationID(getApplicationContext()), getPackageName(), 1, 1, 1);
			}
			else
			{
				xToast.makeText(Splash.this,R.string.str_Login_Error).show();
			}
		}
		// The loading task is cancelled first; 0 means the credentials were accepted, and any
		// other value returns to Start through the back-key path.
		public void LoginCallBack(int Argument) throws RemoteException
		{
			ClearLoadingAsyncTask();	
			if (Argument == 0)//帐号密码正确			
				Service.RegionOnlineServer();//注册监控服务器
			else//不正确
				onKeyDown(KeyEvent.KEYCODE_BACK, null);					
		}
		public void GetPushInfo(String Data) throws RemoteException{}
		public void GetDeviceListCallBack() throws RemoteException
		{
			Device();	
		}	
	};
	
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);               
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.s);
		
        ImageView img = (ImageView)findViewById(R.id.imageview);
    	img.setBackgroundResource(R.anim.splash);    	 
  	
    	// Polls every 100 ms and starts the frame animation until it reports running, then exits.
    	Thread splashTimer = new Thread()
        {
			public void run()
			{
				try 
				{
					ImageView img = (ImageView)findViewById(R.id.imageview);
					AnimationDrawable anim = (AnimationDrawable)img.getBackground();				
					while(true)//如果没有这个线程有可能无法获得anim因为还没初始化就执行了。
					{
						sleep(100);
						if(!anim.isRunning())
							anim.start();
						else
							break;
					}					
				} 
				catch (Exception e){}
			};
		};
		
		// The connection is bound through the application context, and onDestroy unbinds it the
		// same way.
		if(SerConnection != null && !this.IsKill)
		{
			try
			{
				Intent ServiceIntent = new Intent(this,OnlineService.class);			
				getApplicationContext().bindService(ServiceIntent, SerConnection, Context.BIND_AUTO_CREATE);			
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		
		android.content.Intent intent = getIntent();	
		Bundle bundle = intent.getExtras();			
		// Extras mean the caller supplied the login; offline launches leave IsUserInfoOK false, so
		// Login is never called.
		if(bundle != null)
		{
			String Name = (String)bundle.get("Name");
			String Word = (String)bundle.get("Word");					
			this.IsOnline = intent.getBooleanExtra("IsOnline",true);
			if(IsOnline)//是否是联网登陆
			{
				if(Name != null && Word != null)
				{
					if(Word.length() > 0 && Name.length() > 0)
					{	
						this.IsUserInfoOK = true;
						this.UserName = Name;
						this.PassWord = Word;
					}
					else
					{
						xToast.makeText(this, R.string.str_UserName_And_PassWord_No_Empty).show();
					}
				}
				else
				{
					xToast.makeText(this, R.string.str_UserName_And_PassWord_No_Empty).show();
				}
			}
		}
		else//没有附加参数时使用默认帐号
		{			
			// With no extras, the stored default account is used; if it is incomplete, the user is
			// sent to Start and this activity finishes.
			Account UserInfo = new Account(this).GetDefault();			
			if(UserInfo.IsCompleteInfo())
			{						
				this.IsUserInfoOK = true;
				this.UserName = UserInfo.getUserName();
				this.PassWord = UserInfo.getPassWord();						
			}
			else
			{
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				intent.setClass(this,Start.class);
				Bundle mBundle=new Bundle();							
				mBundle.putBoolean("IsNeedStartupView", false);
				intent.putExtras(mBundle);
			
				startActivity(intent);
				finish();				
			}			
		}		
		
        lat = new LoadingAsyncTask();   
		splashTimer.start();
    }
    
    /**
     * Runs on the DelayTimer thread or from the service callback. It detaches the service callback
     * and opens Main, clearing the task so that back exits the app.
     */
    private void Device()
    {		
	    StandardProcesses Processes = new StandardProcesses(this);						
		Processes.Set(this, true);										
		if (Service != null)
			Service.Somatosensory(0);
		
		ExitServiceBind();
		
		Intent intent=new Intent();
		Bundle mBundle=new Bundle();
		if(this.IsOnline)
			Tool.IsLogin = true; //这一句赋值，要放在启动Main.class 之前。
		mBundle.putBoolean("isOnline", this.IsOnline);
		intent.putExtras(mBundle);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//清空Task，这样当按返回键的时候，退出应用程序。
		intent.setClass(this,Main.class);	
		startActivity(intent);
		finish();
		System.gc();
    }
           
    /**
     * Every key is consumed by returning true, but only back acts. Callbacks also call this with a
     * null event to reuse the exit path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {    
    	switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				this.IsKill = true;
				if(MyDialog != null && MyDialog.isShowing())
					MyDialog.dismiss();
				
				Intent intent=new Intent();						
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果目标Activity栈中已经有这个Activity的实例对象，则首先删除这个实例，然后添加这个实例到栈顶。					
				intent.setClass(this,Start.class);
				Bundle mBundle=new Bundle();							
				mBundle.putBoolean("IsNeedStartupView", false);
				intent.putExtras(mBundle);			
				startActivity(intent);
				finish();				
			}
		}             	
    	return true;
    }
        
    /**
     * The task is cancelled first so onPostExecute cannot call the service during teardown, then
     * the callback is removed before unbinding.
     */
    protected void onDestroy()
    {
    	ClearLoadingAsyncTask();
    	ExitServiceBind();
    	getApplicationContext().unbindService(SerConnection);
    	super.onDestroy();    	
    }
    
    //解除服务回调，需要退出时停止服务
    private void ExitServiceBind()
    {
	    	// Only OnlineService matters here, and the lookup covers at most 70 running services.
	    	ActivityManager mManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
	    	List<ActivityManager.RunningServiceInfo> mServiceList = mManager.getRunningServices(70);	    	
	    	if(true == ServiceIsStart(mServiceList, OnlineService.class.getName()))
	    	{
	    		if(Service != null)
	    		{	    			
	    			if(IsRegisterServiceCallback)	
	    			{
	    				// The callback is registered only when online, so it is unregistered only
	    				// in that case.
	    				if(IsOnline)
	    					Service.unregisterCallback(OnlineServiceCallback);
	    			}
	    			if(IsKill)
	    				stopService(new Intent(this, OnlineService.class));
	    		}
	    	}
    }
    
    /**
     * A linear scan by class name; an empty list gives false.
     */
    private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String ServiceName)
    {
    	boolean mark = false;
    	for(int i =0;i<mServiceList.size();i++)
    	{
    		if(ServiceName.equals(mServiceList.get(i).service.getClassName()))
    		{
    			mark = true;
    			break;
    		}
    	}        	
    	return mark;    	
    }
    
    private void ClearLoadingAsyncTask()
    {
    	// Only pending or running tasks are cancelled; a cancelled task gets onCancelled instead
    	// of onPostExecute.
    	if(lat != null && (lat.getStatus() == AsyncTask.Status.RUNNING || lat.getStatus() == AsyncTask.Status.PENDING))
		{
			lat.cancel(true);
			Log.d("SSSSSSSSSSS", "~~~!!!!! Canceled ClearLoadingAsyncTask......");
		}
    }
      
    private class LoadingAsyncTask extends AsyncTask<Integer, Integer, Integer>
    {  	
    	protected void onCancelled()
    	{
    		super.onCancelled();   		
    	}
    	
		@Override
		protected Integer doInBackground(Integer... param)
		{
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{					
			 // Tool.IsLanInit is static, so LAN registration happens once per process, and it is
			 // always true after this block.
			 if(Tool.IsLanInit == false)
			 {
				 Service.RegionLanServer();//注册局域网远程设备
				 Tool.IsLanInit = true;
			 }	
			 if(result != 0)
			 {
				 if(result == 1)
				 {
					 IsRegisterServiceCallback = true;
					 if(IsOnline)
					 {						 
						 Service.registerCallback(OnlineServiceCallback);					
						 // The host comes from the "ipFlag" preferences; when none is stored, the
						 // trimmed R.string.Host resource is used.
						 String Host = getIpAdd();						 						
						 if(IsUserInfoOK)
						 {
							 if(Host.equals(""))
								 Host = Splash.this.getResources().getString(R.string.Host).trim();
							 Service.Login(UserName, PassWord, Host);
						 }
					 }
					 else
					 {
						 //重新刷新
						 if(Tool.IsLanInit)
							 Service.RefreshLan();
						 // Waits about 1.5 s, then goes to Main with isOnline false.
						 AutoGoToDeviceList();			
					 }
				 }
				 else if(result != 2)
					 ShowInfoDialog(R.string.str_Net_Error);
			 }
		}		
    }
    
	/**
	 * Runs getIP on its own thread, because the name lookup blocks.
	 */
	class NetThread extends Thread
	{
		String name;
		public NetThread(String name)
		{
			this.name = name;
		}
		public void run()
		{
			getIP(name);
		}
	}
    
    private String getIP(String name)
    {
    	try
    	{
	        java.net.InetAddress ia=java.net.InetAddress.getByName(name);
	        String ip = ia.getHostAddress();
	        int dotCount = 0;
	        char[] IPcharArray = ip.toCharArray();
	        for (int i = 0; i < IPcharArray.length; i++)
	        {
	            if (IPcharArray[i] == '.')
	                dotCount++;
	        }
	        if (dotCount == 3 && ip.length() <= 15)
	        	return ip;
	        else
	        	return getResources().getString(R.string.IP);//返回一个错误的IP地址以作区分
        }
    	catch (UnknownHostException e)
    	{
    		 e.printStackTrace();
             System.out.println("获取失败");
             return getResources().getString(R.string.IP);//获取失败则返回特定字符方便处理
    	}
    }
    
    private void AutoGoToDeviceList()
	{
		Thread DelayTimer = new Thread()
	    {
			public void run()
			{
				try
				{
					// Each pass sleeps 500 ms and Device runs after the third, about 1.5 s in. An
					// interrupt during a sleep skips Device.
					for(int i=1;;i++)
					{
						sleep(500);
						if(i==3)
						{
							Device();
							break;
						}	
					}
				}
				catch (Exception e){}
			}
	    };
	    DelayTimer.start();
	}
    
    private void checkUpdate()
	{
		// A dialog is shown only when the server's version code is fetched and is greater than
		// this package's installed version code.
		if(Update.getServerVerCode())
		{
			int vercode = Update.getVerCode(this,getPackageName());//是这个应用程序的版本号，不是手机系统的版本号
			if (Update.newVerCode > vercode)			
				doNewVersionUpdate();				
		}
	}
    
    private void doNewVersionUpdate()
	{				
		Dialog dialog = new xUpdateDialog(this,R.style.MyDialog);
		dialog.show();
	}
        
    private void ShowInfoDialog(int InfoTextId)
    {
    	// The dialog cannot be dismissed by back or outside touch; its button takes the back-key
    	// path. It is kept in MyDialog so onKeyDown can dismiss it.
    	MyDialog = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setTitle(R.string.str_Tips)
        .setMessage(InfoTextId)
        .setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
            	onKeyDown(KeyEvent.KEYCODE_BACK, null);           	
            }
        })        
        .create();
		// 显示对话框
        if(MyDialog != null && !MyDialog.isShowing())
        	MyDialog.show();
    }

    
    private String getIpAdd()
    {
    	// Returns an empty string when no "ip" value is stored.
    	SharedPreferences read = getSharedPreferences("ipFlag",MODE_PRIVATE);
        return read.getString("ip", "");
    }	
}
