/*
 * Holds the captcha and phone for a login request on top of the shared ParamWrap fields, and makes
 * the whole object Parcelable. Callers get a LoginParam from transform, then fill in captcha and
 * phone. The Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The inherited package_name, version and os go into the parcel first, then captcha and phone.
 */
class LoginParam : ParamWrap, Parcelable {
    constructor() : super()

    var captcha:String=""
    var phone:String=""

    companion object CREATOR : Parcelable.Creator<LoginParam> {
        override fun createFromParcel(parcel: Parcel): LoginParam {
            return LoginParam(parcel)
        }

        override fun newArray(size: Int): Array<LoginParam?> {
            return arrayOfNulls(size)
        }

        /**
         * A null wrap gives null; otherwise only package_name, version and os are copied, so
         * captcha and phone start empty.
         */
        fun transform(wrap: ParamWrap?): LoginParam? {
            if (wrap == null) {
                return null
            }
            val loginParam = LoginParam().apply {
                package_name = wrap.package_name
                version = wrap.version
                os = wrap.os
            }

            return loginParam
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The !! throws if this slot holds a null string; writeToParcel writes non-null
        // properties, so its own output reads back fine.
        captcha = parcel.readString()!!

        phone = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(captcha)

        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }
}
