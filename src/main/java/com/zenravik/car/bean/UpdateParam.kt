/*
 * Profile-update parameters that can be passed inside an Android Parcel. They add age, name,
 * avatar and id_card to the base values handled by ParamWrap. writeToParcel writes the base part
 * and then these four fields. The parcel constructor reads the base part through super(parcel) and
 * then the four fields in the same sequence.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class UpdateParam : ParamWrap, Parcelable {
    constructor() : super()

    var age = 0
    var name = ""
    var avatar = ""
    var id_card = ""

    /**
     * The sequence is age, name, avatar, id_card, matching writeToParcel. Each readString()!!
     * throws if that slot holds a null string.
     */
    constructor(parcel: Parcel) : super(parcel) {
        age = parcel.readInt()
        name = parcel.readString()!!
        avatar = parcel.readString()!!
        id_card = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(age)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(id_card)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateParam> {
        override fun createFromParcel(parcel: Parcel): UpdateParam {
            return UpdateParam(parcel)
        }

        override fun newArray(size: Int): Array<UpdateParam?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a fresh instance from the base values for null-safe use. Null input returns null.
         * Only package_name, version and os are copied, so age stays 0 and the three strings stay
         * empty.
         */
        fun transform(wrap: ParamWrap?): UpdateParam? {
            wrap ?: return null
            val param = UpdateParam()
            param.package_name = wrap.package_name
            param.version = wrap.version
            param.os = wrap.os
            return param
        }
    }

}
