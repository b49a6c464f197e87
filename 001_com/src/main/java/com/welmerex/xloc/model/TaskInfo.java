package com.welmerex.xloc.model;

/**
 * The location task of the settings: how often (minutes) cells, GPS and Wi-Fi are collected and
 * fixes reported, on which weekdays (weekfilter, e.g. "1,2,3,4,5" with 1 = Monday) and hours
 * (timefilter, e.g. "08:00-18:00"), between startdate and enddate ("yyyy-MM-dd"). An empty
 * startdate means no task.
 */
public class TaskInfo
{
	public String id = "";
	public String taskid = "";
	public String cellidfrequence = "";
	public String gpsfrequence = "";
	public String wififrequence = "";
	public String reportfrequence = "";
	public String weekfilter = "";
	public String timefilter = "";
	public String startdate = "";
	public String enddate = "";
	public String reportid = "";
	public String gpstimeout = "";
	public boolean iscanceled = false;
}
