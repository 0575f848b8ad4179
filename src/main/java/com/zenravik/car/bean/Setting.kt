/*
 * Holds the service phone number that Gson reads from the "service_phone" key.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Setting(@SerializedName("service_phone") var servicePhone : String)
