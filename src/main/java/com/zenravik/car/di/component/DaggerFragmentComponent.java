/*
 * FragmentComponent implementation with no members; its Builder cannot be constructed.
 */
package com.zenravik.car.di.component;

public final class DaggerFragmentComponent implements FragmentComponent {
  public static final class Builder {
    private Builder() {}
  }
}
