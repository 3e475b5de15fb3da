/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * One entry of a sent picture: its kind, url (file:// of the picture), id and size.
 */
package com.tencent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TIMImage {
    private final TIMImageType type;
    private final String path;
    private final String uuid;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String path, String uuid, long width, long height) {
        this.type = type;
        this.path = path;
        this.uuid = uuid;
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        // Points at the local picture file the message was sent from, where the SDK gives an
        // address for downloading the picture from Tencent's servers.
        return "file://" + path;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Reads the picture's bytes. */
    public void getImage(TIMValueCallBack<byte[]> cb) {
        // Reads the local file instead of downloading the picture as the SDK does.
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ImService.fail(cb, ImService.ERR_INVALID, e.toString());
            return;
        }
        ImService.ok(cb, data);
    }
}
