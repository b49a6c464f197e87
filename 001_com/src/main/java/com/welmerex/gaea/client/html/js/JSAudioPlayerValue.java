/*
 * Every AudioPlayer object delegates to one static JSAudioPlayerHolder. Path, status, volume and
 * onCallback are therefore shared, and setting path on one instance changes it for all. The first
 * constructor that takes a window creates the holder, and later ones only repoint it to their
 * page. The no-argument constructor creates nothing, so until a window constructor has run, the
 * accessors return their fallbacks: "", 0, false or null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;

/**
 * Script "AudioPlayer" object (also Util.getAudioPlayer()): plays an audio file through the
 * shared JSAudioPlayerHolder, which the page stops when it closes.
 */
public class JSAudioPlayerValue extends JSCtrlValue {

	private static final long serialVersionUID = -3305271694508436029L;

	/**
	 * This is static, so it outlives any single page and is reused by each later AudioPlayer.
	 */
	public static JSAudioPlayerHolder audioplayerholder = null;

	public JSAudioPlayerValue() {
	}

	public JSAudioPlayerValue(JSWindowValue win) {
		glob_ = win;
		// The holder is created only once. Later instances reuse it with its current path, volume
		// and state.
		if (audioplayerholder == null) {
			audioplayerholder = new JSAudioPlayerHolder();
		}
		HtmlPage page = win != null ? win.getPageWindow() : null;
		if (page != null) {
			// The most recently constructed player's page receives the end-of-playback callback,
			// and that page stops the holder when it goes away.
			audioplayerholder.page_ = page;
			page.setAudioPlayerHolder(audioplayerholder);
		}
	}

	public JSAudioPlayerValue(JSWindowValue win, Object[] args) {
		this(win);
		// The path argument is optional. Without it, the shared path set by an earlier player
		// stays.
		String path = JSUtil.getParamString(args, 0);
		if (path != null) {
			audioplayerholder.setPath(path);
		}
	}

	@Override
	public String getClassName() {
		return "AudioPlayer";
	}

	public String jsGet_objName() {
		return "audioplayer";
	}

	public String jsGet_path() {
		return audioplayerholder != null ? audioplayerholder.getPath() : "";
	}

	public void jsSet_path(String path) {
		if (audioplayerholder != null) {
			audioplayerholder.setPath(path);
		}
	}

	public boolean jsFunction_play() {
		// This returns false both when no holder exists and when the holder fails to open the
		// file.
		return audioplayerholder != null && audioplayerholder.play();
	}

	public void jsFunction_pause() {
		if (audioplayerholder != null) {
			audioplayerholder.pause();
		}
	}

	public void jsFunction_stop() {
		if (audioplayerholder != null) {
			audioplayerholder.stop();
		}
	}

	/** 0 stopped, 1 playing, 2 paused. */
	public int jsGet_status() {
		return audioplayerholder != null ? audioplayerholder.getStatus() : JSAudioPlayerHolder.MEDIA_STOPPED;
	}

	public int jsGet_duration() {
		return audioplayerholder != null ? audioplayerholder.getDuration() : 0;
	}

	public int jsGet_position() {
		return audioplayerholder != null ? audioplayerholder.getPosition() : 0;
	}

	public void jsSet_position(int position) {
		if (audioplayerholder != null) {
			audioplayerholder.seekTo(position);
		}
	}

	public int jsGet_volume() {
		// With no holder this reads 0, while a new holder starts at 100.
		return audioplayerholder != null ? audioplayerholder.getVolume() : 0;
	}

	/**
	 * The holder clamps the value, so 150 is stored as 100 and -5 as 0.
	 */
	public void jsSet_volume(int volume) {
		if (audioplayerholder != null) {
			audioplayerholder.setVolume(volume);
		}
	}

	/** Run when playback reaches the end. */
	public Function jsGet_onCallback() {
		return audioplayerholder != null ? audioplayerholder.onCallback : null;
	}

	public void jsSet_onCallback(Function onCallback) {
		if (audioplayerholder != null) {
			audioplayerholder.onCallback = onCallback;
		}
	}
}
