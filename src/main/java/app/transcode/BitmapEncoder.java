/*
 * Compresses a Bitmap resource into an in-memory byte array in a chosen format and quality.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import data.wrap.ByteArrayWrapper;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class BitmapEncoder implements ResourceTranscoder<Bitmap, byte[]>
{
	private final Bitmap.CompressFormat compressFormat;
	private final int quality;

	public BitmapEncoder()
    {
		// Defaults to JPEG at quality 100, the top of the 0 to 100 scale.
		this(Bitmap.CompressFormat.JPEG, 100);
    }

	public BitmapEncoder(Bitmap.CompressFormat compressFormat, int quality)
    {
		this.compressFormat = compressFormat;
		this.quality = quality;
    }
	
	@Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options)
    {
        Bitmap bitmap = toTranscode.get();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, os);
		// The input resource is recycled once its pixels are written, so callers must not use it
		// afterwards.
		toTranscode.recycle();
        return new ByteArrayWrapper(os.toByteArray());
    }
}
