/*
 * Subclass of Glide's RequestOptions that makes chained option calls yield GlideOptions instead of
 * the base type. Methods whose base signature returns RequestOptions are overridden to forward to
 * a final apply or clone helper that calls super and casts. The other methods override with a
 * covariant GlideOptions return and call super directly. Every cast relies on super returning a
 * GlideOptions, meaning this object or a clone of it. GlideRequest and GlideRequests use this
 * class as the options type they store.
 */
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

public final class GlideOptions extends RequestOptions implements Cloneable {

    /**
     * The overridden signature/diskCacheStrategy/decode methods forward to named apply methods, and
     * those call super directly. If they called this.signature etc. instead, the call would come
     * back here and never end.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key key) {
        return applyKey(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return applyDiskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class aClass) {
        return applyResourceClass(aClass);
    }

    /**
     * Keeps the base RequestOptions return type; cloneOptions() gives the same copy typed as
     * GlideOptions.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return cloneOptions();
    }

    /**
     * optionalCenterCrop() to autoClone() forward the same way as signature(...): each apply method
     * calls super, never the override.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterCrop() {
        return applyOptionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalFitCenter() {
        return applyOptionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterInside() {
        return applyOptionalCenterInside();
    }

    /**
     * lock and autoClone keep the base return type; applyLock and applyAutoClone return the same
     * result cast to GlideOptions.
     */
    @NonNull
    @Override
    public RequestOptions lock() {
        return applyLock();
    }

    @NonNull
    @Override
    public RequestOptions autoClone() {
        return applyAutoClone();
    }

    /**
     * The annotation documents a 0.0 to 1.0 range, but no check is made here; the value goes to
     * super unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    /**
     * Called by the diskCacheStrategy override here and by GlideRequest.diskCacheStrategy. It
     * reaches super.diskCacheStrategy directly, so it never re-enters the override.
     */
    @CheckResult
    @NonNull
    public final GlideOptions applyDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions skipMemoryCache(boolean flag) {
        return (GlideOptions) super.skipMemoryCache(flag);
    }

    /**
     * Both sizes pass to super unchanged, with no check of their values in this class.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions override(int overrideWidth, int overrideHeight) {
        return (GlideOptions) super.override(overrideWidth, overrideHeight);
    }

    /**
     * The signature override forwards here, and this calls super.signature, so the chain ends
     * after one hop.
     */
    @CheckResult
    @NonNull
    public final GlideOptions applyKey(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * Because this is not an override, clone() can delegate to it without recursing. The cast
     * relies on the copy from super.clone() keeping the GlideOptions runtime class.
     */
    @CheckResult
    public final GlideOptions cloneOptions() {
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * Takes Class<?>, while the decode override takes a raw Class. decode forwards here so that
     * the result is typed GlideOptions.
     */
    @CheckResult
    @NonNull
    public final GlideOptions applyResourceClass(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyOptionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyOptionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideOptions applyOptionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * GlideRequest and GlideRequests call new GlideOptions().apply(...) to turn a plain
     * RequestOptions into a GlideOptions.
     */
    @Override
    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions other) {
        return (GlideOptions) super.apply(other);
    }

    /**
     * Ends at super.lock(), the same as lock(); use this one when a GlideOptions result is needed
     * for further chaining.
     */
    @NonNull
    public final GlideOptions applyLock() {
        return (GlideOptions) super.lock();
    }

    @NonNull
    public final GlideOptions applyAutoClone() {
        return (GlideOptions) super.autoClone();
    }
}
