/*
 * Feeds a RecyclerView with ItemHolder rows for the income list. Every position reports view type
 * 0, so every holder is an ItemHolder inflated from item_income. The list starts empty and shows
 * nothing until update() loads it from UserInfoManager and redraws every row.
 */
package com.zenravik.car.ui.adpter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.bean.Item
import com.zenravik.car.manager.UserInfoManager

class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<Item>? = ArrayList()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as BaseViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            else -> return createItemHolder(viewGroup, viewType)
        }
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflates with the application context and attachToRoot false, leaving RecyclerView to
        // attach the row.
        return ItemHolder(LayoutInflater.from(App.instance).inflate(R.layout.item_income, parent, false))
    }

    fun bindItemHolder(holder: BaseViewHolder, position: Int) {
        val viewHolder = holder as ItemHolder
        items?.apply {
            viewHolder.bind(this, position)
        }

    }


    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    fun update() {
        // Replaces the whole list, so notifyDataSetChanged rebinds every visible row rather than
        // animating individual changes.
        items = UserInfoManager.getInstance().getIncome().list
        notifyDataSetChanged()
    }
}
