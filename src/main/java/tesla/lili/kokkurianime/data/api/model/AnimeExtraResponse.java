/*
 * Gson target for one extra-data record of an anime. Author and producer ids arrive as strings and
 * the other ids as integers; absent keys leave fields null.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimeExtraResponse {
    @SerializedName("_id")
    @Expose
    public Integer id;
    @SerializedName("author_id")
    @Expose
    public String author_id;
    @SerializedName("producer_id")
    @Expose
    public String producer_id;
    @SerializedName("age_id")
    @Expose
    public Integer age_id;
    @SerializedName("base_id")
    @Expose
    public Integer base_id;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
}
