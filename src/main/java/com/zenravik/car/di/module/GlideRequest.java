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
    public RequestBuilder b(@Nullable Object model) {
        // Forwards to loadModel, which calls super.b, so the call does not loop back into this
        // override.
        return loadModel(model);
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // clone() returns a() rather than Object.clone, so cloning goes through super.a().
        return a();
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyDiskCacheStrategy(
            @NonNull DiskCacheStrategy diskCacheStrategy) {
        // When b() is not a GlideOptions, a fresh GlideOptions takes c through a(c) before the
        // change is applied, and the result replaces c. The three helpers below follow the same
        // pattern.
        if (b() instanceof GlideOptions) {
            c = ((GlideOptions) b()).applyDiskCacheStrategy(diskCacheStrategy);
        } else {
            c = new GlideOptions().a(c).applyDiskCacheStrategy(diskCacheStrategy);
        }
        // Returns this after replacing c, so these helpers change this builder in place instead of
        // returning a new one.
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyDrawableRes(@DrawableRes int drawable) {
        if (b() instanceof GlideOptions) {
            c = ((GlideOptions) b()).a(drawable);
        } else {
            c = new GlideOptions().a(c).a(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyDrawableResSecond(@DrawableRes int drawable) {
        if (b() instanceof GlideOptions) {
            c = ((GlideOptions) b()).b(drawable);
        } else {
            c = new GlideOptions().a(c).b(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyBooleanOption(boolean flag) {
        if (b() instanceof GlideOptions) {
            c = ((GlideOptions) b()).b(flag);
        } else {
            c = new GlideOptions().a(c).b(flag);
        }
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadModel(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a(@Nullable String s) {
        return (GlideRequest<TranscodeType>) super.a(s);
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> a() {
        return (GlideRequest<TranscodeType>) super.a();
    }
}
