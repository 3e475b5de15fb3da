/*
 * Reads the first four bytes of the stream and matches them against the JPEG, GIF, PNG and BMP
 * signatures. setInput must be called before check, and check leaves the stream read past those
 * bytes.
 */
package com.syvitia.app.common.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 根据文件头判断图片格式: setInput 后 check 为 true 时 getFormat 给出 FORMAT_*
 */
public class ImageInfo {

    public static final int FORMAT_JPEG = 0;
    public static final int FORMAT_GIF = 1;
    public static final int FORMAT_PNG = 2;
    public static final int FORMAT_BMP = 3;

    private InputStream in;
    /**
     * Stays -1 until a signature matches.
     */
    private int format = -1;

    public void setInput(InputStream in) {
        this.in = in;
    }

    public boolean check() {
        byte[] h = new byte[4];
        try {
            // A stream shorter than four bytes, or a read that returns fewer, gives false with no
            // format.
            if (in.read(h) < 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        // Masked to 0..255 so that a byte like 0xFF compares as 255 and not as the signed -1.
        int b0 = h[0] & 0xff, b1 = h[1] & 0xff;
        if (b0 == 0xff && b1 == 0xd8) {
            format = FORMAT_JPEG;
        } else if (b0 == 'G' && b1 == 'I' && h[2] == 'F') {
            format = FORMAT_GIF;
        } else if (b0 == 0x89 && b1 == 'P' && h[2] == 'N' && h[3] == 'G') {
            format = FORMAT_PNG;
        } else if (b0 == 'B' && b1 == 'M') {
            format = FORMAT_BMP;
        }
        return format >= 0;
    }

    public int getFormat() {
        return format;
    }
}
