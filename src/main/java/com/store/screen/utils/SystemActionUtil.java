/*
 * Builds intents to show a map location or open a filled-in SMS screen, and can also send a
 * multipart SMS directly. Both intent paths go through startActivity, which adds a new task when
 * the context is not an Activity.
 */
package com.store.screen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Hands work to the system: map apps and SMS.
 */
public class SystemActionUtil {

    /**
     * Shows the place in a map app installed on the device.
     *
     * @return false when no app can show it
     */
    public static boolean openLocalMap(Context context, double lat, double lng, String name) {
        // For example, lat 31.2, lng 121.5 and name "Shop A" give
        // geo:31.2,121.5?q=31.2,121.5(Shop%20A); the name is encoded so its spaces or brackets
        // cannot break the query.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checked first, because starting an intent that no app handles throws
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        startActivity(context, intent);
        return true;
    }

    /**
     * Sends the text to the number without opening an SMS app (needs SEND_SMS).
     */
    public static void sendDirectSMS(Context context, String number, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        // Text longer than one SMS is split into parts that are sent together as one multipart
        // message.
        ArrayList<String> parts = smsManager.divideMessage(text);
        // No sent or delivery intents are passed, so the caller never learns whether sending
        // worked.
        smsManager.sendMultipartTextMessage(number, null, parts, null, null);
    }

    /**
     * Opens the SMS app with the number and the text filled in.
     */
    public static void sendSMS(Context context, String text, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
