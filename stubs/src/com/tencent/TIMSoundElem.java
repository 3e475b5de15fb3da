/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A voice element. Only received from other IM clients; nothing in the app sends one.
 */
package com.tencent;

public class TIMSoundElem extends TIMElem {
    /**
     * Always 0 and null, as there are no setters, unlike the SDK's setDuration and setPath.
     */
    private long duration;
    private String path;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
