/*
 * Gson maps the JSON keys income and car onto these fields.
 */
package com.zenravik.car.bean

import com.google.gson.annotations.SerializedName

data class Today(@SerializedName("income") var income : Double,
                 @SerializedName("car") var car : Int)
