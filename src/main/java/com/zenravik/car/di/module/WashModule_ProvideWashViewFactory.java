/*
 * Bridges WashModule.provideView() to injection points that want an IWashView. A null from the
 * module stops injection with a NullPointerException carrying the quoted message. The factory
 * stores only the module, so whether the same view comes back each time depends on the module.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.ui.iview.IWashView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for IWashView. Each get() calls module.provideView() again.
 */
public final class WashModule_ProvideWashViewFactory implements Factory<IWashView> {
  private final WashModule module;

  public WashModule_ProvideWashViewFactory(WashModule module) {
    this.module = module;
  }

  @Override
  public IWashView get() {
    return provideWashView();
  }

  public IWashView provideWashView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IWashView> create(WashModule module) {
    return new WashModule_ProvideWashViewFactory(module);
  }
}
