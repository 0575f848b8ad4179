package com.zenravik.car.ui.iview

import com.zenravik.car.bean.Machine

/**
 * Home view
 */
interface IMainView : IView {

    fun showMachine(machine: Machine?)

    fun showMainLoading()

    fun hideMainLoading()

    fun showMachineError()

    fun onMachineStatusChanged()

    fun showUnreadCount(count: Int)

    fun update()
}
