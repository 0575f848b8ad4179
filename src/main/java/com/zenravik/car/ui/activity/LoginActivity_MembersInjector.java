/*
 * Supplies a LoginActivity with its presenter and context, writing mPresenter and mContext from
 * two providers. Both providers are read only when injectMembers runs. Because the fields are set
 * directly, they must not be private in LoginActivity.
 */
package com.zenravik.car.ui.activity;

import android.content.Context;

import com.zenravik.car.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  private final Provider<Context> contextProvider;

  public LoginActivity_MembersInjector(
      Provider<LoginPresenter> presenterProvider, Provider<Context> contextProvider) {
    this.presenterProvider = presenterProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginPresenter> presenterProvider, Provider<Context> contextProvider) {
    return new LoginActivity_MembersInjector(presenterProvider, contextProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Null fails before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // mPresenter is set before mContext, so a throwing context provider leaves the presenter
    // already assigned.
    instance.mPresenter = presenterProvider.get();
    instance.mContext = contextProvider.get();
  }
}
