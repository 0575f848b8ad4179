/*
 * Produces a new MainPresenter on each get(). It asks the view provider for the constructor
 * argument, then lets the members injector fill the remaining fields on that instance and returns
 * it.
 */
package com.zenravik.car.presenter;

import com.zenravik.car.ui.iview.IMainView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final MembersInjector<MainPresenter> membersInjector;

  private final Provider<IMainView> viewProvider;

  public MainPresenter_Factory(
      MembersInjector<MainPresenter> membersInjector, Provider<IMainView> viewProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
  }

  @Override
  public MainPresenter get() {
    // Fields filled by the injector are still unset while the MainPresenter constructor runs,
    // because injection happens afterwards.
    return MembersInjectors.injectMembers(
        membersInjector, new MainPresenter(viewProvider.get()));
  }

  public static Factory<MainPresenter> create(
      MembersInjector<MainPresenter> membersInjector, Provider<IMainView> viewProvider) {
    return new MainPresenter_Factory(membersInjector, viewProvider);
  }
}
