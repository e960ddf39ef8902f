/*
 * Stand-in for the NotifyMe library (com.allyants.notifyme), which no registry serves here.
 * Own code, written from the app's calls: a Builder that schedules one notification at the set
 * time through AlarmManager and NotificationPublisher, and cancel(context, key), which cancels
 * everything scheduled under that key.
 */
package com.allyants.notifyme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class NotifyMe {

    static final String PREFS = "notifyme";
    private static final String NEXT_ID = "next_id";

    private NotifyMe() {
    }

    /** Cancels every notification scheduled under the key; a null or unknown key does nothing. */
    public static void cancel(Context context, String key) {
        if (key == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : prefs.getStringSet(key, new HashSet<String>())) {
            alarms.cancel(publisherIntent(context, Integer.parseInt(id), new Intent(context, NotificationPublisher.class)));
        }
        prefs.edit().remove(key).apply();
    }

    static PendingIntent publisherIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static class Builder {
        private final Context context;
        private final Intent publish;
        private Calendar time = Calendar.getInstance();
        private String key;

        public Builder(Context context) {
            this.context = context;
            this.publish = new Intent(context, NotificationPublisher.class);
        }

        public Builder title(String title) {
            publish.putExtra(NotificationPublisher.TITLE, title);
            return this;
        }

        public Builder content(String content) {
            publish.putExtra(NotificationPublisher.CONTENT, content);
            return this;
        }

        public Builder small_icon(int icon) {
            publish.putExtra(NotificationPublisher.ICON, icon);
            return this;
        }

        public Builder time(Calendar time) {
            this.time = (Calendar) time.clone();
            return this;
        }

        /**
         * The dismiss flag is ignored in this stub; the library uses it to close the notification
         * when the action is tapped.
         */
        public Builder addAction(Intent intent, String text, boolean dismiss) {
            publish.putExtra(NotificationPublisher.ACTION_INTENT, intent);
            publish.putExtra(NotificationPublisher.ACTION_TEXT, text);
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /** Schedules the notification at the set time and files its id under the key. */
        public NotifyMe build() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int id = prefs.getInt(NEXT_ID, 1);
            publish.putExtra(NotificationPublisher.ID, id);
            Set<String> ids = new HashSet<>(prefs.getStringSet(String.valueOf(key), new HashSet<String>()));
            ids.add(String.valueOf(id));
            prefs.edit().putInt(NEXT_ID, id + 1).putStringSet(String.valueOf(key), ids).apply();
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarms.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), publisherIntent(context, id, publish));
            return new NotifyMe();
        }
    }
}
