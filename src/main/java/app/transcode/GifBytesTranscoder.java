package app.transcode;

import java.nio.ByteBuffer;

import data.wrap.ByteArrayWrapper;

import l1.GifDrawable;

import u1.ByteBufferUtil;

import w0.Options;

import z0.Resource;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]>
{
	@Override
	public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options)
	{
		GifDrawable gifData = toTranscode.get();
		ByteBuffer byteBuffer = gifData.getBuffer();
		// The GIF's buffer is copied out as bytes, without re-encoding frames.
		return new ByteArrayWrapper(ByteBufferUtil.toBytes(byteBuffer));
	}
}
