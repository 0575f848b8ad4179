/*
 * Subcomponent, built by createProfileComponent, that injects the profile activity.
 */
package com.zenravik.car.di.component

import com.zenravik.car.ui.activity.ProfileActivity
import dagger.Subcomponent

@Subcomponent
interface ProfileComponent {
    fun inject(profileActivity: ProfileActivity)
}
