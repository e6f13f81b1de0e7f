package app.alarm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request options whose chained methods return {@link ImageOptions}.
 */
public final class ImageOptions extends q1.f_2 {
    /**
     * Every override only narrows the inherited return type so chains keep ImageOptions. Each cast
     * throws ClassCastException unless the superclass call returns an ImageOptions instance.
     */
    @Override
    public ImageOptions Z(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.Z(overrideWidth, overrideHeight);
    }

    @Override
    public ImageOptions g0(w0.f_2 format) {
        return (ImageOptions) super.g0(format);
    }

    @Override
    public <Y> ImageOptions f0(w0.g_2<Y> option, Y value) {
        return (ImageOptions) super.f0(option, value);
    }



    @Override
    public ImageOptions l0(w0.k_2<Bitmap> transformation) {
        return (ImageOptions) super.l0(transformation);
    }


    @Override
    public ImageOptions p(Drawable drawable) {
        return (ImageOptions) super.p(drawable);
    }


    @Override
    public ImageOptions T() {
        return (ImageOptions) super.T();
    }



    /**
     * The copy must also be an ImageOptions instance for this cast to hold.
     */
    @Override
    public ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public ImageOptions h0(float sizeMultiplier) {
        return (ImageOptions) super.h0(sizeMultiplier);
    }

    @Override
    public ImageOptions U() {
        return (ImageOptions) super.U();
    }

    @Override
    public ImageOptions W() {
        return (ImageOptions) super.W();
    }

    @Override
    public ImageOptions n0(boolean isLenient) {
        return (ImageOptions) super.n0(isLenient);
    }

    @Override
    public ImageOptions V() {
        return (ImageOptions) super.V();
    }

    @Override
    public ImageOptions i0(boolean isMemoryCacheable) {
        return (ImageOptions) super.i0(isMemoryCacheable);
    }

    @Override
    public ImageOptions k(z0.j_2 diskCacheStrategy) {
        return (ImageOptions) super.k(diskCacheStrategy);
    }

    @Override
    public ImageOptions a0(t0.i_2 downsampleStrategy) {
        return (ImageOptions) super.a0(downsampleStrategy);
    }

    @Override
    public ImageOptions j(Class<?> resourceClass) {
        return (ImageOptions) super.j(resourceClass);
    }

    @Override
    public ImageOptions d() {
        return (ImageOptions) super.d();
    }

    @Override
    public ImageOptions c() {
        return (ImageOptions) super.c();
    }

    @Override
    public ImageOptions q() {
        return (ImageOptions) super.q();
    }

    /**
     * Like the others, this returns whatever super.b returns, cast to ImageOptions.
     */
    @Override
    public ImageOptions b(q1.a_2<?> o) {
        return (ImageOptions) super.b(o);
    }

    @Override
    public ImageOptions m(
            h1.j_2 transitionOptions) {
        return (ImageOptions) super.m(transitionOptions);
    }
}
