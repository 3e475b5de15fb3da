/*
 * Sizes an ImageView so its height follows its width by the drawable's own aspect ratio. Each
 * setter refreshes the height-to-width ratio, and onMeasure multiplies the given width by it. With
 * the CENTER_CROP scale type the view measures normally instead.
 */
package com.syvitia.android.gametalk.guide.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 根据图片宽度自动匹配高度的 ImageView
 */
public class AdjustHeightImageView extends ImageView {

    /**
     * Height divided by width of the drawable. It stays 0 until a drawable with a nonzero width is
     * set, and keeps its last value if the drawable is removed.
     */
    private float mWHScale;

    public AdjustHeightImageView(Context context) {
        super(context);
        getImageSize();
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getImageSize();
    }

    private void getImageSize() {
        Drawable drawable = getDrawable();
        if (null != drawable) {
            int w = drawable.getIntrinsicWidth();
            float h = drawable.getIntrinsicHeight();
            if (w != 0) {
                mWHScale = h / w;
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getImageSize();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getImageSize();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        getImageSize();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getScaleType() == ScaleType.CENTER_CROP) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 and an 800×400 drawable give a ratio of 0.5, so the height
            // is 540 plus the top and bottom padding. With a ratio of 0 only the padding remains.
            // The mode of the measure spec is ignored.
            int resizeHeight = (int) Math.floor(width * mWHScale) + getPaddingBottom() + this.getPaddingTop();
            setMeasuredDimension(width, resizeHeight);
        }
    }
}
