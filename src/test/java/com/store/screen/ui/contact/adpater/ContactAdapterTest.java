/*
 * Checks two parts of the contact list under Robolectric: the name view's keyword marks, and the
 * adapter's letter headings and section lookup, built from a hand-made list of rows.
 */
package com.store.screen.ui.contact.adpater;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.store.screen.R;
import com.store.screen.ui.contact.model.ContactModel;
import com.store.screen.ui.widget.OfficeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactAdapterTest {

    @Test
    public void everyKeywordInANameIsMarked() {
        OfficeTextView name = new OfficeTextView(RuntimeEnvironment.getApplication());
        name.setKeyWord("an");
        name.setName("Anna Lan");
        // Reads the view's private text field by reflection to get the text it draws, with its
        // spans.
        Spanned text = ReflectionHelpers.getField(name, "mText"); // as drawn, with the marks
        // "an" occurs in "Anna Lan" only as the leading "An" and inside "Lan", so two marks show
        // that case is ignored and every occurrence is marked.
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void headingOnFirstRowOfEachLetter() {
        List<ContactModel> rows = new ArrayList<>();
        for (String letter : new String[]{"C", "C", "Z", "#"}) {
            ContactModel row = new ContactModel();
            row.setName(letter);
            row.setSortLetters(letter);
            rows.add(row);
        }
        ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), rows);
        // getPositionForSection gives the first row with that letter: Z at 2, # at 3, and -1 for
        // A, which has no rows.
        assertEquals(2, adapter.getPositionForSection('Z'));
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('A'));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The heading shows only where the letter changes: the second C row hides it, and every
        // other row starts a new letter.
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(shown[i], adapter.getView(i, null, parent).findViewById(R.id.catalog).getVisibility());
        }
    }
}
