/*
 * Posts and removes the app's notifications: a ringing-alarm notification with snooze and delete
 * actions, and an ongoing summary of set alarms that is shown only while the "alarm_notify"
 * preference is on. Both posting paths call createChannel with their Channel before building, and
 * createChannel does nothing below Android O. The ringing alarm uses id 3 on the ALARMS channel
 * and the summary uses id 1 on the ONGOING channel. So cancelAlarmNotification and
 * updateAlarmNotification replace or remove only the summary. The snooze, cancel and delete
 * actions go as broadcasts to AlarmReceiver and DeleteReceiver.
 */
package app.alarm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zenrotro.clocktask.R;
import com.zenrotro.clocktask.receivers.AlarmReceiver;
import com.zenrotro.clocktask.receivers.DeleteReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class NotificationHelper {

    /**
     * Removes the ongoing summary (id 1) only while the "alarm_notify" preference is on. The
     * ringing notification at id 3 stays.
     */
    public static void cancelAlarmNotification(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("alarm_notify", false)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.cancel(1);
    }

    /**
     * Needs the alarm's intent to carry the label extra, and posts nothing without it. That same
     * intent becomes the tap and full-screen target, and it travels as the "payload" extra of both
     * action broadcasts.
     */
    public static void showAlarmNotification(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String label = intent.getStringExtra("com.zenrotro.clocktask.extra.LABEL");
        if (label == null) {
            return;
        }
        // The request code label.hashCode keeps apart the PendingIntents of alarms whose labels
        // hash differently. FLAG_ONE_SHOT lets this PendingIntent fire once.
        PendingIntent openIntent =
                PendingIntent.getActivity(context, label.hashCode(),
                        intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_ONE_SHOT));

        Intent snoozeIntent = new Intent(context, AlarmReceiver.class);
        snoozeIntent.setAction("com.zenrotro.clocktask.SNOOZE");
        snoozeIntent.putExtra("payload", intent);

        // Snooze and cancel share request code 0 but differ by action, so they are two separate
        // PendingIntents. FLAG_UPDATE_CURRENT swaps in the newest payload each time an alarm
        // rings.
        PendingIntent snooze = PendingIntent.getBroadcast(context, 0, snoozeIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        Intent cancelIntent =
                new Intent(context, AlarmReceiver.class);
        cancelIntent.setAction("com.zenrotro.clocktask.CANCEL");
        cancelIntent.putExtra("payload", intent);

        PendingIntent cancel = PendingIntent.getBroadcast(context, 0,
                cancelIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));


        Channel channel = Channel.ALARMS;

        createChannel(context, channel);

        // The notification is ongoing and not auto-cancelled, so a tap or a swipe leaves it in
        // place. The full-screen intent is the same activity intent a tap opens.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId())
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.alarm_clock))


                .setOngoing(true)

                .setColor(ContextCompat.getColor(context, R.color.colorAccent))

                .addAction(R.drawable.ic_snooze,
                        context.getString(R.string.snooze),
                        snooze

                )
                .addAction(R.drawable.ic_delete_all,
                        context.getString(R.string.delete),
                        cancel
                )
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentIntent(openIntent)
                .setFullScreenIntent(openIntent, true)
                .setContentText(label);

        // Nothing is posted when NotificationManagerCompat.from(context).areNotificationsEnabled() is false.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            manager.notify(3, builder.build());
        }
    }

    /**
     * Creates the channel only if no channel with its id exists, so later changes to a Channel's
     * settings don't reach a device that already has that channel. Vibration is enabled only for a
     * non-null pattern, and lights only for a non-zero colour; of the three channels, only ALARMS
     * has either.
     */
    public static void createChannel(Context context, Channel chl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel nChl = manager.getNotificationChannel(chl.getId());
        if (nChl == null) {
            nChl = new NotificationChannel(chl.getId(), chl.getName(context), chl.getImportance());
            nChl.setDescription(chl.getDescription(context));
            nChl.setShowBadge(chl.shouldShowBadge());
            if (chl.getVibrationPattern() != null)  {
                nChl.setVibrationPattern(chl.getVibrationPattern());
                nChl.enableVibration(true);
            }

            if (chl.getLightColor() != 0) {
                nChl.enableLights(true);
                nChl.setLightColor(chl.getLightColor());
            }
            manager.createNotificationChannel(nChl);
        }
    }

    /**
     * Walks every Channel, creating the missing ones and re-registering the existing ones with
     * their current name and description. Only name, description and importance are set here.
     * Badge, vibration and lights come only from createChannel, and only when it creates the
     * channel.
     */
    public static void createChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (Channel chl : Channel.values()) {
            NotificationChannel nChl = manager.getNotificationChannel(chl.getId());
            if (nChl == null) {
                nChl = new NotificationChannel(chl.getId(), chl.getName(context), chl.getImportance());
                nChl.setDescription(chl.getDescription(context));
                manager.createNotificationChannel(nChl);
            } else {
                nChl.setName(chl.getName(context));
                nChl.setDescription(chl.getDescription(context));
                manager.createNotificationChannel(nChl);
            }
        }
    }

    /**
     * With the preference on, an empty list cancels the summary, one alarm gets a plain summary,
     * and more alarms get an inbox list. Both shapes post id 1 on ONGOING with a delete-all
     * action. The list is not sorted here, so the collapsed text shows the time of whichever alarm
     * the caller placed first.
     */
    public static void updateAlarmNotification(Context context, List<Alarm> alarms) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!prefs.getBoolean("alarm_notify", false)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (alarms.size() == 0) {
            manager.cancel(1);
        } else {
            Intent delete = new Intent(context, DeleteReceiver.class);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for DeleteReceiver
            // across updates.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, delete, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

            if (alarms.size() > 1) {

                Date date = new Date(alarms.get(0).getTime());

                // The fixed HH:mm pattern always gives a 24-hour time, such as 07:05, whatever the
                // device's 12/24-hour setting.
                DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

                String time = format.format(date);

                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                // Only the first five alarms get their own line.
                for (int i = 0; i < alarms.size(); i++) {
                    if (i < 5) {
                        date = new Date(alarms.get(i).getTime());
                        style.addLine(context.getString(R.string.alarm_clock_line,
                                format.format(date)));
                    }
                }
                // Example: with 7 alarms the inbox shows five lines and the summary text gets 7 -
                // 5 = 2.
                if (alarms.size() > 5) {

                    style.setSummaryText(context.getString(R.string.summary_text, alarms.size() - 5));
                }


                Channel channel = Channel.ONGOING;

                createChannel(context, channel);

                // The title carries the total count, while the text repeats the time of the first
                // alarm.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId())
                        .setAutoCancel(false)
                        .setContentTitle(context.getString(R.string.alarm_clock_set_more,
                                alarms.size()))

                        .setOngoing(true)

                        .setColor(ContextCompat.getColor(context, R.color.colorAccent))

                        .setSmallIcon(R.drawable.ic_alarm_multiple)
                        .setNumber(alarms.size())
                        .setStyle(style)
                        .addAction(R.drawable.ic_delete_all,
                                context.getString(R.string.delete_all), pendingIntent)
                        .setContentText(context.getString(R.string.alarm_clock_line, time));

                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    manager.notify(1, builder.build());
                }


            } else {
                // Exactly one alarm: no inbox style and no count, and a different small icon.
                Date date = new Date(alarms.get(0).getTime());
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String time = format.format(date);


                Channel channel = Channel.ONGOING;

                createChannel(context, channel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId())
                        .setAutoCancel(false)
                        .setContentTitle(context.getString(R.string.alarm_clock_set))

                        .setOngoing(true)

                        .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                        .addAction(R.drawable.ic_delete_all,
                                context.getString(R.string.delete_all), pendingIntent)

                        .setSmallIcon(R.drawable.ic_stat_alarm)
                        .setContentText(context.getString(R.string.alarm_clock_line, time));

                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    manager.notify(1, builder.build());
                }

            }
        }
    }

    /**
     * Each constant fixes a channel's id, string resources, importance and badge flag. The
     * seven-argument constructor adds a light colour and a vibration pattern.
     */
    public enum Channel {

        PERM_CHANNEL("permission_channel", R.string.perm_channel, R.string.perm_channel_desc,
                NotificationManager.IMPORTANCE_HIGH, true),

        /**
         * Minimum importance with no badge, used for the persistent summary.
         */
        ONGOING("ongoing_channel", R.string.ongoing_channel, R.string.ongoing_channel_desc,
                NotificationManager.IMPORTANCE_MIN, false),

        /**
         * The only channel with lights and vibration. createChannel applies both when it first
         * creates the channel.
         */
        ALARMS("alarms_channel", R.string.alarms_channel, R.string.alarms_channel_desc,
                NotificationManager.IMPORTANCE_HIGH, true, Color.RED, new long[]{0L, 100L, 0L, 500L});

        /**
         * Used as the id for NotificationCompat.Builder and the NotificationManager lookups.
         * Changing it makes createChannel and createChannels create a new channel beside the old
         * one.
         */
        private String channelId;
        private int nameRes;
        private int descriptionRes;
        private int importance;
        private boolean showBadge;
        private int lightColor;
        private long[] vibrationPattern;

        Channel(String id, int nameRes, int descRes, int importance, boolean shouldShowBadge, int lightColor, long[] vibrationPattern) {
            this.channelId = id;
            this.nameRes = nameRes;
            this.descriptionRes = descRes;
            this.importance = importance;
            this.showBadge = shouldShowBadge;
            this.lightColor = lightColor;
            this.vibrationPattern = vibrationPattern;
        }

        public int getLightColor() {
            return lightColor;
        }

        /**
         * Leaves lightColor 0 and vibrationPattern null, which createChannel reads as no lights
         * and no vibration.
         */
        Channel(String id, int nameRes, int descRes, int importance, boolean shouldShowBadge) {
            this.channelId = id;
            this.nameRes = nameRes;
            this.descriptionRes = descRes;
            this.importance = importance;
            this.showBadge = shouldShowBadge;
            this.lightColor = 0;
            this.vibrationPattern = null;
        }



        public String getDescription(Context context) {
            return context.getString(this.descriptionRes);
        }

        public String getId() {
            return this.channelId;
        }

        public String getName(Context context) {
            return context.getString(this.nameRes);
        }

        public int getImportance() {
            return importance;
        }

        public boolean shouldShowBadge() {
            return showBadge;
        }

        /**
         * Returns the enum's own array, not a copy, so changing it changes the pattern for every
         * later call.
         */
        public long[] getVibrationPattern() {
            return vibrationPattern;
        }
    }
}
