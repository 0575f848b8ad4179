/*
 * Declares a Dagger module that contributes no bindings.
 */
package com.zenravik.car.di.module

import dagger.Module

@Module
class ViewModule {
}
