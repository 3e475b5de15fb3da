/*
 * Shows a full-screen, swipeable pager of images whose URLs come in through intent extras,
 * starting at a chosen index. Two static launchers build the intent: one for a single URL and one
 * for a list plus a start position. onCreate reads those extras, attaches an adapter and a circle
 * indicator to the pager, and hides the indicator when there is at most one image.
 */
package com.store.screen.ui.imgbroeser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.WindowManager;

import com.syvitia.common.DisplayUtil;
import com.store.screen.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;

public class ImageBrowseActivity extends Activity {

    /**
     * Intent extra keys shared by the launchers and onCreate; the launchers write them and
     * onCreate reads them back.
     */
    public final static String IMG_BROWSER_POSITION = "position";
    public final static String IMG_BROWSER_LIST = "imgs";
    private List<String> imgs;
    private HackyViewPager viewpager;
    private int position;

    /**
     * 浏览网络或其他APP的图片
     */
    public static void startImageBrowseActivity(Context context, String url) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        ArrayList<String> imgs = new ArrayList<>();
        // The single-URL launcher sets no position extra, so onCreate falls back to index 0.
        imgs.add(url);
        intent.putStringArrayListExtra(IMG_BROWSER_LIST, imgs);
        context.startActivity(intent);
    }

    /**
     * 浏览图片列表，从 positon 指定的图片开始显示
     */
    public static void startImageBrowseActivity(Context context, int positon, ArrayList<String> imgs) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(IMG_BROWSER_POSITION, positon);
        intent.putStringArrayListExtra(IMG_BROWSER_LIST, imgs);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_browse);
        CirclePageIndicator circlePageIndicator = ((CirclePageIndicator) findViewById(R.id.view_pager_indicator));
        circlePageIndicator.setExtraSpacing(DisplayUtil.dp2px(7.0F));
        // A missing position extra means the first image is shown.
        position = getIntent().getIntExtra(IMG_BROWSER_POSITION, 0);
        imgs = getIntent().getStringArrayListExtra(IMG_BROWSER_LIST);
        viewpager = ((HackyViewPager) findViewById(R.id.imgs_viewpager));
        // Keeps two pages on each side of the current one alive, so nearby images don't reload on
        // every swipe.
        viewpager.setOffscreenPageLimit(2);
        PagerAdapter adapter = new MyViewPagerAdapter(this, imgs);
        viewpager.setAdapter(adapter);
        // The start page is selected before the indicator is attached, so the indicator opens on
        // the same page.
        viewpager.setCurrentItem(position);
        circlePageIndicator.setViewPager(viewpager);
        // The dots are hidden for a null list, an empty list, or a list with one URL, where there
        // is nothing to page through.
        if (imgs == null || imgs.size() <= 1) {
            circlePageIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Closes the browser. The View parameter lets it serve as a click handler.
     */
    public void onBack(View view) {
        finish();
    }

}
