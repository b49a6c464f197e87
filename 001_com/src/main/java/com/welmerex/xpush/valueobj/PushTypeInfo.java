package com.welmerex.xpush.valueobj;

/**
 * One push type offered for registration, and the parameter it is registered with.
 */
public class PushTypeInfo
{
	public String type;
	public String parameter;
}
