/*
 * Supplies the gateway address, read from a system property with a default, and the session id for
 * requests.
 */
package com.zenravik.car.api

import com.zenravik.car.manager.UserInfoManager

object Api {

    /**
     * Returns the stored user's sid only when a user exists with a non-empty uid; otherwise
     * returns the default sid.
     */
    fun getCurrentSid(): String? {
            val userInfo = UserInfoManager.getInstance().getUserInfo()
            return if (userInfo != null && !userInfo.uid.isNullOrEmpty()) {
                userInfo.sid
            } else defaultSid

        }

    val gatewayUrl: String = System.getProperty("car.gateway", "https://gapi.washapp.example")
    private const val devUrl = "https://dev.washapp.example"

    private const val fallbackKey = "YOUR_SIGN_KEY"
    private val defaultSid = "YOUR_DEFAULT_SID"

}
