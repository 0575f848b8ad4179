package com.zenravik.car.ui.adpter;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the context field of an existing ItemHolder; it is assigned directly, so it must not be
 * private.
 */
public final class ItemHolder_MembersInjector implements MembersInjector<ItemHolder> {
  private final Provider<Context> contextProvider;

  public ItemHolder_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<ItemHolder> create(Provider<Context> contextProvider) {
    return new ItemHolder_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(ItemHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
  }
}
