/*
 * Drives the app's plug-in receivers the way a Tasker host would. Each case builds a bundle from a
 * KEY:kind=value string, sends it through TaskerHost as a fire or query request, and checks the
 * text the host records. It then reads back stored alarms, preferences, scheduled alarms and
 * shadowed system services. The default preferences and the Robolectric environment carry state
 * between steps within a case, so later assertions depend on earlier fires, while the overlay and
 * exempt system properties switch behaviour and are cleared after every case.
 */
package com.zenrotro.clocktask.services;

import static example.TaskerHost.parseBundle;
import static example.TaskerHost.ring;
import static example.TaskerHost.send;
import static example.TaskerHost.trigger;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import app.alarm.Alarm;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Shared prefix for setting an alarm: operation 0, destination 1 for the app's own alarm, and
     * vibration on; each case appends TIME and LABEL.
     */
    private static final String SET = "OPERATION:i=0;INT_VERSION_CODE:i=1;DESTINATION:i=1;VIBRATE:b=true;";
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Properties set in one case would otherwise leak into later cases run in the same JVM.
     */
    @After
    public void reset() {
        System.clearProperty("overlay");
        System.clearProperty("exempt");
    }

    private static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output, output.contains(part));
        }
    }

    /**
     * Sends the bundle as a fire-setting request and returns the host's recorded output.
     */
    private String fire(String bundle) throws Exception {
        return send("fire", parseBundle(bundle));
    }

    @Test
    public void setAlarmStoresSchedulesAndRingsANoTouchAlarm() throws Exception {
        // With alarm_notify on, storing the alarm also posts the notification checked below.
        prefs.edit().putBoolean("alarm_notify", true).apply();
        // Code 3 is Tasker's pending answer: the work continues in HelperService and then
        // completes with -1, the success code.
        assertHas(fire(SET + "TIME:s=7.30;LABEL:s=wake;ONLY_TASKER:b=true;SOUND:s=content://ring/1"),
                "code: 3", "service: .services.HelperService", "completed: code -1");
        Alarm alarm = Alarm.load(context, "wake");
        assertTrue(alarm.isNoTouch() && alarm.isVibrate());
        assertEquals("content://ring/1", alarm.getRingtone().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTime());
        // TIME 7.30 is read with a dot as separator, giving 7 * 60 + 30 = 450 minutes into the
        // day.
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // The wake lock taken while the request was handled must be released by the time the fire
        // returns.
        assertFalse(Shadows.shadowOf(context.getSystemService(PowerManager.class)).getLatestWakeLock().isHeld());
        assertTrue(Shadows.shadowOf(context.getSystemService(android.app.NotificationManager.class))
                .getNotification(1) != null);
        // ring() fires the scheduled alarm, and the ringing activity receives the label and the
        // no-touch flag that ONLY_TASKER set.
        assertHas(ring(), "at " + alarm.getTime(), "started .ui.ActivityAlarm", "LABEL:s=wake", "NO_TOUCH:b=true");
    }

    @Test
    public void setAlarmHandsTheSystemAppItsDaysOrFails() throws Exception {
        // Destination 2 turns the request into the system SET_ALARM intent, with days, hour,
        // minutes and label as extras.
        assertHas(fire("OPERATION:i=0;INT_VERSION_CODE:i=1;DESTINATION:i=2;VIBRATE:b=false;TIME:s=19:05;LABEL:s=ext;DAYS:s=2,6"),
                "completed: code -1", "act=android.intent.action.SET_ALARM", "DAYS:s=[2, 6]", "HOUR:i=19", "MESSAGE:s=ext", "MINUTES:i=5");
        // %when is a Tasker variable the host left unreplaced, so the time cannot be parsed and
        // the request completes with 2, the failure code.
        assertHas(fire(SET + "TIME:s=%when;LABEL:s=x"), "completed: code 2");
        // With exempt false the fire answers 2 at once instead of the pending 3.
        System.setProperty("exempt", "false");
        assertHas(fire(SET + "TIME:s=7:30;LABEL:s=x"), "code: 2");
    }

    @Test
    public void setAlarmTakesTheNextMatchingTimeAndOnlyRealDays() throws Exception {
        // A single-digit minute is accepted, so 0:5 means 00:05.
        fire(SET + "TIME:s=0:5;LABEL:s=early");
        long time = Alarm.load(context, "early").getTime();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The stored time is the next 00:05 after now, so it lies within the coming 24 hours.
        assertTrue(time > System.currentTimeMillis() && time <= System.currentTimeMillis() + 24 * 3600_000L);
        String system = "OPERATION:i=0;INT_VERSION_CODE:i=1;DESTINATION:i=2;VIBRATE:b=false;LABEL:s=x;TIME:s=";
        // From 2,6,9,x,2 only 2 and 6 survive: 9 lies outside the day range, x is not a number and
        // the second 2 is a repeat.
        assertHas(fire(system + "8.15;DAYS:s=2,6,9,x,2"), "DAYS:s=[2, 6]", "HOUR:i=8;", "MINUTES:i=15;");
        // Hour 24, minute 60 and a time with no minutes all fail with 2.
        assertHas(fire(system + "24:00"), "completed: code 2");
        assertHas(fire(system + "7:60"), "completed: code 2");
        assertHas(fire(system + "7"), "completed: code 2");
    }

    @Test
    public void dismissAsksTheSystemAppByEachSearchMode() throws Exception {
        // Prefix for dismissing through the system app com.clock; each case appends the search
        // mode and its data.
        String by = "OPERATION:i=1;INT_VERSION_CODE:i=1;TARGET_APP:s=com.clock;SEARCH_MODE:i=";
        // Mode 1 searches by time: hour 15 is sent in 12-hour form as 3, with IS_PM set.
        assertHas(fire(by + "1;HOUR:s=15;MINUTES:s=5"), "DISMISS_ALARM", "pkg=com.clock", "HOUR:i=3", "IS_PM:b=true", "SEARCH_MODE:s=android.time");
        // Noon keeps hour 12 and is sent with IS_PM false.
        assertHas(fire(by + "1;HOUR:s=12;MINUTES:s=0"), "HOUR:i=12", "IS_PM:b=false");
        // Mode 2 searches by label, sent as MESSAGE; modes 3 and 4 need no data.
        assertHas(fire(by + "2;LABEL:s=wake"), "MESSAGE:s=wake", "SEARCH_MODE:s=android.label");
        assertHas(fire(by + "3"), "SEARCH_MODE:s=android.all");
        assertHas(fire(by + "4"), "SEARCH_MODE:s=android.next");
        // A non-numeric hour and the unknown mode 5 start nothing, and with overlay false even a
        // valid request starts nothing.
        assertFalse(fire(by + "1;HOUR:s=x;MINUTES:s=5").contains("started"));
        assertFalse(fire(by + "5").contains("started"));
        System.setProperty("overlay", "false");
        assertFalse(fire(by + "3").contains("started"));
    }

    @Test
    public void snoozeGoesToTheSystemAppOrTheRingingAlarm() throws Exception {
        // Destination 2 sends the system SNOOZE_ALARM intent, with the duration converted to an
        // int.
        assertHas(fire("OPERATION:i=3;INT_VERSION_CODE:i=1;DESTINATION:i=2;SNOOZE_DURATION:s=10"), "SNOOZE_ALARM", "SNOOZE_DURATION:i=10");
        List<Intent> local = new ArrayList<>();
        // Destination 1 goes instead by local broadcast to the ringing alarm, and the broadcast is
        // captured here.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("com.zenrotro.clocktask.action.SNOOZE"));
        fire("OPERATION:i=3;INT_VERSION_CODE:i=1;DESTINATION:i=1;SNOOZE_DURATION:s=4");
        fire("OPERATION:i=3;INT_VERSION_CODE:i=1;DESTINATION:i=1;SNOOZE_DURATION:s=soon");
        assertEquals(4, local.get(0).getIntExtra("com.zenrotro.clocktask.extra.SNOOZE_TIME", 0));
        // A duration that is not a number still sends the broadcast, but without the extra.
        assertFalse(local.get(1).hasExtra("com.zenrotro.clocktask.extra.SNOOZE_TIME"));
    }

    @Test
    public void getAlarmsAndCancelReadTheStoredAlarms() throws Exception {
        fire(SET + "TIME:s=23:59;LABEL:s=late");
        fire(SET + "TIME:s=0:01;LABEL:s=early");
        // Operation 8 without a label lists every stored label ordered by alarm time, so the
        // expected order follows whichever of the two stored times comes first.
        String all = fire("OPERATION:i=8;INT_VERSION_CODE:i=1");
        Alarm late = Alarm.load(context, "late");
        Alarm early = Alarm.load(context, "early");
        List<String> labels = late.getTime() < early.getTime() ? List.of("late", "early") : List.of("early", "late");
        assertHas(all, "code: -1 %ctlabels:s=[" + String.join(", ", labels) + "]");
        // With a label the answer is that alarm's time in seconds; an unknown label fails with 2.
        assertHas(fire("OPERATION:i=8;INT_VERSION_CODE:i=1;LABEL:s=late"), "code: -1 %cttime:s=" + late.getTime() / 1000);
        assertHas(fire("OPERATION:i=8;INT_VERSION_CODE:i=1;LABEL:s=nope"), "code: 2");

        // Operation 2 cancels one alarm by label and leaves the other scheduled, then DELETE_ALL
        // with an empty label removes the rest.
        fire("OPERATION:i=2;INT_VERSION_CODE:i=1;LABEL:s=late;DELETE_ALL:b=false");
        assertNull(Alarm.load(context, "late"));
        assertEquals(1, Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        fire("OPERATION:i=2;INT_VERSION_CODE:i=1;LABEL:s=;DELETE_ALL:b=true");
        assertNull(Alarm.load(context, "early"));
        assertTrue(Shadows.shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void nextAlarmNamesItsTimeAndApp() throws Exception {
        // With no alarm stored the request still goes pending and completes with -1 and no
        // variables, shown by the bare line end.
        assertHas(fire("OPERATION:i=4;INT_VERSION_CODE:i=1"), "code: 3", "completed: code -1 \n");
        fire(SET + "TIME:s=6:00;LABEL:s=a");
        long time = Alarm.load(context, "a").getTime() / 1000;
        // Once an alarm exists, %ctnext carries its time in seconds and %ctnextapp names the app
        // that set it.
        assertHas(fire("OPERATION:i=4;INT_VERSION_CODE:i=1"), "completed: code -1 %ctnext:s=" + time + ";%ctnextapp:s=ClockTask");
    }

    @Test
    public void lookAndFeelStoresImageAndColourButStopsAtABadColour() throws Exception {
        // The colour string is stored as the int 0xff00ff00.
        fire("OPERATION:i=7;INT_VERSION_CODE:i=1;IMAGE:s=file:///bg.png;COLOR:s=#ff00ff00");
        assertEquals("file:///bg.png", prefs.getString("file_background", null));
        assertEquals(0xff00ff00, prefs.getInt("color_preference", 0));
        // The image is stored before the colour is parsed, so after a bad colour the new image
        // stays while the colour keeps its old value.
        fire("OPERATION:i=7;INT_VERSION_CODE:i=1;IMAGE:s=file:///two.png;COLOR:s=green-ish");
        assertEquals("file:///two.png", prefs.getString("file_background", null));
        assertEquals(0xff00ff00, prefs.getInt("color_preference", 0));
    }

    @Test
    public void conditionsAnswerForTheirEvents() throws Exception {
        // Operation 5, queried with no alarm, answers 16, Locale's satisfied code, with no
        // variables.
        assertHas(send("query", parseBundle("OPERATION:i=5;INT_VERSION_CODE:i=1")), "code: 16 \n");
        fire(SET + "TIME:s=6:00;LABEL:s=a");
        // After the system's next-alarm change broadcast, the same query carries the alarm's time
        // and app.
        trigger("android.app.action.NEXT_ALARM_CLOCK_CHANGED");
        long time = Alarm.load(context, "a").getTime() / 1000;
        assertHas(send("query", parseBundle("OPERATION:i=5;INT_VERSION_CODE:i=1")), "code: 16 %ctnext:s=" + time + ";%ctnextapp:s=ClockTask");
        // Tapping the alarm in the system's alarm list asks the host to query the show-alarms condition.
        com.zenrotro.clocktask.receivers.ShowAlarmsReceiver.getShowAlarmsPendingIntent(context).send();
        // Runs the broadcast queued by the pending intent, so the host's request-query intent is
        // recorded before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The latest broadcast is the request to the host, and it names the query activity.
        Intent request = Shadows.shadowOf(context).getBroadcastIntents().get(Shadows.shadowOf(context).getBroadcastIntents().size() - 1);
        assertEquals("com.zenrotro.clocktask.ui.QueryShowAlarms", request.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"));
        // After the tap, operation 9 answers 16, while operation 0 and operation 6 with sub-event
        // 3 answer 17, the unsatisfied code.
        assertHas(send("query", parseBundle("OPERATION:i=9;INT_VERSION_CODE:i=1")), "code: 16");
        assertHas(send("query", parseBundle("OPERATION:i=0;INT_VERSION_CODE:i=1")), "code: 17");
        assertHas(send("query", parseBundle("OPERATION:i=6;INT_VERSION_CODE:i=1;SUB_EVENT:i=3")), "code: 17");
    }
}
