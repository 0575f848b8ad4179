/*
 * Builds a new WashPresenter for every get(). The view provider supplies the constructor argument,
 * and the members injector fills the remaining fields on that instance before it is returned.
 */
package com.zenravik.car.presenter;

import com.zenravik.car.ui.iview.IWashView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WashPresenter_Factory implements Factory<WashPresenter> {
  private final MembersInjector<WashPresenter> membersInjector;

  private final Provider<IWashView> viewProvider;

  public WashPresenter_Factory(
      MembersInjector<WashPresenter> membersInjector, Provider<IWashView> viewProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
  }

  @Override
  public WashPresenter get() {
    // The WashPresenter constructor runs before injection, so its injected fields are still unset
    // while it executes.
    return MembersInjectors.injectMembers(
        membersInjector, new WashPresenter(viewProvider.get()));
  }

  public static Factory<WashPresenter> create(
      MembersInjector<WashPresenter> membersInjector, Provider<IWashView> viewProvider) {
    return new WashPresenter_Factory(membersInjector, viewProvider);
  }
}
