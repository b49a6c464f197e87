/*
 * Event with type code 48 carrying the connect-manager type for an HTTP send; httpState_ starts at
 * 0 and transID_ at -1.
 */
package com.welmerex.gaea.client.core.event;

public class SendHttpReqEvent extends EventObj{
	
	public int connectManagerType_; 

	public int httpState_;
	public int transID_;

	public SendHttpReqEvent(int connectManagerType)
	{
		super(48);
		connectManagerType_ = connectManagerType;
		
		httpState_ = 0;
		transID_ = -1;
	}
}
