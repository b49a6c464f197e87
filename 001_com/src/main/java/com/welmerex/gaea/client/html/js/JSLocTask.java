package com.welmerex.gaea.client.html.js;

import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.TaskInfo;
import com.welmerex.xloc.model.XLocConfig;

/**
 * Script "LocTask": the background location task of the client (com.welmerex.xloc). A script
 * fills the task (frequencies, week and time filters, dates) and starts it, which writes it into
 * the location settings, or cancels it.
 */
public class JSLocTask extends JSCtrlValue {

	private static final long serialVersionUID = 5917340229155062611L;

	private TaskInfo task_ = new TaskInfo();

	public JSLocTask() {
	}

	public JSLocTask(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "LocTask";
	}

	public String jsGet_objName() {
		return "loctask";
	}

	public String jsGet_id() {
		return task_.id;
	}

	public void jsSet_id(String id) {
		task_.id = id;
	}

	public String jsGet_taskid() {
		return task_.taskid;
	}

	public void jsSet_taskid(String taskid) {
		task_.taskid = taskid;
	}

	public String jsGet_reportid() {
		return task_.reportid;
	}

	public void jsSet_reportid(String reportid) {
		task_.reportid = reportid;
	}

	public String jsGet_gpsfrequence() {
		return task_.gpsfrequence;
	}

	public void jsSet_gpsfrequence(String frequence) {
		task_.gpsfrequence = frequence;
	}

	public String jsGet_cellidfrequence() {
		return task_.cellidfrequence;
	}

	public void jsSet_cellidfrequence(String frequence) {
		task_.cellidfrequence = frequence;
	}

	public String jsGet_wififrequence() {
		return task_.wififrequence;
	}

	public void jsSet_wififrequence(String frequence) {
		task_.wififrequence = frequence;
	}

	public String jsGet_reportfrequence() {
		return task_.reportfrequence;
	}

	public void jsSet_reportfrequence(String frequence) {
		task_.reportfrequence = frequence;
	}

	public String jsGet_gpstimeout() {
		return task_.gpstimeout;
	}

	public void jsSet_gpstimeout(String timeout) {
		task_.gpstimeout = timeout;
	}

	public String jsGet_weekfilter() {
		return task_.weekfilter;
	}

	public void jsSet_weekfilter(String filter) {
		task_.weekfilter = filter;
	}

	public String jsGet_timefilter() {
		return task_.timefilter;
	}

	public void jsSet_timefilter(String filter) {
		task_.timefilter = filter;
	}

	public String jsGet_startdate() {
		return task_.startdate;
	}

	public void jsSet_startdate(String date) {
		task_.startdate = date;
	}

	public String jsGet_enddate() {
		return task_.enddate;
	}

	public void jsSet_enddate(String date) {
		task_.enddate = date;
	}

	/**
	 * Makes this the task of the location settings and saves them; false when saving fails.
	 */
	public boolean jsFunction_start() {
		XLocConfig config = LocTaskInfo.getConfigInfo();
		config.setAppInfo(task_);
		return config.saveSetting();
	}

	/**
	 * Cancels the task in the location settings and saves them.
	 */
	public boolean jsFunction_cancel() {
		XLocConfig config = LocTaskInfo.getConfigInfo();
		config.deleteAppInfo(task_);
		return config.saveSetting();
	}
}
