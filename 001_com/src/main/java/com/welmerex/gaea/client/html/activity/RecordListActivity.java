/*
 * Lists the recordings held in RecordActivity.currentRecordView.recordList and plays the selected
 * one through a MediaPlayer. Selection is stored as the checked flag on each RecordInfo and
 * mirrored in currentSelectIndex; delete removes the selected entry and its file. playStatus_
 * (none, running or paused) decides what start, seekTo, pause, resume and stop do. start prepares
 * the player asynchronously; onPrepared then starts playback and a 100 ms Timer that moves the
 * SeekBar and posts the elapsed text to the UI thread. release, onCompletion and onError return
 * the state to none.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放列表窗口
 */
public class RecordListActivity extends Activity implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener{
	
	private ImageView btn_delete;//删除按钮
	private Button btn_back;//返回按钮
	private Button btn_ok;//确定按钮
	
	private SeekBar progressBar;
	private ListView recordListView;
	private RecordListViewAdappter recordListAdapter;
	private TextView text_begin;
	private TextView text_end;
	
	/**
	 * This is the same list object as currentRecordView.recordList, so additions and deletions are
	 * shared with RecordActivity.
	 */
	private ArrayList<RecordListViewAdappter.RecordInfo> mRecordList;
	//设置选中的
	public int currentSelectIndex = -1;
	
	/**
	 * Set by RecordActivity before it opens this screen; the OK button finishes it.
	 */
	public static Activity parent;
	/**
	 * Playback states compared by value against playStatus_.
	 */
	public static int MEDIA_NONE = 0;
	public static int MEDIA_RUNNING = 1;
	public static int MEDIA_PAUSED = 2;
	// 媒体播放
	private MediaPlayer mediaPlay_ = null;
	private int playStatus_ = MEDIA_NONE;
	private int mediaDuration_ = 0;
	private int mediaCurrentPosition_ = 0;
	Timer mTimer;
	TimerTask mTimerTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);
		this.setContentView(Utils.getResourcesIdentifier(this, "R.layout.exmobi_record_list"));
		initView();//生成控件
		//初始化接受的参数
		String play = getIntent().getStringExtra("play");
		// If no entry is checked, or the user has not chosen one yet, the first entry becomes
		// selected: with three unchecked entries, index 0 is checked.
		checkSelectRecord();
		if(mRecordList.size() > 0){
			if( currentSelectIndex < 0 || !RecordActivity.currentRecordView.isSelected){
				//设置默认的第一个
				setItemSelected(0);
			}
		}
		//定义是否自动播放
		
		if(play != null && play.equals("yes")){
			String url = getSelectRecord();
			if(url != null && url.length() > 0){
				start(url,false);
			}
		}
	}
	/**
	 * 返回需要播放的条目
	 * @return
	 */
	private String getSelectRecord(){
		// Returns the path of the first checked entry, or null when none is checked.
		for(RecordListViewAdappter.RecordInfo item : mRecordList){
			if(item.checked){
				return item.path;
			}
		}
		return null;
	}
	
	/**
	 * 界面初始化
	 */
	private void initView(){
		text_begin = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_beginTime"));
		text_end = (TextView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_endTime"));
		progressBar = (SeekBar) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_seekbar"));
		recordListView = (ListView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_list_view"));
		// Reads the shared static view, which must not be null when this screen is created.
		mRecordList = RecordActivity.currentRecordView.recordList;
		recordListAdapter = new RecordListViewAdappter(RecordListActivity.this, mRecordList);
		recordListView.setAdapter(recordListAdapter);
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Records that the user made a choice, so that reopening the screen keeps it
				// instead of selecting the first entry.
				RecordActivity.currentRecordView.isSelected = true;
				setItemSelected(position);
				recordListAdapter.notifyDataSetChanged();
			}
		});
		btn_back = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_list_back"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recordListAdapter.setPlay(-1);
				finish();
			}
		});
		btn_ok = (Button) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_list_ok"));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				recordListAdapter.setPlay(-1);
				// OK closes both this screen and the recording screen.
				if(parent != null){
					parent.finish();
				}
				finish();
			}
		});
		btn_delete = (ImageView) findViewById(Utils.getResourcesIdentifier(this, "R.id.exmobi_record_list_delete_btn"));
		btn_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(currentSelectIndex >=0 && currentSelectIndex < mRecordList.size()){
					RecordListViewAdappter.RecordInfo recordInfo = mRecordList.get(currentSelectIndex);
					if(recordInfo != null){
						// Deletion requires the selected index to be in range and the entry to be
						// checked and not playing. The list is updated before the file is deleted,
						// and the result of File.delete is ignored.
						if(recordInfo.checked && !recordInfo.isPlaying){
							mRecordList.remove(recordInfo);
							// Once the single checked entry is removed, no entry is checked, so
							// the index becomes -1 and isSelected is cleared.
							checkSelectRecord();
							recordListAdapter.notifyDataSetChanged();
							File temp = new File(recordInfo.path);
							temp.delete();
						}
					}
				}
			}
		});
	}

	/**
	 * 检查选中的录音
	 */
	public void checkSelectRecord() {
		currentSelectIndex = -1;
		for(int i = 0; i < mRecordList.size(); i++){
			// When several entries are checked, the last one wins.
			if(mRecordList.get(i).checked){
				currentSelectIndex = i;
			}
		}
		//判断条目是否存在，如果不存在把isSelected 去除
		if(mRecordList.size() ==0 || currentSelectIndex == -1){
			RecordActivity.currentRecordView.isSelected =false;
		}
	}
	
	/**
	 * 选择要播放的音频文件
	 * @param index
	 */
	private void setItemSelected(int index){
		// After this call only the entry at index is checked; an index out of range leaves none
		// checked.
		currentSelectIndex = index;
		for(int i = 0; i < mRecordList.size(); i++){
			RecordListViewAdappter.RecordInfo info = mRecordList.get(i);
			if(i == index){
				info.checked = true;
			}else{
				info.checked = false;
			}
		}
	}
	
	/**
	 * 启动播放媒体
	 * 
	 * @return
	 */
	public boolean start(String path, boolean isLoop) {
		// From the none state, this checks that the file exists, creates or resets the player, and
		// prepares it asynchronously. true means preparation was requested, and onPrepared starts
		// the sound.
		if (mediaPlay_ == null || playStatus_ == MEDIA_NONE) {
			try {
				File fi = new File(path);
				if (fi.exists() == false)
					return false;
				if (mediaPlay_ == null) {
					mediaPlay_ = new MediaPlayer();
				} else {
					mediaPlay_.reset();
				}
				mediaPlay_.setDataSource(path);
				mediaPlay_.setLooping(false);
				mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlay_.setOnPreparedListener(this);
				mediaPlay_.setOnErrorListener(this);
				//开启异步加载资源
				mediaPlay_.prepareAsync();

				return true;
			} catch (IllegalArgumentException e) {
				Log.e("start media error0:" + e.getMessage());
				release();
			} catch (IllegalStateException e) {
				Log.e("start media error1:" + e.getMessage());
				release();
			} catch (IOException e) {
				Log.e("start media error2:" + e.getMessage());
				release();
			}
			return false;
		} else if (playStatus_ == MEDIA_PAUSED) {
			mediaPlay_.start();
			setURLState(MEDIA_RUNNING);
			return true;
		} else if (playStatus_ == MEDIA_RUNNING) {
			try {
				File fi = new File(path);
				if (fi.exists() == false)
					return false;
				// The status is set to none first so that onPrepared starts the new source; stop
				// and reset must come before setDataSource.
				setURLState(MEDIA_NONE);
				mediaPlay_.stop();
				mediaPlay_.reset();
				mediaPlay_.setDataSource(path);
				mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlay_.setOnPreparedListener(this);
				mediaPlay_.setOnErrorListener(this);
				//开启异步加载资源
				mediaPlay_.prepareAsync();

				return true;
			} catch (IllegalStateException e) {
				Log.e("restart media error0:" + e.getMessage());
				release();
				return false;
			} catch (IllegalArgumentException e) {
				Log.e("restart media error1:" + e.getMessage());
				release();
				return false;
			} catch (IOException e) {
				Log.e("restart media error2:" + e.getMessage());
				release();
				return false;
			}
		}
		return false;
	}

	/**
	 * 媒体文件seek到特定位置播放
	 * 
	 * @param timeMS
	 * @return
	 */
	public boolean seekTo(int timeMS) {
		if (timeMS < 0)
			return false;
		// mediaDuration_ stays 0 until onPrepared runs, so any positive seek before then returns
		// false.
		if (timeMS > mediaDuration_)
			return false;

		// && binds tighter than ||, so this reads as: player present and running, or paused.
		if ((mediaPlay_ != null && playStatus_ == MEDIA_RUNNING)
				|| playStatus_ == MEDIA_PAUSED) {
			mediaPlay_.seekTo(timeMS);
			return true;
		} else if (playStatus_ == MEDIA_NONE) {
			return false;
		}
		return false;
	}

	/**
	 * 暂停播放窗口
	 * @return
	 */
	public boolean pause() {
		if (playStatus_ == MEDIA_RUNNING) {
			mediaPlay_.pause();
			setURLState(MEDIA_PAUSED);
			return true;
		}
		return false;
	}

	/**
	 * 从暂停状态恢复
	 * @return
	 */
	public boolean resume() {
		if (mediaPlay_ != null && playStatus_ == MEDIA_PAUSED) {
			mediaPlay_.start();
			setURLState(MEDIA_RUNNING);
			return true;
		}
		return false;
	}

	/** Stops the progress timer and its task. */
	private void cancelTimer() {
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 停止播放，恢复到初始状态
	 * @return
	 */
	public boolean stop() {
		// The timer is cancelled first, so the progress bar stops whether or not the player was
		// playing.
		cancelTimer();
		if ((mediaPlay_ != null && playStatus_ == MEDIA_RUNNING)
				|| playStatus_ == MEDIA_PAUSED) {
			mediaPlay_.stop();
			setURLState(MEDIA_NONE);
			return true;
		}
		return false;
	}

	/**
	 * 播放窗口的时长
	 * @return
	 */
	public int getDuration() {
		return mediaDuration_;
	}

	private void setURLState(int state) {
		playStatus_ = state;
	}

	/**
	 * 获取状态
	 * @return
	 */
	public int getStatus() {
		return playStatus_;
	}

	/**
	 * 获取播放位置
	 * @return
	 */
	public int getCurrentPosition() {
		if(playStatus_ == MEDIA_RUNNING || playStatus_ == MEDIA_PAUSED){
			// Caches the position; in the none state it returns 0 without asking the player.
			mediaCurrentPosition_ = mediaPlay_.getCurrentPosition();
			return mediaCurrentPosition_;
		}
		return 0;
	}

	/**
	 * 播放准备化
	 */
	public void onPrepared(MediaPlayer mp) {
		// The completion listener is attached only after preparation succeeds. Playback starts
		// only from the none state.
		mediaPlay_.setOnCompletionListener(this);
		if(playStatus_ == MEDIA_NONE){
			mediaPlay_.start();
			setURLState(MEDIA_RUNNING);
		}
		mediaDuration_ = mediaPlay_.getDuration();
		progressBar.setMax(mediaDuration_);
		text_end.setText(getShowTimeInfo(mediaDuration_));
		// A single timer is reused across prepares; after stop() cancels it, the next onPrepared
		// creates a new one.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// The fields are copied into locals because this runs on the timer thread
					// while onDestroy may set them to null.
					final SeekBar bar = progressBar;
					final MediaPlayer player = mediaPlay_;
					if ((bar == null) || (player == null)
							|| playStatus_ == MEDIA_NONE)
						return;
					final int current;
					try {
						current = player.getCurrentPosition();
					} catch (IllegalStateException e) {
						// getCurrentPosition can throw once the player is released; that tick is
						// then skipped.
						return;
					}
					bar.setProgress(current);
					//需要在UI线程中调用
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() {
							text_begin.setText(getShowTimeInfo(current));
						}
					});
				}
			};
			// Runs immediately and then every 100 ms.
			mTimer.schedule(mTimerTask, 0, 100);
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// recordListView is null after onDestroy, so callbacks that arrive late change nothing.
		if(recordListView != null){
			setURLState(MEDIA_NONE);
			recordListAdapter.setPlay(-1);
			recordListAdapter.notifyDataSetChanged();
			resetProgress();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(recordListView != null){
			Log.e("media play error");
			release();
		}
		// Returning false reports the error as not handled to MediaPlayer.
		return false;
	}
	
	private void resetProgress(){
		//需要在UI线程中调用
		Utils.openPageHander.post(new Runnable(){
			@Override
			public void run() {
				text_begin.setText("00:00");
				text_end.setText("00:00");
				progressBar.setProgress(0);
			}
		});
	}
	/**
	 * Formats milliseconds as mm:ss, with minutes not capped: 3725000 ms gives "62:05".
	 */
	public String getShowTimeInfo(int mSecond) {
		StringBuffer sb = new StringBuffer();
		//获得总的秒数
		int totalSecond = mSecond / 1000;
		//获得分为单位
		int minute = totalSecond / 60;
		if (minute < 10) {
			sb.append("0" + minute);
		} else {
			sb.append(minute);
		}
		sb.append(":");
		//获得秒为单位
		int second = totalSecond % 60;
		if (second < 10) {
			sb.append("0" + second);
		} else {
			sb.append(second);
		}
		return sb.toString();
	}
	
	/**
	 * 释放播放资源，但播放窗口状态没有清理
	 */
	public void release() {
		// The timer is not cancelled here; its ticks return early because the player is null and
		// the state is none.
		resetProgress();
		if (mediaPlay_ != null) {
			try {
				mediaPlay_.stop();
			} catch (IllegalStateException e) {
				Log.e("stop media error:" + e.getMessage());
			}
			mediaPlay_.release();
			mediaPlay_ = null;
		}
		mediaDuration_ = 0;
		playStatus_ = MEDIA_NONE;
		mediaCurrentPosition_ = 0;
	}
	
	protected void onDestroy() {
        // The static parent and the views are cleared, and progressBar is set to null before the
        // timer is cancelled, so a tick already running exits.
        parent = null;
        progressBar = null;
		cancelTimer();
		if (mediaPlay_ != null) {
			try {
				mediaPlay_.stop();
			} catch (IllegalStateException e) {
				Log.e("stop media error:" + e.getMessage());
			}
			mediaPlay_.release();
			mediaPlay_ = null;
		}
		recordListView = null;
		recordListAdapter = null;
		mRecordList = null;
		
        super.onDestroy();
    }
}
