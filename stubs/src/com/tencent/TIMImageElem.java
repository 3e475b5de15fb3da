/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A picture element: the local path it is sent from and, once sent, its Thumb and Original
 * entries, both served from that picture.
 */
package com.tencent;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    void makeImages() {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        String uuid = UUID.randomUUID().toString();
        images.clear();
        // Only Thumb and Original entries are made, both the full picture at its own size. The SDK
        // also gives a Large entry and serves smaller Thumb and Large pictures.
        images.add(new TIMImage(TIMImageType.Thumb, path, uuid, size.outWidth, size.outHeight));
        images.add(new TIMImage(TIMImageType.Original, path, uuid, size.outWidth, size.outHeight));
    }
}
