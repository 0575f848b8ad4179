/*
 * Sends two order actions for a wash screen: finishing a wash and reporting a problem with an
 * order. Each action builds a param object from AppUtils.getParamWrap(), adds the order fields,
 * then encrypts and signs the JSON with the action name. It posts the request through apiService
 * on the io scheduler and observes the result on the main thread. Finish results pass through
 * handleFinishResult to onWashOver or onFinishError, while report results are handled inline as
 * onReportSuccess or onReportError. Both subscriptions are registered with addDisposable.
 */
package com.zenravik.car.presenter

import android.text.TextUtils
import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.bean.EndParam
import com.zenravik.car.bean.ReportParam
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.iview.IWashView
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class WashPresenter @Inject constructor(private val mView: IWashView) : BasePresenter<IWashView>() {


    @Inject lateinit var gson: Gson
    @Inject lateinit var apiService: APIService
    /**
     * Captured at construction and used by finishWash. reportOrder reads the current uid again
     * instead.
     */
    private var uid: String = UserInfoManager.getInstance().getUserInfo().uid
    init {
        attachView(mView)
    }

    fun finishWash(order_id: String) {
        // If transform returns null, order_id is never set and the null object is serialized.
        val paramObj = EndParam.CREATOR.transform(AppUtils.getParamWrap())
        paramObj?.order_id = order_id
        val json = gson.toJson(paramObj)
        val param = EncryptionUtils.encrypt(json)
        val signature = EncryptionUtils.buildSign("AgencyFinishWashing", param)
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(param)) {
            error()
            return
        }
        val disposable = apiService
                .postRequest("AgencyFinishWashing", param, uid, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer{ responseData ->
                    handleFinishResult(responseData) }) { throwable ->
                    error()
                }
        this.addDisposable(disposable)

    }

    private fun handleFinishResult(responseData: ResponseData?) {
        if (responseData == null) {
            error()
            return
        }
        // The payload must parse to a non-null UserInfo even though it is not used afterward. A
        // successful response without user data therefore still ends in onFinishError.
        val userInfo = responseData.getData(UserInfo::class.java)
        if(userInfo == null){
            error()
            return
        }
        if (responseData.isSuccess) {
            // Success ends the wash screen. Every failure path reports through error().
            mView.onWashOver()
        } else {
            error()
        }


    }

    private fun error() {
        mView.onFinishError();
    }


    fun reportOrder(order_id: String, type: Int, content: String) {
        // This replaces the injected gson, so later calls to finishWash serialize with this
        // instance too.
        gson = Gson()
        val paramObj = ReportParam.CREATOR.transform(AppUtils.getParamWrap())
        // The !! throws NullPointerException when transform returns null, before any request is
        // made.
        paramObj!!.order_id = order_id
        paramObj.type = type
        paramObj.content = content
        val json = gson.toJson(paramObj)
        val param = EncryptionUtils.encrypt(json)
        val signature = EncryptionUtils.buildSign("AgencyReport", param)
        // This local value shadows the uid field and is read at call time.
        val uid = UserInfoManager.getInstance().getUserInfo().uid
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(param)) {
            // An empty param or signature is reported as onReportError. A null or unsuccessful
            // result, or a request error, is reported the same way.
            mView.onReportError()
            return
        }
        val disposable = apiService.postRequest("AgencyReport", param, uid, signature)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result == null) {
                        mView.onReportError()
                        return@subscribe
                    }
                    // The parsed data is discarded, and the outcome depends only on isSuccess.
                    result.getData(UserInfo::class.java)
                    if (result.isSuccess) {
                        mView.onReportSuccess()
                    } else {
                        mView.onReportError()
                    }
                }) { mView.onReportError() }
        this.addDisposable(disposable)



    }

    override fun init() {

    }
}
