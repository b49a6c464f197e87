/*
 * Holds the state of one download: byte counts, file location, transfer id and pause flag. It
 * formats that state as a short size string. downloadComplete only sets type_ to 1.
 */
package com.welmerex.gaea.client.manager;

import java.math.BigDecimal;

public class DownLoadInfo {
    public String cid_;
    public long cacheBytes = 0;
    public long totalBytes_ = 0;
    public long currentBytes_ = 0;
    public String updateTime_ = "";
    public int type_ = 0;  // 0 downloading. 1 download completed
    public String filePath_ = "";
    public String fileName_ = "";
    public String url_ = "";
	public int transId_ = -1;
	public boolean isPause_ = false;
    
	public void downloadComplete() {
		type_ = 1;
	}
	
	/**
	 * When current equals total, shows the total alone: in M if it is above 1048576 bytes, else in
	 * K. Otherwise it shows current / total in K. Each value is rounded half-up to two places. For
	 * example, 512 of 2048 gives "0.50 / 2.00 K", 3145728 of 3145728 gives "3.00M", exactly
	 * 1048576 gives "1024.00K", and 0 of 0 gives "0.00K".
	 */
	public String getProgressInfo() {
		String retString = "";
		if (currentBytes_ == totalBytes_) {
			if (totalBytes_ > 1024 * 1024) {
				BigDecimal b1 = new BigDecimal(totalBytes_ / 1024.0 / 1024.0);
				BigDecimal bb1 = b1.setScale(2,BigDecimal.ROUND_HALF_UP);
				retString = bb1 + "M";
			} else {
				BigDecimal b1 = new BigDecimal(totalBytes_ / 1024.0);
				BigDecimal bb1 = b1.setScale(2,BigDecimal.ROUND_HALF_UP);
				retString = bb1 + "K";
			}
		} else {
			BigDecimal b1 = new BigDecimal(currentBytes_ / 1024.0);
			BigDecimal bb1 = b1.setScale(2,BigDecimal.ROUND_HALF_UP);
			BigDecimal b2 = new BigDecimal(totalBytes_ / 1024.0);
			BigDecimal bb2 = b2.setScale(2,BigDecimal.ROUND_HALF_UP);
			retString = bb1 + " / " + bb2 + " K";
		}
		
		return retString;
	}
}
