/*
 * RequestManager subclass whose as(...) builds GlideRequest instances instead of plain
 * RequestBuilders. The casts in asBitmap, asGif, asDrawable and load(String) depend on the base
 * methods building their requests through that as(...) override. setRequestOptions makes sure the
 * stored default options are a GlideOptions, which is the type GlideRequest's helpers check for.
 * GlideApp.with returns this type.
 */
package com.zenravik.car.di.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager. Passing this ties the new
        // builder to this manager.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String path) {
        // The base load(String) builds a Drawable request through asDrawable(), so the result is
        // cast to GlideRequest<Drawable>.
        return (GlideRequest<Drawable>) super.load(path);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Only a GlideOptions reaches super. Anything else is first passed into a fresh
        // GlideOptions through apply(requestOptions).
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

}
