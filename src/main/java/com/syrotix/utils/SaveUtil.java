/*
 * Writes strings to files on external storage. saveMsgIfSdcardInUse creates the parent folders and
 * the file, then appends or overwrites. saveRequestToSdcard builds a timestamped file for a
 * request's URL and body and passes it on. LogUtil also writes through saveMsgIfSdcardInUse.
 */
package com.syrotix.utils;

import com.syrotix.config.Config;
import com.syrotix.config.ConfigPath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveUtil {
	/**
	 * An empty file name writes nothing. Write errors are printed, not thrown, and the writer is
	 * closed either way.
	 */
	public static void saveMsgIfSdcardInUse(boolean isAppend, String saveFileName, String msgToBeSave) {
		if(StrUtil.isEmpty(saveFileName)){
			return;
		}
		createPathIfNotExist(saveFileName);
		File saveFile = new File(saveFileName);
		
		FileWriter fw = null;
		try {
			fw = new FileWriter(saveFile, isAppend);
			fw.write(msgToBeSave);
		} catch (IOException e) {
			ExceptionUtils.printStackTrace(e);
		}
		finally{
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e) {
					ExceptionUtils.printStackTrace(e);
				}
				fw = null;
			}
		}
	}
	
	public static void createPathIfNotExist(String path){
		if(StrUtil.isEmpty(path)){
			return;
		}
		
		File file = new File(path);
		File parent = file.getParentFile();
		// mkdirs creates every missing folder on the path; if it fails, FileWriter later throws an
		// IOException.
		if(parent != null && (!parent.exists())){
			parent.mkdirs();
		}
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				
			}
		}
	}
	
    public static void saveRequestToSdcard(String path, String url, String json){
    	if(!Config.IS_SAVE_REQUEST || !SystemUtil.isSdcardInUse()){
    		return;
    	}
    	// Slashes become underscores, so path "/api/user" gives "_api_user" and then
    	// "_api_user_<time>.txt". A trailing slash already leaves an underscore, so no extra one
    	// is added.
    	String filePrefix = path.replaceAll("/", "_");
    	String dateSuffix = new SimpleDateFormat("yyyy_MMdd_HH").format(new Date());
    	String timeSuffix = new SimpleDateFormat("yyyy_MMdd_HHmmss_SSS").format(new Date());
    	String fileName = filePrefix + (filePrefix.endsWith("_")?"":"_") + timeSuffix +".txt";
    	// Files are grouped into one folder per hour, named yyyy_MMdd_HH. Each file name carries
    	// milliseconds, so writes overwrite rather than append.
    	String saveName = ConfigPath.getRequestFolder() + dateSuffix + File.separator + fileName;
    	
    	StringBuffer sb = new StringBuffer();
    	sb.append("url: ");
    	sb.append(url);
    	sb.append("\n");
    	sb.append("\n");
    	sb.append(json);
    	String msgToBeSave = sb.toString();
    	
    	LogUtil.v("RequestTask", msgToBeSave);
    	SaveUtil.saveMsgIfSdcardInUse(
    			false, saveName, msgToBeSave);
    }
}
