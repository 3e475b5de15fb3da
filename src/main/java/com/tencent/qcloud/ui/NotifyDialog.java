/*
 * Shows a message with a single OK button through the support FragmentManager. The text and the
 * listener are held in fields until the fragment builds its AlertDialog.
 */
package com.tencent.qcloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A notice with one OK button, shown as a dialog fragment.
 */
public class NotifyDialog extends DialogFragment {

    private static final String TAG = NotifyDialog.class.getSimpleName();

    private String mMessage;
    private DialogInterface.OnClickListener mOkListener;

    /**
     * Sets the fields before show(manager, TAG), because onCreateDialog reads them later, when the
     * fragment makes its dialog. Every notice uses the same tag, the class's simple name.
     */
    public void show(String message, FragmentManager manager, DialogInterface.OnClickListener okListener) {
        mMessage = message;
        mOkListener = okListener;
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a null listener, OK just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(android.R.string.ok, mOkListener)
                .create();
    }
}
