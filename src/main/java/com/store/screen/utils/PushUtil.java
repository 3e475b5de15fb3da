/*
 * Turns incoming IM messages into system notifications while the app is in the background. The
 * single instance registers itself with MessageEvent, so each message published there reaches
 * update and then PushNotify. PushNotify drops unwanted messages, then posts a notification that
 * opens ChatActivity for the conversation's peer. reset and cancelNotifyAll remove posted
 * notifications, and the NotificationManager is fetched once and kept.
 */
package com.store.screen.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.model.message.Message;
import com.store.screen.model.message.MessageFactory;
import com.store.screen.ui.chat.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.ui.emoji.ParseEmojiMsgUtil;

import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {

    private static int pushNum = 0;
    /**
     * Creating the instance is what subscribes to message events, so nothing is pushed until this
     * class has been loaded.
     */
    private static PushUtil instance = new PushUtil();
    /**
     * Fixed notification id used on every device but Xiaomi, so a newer notification replaces the
     * older one.
     */
    private final int pushId = 1;
    private NotificationManager mManager;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        return instance;
    }

    private void PushNotify(TIMMessage msg) {
        if (msg == null) return;
        // 应用在前台时不推送通知
        if (Foreground.get().isForeground()) {
            return;
        }
        // Only group and one-to-one conversations notify. Messages sent by this user, and those
        // from conversations set to receive without notice, are dropped next.
        TIMConversationType type = msg.getConversation().getType();
        if (!(type == TIMConversationType.Group || type == TIMConversationType.C2C))
            return;
        // 自己的消息
        if (msg.isSelf()) {
            return;
        }
        // 已经设置了接收消息但不提示
        if (msg.getRecvFlag() == TIMGroupReceiveMessageOpt.ReceiveNotNotify) {
            return;
        }

	     // Typing indicators arrive as custom messages and must not raise a notification.
	     if (MessageFactory.getMessage(msg) instanceof CustomMessage &&
	    		 ((CustomMessage) MessageFactory.getMessage(msg)).getType() == CustomMessage.Type.TYPING)
	      return;

	     Message message = MessageFactory.getMessage(msg);
	     if (message == null || message.getMessage() == null || message.getMessage().getConversation() == null) return;
	     String senderStr = message.getSender();
	     String contentStr = message.getSummary();
	     String identify = message.getMessage().getConversation().getPeer();
	     // When a friend profile is found for the peer, its name replaces the sender shown in the
	     // title and ticker.
	     FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
	     if (profile != null) {
	      senderStr = profile.getName();
	     }
	     NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getContext());
	     Intent notificationIntent = new Intent(MyApplication.getContext(), ChatActivity.class);

	     notificationIntent.putExtra("identify", identify);
	     notificationIntent.putExtra("type", message.getMessage().getConversation().getType());
	     // SINGLE_TOP with CLEAR_TOP brings an existing ChatActivity in the task to the front with
	     // the new intent instead of stacking a second copy.
	     notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	     // One pending intent per peer, its extras replaced by the newest message's.
	     PendingIntent intent = PendingIntent.getActivity(MyApplication.getContext(), identify.hashCode(),
			     notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	     // The summary passes through the emoji parser before it becomes both the notification
	     // text and part of the ticker.
	     contentStr = ParseEmojiMsgUtil.dealPushExpression(MyApplication.getContext(), contentStr);

	     mBuilder.setContentTitle(senderStr)//设置通知栏标题
	             .setContentText(contentStr)
	             .setContentIntent(intent) //设置通知栏点击意图
	             .setTicker(senderStr + ":" + contentStr) //通知首次出现在通知栏，带上升动画效果的
	             .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
	             .setDefaults(Notification.DEFAULT_ALL) //使用默认的声音、振动与灯光
	             .setSmallIcon(R.mipmap.ic_app);//设置通知小ICON
	     Notification notify = mBuilder.build();
	     // Auto-cancel removes the notification once the user taps it.
	     notify.flags |= Notification.FLAG_AUTO_CANCEL;
	     // On Xiaomi each notification gets an id from the current time cast to int, so each
	     // message stays a separate entry. Elsewhere all share pushId and the latest replaces the
	     // last.
	     if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
	    	 getNotificationManager(MyApplication.getContext()).notify((int) System.currentTimeMillis(), notify);
	     } else {
	    	 getNotificationManager(MyApplication.getContext()).notify(pushId, notify);
	     }
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    /**
     * Cancels only the pushId notification. The time-based ids used on Xiaomi stay until
     * cancelNotifyAll clears them.
     */
    public void reset() {
        NotificationManager notificationManager = (NotificationManager) MyApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            // Event data is taken to be a TIMMessage, and null data is ignored.
            TIMMessage msg = (TIMMessage) data;
            if (msg != null) {
                PushNotify(msg);
            }
        }
    }

    /**
     * Looked up once from the given context, then reused by PushNotify and cancelNotifyAll.
     */
    private NotificationManager getNotificationManager(Context mContext) {
        if (mManager == null) {
            synchronized (PushUtil.this) {
                if (mManager == null) {
                    mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                }
            }
        }
        return mManager;
    }

    public void cancelNotifyAll() {
        NotificationManager manager = getNotificationManager(MyApplication.getContext());
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
