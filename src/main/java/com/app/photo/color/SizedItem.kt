/*
 * Carries width, height, description, title and a selection flag through an Android Parcel;
 * CREATOR rebuilds an instance by reading the fields in the order writeToParcel wrote them.
 */
package com.app.photo.color

import android.os.Parcel
import android.os.Parcelable

data class SizedItem(
    var width: Int? = 0,
    var height: Int? = 0,
    var desc: String? = "",
    var title: String? = "",
    var seletor: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nullable Int: a leading 0 marks null, a leading 1 is followed by the value
        if (width == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1); dest.writeInt(width!!)
        }
        if (height == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1); dest.writeInt(height!!)
        }
        dest.writeString(desc)
        dest.writeString(title)
        // Stored as 1 or 0; createFromParcel treats any nonzero value as true.
        dest.writeInt((if (seletor) 1 else 0))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SizedItem> = object : Parcelable.Creator<SizedItem> {
            // Arguments evaluate left to right, so each pair reads the null marker before the
            // value: 1 then 320 gives width 320.
            override fun createFromParcel(p: Parcel): SizedItem = SizedItem(
                if (p.readInt() == 0) null else p.readInt(),
                if (p.readInt() == 0) null else p.readInt(),
                p.readString(),
                p.readString(),
                p.readInt() != 0
            )
            override fun newArray(size: Int): Array<SizedItem?> = arrayOfNulls(size)
        }
    }
}
