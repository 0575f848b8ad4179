/*
 * Wraps ApplicationModule.provideFileUtils() as a Dagger Factory: get() forwards to
 * provideFileUtils(), which calls the module each time and rejects null with a
 * NullPointerException. The factory keeps only the module reference, so whether instances are
 * shared is up to the module.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.util.FileUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideFileUtilsFactory implements Factory<FileUtils> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideFileUtilsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public FileUtils get() {
    return provideFileUtils();
  }

  public FileUtils provideFileUtils() {
    return Preconditions.checkNotNull(
        module.provideFileUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileUtils> create(ApplicationModule module) {
    return new ApplicationModule_ProvideFileUtilsFactory(module);
  }
}
