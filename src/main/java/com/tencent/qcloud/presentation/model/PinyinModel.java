/*
 * Holds the sort letter (the pinyin initial shown for an item) so a list can be grouped
 * alphabetically.
 */
package com.tencent.qcloud.presentation.model;

public class PinyinModel {

    /**
     * 显示数据拼音的首字母
     */
    protected String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
