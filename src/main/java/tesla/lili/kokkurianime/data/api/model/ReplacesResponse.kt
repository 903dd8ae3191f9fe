/*
 * Holds one original/mirror pair from a JSON array element, filled in by Gson through the
 * SerializedName keys.
 */
package tesla.lili.kokkurianime.data.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * [{"_id":"1","original":"...","mirror":"...","timestamp":"1576072000"}]
 */
class ReplacesResponse {
    /**
     * Nullable with a null default, so an element without "_id" leaves id null rather than 0.
     */
    @SerializedName("_id")
    @Expose
    var id: Int? = null

    @SerializedName("original")
    @Expose
    var original = ""

    @SerializedName("mirror")
    @Expose
    var mirror = ""

    @SerializedName("timestamp")
    @Expose
    var timestamp = ""
}
