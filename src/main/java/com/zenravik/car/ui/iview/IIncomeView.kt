/*
 * Contract for an income screen that is told whether its income data loaded or failed, and
 * supplies a Context through IView.
 */
package com.zenravik.car.ui.iview

/**
 * Income view
 */
interface IIncomeView : IView {
    fun onIncomeError()
    fun onIncomeLoaded()

}
