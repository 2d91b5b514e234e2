/*
 * Lists the recordings stored on a device's SD card, fetches them page by page through a bound
 * OnlineService, and lets the user replay one file or delete one or all files. onCreate reads the
 * device identity and the online flag from the intent, binds the service and starts a one-second
 * ticker thread. When the service connects, page 1 (15 entries) is requested and a callback is
 * registered. Each callback string is parsed into SdFileInfo records and appended to the shared
 * list of maps, which ListAdapter shows. Scrolling to the last row requests the next page.
 * isOnline picks the Wan methods with devid or the Lan methods with hkid throughout.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bulb.cam.R;

import x1.Studio.Ali.Video_Dan;
import x1.Studio.Core.ISdFileCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;
import x1.oem.UI.xToast;

public class QuerySdCard extends ListActivity implements AbsListView.OnScrollListener
{
	private final String tag = "SdCardFileList";
	private TextView btnReturn;
	private List<SdFileInfo> sdFileinfos = new ArrayList<SdFileInfo>();
	/**
	 * One map per file, with keys "name" and "size", appended across all pages; the adapter holds
	 * this same list object, so its edits and these appends share one list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SdFileInfo sdFileInfo;
	private ListView controlActionView;
	private ListAdapter adapter;
	private IServiceCall ServiceCall;
	/**
	 * isRefresh stays false until the first scroll-triggered refresh; buildList uses it to choose
	 * between creating the adapter and only notifying it.
	 */
	private boolean isOnline, isRefresh = false;
	private String devid;
	private int hkid;
	private View loadingLayout;
	private TextView loadingText;
	private int lastItem;
	/**
	 * Number of entries in the latest page; a value equal to pageSize means another page may
	 * follow.
	 */
	private int count;
	private int currPage = 1, pageSize = 15;
	/**
	 * Running total of rows received, decremented on a single delete and reset on delete all;
	 * onScrollStateChanged compares it with lastItem to detect the list end.
	 */
	private int	 listCount = 0;
	
	/**
	 * Ticks left before timing out; the handler counts 10 down to 0 and times out on the eleventh
	 * tick, about ten seconds after the ticker starts.
	 */
	private int timeOutCount = 10;
	/**
	 * Set when data arrives, on timeout, or in ServiceIsStart during teardown; the ticker loop
	 * stops once it sees it true.
	 */
	private boolean isTimOut = false;
	private Dialog DelFileDialog = null;
	
	private ServiceConnection DataServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
            try
            {
                // The first page is requested before the callback is registered; a failure
                // anywhere in this block, including the cast, leaves ServiceCall null.
                ServiceCall = (IServiceCall) service;
                if (isOnline)
                	ServiceCall.getWanReadSdData(devid, currPage, pageSize, 0);
                else
                	ServiceCall.getLanReadSdData(hkid, currPage, pageSize, 0);
                ServiceCall.registerCallback(ServiceCallback);
            }
	          catch (Exception ex)
		        {
		          ServiceCall = null;
		          if (ex.getClass().getName().equals("RemoteException"))
		            Log.v(tag, "Service can't registerCallback");
		          else
		        	Log.v(tag, "Service can't connected");
		          ex.printStackTrace();
		        }
		}
		public void onServiceDisconnected(ComponentName name)
		{
			ServiceCall = null;
		}
	      
	};
	
	/**
	 * Both the LAN and WAN replies arrive as one encoded string and go through the same parser,
	 * getData.
	 */
	private ISdFileCallback ServiceCallback = new ISdFileCallback.Stub()
	{
	    public void GetLanSdFileListCallBack(String fileInfo)	throws RemoteException
	    {
	    	getData(fileInfo);
	    }

	    public void GetWanSdFileListCallBack(String fileInfo)
	    	    throws RemoteException
    	{
	    	getData(fileInfo);
   	    }
	 
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdfile_list);
		// Missing extras default to false for isOnline and 0 for hkid; devid is used only on the
		// online path and by TerminalLan.
		isOnline = this.getIntent().getBooleanExtra("isOnline", false);
		hkid = this.getIntent().getIntExtra("hkid", 0);
		devid = this.getIntent().getStringExtra("devid");
	    loadingLayout = this.findViewById(R.id.loadingLayout);
	    loadingText = (TextView)this.findViewById(R.id.loading);
	    Intent it = new Intent(this, OnlineService.class);
	    // The binding uses the application context, and ExitServiceBind unbinds with that same
	    // context.
	    this.getApplicationContext().bindService(it, DataServiceConnection, Context.BIND_AUTO_CREATE);
        btnReturn = (TextView) this.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();    
            }
        });
        
        controlActionView = this.getListView();
        controlActionView.setOnScrollListener(this);
        
        controlActionView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
			public boolean onItemLongClick(AdapterView parent,View view, final int position, long id)
			{
	             // The dialog shows the formatted date text that the adapter recorded for this
	             // position, while deletion uses the raw file name from list.
	             String fileDate = adapter.getFileName(position);
	             final String fileName = list.get(position).get("name").toString();
	             ShowDelDialog(fileDate, fileName, position);
				return true;
			}
        });
        new Thread(new myThread()).start();
	}
	
	// Ticks the timeout handler once a second until data has arrived or the timeout expired
	class myThread implements Runnable 
	{
		@Override
		public void run() 
		{
			// Each pass posts one message with what = 1, and the sleep sets the pace to one tick
			// per second.
			while(!isTimOut)
			{
				Message message = new Message();
				message.what = 1;
				timeOutHandler.sendMessage(message);
				try
				{
				   Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}
	 
	}
	
	private Handler timeOutHandler  = new Handler(){
		public void handleMessage(Message msg) 
		{
		 	  switch(msg.what){
		 	        case 1:
		 	        	// Example: from 10, ten ticks bring the count to 0; the next tick sets
		 	        	// isTimOut, hides the loading view and shows the no-data toast.
		 	        	if(timeOutCount > 0) 
		 	        	{
		 	        		timeOutCount--;
		 	        	}
		 	        	else
		 	        	{
		 	        		isTimOut = true;
		 	        		loadingLayout.setVisibility(View.GONE);
		 	            	xToast.makeText(QuerySdCard.this, R.string.str_nodata).show();
		 	        	}
		 	        	break;
		 	      }
		 	      super.handleMessage(msg);
		 	    } 
		};
	
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		String fileName = list.get(position).get("name").toString();
		Intent intent = new Intent(); 
		Bundle bundle = new Bundle();
		// Names containing "hkv" select lib type 0 and all others select 1; this is set on the
		// service before replay opens.
		if(!fileName.contains("hkv"))
			ServiceCall.setLibType(1);
		else
			ServiceCall.setLibType(0);
		// Both branches put the same extras; only the serialized terminal differs: a Terminal
		// carrying devid online, or a TerminalLan carrying hkid and devid on the LAN.
		if (isOnline)
		{
			Terminal t = new Terminal();
			t.setDevId(devid);
			bundle.putSerializable("user@mail.example", t);
			bundle.putBoolean("isReplay", true);
			bundle.putBoolean("NetType", isOnline);
			bundle.putString("filename", fileName);
			intent.putExtras(bundle);
		}
		else
		{
			TerminalLan t = new TerminalLan();
			t.HKID = hkid;
			t.Id = devid;
			bundle.putSerializable("user@mail.example", t);
			bundle.putBoolean("isReplay", true);
			bundle.putBoolean("NetType", isOnline);
			bundle.putString("filename", fileName);
			intent.putExtras(bundle);
		}
		intent.setClass(this,Video_Dan.class);
		startActivity(intent);
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		// Example: with row 5 first and 10 rows visible, lastItem is 15, which equals listCount
		// after one full page of 15.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A new page is requested only when scrolling settles while the last received row is
		// visible.
		if(lastItem == listCount)
		  if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			  refresh();
	}

	private void refresh()
	{
		// The loading footer appears only if the last page was full; after a short page, such as 7
		// entries, it stays hidden, but the request is still sent.
		if(count == pageSize)
			loadingLayout.setVisibility(View.VISIBLE);
		isRefresh = true;
		// The page number advances on every call, whatever the previous reply held.
		currPage++;
		if (isOnline)
			ServiceCall.getWanReadSdData(devid, currPage, pageSize, 0);
		else
			ServiceCall.getLanReadSdData(hkid, currPage, pageSize, 0);
	}
	
	/**
	 * Parses a reply in which entries are separated by "&", fields by ";" and each field is
	 * key=value; only the "name" and "size" keys are read and other keys are ignored.
	 */
	private void getData(String fileInfo)
	{
		// Any reply stops the timeout ticker and hides the loading view, even if it holds no
		// entries.
		isTimOut = true;
		loadingLayout.setVisibility(View.GONE);
		// sdFileinfos holds only the current page; the cumulative rows live in list.
		sdFileinfos = new ArrayList<SdFileInfo>();
		
		String[] info = fileInfo.split("&");
		count = info.length;
		listCount += info.length;
		for(int i=0; i < info.length; i++)
		{
			sdFileInfo = new SdFileInfo();
			String[] fields = info[i].split(";");
			for(int j=0; j < fields.length; j++)
			{
				String[] pair = fields[j].split("=");
			    if(pair[0].equals("name"))
			    	sdFileInfo.setFileName(pair[1]);
			    if(pair[0].equals("size"))
			    	sdFileInfo.setFileSize((Integer.valueOf(pair[1])/1024/1024) + "");
			}
			sdFileinfos.add(sdFileInfo);
		}
		   buildList(sdFileinfos);
	}
	
	/**
	 * Appends the page's rows to list; the first load installs a new adapter over list, and later
	 * refreshes point the existing adapter at it and notify.
	 */
	private void buildList(List<SdFileInfo> sdFileInfos)
	{
		for(int i=0; i< sdFileInfos.size(); i++)
		{
			Map<String, Object > map = new HashMap<String, Object>();
			map.put("name", sdFileInfos.get(i).getFileName());
			map.put("size", sdFileInfos.get(i).getFileSize());
			list.add(map);
		}
		if(isRefresh)
		{
			loadingLayout.setVisibility(View.GONE);
			adapter.list = list;
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter = new ListAdapter(this, list);
			setListAdapter(adapter);
		}
	}
	
	/**
	 * Renders each row as a date-formatted name plus the size with an "MB" suffix; getItem returns
	 * the position itself and getItemId is always 0.
	 */
	public class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private List<Map<String, Object>> list;
		private Context context;
		private ViewHolder holder = null;
		private Map<Integer, String> fileNameList = new HashMap<Integer, String>();
		
		public ListAdapter(Context context, List<Map<String, Object>> mdata)
		{
			this.list = mdata;
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = this.mInflater.inflate(R.layout.sdfile_list_item, null);
				holder.name = ((TextView) convertView.findViewById(R.id.filename));
				holder.size = ((TextView) convertView.findViewById(R.id.filesize));
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			if(list.size() != 0)
			{
				 String name = list.get(position).get("name").toString();
				 String size = list.get(position).get("size").toString();
				 // Keeps the text before the character that precedes the first ".", so a 14-digit
				 // timestamp followed by one character and an extension yields just the timestamp.
				 String nName = name.substring(0 , name.indexOf(".") - 1);
				 try
				 {
					    // The timestamp is parsed as yyyyMMddHHmmss and rewritten as yyyy-MM-dd
					    // HH:mm; on a ParseException nName keeps the unparsed text.
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					    Date date = sdf.parse(nName);
					    sdf.applyPattern("yyyy-MM-dd HH:mm");
					    nName = sdf.format(date);
				  } 
				  catch (ParseException e)
				  {
					   e.printStackTrace();
				  }
				 // fileNameList holds the text shown for each position as last bound (the raw
				 // name part when the parse failed); getFileName reads it by position.
				 fileNameList.put(position, nName);
				 if(name != null && size != null)
				 {
					 holder.name.setText(nName);
					 holder.size.setText(size + "MB");
				 }
			}
			 return convertView;
		}
		 
		 public String getFileName(int position)
		 {
			 return fileNameList.get(position).toString();
		 }
	}
	
	public class ViewHolder 
	{ 
		public TextView name;
		public TextView size;
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// Item id 2 is the only menu entry and is matched in onOptionsItemSelected to open the
		// delete-all dialog.
		menu.add(Menu.NONE, 2, Menu.NONE, this.getResources().getString(R.string.str_device_delAll));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 2:
			showTotalDelDialog();
			break;
		}
		return true;
	}
	
	private void ShowDelDialog(String fileDate, final String fileName, final int position)
	{
		// The str_Del resource is used as a format string that receives the displayed date text.
		String Text = String.format(this.getResources().getString(R.string.str_Del), fileDate);

		DelFileDialog = new AlertDialog.Builder(this).setMessage(Text)
							.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							  // A single delete sends mode 0 with the file name; DeleteTotalDev
							  // sends mode 1 with an empty name.
							  if(isOnline)
				        		  ServiceCall.DeleteSdFile(devid, 0, fileName);
						       else
						          ServiceCall.LocalDeleteSdFile(hkid, 0, fileName);
				        	  
							  // The row is removed by the position captured when the dialog
							  // opened; rows later in the list move up one index, and the
							  // running total drops with it.
							  adapter.list.remove(position);
							  listCount--;
							  adapter.notifyDataSetChanged();
						
							}
			            
					
			            }).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener(){
			            	@Override
			            	public void onClick(DialogInterface dialog, int whichButton) 
			            	{	
			            	}
					
			            }).create();
		if(!DelFileDialog.isShowing())
			DelFileDialog.show();
	}
	
	private void showTotalDelDialog()
	{
		DelFileDialog = new AlertDialog.Builder(this).setMessage(R.string.str_file_delAll)
										.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener(){
														
											@Override
											public void onClick(DialogInterface dialog, int which)
											{
					        	              DeleteTotalDev();
						                }
	            
					
			            }).setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener(){
			            	@Override
			            	public void onClick(DialogInterface dialog, int whichButton) 
			            	{	
			            	}
					
			            }).show();
    }
	
	/**
	 * The local rows are cleared and the count is reset right after the request is sent, without
	 * waiting for any reply.
	 */
	private void DeleteTotalDev()
	{
		if(isOnline)
		   ServiceCall.DeleteSdFile(devid, 1, "");
		else
		   ServiceCall.LocalDeleteSdFile(hkid, 1, "");
		
		adapter.list.clear();
		listCount = 0;
    	adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregistering and unbinding happen before the superclass teardown.
		ExitServiceBind();
		super.onDestroy();
	}
	
	private void ExitServiceBind()
	{
		ActivityManager mActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = mActivityManager.getRunningServices(70);
		// The service is unbound only while OnlineService is among the first 70 running services;
		// the callback is unregistered when a binder was received.
		if(ServiceIsStart(ServiceList,OnlineService.class.getName()))
		{
		    if(ServiceCall != null)
		    	ServiceCall.unregisterCallback(ServiceCallback);
		    if(DataServiceConnection != null) 
			  try 
			  {
			      this.getApplicationContext().unbindService(DataServiceConnection);
			  } 
			  catch (Exception e) 
			  {
				 e.printStackTrace();
			  }
		}
	}
	
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList ,String className)
	{
		boolean V = false;
		// Setting isTimOut here also ends the ticker thread when the activity is destroyed.
		isTimOut = true;
		for (int i = 0; i < mServiceList.size(); i++) { 
	        // The comparison uses fully qualified class names, as OnlineService.class.getName()
	        // supplies.
	        if (className.equals(mServiceList.get(i).service.getClassName())) { 
	                V = true; 
	                break; 
	        } 
		}
		return V;
	}
	
}
