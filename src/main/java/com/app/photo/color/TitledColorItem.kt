/*
 * Carries a color string, a title and a selection flag through an Android Parcel, writing and
 * reading them in the same fixed order.
 */
package com.app.photo.color

import android.os.Parcel
import android.os.Parcelable

data class TitledColorItem(
    var color: String? = "#4F98FF",
    var title: String? = "",
    var seletor: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(color)
        dest.writeString(title)
        dest.writeInt((if (seletor) 1 else 0))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TitledColorItem> =
            object : Parcelable.Creator<TitledColorItem> {
                // Reads must follow the write order of color, title, flag; the strings need no
                // null markers because writeString encodes null itself.
                override fun createFromParcel(p: Parcel): TitledColorItem = TitledColorItem(
                    p.readString(),
                    p.readString(),
                    p.readInt() != 0
                )
                override fun newArray(size: Int): Array<TitledColorItem?> = arrayOfNulls(size)
            }
    }
}
