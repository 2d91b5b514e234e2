/*
 * Account registration screen that binds OnlineService and, on submit, sends name, password, email
 * and the Host resource to Service.addUser. The password must match the confirmation, then
 * validEmail and validUserName must both pass, in that order. Any result other than -1 returns to
 * the Start activity.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bulb.cam.R;

import x1.Studio.Ali.Start;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xToast;

public class AddUser extends Activity
{
	private EditText nameEdit;
	private EditText pwdEdit;
	private EditText verifyPwdEdit;
	private EditText emailEdit;
	private TextView btnAdduser;
	private TextView btnReturn;
	private IServiceCall Service;
	 private String Host;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_user_add);
		// Trimmed once here and passed with every addUser call.
		Host = getResources().getString(R.string.Host).trim();
		Intent it = new Intent(this, OnlineService.class);
		this.getApplicationContext().bindService(it, serviceConnection,
				Context.BIND_AUTO_CREATE); // 绑定后台服务
		nameEdit = (EditText) findViewById(R.id.name_edit);
		pwdEdit = (EditText) findViewById(R.id.password_edit);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		verifyPwdEdit = (EditText) findViewById(R.id.verifypwd_edit);
		btnAdduser = (TextView) findViewById(R.id.btn_addUser);
		// 添加用户提交
		btnAdduser.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					String verifyPwd = verifyPwdEdit.getText().toString();
					String name = nameEdit.getText().toString();
					String pwd = pwdEdit.getText().toString();
					String email = emailEdit.getText().toString();
					// A mismatch stops before either validator runs. validEmail shows its own
					// toast, but a failed validUserName and a result of -1 show no message.
					if (!pwd.equals(verifyPwd))
					{
						Toast.makeText(AddUser.this, R.string.str_str_cpassworderr,
								Toast.LENGTH_SHORT).show();
					}
					else if(validEmail() && validUserName())
					{
						// If the service is not yet connected, the exception is caught below and
						// the failure toast is shown.
						int flag = Service.addUser(name, pwd, email,Host);
						if (flag != -1)
						{
							GoBackLogin();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(AddUser.this, R.string.str_video_failure,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnReturn = (TextView) findViewById(R.id.btn_return);
		// 返回操作
		btnReturn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Unbinds with no check that the bind succeeded.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	private boolean validEmail()
	{
		Pattern pattern = Pattern.compile("\\w+@(\\w+.)+[a-z]{2,3}");
		String email = emailEdit.getText().toString();
		Matcher matcher = pattern.matcher(email);
		boolean valid = true;
		if (!matcher.find() )
		{
			 valid = false;
			 xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
		}
		return valid;
	}
	private boolean validUserName()
	{
		 // True when the name has no space character; an empty name passes.
		 return nameEdit.getText().toString().indexOf(" ")==-1;
	}

    /**
     * Opens Start as a main launcher intent with CLEAR_TOP and IsNeedStartupView set to false,
     * then closes this screen.
     */
    private void GoBackLogin()
    {
    	Intent intent = new Intent();
		intent.setClass(this,Start.class);
		intent.setAction(Intent.ACTION_MAIN);  
		intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	Bundle mBundle = new Bundle();
        mBundle.putBoolean("IsNeedStartupView", false); 
        intent.putExtras(mBundle);
    	startActivity(intent);
    	finish();
    }
    /**
     * If the binder cast fails, the catch leaves Service null and logs at debug level; a
     * disconnect also resets it to null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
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
			Service = null;
		}
	};
}
