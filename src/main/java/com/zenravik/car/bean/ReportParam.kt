/*
 * Bundles order_id, a numeric type and a text content with the shared ParamWrap fields and makes
 * them Parcelable. Callers get an instance from transform, which copies only package_name, version
 * and os from a given ParamWrap, and then set the three report fields themselves.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class ReportParam : ParamWrap, Parcelable {
    constructor() : super()

    var order_id:String = ""
    //类型 int
    var type:Int = 0
    //描述
    var content:String = ""

    companion object CREATOR : Parcelable.Creator<ReportParam> {
        override fun createFromParcel(parcel: Parcel): ReportParam {
            return ReportParam(parcel)
        }

        override fun newArray(size: Int): Array<ReportParam?> {
            return arrayOfNulls(size)
        }

        fun transform(wrap: ParamWrap?): ReportParam? {
            if (wrap == null) {
                return null
            }
            val param = ReportParam().apply {
                package_name = wrap.package_name
                version = wrap.version
                os = wrap.os
            }

            return param
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Both string reads use !!, so a null at either string slot throws instead of building a
        // ReportParam, and the int between them must be written as an int.
        order_id = parcel.readString()!!
        type = parcel.readInt()
        content = parcel.readString()!!
    }

    /**
     * The order is the ParamWrap fields, order_id, type, content; the Parcel constructor reads them
     * back in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(order_id)
        parcel.writeInt(type)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }
}
