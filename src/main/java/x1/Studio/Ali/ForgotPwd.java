/*
 * Screen that sends a forgot-password request for a device ID and email through OnlineService.
 * onCreate binds the service through the application context, and the connection stores the binder
 * as Service, which the send button calls with the Host string resource. Service stays null until
 * the connection is made. On destroy the binding is released and the service is stopped.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ForgotPwd extends Activity {
	private EditText idEdit,emailText;
	private TextView btnSetPwd,returnBtn;
	private IServiceCall Service;
	private String devid;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.e);
		
		idEdit = (EditText)findViewById(R.id.forpwd_id_edit);
		emailText = (EditText)findViewById(R.id.forpwd_email_edit);
		btnSetPwd = (TextView)findViewById(R.id.btn_setForgodPwd);
		returnBtn = (TextView)findViewById(R.id.btn_return);

		// Bound through the application context, so onDestroy must unbind through that same
		// context.
		Intent it = new Intent(this,OnlineService.class);	
		getApplicationContext().bindService(it, serviceConnection, BIND_AUTO_CREATE);	
		
		btnSetPwd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Service.ForgotPwd(idEdit.getText().toString(), emailText.getText().toString(), ForgotPwd.this.getResources().getString(R.string.Host));
			}
		});
		
		returnBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ForgotPwd.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}
	
	private void ExitServiceBind(){
		 // Only the first ten running services are checked; unbinding and stopping happen only if
		 // OnlineService is among them and a binder was received.
		 ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		 List<ActivityManager.RunningServiceInfo> ServiceList=manager.getRunningServices(10);
		 if (ServiceIsStart(ServiceList,OnlineService.class.getName())&&Service!=null){
			if (serviceConnection!=null){
				try{
					// Unbind errors are printed and ignored, so the service is still stopped.
					getApplicationContext().unbindService(serviceConnection);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			getApplicationContext().stopService(new Intent(this, OnlineService.class));
		 }
	}
	
	
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name,IBinder service)
		{
			try
			{
				// The binder is used directly as IServiceCall; a failed cast is caught and leaves
				// Service null.
				Service=(IServiceCall)service;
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
		
		public void onServiceDisconnected(ComponentName name)
		{
			Service = null;
		}
	};
	
	/**
	 * Linear search by fully qualified class name; an empty list gives false.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className){
		for(int i=0;i<mServiceList.size();i++){
			if(className.equals(mServiceList.get(i).service.getClassName())){
				return true;
			}
		}
		return false;
	}
	
}
