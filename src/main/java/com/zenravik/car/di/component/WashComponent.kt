/*
 * Subcomponent, built by createWashComponent, that injects the wash activity.
 */
package com.zenravik.car.di.component

import com.zenravik.car.ui.activity.WashActivity
import dagger.Subcomponent

@Subcomponent
interface WashComponent {
    fun inject(washActivity: WashActivity)
}
