/*
 * Turns raw touches on this SurfaceView into two listener callbacks: the start of a press and a
 * four-way swipe direction. onTouchEvent hands every event to a GestureDetector, and the inner
 * listener handles presses and flings. An isOnDown flag, cleared by a Handler message 50 ms later,
 * keeps a second press inside that window from being reported again. The listener must be set
 * before the first touch, because the callbacks call it with no null check.
 */
package x1.oem.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView{

	private IOnDisplayManagerViewListener listener;

	//定义手势检测器实例
	private GestureDetector _gestureDetector ;
	/**
	 * 系统滑动事件的临界值
	 */
	private int verticalMinDistance = 10;
	private int minVelocity         = 0;
	float x1=0;
	float x2=0;
	float y1=0;
	float y2=0;
	/**
	 * Set true when a press is reported and cleared only by mHandler; while it is true, further
	 * onDown calls report nothing.
	 */
	private boolean isOnDown =false;
	
	// 50ms 后重置按下状态，避免重复触发 onTouchStart
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			isOnDown =false;
			super.handleMessage(msg);
		}
	};
	
	public MySurfaceView(Context context, AttributeSet set) {
		super(context, set);
		OnGestureListener onGestureListener =new OnGestureListener();
		//创建手势检测器
		_gestureDetector = new GestureDetector(context,onGestureListener);
		_gestureDetector.setOnDoubleTapListener(onGestureListener);
	}
	
	public MySurfaceView(Context context) {
		super(context);
		OnGestureListener onGestureListener =new OnGestureListener();
		//创建手势检测器
		_gestureDetector = new GestureDetector(context,onGestureListener);
		_gestureDetector.setOnDoubleTapListener(onGestureListener);
		
	}

	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		System.out.println("onTouchEvent.......");
	    // The detector's result is returned as is. Because onDown returns true, the detector
	    // claims the gesture and receives the later MOVE and UP events that onFling depends on.
	    return _gestureDetector.onTouchEvent(event);  
	}  
	 
	public void setOnDisplayManagerViewListener(IOnDisplayManagerViewListener listener) {  
		this.listener = listener;  
	}
	
	private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String TAG = "MyOnGestureListener";

		@Override
		public boolean onDown(MotionEvent e) {
			if(isOnDown ==false){
				Log.e(TAG, "onDown");
				listener.onTouchStart();
				isOnDown =true;
				mHandler.sendEmptyMessageDelayed(0, 50);
			}
			// Returns true even when the press is suppressed, so the rest of the gesture still
			// reaches the detector.
			return true;
		}

		

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) 
		{
			// The axis with the larger speed decides the direction, and ties go to the vertical
			// branch. Example: velocityX -500 and velocityY 200 give onMove(1), right to left.
			if(Math.abs(velocityX) > Math.abs(velocityY)){
				
				if (0 < velocityX) {
					// 左到右
					listener.onMove(2);
				} else {
					// 右到左
					listener.onMove(1);
				}
			}else{
				if (0 < velocityY) {
					// 上到下
					listener.onMove(3);
				} else {
					// 下到上
					listener.onMove(4);
				}
			}

			Log.e(TAG, "onFling");
			return true;
		}
	};
	
	/**
	 * Direction codes sent to onMove: 1 right to left, 2 left to right, 3 top to bottom, 4 bottom
	 * to top.
	 */
	public interface IOnDisplayManagerViewListener {
		public void onMove(int direction);
		public void onTouchStart();
	}

}
