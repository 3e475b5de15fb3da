/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A face (emoticon) element. Only received from other IM clients; nothing in the app sends one,
 * so it holds no face here.
 */
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
