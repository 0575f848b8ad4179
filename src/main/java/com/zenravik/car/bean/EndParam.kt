/*
 * Adds an order_id to the fields inherited from ParamWrap and makes the result Parcelable, so it
 * can travel between Android components. transform builds one from an existing ParamWrap.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class EndParam : ParamWrap, Parcelable {
    constructor() : super()

    var order_id: String = ""

    /**
     * Reads the ParamWrap fields, then order_id, matching writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        order_id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parent fields are written before order_id because the Parcel constructor reads them in
        // that same order; changing either side alone corrupts the read.
        super.writeToParcel(parcel, flags)
        parcel.writeString(order_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EndParam> {
        override fun createFromParcel(parcel: Parcel): EndParam {
            return EndParam(parcel)
        }

        override fun newArray(size: Int): Array<EndParam?> {
            return arrayOfNulls(size)
        }

        /**
         * Copies only package_name, version and os, so order_id stays empty until the caller sets
         * it; a null wrap yields null.
         */
        fun transform(wrap: ParamWrap?): EndParam? {
            wrap ?: return null
            val result = EndParam()
            result.package_name = wrap.package_name
            result.version = wrap.version
            result.os = wrap.os
            return result
        }

    }

}
