/*
 * Shows a list of local image paths as swipeable, zoomable pages. The current photo can be
 * deleted, and the edited list is handed back to the caller. The list, position and hide-delete
 * flag come from the launch extras, or from saved state after recreation. The pager adapter reads
 * the shared mImages list directly, and the title shows "position/total" for currtPosition.
 * Deleting edits mImages, rebuilds the pager and repositions it. Leaving by the title's back
 * action or the hardware back key returns the list only if a delete was attempted.
 */
package com.store.screen.ui.dynamic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvitia.common.MLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.store.screen.R;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.imgbroeser.ImgLoad;
import com.store.screen.ui.widget.CircularProgressBar;
import com.store.screen.utils.WidgetUtil;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.PhotoView;

/**
 * 图库查看页，支持缩放、删除。<br/>
 */
public class SelectedPhotoOperatorActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Used both as the launch extra key and as the saved-state key for isHideDel.
     */
    public final static String EXTRA_IS_HIDE_DEL = "extra_is_hide_del";

    /**
     * Key for the photo list in the launch intent, in saved state and in the result intent.
     */
    public static final String EXTRA_PHOTOS = "extra_photos";

    /**
     * Key for the starting page in the launch intent and for currtPosition in saved state.
     */
    public static final String EXTRA_PHOTO_INDEX = "extra_photo_index";

    private ArrayList<String> mImages;

    /**
     * Index of the page on screen. It is set from the extras, from onPageSelected, and clamped
     * after a delete.
     */
    private int currtPosition;

    private TemplateTitle mTemplateTitle;

    private ImagePagerAdapter adapter;

    /**
     * Set in onDestroy; the loader callbacks check it so they stop touching views once the screen
     * is gone.
     */
    private boolean isFinish = false;

    /**
     * Becomes true as soon as a delete is attempted, even if the removal then throws. From then
     * on, back returns mImages as the result.
     */
    private boolean isChange = false;

    private boolean isHideDel = false;//删除按钮是否隐藏，默认不隐藏

    /**
     * Holds image URIs whose full-size load failed with out-of-memory. A non-empty value makes
     * later loads of that URI use sampled options.
     */
    private Map<String, String> sampleImgMap = new HashMap<String, String>();

    private HackyViewPager pagerView;

    public static void startSelectedPhotoOperatorActivity(
            Activity act, ArrayList<String> mImages, int index, int requestCode, boolean isHideDel) {
        // The caller reads the outcome in onActivityResult under requestCode.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PHOTO_INDEX, index);
        intent.putExtra(EXTRA_IS_HIDE_DEL, isHideDel);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, mImages);
        intent.setClass(act, SelectedPhotoOperatorActivity.class);
        act.startActivityForResult(intent, requestCode);
        overridePendingTransition(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_operater);

        // Saved state is preferred over the intent so that deletions survive recreation. The index
        // defaults to 0 when absent.
        if (savedInstanceState == null) {
            currtPosition = getIntent().getIntExtra(EXTRA_PHOTO_INDEX, 0);
            isHideDel = getIntent().getBooleanExtra(EXTRA_IS_HIDE_DEL, false);
            mImages = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        } else {
            currtPosition = savedInstanceState.getInt(EXTRA_PHOTO_INDEX, 0);
            isHideDel = savedInstanceState.getBoolean(EXTRA_IS_HIDE_DEL);
            mImages = savedInstanceState.getStringArrayList(EXTRA_PHOTOS);
        }
        initView();
        initData();
    }

    private static final String TAG = SelectedPhotoOperatorActivity.class.getSimpleName();

    private void initView() {
        pagerView = (HackyViewPager) findViewById(R.id.moment_photo_pager);
        adapter = new ImagePagerAdapter();

        mTemplateTitle = (TemplateTitle)findViewById(R.id.title_template);
        // The adapter is attached before setPageView runs in initData, so setCurrentItem has pages
        // to select.
        pagerView.setAdapter(adapter);
        pagerView.setOnPageChangeListener(this);


        if (isHideDel) {
            mTemplateTitle.setMoreHide(true);
        }

        mTemplateTitle.setBackListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // When nothing was deleted no result is set, so the caller gets Android's default
                // cancelled result.
                if (isChange) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(EXTRA_PHOTOS, mImages);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        mTemplateTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isChange = true;
                try {
                    // Removes by index. For example, with 3 photos and currtPosition 2, the list
                    // shrinks to 2 and the clamp below moves the position to 1.
                    mImages.remove(currtPosition);

                    if (mImages.size() > 0) {
                        if (currtPosition<0)
                            currtPosition = 0;
                        else if (currtPosition >= mImages.size()) {
                            currtPosition = mImages.size() - 1;
                        }
                        // The adapter keeps PagerAdapter's default getItemPosition, so the pager
                        // would keep showing stale pages. Dropping the views and re-setting the
                        // adapter forces every page to be rebuilt from the shortened list.
                        pagerView.removeAllViews();
                        pagerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        setPageView();
                    } else {
                        // When the last photo is deleted, the result carries no EXTRA_PHOTOS. The
                        // caller has to read a missing list as empty. The pager still lays out
                        // while the screen closes, so it is told of the removal too.
                        adapter.notifyDataSetChanged();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                } catch (Exception e) {
                    // Any failure during removal is only logged. isChange is already true, so back
                    // will still return the list.
                    MLog.e(TAG, e.getMessage());
                }
            }
        });

    }

    private void initData() {
        setPageView();
    }

    private void setPageView() {

        // Out-of-range positions leave both the title and the page as they were. With
        // currtPosition 1 of 5 photos, the title reads "2/5".
        if (currtPosition >= 0 && currtPosition < mImages.size()) {
            mTemplateTitle.setTitleText(String.format("%s/%s", currtPosition + 1, mImages.size()));
            pagerView.setCurrentItem(currtPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates the shared index first so the title and later deletes act on the page now shown.
        currtPosition = position;
        setPageView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_PHOTO_INDEX, currtPosition);
        outState.putBoolean(EXTRA_IS_HIDE_DEL, isHideDel);
        // Saving the possibly shortened list lets a recreated screen keep the deletions.
        outState.putStringArrayList(EXTRA_PHOTOS, mImages);
    }

    @Override
    public void onDestroy() {
        // Set before super so image callbacks arriving during teardown see the flag.
        isFinish = true;
        super.onDestroy();
    }

    /**
     * Works on the activity's mImages, not a copy, so getCount reflects each delete at once.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        ImagePagerAdapter() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The layout is not attached here because addView below inserts it.
            View imageLayout = inflater.inflate(R.layout.item_demand_photo, view, false);
            assert imageLayout != null;
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.iv_pic);
            final CircularProgressBar loadingProgress = (CircularProgressBar) imageLayout.findViewById(R.id.loading_progress);
            // 关闭硬件加速
            WidgetUtil.hardwareAccelerated(photoView, false);

            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Guards against a stale position after the list has shrunk; an out-of-range page is
            // added without an image.
            if (position >= 0 && position < getCount()) {
                String imagePath = mImages.get(position);

                String imgPath = "file://" + imagePath;
                // Stored as the view's tag so the callbacks can reach this page's progress bar
                // through the view they are given.
                ImgLoad imgLoad = new ImgLoad(position, loadingProgress, imgPath);
                photoView.setTag(imgLoad);
                DisplayImageOptions imageOptions;
                // Once a URI has failed from lack of memory, its next load uses the sampled
                // options instead of full size.
                if (!TextUtils.isEmpty(sampleImgMap.get(imgPath))) {
                    imageOptions = ImageOptions.getSampleImageOptionByBlack();
                } else {
                    imageOptions = ImageOptions.getOriginalImageOptionByNoCache();
                }
                ImageLoader.getInstance().displayImage(imgPath, photoView,
                        imageOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                if (isFinish) {

                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason fail) {
                                if (!isFinish) {
                                    PhotoView photoView = (PhotoView) view;
                                    ImgLoad iL = (ImgLoad) view.getTag();
                                    iL.showProgress(false);
                                    // Only out-of-memory gets a retry. The URI is recorded, its
                                    // cached copy is dropped, and it is shown again with sampled
                                    // options and no listeners, so the progress bar stays hidden.
                                    if (fail.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                                        //内存不足，清除缓存，换成采样后的小图片
                                        sampleImgMap.put(imageUri, fail.getType().toString());
                                        MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
                                        ImageLoader.getInstance().displayImage(imageUri, photoView, ImageOptions.getSampleImageOptionByBlack());
                                    }
                                }

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (isFinish) {
                                    return;
                                }

                                if (loadedImage != null) {
                                    PhotoView photoView = (PhotoView) view;
                                    ImgLoad iL = (ImgLoad) photoView.getTag();
                                    iL.showProgress(false);
                                }
                            }


                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String uri, View view, int current,
                                                         int total) {

                                PhotoView photoView = (PhotoView) view;
                                // After the screen is destroyed, further progress cancels the load
                                // rather than updating the views.
                                if (isFinish) {
                                    if (photoView != null) {
                                        ImageLoader.getInstance().cancelDisplayTask(photoView);
                                    }
                                } else {
                                    ImgLoad iL = (ImgLoad) photoView.getTag();
                                    iL.showProgress(true);
                                    // Converts to a percentage; for example, 512 of 2048 bytes
                                    // gives 25.
                                    iL.setProgress(Math.round(100.0f * current / total));
                                }
                            }
                        });
            }
            // Index 0 is enough because the pager lays out pages by position, not by child order.
            view.addView(imageLayout, 0);
            return imageLayout;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the inflated layout itself, so matching is by identity.
            return view.equals(object);
        }

        /**
         * No adapter state is kept, so the pager restores nothing of its own and relies on
         * currtPosition.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on auto-repeats, so the result is set and finish
        // is called once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                ) {
            if (isChange) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(EXTRA_PHOTOS, mImages);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return false;
    }
}
