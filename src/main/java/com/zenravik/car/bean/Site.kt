/*
 * Gson fills this from the JSON keys site_id, name and address.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Site(@SerializedName("site_id") var siteId: Int,
                @SerializedName("name") var name: String,
                @SerializedName("address") var address: String)
