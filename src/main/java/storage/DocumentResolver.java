/*
 * Builds a DocumentFile from a URI according to its scheme. A tree granted through Root is used
 * when one is given, and a lone content URI is read without it, so the caller gets name and access
 * checks whichever way the URI was stored.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.zenrotro.flipper.Root;

import java.io.File;

/**
 * Turns a stored URI into a document whose name and access can be read.
 */
public final class DocumentResolver {

    private DocumentResolver() {
    }

    /**
     * A file URI gives its file; a document inside a granted tree is read through the tree, any
     * other content URI as a single document. A URI with no scheme gives null.
     */
    public static DocumentFile resolve(Context context, Uri uri, Root root) {
        if (uri == null || uri.getScheme() == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // The path is used as it stands, so no content resolver is involved.
            return DocumentFile.fromFile(new File(uri.getPath()));
        }
        if (root != null) {
            // The URI's document id is rebuilt under the root's tree, so the access granted to the
            // whole tree covers this document.
            Uri document = DocumentsContract.buildDocumentUriUsingTree(root.getTreeUri(), DocumentsContract.getDocumentId(uri));
            return DocumentFile.fromTreeUri(context, document);
        }
        return DocumentFile.fromSingleUri(context, uri);
    }
}
