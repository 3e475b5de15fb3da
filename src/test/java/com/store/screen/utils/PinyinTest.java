/*
 * Checks CharacterParser's spelling of Chinese text as pinyin, and PinyinComparator's ordering of
 * index letters for contact lists.
 */
package com.store.screen.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.qcloud.presentation.model.PinyinModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinTest {

    @Test
    public void spellsChineseAndKeepsTheRest() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhoumei", parser.getSelling("周美"));
        // Latin letters, spaces and digits pass through unchanged. Only the Chinese character is
        // spelled, in lower case and with no tone mark.
        assertEquals("Li lei2", parser.getSelling("Li 磊2"));
        // a phone contact may have a number and no name
        assertEquals("#", parser.getSelling(null));
    }

    @Test
    public void sortsByLetterWithHashLast() {
        List<PinyinModel> rows = new ArrayList<>();
        for (String letter : new String[]{"#", "Z", "A", "#", "C", "A"}) {
            PinyinModel row = new PinyinModel();
            row.setSortLetters(letter);
            rows.add(row);
        }
        Collections.sort(rows, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (PinyinModel row : rows) {
            order.append(row.getSortLetters());
        }
        // Letters sort A to Z with duplicates kept side by side, and every "#" goes after them,
        // wherever it started in the list.
        assertEquals("AACZ##", order.toString());
    }
}
