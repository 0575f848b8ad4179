/*
 * Gson model pairing an integer ptype with a string pcontent.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class JiGuang(
        @SerializedName("ptype")
        var ptype: Int,
        @SerializedName("pcontent")
        var pcontent: String
)
