/*
 * Shows the user's income for today, this month and this year, plus a list that is swapped for an
 * empty-state image when it has no items. init sets the layout, injects the presenter through the
 * app component and asks it for income. The screen draws at once from UserInfoManager and draws
 * again when the presenter calls onIncomeLoaded. The presenter is detached in onDestroy.
 */
package com.zenravik.car.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.zenravik.car.R
import com.zenravik.car.base.App
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.di.module.IncomeModule
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.presenter.IncomePresenter
import com.zenravik.car.ui.adpter.ListAdapter
import com.zenravik.car.ui.iview.IIncomeView
import com.zenravik.car.util.AppUtils
import kotlinx.android.synthetic.main.activity_income.*

import javax.inject.Inject

class IncomeActivity : BaseActivity(), IIncomeView {
    override fun getContext(): Context {
        return this
    }

    private lateinit var mAdapter: ListAdapter

    @Inject
    lateinit var mPresenter: IncomePresenter

    /**
     * Order matters: the layout must be set before the synthetic views are used, injection must
     * come before requestIncome, and mAdapter must be assigned before updateIncomeViews calls
     * update on it.
     */
    override fun init() {
        setContentView(R.layout.activity_income)
        App.instance.appComponent.createIncomeComponent(IncomeModule(this)).inject(this)
        mPresenter.requestIncome()
        iv_back.setOnClickListener { finish() }
        val manager = LinearLayoutManager(this)
        rv_list.layoutManager = manager
        mAdapter = ListAdapter()
        rv_list.adapter = mAdapter
        updateIncomeViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun updateIncomeViews() {
        // Index 0 is today, 1 the month and 2 the year; each pass picks the matching format
        // string, amount and TextView.
        for (index in 0 until 3) {
            val format = when (index) {
                1 -> R.string.income_month
                2 -> R.string.income_year
                else -> R.string.income_day
            }
            // Amounts are stored in cents
            val priceStr = when (index) {
                // For example, a stored month value of 12345 becomes 123.45 before formatPrice.
                1 -> AppUtils.formatPrice(UserInfoManager.getInstance().getIncome().month / 100.0)
                2 -> AppUtils.formatPrice(UserInfoManager.getInstance().getIncome().year / 100.0)
                else -> AppUtils.formatPrice(UserInfoManager.getInstance().getIncome().today / 100.0)
            }
            val income = String.format(getString(format), priceStr)
            // Colours characters 0 until priceStr.length of the formatted line with income_value.
            val textByColor = AppUtils.highlightText(
                null,
                income,
                1.67, 0, priceStr.length, resources.getColor(R.color.income_value), 1)
            when (index) {
                1 -> tv_income_month.text = textByColor
                2 -> tv_income_year.text = textByColor
                else -> tv_income_day.text = textByColor
            }
        }
        mAdapter.update()

        // Exactly one of the empty image and the list is visible after this check.
        if (mAdapter.itemCount == 0) {
            iv_empty.visibility = View.VISIBLE
            rv_list.visibility = View.GONE
        } else {
            iv_empty.visibility = View.GONE
            rv_list.visibility = View.VISIBLE
        }
    }

    override fun onIncomeError() {

    }

    /**
     * Re-reads every figure from UserInfoManager instead of taking values from the callback.
     */
    override fun onIncomeLoaded() {
        updateIncomeViews()
    }

    companion object {
        fun launch(context: Activity) {
            val intent = Intent(context, IncomeActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.anim_splash_out, R.anim.anim_hold)
        }
    }
}
