/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * The notification of a conversation that got messages while its user was logged out, handed to
 * the offline-push listener at the next login. doNotify posts it as an Android notification whose
 * tap opens the app's launcher activity.
 */
package com.tencent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL = "im_offline";

    private final String sender;
    private final String conversationId;
    private final TIMConversationType conversationType;
    private final String title;
    private final String content;

    TIMOfflinePushNotification(TIMConversation conversation) {
        TIMMessage last = conversation.getLastMsgs(1).get(0);
        TIMUserProfile profile = last.getSenderProfile();
        sender = last.getSender();
        conversationId = conversation.getPeer();
        conversationType = conversation.getType();
        title = !profile.getRemark().isEmpty() ? profile.getRemark()
                : !profile.getNickName().isEmpty() ? profile.getNickName() : sender;
        content = summary(last.getElement(0));
    }

    private static String summary(TIMElem e) {
        if (e instanceof TIMTextElem) {
            return ((TIMTextElem) e).getText();
        }
        if (e instanceof TIMLocationElem) {
            return ((TIMLocationElem) e).getDesc();
        }
        if (e instanceof TIMCustomElem) {
            String desc = ((TIMCustomElem) e).getDesc();
            return desc == null ? "" : desc;
        }
        return e == null ? "" : "[" + e.getType() + "]";
    }

    public String getSenderIdentifier() {
        return sender;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fixed here, while the SDK gives the receive option of the group the notification came from.
     */
    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** Posts the notification; a tap opens the app's launcher activity. */
    public void doNotify(Context ctx, int iconResId) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL);
        } else {
            builder = new Notification.Builder(ctx);
        }
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        builder.setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(ctx, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(conversationId.hashCode(), builder.build());
    }
}
