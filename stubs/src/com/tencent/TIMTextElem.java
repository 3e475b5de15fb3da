/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A text element.
 */
package com.tencent;

public class TIMTextElem extends TIMElem {
    private String text = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
