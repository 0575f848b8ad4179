/*
 * Holds an ILoginView given at construction and provides it to Dagger.
 */
package com.zenravik.car.di.module

import com.zenravik.car.ui.iview.ILoginView
import dagger.Module
import dagger.Provides

/**
 * 登录
 */
@Module
class LoginModule(private val view: ILoginView) {

     @Provides
        fun provideView():ILoginView{
            return view;
        }
}
