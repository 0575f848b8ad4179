/*
 * Subcomponent, built by createMainComponent, that injects the main activity.
 */
package com.zenravik.car.di.component

import com.zenravik.car.ui.activity.MainActivity
import dagger.Subcomponent

@Subcomponent
interface MainComponent {
    fun inject(mainActivity: MainActivity)
}
