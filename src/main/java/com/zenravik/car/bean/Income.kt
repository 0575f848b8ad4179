/*
 * Gson model of income totals for today, the month and the year, plus a list of Item entries, each
 * pairing a profit with a time.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Income(
        /**
         * 今日收入
         */
        @SerializedName("today")
        var today: Double,
        /**
         * 本月收入
         */
        @SerializedName("month")
        var month: Double,
        /**
         * 今年收入
         */
        @SerializedName("year")
        var year: Double,
        /**
         * 收入详情
         */
        @SerializedName("list")
        var list: List<Item>
)
