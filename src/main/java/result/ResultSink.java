/*
 * One method hands over the value, typed Object, for the receiver to cast.
 */
package result;

/**
 * Takes the result of a call that answers later.
 */
public interface ResultSink {
    void setResult(Object value);
}
