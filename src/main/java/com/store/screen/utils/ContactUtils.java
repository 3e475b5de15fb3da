/*
 * Highlights search keywords inside a contact nickname by wrapping each case-insensitive match in
 * a foreground color span. The public entry points all lead to getContentByKeySpann. It colors the
 * whole keyword, optionally also each piece of it split on separators, and hands every piece to
 * setSearchByKeySpann, which places the spans.
 */
package com.store.screen.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.syvitia.common.AppUtil;
import com.store.screen.R;

public class ContactUtils {
    
    // 昵称搜索时按“空格&,/@”拆分的关键字分隔符
    private static final String[] SEARCH_KEYS = {" ", "&", ",", "/", "@"};
    
    public static CharSequence getSearchByContact(Context context, String nickname, String keyWord, boolean isAllKeys) {
        return getSearchByContact(context, nickname, keyWord, 0, isAllKeys);
    }
    
    /**
     * An empty or null nickname yields null. A positive mLength cuts the nickname to its first
     * mLength characters before highlighting, so mLength 4 turns "Alexander" into "Alex".
     */
    public static CharSequence getSearchByContact(Context context, String nickname, String keyWord, int mLength, boolean isAllKeys) {
    	if(TextUtils.isEmpty(nickname)) return null;
        return getContentByKeySpann(AppUtil.getAppContext(context), ((mLength > 0) && (nickname.length() > mLength)) ? nickname.substring(0, mLength) : nickname, keyWord, isAllKeys);
    }
    
    /** 查询关键字区域换成颜色
     * 
     * @param content  原始字符串
     * @param keyWord  关键字
     * @param isAllKeys  是否按分隔符拆分关键字变色
     * @return 变色结果字符串
     */
    public static SpannableString getContentByKeySpann(Context context, String content, String keyWord, boolean isAllKeys) {
        return getContentByKeySpann(context, content, keyWord, isAllKeys, R.color.key_spann);
    }
    
    /** 查询关键字区域换成颜色
     * 
     * @param content  原始字符串
     * @param keyWord  关键字
     * @param isAllKeys  是否按分隔符拆分关键字变色
     * @param colorId  变色结果字符串的颜色
     * @return 变色结果字符串
     */
    public static SpannableString getContentByKeySpann(Context context, String content, String keyWord, boolean isAllKeys, int colorId) {
        SpannableString spannableString = new SpannableString(content);
        // Without a keyword the text comes back unstyled. The keyword is lowercased once here
        // because matching compares it with the lowercased content.
        if(!TextUtils.isEmpty(keyWord)) {
            keyWord = keyWord.toLowerCase();
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(colorId));
            if(!isAllKeys) {
                setSearchByKeySpann(span, content, spannableString, keyWord);
            } else {
                // Each separator is tried in turn, so for "tom&jer" every pass but the & one
                // colors the whole string, and the & pass colors "tom" and "jer" separately. Spans
                // from different passes stack on the same text.
                for(int j = 0; j < SEARCH_KEYS.length; j++) {
                    String[] keyArray = keyWord.split(SEARCH_KEYS[j]);
                    if(keyArray != null && keyArray.length > 0) {
                        for(int i = 0; i < keyArray.length; i++) {
                            String key = keyArray[i];
                            setSearchByKeySpann(span, content, spannableString, key);
                        }
                    } else {
                        // split drops trailing empty strings, so a keyword made only of this
                        // separator, such as "&", gives an empty array and the keyword itself is
                        // highlighted.
                        setSearchByKeySpann(span, content, spannableString, keyWord);
                    }
                }

            }
        }
        return spannableString;
    }
    
    /** Spannable内容设置变色
     * 
     * @param span  颜色样式
     * @param content  原始内容
     * @param spannableString  变色结果内容
     * @param keyWord  变色关键字
     */
    private static void setSearchByKeySpann(ForegroundColorSpan span, String content,
            SpannableString spannableString, String keyWord) {
        // 空关键字无可变色内容
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }

        // Each search resumes at the end of the previous match, so matches never overlap: in
        // "abcab" the key "ab" colors 0–2 and 3–5, then the search from 5 returns -1.
        int startIndex = content.toLowerCase().indexOf(keyWord);
        int len = keyWord.length();
        int endIndex = startIndex + len;
        while(startIndex != -1  && endIndex <= content.length()) {
            // A fresh span is needed for each match, since setting an already attached span object
            // again only moves it to the new range.
            spannableString.setSpan(new ForegroundColorSpan(span.getForegroundColor()), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = content.toLowerCase().indexOf(keyWord, endIndex);
            endIndex = startIndex + len;
        }
    }
    
}
