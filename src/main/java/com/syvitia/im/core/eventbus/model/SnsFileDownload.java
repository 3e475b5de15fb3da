/*
 * Progress and completion event for a moment's file download, built by the two factories below,
 * which set action so a receiver can tell which fields are filled.
 */
package com.syvitia.im.core.eventbus.model;

public class SnsFileDownload {

    public final static int ACTION_PROGRESS = 0;
    public final static int ACTION_DOWNLOADED = 1;


    public int action;
    public String momentId;
    public boolean isDownSuccess;
    public String fileUrl;
    public String strFilePath;
    public int fileSize;
    public int current;
    public int count;
    /**
     * Builds the completion event; current and count stay 0 because only the progress factory sets
     * them.
     */
    public static SnsFileDownload snsFileDownloaded(String momentId, boolean isDownSuccess, String fileUrl, String strFilePath, int fileSize){
        SnsFileDownload snsFileDownload = new SnsFileDownload();
        snsFileDownload.action = ACTION_DOWNLOADED;
        snsFileDownload.momentId = momentId;
        snsFileDownload.isDownSuccess = isDownSuccess;
        snsFileDownload.fileSize = fileSize;
        snsFileDownload.fileUrl = fileUrl;
        snsFileDownload.strFilePath = strFilePath;
        return snsFileDownload;
    }

    /**
     * Builds a progress event: for example, current 3 and count 10 leave isDownSuccess false,
     * fileSize 0, and the url and path null.
     */
    public static SnsFileDownload snsFileProgress(String momentId, int current, int count){
        SnsFileDownload snsFileDownload = new SnsFileDownload();
        snsFileDownload.action = ACTION_PROGRESS;
        snsFileDownload.momentId = momentId;
        snsFileDownload.current = current;
        snsFileDownload.count = count;
        return snsFileDownload;
    }
}
