/*
 * Runs at app start to roll over the monthly traffic figure kept by Flow and to create the app's
 * root folder on external storage.
 */
package x1.Studio.Ali;

import android.app.Application;

import java.util.Calendar;
import java.util.List;

import x1.Studio.Core.Flow;
import x1.Studio.Core.FlowInfo;

public class PushApplication extends Application {

	public static final long ExitWaitTime = 3000;
	
	@Override
	public void onCreate() {
		super.onCreate();
		updateMonth();
		
		Global.CheckDir(Global.root);
	}
	/**
	 * Reads the first FlowInfo record. When its stored month differs from the current one, size is
	 * set to 0; both branches then pass size and the current month to Flow and call
	 * updateTotal(1).
	 */
	private void updateMonth(){			
		try{
			new Flow(this);
			List <FlowInfo> mDataList = new Flow(this).GetFlow();
			int month = 0,date = 0;
			long size = 0L;
			if(mDataList!=null && mDataList.size()>0){
				// Calendar.MONTH is zero-based, so January is 0; a stored month of 0 is treated as
				// the current month.
				month = Calendar.getInstance().get(Calendar.MONTH);
				date = mDataList.get(0).getDate();
				if(date == 0 ){
					date = month;
				}
				size = mDataList.get(0).getMonth();
				// 月份变化时本月流量清零
				if(date != month){
					size = 0;
					new Flow(this,0,size,month).updateTotal(1);
				}else{
					new Flow(this,0,size,month).updateTotal(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
