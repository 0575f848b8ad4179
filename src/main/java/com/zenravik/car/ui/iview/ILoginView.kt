package com.zenravik.car.ui.iview

/**
 * Login view
 */
interface ILoginView : IView {

    fun showLoginMessage(msg: String)

    fun showLoginLoading()

    fun hideLoginLoading()

    fun onLoginSuccess()

    fun showCountdown(time: Int)

}
