package com.zenravik.car.ui.iview

import android.content.Context

/**
 * The view interface
 */
interface IView {
    fun getContext(): Context
}
