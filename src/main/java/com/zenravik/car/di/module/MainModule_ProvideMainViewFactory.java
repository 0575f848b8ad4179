/*
 * Bridges MainModule.provideView() to injection points that want an IMainView. A null from the
 * module stops injection with a NullPointerException carrying the quoted message. The factory
 * stores only the module, so any sharing of the view depends on what the module returns.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.ui.iview.IMainView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for IMainView. Each get() calls module.provideView() again.
 */
public final class MainModule_ProvideMainViewFactory implements Factory<IMainView> {
  private final MainModule module;

  public MainModule_ProvideMainViewFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public IMainView get() {
    return provideMainView();
  }

  public IMainView provideMainView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IMainView> create(MainModule module) {
    return new MainModule_ProvideMainViewFactory(module);
  }
}
