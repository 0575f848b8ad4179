package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

/**
 * @param content 消息内容
 */
data class Loop(
        @SerializedName("content")
        var content: List<Content>
)
