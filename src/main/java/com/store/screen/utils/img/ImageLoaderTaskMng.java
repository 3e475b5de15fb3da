/*
 * Tracks image downloads in progress with empty marker files in the image cache directory, named
 * after the URL's derived file name plus a fixed suffix. Adding creates the marker, removing
 * deletes it, and the check tests whether it exists, so the state is held on disk.
 */
package com.store.screen.utils.img;

import android.text.TextUtils;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.IOUtil;

import java.io.File;
import java.io.IOException;

public class ImageLoaderTaskMng {

    private static final String FILE_DOWNING = "ing";
    
    public static void addDownTask(String url){
    	String fileName = FileUtil.getImgUrlByName(url);
    	if(!TextUtils.isEmpty(fileName)){
			try {
				new File(FileUtil.getImagesCachePath(), fileName + FILE_DOWNING).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static void removeDownTask(String url){
    	String fileName = FileUtil.getImgUrlByName(url);
    	if(!TextUtils.isEmpty(fileName)){
    		IOUtil.delete(new File(FileUtil.getImagesCachePath(), fileName + FILE_DOWNING));
    	}
    }
    
    public static boolean isTaskDowning(String url){
    	 String fileName = FileUtil.getImgUrlByName(url);
         // An empty derived name never gets a marker, so the check reports false for that URL.
         if(!TextUtils.isEmpty(fileName)){
             return IOUtil.isFileExists(new File(FileUtil.getImagesCachePath(), fileName + FILE_DOWNING));
         }
         return false;
    }
}
