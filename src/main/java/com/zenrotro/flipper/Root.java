/*
 * Wraps one tree Uri. hasAccess walks the content resolver's persisted grants for an exact Uri
 * match that includes read permission.
 */
package com.zenrotro.flipper;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;

/**
 * A storage tree the user granted the app.
 */
public class Root {

    private final Uri treeUri;

    /**
     * Package-private, so trees come from StorageAccessHelper, which rebuilds them from saved
     * strings.
     */
    Root(Uri treeUri) {
        this.treeUri = treeUri;
    }

    public Uri getTreeUri() {
        return treeUri;
    }

    /**
     * True while the app still holds a persisted read grant for the tree.
     */
    public boolean hasAccess(Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // A grant for the same tree without read permission does not count.
            if (permission.getUri().equals(treeUri) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }
}
