/*
 * Listener base whose callbacks for setting changes, friend and group change notes, and sync
 * results are all empty, so a subclass overrides only those it handles.
 */
package com.syvitia.im.core.listener.system;

import com.syvitia.im.core.listener.BussJNIListener;

import java.util.ArrayList;

public class SyncSettingChangedJNIListener implements BussJNIListener {
	public void onSyncSettingChanged(int iCmdID, int[] nCmd, int[] bValue, String errMsg){};

	public void onFriendsChangesNote(String strAction, ArrayList<String> userNameList){};
	
	public void onGroupsChangesNote(String strAction, ArrayList<String> groupIDList){};
	
	public void syncSuccess(long unReadGroupCnt, long shareTimelineCount){};
	public void syncFail(int errCode, String errMsg, long unReadGroupCnt, long shareTimelineCount){};
}
