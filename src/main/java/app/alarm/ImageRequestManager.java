package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Request manager that hands out {@link ImageRequestBuilder} instances
 * and wraps plain request options into {@link ImageOptions}.
 */
public class ImageRequestManager extends t0.l_2 {

    /**
     * Options that are not ImageOptions are copied into a new ImageOptions through b, so super.v
     * only ever receives ImageOptions.
     */
    @Override
    protected void v(q1.f_2 options) {
        if (options instanceof ImageOptions) {
            super.v(options);
        } else {
            super.v(new ImageOptions().b(options));
        }
    }

    public ImageRequestManager(
            t0.e_2 glide, n1.h_2 lifecycle, n1.m_2 requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    /**
     * The cast fails unless super.m returns an ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder<Bitmap> m() {
        return (ImageRequestBuilder<Bitmap>) super.m();
    }

    @Override
    public ImageRequestBuilder<Drawable> n() {
        return (ImageRequestBuilder<Drawable>) super.n();
    }

    @Override
    public ImageRequestBuilder<Drawable> s(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.s(uri);
    }

    /**
     * Passes the inherited a and b as the glide and context arguments, with this manager as
     * requestManager.
     */
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> l(
            Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(this.a, this, resourceClass, this.b);
    }
}
