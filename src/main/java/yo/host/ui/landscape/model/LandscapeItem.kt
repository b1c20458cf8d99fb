package yo.host.ui.landscape.model

import android.os.Parcel
import android.os.Parcelable
import yo.lib.gl.stage.landscape.LandscapeInfo

/**
 * A landscape shown in the app: id is its id on the landscape server, landscapeId the app's own.
 * landscapeInfo is not parcelled.
 */
class LandscapeItem(val id: String, val landscapeId: String) : Parcelable {
    var landscapeInfo: LandscapeInfo? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(landscapeId)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LandscapeItem> {
            override fun createFromParcel(parcel: Parcel) = LandscapeItem(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<LandscapeItem>(size)
        }
    }
}
