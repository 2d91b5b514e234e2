/*
 * Shows a per-device settings menu and opens the matching configuration screen when a row is
 * tapped. onCreate reads the device id, name, hkid and network type from the launching Intent,
 * binds to OnlineService, and installs one of two adapter and click-listener pairs: a nine-row
 * online menu or a twelve-row LAN menu. In each pair the adapter's row order and the listener's
 * switch positions must stay in step, because both use the list position as the only key. Only the
 * online listener calls the bound IServiceCall, which arrives later through serviceConnection and
 * is released in onDestroy. SD card rows are greyed out and their taps ignored when the device
 * reports no card.
 */
package x1.Studio.Ali.VideoConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import x1.oem.UI.ItemHolder;
import x.bulb.cam.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.Tool;

public class VideoConfigMenu extends Activity{
	
	/**
	 * Shows whichever of the two menus onCreate chose; the same view serves both modes.
	 */
	private ListView datalist= null;
	private ImageButton btn_return=null;
	/**
	 * Only one of these two adapters is ever created, chosen by IsOnline; the other stays null.
	 */
	private BaseAdapter xbaseAdapter;
	private BaseAdapter xbaseLanAdapter;
	/**
	 * Comes from the "NetType" extra and defaults to true, so a launch without that extra gets the
	 * online menu; it is also passed on to the screens as "isOnline".
	 */
	private boolean IsOnline=false;
   	private TextView configTitle;
	private String devid = null;
	private String devName = null;
	private boolean owner = false;
	/**
	 * Stays 0 when the launching Intent has no "hkid" extra, and is forwarded as-is to most
	 * screens.
	 */
	private int hkid = 0;
	private Terminal obj = null;
	/**
	 * Set once in onCreate and read by both adapters and both listeners, so the greying of SD rows
	 * and the ignoring of their taps always agree.
	 */
	private boolean haveSdCard;
	/**
	 * Null until onServiceConnected runs and again after a disconnect; only the online click
	 * listener uses it.
	 */
	private IServiceCall Service;
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.cm);
		Intent it = new Intent(this, OnlineService.class);
		// Binding goes through the application context, so the unbind in ExitServiceBind has to
		// use that same context to match this binding.
		getApplicationContext().bindService(it,serviceConnection, Context.BIND_AUTO_CREATE);
	    btn_return=(ImageButton)super.findViewById(R.id.btn_return);
	    devid = this.getIntent().getStringExtra("devid");
	    devName = this.getIntent().getStringExtra("devName");
	    hkid = this.getIntent().getIntExtra("hkid", 0);
	    // Evaluated once per creation; if the card state changes while the menu is open, rows and
	    // taps keep the old state.
	    haveSdCard = Tool.initDevtype(3, devid);
	    owner = this.getIntent().getBooleanExtra("owner", false);
	    
	    datalist = (ListView)super.findViewById(R.id.datalist);
	    configTitle = (TextView)super.findViewById(R.id.listViewTitle);
	    
	    // Read before the adapter choice below, which depends on it.
	    IsOnline = this.getIntent().getBooleanExtra("NetType", true);
	    // The device id is substituted into the str_Config format string to build the title.
	    String VideoCallingText = String.format(this.getResources().getString(R.string.str_Config), devid);
	    configTitle.setText(VideoCallingText);

	    btn_return.setOnClickListener(new View.OnClickListener(){
	    	@Override
			
	        public void onClick(View v) {
	    		 
	    		VideoConfigMenu.this.finish();
	         
			   }
		 });
	    // Adapter and listener are installed as a pair, so row N of the adapter is always handled
	    // as case N of the matching listener.
	    if(IsOnline)
	    {
	    	xbaseAdapter = new baseAdapter(this);
			datalist.setAdapter(xbaseAdapter);
			datalist.setOnItemClickListener(new OnItemClickListenerImpl());
	    }
	    else
	    {
	    	xbaseLanAdapter = new LanBaseAdapter(this);
			datalist.setAdapter(xbaseLanAdapter);
			datalist.setOnItemClickListener(new OnItemLanClickListenerImpl());
	    	
	    }
	 
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the binding is dropped while the activity is still being
		// torn down.
		ExitServiceBind();
		super.onDestroy();
	}
	// Unbinds only while the online service is still running.
	private void ExitServiceBind() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The system returns at most 70 running services here, and only that list is searched for
		// OnlineService.
		List<ActivityManager.RunningServiceInfo> ServiceList = manager.getRunningServices(70);
		// The binding is released whether or not it ever connected.
		if(ServiceIsStart(ServiceList, OnlineService.class.getName())&&serviceConnection!=null) {
			try {
				// unbindService throws when the connection is not registered with this context;
				// such exceptions are printed and onDestroy carries on.
				getApplicationContext().unbindService(serviceConnection);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Linear scan comparing fully qualified class names; it stops at the first match and returns
	 * false for an empty list.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> ServiceList, String ClassName) {
		boolean isStart=false;
		for(int i=0;i<ServiceList.size();i++) {
			if(ClassName.equals(ServiceList.get(i).service.getClassName())) {
				isStart=true;
				break;
			}
		}
		return isStart;
	}
	
	/**
	 * Adapter for the LAN menu; each menuList row pairs a string resource with an icon, and its
	 * index is the position that OnItemLanClickListenerImpl handles.
	 */
	class LanBaseAdapter extends BaseAdapter
    {
	    private Context context;
	  	private LayoutInflater mGroupInflater;

	    /**
	     * Column 0 is the label text and column 1 the icon; rows 3 and 4 are the SD card entries,
	     * so inserting or moving rows means updating the greying check and the LAN listener's
	     * switch too.
	     */
	    private int[][] menuList = {
		{ R.string.str_Lan_config, R.drawable.cable},
		{ R.string.str_Wifi_config, R.drawable.wifi},
	    { R.string.str_video_config,R.drawable.video},
	    { R.string.str_sdcard_config,R.drawable.sd_card},
	    { R.string.str_sdcard_query,R.drawable.search},
	    { R.string.str_Register_Email,R.drawable.email},
	    { R.string.str_alarm_config,R.drawable.alarm},
	    { R.string.DoorContactConfig_sensor,R.drawable.sensor},
	    { R.string.str_video_system,R.drawable.info},
	    {R.string.str_Config_Light,R.drawable.light},
	    {R.string.str_Config_Home,R.drawable.home},
	    {R.string.str_Config_Cloud,R.drawable.cloud},
	  };
		
		
	    public LanBaseAdapter(Context c) 
	    {	
	    	this.context = c;
	    	mGroupInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override
	    public int getCount() 
	    {
	    	return menuList.length;
	    }
	    @Override
	    public Object getItem(int position) 
	    {
	    	// No item object is needed, because the click listener works only from the position.
	    	return null;
	    }
	    @Override
	    public long getItemId(int position) 
	    {
	    	// The row id equals its position, so ids stay stable only while menuList order is
	    	// unchanged.
	    	return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	ItemHolder holder = null;
	    	// A row view is inflated only when the list has none to recycle; the holder stored as
	    	// its tag lets reused views skip the findViewById lookups.
	    	if (convertView == null) 
	    	{
	  	    	convertView = mGroupInflater.inflate(R.layout.cm_i, null);
	  	    	holder = new ItemHolder();
	  	    	holder.I = (ImageView) convertView.findViewById(R.id.y);
	  	    	holder.N = (TextView) convertView.findViewById(R.id.t);
	  	    	// Set explicitly because the row was inflated with a null parent, which drops the
	  	    	// root layout parameters from the XML.
	  	    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	  	    	convertView.setLayoutParams(lp);
	  	    	convertView.setTag(holder);
	    	}
	    	else
	    		holder= (ItemHolder)convertView.getTag();
	    	
	    	// A reused view without a holder tag is returned as it is, without being bound to the
	    	// new position.
	    	if (holder != null)
	    	{
	    		holder.I.setBackgroundResource(menuList[position][1]);	 
	    		holder.N.setText(menuList[position][0]);
	    		// SD card entries are greyed out when the device has no card, the others keep the
	    		// usual colour when their view is reused
	    		holder.N.setTextColor(getResources().getColor(R.color.cfg_text));
	    		if((position == 3)||(position == 4))
	    		{
	    			if(!haveSdCard)
	    				holder.N.setTextColor(Color.GRAY);
	    		}
	    	}
	    	return convertView;
	    }

    }
	
	/**
	 * Adapter for the online menu, built like LanBaseAdapter but with nine rows, where rows 1 and
	 * 2 are the SD card entries matched by OnItemClickListenerImpl.
	 */
	class baseAdapter extends BaseAdapter
    {
	    private Context context;
	  	private LayoutInflater mGroupInflater;

	    /**
	     * Row order here must match the case numbers in OnItemClickListenerImpl and the SD card
	     * check in getView below.
	     */
	    private int[][] menuList = {
	    { R.string.str_video_config,R.drawable.video},
	    { R.string.str_sdcard_config,R.drawable.sd_card},
	    { R.string.str_sdcard_query,R.drawable.search},
	    { R.string.str_alarm_config,R.drawable.alarm},
	    { R.string.str_device_config,R.drawable.plan},
	    { R.string.str_access_set,R.drawable.info},
	    { R.string.str_video_system,R.drawable.info},
	    {R.string.str_Config_Light,R.drawable.light},
	    {R.string.str_Config_Cloud,R.drawable.cloud}
	  };
		
		
	    public baseAdapter(Context c) 
	    {	
	    	this.context = c;
	    	mGroupInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
	    @Override
	    public int getCount() 
	    {
	    	return menuList.length;
	    }
	    @Override
	    public Object getItem(int position) 
	    {
	    	return null;
	    }
	    @Override
	    public long getItemId(int position) 
	    {
	    	return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	// Same recycling scheme as the LAN adapter, but the holder is used without a null
	    	// check, so each recycled view is expected to carry an ItemHolder tag.
	    	ItemHolder holder = null;
	    	if (convertView == null) 
	    	{
	  	    	convertView = mGroupInflater.inflate(R.layout.cm_i, null);
	  	    	holder = new ItemHolder();
	  	    	holder.I = (ImageView) convertView.findViewById(R.id.y);
	  	    	holder.N = (TextView) convertView.findViewById(R.id.t);
	  	    	AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	  	    	convertView.setLayoutParams(lp);
	  	    	convertView.setTag(holder);
	    	}
	    
	    	else
	    	{
	    		holder= (ItemHolder)convertView.getTag();
	    	}
	    	// A reused view is bound to its new position too
	    	holder.I.setBackgroundResource(menuList[position][1]);	 
	    	holder.N.setText(menuList[position][0]);
	    	// SD card entries are greyed out when the device has no card, the others keep the
	    	// usual colour
	    	holder.N.setTextColor(getResources().getColor(R.color.cfg_text));
	    	if((position==1)||(position==2))
	    	{
	    		if(!haveSdCard)
	    			holder.N.setTextColor(Color.GRAY);
	    	}
	    	return convertView;
	    }

    }

	
	/**
	 * Click handler for the online menu. Positions 0 to 8 map to rows 0 to 8 of baseAdapter's
	 * menuList.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// The try block covers the service call and every startActivity below; any exception
			// is printed and the tap simply does nothing further.
			try {
				// Issued on every tap before the switch, even for rows that do not use it; the
				// answer reaches only the video screen (row 0) and the cloud screen (row 8) as
				// "sysInfo".
				String sysInfo = Service.GetLanInfo(203, devid);
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				switch(position)
				{
			     case 0:
			    	            mBundle.putString("devid", devid);
			    	            mBundle.putInt("hkid", hkid);
			    	            mBundle.putBoolean("isOnline", IsOnline);
			    	            mBundle.putString("sysInfo", sysInfo);
			    	            
			    				intent.putExtras(mBundle);
			    				intent.setClass(VideoConfigMenu.this, ConfigVideo.class);
			    				VideoConfigMenu.this.startActivity(intent);
			    	            break;
			    	            
			    	            
			     case 1:
			    	            // Without a card the tap is ignored, matching the grey label the
			    	            // adapter shows for this row.
			    	            if(haveSdCard) {
				                    mBundle.putString("devid", devid);
				                    mBundle.putBoolean("isOnline", IsOnline);
				    				intent.putExtras(mBundle);
				    				// This request goes to the service before ConfigSdCard opens,
				    				// and its return value is not used here.
				    				Service.GetWanDevInfo(devid, 108);
				    				intent.setClass(VideoConfigMenu.this, ConfigSdCard.class);
				    				VideoConfigMenu.this.startActivity(intent);
			    	            }
			    	            break;
			    	            
			     case 2:		    	            
			    	            if(haveSdCard) {
				    	            mBundle.putString("devid", devid);
				    	            mBundle.putBoolean("isOnline", IsOnline);
				    				intent.putExtras(mBundle);
				    				intent.setClass(VideoConfigMenu.this, QuerySdCard.class);
				    				VideoConfigMenu.this.startActivity(intent);
			    	            }
			    	            break;
			    	  
			     case 3:
			    	            mBundle.putString("devid", devid);
			    	            mBundle.putString("devName", devName);
			    	            mBundle.putBoolean("isOnline", IsOnline);
			    	            
								intent.putExtras(mBundle);
								intent.setClass(VideoConfigMenu.this, ConfigAlarm.class);
								VideoConfigMenu.this.startActivity(intent);
			    	            break;
			    	            
			    	            
			     // Rows 4 and 5 pass the device name but no online flag, unlike rows 0, 1, 2, 3, 6
			     // and 7.
			     case 4:
			    	            mBundle.putString("devid", devid);
			    	            mBundle.putString("devName", devName);
			    				intent.putExtras(mBundle);
			    				intent.setClass(VideoConfigMenu.this, ConfigOptions.class);
			    				VideoConfigMenu.this.startActivity(intent);
			    	            break;
			    	            
			    	            
			    	            
			     case 5:
			    	            mBundle.putString("devid", devid);
			    	            mBundle.putString("devName", devName);
				                intent.putExtras(mBundle);
				                intent.setClass(VideoConfigMenu.this, SetAccessPwd.class);
				                VideoConfigMenu.this.startActivity(intent);	
			    	            break;
	    	            
			     case 6:
			    	            mBundle.putString("devid", devid);
		                        mBundle.putInt("hkid", hkid);
		                        mBundle.putBoolean("isOnline", IsOnline);
				                intent.putExtras(mBundle);
				                intent.setClass(VideoConfigMenu.this, ConfigSystem.class);
				                VideoConfigMenu.this.startActivity(intent);	
			    	            break;
			    	            
			     case 7:
			    	 			mBundle.putString("devid", devid);
			    	 			mBundle.putInt("hkid", hkid);
			    	 			mBundle.putBoolean("isOnline", IsOnline);
				                intent.putExtras(mBundle);
				                intent.setClass(VideoConfigMenu.this, ConfigLight.class);
				                VideoConfigMenu.this.startActivity(intent);	
			    	            break;

			     case 8:
			    	            mBundle.putString("devid", devid);
			    	            mBundle.putInt("hkid", hkid);
			    	            mBundle.putString("sysInfo", sysInfo);
			    				intent.putExtras(mBundle);
			    				intent.setClass(VideoConfigMenu.this, ConfigCloud.class);
			    				VideoConfigMenu.this.startActivity(intent);
			    	            break;
			 
			    // Positions outside 0 to 8 fall here and are ignored.
			    default:
			    	            break;
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

    }
	
	/**
	 * Click handler for the LAN menu. Positions 0 to 11 map to rows 0 to 11 of LanBaseAdapter's
	 * menuList. It makes no service calls, so it works without a binding.
	 */
	private class OnItemLanClickListenerImpl implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// A fresh Intent and Bundle are made per tap, so no extras carry over from an earlier
			// tap.
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			// Rows 0 and 1 send only devid; rows 2, 3, 4 and 8 also send hkid and isOnline; rows
			// 5, 6, 7, 9, 10 and 11 send devid and hkid.
			switch(position)
			{
			case 0:
            		    mBundle.putString("devid", devid);
            		    intent.putExtras(mBundle);
            		    intent.setClass(VideoConfigMenu.this, ConfigLanIp.class);
            		    VideoConfigMenu.this.startActivity(intent);
            		    break;
			case 1:
            		    mBundle.putString("devid", devid);
        				intent.putExtras(mBundle);
        				intent.setClass(VideoConfigMenu.this, ConfigWifiIp.class);
        				VideoConfigMenu.this.startActivity(intent);
        				break;
			case 2:
                		mBundle.putString("devid", devid);
                		mBundle.putBoolean("isOnline", IsOnline);
                		mBundle.putInt("hkid", hkid);
		                intent.putExtras(mBundle);
		                intent.setClass(VideoConfigMenu.this, ConfigVideo.class);
		                VideoConfigMenu.this.startActivity(intent);
                		break;
                		
			// Like the online menu, a tap on an SD card row does nothing when the device has no
			// card.
			case 3:  if(haveSdCard){	
                		mBundle.putBoolean("isOnline", IsOnline);
                    	mBundle.putString("devid", devid);
                	    mBundle.putInt("hkid", hkid);
		 				intent.putExtras(mBundle);
        				intent.setClass(VideoConfigMenu.this, ConfigSdCard.class);
        				VideoConfigMenu.this.startActivity(intent);
		    	            }
        				break;
			case 4:  
				if(haveSdCard){	
        				intent.putExtras(mBundle);
        				mBundle.putBoolean("isOnline", IsOnline);
    				    mBundle.putString("devid", devid);
    				    mBundle.putInt("hkid", hkid);

	    				intent.putExtras(mBundle);
	                	intent.setClass(VideoConfigMenu.this, QuerySdCard.class);
	                	VideoConfigMenu.this.startActivity(intent);
				}
	                	break;
			// This row exists only in the LAN menu; the online menu has no matching entry.
			case 5:  mBundle.putString("devid", devid);
		    	     mBundle.putInt("hkid", hkid);
                	 intent.putExtras(mBundle);
                	 intent.setClass(VideoConfigMenu.this, ConfigMailAlarm.class);
                	 VideoConfigMenu.this.startActivity(intent);
                	 break;
                	 
			case 6:  mBundle.putString("devid", devid);
	    	         mBundle.putInt("hkid", hkid);
                	 intent.putExtras(mBundle);
                	 intent.setClass(VideoConfigMenu.this, ConfigAlarm.class);
                	 VideoConfigMenu.this.startActivity(intent);
			      	 break;
			case 7:  mBundle.putString("devid", devid);
	    	         mBundle.putInt("hkid", hkid);
                	 intent.putExtras(mBundle);
                	 intent.setClass(VideoConfigMenu.this, ConfigMenci.class);
                	 VideoConfigMenu.this.startActivity(intent);
			      	 break;
			case 8: 
					mBundle.putString("devid", devid);
                    mBundle.putInt("hkid", hkid);
                    mBundle.putBoolean("isOnline", IsOnline);
		            intent.putExtras(mBundle);
		            intent.setClass(VideoConfigMenu.this, ConfigSystem.class);
		            VideoConfigMenu.this.startActivity(intent);	
				    break;
			case 9:
					mBundle.putString("devid", devid);
			    	mBundle.putInt("hkid", hkid);
	                intent.putExtras(mBundle);
	                intent.setClass(VideoConfigMenu.this, ConfigLight.class);
	                VideoConfigMenu.this.startActivity(intent);
			        break;
	        case 10:
			    		mBundle.putString("devid", devid);
			    		mBundle.putInt("hkid", hkid);
	                    intent.putExtras(mBundle);
	                    intent.setClass(VideoConfigMenu.this, ConfigHome.class);
	                    VideoConfigMenu.this.startActivity(intent);
			       		break;
	        case 11:
			    		mBundle.putString("devid", devid);
			    		mBundle.putInt("hkid", hkid);
	                    intent.putExtras(mBundle);
	                    intent.setClass(VideoConfigMenu.this, ConfigCloud.class);
	                    VideoConfigMenu.this.startActivity(intent);
			       		break;
			// Any position past 11 is ignored.
			default:
			      	 break;
			
			}
		
		}
	}

    /**
     * Callbacks arrive on the main thread after bindService returns, so a tap made before
     * onServiceConnected finds Service still null.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

		   @Override
		   public void onServiceConnected(ComponentName className, IBinder service) {
			  try{  

			   // If the binder is not an IServiceCall the cast throws and the catch below leaves
			   // Service null.
			   Service =(IServiceCall)service;

			   }catch(Exception ex){

			    Service=null;

			    if(ex.getClass().getName().equals("RemoteException")){
			        Log.d("Data", "Service can't registerCallback");
			    }
			    else
			        Log.d("Data", "Service can't connected");
			   }

			  }

			  @Override
			  public void onServiceDisconnected(ComponentName name) {
			        // Clearing Service makes later online taps fail inside the try block.
			        Service = null;
			  }
			 };
			    
}
