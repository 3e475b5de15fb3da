/*
 * Hosts a dialog with a single button in an activity with no visible window of its own. The dialog
 * isn't cancelable, so back can't dismiss it and the button is the only way out.
 */
package com.store.screen.ui.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.store.screen.R;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.main.MainActivity;

/**
 * Shown when the account was signed in on another device: the session here is over. Its button
 * clears the account and opens the login page, which returns to the main screen.
 */
public class KIckDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transparent, so only the dialog shows over the screen below.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.kick_logout)
                .setCancelable(false)
                .setPositiveButton(R.string.kick_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs first so that the login check that follows finds no
                        // signed-in account.
                        LoginMng.getInstance(KIckDialogActivity.this).logout();
                        LoginMng.getInstance(KIckDialogActivity.this).isUserLogin(true, MainActivity.class.getName());
                        // Finishing removes the transparent host, which would otherwise stay on
                        // top after the dialog closes.
                        finish();
                    }
                })
                .show();
    }
}
