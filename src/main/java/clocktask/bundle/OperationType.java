/*
 * Each constant's ordinal is the operation id written into bundles and looked up by
 * RequestValidator, so the order must not change.
 */
package clocktask.bundle;

/**
 * Application Command Set.
 */
public enum OperationType {
    SET_ALARM,
    DISMISS_ANY_ALARM,
    CANCEL_INTERNAL_ALARM,
    SNOOZE_ALARM,
    GET_NEXT_ALARM,
    QUERY_ALARM_EVENT,
    QUERY_INTERNAL_ALARM_EVENT,
    SET_LOOK_AND_FEEL,
    GET_ALARMS,
    SHOW_ALARMS
}
