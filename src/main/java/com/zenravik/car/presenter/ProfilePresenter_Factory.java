/*
 * Makes a new ProfilePresenter on every get(). The view is taken from its provider and passed to
 * the constructor. The members injector then sets the other fields on that instance before the
 * factory returns it.
 */
package com.zenravik.car.presenter;

import com.zenravik.car.ui.iview.IProfileView;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProfilePresenter_Factory implements Factory<ProfilePresenter> {
  private final MembersInjector<ProfilePresenter> membersInjector;

  private final Provider<IProfileView> viewProvider;

  public ProfilePresenter_Factory(
      MembersInjector<ProfilePresenter> membersInjector, Provider<IProfileView> viewProvider) {
    this.membersInjector = membersInjector;
    this.viewProvider = viewProvider;
  }

  @Override
  public ProfilePresenter get() {
    // Because injection comes after construction, the ProfilePresenter constructor cannot rely on
    // its injected fields; they are still unset there.
    return MembersInjectors.injectMembers(
        membersInjector, new ProfilePresenter(viewProvider.get()));
  }

  public static Factory<ProfilePresenter> create(
      MembersInjector<ProfilePresenter> membersInjector, Provider<IProfileView> viewProvider) {
    return new ProfilePresenter_Factory(membersInjector, viewProvider);
  }
}
