/*
 * Declares a fragment-scoped Dagger component that exposes no injection methods.
 */
package com.zenravik.car.di.component

import com.zenravik.car.di.scope.FragmentScope
import dagger.Component

@FragmentScope
@Component
interface FragmentComponent {
}
