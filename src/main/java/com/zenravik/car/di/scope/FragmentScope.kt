/*
 * Defines a Dagger scope annotation, kept at runtime, for fragment bindings.
 */
package com.zenravik.car.di.scope

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
