package com.welmerex.gaea.client.manager;

/**
 * One row of a file cache table: the cached file, the url it came from and when it was stored.
 */
public class OpenFileDataInfo {
    public String path = "";
    public String url = "";
    public String updatetime = "";
}
