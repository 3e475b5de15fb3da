/*
 * An ImageView that draws its content clipped to a shape, a rounded rectangle by default, rebuilt
 * from the current size on every draw.
 */
package com.syvitia.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（聊天里的位置地图图片）
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 6;

    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws, and addRoundRect appends, so without reset the shapes
        // from earlier sizes would pile up.
        clipPath.reset();
        addShape(clipPath);
        // save and restore confine the clip to the image's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 图片裁成的形状：圆角矩形
     */
    protected void addShape(Path path) {
        // The radius follows screen density: 6 at density 3 gives 18 pixels.
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
    }
}
