/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A conversation's unsent draft, stamped when it is made.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private final long timestamp = ImService.now();

    public void addElem(TIMElem e) {
        elems.add(e);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
