/*
 * URI scheme prefixes, each ending in "://", to put in front of a drawable, asset, file, web or
 * content path.
 */
package com.syvitia.app.common;

public class ImageLoaderConst {
    public static final String URI_DRAWABLE = "drawable://";
    public static final String URI_ASSEST = "assets://";
    public static final String URI_FILE = "file://";
    public static final String URI_HTTP = "http://";
    public static final String URI_CONTENT = "content://";

}
