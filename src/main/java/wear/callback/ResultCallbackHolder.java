/*
 * Base for callbacks that pass one result to a ResultSink; subclasses build the value and call
 * deliverResult.
 */
package wear.callback;

import result.ResultSink;

class ResultCallbackHolder extends BaseWearableCallbacks {
    /**
     * Set to null after the first delivery, so later calls do nothing.
     */
    private ResultSink callback;
    public ResultCallbackHolder(ResultSink resultCallback) { this.callback = resultCallback; }
    // Hands the result over at most once.
    public final void deliverResult(Object value) { ResultSink cb = this.callback; if (cb != null) { cb.setResult(value); this.callback = null; } }
}
