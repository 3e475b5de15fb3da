/*
 * Drives an automatic carousel on homeFragment2's pager by re-posting MSG_UPDATE_IMAGE every
 * MSG_DELAY milliseconds. It bounces between the first and last pages instead of wrapping around.
 * The fragment is held through a WeakReference, and messages are dropped once it has been
 * collected. The other message codes pause the carousel, resume it, or resync currentItem after a
 * manual swipe.
 */
package com.store.screen.ui.main.tab;

import android.os.Handler;
import android.os.Message;

import com.syvitia.common.MLog;

import java.lang.ref.WeakReference;

public class ImageHandler extends Handler {
    /**
     * 请求更新显示的View。
     */
    protected static final int MSG_UPDATE_IMAGE = 1;
    /**
     * 请求暂停轮播。
     */
    protected static final int MSG_KEEP_SILENT = 2;
    /**
     * 请求恢复轮播。
     */
    protected static final int MSG_BREAK_SILENT = 3;
    /**
     * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
     * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
     * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
     */
    protected static final int MSG_PAGE_CHANGED = 4;

    protected static final long MSG_DELAY = 3000; //轮播间隔时间


    private WeakReference<homeFragment2> weakReference;
    /**
     * The carousel's own page index. It follows a manual swipe only when MSG_PAGE_CHANGED is sent.
     */
    private int currentItem = 0;

    /**
     * Direction of travel: true moves forward, false moves back.
     */
    public boolean isAdd = true;

    protected ImageHandler(WeakReference<homeFragment2> wk) {
        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        MLog.d("receive message " + msg.what);

        homeFragment2 fragment = weakReference.get();
        if (fragment == null) {
            return;
        }
        // Every message first clears any pending update, so at most one update is ever queued.
        // KEEP_SILENT pauses the carousel simply by queuing nothing, and PAGE_CHANGED likewise
        // leaves it stopped until BREAK_SILENT.
        if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
        }
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // Example with 3 pages: 0→1→2; at 2 the direction flips, giving 2→1→0; at 0 it
                // flips back to forward.
                if (currentItem == fragment.pager.getAdapter().getCount() - 1) {
                    isAdd = false;
                }
                if (currentItem == 0) {
                    isAdd = true;
                }

                if (!isAdd) {
                    currentItem = currentItem - 1;
                } else {

                    currentItem = currentItem + 1;
                }
                fragment.pager.setCurrentItem(currentItem);
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                //只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                //记录当前的页号，避免播放的时候页面显示不正确。
                currentItem = msg.arg1;
                break;
            default:
                break;
        }
    }
}
