/*
 * Downloads an image from a URL on a new background thread and stores it in the image cache
 * directory, under a file name made by Utils.md5 of the URL. It then records that name and path
 * with ImageManager and posts the observer's onFinishTask to Utils.openPageHander. getHttpIconPath
 * builds the same path without downloading, so callers can locate the cached file. On any failure
 * the exception is printed and the observer is not called.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NativeGetImageEvent {
	
	String url;
	DownLoadManagerActivity.TaskObserver observer;
	
	public NativeGetImageEvent(String url, DownLoadManagerActivity.TaskObserver observer)
	{
		this.url = url;
		this.observer = observer;
	}
	
	public void send()
	{
		new Thread(new Runnable()
	    {	
			@Override
			public void run() {
				InputStream in = null; 
				FileOutputStream fos = null;
				String path = EventObj.IMG_CACHEDIR + Utils.md5(url);
		        try
		        {
		        	URL url_ = new URL(url);
		            URLConnection urlconn = url_.openConnection(); 
		            in = urlconn.getInputStream();
		            File imageFile = new File(path);
		            // Any earlier file at this path is deleted and recreated, so the new download
		            // replaces its old content.
		            if (imageFile.exists())
		            {
		            	imageFile.delete();
		            }
		            imageFile.createNewFile();
		            fos = new FileOutputStream(imageFile);
		            byte[] temp = new byte[1024]; 
		            int length; 
		            // Copies in 1024-byte chunks, writing only the bytes each read actually
		            // filled, until read reports end of stream.
		            while ((length = in.read(temp)) > 0)
		            { 
		            	fos.write(temp, 0, length);		 
		            } 
		            ImageManager.getInstance().insertDataBase(Utils.md5(url), path);
		            
		            // Runs only after the whole copy and the database insert succeed, and calls
		            // the observer through the handler 10 ms later instead of on this download
		            // thread.
		            Utils.openPageHander.postDelayed(new Runnable()
					{
						public void run()
						{
							observer.onFinishTask();
						}
					}, 10);
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
		        finally
		        { 
		            // Both streams are closed here whether the download succeeded or threw, each
		            // only if it was opened.
		            try
		            { 
		                if (in != null)
		                { 
		                    in.close(); 
		                } 
		    			if (fos != null)
		    			{
		    				fos.close();
		    			}
		            }
		            catch (IOException e)
		            { 
		                e.printStackTrace(); 
		            } 
		        }  
			}
	    }).start();
	}
	
	/**
	 * Returns the same path send() writes to for this url, whether or not the file exists yet.
	 */
	public static String getHttpIconPath(String url)
	{
		return EventObj.IMG_CACHEDIR + Utils.md5(url);
	}

}
