/*
 * Adds one int, status, to the shared ParamWrap request fields and makes the object Parcelable. A
 * caller gets an OrderParam from transform, which copies the base fields from an existing
 * ParamWrap, and then sets status. Reading and writing keep the base fields first and the int
 * last.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class OrderParam : ParamWrap, Parcelable {
    constructor() : super()

    var status: Int = 0

    companion object CREATOR : Parcelable.Creator<OrderParam> {
        override fun createFromParcel(parcel: Parcel): OrderParam {
            return OrderParam(parcel)
        }

        override fun newArray(size: Int): Array<OrderParam?> {
            return arrayOfNulls(size)
        }

        /**
         * A null wrap gives null; otherwise only package_name, version and os are copied, and
         * status stays 0.
         */
        fun transform(wrap: ParamWrap?): OrderParam? {
            if (wrap == null) {
                return null
            }
            val orderParam = OrderParam().apply {
                package_name = wrap.package_name
                version = wrap.version
                os = wrap.os
            }

            return orderParam
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // This runs after super(parcel) has read the three base values, so the int is the fourth
        // item in the parcel.
        status = parcel.readInt()
    }

    /**
     * After the ParamWrap fields, status goes into the parcel; the Parcel constructor must read back
     * the same single int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }
}
