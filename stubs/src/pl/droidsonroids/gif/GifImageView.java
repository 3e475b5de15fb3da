/*
 * Plain stand-in for the GIF view of android-gif-drawable, whose served package holds only native
 * code that can't load here: a plain ImageView, so a GIF shows its first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    /**
     * android:src is loaded as a still image here, where the library's view turns a GIF source
     * into a GifDrawable.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
