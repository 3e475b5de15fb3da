/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A video element. Only received from other IM clients; nothing in the app sends one.
 */
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private long duration;
    private String snapshotPath;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public long getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }
}
