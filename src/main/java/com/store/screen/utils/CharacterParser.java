/*
 * A lazily created singleton holding one output format, lowercase and without tones. It converts
 * text one char at a time: each char with a pinyin reading becomes its first reading, and every
 * other char is appended unchanged. For example, "Ab张" gives "Abzhang".
 */
package com.store.screen.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in pinyin (through pinyin4j), e.g. "张三" gives "zhangsan"; other
 * characters are kept as they are.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * Shared by every call; it is set up once in the constructor and never changed afterwards.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * The spelling of a whole text; "#" for an empty one, so its first letter can always be taken.
     */
    public String getSelling(String chs) {
        if (TextUtils.isEmpty(chs)) {
            return "#";
        }
        StringBuilder buffer = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyins = null;
            try {
                // Gives null for a char with no reading, such as a Latin letter or a digit.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings always takes the first one listed, whatever
                // its context.
                buffer.append(pinyins[0]);
            } else {
                // For example, "A1" stays "A1".
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
