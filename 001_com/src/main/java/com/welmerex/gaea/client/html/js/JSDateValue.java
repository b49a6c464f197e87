/*
 * Script Date object backed by a java.util.Calendar, offering JavaScript-style getters and setters
 * plus static now and parse. The window-taking constructor starts from the current moment. getDay
 * is remapped so Sunday is 0, and getMonth passes through Calendar's 0-based month. Setters take
 * raw argument arrays; the first argument is required and later ones apply only when present. All
 * setters go through Calendar.set, so out-of-range values follow Calendar's lenient rollover.
 */
package com.welmerex.gaea.client.html.js;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.ScriptableObject;

/**
 * 支持静态方法:         Date.parse()  Date.now() 
 * 支持实例方法:         Date()，getDate() 、getDay()、getFullYear()、getHours()，getMinutes() ，getMonth() 
 * ，getSeconds()，getTime()，setDate() ，setFullYear()，setHours() ，setMinutes() ，setMonth() ，setSeconds() ，setTime() ，toString() 
 * ，toDateString() ，toTimeString()
 */
public class JSDateValue  extends ScriptableObject {

	/**
	 * Stays null when the no-argument constructor is used; every instance method reads it.
	 */
	Calendar calendar;
	
	public JSDateValue(){
		
	}
	
	public JSDateValue(JSWindowValue win, Object[] args){		
		calendar = Calendar.getInstance();
	}
	
	public JSDateValue(Calendar cal){
		this.calendar = cal;
	}
	
	public String jsFunction_Date(){
		// Formats with two spaces between date and time, the same as toString.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");    		
    		return df.format(calendar.getTime());
	}
	
	public String jsFunction_toString(){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");    		
    		return df.format(calendar.getTime());
	}
	
	public String jsFunction_toTimeString(){
		DateFormat df = new SimpleDateFormat("HH:mm:ss");    		
    		return df.format(calendar.getTime());
	}

	public String jsFunction_toDateString(){
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");    		
    		return df.format(calendar.getTime());
	}
	
	/**
	 * Milliseconds since the epoch for the current moment.
	 */
	public static long jsFunction_now(){
		return new Date().getTime();
	}

	/**
	 * Picks a pattern from two tests: whether the character at index 2 is '-', which means month
	 * first, and the string length. A null or too-short string throws inside the try and returns
	 * -1.
	 */
	public static long jsFunction_parse(Object[] args){
		String strDate = JSUtil.getParamString(args, 0);
		try{
		if (strDate.charAt(2) == '-'){
			// Lengths 10, 19 and 16 select date only, date with seconds, and date with minutes.
			// Any other length falls through to -1.
			if (strDate.length() == "mm-dd-yyyy".length()){
				DateFormat df =new SimpleDateFormat("MM-dd-yyyy");
				return df.parse(strDate).getTime();
			}
			else if (strDate.length() == "mm-dd-yyyy HH:mm:ss".length()){
				DateFormat df =new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				return df.parse(strDate).getTime();
			}
			else if (strDate.length() == "mm-dd-yyyy HH:mm".length()){
				DateFormat df =new SimpleDateFormat("MM-dd-yyyy HH:mm");
				return df.parse(strDate).getTime();
			}
		}else{
			if (strDate.length() == "yyyy-mm-dd".length()){
				DateFormat df =new SimpleDateFormat("yyyy-MM-dd");
				return df.parse(strDate).getTime();
			}
			else if (strDate.length() == "yyyy-mm-dd HH:mm:ss".length()){
				DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return df.parse(strDate).getTime();
			}
			else if (strDate.length() == "yyyy-mm-dd HH:mm".length()){
				DateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm");
				return df.parse(strDate).getTime();
			}
		}
		}catch(Exception e){
		}
		// Returned when no length matches or parsing fails.
		return -1;
	}
	
	public int jsFunction_getDate(){
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	//0-6 代替1-7
	public int jsFunction_getDay(){
		// Maps Calendar's SUNDAY..SATURDAY to 0..6, so MONDAY gives 1.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		int ret = -1;
		switch(day){
		case Calendar.SUNDAY:
			ret = 0; break;
		case Calendar.MONDAY:
			ret = 1; break;
		case Calendar.TUESDAY:
			ret = 2; break;
		case Calendar.WEDNESDAY:
			ret = 3; break;
		case Calendar.THURSDAY:
			ret = 4; break;
		case Calendar.FRIDAY:
			ret = 5; break;
		case Calendar.SATURDAY:
			ret = 6; break;
		}
		return ret;
	}
	
	//0-11代替1-12
	public int jsFunction_getMonth(){	
		// Already 0-based in Calendar, so January gives 0 with no shift.
		return calendar.get(Calendar.MONTH);
	}
	
	public int jsFunction_getFullYear(){
		return calendar.get(Calendar.YEAR);
	}
	
	public int jsFunction_getHours(){
		return calendar.get(Calendar.HOUR_OF_DAY);	
	}
	
	public int jsFunction_getMinutes(){
		return calendar.get(Calendar.MINUTE);
	}
	
	public int jsFunction_getSeconds(){
		return calendar.get(Calendar.SECOND);
	}
	
	public long jsFunction_getTime(){
		Date d = calendar.getTime();		
		return d.getTime();		
	}
	
	public void jsFunction_setDate(Object[] args){
		// The first argument is unboxed directly, so it is required.
		int date = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.DAY_OF_MONTH, date);
	}
	
	/**
	 * The month is 0-based, as in getMonth. An optional second argument sets the day of the month.
	 */
	public void jsFunction_setMonth(Object[] args){
		int month = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.MONTH, month);
		Integer day = JSUtil.getParamInteger(args, 1);
		if (day != null)
			calendar.set(Calendar.DAY_OF_MONTH, day.intValue());
	}
	
	/**
	 * Sets the year, then the optional month and day in that order.
	 */
	public void jsFunction_setFullYear(Object[] args){
		int year = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.YEAR, year);
		Integer month = JSUtil.getParamInteger(args, 1);
		if (month != null)
			calendar.set(Calendar.MONTH, month.intValue());
		Integer day = JSUtil.getParamInteger(args, 2);
		if (day != null)
			calendar.set(Calendar.DAY_OF_MONTH, day.intValue());
	}
	
	/**
	 * Sets the hour of day, then the optional minute, second and millisecond in that order.
	 */
	public void jsFunction_setHours(Object[] args){
		int hour = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);		
		Integer minute = JSUtil.getParamInteger(args, 1);
		if (minute != null)
			calendar.set(Calendar.MINUTE, minute.intValue());
		Integer sec = JSUtil.getParamInteger(args, 2);
		if (sec != null)
			calendar.set(Calendar.SECOND, sec.intValue());
		Integer ms = JSUtil.getParamInteger(args, 3);
		if (ms != null)
			calendar.set(Calendar.MILLISECOND, ms.intValue());
	}
	
	/**
	 * Sets the minute, then the optional second and millisecond.
	 */
	public void jsFunction_setMinutes(Object[] args){
		int minute = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.MINUTE, minute);
		Integer sec = JSUtil.getParamInteger(args, 1);
		if (sec != null)
			calendar.set(Calendar.SECOND, sec.intValue());
		Integer ms = JSUtil.getParamInteger(args, 2);
		if (ms != null)
			calendar.set(Calendar.MILLISECOND, ms.intValue());
	}
	
	/**
	 * Sets the second, then the optional millisecond.
	 */
	public void jsFunction_setSeconds(Object[] args){
		int sec = JSUtil.getParamInteger(args, 0);
		calendar.set(Calendar.SECOND, sec);
		Integer ms = JSUtil.getParamInteger(args, 1);
		if (ms != null)
			calendar.set(Calendar.MILLISECOND, ms.intValue());
	}
	
	/**
	 * Only a Double argument is applied, truncated so 1500.9 becomes 1500 ms. Any other type
	 * leaves the calendar unchanged.
	 */
	public void jsFunction_setTime(Object[] args){
		Object obj = args[0];
		if (obj instanceof Double){
			calendar.setTimeInMillis(((Double)obj).longValue());
		}
	}

	@Override
	public String getClassName() {
		return "Date";
	}
}
