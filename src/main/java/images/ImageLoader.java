/*
 * Static entry point that returns Glide's request manager for a context, typed as
 * ImageRequestManager.
 */
package images;

import android.content.Context;

import com.bumptech.glide.Glide;

import app.alarm.ImageRequestManager;

/**
 * Entry to the app's Glide request API: Glide builds its request managers as ImageRequestManager
 * (see com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequestManager with(Context context) {
        // The cast holds only while Glide builds its managers through the module's
        // ImageRequestManager factory.
        return (ImageRequestManager) Glide.with(context);
    }
}
