/*
 * Shows a screen that reads a device's light setting (on/off plus start and end time) from
 * OnlineService and lets the user edit it and send it back. onCreate takes the device details from
 * the launching intent, binds the service and wires the views. When the service connects, its
 * reply is parsed into the radio buttons and time fields. Both time fields share one
 * TimePickerDialog, and isStartTime tells its listener which field to update. Saving sends the
 * values over the online or LAN call, and onDestroy unbinds through ExitServiceBind.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

/**
 *	功能：设置灯光
*/
public class ConfigLight extends Activity {
	
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int TIME_DIALOG = 0;
	
	/** 设置灯光 */
	private RadioGroup lightSwich = null;
	
	private RadioButton lightOn = null;
	
	private RadioButton lightOFF = null;
	
	private EditText startTimeEdit;
	
	private EditText endTimeEdit;
	
	/** 区分是设置开始时间还是结束时间 */
	private boolean isStartTime = true;
	
	/**
	 * Start time in the "HH-mm" form that is sent to the service. It stays "00-00" until a reply
	 * or the picker sets it.
	 */
	private String startTime = "00-00";
	
	private String endTime = "00-00";
	
	/** 设置灯光状态标志 true:开 false:关 */
	private boolean isLightOn = false;
	
	private String devid;
	
	/**
	 * Used only by the LAN call, and 0 when the intent has no such extra.
	 */
	private int hkid;
	
	/**
	 * Chooses between the online call and the LAN call in setLight.
	 */
	private boolean isOnline;
	
	/** 通信借口  */
	private  IServiceCall Service;
	
	/** 通信链接对象 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try{
				Service = (IServiceCall)service;
				// The reply is split on ';' into "key=value" entries. getData writes into the
				// views that initView looks up.
				getData(Service.GetLanInfo(209, devid).split(";"));
			} catch (Exception ex){
				ex.printStackTrace();
				Service = null;
				if (ex.getClass().getName().equals("RemoteException"))
					Log.d("Data","Service can't registerCallback");
				else
					Log.d("Data","Service can't connected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// With Service null, saving sends nothing and ExitServiceBind does not stop the
			// service.
			Service = null;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_light);
		hkid = getIntent().getIntExtra("hkid", 0);
		devid = getIntent().getStringExtra("devid");
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		Intent it = new Intent(this,OnlineService.class);
        // The binding is made on the application context, so it is not tied to this activity and
        // must be released in ExitServiceBind.
        getApplicationContext().bindService(it,serviceConnection, Context.BIND_AUTO_CREATE);
        
		initView();
	}

	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		
		lightSwich = (RadioGroup) findViewById(R.id.light_switch);
		lightOn = (RadioButton) findViewById(R.id.light_on);
		lightOFF = (RadioButton) findViewById(R.id.light_off);
		
		startTimeEdit = (EditText)findViewById(R.id.start_time_edit);
		startTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartTime = true;
				showDialog(TIME_DIALOG);
			}
		});
		
		endTimeEdit = (EditText)findViewById(R.id.end_time_edit);
		endTimeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartTime = false;
				showDialog(TIME_DIALOG);
			}
		});
		
		lightSwich.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than lightOn counts as off.
				if(checkedId == lightOn.getId()){
					isLightOn = true;
				}else{
					isLightOn = false;
				}
			}
		});
	}
	
	/**
	 * 保存灯光配置
	 * @param v
	 */
	public void saveData(View v) {
		// Level 1 means on and 2 means off, as setLight expects.
		if(isLightOn) {
			setLight(1);
		} else {
			setLight(2);
		}
	}
	
	/** 调用接口 设置灯光情况
	 * @param level 1:开 2:关
	 */
	private void setLight(int level) {
		// Online devices are addressed by devid alone. LAN devices also need hkid from the
		// launching intent. Before the service connects (or after it failed) nothing is sent and
		// the screen stays open.
		if (Service != null) {
			if(isOnline) 
				Service.setWanLightTime(devid, startTime, endTime, level);
			else
				Service.setLanLightTime(0,devid,hkid,startTime,endTime,level);
			finish();
		}
	}
	
	/**
	 * 退出时，取消绑定并停止服务
	 */
	private void ExitServiceBind()
	{
		List<ActivityManager.RunningServiceInfo> ServiceList;    
		ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);    
		// All running services are examined when deciding whether OnlineService is running.
		ServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);  
		// Unbinding happens when the service is listed as running, whether or not a connection
		// was made; stopping only when one was made.
		if(ServiceIsStart(ServiceList,OnlineService.class.getName()))
		{
			if(serviceConnection!=null)
			{
				try{
					// Unbinding a connection that was never bound throws, so the exception is
					// caught and only logged.
					getApplicationContext().unbindService(serviceConnection);
				}catch(Exception e){e.printStackTrace();}
			}
			if(Service!=null)
				getApplicationContext().stopService(new Intent(this, OnlineService.class));
		}
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}
	
    @Override  
    protected Dialog onCreateDialog(int id) {  
        switch(id)  
        {  
        case TIME_DIALOG:  
            {  
            	// Each time the dialog is created it starts at the current time of day, not at the
            	// value shown in the field. Android keeps a dialog created through showDialog, so
            	// later opens reuse it.
            	final Calendar calendar = Calendar.getInstance();  
                final int mHour = calendar.get(Calendar.HOUR_OF_DAY);  
                final int mMinute = calendar.get(Calendar.MINUTE);  
            	return new TimePickerDialog(this, mTimeSetListener,mHour, mMinute, true);  
            }
        }  
        return null;  
    }  
	
	/**
	 * 判断服务是否正在运行
	 * @param mServiceList
	 * @param className
	 * @return
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String className)
	{
		boolean isStart=false;
		// Linear scan that stops at the first class-name match. An empty list yields false.
		for(int i=0;i<mServiceList.size();i++)
		{
			if(className.equals(mServiceList.get(i).service.getClassName()))
			{
				isStart=true;
				break;
			}
		}
		return isStart;
	}
	
	/**
	 * 分析回传数据，设置默认值。包括灯光开关和开始、结束时间
	 */
	private void getData(String[] data) {
		System.out.println(data.length + "....");
		// A reply with a single entry, such as one without any ';', is ignored, and the defaults
		// remain.
		if(data.length > 1) {
			for(int i=0; i<data.length; i++){
				// An entry without '=' makes substring throw. onServiceConnected catches this and
				// sets Service to null, so saving then sends nothing.
				String key = data[i].substring(0, data[i].indexOf("="));
				// Example: "starttime=08-30" gives key "starttime" and value "08-30".
				String value = data[i].substring(data[i].indexOf("=") + 1, data[i].length());
				System.out.println(key + "." + value);
				if(key.equals("lighttime")) {
					// Any value other than "1" is treated as off.
					if(value.equals("1")) {
						isLightOn = true;
						lightOn.setChecked(true);
					} else {
						isLightOn = false;
						lightOFF.setChecked(true);
					}
				}
				if(key.equals("starttime")){
					// A value without '-' shows "00:00" but leaves startTime unchanged. Otherwise
					// "08-30" is shown as "08:30" and kept as "08-30".
					if (!(value.contains("-"))){
						startTimeEdit.setText("00:00");
					}else{
						startTimeEdit.setText(value.replace("-", ":"));
						startTime = value;
					}
				}
				if(key.equals("endtime")){
					if (!(value.contains("-"))){
						endTimeEdit.setText("00:00");
					}else{
						endTimeEdit .setText(value.replace("-", ":"));
						endTime = value;
					}
				}
			}
		}
	}
	
	/**
	 * 时间选择对话框函数
	 */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	// Example: 9:05 gives "9" and "5", which are padded to "09" and "05".
            	String hour = new StringBuilder().append(hourOfDay).toString();
            	String min = new StringBuilder().append(minute).toString();
            	if (hour.length()==1) hour = "0"+hour;
            	if (min.length()==1) min = "0"+min;
        		// The field displays "09:05" while the stored value is "09-05", the same dash form
        		// that getData reads and setLight sends.
        		if(isStartTime) {
        			startTimeEdit.setText(new StringBuilder().append(hour).append(":").append(min).toString());
        			startTime = new StringBuilder().append(hour)
                    .append("-").append(min).toString();
        		} else {
                    endTimeEdit.setText(new StringBuilder().append(hour).append(":").append(min).toString());
                    endTime = new StringBuilder().append(hour)
                    .append("-").append(min).toString();
        		}
            }
        };
}
