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

    /**
     * Creates a GlideRequest rather than the base builder, so its extra helpers are available to
     * callers.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(a_6, this, resourceClass, i);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> b() {
        // These narrowing casts throw ClassCastException if super returns a builder that is not a
        // GlideRequest.
        return (GlideRequest<Bitmap>) super.b();
    }


    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> c() {
        return (GlideRequest<GifDrawable>) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> d() {
        return (GlideRequest<Drawable>) super.d();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> a(@Nullable String path) {
        return (GlideRequest<Drawable>) super.a(path);
    }

    @Override
    protected void a(@NonNull RequestOptions requestOptions) {
        // Only a GlideOptions reaches super. Anything else is first passed into a fresh
        // GlideOptions through a(requestOptions).
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().a(requestOptions));
        }
    }

}
