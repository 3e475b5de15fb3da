/*
 * Holds share parameters that Gson fills from the page's JSON by field name.
 */
package com.store.screen.ui.browser;

public class ShareBean {
    public String title;
    public String content;
    public String url;
    public String img;
    public String backFun;
    public String type;
}
