/*
 * Renders one income entry into a money line and a time line, and forwards row taps. Dagger
 * injects the Context when the holder is built. bind stores the list and position, divides the
 * profit by 100, fills a string template with the formatted amount, colours a fixed character
 * range of the result, and writes the formatted timestamp. onClick hands the stored list and
 * position to clickListener, if one is set.
 */
package com.zenravik.car.ui.adpter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.zenravik.car.R
import com.zenravik.car.bean.Item
import com.zenravik.car.di.component.DaggerApplicationComponent
import com.zenravik.car.di.module.ApplicationModule
import com.zenravik.car.ui.iview.IClickItem
import com.zenravik.car.util.AppUtils
import javax.inject.Inject

class ItemHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    private var items: List<Item>? = null
    /**
     * Kept from the last bind so onClick reports the row this holder currently shows.
     */
    private var mPosition: Int = 0

    private val moneyView: TextView = itemView.findViewById(R.id.tv_money)
    private val timeView: TextView = itemView.findViewById(R.id.tv_time)
    @Inject
    lateinit var context: Context

    private var clickListener: IClickItem? = null

    init {
        // Runs at construction so the lateinit context is set before bind reads it; without it
        // bind would throw UninitializedPropertyAccessException.
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule()).build().inject(this)
    }

    fun bind(mDataSet: List<Item>, mPosition: Int) {
        this.items = mDataSet
        this.mPosition = mPosition
        itemView.setOnClickListener(this)
        val template = context.getString(R.string.incomes)
        // Profit is divided by 100.0, so a profit of 1250 becomes 12.5 before AppUtils.formatPrice
        // formats it.
        val amount = (mDataSet[mPosition].profit / 100.0)
        val cost = AppUtils.formatPrice(amount)
        val text = String.format(template, cost)

        // The highlight runs from index 2 to 4 plus the amount length; a five-character amount
        // such as "12.50" gives an end index of 9.
        val moneyEnd = 4 + cost.length

        val spannable = AppUtils.highlightText(null, text, 1.0, 2, moneyEnd,
                context.resources.getColor(R.color.item_money), Typeface.NORMAL)

        moneyView.text = (spannable)
        timeView.text = (AppUtils.formatTimestamp(mDataSet[mPosition].time))
    }

    override fun onClick(v: View) {
        items?.apply {
            clickListener?.onItemClick(v, mPosition, this)
        }

    }
}
