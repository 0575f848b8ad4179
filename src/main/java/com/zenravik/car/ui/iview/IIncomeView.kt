package com.zenravik.car.ui.iview

/**
 * Income view
 */
interface IIncomeView : IView {
    fun showIncomeLoading()
    fun hideIncomeLoading()

}
