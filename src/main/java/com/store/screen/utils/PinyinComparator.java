/*
 * Compares the sort letters of two rows: equal letters tie, "#" sorts after every other letter,
 * and other letters compare as strings. For example, "B", "#", "A" sort as "A", "B", "#".
 */
package com.store.screen.utils;

import com.tencent.qcloud.presentation.model.PinyinModel;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<PinyinModel> {

    @Override
    public int compare(PinyinModel o1, PinyinModel o2) {
        // Checked first so that two "#" rows tie instead of each sorting after the other.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("#")) {
            return 1;
        }
        if (o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
