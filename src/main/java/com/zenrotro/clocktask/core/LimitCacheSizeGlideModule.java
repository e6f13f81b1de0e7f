/*
 * Configures Glide so its image disk cache lives in app-internal cache storage with a fixed size
 * cap, and turns off scanning the manifest for modules.
 */
package com.zenrotro.clocktask.core;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class LimitCacheSizeGlideModule extends AppGlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 1024 * 1024 * 50 = 52,428,800 bytes; the L suffix keeps the product a long.
		long cacheSize50MegaBytes = 1024L * 1024 * 50; // 50mb
		builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, cacheSize50MegaBytes));
	}

	@Override
	public boolean isManifestParsingEnabled() {
		return false;
	}

}
