/*
 * Turns an incoming Android share intent into a pending chat send. The constructor reads the
 * intent at once and collects up to nine image paths from a single stream, a list of stream URIs
 * or a string-array extra. Whenever paths are collected, a task posted to the UI thread inflates
 * the preview layout, builds the send/cancel dialog and fills a swipeable pager with the images.
 * The caller then registers a ShareDialogClickShare and calls showDialog. Pressing send hands the
 * share type, the typed text and the shared path list to that listener, while text-only shares
 * build no dialog at all.
 */
package com.store.screen.ui.chat.extend;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bolts.Task;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.ToastUtil;
import com.store.screen.R;
import com.store.screen.ui.adapters.ShareImagePageAdapter;
import com.store.screen.ui.widget.DialogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareToChat {

    public static final String TAG = "ShareToChat";

    private Activity mActivity;
    private Intent shareIntent;

    /**
     * Filled only while the constructor parses the intent, and handed by reference to the pager
     * adapter and to the send listener; it never holds more than SHARE_IMAGE_MAX_COUNT paths.
     */
    private List<String> imgPathList = new ArrayList<>();

    private ShareDialogClickShare onClickShare;

    public static final String EXTRA_IMGPATH = "extra_imgpath";
    public static final String EXTRA_IMGPATHARRAY = "extra_imgpatharray";

    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    /**
     * Set to SHARE_TYPE_IMAGE only when an image branch runs; otherwise it keeps its default of 0,
     * which matches neither constant.
     */
    private int shareType;

    private EditText etShare;

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    private Dialog mShareDialog;

    public static final int SHARE_IMAGE_MAX_COUNT = 9;

    private String identify;

    private String msgContent;

    public static final int ENTER_TYPE_OUTSIDE = 0x3e8;

    public interface ShareDialogClickShare {

        void onShare(DialogInterface dialog, int shareType, String content, List<String> imgParthList);

    }

    /**
     * The intent is parsed during construction, so the image list is ready before any listener is
     * set; the listener is read only when send is pressed, so setting it afterwards still works.
     */
    public ShareToChat(Activity mActivity, Intent shareIntent) {
        this.mActivity = mActivity;
        this.shareIntent = shareIntent;

        //判断分享数据 是否合法
        processShareFriend();
    }

    private void processShareFriend() {
        String action = shareIntent.getAction();
        String type = shareIntent.getType();
        imgPathList.clear();

        if (Intent.ACTION_SEND.equals(action)) {
            // Any ACTION_SEND whose type is not plain text, including a null type, is treated as a
            // possible single image.
            if (!"text/plain".equalsIgnoreCase(type) && !"text/*".equalsIgnoreCase(type)) {
                //分享单图片 content 和 path
                dealSendImageData();
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (type != null && type.startsWith("image/")) {
                shareType = SHARE_TYPE_IMAGE;
                //解析图片数组
                List<Uri> list = shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // A string-array extra of file paths takes precedence over the EXTRA_STREAM URI
                // list when both are present.
                String[] array = shareIntent.getStringArrayExtra(EXTRA_IMGPATHARRAY);
                if (array != null){
                    dealSendMultipleImages(array);
                } else {
                    dealSendMultipleImages(list);
                }
            }
        }
    }

    private void dealSendMultipleImages(List<Uri> list) {
        if (list != null) {
            List<Uri> actualUris = list;
            // Example: 12 shared URIs are cut to the first 9 with subList, and each one is
            // resolved to a file path with no further check.
            if (list.size() > SHARE_IMAGE_MAX_COUNT) {
                actualUris = list.subList(0, SHARE_IMAGE_MAX_COUNT);
            }

            for (Uri singleUri : actualUris) {
                String path = FileUtil.getRealPathFromURI(mActivity, singleUri);
                imgPathList.add(path);
            }

            settingImageShareUI();
        }
    }

    private void dealSendMultipleImages(String[] array) {
        if (array != null) {
            // The cap applies before filtering: if 12 paths arrive and 2 of the first 9 lie
            // outside shared storage, 7 paths are kept and items 10 to 12 are never examined.
            int maxCount = array.length;
            if (maxCount > SHARE_IMAGE_MAX_COUNT) {
                maxCount = SHARE_IMAGE_MAX_COUNT;
            }
            for (int i =0;i<maxCount;i++) {
                String path = array[i];
                if (isSharedFile(path)) {
                    imgPathList.add(path);
                }
            }
            // The dialog is built even if filtering left the list empty.
            settingImageShareUI();
        }
    }

    private void dealSendImageData() {
        String msg = shareIntent.getStringExtra(Intent.EXTRA_TEXT);

        // Any non-empty EXTRA_TEXT wins: then no image is taken and no dialog is built.
        if (TextUtils.isEmpty(msg)) {
            Uri singleUri = shareIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            String path = shareIntent.getStringExtra(EXTRA_IMGPATH);
            // A direct path extra that lies in shared storage is preferred; the stream URI is used
            // only when that check fails.
            if (isSharedFile(path)){
                shareType = SHARE_TYPE_IMAGE;
                if (imgPathList.size() < SHARE_IMAGE_MAX_COUNT) {
                    imgPathList.add(path);
                    settingImageShareUI();
                } else {
                    ToastUtil.showMessage(mActivity.getString(R.string.share_photo_select_max,
                        String.valueOf(SHARE_IMAGE_MAX_COUNT)));
                }

            } else if (singleUri != null){
                shareType = SHARE_TYPE_IMAGE;
                if (imgPathList.size() < SHARE_IMAGE_MAX_COUNT) {
                    path = FileUtil.getRealPathFromURI(mActivity, singleUri);
                    imgPathList.add(path);
                    settingImageShareUI();
                } else {
                    ToastUtil.showMessage(mActivity.getString(R.string.share_photo_select_max,
                        String.valueOf(SHARE_IMAGE_MAX_COUNT)));
                }
            }
        }

    }

    /**
     * A path named by the sharing app is taken only inside shared storage, so no file of this
     * app's own data can be shown and sent.
     */
    private static boolean isSharedFile(String path) {
        try {
            // Both sides are canonicalised and the root gets a trailing separator, so paths using
            // .. or symlinks are judged by their real location, and a sibling directory whose name
            // merely begins with the root's name does not match.
            String root = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            return !TextUtils.isEmpty(path) && new File(path).getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only checks that the intent looks like a share (SEND or SEND_MULTIPLE with any type); it is
     * true even when nothing usable was parsed.
     */
    public boolean isFromShare() {
        boolean result = false;
        if (shareIntent != null) {
            String action = shareIntent.getAction();
            String type = shareIntent.getType();
            if (action != null &&
                (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) &&
                type != null) {
                result = true;
            }
        }
        return result;
    }

    private void settingImageShareUI() {
        // Runs on the UI thread executor because it inflates views and creates the dialog;
        // mShareDialog, etShare and the pager fields are assigned only once this task has run.
        Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                View dialogView = createImageDialog();

                TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
                titleView.setText(mActivity.getString(R.string.system_share_send_number4_txt, imgPathList.size()));
                titleView.setVisibility(View.VISIBLE);

                etShare = (EditText) dialogView.findViewById(R.id.et_edit_area);
                mViewPager = (ViewPager) dialogView.findViewById(R.id.pager);
                mPageIndicator = (CirclePageIndicator) dialogView.findViewById(R.id.indicator);

                ShareImagePageAdapter pagerAdapter = new ShareImagePageAdapter(mActivity, imgPathList);
                mViewPager.setAdapter(pagerAdapter);
                mPageIndicator.setViewPager(mViewPager);

                // With one image the dot indicator is hidden, since there is nothing to page to.
                if (pagerAdapter.getCount() == 1) {
                    mPageIndicator.setVisibility(View.GONE);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showDialog() {
        // Does nothing until the UI task has created the dialog, and never shows an already
        // showing dialog a second time.
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }

    private View createImageDialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.view_image_share_ui, null);

        // The send listener does not dismiss the dialog; it passes the dialog to onShare, so the
        // receiver decides when to close it.
        mShareDialog = DialogUtils.getCustomDialog(mActivity,
                0,
                view,
                R.string.chat_send,
                R.string.cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onClickShare != null) {
                        // etShare is assigned in the UI task right after this dialog is created,
                        // so it is set by the time a button can be pressed.
                        String content = etShare.getText().toString();
                        onClickShare.onShare(dialog, shareType, content, imgPathList);
                    }
                }
            },
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        // Touches outside the dialog do not cancel it; the buttons end it.
        mShareDialog.setCanceledOnTouchOutside(false);
        return view;
    }

    public void setOnClickShare(ShareDialogClickShare onClickShare) {
        this.onClickShare = onClickShare;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getIdentify() {
        return identify;
    }

}
