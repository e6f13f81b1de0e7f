/*
 * Pairs an operation with a check that a bundle carries the keys that operation needs.
 */
package clocktask.bundle;

import android.os.Bundle;

public interface Request {
    public abstract OperationType getOperation();

    public abstract boolean matches(Bundle bundle);
}
