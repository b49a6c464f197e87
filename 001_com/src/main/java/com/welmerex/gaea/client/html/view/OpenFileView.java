/*
 * Builds the markup text for file-browser pages as strings: a listing for opening files, a
 * folder-only listing for choosing where to save a download, and item rows for the entries of a
 * previewed archive. The two listing builders read the folder with File.listFiles, put subfolders
 * ahead of files, skip hidden entries, and emit one filebrowseritem per entry with an icon, a
 * caption, a secondary caption holding date and size, and a path. The open page takes its title
 * bar caption, icon and colors from skin properties. The save page also stores the chosen folder
 * as the download manager's storage path.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OpenFileView {
	
	/**
	 * Returns the open-file page for the folder filepath; filter is a '|'-separated list of
	 * extensions such as "pdf|txt", and a null or empty filter lists every file. appid selects the
	 * skin whose properties style the title bar and body.
	 */
	public static String getPageXml(String  filepath, String appid, String filter ){
		
		if (new File(filepath).getParent() == null) {
		}
		StringBuffer   content=new  StringBuffer();
		new   String();
		new   String();
		 
		 
		 String[] filePatterns = null ;
		 
		 // filePatterns stays null when no filter is given; the file loop below reads it only
		 // behind the same non-empty check.
		 if(filter!=null && filter.length()>0){
			 // The bar is escaped because split takes a regular expression, so "pdf|txt" gives
			 // {"pdf","txt"}.
			 filePatterns = filter.split("\\|");
			 
		 }
		 
		// --- get properties
		 SkinManager.SkinInfo si = SkinManager.getInstance()
		    .getControlSkinInfo(116, appid, null);
		HashMap<String, String> props = si.cssTable.getCSSTab(); 
		String bodyColor = props.get("background-color");
		String titleBgColor = props.get("title-background-color");
		 
		 
		 content.append("<html>\r\n");
		 content.append("<head>\r\n");
		 content.append("  <title show=\"false\" />\r\n");
		 content.append("</head>\r\n");
		 content.append("<header ");
		 // ---- common properties
		  content.append("style=\"margin:0;padding:0;");
		  content.append("\" >\r\n");
		 
		content.append("<titlebar ");
		 // --- inner property
		// caption	
		String caption = props.get("title-caption");
		// An absent or empty title-caption falls back to a fixed default caption.
		if (caption != null && caption.length() > 0 ) {
			content.append("caption=\"").append(caption).append("\" ");
		} else {
			content.append("caption=\"").append("\u8fd4\u56de").append("\" ");
		}
		// title
		String title = props.get("title-title");
		if (title != null && title.length() > 0) {
			content.append("title=\"").append(title).append("\" ");
		}
		// icon
		String icon = props.get("title-icon");
		if (icon != null && icon.length() > 0) {
			// --- remove url(
			if ( icon.startsWith("url(") ) {
				// Drops the first four characters and the last one, so "url(a.png)" becomes
				// "a.png".
				icon = icon.substring(4, icon.length() - 1);
			}
			content.append("icon=\"").append(icon).append("\" ");
		}
		// clickicon
		String clickIcon = props.get("title-clickcion");
		if (clickIcon != null && clickIcon.length() > 0 ) {
			content.append("clickicon=\"").append(clickIcon).append("\" ");
		}
		// hidericon
		content.append("hidericon=\"").append("true").append("\" ");
		// iconhref
		content.append("iconhref=\"").append("script:close").append("\" ");
		// style
		content.append("style=\"");
		// --- background display
		String bgcolor = props.get("title-background-color");
		// The style attribute is always written, even as an empty style="" when neither the
		// background nor the overlay is set; the overlay part starts with its own semicolon.
		if (bgcolor != null && bgcolor.length() > 0) {
			content.append("background-color:").append(bgcolor);
		}
		// --- overlay color
		String overlay = props.get("title-overlay");
		if (overlay != null && overlay.length() > 0){
			content.append(";overlay:").append(overlay);
		}
		content.append("\"");
		content.append(" />\r\n");
		 
		content.append("<filebrowserselect ");
		// Carries the current folder and the raw filter string; escapeAttr returns null for a null
		// filter, and StringBuffer writes that as the text null.
		content.append("path=\"").append(escapeAttr(filepath)).append("\" ");
		content.append("filter=\"").append(escapeAttr(filter)).append("\" ");
		  content.append("/>");
		 content.append("</header>\r\n");
		 
		 content.append("<body ");
		  content.append("style=\"margin:0;padding:0;");
		  content.append("background-color:").append(bodyColor);
		  content.append("\" >\r\n");
		 
		 File dir = new File(filepath);
		 File[] subdirs = null ;
		 if(dir!=null){
			 // listFiles returns null when filepath is not a readable directory, which leaves
			 // FileCount at 0 and the body with no items.
			 subdirs  = dir.listFiles();
		 }
		 
		 int FileCount=0;
		 if(subdirs!=null){
			 FileCount = subdirs.length;
		 }
		  
		 ArrayList<File> list = new ArrayList<File>(FileCount);
		 // The first pass collects subfolders so they are listed before any files; both passes
		 // keep the order listFiles gives.
		 for (int i=0 ; i< FileCount ; i++ ) {
			 File fi = subdirs[i];
			 // --- get folder
			 if( fi.isDirectory() ) {
				 list.add(fi);
			 }
		 }
		 
	
				// ---check endname
				for (int i = 0; i < FileCount; i++) {
					File fi = subdirs[i];
					// --- get file
					if (fi.isDirectory()) {

					} else {
						
						// The extension is the text after the last dot, or the whole name when
						// there is no dot; "report.PDF" gives "PDF", which matches the pattern
						// "pdf" because the compare ignores case.
						if (filter != null && filter.length() > 0) { // 需要过滤文件类型
							int index = fi.getName().lastIndexOf(".");
							// --- get the file extension
							String findName = fi.getName().substring(index + 1);
							// ---check pattern
							for (int k = 0; k < filePatterns.length; k++) {
								String keyFileName = filePatterns[k];

								// --- check endname
								if (keyFileName.equalsIgnoreCase(findName)) {
									// A file is added once for each pattern that equals its
									// extension.
									list.add(fi);
								}

							}
						} else {
							list.add(fi);
						}

					}

				}
				
				
					// Turns each collected entry into one filebrowseritem; hidden entries are
					// dropped only here, after collection.
					for (int i=0 ; i<list.size() ;i++) {
						 File subfile=list.get(i);
						 
						 String p = subfile.getPath();
						 // Takes the text after the last '/', so "/sdcard/docs/a.txt" gives
						 // "a.txt"; with no '/' the whole path is kept.
						 String filename = p.substring(p.lastIndexOf('/')+1, p.length()); 
						 
						 // Keeps the bare name for the extension lookup, because filename gets a
						 // child count appended for folders.
						 String Jsfilename=filename;
						 //--- not write hidden file
						 if(subfile.isHidden()){
						 
						 }else{
						// create item
							
						StringBuffer dateBuf = new StringBuffer(100); 
						Date dNow = new Date(subfile.lastModified());
						
						// "HH" is the 0-23 hour, so a time just after midnight shows as 00:05.
						dateBuf.append(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(dNow));
						 
						String type = "";
						String Description ;
						String iconPath ;
						 
						    // Folders get type dir and a caption with their count of non-hidden
						    // children, for example "docs (3)"; files keep an empty type and add
						    // their size to the secondary caption.
						    if ( subfile.isDirectory() ) {
						    	 
						    	 Description = dateBuf.toString();
						    	 
						    	 iconPath = Utils.getIcoName("dir");
						    	 type = new String("dir");
						    	 
						    	 StringBuffer nameBuf = new StringBuffer(50);
						    	 
						    	 // --- skip the hidden file
						    	 int size = 0; 
						    	 File[]     files = subfile.listFiles(); 
						    	 // listFiles may return null for an unreadable folder, which
						    	 // counts as 0 children.
						    	 if ( files != null ) {
						    		 for (int index = 0; index <files.length; index ++) {
						    			 File f = files[index];
						    			 if ( !f.isHidden() ) {
						    				 size ++;
						    			 }
						    		 }
						    	 }
						    	 
						    	 nameBuf.append(filename).append(" (").append(size).append(")");
						    	 filename = nameBuf.toString();
						    	 
						     }else {
								    	  
								    	 iconPath = Utils.getIcoName(Utils.getFileExt(Jsfilename));
								    	 
								    	 String sizeDesc = Utils.getFileSizeDescription(subfile.length());
								    	 
								    	 dateBuf.append("   ").append(sizeDesc);
								    	 Description = dateBuf.toString();
						      }
						   
						    content.append("<filebrowseritem ");
						    content.append("icon=\"").append(iconPath).append("\" ");
						    content.append("caption=\"").append(Utils.escapexml(filename)).append("\" ");
						    // sndcaption holds the modification time, followed for files by three
						    // spaces and the size text from getFileSizeDescription.
						    content.append("sndcaption=\"").append(Description).append("\" ");
						    content.append("type=\"").append(type).append("\" ");
						    
						    content.append("path=\"").append(Utils.escapexml(p)).append("\" ");
						    content.append("filter=\"").append(escapeAttr(filter)).append("\" ");
						    
						    content.append("lineitemtype=\"").append("filebrower").append("\" ");
						    content.append(" />\r\n");
						 }
					 }
				
		 
		 content.append("</body>\r\n");
		 content.append("</html>\r\n");
		return content.toString();
	}
	
	/**
	 * Cuts at the last '/': "/abc/123.txt" gives "/abc", while "/abc" (slash at index 0) and "abc"
	 * (no slash) both give the root "/".
	 */
	public static String getParentDirectory (String  filepath){
		 //  f.getPath() =  /abc/123.txt
		 int n =filepath.lastIndexOf('/');
		 if(  n<=0 ){
			 return "/";
		 }
		 return filepath.substring(0, n);
	}
	  
	/**
	 * Returns the save page for a download named filename in the folder filepath: a name field, a
	 * save button, and one row per subfolder.
	 */
	public static String getDownloadFilePathXml(String  filename ,String  filepath  ){
		
		// Side effect on the shared download manager: its storage path becomes filepath each time
		// this page is built.
		DownLoadManager.getInstance(null).StoragePath_ = filepath;
		 
		if (new File(filepath).getParent() == null) {
		}
		
		StringBuffer   content=new  StringBuffer();
		

		 content.append("<html>\r\n");
		 content.append("<header style=\"background-color:rgb(232,232,232);margin:0\">\r\n");
		 
		 content.append("<input type=\"text\" name=\"filename\" style=\"width:70%\" ");
		 content.append("value=\"").append(escapeAttr(filename)).append("\" ");
		 
		 content.append("lineitemtype=\"").append("savefile").append("\" ");
		 content.append("/>\r\n");
		 
		 content.append("<input type=\"button\" onclick=\"script:savefile\" width=\"30%\" ");
		 content.append("value=\"").append(ResMng.getResString("exmobi_res_msg_save")).append("\" ");
		 content.append("/>\r\n");
		 
		 content.append("<filebrowserselect ");
		 content.append("lineitemtype=\"").append("savefile").append("\" ");
		 content.append("path=\"").append(escapeAttr(filepath)).append("\" ");
		 content.append("/>");
		 
		 content.append("</header>\r\n");
		 
		 content.append("<body style=\"background-color:rgb(232,232,232);margin:0;padding:0;\" >\r\n");
		 
		 File dir = new File(filepath);
		 File[] subdirs = null ;
		 if(dir!=null){
			 subdirs  = dir.listFiles();
		 }
		 
		 int FileCount=0;
		 if(subdirs!=null){
			 FileCount = subdirs.length;
		 }
		  
		 ArrayList<File> list = new ArrayList<File>(FileCount);
		 // Only subfolders are collected here, so the save page does not list the files in the
		 // folder.
		 for (int i=0 ; i< FileCount ; i++ ) {
			 File fi = subdirs[i];
			 // --- get folder
			 if( fi.isDirectory() ) {
				 list.add(fi);
			 }
		 }
		 

			for (int i=0 ; i< list.size() ;i++) {
				 File subfile=list.get(i);
				  String p = subfile.getPath();
				  String itemName = p.substring(p.lastIndexOf('/')+1, p.length());
				   
				 String Jsfilename= itemName;
				 //--- not write hidden file
				 if(subfile.isHidden()){
				 
				 }else{
					
					StringBuffer descBuf = new StringBuffer(100);
					Date dNow = new Date(subfile.lastModified());
					descBuf.append(new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(dNow));
				// create item
					 	  
					String type = "";
					String Description ;
					String iconPath ;
						 
					    if ( subfile.isDirectory() ) {
					    	 
					    	 Description = descBuf.toString();
					    	 
					    	 iconPath = Utils.getIcoName("dir");
					    	 type = new String("dir");
					    	 
						    	 StringBuffer nameBuf = new StringBuffer(50);
						    	 
						    	 // --- skip the hidden file
						    	 int size = 0;
						    	 File[] files = subfile.listFiles();
						    	 if ( files != null ) {
						    		 for (int index = 0; index < files.length; index ++) {
						    			 if ( !files[index].isHidden() ) {
						    				 size ++;
						    			 }
						    		 }
						    	 }
						    	 
						    	 nameBuf.append(itemName).append(" (").append(size).append(")");
						    	 itemName = nameBuf.toString();
					    	 
					     }else {
							    	 
							    	 iconPath = Utils.getIcoName(Utils.getFileExt(Jsfilename));
							    	 String  sizeDesc = Utils.getFileSizeDescription(subfile.length()); 
							    	 
							    	 descBuf.append("   ").append(sizeDesc);
							    	 Description = descBuf.toString();
					      }
					   
					    content.append("<filebrowseritem ");
					    
					    content.append("icon=\"").append(iconPath).append("\" ");
					    content.append("caption=\"").append(Utils.escapexml(itemName)).append("\" ");
					    content.append("sndcaption=\"").append(Description).append("\" ");
					    content.append("type=\"").append(type).append("\" ");
					    content.append("path=\"").append(Utils.escapexml(p)).append("\" ");
					    
					    content.append("lineitemtype=\"").append("savefile").append("\" ");
					    content.append(" />\r\n");
					    
					    
					}
								    	 
			}
		
		 
		 content.append("</body>\r\n");
		 content.append("</html>\r\n");
		return content.toString();
		
	}
	
	/**
	 * Turns the XML in response into preview rows, one filebrowseritem per item child of the root,
	 * each pointing at url with the entry's path in filepath. A response that does not parse, or
	 * one with no items, gives an empty string.
	 */
	public static String getPreviewZipFileXhtml(String response,
			String Parentdirectory, String  url){
		
		DomElement RootDom = DomParser.parseXmlText(response);
		
		StringBuffer tempStr = new StringBuffer(200);
		if (RootDom != null) {
			ArrayList<DomElement> list = RootDom.selectChildNodes("item");
			for (int i = 0; i < list.size(); i++) {
				DomElement elm = list.get(i);

				String caption = elm.getAttribute("caption");
				String type = elm.getAttribute("type");
				String path = elm.getAttribute("path");

				// When the first item is not already an up entry, a "..." row that closes the
				// preview is put ahead of it.
				if (i == 0 && !type.equalsIgnoreCase("up")) {
					// "上一层"
					tempStr.append("<filebrowseritem ");
					StringBuffer s = new StringBuffer();
					s.append("up");
					String itemCaption = "...";
					
					tempStr.append("icon=\"").append(Utils.getSysIcoName(s.toString())).append("\" ");
					
					tempStr.append("caption=\"").append(itemCaption).append("\" ");
					tempStr.append("href=\"").append("script:close").append("\" ");
					tempStr.append("lineitemtype=\"").append("previewfile").append("\" ");
					tempStr.append("urltype=\"").append(s).append("\" ");
					tempStr.append(" />\r\n");
				}
				tempStr.append("<filebrowseritem ");

				StringBuffer s = new StringBuffer();
				s.append(type);
				
				// The item's type picks the icon and is repeated as urltype, while every row is
				// marked as type preview with ispreview true.
				tempStr.append("icon=\"").append(Utils.getIcoName(s.toString())).append("\" ");
				tempStr.append("caption=\"").append(escapeAttr(caption)).append("\" ");
				tempStr.append("filepath=\"").append(escapeAttr(path)).append("\" ");
				tempStr.append("type=\"").append ("preview").append("\" ");
				tempStr.append("url=\"").append(Utils.escapexml(url)).append("\" ");
				
				tempStr.append("lineitemtype=\"").append("previewfile").append("\" ");
				tempStr.append("ispreview=\"true\" ");
				tempStr.append("urltype=\"").append(escapeAttr(s.toString())).append("\" ");
				
				tempStr.append(" />\r\n");
			}
		}
		return tempStr.toString();
		
	}
	
	/**
	 * Escapes XML special characters but passes null through unchanged.
	 */
	private static String escapeAttr(String value) {
		return value == null ? null : Utils.escapexml(value);
	}

}
