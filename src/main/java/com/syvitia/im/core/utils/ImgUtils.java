/*
 * Decodes a local image at a reduced size for upload.
 */
package com.syvitia.im.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtils {

    /** 上传图片长边的最大像素 */
    private static final int MAX_SIDE = 800;

    /**
     * 按比例缩小本地图片，用于上传
     *
     * @return 缩小后的图片，解码失败时为 null
     */
    public static Bitmap getimage(String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        // Divides the longer side by 800: 3200×2400 gives 4 and decodes at 800×600, while any
        // image whose longer side is under 1600 gives 1 and full size.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAX_SIDE);
        return BitmapFactory.decodeFile(srcPath, opts);
    }
}
