/*
 * Contract for upload outcomes: photo and QR code uploads each report either success with the
 * resulting names, URLs and keys, or failure with a code and message.
 */
package com.syvitia.im.core.listener.upload;

import com.syvitia.im.core.listener.BussJNIListener;

/**
 * 上传相关
 */
public interface UploadListener extends BussJNIListener{
	public void onUploadPhotoOK(String strName, int iType, String strPhotoUrl, String strFileID,
			String strAESKey, String strRSAKey, String url);
	public void onUploadPhotoFail(int nCode, String strMsg);
	
	public void onQRcodeUploadOK(String strID, int iFlag, String strURL, String strIDKey);
	public void onQRcodeUploadFail(int nCode, String strMsg);
}
