package com.welmerex.xloc.model;

/**
 * One collected location fix as the location store keeps it. ltype tells the source: "0" GPS,
 * "1" a cell lookup, "2" Baidu.
 */
public class LocItemDetail
{
	public long id;
	public String applicationid = "";
	public String type = "";
	public String latitude = "";
	public String longitude = "";
	public String accuracy = "";
	public String address = "";
	public String updatetime = "";
	public String netopen = "";
	public String gpsopen = "";
	public String ltype = "";
	public int reporttype;
}
