/*
 * Adds a registration_id string to the shared ParamWrap request fields and parcels it after them.
 * transform copies the base fields from an existing ParamWrap into a new PushParam, whose
 * registration_id starts empty for the caller to set.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class PushParam : ParamWrap, Parcelable {
    constructor() : super()

    var registration_id:String=""

    companion object CREATOR : Parcelable.Creator<PushParam> {
        override fun createFromParcel(parcel: Parcel): PushParam {
            return PushParam(parcel)
        }

        override fun newArray(size: Int): Array<PushParam?> {
            return arrayOfNulls(size)
        }

        fun transform(wrap: ParamWrap?): PushParam? {
            if (wrap == null) {
                return null
            }
            val pushParam = PushParam().apply {
                package_name = wrap.package_name
                version = wrap.version
                os = wrap.os
            }

            return pushParam
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The !! throws on a null string here, which writeToParcel never writes because
        // registration_id is a non-null String.
        registration_id = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(registration_id)
    }

    override fun describeContents(): Int {
        return 0
    }
}
