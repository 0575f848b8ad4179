/*
 * Bridges LoginModule.provideView() to injection points that want an ILoginView. The module is
 * asked again on every get(), and a null result throws NullPointerException instead of being
 * injected. The factory holds nothing but the module.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.ui.iview.ILoginView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideLoginViewFactory implements Factory<ILoginView> {
  private final LoginModule module;

  public LoginModule_ProvideLoginViewFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public ILoginView get() {
    return provideLoginView();
  }

  public ILoginView provideLoginView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ILoginView> create(LoginModule module) {
    return new LoginModule_ProvideLoginViewFactory(module);
  }
}
