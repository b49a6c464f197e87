package com.welmerex.gaea.client.html.js;

import android.media.MediaPlayer;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.Function;

/**
 * Holds one MediaPlayer for the script AudioPlayer, shared by every instance; the page stops it
 * when it goes away (HtmlPage) and the window when it closes (Window).
 */
public class JSAudioPlayerHolder {
	public static final int MEDIA_STOPPED = 0;
	public static final int MEDIA_RUNNING = 1;
	public static final int MEDIA_PAUSED = 2;

	private MediaPlayer player_;
	private int status_ = MEDIA_STOPPED;
	private String path_ = "";
	private int volume_ = 100;
	public Function onCallback;
	public HtmlPage page_;

	public int getStatus() {
		return status_;
	}

	public String getPath() {
		return path_;
	}

	public void setPath(String path) {
		path_ = path == null ? "" : path;
	}

	/**
	 * Plays path_ from the start, or resumes a paused player. False when the file cannot be
	 * opened.
	 */
	public boolean play() {
		try {
			if (status_ == MEDIA_PAUSED && player_ != null) {
				player_.start();
				status_ = MEDIA_RUNNING;
				return true;
			}
			release();
			player_ = new MediaPlayer();
			player_.setDataSource(path_);
			setPlayerVolume();
			player_.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					status_ = MEDIA_STOPPED;
					callBack();
				}
			});
			player_.prepare();
			player_.start();
			status_ = MEDIA_RUNNING;
			return true;
		} catch (Exception e) {
			Log.e("JSAudioPlayerHolder play(): " + e.getMessage());
			release();
			return false;
		}
	}

	public void pause() {
		if (player_ != null && status_ == MEDIA_RUNNING) {
			player_.pause();
			status_ = MEDIA_PAUSED;
		}
	}

	public void stop() {
		if (player_ != null && (status_ == MEDIA_RUNNING || status_ == MEDIA_PAUSED)) {
			try {
				player_.stop();
			} catch (IllegalStateException e) {
				Log.e("JSAudioPlayerHolder stop(): " + e.getMessage());
			}
		}
		status_ = MEDIA_STOPPED;
	}

	public void release() {
		if (player_ != null) {
			player_.release();
			player_ = null;
		}
		status_ = MEDIA_STOPPED;
	}

	/** Length of the loaded file in milliseconds, 0 when none. */
	public int getDuration() {
		return player_ == null ? 0 : player_.getDuration();
	}

	/** Position in milliseconds. */
	public int getPosition() {
		return player_ == null ? 0 : player_.getCurrentPosition();
	}

	public void seekTo(int position) {
		if (player_ != null) {
			try {
				player_.seekTo(position);
			} catch (IllegalStateException e) {
				Log.e("JSAudioPlayerHolder seekTo(): " + e.getMessage());
			}
		}
	}

	public int getVolume() {
		return volume_;
	}

	/** 0 to 100. */
	public void setVolume(int volume) {
		volume_ = Math.max(0, Math.min(100, volume));
		setPlayerVolume();
	}

	private void setPlayerVolume() {
		if (player_ != null) {
			float v = volume_ / 100f;
			player_.setVolume(v, v);
		}
	}

	/** Tells the page's script that playback finished. */
	private void callBack() {
		if (onCallback != null && page_ != null && page_.js_ != null) {
			page_.js_.callJSFunction(onCallback, new Object[0]);
		}
	}
}
