/*
 * Contract for a profile screen that is told about the logout result, profile errors and a
 * refresh, and whether a profile update succeeded.
 */
package com.zenravik.car.ui.iview

/**
 * Personal center view
 */
interface IProfileView : IView {

    fun onLogoutSuccess()

    fun onLogoutError()

    fun onProfileError()

    fun update()

    fun onProfileUpdated(success: Boolean)

}
