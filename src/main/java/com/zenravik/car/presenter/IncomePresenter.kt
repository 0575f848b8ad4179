/*
 * Loads the agent's income and reports the outcome to IIncomeView. requestIncome wraps the common
 * parameters, turns them into JSON with Gson, then encrypts and signs them for the AgencyIncomes
 * action. It posts them on an IO thread and hands the answer to handleResponse on the main thread.
 * A good answer is stored through UserInfoManager before onIncomeLoaded fires, and every failure
 * path ends in onIncomeError. The subscription joins the base class's CompositeDisposable, so
 * detachView cancels it.
 */
package com.zenravik.car.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.Income
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.iview.IIncomeView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class IncomePresenter @Inject constructor(private val mView: IIncomeView) : BasePresenter<IIncomeView>() {
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var apiService: APIService

    /**
     * Read once when the presenter is built; every request sends this value, not one read later.
     */
    private var uid = UserInfoManager.getInstance().getUserInfo().uid

    /**
     * attachView, and with it init, runs inside the constructor, before gson and apiService are
     * field-injected. init must not touch them.
     */
    init {
        attachView(mView)
    }

    override fun init() {

    }

    fun requestIncome() {
        val paramWrap = AppUtils.getParamWrap()
        val data = gson.toJson(paramWrap)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencyIncomes", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            error()

            return
        }

        val subscription = apiService.postRequest("AgencyIncomes", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleResponse(it) }, { error() })
        addDisposable(subscription)
    }

    private fun handleResponse(data: ResponseData?) {
        if (data == null) {
            error()

            return
        }

        // The body is parsed before isSuccess is checked. So a failed answer that has a body, and
        // a successful answer without one, both end in error.
        val income = data.getData(Income::class.java)

        if (income == null) {
            error()

            return
        }

        if (data.isSuccess) {
            UserInfoManager.getInstance().saveIncome(income)
            mView.onIncomeLoaded()

            return
        }

        error()
    }

    private fun error() {
        mView.onIncomeError()
    }
}
