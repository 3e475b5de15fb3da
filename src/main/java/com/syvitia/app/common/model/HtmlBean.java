/*
 * Holds what was parsed from a web page: title, description, images, host, url and a share flag.
 * It is Parcelable so it can be passed between Android components.
 */
package com.syvitia.app.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Html 实体
 */
public class HtmlBean implements Parcelable {
    public String title; /**< 解析后的标题 */
    public String desc; /**< 解析出的描述 */
    public String firstImgURL; /**< 解析出的第一张图片 */
    public String host;
    public String url; /**< url */
    public int isShareUrl; /**< 是否游戏动态转发 */
    public List<String> imgUrlList; /**< 解析出的所有图片 */

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order, and the Parcel constructor reads them back in exactly
     * this order. Adding or reordering a field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.firstImgURL);
        dest.writeString(this.host);
        dest.writeString(this.url);
        dest.writeInt(this.isShareUrl);
        dest.writeStringList(this.imgUrlList);
    }


    /**
     * Android looks up this static CREATOR field to rebuild a HtmlBean from a Parcel.
     */
    public static final Creator<HtmlBean> CREATOR = new Creator<HtmlBean>() {
        @Override
        public HtmlBean createFromParcel(Parcel source) {
            return new HtmlBean(source);
        }

        @Override
        public HtmlBean[] newArray(int size) {
            return new HtmlBean[size];
        }
    };

    public HtmlBean() {
    }

    protected HtmlBean(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.firstImgURL = in.readString();
        this.host = in.readString();
        this.url = in.readString();
        this.isShareUrl = in.readInt();
        // If writeStringList was given null, createStringArrayList returns null, so a missing list
        // stays null after the round trip.
        this.imgUrlList = in.createStringArrayList();
    }
}
