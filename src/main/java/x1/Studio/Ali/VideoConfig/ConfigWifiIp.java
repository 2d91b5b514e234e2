/*
 * Lets the user view and change a device's Wi‑Fi and IP settings through the bound OnlineService.
 * Once the service connects, the device's current configuration is fetched, parsed into rawData
 * and copied into the form. A scan button asks the service for nearby networks, and the reply
 * arrives on the registered callback; it is parsed into wifiInfoList and shown in a popup list
 * that fills the SSID field. The save button joins the form values into one "key=value;" string
 * and sends it with the DHCP and Wi‑Fi on/off flags, then offers a restart dialog that returns to
 * Main.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bulb.cam.R;

import x1.Studio.Ali.Main;
import x1.Studio.Ali.xRightMenuAdapter;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.xToast;

/**
 * The activity binds the service itself in onCreate and unbinds it in onDestroy, so Service is
 * null until onServiceConnected runs and again after a disconnect.
 */
public class ConfigWifiIp extends Activity {
	/**
	 * Set only by onServiceConnected. Each path that calls the service checks it for null first.
	 */
	private IServiceCall Service;
	ArrayAdapter<String> adapter;
	private String devid;
	/**
	 * Builds the outgoing settings string during one save click and is set back to null when that
	 * click ends.
	 */
	private StringBuffer dataStringBuffer;
	/**
	 * Holds the device configuration parsed by getData. The scan request and the save step both
	 * read its "mac" entry, so they need the initial load to have worked.
	 */
	private Map<String, Object> rawData;
	/**
	 * Holds the encryption and safe types, first from the loaded configuration and then from
	 * whichever popup entry is picked.
	 */
	private WifiInfo wifiInfo = new WifiInfo();
	private ProgressDialog progressDialog = null;


	RadioGroup wifiSwich = null;
	RadioButton openWifi = null;
	RadioButton closeWifi = null;
	Button resBtn = null;
	TextView connSid = null;
	TextView connText = null;
	EditText connPwd = null;
	EditText ssidEdit = null;
	TextView ipText = null;
	TextView pwdText = null;
	TextView maskText = null;
	TextView wetText = null;
	TextView dnsText = null;
	TextView macText = null;
	TextView setIpBtn = null;
	TextView returnBtn = null;
	CheckBox dhcpCb;
	CheckBox showPwd;
	EditText ipEdit = null;
	EditText maskEdit = null;
	EditText wetEdit = null;
	EditText dnsEdit = null;
	EditText macEdit = null;
	
	ImageView WifiMenu = null; 
	/**
	 * SSID strings that getSsidList builds in the same order as wifiInfoList, so an index in one
	 * names the same network in the other.
	 */
	private List ssidList = null;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	
	/**
	 * 1 when the Wi‑Fi radio is on and 0 when it is off. It is set both when the configuration
	 * loads and when the radio button changes, and it is sent as the on/off argument of SetWifiIp.
	 */
	private int isopen;
	/**
	 * Keeps the last string linkData built. Clearing the buffer does not reset it.
	 */
	private String ipInfo;
	static  List<WifiInfo> ItemList; 
	List<WifiInfo>  wifiInfoList; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.wifi);
		// Names the device whose settings are read and written.
		devid = getIntent().getStringExtra("devid");
		wifiSwich = (RadioGroup) super.findViewById(R.id.wifi_switch);
		openWifi = (RadioButton) super.findViewById(R.id.open_wifi);
		closeWifi = (RadioButton) super.findViewById(R.id.close_wifi);
		connText = (TextView) super.findViewById(R.id.conntext);
		connSid = (TextView) super.findViewById(R.id.conn_now);
		connPwd = (EditText) super.findViewById(R.id.conn_pwd);
		pwdText = (TextView) super.findViewById(R.id.conn_pwd_text);
		returnBtn = (TextView) super.findViewById(R.id.btn_Wifi_return);
		
		dhcpCb = (CheckBox) super.findViewById(R.id.dhcpCB);
		ipText = (TextView) super.findViewById(R.id.IpText);
		maskText = (TextView) super.findViewById(R.id.MaskText);
		wetText = (TextView) super.findViewById(R.id.WetText);
		dnsText = (TextView) super.findViewById(R.id.DnsText);
		ssidEdit = (EditText) super.findViewById(R.id.ssid_edit);
		setIpBtn = (TextView) super.findViewById(R.id.btn_setIp);
		showPwd = (CheckBox) super.findViewById(R.id.showWord);
		ipEdit = (EditText) super.findViewById(R.id.WifiIpEdit);
		maskEdit = (EditText) super.findViewById(R.id.WifiMaskEdit);
		wetEdit = (EditText) super.findViewById(R.id.WifiWetEdit);
		dnsEdit = (EditText) super.findViewById(R.id.WifiDnsEdit);
		
		WifiMenu = (ImageView) findViewById(R.id.wifiList_menu);  
		resBtn = (Button) super.findViewById(R.id.res_btn);
		WifiMenu.setOnClickListener(new OnClickListener() {  
			  
	        @Override  
	        public void onClick(View v) {  
	            buildWifiListContextMenu(); 
	        }  
	    }); 
		
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
 		ipEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
 			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
			 		Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");			   		
			    	String str = ipEdit.getText().toString(); 	
			     	Matcher m = p.matcher(str);
			     	if(!m.find()){
			  			xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
			     	}
		   		}
			}
		});
 		// When this field loses focus, it accepts only the exact strings "1" or "15". Any other
 		// text only brings up the format toast.
 		wetEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
 			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					 Pattern p = Pattern.compile("^(?:1|15)$");
				  		    		 
				    	String str = wetEdit.getText().toString(); 
			
				     	Matcher m = p.matcher(str);
				     	
				     	
				     	if(!m.find()){
				     		xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
			   			}
		   		}
			}
		});
		
		 		// Uses the same dotted‑quad check as the IP field.
		 		dnsEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		 			
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus){
					 		Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");			   		
					    	String str = dnsEdit.getText().toString(); 	
					     	Matcher m = p.matcher(str);
					     	if(!m.find()){
					     		xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
					     	}
				   		}
					}
				}); 
				
 		
				// The mask is checked with that same dotted‑quad pattern as well.
				maskEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
		 			
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus){
					 		Pattern p = Pattern.compile("^((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)$");			   		
					    	String str = maskEdit.getText().toString(); 	
					     	Matcher m = p.matcher(str);
					     	
					     	if(!m.find()){
					     		xToast.makeText(getApplicationContext(), R.string.str_format_err).show();	
					     	}
				   		}
					}
				}); 
		
				
		resBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					// getWifiList uses Service and rawData directly, so no scan starts before the
					// service has connected.
					if(Service != null)
						getWifiList();
			
				}catch(Exception e){
					e.printStackTrace();
 				}
			}
		});
				
		ssidEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buildWifiListContextMenu();
			}
		});
		
		// Toggling the radio shows or hides the SSID and password controls and records the new
		// state in isopen.
		wifiSwich.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (openWifi.getId() == checkedId) {
					openWifi();
					isopen = 1;
				} else if (closeWifi.getId() == checkedId) {
					closeWifi();
					isopen = 0;
				}
			}
		});
		
		showPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switching the input type between visible and hidden password shows or masks the
				// typed key without changing the text.
				if(showPwd.isChecked()){
					connPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					connPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
			 
		}); 
		
		
		dhcpCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked == true){
					openDhcp();
				}else{
					closeDhcp();
				}
			}
		});
		
		setIpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Java binds && before ||, so the save goes ahead when Wi‑Fi is off whatever the
				// SSID, or when Wi‑Fi is on and the SSID is not empty.
				if(!ssidEdit.getText().toString().equals("") && isopen == 1 || isopen == 0){
					
					// A new buffer here means the first linkData call appends instead of only
					// creating the buffer, so the "ip" entry is kept.
					dataStringBuffer = new StringBuffer();
					int flag = 0; 
					try{
						
						String sid = ssidEdit.getText().toString();
						
						linkData("ip", ipEdit.getText().toString());
						linkData("netwet", wetEdit.getText().toString());
						linkData("netmask", maskEdit.getText().toString());
						linkData("dns", dnsEdit.getText().toString());
						// The MAC is taken from the loaded configuration, not from a form field.
						linkData("mac", rawData.get("mac").toString());
	
						linkData("sid", sid);
						linkData("pswd", connPwd.getText().toString());
						
						// When the typed SSID exactly matches a scanned one, that network's
						// encryption and safe types are sent, picked or not. A hand-typed SSID
						// falls back to "auto" for both.
						if(checkSsid(ssidEdit.getText().toString())){
							// The index found in ssidList is valid in wifiInfoList because both
							// lists were built from the same scan in the same order.
							WifiInfo scanned = wifiInfoList.get(ssidList.indexOf(sid));
							linkData("entype", scanned.getEncryType());
							linkData("satype", scanned.getSafeType());
						}else{
							linkData("entype", "auto");
							linkData("satype", "auto");
						}
						
						// flag is 1 when DHCP is checked and 2 when it is not. The value goes to
						// SetWifiIp as its first argument.
						if(dhcpCb.isChecked() == true){
							flag  = 1;
						}else{
							flag  = 2;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// -1 is the only result treated as failure; any other value shows the restart
					// dialog. Nothing is sent before the service has connected and loaded the config.
					if(Service != null && Service.SetWifiIp(flag, isopen, 0, getIpInfo()) != -1){
						showRestartView();
					}
					System.gc();
				}else{
					xToast.makeText(getApplicationContext(), R.string.str_ssid_empty).show();
				}
				
				// This runs on every path, so the next click starts without any leftover entries.
				removeDataStringBuffer();
			}

			// Confirms the save and shows one of two messages depending on isopen. Pressing its
			// button returns to the device list.
			private void showRestartView() {
			    TextView tv = new TextView(ConfigWifiIp.this);
			    tv.setTextSize(20);
			    tv.setWidth(60);
			    if(isopen == 1){
			    	tv.setText(R.string.str_wifi_restarting);
			    }else{
			    	tv.setText(R.string.str_wifi_restarting_);
			    }
    
			    new AlertDialog.Builder(ConfigWifiIp.this)
		        .setTitle(R.string.str_config_success)
		        .setView(tv)
		        .setPositiveButton(R.string.str_Sure,new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		        	  goDeviceList();
		        	  xToast.makeText(ConfigWifiIp.this, R.string.str_device_rebooting).show();
		          }
		        })
		        .show();
			}
		});
		
		Intent it = new Intent(this, OnlineService.class);
		getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * Brings back Main with nowLayout 1 and isOnline false. FLAG_ACTIVITY_CLEAR_TOP drops the
	 * activities above it, and finish closes this screen too.
	 */
	private void goDeviceList() {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, Main.class);

		mBundle.putInt("nowLayout", 1);

		mBundle.putBoolean("isOnline", false);
		intent.putExtras(mBundle);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void getData(String[] data) {
		if(data.length >0 || data != null){
			rawData = new HashMap<String, Object>();
			for(int i = 0 ; i <data.length; i++){
				String key = data[i].substring(0,(data[i].indexOf("=")));
				String value = data[i].substring(data[i].indexOf("=")+1,data[i].length());
				if(key.equals("sid") &&value.equals("(null)")){
					rawData.put("sid","");
				}else{
					rawData.put(key,value);
				}
			}
			ipEdit.setText(rawData.get("ip").toString());
			maskEdit.setText(rawData.get("mask").toString());
			wetEdit.setText(rawData.get("wet").toString());
			dnsEdit.setText(rawData.get("dns").toString());
			ssidEdit.setText(rawData.get("sid").toString());
			wifiInfo.setEncryType(rawData.get("entype").toString());
			wifiInfo.setSafeType(rawData.get("satype").toString());
			// "0" turns the Wi‑Fi section off, and any other value turns it on.
			if(rawData.get("open").toString().equals("0")){
				isopen = 0;
				closeWifi();
			}else{
				isopen = 1;
				openWifi();
			}
			// DHCP is checked only when flag is "1".
			if(rawData.get("flag").toString().equals("1")){
				dhcpCb.setChecked(true);
				openDhcp();
			}else{
				dhcpCb.setChecked(false);
				closeDhcp();
			}
		}
	}
	// The first call after the buffer was cleared only creates it; later calls append "key=value;"
	private void linkData(String key, String value) {
		if(key != null && value != null){    
			if(dataStringBuffer == null){
				dataStringBuffer =  new StringBuffer();
			}else{
				dataStringBuffer .append(key);
				dataStringBuffer .append("=");
				dataStringBuffer .append(value);
				dataStringBuffer .append(";");
				ipInfo = dataStringBuffer .toString();
			}
		}
	}
	private String getIpInfo() {	
		return ipInfo;
	}
	
	public void removeDataStringBuffer(){
		dataStringBuffer = null;
	}
	/**
	 * Networks in the reply are separated by ":" and each has the form ssid;encryption;safe. For
	 * example, "net1;e1;s1:net2;e2;s2" gives two entries, and a part without exactly three fields
	 * is skipped. The first SSID goes into the field and the popup opens. The finally block closes
	 * the progress dialog even when parsing fails.
	 */
	private void getWifiInfo(String wifiInfoText) {
		try{
		wifiInfoList = new ArrayList<WifiInfo>();
		String[] info = wifiInfoText.split(":");
		for (int i = 0; i < info.length; i++) {
			WifiInfo wi= new WifiInfo();
			String fields[] = info[i].split(";");
			if(fields.length == 3){
				wi.setsId(fields[0]);
				wi.setEncryType(fields[1]);
				wi.setSafeType(fields[2]);
				wifiInfoList.add(wi);
			}
		}
		if(wifiInfoList.size() >0){
			ssidEdit.setText(wifiInfoList.get(0).getsId());
		}
		buildWifiListContextMenu();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ShowCloseDialog();
		}
		
	}
	
	public void openDhcp(){
	}
	
	public void closeDhcp(){
	}
	
	/**
	 * openWifi and closeWifi also set the radio button. That fires the group listener, which calls
	 * the method again and updates isopen.
	 */
	public void openWifi(){
		openWifi.setChecked(true); 
		connSid.setVisibility(View.VISIBLE);
		ssidEdit.setVisibility(View.VISIBLE);
		WifiMenu.setVisibility(View.VISIBLE);
		resBtn.setVisibility(View.VISIBLE);
		connPwd.setVisibility(View.VISIBLE);
		connText.setVisibility(View.VISIBLE);
		pwdText.setVisibility(View.VISIBLE);
		showPwd.setVisibility(View.VISIBLE);
	}
	
	public void closeWifi(){
		closeWifi.setChecked(true);
		connSid.setVisibility(View.GONE);
		ssidEdit.setVisibility(View.GONE);
		WifiMenu.setVisibility(View.GONE);
		resBtn.setVisibility(View.GONE);
		connPwd.setVisibility(View.GONE);
		connText.setVisibility(View.GONE);		
		pwdText.setVisibility(View.GONE);
		showPwd.setVisibility(View.GONE);
	}
	/**
	 * On connect, the configuration is loaded before the callback is registered. If either step
	 * throws, Service goes back to null, and saving and scanning stay off.
	 */
	private ServiceConnection serviceConnection=new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				Service=(IServiceCall) service;
				getData(Service.GetLanInfo(204, devid).split(";"));
				Service.registerCallback(LanServiceCallback);
			}
			catch (Exception ex)
			{
				Service=null;
				if (ex.getClass().getName().equals("RemoteException"))
					Log.d("Data", "Service can't registerCallback");
				else
					ex.printStackTrace();
				Log.d("Data","Service can't connected");
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name)  
		{
			Service=null;
		}
	};
	private ILanServiceCallback LanServiceCallback=new  ILanServiceCallback.Stub(){
		@Override
		public void GetAlarmMail(String mail) throws RemoteException {
		}
	
		@Override
		public void GetDeviceListCallBack() throws RemoteException {
		}
		@Override
		public void GetWifiInfo(final String netWet) throws RemoteException {
			ShowCloseDialog();
			getWifiInfo(netWet);
		}
	
		@Override
		public void GetMenCiValue(int value) throws RemoteException {
		}
	
		@Override
		public void GetMenCiStatus(int value, int id, String mac)
				throws RemoteException {
		}
		
	};
	
	// 关闭弹出框
	private void ShowCloseDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = null;
		}
	}  

	/**
	 * Does nothing until a scan has filled wifiInfoList. The list is as wide as the SSID field,
	 * and its right edge lines up with the menu icon's right edge. For example, with the icon at x
	 * 600 and 48 wide and the field 400 wide, x is 248. The popup sits just below the icon. With
	 * outside touch, focus and a background drawable set, a tap outside or the back key can close
	 * it.
	 */
	private void buildWifiListContextMenu() {   
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);   
		View menuView = inflater.inflate(R.layout.rightdown_menu, null);   
		final PopupWindow mPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);   
		
		if(wifiInfoList != null){
			final ListView menuList = (ListView)menuView.findViewById(R.id.list_menu); 
			xRightMenuAdapter adapter = new xRightMenuAdapter(this, getSsidList(wifiInfoList));
			menuList.setAdapter(adapter); 
			
			menuList.setOnItemClickListener(new OnItemSsidClickListenerImpl(mPopupWindow));
			menuList.getLayoutParams().width = ssidEdit.getWidth();
			
			

			int[] location = new int[2];
			
			WifiMenu.getLocationOnScreen(location);

			//设置弹出位置...    
			int x = location[0] + WifiMenu.getWidth() - ssidEdit.getWidth();   
			int y = location[1] + WifiMenu.getHeight();   
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true); 
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		    mPopupWindow.showAtLocation((View) this.findViewById(R.id.helpupdate_Root), Gravity.LEFT | Gravity.TOP,x, y);
		}
	}
	/**
	 * Keeps the popup so it can be closed once an entry is chosen, even if copying the entry
	 * fails.
	 */
	private class OnItemSsidClickListenerImpl implements OnItemClickListener{
	    private PopupWindow mPopupWindow;
	     
	    public OnItemSsidClickListenerImpl(PopupWindow popupWindow){
	        mPopupWindow = popupWindow;
	    }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			changeSSid(position,mPopupWindow);
		}   
	    
		private void changeSSid(int position, PopupWindow mPopupWindow){
			try{
			setWifiInfo(wifiInfoList,position);
			}catch(Exception e){
				e.printStackTrace();
			}
			mPopupWindow.dismiss();
		}

		/**
		 * Copies the chosen network's SSID into the field and its two types into wifiInfo.
		 */
		private void setWifiInfo(List<WifiInfo> wifiInfoList, int position) {
			ssidEdit.setText(wifiInfoList.get(position).getsId());
			wifiInfo.setEncryType(wifiInfoList.get(position).getEncryType());
			wifiInfo.setSafeType(wifiInfoList.get(position).getSafeType());
			
		}
	} 

	 /**
	  * Rebuilds ssidList from the given list. If the list is null, it returns the previous
	  * ssidList unchanged.
	  */
	 private List getSsidList(List<WifiInfo> list)   {       
	      if(list != null){
	    	  ssidList = new ArrayList();       
	    	  for(int i=0; i<list.size(); i++){          
	    		  ssidList.add(list.get(i).getsId());
		      }     
	      }   
	      return ssidList;
	} 
	/**
	 * Matching is exact and case‑sensitive. An empty or unbuilt ssidList always gives false.
	 */
	private boolean checkSsid(String s){
		if(ssidList != null && ssidList.size() >0){
			for(int i=0; i< ssidList.size(); i++){ 
				if(s.equals(ssidList.get(i)))
					return true;
				}
		}
		return false;
	}
	
	/**
	 * The dialog is shown before the request so that the callback's reply can close it. The key
	 * listener returns true for every key, but only Back closes the dialog.
	 */
	private void getWifiList(){
		progressDialog = ProgressDialog.show(ConfigWifiIp.this, "", getResources().getString(R.string.str_wifi_search));
		progressDialog.setCancelable(true);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// 点击手机后退键的时候关闭提示框
				if (keyCode == KeyEvent.KEYCODE_BACK)
					ShowCloseDialog();
				return true;
			}
		});
		// The scan is addressed by the MAC from the loaded configuration.
		Service.GetWifiSsid(0, rawData.get("mac").toString(), 0);
	}
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}
	/**
	 * Unbinds only when OnlineService appears among the running services. Integer.MAX_VALUE asks
	 * for all of them.
	 */
	private void ExitServiceBind()
	{
		// All running services are inspected, so OnlineService is found however many run.
		ActivityManager ActivityManager = (android.app.ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE); 
		List<ActivityManager.RunningServiceInfo> ServiceList = ActivityManager.getRunningServices(Integer.MAX_VALUE); 
		if(ServiceIsStart(ServiceList,OnlineService.class.getName()))
		{
			// The binding is released whether or not the connection has completed.
			if(serviceConnection!=null)
				try
				{
					getApplicationContext().unbindService(serviceConnection); 
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
		}
	}
	/**
	 * Walks the list and compares full class names, stopping at the first match. An empty list
	 * gives false.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,String ClassName)
	{
		boolean isStart=false;
		for(int i=0;i<mServiceList.size();i++)
		{
			if(ClassName.equals(mServiceList.get(i).service.getClassName()))
			{
				isStart=true;
				break;
			}
		}
		return isStart;
	}
}
