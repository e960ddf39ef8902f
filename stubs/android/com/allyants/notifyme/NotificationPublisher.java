/*
 * Stand-in for the NotifyMe library's receiver (see NotifyMe.java): posts the scheduled
 * notification when its alarm fires, with its action opening the intent the app gave.
 */
package com.allyants.notifyme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationPublisher extends BroadcastReceiver {

    static final String ID = "notifyme_id";
    static final String TITLE = "notifyme_title";
    static final String CONTENT = "notifyme_content";
    static final String ICON = "notifyme_icon";
    static final String ACTION_INTENT = "notifyme_action_intent";
    static final String ACTION_TEXT = "notifyme_action_text";
    private static final String CHANNEL = "notifyme";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(intent.getStringExtra(TITLE))
                .setContentText(intent.getStringExtra(CONTENT))
                .setSmallIcon(intent.getIntExtra(ICON, android.R.drawable.ic_dialog_info))
                .setAutoCancel(true);
        int id = intent.getIntExtra(ID, 0);
        Intent action = intent.getParcelableExtra(ACTION_INTENT);
        if (action != null) {
            action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent open = PendingIntent.getActivity(context, id, action, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(open);
            builder.addAction(new Notification.Action.Builder(null, intent.getStringExtra(ACTION_TEXT), open).build());
        }
        manager.notify(id, builder.build());
    }
}
