/*
 * Declares two long time readings, a timestamp and a monotonic time, that implementations supply.
 */
package util.common;

public interface TimeSource {
    long getTimestamp();

    long getMonotonicTime();
}
