/*
 * Request body sending one timestamp per data set (tags, anime, authors, studious, extras,
 * seasons, replaces, anime seasons, franchises), the same nine sets as the Boolean flags of
 * UpdateResponse. One Java name differs from its key: animeExtraTimestamp is sent as
 * extra_timestamp.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateRequest {
    @SerializedName("tag_timestamp")
    @Expose
    public String tagTimestamp;
    @SerializedName("anime_timestamp")
    @Expose
    public String animeTimestamp;
    @SerializedName("authors_timestamp")
    @Expose
    public String authorsTimestamp;
    @SerializedName("studious_timestamp")
    @Expose
    public String studiousTimestamp;
    @SerializedName("extra_timestamp")
    @Expose
    public String animeExtraTimestamp;
    @SerializedName("seasons_timestamp")
    @Expose
    public String seasonsTimestamp;
    @SerializedName("replaces_timestamp")
    @Expose
    public String replacesTimestamp;
    @SerializedName("anime_seasons_timestamp")
    @Expose
    public String animeSeasonsTimestamp;
    @SerializedName("franchise_timestamp")
    @Expose
    public String franchiseTimestamp;

    /**
     * All nine parameters are Strings in a fixed order, so swapping two compiles without warning
     * and sends each timestamp under the other's key; pass them exactly in field order.
     */
    public UpdateRequest(String tagTimestamp, String animeTimestamp, String authorsTimestamp,
                         String studiousTimestamp, String animeExtraTimestamp,
                         String seasonsTimestamp, String replacesTimestamp,
                         String animeSeasonsTimestamp, String franchiseTimestamp) {
        this.tagTimestamp = tagTimestamp;
        this.animeTimestamp = animeTimestamp;
        this.authorsTimestamp = authorsTimestamp;
        this.studiousTimestamp = studiousTimestamp;
        this.animeExtraTimestamp = animeExtraTimestamp;
        this.seasonsTimestamp = seasonsTimestamp;
        this.replacesTimestamp = replacesTimestamp;
        this.animeSeasonsTimestamp = animeSeasonsTimestamp;
        this.franchiseTimestamp = franchiseTimestamp;
    }
}
