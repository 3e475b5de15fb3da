/*
 * Holds the load state of one image page: its pager position, the circular progress bar shown
 * while it loads, the original image URL and a start time. Callers toggle and update the bar
 * through showProgress and setProgress.
 */
package com.store.screen.ui.imgbroeser;

import android.view.View;

import com.store.screen.ui.widget.CircularProgressBar;

public class ImgLoad {
    private CircularProgressBar circleProgressBar;
    private int position;
    private String orgUrl;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Only written through setStartTime; nothing in this class sets or reads it itself.
     */
    private long startTime;

    public ImgLoad(int position, CircularProgressBar proBar, String orgUrl) {
        this.position = position;
        this.circleProgressBar = proBar;
        this.orgUrl = orgUrl;

    }

    public int getPosition() {
        return position;
    }

    public void showProgress(boolean show) {
        // Uses GONE rather than INVISIBLE, so a hidden bar takes up no layout space.
        circleProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        circleProgressBar.setProgress(progress);
    }


    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

}
