/*
 * Keeps the signed-in user's local state in one process-wide instance: user info, income and the
 * current order are stored as JSON through AppSetting and read back with defaults when absent. It
 * also tracks open activities in the order they were added and runs a server poll that, about
 * every 3 seconds, sends the last seen message id and turns each returned item into an RxBus
 * event. Every request is serialized with Gson, encrypted, signed with its action name and sent
 * through APIService, and each subscription is kept in one CompositeDisposable. Saving a null user
 * info runs logout, which disposes those subscriptions and drops every pending handler callback,
 * ending the poll.
 */
package com.zenravik.car.manager

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.google.gson.Gson
import com.zenravik.car.api.APIService
import com.zenravik.car.base.BaseActivity
import com.zenravik.car.bean.Content
import com.zenravik.car.bean.Count
import com.zenravik.car.bean.Income
import com.zenravik.car.bean.Loop
import com.zenravik.car.bean.LoopParam
import com.zenravik.car.bean.PushParam
import com.zenravik.car.bean.ResponseData
import com.zenravik.car.bean.Today
import com.zenravik.car.bean.UserInfo
import com.zenravik.car.di.component.DaggerApplicationComponent
import com.zenravik.car.di.module.ApplicationModule
import com.zenravik.car.event.Event
import com.zenravik.car.setting.AppSetting
import com.zenravik.car.util.AppUtils
import com.zenravik.car.util.EncryptionUtils
import com.zenravik.car.util.EventUtils
import com.zenravik.car.util.RxBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * 管理用户信息
 * @INSTANCE  单例
 */

class UserInfoManager {

    @Inject
    lateinit var gson: Gson
    @Inject
    lateinit var apiService: APIService

    constructor() {
        // Injection must run here, before any save or read method touches gson or apiService.
        DaggerApplicationComponent.builder().applicationModule(ApplicationModule()).build().inject(this)
    }

    companion object {
        private var instance: UserInfoManager? = null
        private val INSTANCE get() = instance
        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        fun getInstance(): UserInfoManager {
            if (INSTANCE == null) {
                instance = UserInfoManager()
            }
            return INSTANCE as UserInfoManager
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the instance; poll retries and
     * delayed type-14 events are posted here, so logout can cancel them all at once.
     */
    private var mHandler: Handler = Handler()

    /**
     * Message id sent as last_msg_id in the next poll; it starts at 0 and takes the msgId of the
     * first item of each successful batch that has items.
     */
    private var lastMsgId = 0L
    /**
     * Null until the first request is added; logout disposes it and sets it back to null, because
     * RxJava disposes at once anything added to an already disposed CompositeDisposable, so the
     * next addDisposable needs a fresh one.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Activities in the order addActivity received them; the last element counts as the top.
     */
    private val activities = ArrayList<Activity>()

    /**Activity管理**/
    fun addActivity(activity: BaseActivity) {
        activities.add(activity)
    }

    /**
     * Calls finish on each tracked activity but leaves the list untouched; entries leave it only
     * through removeActivity.
     */
    fun finishAll() {
        for (activity in activities) {
            activity.finish()

        }
    }

    /**
     * Returns the most recently added activity still in the list; with an empty list the index is
     * -1 and the call throws IndexOutOfBoundsException.
     */
    fun getTopActivity(): Activity {
        return activities[activities.size - 1]
    }

    fun removeActivity(baseActivity: BaseActivity) {
        activities.remove(baseActivity)

    }

    /* 保存 userInfo 用户信息 **/
    fun saveUserInfo(info: UserInfo?) {
        // A null info runs logout, then saving still goes on: Gson writes the text null, which
        // getUserInfo later parses back to null and so replaces with its default user.
        info ?: logout()
        val s: String = gson.toJson(info)
        AppSetting.setUserInfo(s)
    }

    /* 保存 income 收入信息 **/
    fun saveIncome(income: Income?) {
        val s: String = gson.toJson(income)
        AppSetting.setUserIncome(s)
    }

    fun saveContent(content: Content?) {
        saveContentOrMerge(content, false)
    }

    // 同一订单时只刷新 loopType, 否则直接保存
    private fun saveContentOrMerge(content: Content?, overwrite: Boolean) {

        // A null content is stored as an empty JSON object, so getContent then yields a Content
        // with only default field values rather than null.
        if (content == null) {
            AppSetting.setUserOrder("{}")

        } else {

            if (overwrite) {
                AppSetting.setUserOrder(gson.toJson(content))
            } else {
                // When overwrite is false and the stored order has the same orderId, only loopType
                // is copied onto the stored content. Every other stored field is kept.
                val storedContent = getContent()
                // Example: stored orderId A with loopType 10 and incoming orderId A with loopType
                // 12 give the stored content with loopType 12; an incoming orderId B replaces the
                // stored content whole.
                if (storedContent.orderId == content.orderId) {
                    storedContent.loopType = content.loopType
                    AppSetting.setUserOrder(gson.toJson(storedContent))
                } else {
                    AppSetting.setUserOrder(gson.toJson(content))
                }
            }
        }
    }

    // 此处只做状态更新
    fun updateUserStatus(content: Content) {
        // Read, change, write: starts from the stored user, or the default one when none is
        // stored, so the info passed to saveUserInfo is never null and logout is not triggered.
        val info = getUserInfo()
        info.status = content.userStatus
        info.refusalReason = content.refusalReason
        saveUserInfo(info)
    }

    // 更新今日数据和统计
    fun updateTodayCount(content: Content) {
        // Same read, change, write as updateUserStatus, replacing only today and count.
        val info = getUserInfo()
        info.today = content.today
        info.count = content.count
        saveUserInfo(info)
    }

    /* 读取本地保存的信息 **/
    fun getContent(): Content = gson.fromJson(AppSetting.getUserOrder() ?: "{}", Content::class.java)

    /**
     * Like getContent, falls back to an empty JSON object when nothing is stored, so the result
     * has default field values.
     */
    fun getIncome(): Income = gson.fromJson(AppSetting.getUserIncome() ?: "{}", Income::class.java)

    /**
     * Returns the stored user, or, when the stored JSON parses to null, a default UserInfo with
     * empty strings, zeros, Today(0.0, 0) and Count(0f); its empty uid is then passed as the uid
     * of every request.
     */
    fun getUserInfo(): UserInfo {
        var user: UserInfo? = gson.fromJson(AppSetting.getUserInfo(), UserInfo::class.java)
        if (null == user) {
            user = UserInfo("", 0,
                "",
                "",
                "",
                "",
                0,
                "", 0, "",
                0, Today(0.0, 0),
                Count(0f))
        }
        return user
    }

    // 轮询服务器消息
    fun startLoopMessage() {
        // Starts from the common parameters from AppUtils and adds the last seen message id; Gson
        // serializes a null loopParam as the text null.
        val loopParam = LoopParam.CREATOR.transform(AppUtils.getParamWrap())
        loopParam?.last_msg_id = lastMsgId

        val s = gson.toJson(loopParam)
        val encrypt = EncryptionUtils.encrypt(s)
        val sign = EncryptionUtils.buildSign("AgencyLoopComet", encrypt)

        // If encryption or signing yields null, no request is made and no retry is scheduled, so
        // polling stops until startLoopMessage is called again. Nothing here checks whether a poll
        // chain is already running.
        if (null != encrypt && null != sign) {
            // Subscribes on the IO scheduler and delivers on the main thread, so the result
            // branches below and their direct RxBus posts run on the main thread.
            val disposable: Disposable = apiService.postRequest("AgencyLoopComet", encrypt, getUserInfo().uid, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ responseData: ResponseData? ->
                        if (responseData == null) {
                            // A null response counts as a failure: poll again in 3 seconds.
                            mHandler.postDelayed({
                                startLoopMessage()
                            }, 3000)
                        } else {

                            val loop = responseData.getData(Loop::class.java)

                            // 104 ends the loop: the user is sent to Login and signed out. An
                            // answer without data is an empty batch.
                            if (responseData.status != 104) {
                                // On success the next poll is queued first, 3 seconds out, and
                                // then the batch is handled.
                                if (responseData.isSuccess) {

                                    mHandler.postDelayed({
                                        startLoopMessage()
                                    }, 3000)

                                    // 同一批消息中订单事件只发送一次
                                    var orderEventPosted = false

                                    // Only the first item of the batch sets lastMsgId, whatever
                                    // its loopType. Example: items with msgId 57 then 56 leave
                                    // lastMsgId at 57.
                                    var isInitMsgId = true
                                    for (content in loop?.content.orEmpty()) {

                                        // Maps loopType to event code: 1 to 1, 10 to 2, 11 to 3,
                                        // 12 to 4, 13 to 5, 14 to 9 after 2 seconds, 15 to 7, 16
                                        // to 8, 20 to 6, and 30 to 16 without the content. Any
                                        // other loopType posts nothing.
                                        when (content.loopType) {

                                            1 -> {
                                                RxBus.post(Event(1, content))
                                            }
                                            10 -> {
                                                // Types 10 to 13 share one flag, so a batch posts at
                                                // most one of them: for loopTypes 12 then 10, only
                                                // Event(4) is posted.
                                                if (!orderEventPosted) {
                                                    EventUtils.write("NewOrder")
                                                    RxBus.post(Event(2, content))
                                                    orderEventPosted = true
                                                }
                                            }
                                            11 -> {
                                                if (!orderEventPosted) {
                                                    RxBus.post(Event(3, content))
                                                    orderEventPosted = true
                                                }
                                            }
                                            12 -> {
                                                if (!orderEventPosted) {
                                                    RxBus.post(Event(4, content))
                                                    orderEventPosted = true
                                                }
                                            }
                                            13 -> {
                                                if (!orderEventPosted) {
                                                    RxBus.post(Event(5, content))
                                                    orderEventPosted = true
                                                }
                                            }
                                            // Delayed through mHandler, so a logout within the 2
                                            // seconds cancels this post.
                                            14 -> {
                                                // 2s后发送
                                                mHandler.postDelayed({
                                                    RxBus.post(Event(9, content))
                                                }, 2000)
                                            }
                                            15 -> {
                                                RxBus.post(Event(7, content))
                                            }
                                            16 -> {
                                                RxBus.post(Event(8, content))
                                            }
                                            20 -> {
                                                RxBus.post(Event(6, content))
                                            }
                                            30 -> {
                                                RxBus.post(Event(16))
                                            }
                                        }

                                        if (isInitMsgId) {
                                            lastMsgId = content.msgId
                                            isInitMsgId = false
                                        }
                                    }

                                } else {

                                    // Any failure status other than 160 retries in 3 seconds; 160
                                    // refreshes the user info instead and schedules no further
                                    // poll, so polling ends there.
                                    if (responseData.status != 160) {
                                        mHandler.postDelayed({
                                            startLoopMessage()
                                        }, 3000)
                                    } else {
                                        updateUserInfo()
                                    }
                                }
                            }

                        }

                    }, { throwable: Throwable ->
                        mHandler.postDelayed({
                            // Any error from the request also retries in 3 seconds.
                            startLoopMessage()
                        }, 3000)
                        throwable.printStackTrace()
                    })

            // Tracked so that logout can dispose the request while it is in flight.
            addDisposable(disposable)
        }
    }

    // 拉取最新用户信息并保存
    private fun updateUserInfo() {
        // Sends only the common parameters, with no message id.
        val s = gson.toJson(AppUtils.getParamWrap())
        val encrypt = EncryptionUtils.encrypt(s)
        val sign = EncryptionUtils.buildSign("AgencyInfo", encrypt)
        // TextUtils.isEmpty also rejects empty strings, so this check is stricter than the null
        // checks used by the other requests.
        if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(encrypt)) {
            val disposable: Disposable = apiService.postRequest("AgencyInfo", encrypt, getUserInfo().uid, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ responseData: ResponseData? ->
                        responseData?.let {

                            // Status 144 and any other non-success answer are ignored; only a
                            // success saves the returned user. If getData gives null on a success,
                            // saveUserInfo receives null and runs logout.
                            if (it.status == 144) {
                            } else {
                                val userInfo = responseData.getData(UserInfo::class.java)
                                if (responseData.isSuccess) {
                                    getInstance().saveUserInfo(userInfo)
                                }
                            }
                        }
                    }, { throwable: Throwable ->
                        throwable.printStackTrace()
                    })

            // Errors are only printed; this request is not retried and polling is not restarted
            // here.
            addDisposable(disposable)
        }
    }

    private fun addDisposable(disposable: Disposable) {
        // Created on demand, including after logout has set it to null.
        if (null == disposables) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun logout() {
        // Called from saveUserInfo when it receives null.
        if (null != disposables && !disposables!!.isDisposed) {
            disposables!!.dispose()
            disposables = null
        }
        // A null token removes every callback and message on mHandler: pending poll retries and
        // delayed type-14 events.
        mHandler.removeCallbacksAndMessages(null)

        OssManager.clearInstance()
    }

    // 上传极光推送的 registration id
    fun setPushRegistration(context: Context) {
        // Built like the poll parameters, with this device's JPush registration id in place of the
        // message id.
        val pushParam = PushParam.CREATOR.transform(AppUtils.getParamWrap())
        pushParam?.registration_id = JPushInterface.getRegistrationID(context)
        val s = gson.toJson(pushParam)
        val encrypt = EncryptionUtils.encrypt(s)
        val sign = EncryptionUtils.buildSign("AgencySetRegistrationId", encrypt)
        if (null != encrypt && null != sign) {
            // Result and errors are both ignored; the empty error consumer keeps RxJava from
            // routing a failure to its global error handler.
            val disposable: Disposable = apiService.postRequest("AgencySetRegistrationId", encrypt, getUserInfo().uid, sign)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                    }, {
                    })

            addDisposable(disposable)
        }
    }

}
