/*
 * Backs the main screen with five server calls: starting a wash on a machine, changing order
 * status, loading order content, refreshing user info and reading settings. Each call builds its
 * request the same way. Common parameters are wrapped, serialized with Gson, encrypted and signed
 * with the action name. The request is posted with the uid captured at construction on an IO
 * thread, and the answer arrives on the main thread. The first two calls report failures to the
 * view. The three refreshes fail silently, only printing stack traces or returning. Results land
 * in UserInfoManager or MainActivity.servicePhone, and the view is told to redraw. Every
 * subscription goes into the base CompositeDisposable, so detachView cancels it.
 */
package com.zenravik.car.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.Content
import com.zenravik.car.bean.Machine
import com.zenravik.car.bean.OrderParam
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.Setting
import com.zenravik.car.bean.StartParam
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.MainActivity
import com.zenravik.car.ui.iview.IMainView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class MainPresenter @Inject constructor(private val mView: IMainView) : BasePresenter<IMainView>() {
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var apiService: APIService

    /**
     * Captured once when the presenter is created; every request below sends that value.
     */
    private var uid = UserInfoManager.getInstance().getUserInfo().uid

    /**
     * This runs inside the constructor, before gson and apiService are field-injected, so init must
     * not use them.
     */
    init {
        attachView(mView)
    }

    override fun init() {

    }

    /**
     * order_id and machine_id are placed on a StartParam. Apart from the three scan statuses,
     * every failure path calls onStartWashError.
     */
    fun startWash(order_id: String, machine_id: Int) {
        val param = StartParam.transform(AppUtils.getParamWrap())
        param?.order_id = order_id
        param?.machine_id = machine_id

        val data = gson.toJson(param)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencyStartWash", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            error()

            return
        }

        val subscription = apiService.postRequest("AgencyStartWash", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleStartResponse(it) }, { error() })
        addDisposable(subscription)
    }

    private fun handleStartResponse(data: ResponseData?) {
        if (data == null) {
            error()

            return
        }

        val machine = data.getData(Machine::class.java)

        // When no Machine body comes back, statuses 156, 154 and 155 map to scan errors 2, 0 and
        // 1. Any other status is an error. This is decided before isSuccess is looked at.
        if (machine == null) {
            if (data.status == 156) {
                mView.showScanError(2)
            } else if (data.status == 154) {
                mView.showScanError(0)
            } else if (data.status == 155) {
                mView.showScanError(1)
            } else {
                error()
            }

            return
        }

        // This point is reached only with a parsed Machine. A non-success status that still has a
        // body counts as an error, not a scan error.
        if (data.isSuccess) {
            mView.showMachine(machine)

            return
        }

        error()
    }

    private fun error() {
        mView.onStartWashError()
    }

    fun changeOrderStatus(status: Int) {
        val param = OrderParam.transform(AppUtils.getParamWrap())
        param?.status = status

        val data = gson.toJson(param)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencyChangeOrderStatus", encrypt)

        // A build failure, a call failure, a null response and a missing UserInfo body all lead to
        // onOrderStatusError. Only a successful response with a body reaches onOrderStatusChanged.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            mView.onOrderStatusError()

            return
        }

        val subscription = apiService.postRequest("AgencyChangeOrderStatus", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleChangeStatusResponse(it) }, { mView.onOrderStatusError() })
        addDisposable(subscription)
    }

    private fun handleChangeStatusResponse(data: ResponseData?) {
        if (data == null) {
            mView.onOrderStatusError()

            return
        }

        // The reply must carry a UserInfo body for the change to count, but that body is only
        // checked for null and is not stored.
        val userInfo = data.getData(UserInfo::class.java)

        if (userInfo == null) {
            mView.onOrderStatusError()

            return
        }

        if (data.isSuccess) {
            mView.onOrderStatusChanged()
        } else {
            mView.onOrderStatusError()
        }
    }

    fun getOrderStatus() {
        val paramWrap = AppUtils.getParamWrap()
        val data = gson.toJson(paramWrap)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencyOrderUnwashed", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            return
        }

        val subscription = apiService.postRequest("AgencyOrderUnwashed", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleOrderStatusResponse(it) }, { it.printStackTrace() })
        addDisposable(subscription)
    }

    private fun handleOrderStatusResponse(data: ResponseData?) {
        if (data == null) {
            return
        }

        if (data.isSuccess) {
            // A body is parsed only on success; if Content is missing, the method returns without
            // saving anything.
            val content = data.getData(Content::class.java) ?: return

            // washingStatus is translated into loopType before saving: 1 gives 10, 2 gives 11, and
            // any other value leaves loopType as the server sent it. For example, washingStatus 2
            // sets loopType to 11, and then saveContent and onOrderLoaded run.
            if (content.washingStatus == 1) {
                content.loopType = 10
            } else if (content.washingStatus == 2) {
                content.loopType = 11
            }

            UserInfoManager.getInstance().saveContent(content)
            mView.onOrderLoaded()
        }
    }

    fun updateUserInfo() {
        val paramWrap = AppUtils.getParamWrap()
        val data = gson.toJson(paramWrap)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencyInfo", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            return
        }

        val subscription = apiService.postRequest("AgencyInfo", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleUserInfoResponse(it) }, { it.printStackTrace() })
        addDisposable(subscription)
    }

    private fun handleUserInfoResponse(data: ResponseData?) {
        if (data == null) {
            return
        }

        // Status 144 stops here before any parsing, so the stored user info is left as it was.
        if (data.status == 144) {
            return
        }

        val userInfo = data.getData(UserInfo::class.java)

        // On success the parsed value is saved and the view is reached through getView(). Because
        // getView() gives null after detachView, no update call is made once the view is detached.
        if (data.isSuccess) {
            UserInfoManager.getInstance().saveUserInfo(userInfo)
            getView()?.update()
        }
    }

    fun updateSetting() {
        val paramWrap = AppUtils.getParamWrap()
        val data = gson.toJson(paramWrap)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencySetting", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            return
        }

        val subscription = apiService.postRequest("AgencySetting", encrypt, uid, sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleSettingResponse(it) }, { it.printStackTrace() })
        addDisposable(subscription)
    }

    private fun handleSettingResponse(data: ResponseData?) {
        if (data == null) {
            return
        }

        if (data.status == 144) {
            return
        }

        // On success, a null Setting or a null servicePhone falls back to a fixed number. A
        // non-success answer leaves servicePhone as it was.
        val setting = data.getData(Setting::class.java)

        if (data.isSuccess) {
            MainActivity.servicePhone = setting?.servicePhone ?: "400-000-0000"
        }
    }
}
