/*
 * Subclasses Glide's RequestBuilder so that chained calls, from load through the option setters,
 * return ImageRequestBuilder with the same transcode type. Builders come from
 * ImageRequestManager.as, which passes the manager itself along with its glide and context.
 * asBitmap, asDrawable and load in that manager cast to this class, so they depend on as creating
 * these builders. Each override forwards to the superclass and casts the result, relying on Glide
 * returning this builder or a clone of it.
 */
package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request builder whose chained methods return {@link ImageRequestBuilder}.
 */
public class ImageRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only classes in app.alarm, such as ImageRequestManager.as, create these
     * builders.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // Hands all four values to RequestBuilder unchanged. transcodeClass fixes the type the
        // request finally delivers, such as Bitmap or Drawable.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Registers a listener for this request's load results. Its type parameter matches the
        // transcode type.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    // ------------------------------- Standard ----------------------------------------

    @Override
    public ImageRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's own, so later option calls on this builder
        // add to them.
        return (ImageRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The copy keeps this runtime class, so the cast holds, and the clone can be changed
        // without touching the original.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        // Sets the Uri as the model to load. load(Object) below accepts the other kinds of model.
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }


    @Override
    public ImageRequestBuilder<TranscodeType> format(com.bumptech.glide.load.DecodeFormat format) {
        return (ImageRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Sets the target size in pixels, in place of the size taken from the view or target.
        return (ImageRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by the given factor before loading.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean isMemoryCacheable) {
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(isMemoryCacheable);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean isLenient) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(isLenient);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority downsampleStrategy) {
        // Sets this load's priority relative to other requests.
        return (ImageRequestBuilder<TranscodeType>) super.priority(downsampleStrategy);
    }


}
