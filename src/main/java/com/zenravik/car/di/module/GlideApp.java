/*
 * Static entry point that returns Glide's request manager for a Context or FragmentActivity as
 * this package's GlideRequests, so callers get typed GlideRequest builders.
 */
package com.zenravik.car.di.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

final public class GlideApp {
    private GlideApp(){
    }

    /**
     * Returns the {@link GlideRequests} for the given context.
     *
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds only when Glide returns a GlideRequests; any other RequestManager type
        // throws ClassCastException here.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

}
