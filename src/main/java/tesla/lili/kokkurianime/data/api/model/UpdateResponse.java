/*
 * Gson target for the reply to UpdateRequest: one Boolean flag per data set, over the same nine
 * sets. Flags are boxed, so a key the server leaves out reads as null, not false, and unboxing
 * such a field directly throws NullPointerException.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateResponse {
    @SerializedName("anime_update")
    @Expose
    public Boolean animeUpdate;
    @SerializedName("tag_update")
    @Expose
    public Boolean tagUpdate;
    @SerializedName("authors_update")
    @Expose
    public Boolean authorsUpdate;
    @SerializedName("studious_update")
    @Expose
    public Boolean studiousUpdate;
    @SerializedName("anime_extra_update")
    @Expose
    public Boolean animeExtraUpdate;
    @SerializedName("seasons_update")
    @Expose
    public Boolean seasonsUpdate;
    @SerializedName("replaces_update")
    @Expose
    public Boolean replacesUpdate;
    @SerializedName("anime_seasons_update")
    @Expose
    public Boolean animeSeasonsUpdate;
    @SerializedName("franchise_update")
    @Expose
    public Boolean franchiseUpdate;
}
