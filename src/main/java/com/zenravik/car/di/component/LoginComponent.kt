/*
 * Subcomponent, built by createLoginComponent, that injects the login activity.
 */
package com.zenravik.car.di.component

import com.zenravik.car.ui.activity.LoginActivity
import dagger.Subcomponent

@Subcomponent
interface LoginComponent {
    fun inject(loginActivity: LoginActivity)
}
