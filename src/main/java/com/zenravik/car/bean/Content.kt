/*
 * Holds one message payload that Gson reads from JSON, with each property mapped to the snake_case
 * key in its SerializedName. Nested objects such as UserInfoOrder, Site, Today and Count are
 * parsed into their own classes from the same JSON.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by key, so a payload without some key leaves that property at its JVM default
 * (null or 0) despite the non-null types.
 */
data class Content(
        @SerializedName("loop_type")
        var loopType: Int,
        /**
         * 对应消息机制msgId
         */
        @SerializedName("msg_id")
        var msgId: Long,
        /**
         * 用户绑定状态
         */
        @SerializedName("user_status")
        var userStatus: Int,
        /**
         * 用户绑定失败原因
         */
        @SerializedName("refusal_reason")
        var refusalReason: String,
        @SerializedName("order_id")
        var orderId: String,
        @SerializedName("plate_number")
        var plateNumber: String,
        /**
         * 洗车状态
         */
        @SerializedName("washing_status")
        var washingStatus: Int,
        /**
         * 用户电话号码
         */
        @SerializedName("phone")
        var phone: String,
        @SerializedName("user_info")
        var userInfo: UserInfoOrder,
        @SerializedName("site")
        var site: Site,
        @SerializedName("today")
        var today: Today,
        @SerializedName("count")
        var count: Count
)
