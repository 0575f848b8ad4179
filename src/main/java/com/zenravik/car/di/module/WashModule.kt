/*
 * Holds an IWashView given at construction and provides it to Dagger.
 */
package com.zenravik.car.di.module

import com.zenravik.car.ui.iview.IWashView
import dagger.Module
import dagger.Provides

/**
 * 洗车
 */
@Module
class WashModule(private val view: IWashView) {

    @Provides
    fun provideView():IWashView{
        return view;
    }
}
