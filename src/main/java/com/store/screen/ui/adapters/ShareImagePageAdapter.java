/*
 * Passes the activity and the image path list straight to MyViewPagerAdapter, with no behaviour of
 * its own.
 */
package com.store.screen.ui.adapters;

import android.app.Activity;

import com.store.screen.ui.imgbroeser.MyViewPagerAdapter;

import java.util.List;

/**
 * 分享到聊天的对话框里逐页显示要发送的图片，与图片浏览的每一页相同
 */
public class ShareImagePageAdapter extends MyViewPagerAdapter {

    public ShareImagePageAdapter(Activity activity, List<String> imgPathList) {
        super(activity, imgPathList);
    }
}
