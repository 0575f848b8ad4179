/*
 * Gson model of a machine's status, its use status and a service phone number.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Machine(
        @SerializedName("machine_status")
        var machineStatus: Int,
        @SerializedName("machine_use_status")
        var machine_use_status: Int,
        @SerializedName("service_phone")
        var service_phone: String//客服电话
)
