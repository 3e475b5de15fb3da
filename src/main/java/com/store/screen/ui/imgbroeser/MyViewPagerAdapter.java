/*
 * Builds one zoomable page per image path or URL for an image-browsing ViewPager. Each page is
 * inflated from item_image_browse, and its PhotoView is handed to the shared ImageLoader. The
 * loader's callbacks drive the circular progress ring on the same page. A per-page ImgLoad object
 * is stored as the PhotoView's tag, because the callbacks receive only the view and must find
 * their own page's progress ring through it. The ViewPager creates and removes pages as the user
 * swipes.
 */
package com.store.screen.ui.imgbroeser;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.store.screen.R;
import com.store.screen.ui.widget.CircularProgressBar;
import com.store.screen.utils.img.ImageOptions;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览的每一页：可缩放的图片，加载时显示进度
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> imgs;

    public MyViewPagerAdapter(Context context, List<String> imgs) {
        mContext = context;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of failing.
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without being attached, so it is added to the container exactly
        // once, by the addView at the end.
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_image_browse, container, false);
        PhotoView photoView = (PhotoView) page.findViewById(R.id.iv_pic);
        CircularProgressBar progressBar = (CircularProgressBar) page.findViewById(R.id.loading_progress);
        String url = imgs.get(position);
        // 本地路径加上 file:// 交给图片加载器
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        ImgLoad imgLoad = new ImgLoad(position, progressBar, url);
        imgLoad.setStartTime(System.currentTimeMillis());
        // The tag is how every listener below reaches this page's ImgLoad, since each callback
        // gets back the PhotoView it was given.
        photoView.setTag(imgLoad);
        ImageLoader.getInstance().displayImage(url, photoView, ImageOptions.getLagerImageOptionByCache(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ImgLoad) view.getTag()).showProgress(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ImgLoad) view.getTag()).showProgress(false);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ImgLoad) view.getTag()).showProgress(false);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ((ImgLoad) view.getTag()).showProgress(false);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // An unknown or zero total is skipped, so the ring is never set from a
                        // division by zero; 300 of 1200 bytes gives round(25.0) = 25.
                        if (total > 0) {
                            ((ImgLoad) view.getTag()).setProgress(Math.round(100.0f * current / total));
                        }
                    }
                });
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem removes the same view.
        container.addView(page);
        return page;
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
