package com.zenravik.car.ui.iview

/**
 * Personal center view
 */
interface IProfileView : IView {

    fun showProfileLoading()

    fun hideProfileLoading()

    fun onProfileError()

    fun update()

    fun setLoginState(isLogin: Boolean)

}
