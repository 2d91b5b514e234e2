/*
 * Lists the .png snapshots and .avi recordings in one subfolder of the record directory, named by
 * the "filePath" intent extra, and lets the user open, delete or share them.
 * BindScreenshotFileList sets up the list listeners and starts BindScreenshotListAsyncTask, which
 * scans the folder off the UI thread and passes the result to the adapter in onPostExecute.
 * ScreenshotData is the shared list that every click handler indexes by row position. Tapping a
 * recording opens an external video player, tapping a snapshot shows it centered in a reusable
 * full-screen popup, a long press asks to delete the file and then rescans, and the adapter's send
 * listener shares it.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import x.bulb.cam.R;

import x1.Studio.Core.Screenshot;

/*
 * 快照/录象列表浏览界面
 */

public class FileView extends Activity 
{
	/**
	 * Rows in list order, replaced as a whole by each scan and null until the first scan finishes.
	 */
	private List<Screenshot> ScreenshotData;
	private ListView fileListView;
	private TextView fileListTitle;
	
	/**
	 * Created on the first scan and reused afterwards, so later scans only swap its data source.
	 */
	private xFileListAdapterOfScreenshot ScreenshotListAdapter = null;
	private android.widget.AdapterView.OnItemClickListener ScreenshotClickListener = null;

	private PopupWindow DetailView = null;// 快照详情界面
	/**
	 * Recycled both when the popup is dismissed and before the next image is decoded, so at most
	 * one decoded snapshot is held at a time.
	 */
	private Bitmap DetailViewImage;// 快照详情界面图片
	private View DetailSubView;// 快照详情界面Layout View
	private View MainView;// 快照列表界面Layout View
	private String filePath;
	
	/**
	 * Screen size in pixels, filled in onCreate and used only to center the snapshot in the detail
	 * popup.
	 */
	private int HeightPixels = -1;
	private int WidthPixels = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fl);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.HeightPixels = dm.heightPixels;
		this.WidthPixels = dm.widthPixels;
		
		this.BindScreenshotFileList();
	}
	
	/** 查询快照文件列表 */
	@SuppressWarnings("unchecked")
	private void BindScreenshotFileList()
	{
		MainView = findViewById(R.id.mainView);
		fileListView = (ListView)findViewById(R.id.FileListView);
		fileListTitle = (TextView)findViewById(R.id.fileListTitle);
		
		// The extra is a subfolder name appended to the record root, so the scan reads
		// Global.GetRecordVideoFilePath() + filePath; it is also shown as the title.
		filePath = getIntent().getStringExtra("filePath");
		
		fileListTitle.setText(filePath);
		
		if(fileListView != null)
		{
			fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					FileView.this.showListContextForLongClick(position);
					return false;
				}
			});
		}
		
		
		
		// The click listener is built only once, because this method runs again after every
		// successful delete.
		if (ScreenshotClickListener == null) 
		{
			ScreenshotClickListener = new android.widget.AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view,int postion, long id) 
				{
					final String path = FileView.this.ScreenshotData.get(postion).FilePath;
					
					if(FileView.this.ScreenshotData.get(postion).Type.equals("R"))
					{
						Intent mVideoIntent = new Intent(Intent.ACTION_VIEW);
						File file=new File(path);
						
						mVideoIntent.setDataAndType(Uri.fromFile(file),"video/*");
						startActivity(mVideoIntent);
					}
					else
					{
						FileView.this.ShowDetailView(postion);
					}
				}
			};
		}
		fileListView.setOnItemClickListener(ScreenshotClickListener);
		
		// Each call starts a fresh scan, and the list changes only when that scan finishes.
		new BindScreenshotListAsyncTask().execute();
	}

	/* 查询文件列表 */
	private class BindScreenshotListAsyncTask extends AsyncTask<Integer, Integer, Integer> 
	{
		private List<Screenshot> Found;

		@Override
		protected Integer doInBackground(Integer... params) 
		{
			int result=0;
			File[] fileList;
			File Pdir;
			File Rdir;
			List<Screenshot> screenshots = new ArrayList<Screenshot>();

			// With external storage not mounted, both scans are skipped and the list becomes
			// empty.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
			{
				/*
				 * 列出抓拍照片
				 */
				Pdir = new File(Global.GetRecordVideoFilePath()+filePath);
				String filter = ".png";
				if (Pdir.exists()) {
					fileList = x1.Studio.Core.Tool.sortFileList(Pdir.listFiles());
					for (File Temp : fileList) 
					{
						// Hidden files and directories are skipped, and the name is trimmed and
						// lower-cased before matching, so "IMG.PNG " counts as a snapshot.
						if ((Temp != null) && Temp.isFile() && !Temp.isHidden())
						{
							if ((Temp.getName().toLowerCase().trim().endsWith(filter)))
							{
								screenshots.add(new Screenshot(Temp.getName(),Temp.getAbsolutePath(), 
										Global.GetFormatSize(Temp.length()),
										Global.GetFormatTime(Temp.lastModified()),"S"));
							}
						}
					}
				}

				/*
				 * 列出录像
				 */
				Rdir = new File(Global.GetRecordVideoFilePath()+filePath);
				// Recordings are appended after all snapshots, so snapshots always come first in
				// the list.
				filter = ".avi";
				if (Rdir.exists()) {
					fileList = x1.Studio.Core.Tool.sortFileList(Rdir.listFiles());
					for (File Temp : fileList) 
					{
						if ((Temp != null) && Temp.isFile() && !Temp.isHidden())
						{
							if ((Temp.getName().toLowerCase().trim().endsWith(filter)))
							{
								screenshots.add(new Screenshot(Temp.getName(),Temp.getAbsolutePath(),
										Global.GetFormatSize(Temp.length()), 
										Global.GetFormatTime(Temp.lastModified()),"R"));
							}
						}
					}
				}
			}
			// Kept for onPostExecute, which hands it to the handlers and the adapter together on the
			// UI thread.
			Found = screenshots;
			// result is always 0, and onPostExecute does not read it.
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result)//当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中，直接将结果显示到UI组件上 
		{
			FileView.this.ScreenshotData = Found;
			// The first scan creates the adapter and gives it SendOnClickListener; later scans
			// reuse it and only refresh its data.
			if(FileView.this.ScreenshotListAdapter == null)
			{
				FileView.this.ScreenshotListAdapter = new xFileListAdapterOfScreenshot(FileView.this,FileView.this.ScreenshotData,SendOnClickListener);
				fileListView.setAdapter(ScreenshotListAdapter);
			}
			else
			{
				ScreenshotListAdapter.DataSource = FileView.this.ScreenshotData;
				ScreenshotListAdapter.notifyDataSetChanged();
			}
		}
	}

	/* 显示快照详情界面 */
	private void ShowDetailView(int Position)
	{
		if (MainView == null)
			return;
				
		// The popup and its layout are built once and reused for every snapshot that is opened.
		if (this.DetailView == null)
		{
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			DetailSubView = inflater.inflate(R.layout.fl_d, null);
			
			DetailSubView.setOnKeyListener(new View.OnKeyListener() 
			{
				// Back closes the popup and Menu is passed to the activity; every key event is
				// consumed either way.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) 
					{
						if (keyCode == KeyEvent.KEYCODE_BACK) 
						{
							FileView.this.DetailView.dismiss();
						} 
						else if (keyCode == KeyEvent.KEYCODE_MENU) 
						{
							FileView.this.onKeyDown(keyCode, event);
						}
						return true;
					}
					return true;
				}
			});

			// MATCH_PARENT both ways makes the popup full screen, which the centering math below
			// assumes.
			this.DetailView = new PopupWindow(DetailSubView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.DetailView.setOnDismissListener(new PopupWindow.OnDismissListener() 
			{
				public void onDismiss() 
				{
					if (FileView.this.DetailViewImage != null)
					{
						if(!FileView.this.DetailViewImage.isRecycled())
						{
							FileView.this.DetailViewImage.recycle();
						}
						FileView.this.DetailViewImage = null;
					}
					System.gc();
				}
			});
			/* 设置Pop出入动画效果 */
			this.DetailView.setAnimationStyle(R.style.context_menu_anim);
		}
		
		// Frees any previous snapshot before the next one is decoded.
		if (this.DetailViewImage != null)
		{
			if(!this.DetailViewImage.isRecycled())
			{
				this.DetailViewImage.recycle();
			}
			this.DetailViewImage = null;
		}
				
		ImageView imageView1 = (ImageView)DetailSubView.findViewById(R.id.imageView1);
		ImageView dismissBtn = (ImageView)DetailSubView.findViewById(R.id.btn_dismiss);
		// MATRIX scaling keeps the bitmap at its own size, so it is placed only by the image
		// matrix set below.
		imageView1.setScaleType(ImageView.ScaleType.MATRIX);
		
		// decodeFile returns null for an unreadable file, which is then not shown.
		this.DetailViewImage = BitmapFactory.decodeFile(ScreenshotData.get(Position).FilePath);
		if (this.DetailViewImage == null)
			return;

		imageView1.setImageBitmap(this.DetailViewImage);
		
		Matrix matrix = imageView1.getImageMatrix();
		// Centers the bitmap on screen: on a 1080x1920 screen a 640x480 image is translated by
		// (540-320, 960-240) = (220, 720); an image larger than the screen gets negative offsets.
		matrix.setTranslate(this.WidthPixels/2-(this.DetailViewImage.getWidth()/2),this.HeightPixels/2-(this.DetailViewImage.getHeight()/2));
		imageView1.setImageMatrix(matrix);
		imageView1.setOnTouchListener(new xMulitPointTouchListener());
		
		dismissBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FileView.this.DetailView.dismiss();
			}
		});
		
		this.DetailView.setFocusable(true);// 让菜单可以获得焦点
		this.DetailView.setTouchable(true);// 让菜单响应触屏事件
		// update applies the focus and touch settings before the popup is shown centered over the
		// list layout.
		this.DetailView.update();
		this.DetailView.showAtLocation(MainView, Gravity.CENTER, 0, 0);
	}
	
	private void showListContextForLongClick(int index)
	{
		System.out.println("showListContextForLongClick..");
		
		FileView.this.Deldialog(ScreenshotData.get(index).FilePath);
	}

	/**
	 * The file is deleted only after the user confirms, and the list is rescanned only if the
	 * delete succeeds; Cancel just closes the dialog.
	 */
	protected void Deldialog(final String filePath) {
		new AlertDialog.Builder(this)
							.setTitle(R.string.str_delfile_sure)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									File file = new File(filePath);
									if(file.delete())
									{
										FileView.this.BindScreenshotFileList();
									}
								}
							})
							.setNegativeButton(R.string.str_Cancel, new DialogInterface.OnClickListener() {
								 
								 public void onClick(DialogInterface dialog, int which) {
								 }
							}).show();
	}
	private void sendTo(int index)
	{
		String filePath = ScreenshotData.get(index).FilePath;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		File file = new File(filePath);
		intent.putExtra(Intent.EXTRA_SUBJECT, "IPCam");   
		intent.putExtra(Intent.EXTRA_TEXT, "");     
		intent.setType("*/*");     
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));     
		startActivity(Intent.createChooser(intent, "Send To")); 
	}
	
	private View.OnClickListener SendOnClickListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			// The clicked view's tag must hold the row index as text; for example "3" shares
			// ScreenshotData.get(3), and a non-numeric tag makes parseInt throw.
			int index = Integer.parseInt(v.getTag().toString());
			
			FileView.this.sendTo(index);
		}
	};
	
	/**
	 * Has the public View-parameter signature that a layout onClick attribute needs.
	 */
	public void goBack(View v)
	{
		finish();
	}
	
}
