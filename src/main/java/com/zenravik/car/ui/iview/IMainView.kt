/*
 * Contract for the home screen that receives a possibly null Machine, order loading and status
 * changes, wash-start failures, scan errors typed by an integer, and a general refresh.
 */
package com.zenravik.car.ui.iview

import com.zenravik.car.bean.Machine

/**
 * Home view
 */
interface IMainView : IView {

    fun showMachine(machine: Machine?)

    fun onOrderLoaded()

    fun onStartWashError()

    fun onOrderStatusChanged()

    fun onOrderStatusError()

    fun showScanError(errorType: Int)

    fun update()
}
