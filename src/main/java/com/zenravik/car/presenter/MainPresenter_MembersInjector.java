/*
 * Sets the API service and Gson fields of an existing MainPresenter, reading both providers at the
 * moment injectMembers is called. The fields are written directly, so MainPresenter must expose
 * them at least to this package.
 */
package com.zenravik.car.presenter;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<APIService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public MainPresenter_MembersInjector(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<MainPresenter> create(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    return new MainPresenter_MembersInjector(apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    // A null target is refused before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // apiService is written first, so a throwing Gson provider leaves it already replaced.
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
