package com.zenravik.car.ui.adpter

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Base of the list's view holders; ListAdapter creates and binds rows through this type
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
