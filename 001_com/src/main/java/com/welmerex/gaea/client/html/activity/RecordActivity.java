/*
 * Records microphone audio into MPEG-4 files and shows an hour, minute and second counter while it
 * runs. The static currentRecordView supplies the target directory and the maximum length, and
 * collects each finished recording, so it must be set before this activity starts. The left button
 * starts a recording and the counter together. The right button stops both, or when nothing is
 * recording opens RecordListActivity over the same recording list. The counter reposts itself on a
 * Handler while isCountIng stays true, so clearing that flag is what ends it.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RecordActivity extends Activity{
	
	/**
	 * True only between a successful recorder start and the next stop, so repeated taps on start
	 * or stop do nothing.
	 */
	private boolean isRecording_ = false;
	private boolean isPauseing = false;//暂停
	private MediaRecorder mMediaRecorder;
	/**
	 * Wall-clock timestamps; stopRecord turns their difference into the duration stored with the
	 * recording.
	 */
	private long startRecordTime_;
	private long endRecordTime_;
	private String recordPath_ = "";
	/**
	 * Full path of the file being recorded, later stored as the list entry's path.
	 */
	private String value_ = "";
	
	private ImageView btn_left;
	private ImageView btn_right;
	private TextView text_hour;
	private TextView text_minute;
	private TextView text_second;
	/**
	 * Static link shared with RecordListActivity; it supplies startPath, maxtime, path,
	 * saveDirect, recordList and isSelected, and is read in onCreate before any null check.
	 */
	public static RecordView currentRecordView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);
		this.setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_record"));
		recordPath_ = currentRecordView.startPath;
		initView();
		// The directory is created here so that startRecord can create its file without building
		// parent folders.
		File path = new File(recordPath_);
		if(!path.exists()){
			path.mkdirs();
		}
	}
	
	private void initView(){
		btn_left = (ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_button_left"));
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isPauseing){//暂停状态
					btn_left.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_pause"));
					btn_right.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_stop"));
					continueCount();
					isRecording_ = true;
					isPauseing = false;
				}else {
					if(!isRecording_){//未开始状态
						btn_left.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_pause"));
						btn_right.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_stop"));
						// startRecord only logs its own failures and leaves isRecording_ false, so
						// checking the flag keeps the counter from running when the recorder did
						// not start.
						startRecord();
						if(isRecording_){
							startCount();
						}
					}
				}
			}
		});
		btn_right = (ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_button_right"));
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While recording, this stops the recorder and shows the list icon; otherwise it
				// opens the list. In both cases the counter is stopped and both flags are cleared
				// afterwards.
				if(isRecording_){
					btn_right.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_list"));
					stopRecord();
				}else{
					// The static parent lets the list screen's OK button close this screen as
					// well.
					RecordListActivity.parent = RecordActivity.this;
					//跳转到文件列表页面
					Intent intent=new Intent(RecordActivity.this, RecordListActivity.class);
					// A negative request code makes this behave like a plain startActivity, so no
					// result is returned here.
					startActivityForResult(intent, -1);
				}
				stopCount();
				isRecording_ = false;
				isPauseing = false;
			}
		});
		text_hour = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_hour"));
		text_minute = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_minute"));
		text_second = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_second"));
	}
	
	/**
	 * 开始录音
	 */
	public void startRecord()
	{
		try {
			if(!isRecording_)
			{
				String datename = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d%d");
				String imsi = Global.getGlobal().imsi_;
				// Keeps only the last eight characters of the IMSI; a fifteen-character value is
				// cut at index 7.
				if(imsi != null && imsi.length() > 8){
					imsi = imsi.substring(imsi.length() - 8);
				}
				// For example, recordPath_ "/sdcard/rec" gives
				// "/sdcard/rec/<timestamp>_<imsi>.mp4".
				value_ = recordPath_ + "/" + datename+"_"+imsi+".mp4";
				FileUtils.createFile(value_);

				// A new recorder is built for each recording. The calls run in the order
				// MediaRecorder's state machine expects (source, format, encoder, limits, output,
				// prepare, start); a call out of that order throws IllegalStateException.
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //输出格式
				mMediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.DEFAULT); //声音编码
				// maxtime is taken as seconds: 60 becomes 60000 ms, after which the info listener
				// below fires.
				mMediaRecorder.setMaxDuration(currentRecordView.maxtime*1000);//设置录音文件的最长时间
				mMediaRecorder.setOutputFile(value_); //输出文件
				mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					public void onInfo(MediaRecorder mr, int what, int extra) {
						// On reaching the limit, runs the same stop steps as the right button.
						if(what==MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
						{
							//录音文件达到了最长时间，停止录音
							btn_right.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_list"));
							stopRecord();
							stopCount();
							isRecording_ = false;
							isPauseing = false;
						}
					}
				});
				mMediaRecorder.prepare(); //准备录动
				mMediaRecorder.start(); //开始录音

				// The start time is taken after start() returns, so preparation time is not
				// counted in the stored duration.
				startRecordTime_ = System.currentTimeMillis();
				isRecording_ = true;
				isPauseing = false;
			}
		} catch (IllegalStateException e) {
			// Both timestamps and the flag are reset, and the exception is only printed, so
			// callers detect failure through isRecording_.
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			e.printStackTrace();
		} catch (IOException e) {
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * 暂停录音，暂时可以不用
	 */
	public void pauseRecord()
	{
		// Ends the recording in the same way stopRecord does, but adds no entry to the recording
		// list.
		if(isRecording_)
		{
			endRecordTime_ = System.currentTimeMillis();
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording_ = false;
		}
	}
	
	/**
	 * 停止录音
	 */
	public void stopRecord()
	{
		if(isRecording_)
		{
			endRecordTime_ = System.currentTimeMillis();
			if(mMediaRecorder != null){
				// stop() can throw a RuntimeException, for example when almost nothing was
				// recorded; catching it lets release() still run.
				try {
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mMediaRecorder.release();
				mMediaRecorder = null;
				//将记录放入缓存列表
				RecordListViewAdappter.RecordInfo info = new RecordListViewAdappter.RecordInfo();
				// Date and time are formatted from the start timestamp in the default time zone.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				info.date = formatter.format(startRecordTime_);
				DateFormat formatter2 = new SimpleDateFormat("HH:mm");
				info.time = formatter2.format(startRecordTime_);
				//播放长度
				info.totalTime = (endRecordTime_ - startRecordTime_) / 1000L;
				info.path = value_;
				info.saveDirectory = currentRecordView.path+"/"+currentRecordView.saveDirect;
				// Inserting at index 0 keeps the newest recording first in the list.
				currentRecordView.recordList.add(0, info);
			}
			isRecording_ = false;
			isPauseing = false;
			
			btn_left.setImageResource(Utils.getResourcesIdentifier(RecordActivity.this, "R.drawable.exmobi_record_start"));
		}
	}

	/**************************************************************************************
	 * 以下是对计时的操作
	 */
	Handler stepTimeHandler = new Handler();
	/**
	 * -1 marks the counter as not started; pauseTime holds milliseconds counted before the last
	 * resume.
	 */
	long startTime = -1;// 开始记录的时间
	long pauseTime = 0;//暂停的时间
	boolean isCountIng;// 是否在计时
	Runnable mTicker;// 运行跟踪器

	/**
	 * 计时开始
	 */
	private void startCount() {
		startTime = System.currentTimeMillis();
		pauseTime = 0;
		isCountIng = true;
		// run可以直接执行，postDelayed还能够制定延迟的时间
		mTicker = new Runnable() {

			public void run() {

				// Each tick reposts itself only while isCountIng is true, so clearing the flag
				// stops the loop at its next tick.
				if (isCountIng) {
					showTimeCount(System.currentTimeMillis() - startTime);

					// 对齐到下一个整秒执行
					long now = SystemClock.uptimeMillis();
					// Aligns the next tick to a whole second of uptime: now 12345 gives next
					// 13000, and now 13000 gives 14000.
					long next = now + (1000 - now % 1000);
					// 在next时间内执行
					stepTimeHandler.postAtTime(mTicker, next);
				}
			}
		};
		// The first tick runs at once so the display updates immediately.
		mTicker.run();
	}
	
	/**
	 * 暂停计时
	 */
	private void pauseCount(){
		isCountIng = false;
		// Adds the milliseconds since the last start to pauseTime so that continueCount can resume
		// from that total.
		pauseTime += (System.currentTimeMillis() - startTime);
	}

	/**
	 * 从暂停后继续计时
	 */
	private void continueCount(){
		startTime = System.currentTimeMillis();//重新记录开始的时间
		isCountIng = true;
		// run可以直接执行，postDelayed还能够制定延迟的时间
		mTicker = new Runnable() {
			public void run() {
				if (isCountIng) {
					// The display shows the time since the resume plus the total counted before
					// the pause.
					showTimeCount(System.currentTimeMillis() - startTime + pauseTime);

					// 对齐到下一个整秒执行
					long now = SystemClock.uptimeMillis();
					long next = now + (1000 - now % 1000);
					// 在next时间内执行
					stepTimeHandler.postAtTime(mTicker, next);
				}
			}
		};
		mTicker.run();
	}
	
	/**
	 * 计时停止
	 */
	private void stopCount() {
		isCountIng = false;
		pauseTime = 0;
		startTime = -1;
		//退出时将时间清空
		stepTimeHandler.postDelayed(new Runnable() {
			public void run() {
				updateTime("00", "00", "00");
			}
		}, 1000);
	}

	/**
	 * 显示时间信息
	 * 
	 * @param mse 毫秒数
	 */
	public void showTimeCount(long mse) {
		// Example: 3723000 ms gives 1 h, 2 min and 3 s, shown as "01", "02", "03". The "0" prefix
		// followed by the last two characters pads single digits; 123 hours would show as "23".
		long hourc = mse / 3600000;
		String hour = "0" + hourc;
		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (mse - hourc * 3600000) / 60000;
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		long secc = (mse - hourc * 3600000 - minuec * 60000) / 1000;
		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());

		updateTime(hour, minue, sec);
	}

	/**
	 * 更新时间
	 */
	private void updateTime(String hour,String minute,String second) {
		text_hour.setText(hour);
		text_minute.setText(minute);
		text_second.setText(second);
	}
	/********************************************************************************************************/
	
	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on key down so that the default handling does not close the
		// screen; onKeyUp decides what happens instead.
		boolean ret = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ret = true;
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}
	
	/**
	 * 处理特殊按键逻辑
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// While recording, closing requires confirmation in the dialog. finish() leads to
				// onDestroy, which stops the recorder without adding the file to the list.
				if(isRecording_){
					CustomDialog cdialog = new CustomDialog(RecordActivity.this,
							UIbase.AlertType.ALERT_ASK, "关闭录音界面，正在进行的录音文件将丢失","提示");
					cdialog.show();
					cdialog.setOkClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							finish();
						}
					});
				}else{
					finish();
				}
				ret = true;
				break;

			default:
				ret = super.onKeyUp(keyCode, event);
				break;
		}

		return ret;
	}

	protected void onDestroy() {
		// Clears the static view reference when the screen closes (a recreated screen reads it
		// again in onCreate), then stops and releases any recorder still held.
		if (isFinishing()) {
			currentRecordView = null;
		}
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
		
		super.onDestroy();
	}
}
