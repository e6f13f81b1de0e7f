/*
 * Connects Glide's startup hooks to the app. The options hook, the component hook and the
 * manifest-parsing flag all go to one held module object, no library module is excluded, and the
 * request manager factory is a constructor reference, so every manager Glide hands out can be cast
 * to the app's subclass.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zenrotro.clocktask.core.LimitCacheSizeGlideModule;

import java.util.Collections;
import java.util.Set;

import app.alarm.ImageRequestManager;

/**
 * The app's Glide module where Glide looks for it: LimitCacheSizeGlideModule's options, and
 * ImageRequestManager as the request managers Glide hands out.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * Created once with this object and reused by every hook, so options and registrations come
     * from the same instance.
     */
    private final LimitCacheSizeGlideModule appGlideModule = new LimitCacheSizeGlideModule();

    /**
     * The context is not used here; there is nothing to set up beyond the field.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // ImageLoader.with depends on this factory when it casts the result of Glide.with.
        return ImageRequestManager::new;
    }
}
