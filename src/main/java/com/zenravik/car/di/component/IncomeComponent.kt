/*
 * Subcomponent, built by createIncomeComponent, that injects the income activity.
 */
package com.zenravik.car.di.component

import com.zenravik.car.ui.activity.IncomeActivity
import dagger.Subcomponent

@Subcomponent
interface IncomeComponent {
    fun inject(activity:IncomeActivity)
}
