/*
 * Plain holder of public fields for a header's text sizes, colors, integer ids and drawables; it
 * has no logic, and unset fields stay 0 or null.
 */
package in.srain.cube.views.ptr;

import android.graphics.drawable.Drawable;

public class HeaderStyle {
    public int lastUpdateTextColor;
    public float titleTextSize;
    public int titleTextColor;
    public int pullId;
    public int releaseId;
    public int loadingTextResId;
    public int completeResId;
    public int lastUpdateId;
    public int hoursId;
    public int minutesId;
    public int secondsId;
    public Drawable progressImage;
    public Drawable rotateImage;
}
