/*
 * Sends a new dynamic post through the IM core's dynamic module and reports the outcome to a view.
 * postSnsData takes the post's type, title, description, image list and optional location, and
 * passes them on with a callback. That callback turns the result code into one of the two
 * EditEdmandView methods.
 */
package com.store.screen.ui.dynamic.presenter;

import com.baidu.location.BDLocation;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;

import java.util.ArrayList;

import okhttp3.Response;

public class EditEdmandPresenter extends LifePresenter {
	private EditEdmandView mView;

	public EditEdmandPresenter(EditEdmandView view) {
		mView = view;
	}

	public void postSnsData(final int type, final String title,
			final String desc, final ArrayList<String> mResults,
			BDLocation location) {
		// When no location is given, the post goes out with longitude and latitude of 0 and a null
		// address.
		double lng = 0, lat = 0;
		String address = null;
		if (location != null) {
			lng = location.getLongitude();
			lat = location.getLatitude();
			address = location.getAddress().address;
		}
		
		// The callback is built with getApiRecycler() from LifePresenter, which ties it to this
		// presenter's lifecycle.
		IMCore.getInstance().getDynamicModule().postDynamicInfo(type, title, desc, mResults, lng, lat, address, new ApiCallback<Response>(getApiRecycler()) {
			@Override
			public void onResult(int errorCode, String err, Response data) {
				// Only code 200 counts as success. Any other code is passed to the view together
				// with the error text, for example onPostSnsFail(500, err).
				if (errorCode == 200) {
					mView.onPostSnsSuccess();
				} else {
					mView.onPostSnsFail(errorCode, err);
				}
			}
		});

	}

	public interface EditEdmandView {
		void onPostSnsSuccess();

		void onPostSnsFail(int code, String msg);
	}

}
