/*
 * Reads, rotates, encodes and writes image files. loadBitmapInSampleSize decodes at a reduced size
 * and can turn the result by the angle that getCameraPhotoRotateValue reads from EXIF. The save
 * methods all pass through saveUnder, which encodes into memory, steps JPEG quality down toward a
 * byte budget and hands the bytes to write. The long-image checks are plain arithmetic on pixel
 * sizes, and nothing is shared between calls.
 */
package com.syvitia.app.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.syvitia.common.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、旋转、压缩与保存
 */
public class ImgToolKit {

    /** 宽高比达到该值即为长图 */
    private static final int LONG_IMAGE_RATIO = 3;

    /**
     * Integer division makes the ratio a whole number: 1000×2900 gives 2 and is not long, while
     * 1000×3000 gives 3 and is.
     */
    public static boolean isLongImage(int width, int height) {
        return width > 0 && height > 0
                && (height / width >= LONG_IMAGE_RATIO || width / height >= LONG_IMAGE_RATIO);
    }

    public static boolean isLongImageByVertical(int width, int height) {
        return width > 0 && height / width >= LONG_IMAGE_RATIO;
    }

    /**
     * 相机照片需要旋转的角度(读取 EXIF)，0 为不旋转
     */
    public static int getCameraPhotoRotateValue(String path) {
        // Any orientation other than the three rotations falls through to 0, such as a mirrored
        // one or a missing tag read as ORIENTATION_NORMAL. A file whose EXIF can't be read also
        // gives 0.
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按目标宽高采样读取图片，再旋转 rotate 度
     *
     * @return 读取失败时为 null
     */
    public static Bitmap loadBitmapInSampleSize(String path, int reqWidth, int reqHeight, int rotate) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight; no pixels are decoded.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // The sample doubles while halving again still keeps both sides at or above the request.
        // For 4000×3000 with a request of 1000×800 it stops at 2, because 3000/4 is 750, so the
        // image decodes at 2000×1500.
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if (bm != null && rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            // createBitmap can hand back its source, so the source is recycled only when a new
            // bitmap came back, which keeps the returned one usable.
            if (rotated != bm) {
                bm.recycle();
            }
            bm = rotated;
        }
        return bm;
    }

    public static boolean saveBitmapToFilePNG(Bitmap bm, String path) {
        // Long.MAX_VALUE as the budget means the quality loop never runs, so one encoding is
        // written.
        return saveUnder(bm, Bitmap.CompressFormat.PNG, 100, Long.MAX_VALUE, path);
    }

    public static boolean saveBitmapToFileJPEG(Bitmap bm, String path) {
        return saveUnder(bm, Bitmap.CompressFormat.JPEG, 90, Long.MAX_VALUE, path);
    }

    /**
     * 降低质量直到不超过 targetSize 字节后保存(PNG 无损，只保存一次)；大图的字节预算已由 targetSize 给出
     */
    public static boolean saveCompredBitmap(Bitmap bm, Bitmap.CompressFormat format, long targetSize,
                                            String savePath, boolean isLarge) {
        return saveUnder(bm, format, 90, targetSize, savePath);
    }

    /**
     * 以 JPEG 保存，起始质量按原文件大小与 targetSize 的比例估算
     */
    public static boolean saveCompressBitmap(Bitmap bm, long fileSize, long targetSize, String savePath,
                                             boolean isLarge) {
        // Long arithmetic scales 90 by target/file size, never going below 10. For example, a
        // 2,000,000-byte file with a 500,000-byte budget starts at 22.
        int quality = fileSize > targetSize ? (int) Math.max(10, 90 * targetSize / fileSize) : 90;
        return saveUnder(bm, Bitmap.CompressFormat.JPEG, quality, targetSize, savePath);
    }

    private static boolean saveUnder(Bitmap bm, Bitmap.CompressFormat format, int quality, long targetSize,
                                     String savePath) {
        if (bm == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bm.compress(format, quality, out)) {
            return false;
        }
        // PNG is written once. For JPEG the loop stops once quality is 10 or lower: from 90 it
        // tries 80 down to 10, and from 22 it tries 12 then 2. The last encoding is written even
        // if it is still above targetSize.
        while (format != Bitmap.CompressFormat.PNG && out.size() > targetSize && quality > 10) {
            quality -= 10;
            out.reset();
            bm.compress(format, quality, out);
        }
        return write(out.toByteArray(), savePath);
    }

    private static boolean write(byte[] data, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed on success and on failure alike.
            IOUtil.close(fos);
        }
    }
}
