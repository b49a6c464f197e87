/*
 * Records microphone audio with MediaRecorder into a timestamped .amr file and tracks how long the
 * recording ran. startRecord and stopRecord flip isRecording_, which stops either from running
 * twice in a row. The recorder's info listener stops recording by itself when the maximum duration
 * is hit. Path and time limit must be set before startRecord, because both are read only when a
 * recording begins.
 */
package com.welmerex.gaea.client.html.js;

import android.media.MediaRecorder;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class JSRecordWindowHolder {
	private MediaRecorder mMediaRecorder;
	private boolean isRecording_ = false;
	/**
	 * Default folder under the global file root, replaced by setRecordPath.
	 */
	private String recordPath_ = Global.getFileRootPath()
			+ "data/tmp";
	private int maxtime_ = 60;
	private int recordtime_ = 0;
	private long startRecordTime_ = 0;
	private long endRecordTime_ = 0;
	private String value_ = "";

	public void startRecord() {
		try {
			if (isRecording_ == false) {
				String datename = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
				// Builds <recordPath_>/record<timestamp>.amr from six zero-padded date-time
				// fields, and the file is created before the recorder opens it.
				value_ = recordPath_ + "/record" + datename + ".amr";
				recordtime_ = 0;
				FileUtils.createFile(value_);
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//录音来源为麦克风
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//使用默认输出格式
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);//设置编码格式
				// maxtime_ is in seconds, so 60 becomes a 60000 ms limit.
				mMediaRecorder.setMaxDuration(maxtime_*1000);
				mMediaRecorder.setOutputFile(value_);
				mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						// 800: 已达到最大录音时长
						if(what == 800){
							// Stores the full limit as the recorded time so that getRecordTime
							// reports maxtime_ instead of the measured span.
							recordtime_ = maxtime_;
							stopRecord();		
						}
					}
				});
				mMediaRecorder.prepare();
				mMediaRecorder.start();      
				startRecordTime_ = System.currentTimeMillis();
				isRecording_ = true;
			}
			
		} catch (IllegalStateException e) {
			// On failure the value and timestamps are cleared and the recorder is released.
			// getRecordValue then returns an empty string and isRecord stays false.
			startRecordTime_ = 0;
			value_ = "";
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			endRecordTime_ = 0;
			isRecording_ = false;
			e.printStackTrace();
		} catch (IOException e) {
			startRecordTime_ = 0;
			value_ = "";
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			endRecordTime_ = 0;
			isRecording_ = false;
			e.printStackTrace();
		}
    }             
	
	public void stopRecord(){
		if (isRecording_ == true) 
		{
			endRecordTime_ = System.currentTimeMillis();			
			// A failing stop is only logged; the recorder is still released and the flag is
			// cleared.
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();  
			mMediaRecorder = null;
			isRecording_ = false;
		}	
    }	
	
	public boolean isRecord()	{
		return isRecording_;
	}
	
	public void setRecordPath(String recordPath){
		// A null or empty path, or any path containing a dot, is ignored. Any other path is
		// resolved against the current app and page location.
		if(recordPath != null && recordPath.length() > 0 && !recordPath.contains(".")){
			HtmlPage page = Utils.getPageButAlertPage();
			String appid_ = Global.getGlobal().currentApp_;
			String fileName = Utils.getFileFullPath(appid_, recordPath, page.pageLocation_, page.pushidentifier_);
			recordPath_ = fileName;
		}
	}
	
	public String getRecordPath(){
		return recordPath_;
	}
	
	public int getRecordMaxTime(){
		return maxtime_;
	}
	
	public void setRecordMaxTime(int maxtime){
		// Accepts 1 to 3600 seconds; any other value leaves the current limit in place.
		if(maxtime > 0 && maxtime <= 3600){
			maxtime_ = maxtime;
		}
	}
	
	public String getRecordValue(){
		return value_;
	}
	
	public int getRecordTime(){
		int recordTimes = 0;
		// Returns 0 while recording. Afterwards the elapsed time is truncated to whole seconds, so
		// 2500 ms gives 2.
		if(!isRecord()){
			if(recordtime_ == maxtime_){
				recordtime_ = maxtime_;
			}else{
				recordtime_ = (int) ((endRecordTime_ - startRecordTime_)/1000);  //毫秒转换为秒，舍去小数部分
			}
			recordTimes = recordtime_;
		}
		return recordTimes;
	}
}
