/*
 * Equips a ProfileActivity with its file helper and presenter from two providers held since
 * construction. Neither provider is read until injectMembers runs, so each call takes the values
 * the providers yield at that moment.
 */
package com.zenravik.car.ui.activity;

import com.zenravik.car.presenter.ProfilePresenter;
import com.zenravik.car.util.FileUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills fileUtils and presenter on a ProfileActivity; both are written directly, so neither field
 * may be private.
 */
public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<FileUtils> fileUtilsProvider;

  private final Provider<ProfilePresenter> presenterProvider;

  public ProfileActivity_MembersInjector(
      Provider<FileUtils> fileUtilsProvider, Provider<ProfilePresenter> presenterProvider) {
    this.fileUtilsProvider = fileUtilsProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<FileUtils> fileUtilsProvider, Provider<ProfilePresenter> presenterProvider) {
    return new ProfileActivity_MembersInjector(fileUtilsProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Refusing null first means neither provider is asked for a value when there is no target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // fileUtils is assigned before presenter, so if the presenter provider throws, fileUtils has
    // already been set.
    instance.fileUtils = fileUtilsProvider.get();
    instance.presenter = presenterProvider.get();
  }
}
