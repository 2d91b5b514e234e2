/*
 * Login step with no layout of its own. It reads the user name and password from the "Name" and
 * "Word" extras, binds OnlineService, and when the binder arrives it starts LoginThread and
 * finishes itself. The thread ends any current session, registers OnlineServiceCallback and logs
 * in with the Host resource. When the service reports the login, the callback unregisters itself
 * and calls RegionOnlineServer. Service is the shared binder that all of these steps use.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import x.bulb.cam.R;

import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class NetConnect extends Activity {
	
	private IServiceCall Service;
	private String userName,passWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		userName = intent.getStringExtra("Name");
		passWord = intent.getStringExtra("Word");
		System.out.println(userName + "..");
		getApplicationContext().bindService(new Intent(this, OnlineService.class), SerConnection, BIND_AUTO_CREATE);
		
	}
	
	private ServiceConnection SerConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try
			{
				// finish runs right after the thread starts, so the login carries on after this
				// screen is gone, and the binding was made on the application context.
				Service=(IServiceCall)service;
				new LoginThread().start();
				NetConnect.this.finish();
			}
			catch(Exception ex)
			{
				Service=null;
				if(ex.getClass().getName().equals("RemoteException"))
				{
					Log.d("Data","Service can't registerCallback");
				}
				else
				{
					Log.d("Data","Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service=null;
		}
	};
	
	/**
	 * After login the callback removes itself, as this screen has already finished, and goes on to
	 * register with the online server; the other callbacks are ignored here.
	 */
	private IOnlineServiceCallback OnlineServiceCallback= new IOnlineServiceCallback.Stub()
	{
		@Override
		public void LoginCallBack(int value) throws RemoteException 
		{
			Service.unregisterCallback(this);
			System.out.println("RegionOnlineServer...........");
			Service.RegionOnlineServer();
		}
		@Override
		public void GetDeviceListCallBack() throws RemoteException {
		}

		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException 
		{
		}
		@Override
		public void GetPushInfo(String value) throws RemoteException {
		}
	};
	
	class LoginThread extends Thread
	{
		@Override
		public void run() 
		{
			// The callback is registered before Login, so the LoginCallBack reply has a listener
			// to reach.
			Service.Quit();
			
			Service.registerCallback(OnlineServiceCallback);
			
			Service.Login(userName, passWord, getResources().getString(R.string.Host));
		}
	}
	
}
