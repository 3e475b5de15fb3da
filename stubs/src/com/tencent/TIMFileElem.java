/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A file element. Only received from other IM clients; nothing in the app sends one.
 */
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String fileName;
    private long fileSize;

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
