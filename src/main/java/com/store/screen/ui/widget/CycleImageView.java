/*
 * Clips the image to a circle by default, or leaves the outline to RoundedImageView once setType
 * is given any value other than 0.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.graphics.Path;

import com.syvitia.widget.roundedimageview.RoundedImageView;

/**
 * 圆形或圆角图片：type 0 为圆形，1 为圆角矩形（聊天图片）
 */
public class CycleImageView extends RoundedImageView {

    private static final int TYPE_CIRCLE = 0;

    private int type = TYPE_CIRCLE;

    public CycleImageView(Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void addShape(Path path) {
        if (type == TYPE_CIRCLE) {
            // The circle is centred in the view with a radius of half the smaller side: a 200 x
            // 120 view gets centre (100, 60) and radius 60.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            super.addShape(path);
        }
    }
}
