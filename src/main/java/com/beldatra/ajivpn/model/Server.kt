/*
 * Carries one server inside intents: writeToParcel writes eight fields in a fixed order and
 * CREATOR reads them back in exactly that order, so adding, removing or moving a field means
 * changing both sides together.
 */
package com.beldatra.ajivpn.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/** A VPN server as Firestore's "servers" documents describe it; config is what the engine connects with. */
class Server(
    val id: String = "",
    val country: String? = null,
    val flagUrl: String? = null,
    val signalScore: String? = null,
    val planType: String? = null,
    val createdAt: Date? = null,
    var isSelected: Boolean = false,
    val config: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(country)
        dest.writeString(flagUrl)
        dest.writeString(signalScore)
        dest.writeString(planType)
        // A null date travels as -1, and createFromParcel turns any negative number back into null
        // rather than a Date.
        dest.writeLong(createdAt?.time ?: -1)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeString(config)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Server> {
            // A null id read from the parcel becomes the empty string, the same as the
            // constructor's default.
            override fun createFromParcel(source: Parcel) = Server(
                source.readString() ?: "", source.readString(), source.readString(), source.readString(),
                source.readString(), source.readLong().takeIf { it >= 0 }?.let { Date(it) }, source.readInt() == 1,
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Server>(size)
        }
    }
}
