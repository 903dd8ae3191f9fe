/*
 * Holds one JSON array element pairing an anime_id with a season_id and timestamp, filled in by
 * Gson.
 */
package tesla.lili.kokkurianime.data.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Объект для парсинга JSON ответа вида [{"anime_id":"2374","season_id":"9","timestamp":"1576072000"}]
 */
class AnimeSeasonsResponse {

    /**
     * Declared Int, so Gson parses a quoted value like "2374" into 2374.
     */
    @SerializedName("anime_id")
    @Expose
    var anime_id: Int = 0

    @SerializedName("season_id")
    @Expose
    var season_id: String = ""

    @SerializedName("timestamp")
    @Expose
    var timestamp: String = ""

}
