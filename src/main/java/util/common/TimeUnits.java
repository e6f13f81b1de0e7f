/*
 * Converts milliseconds to seconds by truncating integer division and passes -1 through unchanged;
 * for example, 2500 gives 2.
 */
package util.common;

public final class TimeUnits {
    public static int toSeconds(int milli) {
        return (milli == -1) ? -1 : milli / 1000;
    }
}
