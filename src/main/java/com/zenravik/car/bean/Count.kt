/*
 * Gson model holding a single float score read from key score.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Count(
        /**
         * 洗车分数
         */
        @SerializedName("score")
        var score: Float
)
