/*
 * Turns a decoded Bitmap resource into a BitmapDrawable resource using the given Resources, which
 * must be non-null.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable>
{
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources)
    {
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options)
    {
        // The wrapper is lazy: the drawable is built from the bitmap only when it is requested.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
