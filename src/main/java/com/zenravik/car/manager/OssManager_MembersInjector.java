/*
 * Fills the context, API service and Gson fields of an existing OssManager from three providers
 * kept since construction. create builds the injector. injectMembers reads each provider only at
 * the moment it runs, so each injection takes whatever the providers yield then, not values cached
 * here.
 */
package com.zenravik.car.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OssManager_MembersInjector implements MembersInjector<OssManager> {
  private final Provider<Context> contextProvider;

  private final Provider<APIService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public OssManager_MembersInjector(
      Provider<Context> contextProvider,
      Provider<APIService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<OssManager> create(
      Provider<Context> contextProvider,
      Provider<APIService> apiServiceProvider,
      Provider<Gson> gsonProvider) {
    return new OssManager_MembersInjector(contextProvider, apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(OssManager instance) {
    // A null target fails at once, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order, so if a later provider throws, the fields before it stay
    // set.
    instance.mContext = contextProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
