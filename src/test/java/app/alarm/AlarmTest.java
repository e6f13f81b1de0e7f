/*
 * Round-trips alarms through the default shared preferences under Robolectric. One case saves,
 * loads and deletes an alarm, while the other writes the older '#'-joined text by hand and checks
 * how load and parse read it.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedAlarmLoadsBackUnderItsTrimmedLabelAndDeletes() {
        Alarm alarm = new Alarm();
        // Spaces around the label are dropped, and the lookup with "wake " still finds the alarm
        // stored as "wake".
        alarm.setLabel(" wake ");
        alarm.setRingtone(Uri.parse("content://media/internal/audio/media/7"));
        alarm.setEnabled(true);
        alarm.setTime(1_700_000_000_000L);
        alarm.setVibrate(true);
        alarm.save(context);

        Alarm loaded = Alarm.load(context, "wake ");
        assertEquals("wake", loaded.getLabel());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), loaded.getRingtone());
        assertTrue(loaded.isEnabled());
        assertTrue(loaded.isVibrate());
        assertEquals(1_700_000_000_000L, loaded.getTime());

        loaded.delete(context);
        // After delete, load gives null rather than an empty alarm.
        assertNull(Alarm.load(context, "wake"));
    }

    @Test
    public void noSoundAndOldThreeFieldDataParse() {
        // Older data under LABEL plus the label has sound, enabled and time but no vibrate field:
        // nosound gives no ringtone, TRUE in capitals still reads as enabled, and vibrate defaults
        // to off.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("LABELold", "nosound#TRUE#42").apply();
        Alarm old = Alarm.load(context, "old");
        assertNull(old.getRingtone());
        assertTrue(old.isEnabled());
        assertFalse(old.isVibrate());
        assertEquals(42L, old.getTime());

        // Empty data and a null label both parse to null.
        assertNull(Alarm.parse("x", ""));
        assertNull(Alarm.parse(null, "nosound#true#1"));
    }
}
