/*
 * Adds one long, last_msg_id, to the shared ParamWrap request fields and makes the whole object
 * Parcelable. transform builds a LoopParam from an existing ParamWrap, and the caller then sets
 * last_msg_id. The Parcel constructor reads back exactly what writeToParcel writes.
 */
package com.zenravik.car.bean

import android.os.Parcel
import android.os.Parcelable

class LoopParam : ParamWrap, Parcelable {
    constructor() : super()

    /**
     * 客户端收到的最新一条回调消息
     */
    var last_msg_id:Long=0

    companion object CREATOR : Parcelable.Creator<LoopParam> {
        override fun createFromParcel(parcel: Parcel): LoopParam {
            return LoopParam(parcel)
        }

        override fun newArray(size: Int): Array<LoopParam?> {
            return arrayOfNulls(size)
        }

        /**
         * A null wrap gives null; otherwise the three base fields are copied into a new instance,
         * and last_msg_id is left at 0.
         */
        fun transform(wrap: ParamWrap?): LoopParam? {
            if (wrap == null) {
                return null
            }
            val loopParam = LoopParam().apply {
                package_name = wrap.package_name
                version = wrap.version
                os = wrap.os
            }

            return loopParam
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        // super(parcel) has already consumed package_name, version and os, so the long is read
        // next.
        last_msg_id =parcel.readLong()
    }

    /**
     * After the ParamWrap fields, last_msg_id goes into the parcel, as a long matched by readLong in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeLong(last_msg_id)
    }

    override fun describeContents(): Int {
        return 0
    }
}
