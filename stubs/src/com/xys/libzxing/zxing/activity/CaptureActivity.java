/*
 * Plain stand-in for the zxing QR scanner screen (a camera, not rebuilt): instead of the camera's
 * picture it decodes the picture file the JVM system property capture.image names, with the served
 * com.google.zxing:core, and returns its text in the result's extra "result" with RESULT_OK. It
 * cancels when no picture is named or no code can be read from it.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("capture.image"));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        }
        // Finishes inside onCreate, so the caller gets its result at once and nothing is shown,
        // while the library's scanner keeps its camera preview open until a code is read.
        finish();
    }

    private static String decode(String path) {
        Bitmap picture = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
