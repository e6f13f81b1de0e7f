package com.zenrotro.flipper;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

/**
 * A storage tree the user granted the app, under the name it was saved with.
 */
public class Root {

    private final String name;
    private final Uri treeUri;

    Root(String name, Uri treeUri) {
        this.name = name;
        this.treeUri = treeUri;
    }

    public String getName() {
        return name;
    }

    public Uri getTreeUri() {
        return treeUri;
    }

    /**
     * True while the app still holds a persisted read grant for the tree.
     */
    public boolean hasAccess(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.getUri().equals(treeUri) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }
}
