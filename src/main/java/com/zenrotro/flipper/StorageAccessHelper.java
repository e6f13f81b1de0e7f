/*
 * Gets grant screens from volumeIntent, which on Android Q and later asks the matching
 * StorageVolume for an open-tree intent. addRoot takes a persistable read grant for the returned
 * tree and saves its Uri string in default SharedPreferences under the prefix plus a name. getRoot
 * rebuilds a Root from that string. getRootForUri scans the saved keys for a tree on the same
 * authority whose tree document id is a prefix of the document's id.
 */
package com.zenrotro.flipper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

/**
 * Asks for access to the primary storage and the SD card through the storage access framework,
 * keeps each granted tree under a name, and finds the tree a document lies in.
 */
public class StorageAccessHelper {

    /**
     * Only preference keys with this prefix are read as saved trees.
     */
    private static final String PREFIX = "flipper_root_";

    private final SharedPreferences preferences;

    public StorageAccessHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The tree saved under name, or null. */
    public Root getRoot(String name) {
        String uri = preferences.getString(PREFIX + name, null);
        return uri == null ? null : new Root(Uri.parse(uri));
    }

    /** The screen that grants a tree of the primary storage. */
    public Intent getPrimaryAccessIntent(Context context) {
        Intent intent = volumeIntent(context, true);
        // Below Q, or when no primary volume is found, the plain tree picker is used and the user
        // chooses the location.
        return intent != null ? intent : new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    }

    /** The screen that grants a tree of the SD card, or null when there is no SD card. */
    public Intent getSdCardAccessIntent(Context context) {
        return volumeIntent(context, false);
    }

    private static Intent volumeIntent(Context context, boolean primary) {
        // createOpenDocumentTreeIntent needs Q, so older releases get null here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
            // Removable volumes stand for the SD card, and the first match wins.
            if (primary ? volume.isPrimary() : volume.isRemovable()) {
                return volume.createOpenDocumentTreeIntent();
            }
        }
        return null;
    }

    /**
     * Keeps the tree that a grant screen returned, with a persisted read grant, under name.
     */
    public void addRoot(Context context, String name, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        // The grant is taken before saving, so a tree is stored only if taking its grant did not
        // throw; hasAccess later checks that the grant still holds.
        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // apply writes asynchronously, and saving under a name already used replaces the earlier
        // tree.
        preferences.edit().putString(PREFIX + name, uri.toString()).apply();
    }

    /**
     * The saved tree that holds the document, or null.
     */
    public Root getRootForUri(Context context, Uri uri) {
        if (uri == null || !DocumentsContract.isDocumentUri(context, uri)) {
            return null;
        }
        // For example, a document id of primary:Music/a.mp3 matches a saved tree whose document id
        // is primary:Music.
        String documentId = DocumentsContract.getDocumentId(uri);
        for (String key : preferences.getAll().keySet()) {
            if (!key.startsWith(PREFIX)) {
                continue;
            }
            // getRoot is given the name without the prefix, so it reads back the same key.
            Root root = getRoot(key.substring(PREFIX.length()));
            Uri tree = root.getTreeUri();
            // The authority must match first, because the same id can exist in different
            // providers.
            if (tree.getAuthority() != null && tree.getAuthority().equals(uri.getAuthority())
                    && documentId.startsWith(DocumentsContract.getTreeDocumentId(tree))) {
                // The first match in the map's iteration order is returned.
                return root;
            }
        }
        return null;
    }
}
