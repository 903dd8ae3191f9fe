/*
 * Holds one season record that Gson fills from a JSON object, one property per SerializedName key.
 * Keys missing from the JSON keep the initializer defaults, so absent numbers read as 0 and absent
 * text as an empty string.
 */
package tesla.lili.kokkurianime.data.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Объект для парсинга JSON ответа с данными сезона
 */
class SeasonsResponse {

    @SerializedName("_id")
    @Expose
    var id: Int = 0
    @SerializedName("size")
    @Expose
    var size: Int = 0
    /**
     * The Kotlin name differs from the JSON key "rating"; code reading this value must use
     * raiting.
     */
    @SerializedName("rating")
    @Expose
    var raiting: Double = 0.0
    @SerializedName("year")
    @Expose
    var year: Int = 0
    @SerializedName("name")
    @Expose
    var name: String = ""
    @SerializedName("description")
    @Expose
    var description: String = ""
    @SerializedName("time")
    @Expose
    var time: Int = 0
    @SerializedName("alter_name")
    @Expose
    var alter_name: String = ""
    @SerializedName("status")
    @Expose
    var status: Int = 0
    @SerializedName("series_done")
    @Expose
    var series_done: Int = 0
    @SerializedName("video")
    @Expose
    var video: String = ""
    @SerializedName("image")
    @Expose
    var image: String = ""
    @SerializedName("anons_date")
    @Expose
    var anons_date: String = ""
    @SerializedName("timestamp")
    @Expose
    var timestamp: String = ""
    @SerializedName("anime_main_id")
    @Expose
    var anime_main_id: Int = 0
    @SerializedName("name_japan")
    @Expose
    var name_japan: String = ""
    @SerializedName("type")
    @Expose
    var type: String = ""
    /**
     * Read from "studio_id" but kept as a String, unlike the Int id fields above.
     */
    @SerializedName("studio_id")
    @Expose
    var studioId: String = ""

}
