/*
 * Checks that the app's Glide wrapper types survive chained calls. A manager from ImageLoader must
 * keep returning ImageRequestBuilder from load, apply, placeholder, sizeMultiplier, clone and
 * asBitmap. Plain RequestOptions given as defaults must be stored as ImageOptions.
 */
package app.alarm;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import images.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** The request manager as the app gets it: through Glide, built by the app's Glide module. */
    private ImageRequestManager manager() {
        return ImageLoader.with(context);
    }

    @Test
    public void chainedCallsKeepTheAppTypes() {
        // The options are cloned after the chain, so the ImageOptions type must survive copying as
        // well.
        ImageOptions options = new ImageOptions().skipMemoryCache(true).centerCrop()
                .placeholder(new ColorDrawable(0)).override(10, 10).clone();
        ImageRequestBuilder<Drawable> request = manager().load(Uri.parse("file:///bg.png"))
                .apply(options).placeholder(new ColorDrawable(1)).sizeMultiplier(0.5f);
        assertTrue(request.clone() instanceof ImageRequestBuilder);
        assertTrue(manager().asBitmap() instanceof ImageRequestBuilder);
    }

    @Test
    public void plainOptionsAreWrappedInImageOptions() throws Exception {
        ImageRequestManager manager = manager();
        manager.setDefaultRequestOptions(new RequestOptions().centerCrop());
        // Glide's RequestManager keeps its defaults in the private field requestOptions, which is
        // read by reflection so the stored object's own class can be checked.
        Field field = RequestManager.class.getDeclaredField("requestOptions");
        field.setAccessible(true);
        assertTrue(field.get(manager) instanceof ImageOptions);
    }
}
