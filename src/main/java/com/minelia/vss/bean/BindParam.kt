package com.minelia.vss.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * What the bind screen is opened with: the device name (serial) and password, and whether the
 * user types them in ([manual]) or they came from a scanned code.
 */
class BindParam(
    val manual: Boolean,
    val deviceName: String,
    val password: String = "",
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (manual) 1 else 0)
        dest.writeString(deviceName)
        dest.writeString(password)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BindParam> {
        override fun createFromParcel(source: Parcel): BindParam =
            BindParam(source.readInt() == 1, source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int): Array<BindParam?> = arrayOfNulls(size)
    }
}
