/*
 * Holds a start and end pair of longs that Moshi converts to and from JSON and that travels in a
 * Parcel as two longs.
 */
package ai.eltano.service.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlagData(
    val start: Long,
    val end : Long
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FlagData> = object : Parcelable.Creator<FlagData> {
            override fun createFromParcel(parcel: Parcel) = FlagData(
                start = parcel.readLong(),
                end = parcel.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<FlagData>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes start then end, the same order createFromParcel reads them back, so the two sides
     * must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
    }
}
