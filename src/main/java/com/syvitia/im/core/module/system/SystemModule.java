/*
 * Fetches app-level data and caches it in ConfigMng: the loading image's url, link and title, and
 * the home page as JSON. loadHomeData returns the previously cached home data at once while its
 * request refreshes the cache. PostLoginUserInfo posts login data to a caller-supplied URL without
 * a callback.
 */
package com.syvitia.im.core.module.system;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.common.ConfigMng;
import com.syvitia.common.MLog;
import com.syvitia.im.core.IMCoreApi;
import com.syvitia.im.core.api.ApiManager;
import com.syvitia.im.core.api.callback.DefaultResponseCallback;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.HomeBean;
import com.syvitia.im.core.model.LoadingImg;
import com.syvitia.im.core.module.BaseBuss;

import okhttp3.MultipartBody;

public class SystemModule extends BaseBuss {

	public void getLoadingImage(ApiCallback<LoadingImg> callback) {

		ApiManager.getInstance().callGetApi("http://api.mall.example/api/app.php?do=loadingImg", null, new DefaultResponseCallback<LoadingImg>(callback) {
			@Override
			protected LoadingImg transfer(int iRet, String strMsg, int funId, LoadingImg respData) {
				return super.transfer(iRet, strMsg, funId, respData);
			}

			@Override
			public void onResponse(int iRet, String strMsg, int funId, LoadingImg respData) {
				super.onResponse(iRet, strMsg, funId, respData);

				// Only a 200 result is cached; the caller's callback has already been given the
				// response by super.onResponse.
				if (iRet == 200) {
					ConfigMng configMng = ConfigMng.getInstance(IMCoreApi.getCoreInstance().getAppContext());
					configMng.saveStringKey("app_loading_img",respData.imgurl);
					configMng.saveStringKey("app_loading_link",respData.link);
					configMng.saveStringKey("app_loading_title",respData.title);
					configMng.commitAsync();

				}
			}

		});
	}

	public HomeBean loadHomeData(ApiCallback<HomeBean> callback) {

		final ConfigMng configMng = ConfigMng.getInstance(getAppContext());
		// Read before the request starts, so the returned value is the cache from an earlier call,
		// not this response.
		String homeData = configMng.loadStringKey("HOME_DATA_", null);

		ApiManager.getInstance().callGetApi("http://api.mall.example/api/app.php?do=home", null, new DefaultResponseCallback<HomeBean>(callback) {

			@Override
			public void onResponse(int iRet, String strMsg, int funId, HomeBean respData) {
				super.onResponse(iRet, strMsg, funId, respData);

				if(iRet == 200) {
					Gson gson = new Gson();
					// Stored as JSON under the same key that is read at the start, making it the
					// value returned by the next call.
					String homeString = gson.toJson(respData, HomeBean.class);
					MLog.d("home date = " + homeString);
					configMng.saveStringKey("HOME_DATA_", homeString);
					configMng.commitAsync();
				}
			}
		});

		HomeBean bean = null;
		// An empty or missing cache returns null, as when nothing has been cached yet.
		if(!TextUtils.isEmpty(homeData)){
			Gson gson = new Gson();
			bean = gson.fromJson(homeData, HomeBean.class);
		}
		return bean;

	}



	public void PostLoginUserInfo(String backurl,String logincode,String userdata){

        MultipartBody.Builder requestBody = getCommonMultipartBody();
        requestBody.addFormDataPart("data",userdata);
        requestBody.addFormDataPart("logincode",logincode);
        // A null callback means the result is not reported to anyone.
        ApiManager.getInstance().callPostApi(backurl, requestBody.build(), null);
    }

	
}
