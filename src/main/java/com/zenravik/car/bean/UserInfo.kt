/*
 * User profile that Gson builds from JSON. SerializedName maps each snake_case key, such as
 * employee_id or refusal_reason, onto a camelCase property. The today and count keys hold nested
 * objects that become Today and Count.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class UserInfo(
        @SerializedName("uid") var uid: String,
        @SerializedName("employee_id") var employeeId: Int,
        @SerializedName("sid") var sid: String,
        @SerializedName("phone") var phone: String,
        @SerializedName("name") var name: String,
        @SerializedName("avatar") var avatar: String,
        @SerializedName("age") var age: Int,
        @SerializedName("id_card") var idCard: String,
        @SerializedName("status") var status: Int,
        @SerializedName("refusal_reason") var refusalReason: String,
        @SerializedName("order_status") var orderStatus: Int,
        @SerializedName("today") var today: Today,
        @SerializedName("count") var count: Count
)
