package com.store.screen.ui.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.utils.img.ImageOptions;

import java.util.List;

/**
 * 分享到聊天的对话框里逐页显示要发送的图片
 */
public class ShareImagePageAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<String> imgPathList;

    public ShareImagePageAdapter(Activity activity, List<String> imgPathList) {
        mActivity = activity;
        this.imgPathList = imgPathList;
    }

    @Override
    public int getCount() {
        return imgPathList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage("file://" + imgPathList.get(position), imageView,
                ImageOptions.getLagerImageOptionByCache());
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
