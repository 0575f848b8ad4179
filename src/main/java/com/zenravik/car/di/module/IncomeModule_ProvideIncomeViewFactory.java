/*
 * Supplies the IIncomeView held by IncomeModule. get() forwards to provideIncomeView(), which
 * calls module.provideView() on every request and throws NullPointerException with the quoted
 * message if that returns null. Each create(module) call builds a new factory.
 */
package com.zenravik.car.di.module;

import com.zenravik.car.ui.iview.IIncomeView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IncomeModule_ProvideIncomeViewFactory implements Factory<IIncomeView> {
  private final IncomeModule module;

  public IncomeModule_ProvideIncomeViewFactory(IncomeModule module) {
    this.module = module;
  }

  @Override
  public IIncomeView get() {
    return provideIncomeView();
  }

  public IIncomeView provideIncomeView() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IIncomeView> create(IncomeModule module) {
    return new IncomeModule_ProvideIncomeViewFactory(module);
  }
}
