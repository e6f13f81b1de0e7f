/*
 * Checks the app's transcoders between Glide resources: bitmaps become drawables or encoded bytes,
 * drawables become bytes according to their kind, the unit transcoder returns its input, and a
 * byte buffer is rewound. Inputs are built under Robolectric with a BitmapPoolAdapter, which keeps
 * no bitmaps, and results are compared by size, type or content.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.wrap.RewindableBuffer;

@RunWith(RobolectricTestRunner.class)
public class TranscodeTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final Options options = new Options();

    /**
     * Each call builds a new 4x3 bitmap, so no case shares its input with another transcode.
     */
    private static Resource<Bitmap> bitmap() {
        return BitmapResource.obtain(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), new BitmapPoolAdapter());
    }

    @Test
    public void bitmapBecomesADrawableAndJpegBytes() {
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(context.getResources()).transcode(bitmap(), options);
        // The drawable wraps a bitmap of the same size, so width 4 survives.
        assertEquals(4, drawable.get().getBitmap().getWidth());

        Resource<byte[]> bytes = new BitmapEncoder().transcode(bitmap(), options);
        assertTrue(bytes.get().length > 0);
        // The resource's size is the byte count of the encoded image.
        assertEquals(bytes.get().length, bytes.getSize());
        assertSame(byte[].class, bytes.getResourceClass());
    }

    @Test
    public void drawablesEncodeByTheirKind() {
        // A stub GIF transcoder that always returns {7}, so a GIF routed to it is recognisable in
        // the output.
        ResourceTranscoder<GifDrawable, byte[]> gifs = (toTranscode, o) -> new SimpleResource<>(new byte[]{7});
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(new BitmapPoolAdapter(), new BitmapEncoder(), gifs);

        Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap().get());
        assertTrue(transcoder.transcode(new SimpleResource<>(bitmapDrawable), options).get().length > 0);
        // A ColorDrawable is neither a bitmap drawable nor a GIF drawable, so the transcoder
        // returns null for it.
        assertNull(transcoder.transcode(new SimpleResource<>(new ColorDrawable(0)), options));

        // The smallest GIF: a 1x1 image with a two-colour table.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
                (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
        // The decoder reads the bytes above and backs the GifDrawable given to both transcoders.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(context).getBitmapPool()));
        decoder.read(gif);
        GifDrawable gifDrawable = new GifDrawable(context, decoder, UnitTransformation.get(), 1, 1,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Getting {7} proves the GIF drawable went to the stub and not to the bitmap encoder.
        assertArrayEquals(new byte[]{7}, transcoder.transcode(new SimpleResource<>(gifDrawable), options).get());
        // GifBytesTranscoder hands back exactly the bytes the decoder read.
        assertArrayEquals(gif, new GifBytesTranscoder().transcode(new SimpleResource<>(gifDrawable), options).get());
    }

    @Test
    public void unitTranscoderAndRewinderHandBackTheSameData() throws Exception {
        Resource<Bitmap> resource = bitmap();
        // The unit transcoder returns the very resource object it was given.
        assertSame(resource, UnitTranscoder.<Bitmap>getInstance().transcode(resource, options));

        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3});
        // Reading one byte moves the position to 1, and rewindAndGet must bring it back to 0.
        buffer.get();
        assertEquals(0, new RewindableBuffer.Factory().build(buffer).rewindAndGet().position());
    }
}
