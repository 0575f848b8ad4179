/*
 * Hands a WashActivity its presenter by writing mPresenter from a provider. The provider is read
 * on each injectMembers call, so injecting again replaces mPresenter with whatever the provider
 * yields then.
 */
package com.zenravik.car.ui.activity;

import com.zenravik.car.presenter.WashPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WashActivity_MembersInjector implements MembersInjector<WashActivity> {
  private final Provider<WashPresenter> presenterProvider;

  public WashActivity_MembersInjector(Provider<WashPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WashActivity> create(Provider<WashPresenter> presenterProvider) {
    return new WashActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WashActivity instance) {
    // A null activity is rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = presenterProvider.get();
  }
}
