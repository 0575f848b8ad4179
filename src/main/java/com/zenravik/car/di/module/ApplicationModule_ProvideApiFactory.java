/*
 * Supplies an APIService to Dagger by asking the held ApplicationModule for one on every get(). A
 * null from the module becomes a NullPointerException instead of being handed on. The create
 * method and the constructor both just bind the module.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.api.APIService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApiFactory implements Factory<APIService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public APIService get() {
    return provideApi();
  }

  public APIService provideApi() {
    return Preconditions.checkNotNull(
        module.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<APIService> create(ApplicationModule module) {
    return new ApplicationModule_ProvideApiFactory(module);
  }
}
