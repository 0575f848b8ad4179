/*
 * Handles SMS-code sign-in. requestSmsCode requests an SMS code for a phone number, and login
 * sends that phone number with the code. Both build the common parameters into a typed request,
 * then serialize, encrypt and sign it. They post it with an empty uid and receive the answer on
 * the main thread. SMS failures are shown through showLoginMessage, and login failures end in
 * onLoginError or showCodeError. A successful login saves the user, calls startLoopMessage and
 * OssManager.requestToken, and then calls onLoginSuccess.
 */
package com.zenravik.car.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenravik.car.R
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.LoginParam
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.SmsParam
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.OssManager
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.iview.ILoginView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoginPresenter @Inject constructor(private val mView: ILoginView) : BasePresenter<ILoginView>() {
    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var apiService: APIService

    override fun init() {

    }

    fun requestSmsCode(phone: String) {
        // SmsParam.transform may return null. The safe calls then set nothing, and gson.toJson of
        // null gives the JSON text null, which is still encrypted and signed.
        val smsParam = SmsParam.transform(AppUtils.getParamWrap())
        smsParam?.phone = phone
        smsParam?.type = 2

        val data = gson.toJson(smsParam)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("SmsSend", encrypt)

        // A build failure and a network error both show the u_error string. Only a refusal from
        // the server shows the server's own desc text.
        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            mView.showLoginMessage(context.getString(R.string.u_error))

            return
        }

        val subscription = apiService.postRequest("SmsSend", encrypt, "", sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleSmsResponse(it) }, { mView.showLoginMessage(context.getString(R.string.u_error)) })
        addDisposable(subscription)
    }

    fun login(phone: String, code: String) {
        val loginParam = LoginParam.transform(AppUtils.getParamWrap())
        loginParam?.phone = phone
        loginParam?.captcha = code

        val data = gson.toJson(loginParam)
        val encrypt = EncryptionUtils.encrypt(data)
        val sign = EncryptionUtils.buildSign("AgencySingIn", encrypt)

        if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(encrypt)) {
            mView.onLoginError()

            return
        }

        val subscription = apiService.postRequest("AgencySingIn", encrypt, "", sign)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ handleLoginResponse(it) }, { mView.onLoginError() })
        addDisposable(subscription)
    }

    private fun handleSmsResponse(data: ResponseData) {
        if (data.isSuccess) {
            mView.onSmsCodeSent()
        } else {
            // desc comes from the server; when it is null, a fixed fallback text is shown instead.
            mView.showLoginMessage(data.desc ?: "未知错误")
        }
    }

    private fun handleLoginResponse(data: ResponseData?) {
        if (data == null) {
            mView.onLoginError()

            return
        }

        // Status 144 is a wrong SMS code; it is checked before the body is read, so no user info is
        // saved for it.
        if (data.status == 144) {
            mView.showCodeError()

            return
        }

        val userInfo = data.getData(UserInfo::class.java)

        if (userInfo == null) {
            mView.onLoginError()

            return
        }

        // The user is saved before startLoopMessage and the OSS token request run, and
        // onLoginSuccess receives the status field of the returned user.
        if (data.isSuccess) {
            UserInfoManager.getInstance().saveUserInfo(userInfo)
            UserInfoManager.getInstance().startLoopMessage()
            OssManager.getInstance().requestToken()
            mView.onLoginSuccess(userInfo.status)
        } else {
            mView.onLoginError()
        }
    }
}
