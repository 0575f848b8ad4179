/*
 * Writes the API service and Gson fields of an existing WashPresenter, reading both providers at
 * the time of each injectMembers call. The direct assignments mean those fields must be visible to
 * this package.
 */
package com.zenravik.car.presenter;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WashPresenter_MembersInjector implements MembersInjector<WashPresenter> {
  private final Provider<APIService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public WashPresenter_MembersInjector(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<WashPresenter> create(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    return new WashPresenter_MembersInjector(apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(WashPresenter instance) {
    // A null presenter is rejected before either provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // apiService is assigned first, so if the Gson provider throws, apiService stays set.
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
