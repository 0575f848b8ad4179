/*
 * Request parameters that can be passed inside an Android Parcel. They carry a type number and a
 * phone string on top of the base values that ParamWrap writes and reads. writeToParcel writes the
 * base part first, then type, then phone. The parcel constructor must read them back in that same
 * order.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class SmsParam : ParamWrap, Parcelable {
    constructor() : super()

    var type = 0
    var phone = ""

    /**
     * The reads must mirror writeToParcel. If only one side's order changes, the values are
     * misread. readString()!! throws if a null string sits at that position.
     */
    constructor(parcel: Parcel) : super(parcel) {
        type = parcel.readInt()
        phone = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(type)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmsParam> {
        override fun createFromParcel(parcel: Parcel): SmsParam {
            return SmsParam(parcel)
        }

        override fun newArray(size: Int): Array<SmsParam?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null for null input. Otherwise copies package_name, version and os into a new
         * instance, leaving type at 0 and phone empty.
         */
        fun transform(wrap: ParamWrap?): SmsParam? {
            wrap ?: return null
            val param = SmsParam()
            param.package_name = wrap.package_name
            param.version = wrap.version
            param.os = wrap.os
            return param
        }
    }


}
