/*
 * Builds a NormalDialog from the four-button vertical layout with an OK button and an addition
 * button given text id 0. It expects OK to be visible and the addition button GONE, so a zero id
 * leaves the button out instead of showing it empty.
 */
package com.syvitia.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.syvitia.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalDialogTest {

    @Test
    public void aZeroTextIdLeavesTheAdditionButtonOut() {
        NormalDialog.Builder builder = new NormalDialog.Builder(RuntimeEnvironment.getApplication());
        builder.setContentView(R.layout.dialog_custom_vertical_four_btn);
        builder.setPositiveButton(R.string.btn_ok, null);
        builder.setAdditionButton(0, null);
        Dialog dialog = builder.create();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_btn_ok).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_addition).getVisibility());
    }
}
