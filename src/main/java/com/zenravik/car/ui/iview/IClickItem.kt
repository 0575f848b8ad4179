/*
 * Callback for a click, passing the clicked View plus any number of nullable extra values the
 * caller chooses.
 */
package com.zenravik.car.ui.iview

import android.view.View

/**
 * Click event interface
 */
interface IClickItem {
    fun onItemClick(view: View, vararg objects: Any?)
}
