package com.zenravik.car.ui.iview

/**
 * The wash screen interface
 */
interface IWashView : IView {

    fun onWashOver()

    fun onFinishError()

    fun onReportError()

    fun onReportSuccess()

}
