/*
 * Changes a device's access password, taking the device id from the launching Intent. It binds
 * OnlineService through the application context and registers a callback once connected. The set
 * button checks the fields and calls SetAccessPwdEx on the bound service. The result arrives later
 * through GetAccessResultCallBack, which shows a toast, closes the progress dialog and finishes
 * the screen on success. onDestroy unregisters, unbinds and stops the service.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.ISetAccessCallback;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xProgressDialog;
import x1.oem.UI.xToast;

public class SetAccessPwd extends Activity {
	private EditText pwdEdit, newPwdEdit, confirmPwdEdit;
	private TextView btnSetPwd,watch,record,opearte;
	private TextView returnBtn = null;
	private Spinner popedomSpinner = null;
	private String devid;
	/**
	 * Cleared again on disconnect or when registration in onServiceConnected throws.
	 */
	private IServiceCall Service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_set_accesspwd);
	    devid = getIntent().getStringExtra("devid");
        Intent it=new Intent(this, OnlineService.class);
        // Bound through the application context, so ExitServiceBind must unbind through that same
        // context; BIND_AUTO_CREATE creates the service if it is not already running.
        getApplicationContext().bindService(it, serviceConnection, BIND_AUTO_CREATE);
		popedomSpinner = (Spinner) findViewById(R.id.popedom_sp);
		pwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.pwd_edit);
		confirmPwdEdit = (EditText) findViewById(R.id.verifypwd_edit);
		btnSetPwd = (TextView) findViewById(R.id.btn_setPwd);
		watch = (TextView) findViewById(R.id.watch);
		record = (TextView) findViewById(R.id.record);
		opearte = (TextView) findViewById(R.id.opearte);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		// Spinner entries build on each other: with label texts A, B and C the entries are "A",
		// "A-B" and "A-B-C".
		List<String>  list = new ArrayList<String>();
		list.add(watch.getText().toString());
		list.add(watch.getText().toString()+"-"+record.getText().toString());
		list.add(watch.getText().toString()+"-"+record.getText().toString()+"-"+opearte.getText().toString());
		ArrayAdapter<String>  adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		popedomSpinner.setAdapter(adapter);
		// Each tap starts a new StartupTask; its background step only returns 1, so the checks and
		// the service call run on the UI thread in onPostExecute.
		btnSetPwd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new StartupTask().execute();
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}
	/**
	 * 释放Service
	 *
	 */
	private void ExitServiceBind()
	{
		   // Only when OnlineService is running does it unregister the callback (if connected),
		   // unbind (printing any exception from unbindService) and stop the service.
		   ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
	         // All running services are checked, so OnlineService is found however many run. The
	         // binding is released whether or not the connection is still there.
	         List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(Integer.MAX_VALUE);
	         if (ServiceIsStart(serviceList,OnlineService.class.getName()))
				{
					if(Service!=null)
						Service.unregisterCallback(SetAccessCallback);
					if(serviceConnection!=null){
						try{
							getApplicationContext().unbindService(serviceConnection);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					getApplicationContext().stopService(new Intent(this, OnlineService.class));
				}
	}
	/**
	 * 判断服务是否启动
	 * @param mServiceList
	 * @param className
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className)
	{
		   // Compares each running service's class name with className, returning true on the
		   // first match and false for an empty list.
		   for (int i = 0; i < mServiceList.size(); i++)
	         {
	             if (className.equals(mServiceList.get(i).service.getClassName()) == true)
	             {
	                 return true;
	             }
	         }
		   return false;
	}
	
	private ServiceConnection serviceConnection=new ServiceConnection()
	{
		public void onServiceDisconnected(ComponentName name)
		{
			// With Service null, later taps pass validation but send nothing until the connection
			// is restored.
			Service=null;
		}
		 
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				// An exception from the cast or the registration leaves Service null, so the
				// screen acts as if it never connected.
				Service=(IServiceCall)service;
				
				Service.registerCallback(SetAccessCallback);
			}
			catch(Exception ex)
			{
				Service=null;
				if(ex.getClass().getName().equals("RemoteException"))
				{
					Log.d("Data", "Service can't registerCallback");
				}
				else
				{
					Log.d("Data", "Service can't connected");
				}
			}
		}
	};
					
	private ISetAccessCallback SetAccessCallback=new ISetAccessCallback.Stub()
	{		
		@Override
		public void GetAccessResultCallBack(int result) throws RemoteException {
			// 1 shows the success toast and finishes one second later, and 0 shows the
			// old-password error; any other value shows no toast.
			if(result == 1)
			{
	            xToast.makeText(SetAccessPwd.this,R.string.str_config_success).show();
	            new Handler().postDelayed(new Runnable(){    
	            public void run() {
	            	finish();
	             }    
	            }, 1000);
			}else if(result == 0)
			{
				xToast.makeText(SetAccessPwd.this,R.string.str_oldaccpwd_error).show();
			}
			// Runs for every result value, closing the dialog opened in onPostExecute.
			xProgressDialog.close();
		}
	};
	/**
	 * 设置访问密码异步任务
	 *
	 */
	private  class StartupTask extends AsyncTask<Void, Void, Integer> 
	{
		@Override
		protected Integer  doInBackground(Void... params)
		{
				return  1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// Checks stop at the first failure: empty old password, then new and confirm differ,
			// then new password shorter than 6 characters. Example: old "x" with new and confirm
			// both "abc12" passes the first two checks and is rejected because 5 < 6; an empty new
			// and confirm pair is rejected by length 0.
			String oldAccpwd = pwdEdit.getText().toString();
			String newAccpwd = newPwdEdit.getText().toString();
			if(oldAccpwd.equals("")){
				Toast.makeText(SetAccessPwd.this, R.string.str_add_requiredempty,Toast.LENGTH_SHORT).show();;
				return;
			}else if(!newAccpwd.equals(confirmPwdEdit.getText().toString())){
				Toast.makeText(SetAccessPwd.this, R.string.str_str_cpassworderr,Toast.LENGTH_LONG).show();
				return;
			}else if(newAccpwd.length()<6){
				Toast.makeText(SetAccessPwd.this, R.string.str_sound_limit,Toast.LENGTH_LONG).show();
				return;
			}else if(Service != null){
				// Service is null until the binding completes; a tap before that sends nothing.
				xProgressDialog.showMsg(getResources().getString(R.string.str_setting), SetAccessPwd.this,null);
			   // The outcome is reported later through GetAccessResultCallBack, which also closes
			   // the dialog shown above.
			   result = Service.SetAccessPwdEx(devid,newAccpwd,oldAccpwd);
			}	
		}
	}
}
