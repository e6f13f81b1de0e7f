package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request builder whose chained methods return {@link ImageRequestBuilder}.
 */
public class ImageRequestBuilder<TranscodeType> extends t0.k_2<TranscodeType> {

    /**
     * Package-private, so only classes in app.alarm, such as ImageRequestManager.l, create these
     * builders.
     */
    ImageRequestBuilder(t0.e_2 glide, t0.l_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override only narrows the return type so chained calls keep ImageRequestBuilder. At
     * runtime only the class is checked, never the type argument. A result of any other class
     * throws ClassCastException.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> o0(q1.e_2<TranscodeType> requestListener) {
        return (ImageRequestBuilder<TranscodeType>) super.o0(requestListener);
    }

    // ------------------------------- Standard ----------------------------------------

    @Override
    public ImageRequestBuilder<TranscodeType> b(q1.a_2<?> requestOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    /**
     * The copy must be an ImageRequestBuilder instance, or this cast fails.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> j(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.j(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> k(z0.j_2 diskCacheStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.k(diskCacheStrategy);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<TranscodeType> m(h1.j_2 transitionOptions) {
        return (ImageRequestBuilder<TranscodeType>) super.m(transitionOptions);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> p(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.p(drawable);
    }

    /**
     * Same narrowing cast as the others. Only the returned class is checked.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> B0(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.B0(uri);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> C0(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.C0(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> U() {
        return (ImageRequestBuilder<TranscodeType>) super.U();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> W() {
        return (ImageRequestBuilder<TranscodeType>) super.W();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> V() {
        return (ImageRequestBuilder<TranscodeType>) super.V();
    }


    @Override
    public ImageRequestBuilder<TranscodeType> g0(w0.f_2 format) {
        return (ImageRequestBuilder<TranscodeType>) super.g0(format);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> f0(w0.g_2<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.f0(option, value);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> l0(w0.k_2<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.l0(transformation);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> Z(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder<TranscodeType>) super.Z(overrideWidth, overrideHeight);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> h0(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.h0(sizeMultiplier);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> i0(boolean isMemoryCacheable) {
        return (ImageRequestBuilder<TranscodeType>) super.i0(isMemoryCacheable);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> n0(boolean isLenient) {
        return (ImageRequestBuilder<TranscodeType>) super.n0(isLenient);
    }


    @Override
    public ImageRequestBuilder<TranscodeType> a0(t0.i_2 downsampleStrategy) {
        return (ImageRequestBuilder<TranscodeType>) super.a0(downsampleStrategy);
    }


}
