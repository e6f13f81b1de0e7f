/*
 * isEnabled returns false unconditionally, so any code it guards stays off.
 */
package util.common;

public class FeatureFlags {
    public static boolean isEnabled() {
        return false;
    }
}
