/*
 * Holds an IProfileView given at construction and provides it to Dagger.
 */
package com.zenravik.car.di.module

import com.zenravik.car.ui.iview.IProfileView
import dagger.Module
import dagger.Provides

@Module
class ProfileModule(private val view: IProfileView) {

    @Provides
    fun provideView(): IProfileView {
        return view;
    }
}
