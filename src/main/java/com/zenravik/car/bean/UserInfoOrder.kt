/*
 * Gson-mapped pair of a user id and an avatar string.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class UserInfoOrder(
        @SerializedName("uid")var uid : Int,
        @SerializedName("avatar")var avatar : String
)
