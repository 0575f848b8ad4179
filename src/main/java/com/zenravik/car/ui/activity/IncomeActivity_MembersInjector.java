/*
 * Gives an IncomeActivity its presenter by writing mPresenter from a provider. The provider is
 * read on every injectMembers call, so injecting the same activity twice replaces mPresenter with
 * whatever the provider yields then.
 */
package com.zenravik.car.ui.activity;

import com.zenravik.car.presenter.IncomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomeActivity_MembersInjector implements MembersInjector<IncomeActivity> {
  private final Provider<IncomePresenter> presenterProvider;

  public IncomeActivity_MembersInjector(Provider<IncomePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IncomeActivity> create(
      Provider<IncomePresenter> presenterProvider) {
    return new IncomeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IncomeActivity instance) {
    // A null activity is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = presenterProvider.get();
  }
}
