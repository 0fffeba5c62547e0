/*
 * Pairs a uri string with a long timestamp that Moshi can convert to JSON and that can be passed
 * in a Parcel.
 */
package ai.eltano.service.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageUri(
    val uri: String,
    val timestamp: Long
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageUri> = object : Parcelable.Creator<ImageUri> {
            // Reads uri then timestamp, the order writeToParcel writes them, and readString()!!
            // throws if a null string sits at that spot.
            override fun createFromParcel(parcel: Parcel) = ImageUri(
                uri = parcel.readString()!!,
                timestamp = parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageUri>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri)
        dest.writeLong(timestamp)
    }
}
