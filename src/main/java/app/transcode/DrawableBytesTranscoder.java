/*
 * Encodes a Drawable resource to bytes by dispatching on its runtime type. Bitmap drawables go to
 * the bitmap encoder and GIFs go to the GIF encoder. Any other drawable yields null.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]>
{
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapEncoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifEncoder;

    public DrawableBytesTranscoder(BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapEncoder, ResourceTranscoder<GifDrawable, byte[]> gifEncoder)
    {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options)
    {
        Drawable drawable = toTranscode.get();
        if(drawable instanceof BitmapDrawable)
        {
            // The bitmap is wrapped in a new resource tied to the pool, so the encoder receives
            // the Resource type it expects.
            return bitmapEncoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        }
        else if(drawable instanceof GifDrawable)
        {
            // The original resource is reused as is, cast to the GIF type.
            return gifEncoder.transcode(asGifResource(toTranscode), options);
        }
        else
        {
            // Other drawable types have no encoder, so callers get null.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> asGifResource(Resource<Drawable> toCast)
    {
        // The double cast goes through a wildcard so the compiler allows it. It holds because
        // transcode calls it only after the instanceof check.
        return (Resource<GifDrawable>) (Resource<?>) toCast;
    }
}
