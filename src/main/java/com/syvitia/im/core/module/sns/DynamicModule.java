/*
 * Issues social post requests. loadUserDynamicInfo fetches a user's posts as a list through a GET
 * with the common form fields plus uid. postDynamicInfo builds a multipart upload on a background
 * task, re-encoding each existing image file to a temporary PNG, attaching it, then adding the
 * text and location fields. The temporary PNGs are deleted when the response arrives, before the
 * result is passed on to the caller's callback.
 */
package com.syvitia.im.core.module.sns;

import android.graphics.Bitmap;

import bolts.Task;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.app.common.utils.ImgToolKit;
import com.syvitia.common.MLog;
import com.syvitia.im.core.api.ApiManager;
import com.syvitia.im.core.api.callback.DefaultResponseCallback;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.DynamicInfo;
import com.syvitia.im.core.module.BaseBuss;
import com.syvitia.im.core.utils.ImgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DynamicModule extends BaseBuss {

	public static final int SNS_POST_TYPE_DEMAND = 0;
	public static final int SNS_POST_TYPE_SUPPLY = 1;


	public void loadUserDynamicInfo(String uid,ApiCallback<LinkedList<DynamicInfo>> cb) {

		FormBody.Builder builder = getCommonBuilder();
		builder.add("uid", uid);

		ApiManager.getInstance().callGetApi("http://api.mall.example/api/app.php?do=quanByUserId", builder.build(), new DefaultResponseCallback<LinkedList<DynamicInfo>>(cb) {

			@Override
			public void onResponse(int iRet, String strMsg, int funId, LinkedList<DynamicInfo> respData) {
				super.onResponse(iRet, strMsg, funId, respData);
			}

		});
	}

	public void postDynamicInfo(final int type,final String title,final String desc,final ArrayList<String> mResults,final double lng,final double lat,final String address,
								ApiCallback<Response> cb){

		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {

				MultipartBody.Builder requestBody = getCommonMultipartBody();

				// Part numbering starts at 1 and only advances for files that exist, so three
				// paths with the second one missing become file1 and file2.
				int i = 1;
				// add another part within the multipart request
				List<String> tempList = new ArrayList<String>();
				for (String item : mResults) {
					File file = new File(item);

					if (file.exists()) {

						Bitmap bitmap = ImgUtils.getimage(file.getPath());

						// Time plus counter keeps names apart for images saved within the same
						// millisecond.
						String path = FileUtil.getSDCardTempPath()  + "/" +
								System.currentTimeMillis() + "_" + i + ".png";

						boolean isSuccess = ImgToolKit.saveBitmapToFilePNG(bitmap,path);

						// If saving the PNG fails, the part falls back to the original file, and
						// no temp path is queued for deletion.
						if (isSuccess){
							file = new File(path);
							tempList.add(path);
						}

						MLog.d("upload file " + path  + " exists " + file.exists());
						RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
						String filename = file.getName();
						requestBody.addFormDataPart("file"+i, filename, fileBody);
						i++;
					}
				}

				// The type is sent as a decimal string; the class constants 0 and 1 are the
				// declared values.
				requestBody.addFormDataPart("isgq",String.valueOf(type));
				// Null text fields are sent as empty strings rather than passed through.
				requestBody.addFormDataPart("title",title == null ? "" : title);
				requestBody.addFormDataPart("lng",String.valueOf(lng));
				requestBody.addFormDataPart("lat",String.valueOf(lat));
				requestBody.addFormDataPart("address",address == null ? "" : address);
				requestBody.addFormDataPart("content",desc == null ? "" : desc);

				ApiManager.getInstance().callPostApi("http://api.mall.example/api/app.php?do=addQuan",requestBody.build(), new DefaultResponseCallback<Response>(cb){

					@Override
					public void onResponse(int iRet, String strMsg, int funId, Response respData) {

						// Cleanup runs before delegating, so the temp files are removed whatever
						// the result code.
						FileUtil.deleteTempFiles(tempList.toArray(new String[tempList.size()]));
						super.onResponse(iRet, strMsg, funId, respData);
					}
				});


				return null;
			}
		});
	}

}
