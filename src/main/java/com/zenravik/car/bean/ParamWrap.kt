/*
 * Holds package_name, version and os and parcels them in that order. The five subclasses in these
 * files call super(parcel) and super.writeToParcel before their own fields, so reordering or
 * adding fields here shifts the parcel layout of every one of them.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

open class ParamWrap() : Parcelable {
    var package_name: String? = null
    var version: Int = 0
    var os: Int = 0

    companion object CREATOR : Parcelable.Creator<ParamWrap> {
        override fun createFromParcel(parcel: Parcel): ParamWrap {
            return ParamWrap(parcel)
        }

        override fun newArray(size: Int): Array<ParamWrap?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this() {
        // package_name is nullable, so a null that was written reads back as null without
        // throwing, unlike the subclasses' !! string reads.
        package_name = parcel.readString()
        version = parcel.readInt()
        os = parcel.readInt()
    }

    constructor(package_name: String, version: Int, os: Int) : this() {
        this.os = os
        this.version = version
        this.package_name = package_name
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(package_name)
        parcel.writeInt(version)
        parcel.writeInt(os)
    }

    override fun describeContents(): Int {
        return 0
    }
}
