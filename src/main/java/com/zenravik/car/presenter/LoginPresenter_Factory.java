/*
 * Creates a fresh LoginPresenter for every get() call. The view provider supplies the constructor
 * argument, and the members injector fills the rest of the fields on the new object before it is
 * handed back.
 */
package com.zenravik.car.presenter;

import com.zenravik.car.ui.iview.ILoginView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> membersInjector;

  private final Provider<ILoginView> viewProvider;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> membersInjector, Provider<ILoginView> viewProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
  }

  @Override
  public LoginPresenter get() {
    // The constructor runs before injection, so any field set by the injector is still unset
    // inside the LoginPresenter constructor.
    return MembersInjectors.injectMembers(
        membersInjector, new LoginPresenter(viewProvider.get()));
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> membersInjector, Provider<ILoginView> viewProvider) {
    return new LoginPresenter_Factory(membersInjector, viewProvider);
  }
}
