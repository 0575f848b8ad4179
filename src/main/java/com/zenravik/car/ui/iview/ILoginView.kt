/*
 * Contract for a login screen that is told about messages, SMS code delivery, code errors, login
 * failure, and success with an integer status.
 */
package com.zenravik.car.ui.iview

/**
 * Login view
 */
interface ILoginView : IView {

    fun showLoginMessage(msg: String)

    fun onLoginError()

    fun onSmsCodeSent()

    fun showCodeError()

    fun onLoginSuccess(status: Int)

}
