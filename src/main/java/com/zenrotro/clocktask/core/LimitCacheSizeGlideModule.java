package com.zenrotro.clocktask.core;

import android.content.Context;

import o1.a_2;

import t0.f_2;

public class LimitCacheSizeGlideModule extends a_2 {

	@Override
	public void b(Context context, f_2 builder) {
		// 1024 * 1024 * 50 = 52,428,800 bytes; the long literal keeps the product in long
		// arithmetic.
		long cacheSize50MegaBytes = 1024L * 1024 * 50; // 50mb
		builder.b(new b1.f_2(context, cacheSize50MegaBytes));
	}

	@Override
	public boolean c() {
		return false;
	}

}
