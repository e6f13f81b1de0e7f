package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import h1.BitmapDrawableResources;

import u1.Preconditions;

import w0.Options;

import z0.Resource;

/**
 * Turns a bitmap resource into a BitmapDrawable resource bound to the given Resources.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable>
{
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources resources)
    {
        // A null Resources fails here, at construction, not during transcoding.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options)
    {
        return BitmapDrawableResources.obtain(resources, toTranscode);
    }
}
