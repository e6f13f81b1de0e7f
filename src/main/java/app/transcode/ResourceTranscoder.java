package app.transcode;

import w0.Options;

import z0.Resource;

/**
 * Converts a Resource of Z into one of R.
 */
public interface ResourceTranscoder<Z, R>
{
	Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
