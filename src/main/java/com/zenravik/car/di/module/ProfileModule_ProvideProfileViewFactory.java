/*
 * Supplies the IProfileView from ProfileModule. get() and provideProfileView() return the same
 * thing, the module's provideView() result, which is fetched anew on each call and checked for
 * null. A null result throws NullPointerException carrying the quoted message.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.ui.iview.IProfileView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileModule_ProvideProfileViewFactory implements Factory<IProfileView> {
  private final ProfileModule module;

  public ProfileModule_ProvideProfileViewFactory(ProfileModule module) {
    this.module = module;
  }

  @Override
  public IProfileView get() {
    return provideProfileView();
  }

  public IProfileView provideProfileView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IProfileView> create(ProfileModule module) {
    return new ProfileModule_ProvideProfileViewFactory(module);
  }
}
