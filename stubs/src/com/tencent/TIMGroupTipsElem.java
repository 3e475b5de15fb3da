/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A group notice element. Only sent by a group service, which is not rebuilt.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private String opUser;
    private final List<String> userList = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }
}
