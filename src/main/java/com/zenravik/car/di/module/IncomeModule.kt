/*
 * Holds an IIncomeView given at construction and provides it to Dagger.
 */
package com.zenravik.car.di.module

import com.zenravik.car.ui.iview.IIncomeView
import dagger.Module
import dagger.Provides

@Module
class IncomeModule(private val view: IIncomeView) {

        @Provides
        fun provideView():IIncomeView{
            return view;
        }
}
