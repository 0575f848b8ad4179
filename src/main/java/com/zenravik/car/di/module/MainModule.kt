/*
 * Holds an IMainView given at construction and provides it to Dagger.
 */
package com.zenravik.car.di.module

import com.zenravik.car.ui.iview.IMainView
import dagger.Module
import dagger.Provides

@Module
class MainModule(private val view: IMainView) {

    @Provides
    fun provideView(): IMainView {
        return view;
    }
}
