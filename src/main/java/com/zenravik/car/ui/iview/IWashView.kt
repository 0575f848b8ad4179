package com.zenravik.car.ui.iview

/**
 * The wash screen interface
 */
interface IWashView : IView {

    fun showWashLoading()

    fun hideWashLoading()

    fun onWashStarted()

    fun onWashFinished()

}
