/*
 * Event with type code 14 holding a clip rectangle and old and new heights; isShow defaults to
 * true and systemViewTag to -1.
 */
package com.welmerex.gaea.client.core.event;

public class SipOpenEvent extends EventObj{
	public int clipX_;
	public int clipY_;
	public int clipWidth_;
	public int clipHeight_;
	public int oldh_;
	public int h_;
	public boolean isShow = true;
	public int systemViewTag = -1;
	
	public SipOpenEvent()
	{
		super(14);
	}
}
