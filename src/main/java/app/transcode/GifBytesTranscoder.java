/*
 * Returns a GIF's bytes by copying the source buffer it was decoded from, without re-encoding
 * frames.
 */
package app.transcode;

import java.nio.ByteBuffer;

import data.wrap.ByteArrayWrapper;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]>
{
	@Override
	public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options)
	{
		GifDrawable gifData = toTranscode.get();
		// getBuffer gives the original encoded data, so the output matches the source bytes.
		ByteBuffer byteBuffer = gifData.getBuffer();
		return new ByteArrayWrapper(ByteBufferUtil.toBytes(byteBuffer));
	}
}
