/*
 * Lets the user type a new password and submit it through the bound OnlineService, with a checkbox
 * that toggles whether the characters are visible. onCreate binds the service and wires the
 * submit, visibility and return controls, and onDestroy unbinds. A result of -1 or any exception
 * shows a failure toast, and any other result closes the screen one second later.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class ConfigUpdataPwd extends Activity {

	private IServiceCall Service;
	private EditText pwdEdit;
	private CheckBox showPwdCb;
	private TextView btnSetPwd;
	private TextView returnBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_updata_pwd);
		// 绑定service
		Intent it = new Intent(this, OnlineService.class);
		// The service is bound before the views are set up, and released at onDestroy. A click
		// that comes before the connection finishes finds Service null; the NullPointerException
		// is caught and shown as a failure.
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
		pwdEdit = (EditText) this.findViewById(R.id.pwd_edit);
		showPwdCb = (CheckBox) this.findViewById(R.id.showpwd_cb);
		btnSetPwd = (TextView) this.findViewById(R.id.btn_updatapwd);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		btnSetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String newPwd = pwdEdit.getText().toString();
					// This runs on the UI thread; a result of -1 is treated as failure and any
					// other value as success.
					int result = Service.updataPwd(newPwd);
					if (result == -1)
						Toast.makeText(ConfigUpdataPwd.this, R.string.str_video_failure, Toast.LENGTH_SHORT).show();
					else {
						// The Handler uses the main thread's looper because it is created in a
						// click callback, so finish runs on the UI thread about 1000 ms after a
						// success.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ConfigUpdataPwd.this, R.string.str_video_failure, Toast.LENGTH_SHORT).show();
				}

			}
		});
		showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Swapping the input type switches between visible and masked text; reading the
				// checkbox directly gives the same value as isChecked.
				if (showPwdCb.isChecked())
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
				else
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// This has to match the application-context bind made in onCreate.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// A binder that is not an IServiceCall raises ClassCastException, which is caught
				// below and leaves Service null, so later submits fall into the failure toast.
				Service = (IServiceCall) service;
			} catch (Exception ex) {
				Service = null;
				if (ex.getClass().getName().equals("RemoteException")) {
					//服务连接失败
					Log.d("Data", "Service can't registerCallback");
				} else {
					//服务连接失败
					Log.d("Data", "Service can't connected");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};
}
