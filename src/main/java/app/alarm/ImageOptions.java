/*
 * Subclasses Glide's RequestOptions so that every chained option call returns ImageOptions, and
 * callers can keep chaining without casts. Each override calls the superclass method and casts its
 * result. The cast relies on Glide returning this object or a clone of it, which keeps the runtime
 * class. ImageRequestManager wraps any other options into this type through apply before storing
 * them.
 */
package app.alarm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request options whose chained methods return {@link ImageOptions}.
 */
public final class ImageOptions extends com.bumptech.glide.request.RequestOptions {
    @Override
    public ImageOptions override(int overrideWidth, int overrideHeight) {
        // Sets a fixed target size in pixels for loads that use these options.
        return (ImageOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public ImageOptions format(com.bumptech.glide.load.DecodeFormat format) {
        return (ImageOptions) super.format(format);
    }

    /**
     * The type parameter ties the value to the option's own type, so a mismatched value fails to
     * compile.
     */
    @Override
    public <Y> ImageOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (ImageOptions) super.set(option, value);
    }



    @Override
    public ImageOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }


    @Override
    public ImageOptions placeholder(Drawable drawable) {
        return (ImageOptions) super.placeholder(drawable);
    }


    @Override
    public ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }



    /**
     * super.clone keeps the runtime class, so the copy is an ImageOptions and the cast holds.
     */
    @Override
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    @Override
    public ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    public ImageOptions useAnimationPool(boolean isLenient) {
        return (ImageOptions) super.useAnimationPool(isLenient);
    }

    @Override
    public ImageOptions optionalCircleCrop() {
        return (ImageOptions) super.optionalCircleCrop();
    }

    /**
     * Passes the flag unchanged to Glide's memory-cache setting.
     */
    @Override
    public ImageOptions skipMemoryCache(boolean isMemoryCacheable) {
        return (ImageOptions) super.skipMemoryCache(isMemoryCacheable);
    }

    /**
     * Chooses which forms of the loaded resource Glide keeps on disk.
     */
    @Override
    public ImageOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageOptions priority(com.bumptech.glide.Priority downsampleStrategy) {
        return (ImageOptions) super.priority(downsampleStrategy);
    }

    @Override
    public ImageOptions decode(Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public ImageOptions centerInside() {
        return (ImageOptions) super.centerInside();
    }

    @Override
    public ImageOptions centerCrop() {
        return (ImageOptions) super.centerCrop();
    }

    @Override
    public ImageOptions fitCenter() {
        return (ImageOptions) super.fitCenter();
    }

    /**
     * Like the others, this returns whatever super.apply returns, cast to ImageOptions.
     */
    @Override
    public ImageOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
        // Copies the settings of o onto these options. ImageRequestManager uses this to turn plain
        // RequestOptions into ImageOptions.
        return (ImageOptions) super.apply(o);
    }

    @Override
    public ImageOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageOptions) super.downsample(downsampleStrategy);
    }
}
