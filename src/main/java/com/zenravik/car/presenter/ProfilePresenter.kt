/*
 * Drives a profile screen by sending three signed requests: load agency info, update the profile
 * and sign out. Each request method wraps AppUtils.getParamWrap() data as JSON, encrypts it, signs
 * it with the action name and posts it through apiService. The post runs on the io scheduler, and
 * its result reaches a private handler on the main thread. Handlers either store a UserInfo
 * through UserInfoManager and notify the view, or call an error callback on mView. The gson and
 * apiService fields are field-injected, so the request methods rely on injection having finished.
 */
package com.zenravik.car.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.UpdateParam
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.iview.IProfileView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ProfilePresenter @Inject constructor(private val mView: IProfileView) : BasePresenter<IProfileView>() {

    @Inject lateinit var gson: Gson
    @Inject lateinit var apiService: APIService
    /**
     * Read once when the presenter is constructed, so every request from this instance sends that
     * uid even if the stored user changes later.
     */
    private var uid: String = UserInfoManager.getInstance().getUserInfo().uid
    init {
        attachView(mView)
    }

    fun loadAgencyInfo() {
        val json = gson.toJson(AppUtils.getParamWrap())
        val param = EncryptionUtils.encrypt(json)
        val signature = EncryptionUtils.buildSign("AgencyInfo", param)
        // Here an empty param or signature ends the call silently, while updateUserInfo and logout
        // report it to the view.
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(param)) {
            return
        }
        val disposable = apiService.postRequest("AgencyInfo", param, uid, signature)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any> { obj:Any? -> handleAgencyInfoResult(obj as ResponseData?) }) { throwable -> throwable.printStackTrace() }
        addDisposable(disposable)
    }

    private fun handleAgencyInfoResult(responseData: ResponseData?) {
        if (responseData == null) {
            return
        }
        // A status of 144 is dropped before the payload is read, so nothing is saved and the view
        // is not updated.
        if (responseData.status == 144) {
            return
        }
        // The payload is parsed before the success check but is saved only when isSuccess is true;
        // only then is getView()?.update() called.
        val userInfo = responseData.getData(UserInfo::class.java)
        if (responseData.isSuccess) {
            UserInfoManager.getInstance().saveUserInfo(userInfo)
            getView()?.update()
        }
    }

    fun updateUserInfo(userInfo: UserInfo) {

        // If transform returns null, the safe-call assignments do nothing and the null object is
        // serialized as it is.
        val paramObj = UpdateParam.CREATOR.transform(AppUtils.getParamWrap())
        paramObj?.age = userInfo.age
        paramObj?.avatar = userInfo.avatar
        paramObj?.id_card = userInfo.idCard
        paramObj?.name = userInfo.name
        val json = Gson().toJson(paramObj)
        val param = EncryptionUtils.encrypt(json)
        val signature = EncryptionUtils.buildSign("AgencyUpdate", param)
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(param)) {
            error()
            return
        }
        val disposable = apiService.postRequest("AgencyUpdate", param, uid, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseData -> handleUpdateResult(responseData, userInfo) }) {
                error()
                }
        this.addDisposable(disposable)
    }

    private fun handleUpdateResult(responseData: ResponseData?, userInfo: UserInfo) {
    if (responseData == null) {
        error()
        return
    }
    // Success is decided here by status 0 rather than by isSuccess. The edited userInfo passed in,
    // not server data, gets status 2 and is stored after the view is told.
    if (responseData.status == 0) {
        userInfo.status = 2
        mView.onProfileUpdated(true)
        UserInfoManager.getInstance().saveUserInfo(userInfo)
    } else {
        error()
    }
}

    override fun init() {

    }

    private fun error() {

        mView.onProfileError()
    }

    fun logout() {

        // Sign-out sends only the base parameter wrapper, with no extra fields.
        val paramWrap = AppUtils.getParamWrap()
        val json = Gson().toJson(paramWrap)
        val param = EncryptionUtils.encrypt(json)
        val signature = EncryptionUtils.buildSign("AgencySignOut", param)
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(param)) {
            onLogoutFailed()
            return
        }
        val disposable = apiService.postRequest("AgencySignOut", param, uid, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseData -> handleLogoutResult(responseData) }) { onLogoutFailed() }
        this.addDisposable(disposable)


    }

    private fun handleLogoutResult(responseData: ResponseData?) {
        if (responseData == null) {
            onLogoutFailed()
            return
        }
        // Only success signs the user out. A non-success response leaves the view
        // unchanged.
        if (responseData.isSuccess) {
            mView.onLogoutSuccess()
        }
    }

    private fun onLogoutFailed() {
        mView.onLogoutError()
    }
}
