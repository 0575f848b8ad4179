package com.zenravik.car.di.module;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Narrows the return type of the inherited chaining methods to GlideOptions by casting each
 * superclass result, so callers can keep chaining. Each cast throws ClassCastException if the
 * superclass hands back an object that is not a GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * The overridden b(...) methods forward to named apply methods, and those call super directly.
     * If they called this.b instead, the call would come back here and never end.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Key key) {
        return applyKey(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy strategy) {
        return applyDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class aClass) {
        return applyResourceClass(aClass);
    }

    @Override
    @CheckResult
    public RequestOptions c() {
        return cloneOptions();
    }

    /**
     * clone() skips Object.clone and returns the same result as c(), so both go through super.c().
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    /**
     * d() to h() forward the same way as b(...): each apply method calls super, never the
     * override.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions d() {
        return applyTransformD();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        return applyTransformE();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return applyTransformF();
    }

    @NonNull
    @Override
    public RequestOptions g() {
        return applyTransformG();
    }

    @NonNull
    @Override
    public RequestOptions h() {
        return applyTransformH();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The range is only annotated. This override adds no check of its own and passes the value
        // straight to super.
        return (GlideOptions) super.a(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(boolean skipMemoryCache) {
        return (GlideOptions) super.a(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.b(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(@NonNull Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(@DrawableRes int resourceId) {
        return (GlideOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions b(@DrawableRes int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions b(boolean flag) {
        return (GlideOptions) super.b(flag);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.a(overrideWidth, overrideHeight);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyKey(@NonNull Key key) {
        return (GlideOptions) super.b(key);
    }

    @CheckResult
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.c();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> GlideOptions a(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyResourceClass(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyTransformD() {
        return (GlideOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyTransformE() {
        return (GlideOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyTransformF() {
        return (GlideOptions) super.f();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions a(@NonNull RequestOptions other) {
        return (GlideOptions) super.a(other);
    }

    @NonNull
    public final GlideOptions applyTransformG() {
        return (GlideOptions) super.g();
    }

    @NonNull
    public final GlideOptions applyTransformH() {
        return (GlideOptions) super.h();
    }
}
