/*
 * One income entry, parsed by Gson from keys profit and time: a Double amount and an Int time.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Item(
        /**
         * 收入
         */
        @SerializedName("profit")
        var profit: Double,
        /**
         * 时间
         */
        @SerializedName("time")
        var time: Int
)
