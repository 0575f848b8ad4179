/*
 * Builds a new IncomePresenter on each get(). The view comes from its provider and is passed to
 * the constructor. The members injector then fills the remaining fields on that same instance
 * before it is returned.
 */
package com.zenravik.car.presenter;

import com.zenravik.car.ui.iview.IIncomeView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IncomePresenter_Factory implements Factory<IncomePresenter> {
  private final MembersInjector<IncomePresenter> membersInjector;

  private final Provider<IIncomeView> viewProvider;

  public IncomePresenter_Factory(
      MembersInjector<IncomePresenter> membersInjector, Provider<IIncomeView> viewProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
  }

  @Override
  public IncomePresenter get() {
    // Injection runs only after the constructor returns, so code in the IncomePresenter
    // constructor still sees its injected fields unset.
    return MembersInjectors.injectMembers(
        membersInjector, new IncomePresenter(viewProvider.get()));
  }

  public static Factory<IncomePresenter> create(
      MembersInjector<IncomePresenter> membersInjector, Provider<IIncomeView> viewProvider) {
    return new IncomePresenter_Factory(membersInjector, viewProvider);
  }
}
