/*
 * Sets the API service and Gson fields of an existing UserInfoManager. Each value is taken from
 * its provider when injectMembers runs. The fields are written directly, so UserInfoManager must
 * not make them private.
 */
package com.zenravik.car.manager;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInfoManager_MembersInjector implements MembersInjector<UserInfoManager> {
  private final Provider<APIService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public UserInfoManager_MembersInjector(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<UserInfoManager> create(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    return new UserInfoManager_MembersInjector(apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(UserInfoManager instance) {
    // Null is rejected before either provider is consulted, so nothing is fetched for a missing
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the Gson provider throws, apiService has already been replaced.
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
