/*
 * Start-request parameters that can be passed inside an Android Parcel. They add machine_id and
 * order_id to the base values handled by ParamWrap. writeToParcel writes the base part, then
 * machine_id as an int, then order_id as a string. The parcel constructor reads back in exactly
 * that order.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class StartParam : ParamWrap, Parcelable {
    constructor() : super()

    var order_id = ""
    var machine_id = 0

    /**
     * machine_id is read before order_id because writeToParcel writes it first. Swapping either
     * side alone breaks decoding.
     */
    constructor(parcel: Parcel) : super(parcel) {
        machine_id = parcel.readInt()
        order_id = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(machine_id)
        parcel.writeString(order_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StartParam> {
        override fun createFromParcel(parcel: Parcel): StartParam {
            return StartParam(parcel)
        }

        override fun newArray(size: Int): Array<StartParam?> {
            return arrayOfNulls(size)
        }

        /**
         * Null input gives null. Otherwise only package_name, version and os are copied, so
         * machine_id is 0 and order_id is empty.
         */
        fun transform(wrap: ParamWrap?): StartParam? {
            wrap ?: return null
            val param = StartParam()
            param.package_name = wrap.package_name
            param.version = wrap.version
            param.os = wrap.os
            return param
        }

    }



}
