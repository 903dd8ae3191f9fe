/*
 * Holds one JSON array element read by Gson, keeping anime_id as a String.
 */
package tesla.lili.kokkurianime.data.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * [{"_id":"539","anime_id":"2186","timestamp":"1580256655"}]
 */
class FranchiseResponse {
    /**
     * Int is inferred from the default, so a quoted "_id" like "539" is parsed to 539.
     */
    @SerializedName("_id")
    @Expose
    var fr_id = 0

    @SerializedName("anime_id")
    @Expose
    var anime_id = ""

    @SerializedName("timestamp")
    @Expose
    var timestamp = ""

}
