/*
 * Models a server reply: status 0 means success, plus a description, a command name and an
 * encrypted protocol payload. getData decrypts and logs the payload, sends the user to login on
 * status 104, and parses the decrypted JSON into the requested class with Gson.
 */
package com.zenravik.car.bean

import com.google.gson.Gson
import com.zenravik.car.manager.UserInfoManager
import com.zenravik.car.ui.activity.LoginActivity
import com.zenravik.car.util.EncryptionUtils
import com.zenravik.car.util.LogUtils

class ResponseData {
    companion object {
        /**
         * This is shared by every response: after one 104 reply opens the login screen, later 104
         * replies skip the redirect while it stays true.
         */
        var isLock = false
    }


    /**
     * status: 返回状态码
     * desc: 返回描述
     * cmd: 命令字
     * protocol: 返回内容
     */
    var status = 0
    var desc: String? = null

    //命令字
    private var cmd: String = ""

    //    协议内容
    private var protocol: String = ""

    val isSuccess: Boolean
        get() = 0 == status



    /**
     * Returns null for null or empty decrypted text, or if decryption, logging or parsing throws;
     * a throw before the 104 check also skips the redirect.
     */
    fun <T> getData(pClass: Class<T>): T? {
        var data: T? = null
        try {
            val decrypt = EncryptionUtils.decrypt(protocol)
            LogUtils.logErrorTagged(
                "Api:",
                cmd + "\n" + status + "\n" + desc + "\n" + UserInfoManager.getInstance().getUserInfo().uid + "\n" + decrypt + " "
            )

            // 状态 104：只跳转一次登录页，并关闭其余页面
            if (status == 104 && !isLock) {
                isLock = true
                LoginActivity.start(UserInfoManager.getInstance().getTopActivity())
                UserInfoManager.getInstance().finishAll()
            }

            if (decrypt != null && decrypt.isNotEmpty()) {
                data = Gson().fromJson(decrypt, pClass)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data
    }


}
