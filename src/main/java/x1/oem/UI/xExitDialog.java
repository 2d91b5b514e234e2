/*
 * Shows an exit confirmation dialog whose two buttons are wired in initView after onCreate sets
 * the layout. The confirm button stores push=true in the private "pushFlag" preferences, dismisses
 * the dialog and finishes the hosting Activity. The other button starts an AsyncTask, and when
 * that task completes it ends the whole process.
 */
package x1.oem.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import x.bulb.cam.R;

public class xExitDialog extends Dialog {
	private Button sureBtn;
	// 取消按钮
	private android.widget.Button cancalBtn;
	private RelativeLayout loadingView;
	public TextView downVer;
	public TextView downVerInfo;
	public TextView downTv;
	public ProgressBar downPb;
	private boolean updateStop = false;
	Context context;
	private SharedPreferences pushSwichFlag = null;

	/**
	 * context must be an Activity, because the confirm handler casts it in order to finish it.
	 */
	public xExitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		initView();
	}

	private void initView() {
		sureBtn = (Button) findViewById(R.id.exit_sure_btn);
		cancalBtn = (Button) findViewById(R.id.exit_cancal_btn);
		sureBtn.setOnClickListener(new sureClickListener());
		cancalBtn.setOnClickListener(new cancalClickListener());
		pushSwichFlag = context.getSharedPreferences("pushFlag",
				Context.MODE_PRIVATE);
	}

	/**
	 * 退出AsyncTask
	 */
	private class ExitAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		/**
		 * Runs on the UI thread after the trivial background step and terminates the process
		 * instead of only closing screens.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	}

	class cancalClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			new ExitAsyncTask().execute();
		}
	}

	class sureClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// commit writes synchronously, so the flag is stored before the Activity finishes.
			pushSwichFlag.edit().putBoolean("push", true).commit();
			xExitDialog.this.dismiss();
			((Activity) context).finish();

		}
	}
}
