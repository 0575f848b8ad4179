/*
 * Assigns the API service and Gson fields on an existing LoginPresenter. Both values are read from
 * their providers only when injectMembers runs. Both fields are written directly, so they cannot
 * be private in LoginPresenter.
 */
package com.zenravik.car.presenter;

import com.google.gson.Gson;
import com.zenravik.car.api.APIService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<APIService> apiServiceProvider;

  private final Provider<Gson> gsonProvider;

  public LoginPresenter_MembersInjector(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<LoginPresenter> create(
      Provider<APIService> apiServiceProvider, Provider<Gson> gsonProvider) {
    return new LoginPresenter_MembersInjector(apiServiceProvider, gsonProvider);
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // Rejecting null first means no provider is asked for a value when there is nothing to inject.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the Gson provider fails, apiService stays assigned from this call.
    instance.apiService = apiServiceProvider.get();
    instance.gson = gsonProvider.get();
  }
}
