/*
 * Sets an App's appComponent field from the provider given at creation, reading it anew on each
 * injection. A null App throws NullPointerException before the provider is touched.
 */
package com.zenravik.car.base;

import com.zenravik.car.di.component.ApplicationComponent;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<ApplicationComponent> applicationComponentProvider;

  public App_MembersInjector(Provider<ApplicationComponent> applicationComponentProvider) {
    this.applicationComponentProvider = applicationComponentProvider;
  }

  public static MembersInjector<App> create(
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new App_MembersInjector(applicationComponentProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectApp(instance);
  }

  public void injectApp(App instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // With DaggerApplicationComponent's InstanceFactory as the provider, this stores the same
    // component object on every call.
    instance.appComponent = applicationComponentProvider.get();
  }
}
