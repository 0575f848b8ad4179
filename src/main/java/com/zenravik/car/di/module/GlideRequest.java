/*
 * RequestBuilder subclass that GlideRequests creates for each resource type, so load and option
 * calls keep returning GlideRequest for chaining. The load, apply and clone overrides cast super's
 * result back to GlideRequest. The option helpers (diskCacheStrategy, placeholder, error and
 * skipMemoryCache) work differently: they write a GlideOptions into the inherited requestOptions
 * field and return this. Each helper reads getMutableOptions() before writing and only casts it
 * after an instanceof check.
 */
package com.zenravik.car.di.module;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements
        Cloneable {

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object model) {
        // Forwards to loadModel, which calls super.load, so the call does not loop back into this
        // override.
        return loadModel(model);
    }

    /**
     * Package-private, so builders come from GlideRequests.as(...), which passes its own glide and
     * context fields and itself as the RequestManager.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(
            @NonNull DiskCacheStrategy diskCacheStrategy) {
        // When getMutableOptions() is not a GlideOptions, a fresh GlideOptions takes requestOptions
        // through apply(requestOptions) before the change is applied, and the result replaces
        // requestOptions. The three helpers below follow the same pattern.
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).applyDiskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).applyDiskCacheStrategy(diskCacheStrategy);
        }
        // Returns this after replacing requestOptions, so these helpers change this builder in place instead of
        // returning a new one.
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int drawable) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * The flag is stored in this builder's requestOptions, so it affects only loads started from
     * this builder.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        if (getMutableOptions() instanceof GlideOptions) {
            requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache(flag);
        } else {
            requestOptions = new GlideOptions().apply(requestOptions).skipMemoryCache(flag);
        }
        return this;
    }

    /**
     * Merges a whole RequestOptions through super; the cast relies on super.apply returning this
     * builder.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Because this is not an override, load(Object) can reach super.load(Object) through it
     * without looping. A null model is passed on as is.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadModel(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * Overrides only to narrow the return type; the string reaches super.load unchanged.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String s) {
        return (GlideRequest<TranscodeType>) super.load(s);
    }

    /**
     * The cast relies on the copy from super.clone() keeping the GlideRequest runtime class.
     */
    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
