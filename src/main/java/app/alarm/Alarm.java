/*
 * Keeps one alarm's ringtone, enabled flag, trigger time, and vibrate and noTouch flags, and turns
 * them into one '#'-joined string in the default shared preferences and back. save writes all five
 * fields, load reads them back by label, parse does the same parsing on a string the caller
 * supplies, and delete removes the entry. Each path builds its key from the trimmed label, so they
 * all reach one entry.
 */
package app.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Stored in the default shared preferences under "LABEL" plus the trimmed label, as
 * "ringtone#enabled#time#vibrate#noTouch", where "nosound" means no ringtone.
 */
public class Alarm {

    /**
     * Null means no ringtone, which is stored as the text nosound.
     */
    private Uri ringtone;
    private String label;
    private boolean enabled;
    private boolean vibrate;
    private long time;
    private boolean noTouch;

    /**
     * Returns null when nothing is stored. Data without a fourth field leaves vibrate false, and without a
     * fifth field noTouch false.
     */
    public static Alarm load(Context context, String label) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String data = prefs.getString("LABEL" + label.trim(), null);
        if (data == null) {
            return null;
        }
        // Fields by position: 0 ringtone, 1 enabled, 2 time. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException, and a non-numeric time throws NumberFormatException.
        String[] parts = data.split("#");
        Alarm alarm = new Alarm();
        alarm.setLabel(label);
        if ("nosound".equals(parts[0])) {
            alarm.setRingtone(null);
        } else {
            alarm.setRingtone(Uri.parse(parts[0]));
        }
        // Boolean.valueOf gives true only for "true" in any letter case, so any other text reads
        // as false.
        alarm.setEnabled(Boolean.valueOf(parts[1]));
        alarm.setTime(Long.valueOf(parts[2]));
        if (parts.length > 3) {
            alarm.setVibrate(Boolean.valueOf(parts[3]));
        }
        if (parts.length > 4) {
            alarm.setNoTouch(Boolean.valueOf(parts[4]));
        }
        return alarm;
    }

    /**
     * Returns null for a null label or for null or empty data. Example: "nosound#true#60000" gives
     * no ringtone, enabled, time 60000, and vibrate and noTouch false.
     */
    public static Alarm parse(String label, String data) {
        if (label == null || data == null || data.isEmpty()) {
            return null;
        }
        String[] parts = data.split("#");
        Alarm alarm = new Alarm();
        alarm.setLabel(label);
        if ("nosound".equals(parts[0])) {
            alarm.setRingtone(null);
        } else {
            alarm.setRingtone(Uri.parse(parts[0]));
        }
        alarm.setEnabled(Boolean.valueOf(parts[1]));
        alarm.setTime(Long.valueOf(parts[2]));
        if (parts.length > 3) {
            alarm.setVibrate(Boolean.valueOf(parts[3]));
        }
        if (parts.length > 4) {
            alarm.setNoTouch(Boolean.valueOf(parts[4]));
        }
        return alarm;
    }

    public void delete(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .remove("LABEL" + label)
                .apply();
    }

    public void save(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String ring;
        if (ringtone != null) {
            ring = ringtone.toString();
        } else {
            ring = "nosound";
        }
        // The field order must stay the one load and parse read. apply updates the in-memory
        // preferences at once and writes to disk in the background.
        prefs.edit()
                .putString("LABEL" + label, ring + "#" + enabled + "#" + time + "#" + vibrate + "#" + noTouch)
                .apply();

    }

    public String getLabel() {
        return label;
    }

    public Uri getRingtone() {
        return ringtone;
    }

    public long getTime() {
        return time;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNoTouch() {
        return noTouch;
    }

    public void setNoTouch(boolean noTouch) {
        this.noTouch = noTouch;
    }

    /**
     * A null label throws NullPointerException here.
     */
    public void setLabel(String label) {
        this.label = label.trim();
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
