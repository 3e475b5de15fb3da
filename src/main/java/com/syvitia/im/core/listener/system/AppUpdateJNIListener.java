/*
 * Listener base with empty update success and failure hooks, so a subclass overrides only the ones
 * it needs.
 */
package com.syvitia.im.core.listener.system;

import com.syvitia.im.core.listener.BussJNIListener;

/**
* App版本更新
*/
public class AppUpdateJNIListener implements BussJNIListener {
	public void onAppUpdateOK(long iNewVersion, String strUrl,
			int iUpdateFlag, String strUpdateTitle, String strUpdateContent, long iGradeFlag){};
	
	public void onAppUpdateFail(int nCode, String strMsg){};
}
