/*
 * Builds and checks the look-and-feel bundle, which carries the version code, the
 * SET_LOOK_AND_FEEL ordinal, an image string and a colour string.
 */
package clocktask.bundle;

import android.content.Context;
import android.os.Bundle;

import appinfo.AppVersion;

public class SetLookAndFeelRequest implements Request {

    public static Bundle createBundle(Context context, String image, String color) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.example.clocktask.extra.INT_VERSION_CODE", AppVersion.getVersionCode(context));
        bundle.putInt("com.example.clocktask.extra.OPERATION", OperationType.SET_LOOK_AND_FEEL.ordinal());
        bundle.putString("com.example.clocktask.extra.IMAGE", image);
        bundle.putString("com.example.clocktask.extra.COLOR", color);

        return bundle;
    }

    @Override
    public boolean matches(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        // Only one of IMAGE or COLOR has to be present; the bundle is rejected only when both are
        // missing.
        if (!bundle.containsKey("com.example.clocktask.extra.IMAGE") &&
                !bundle.containsKey("com.example.clocktask.extra.COLOR")) {
            return false;
        }

        // One of the two keys plus version and operation makes three; createBundle always writes
        // four.
        return bundle.keySet().size() >= 3;
    }

    @Override
    public OperationType getOperation() {
        return OperationType.SET_LOOK_AND_FEEL;
    }
}
