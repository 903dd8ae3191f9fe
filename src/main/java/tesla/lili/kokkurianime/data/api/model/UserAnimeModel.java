/*
 * Gson target for one user-anime entry of a profile; the anime id comes as a string, while status,
 * score and favorite are integers that stay null when absent.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAnimeModel {
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("anime_id")
    @Expose
    public String animeId;
    @SerializedName("anime_status")
    @Expose
    public Integer animeStatus;
    @SerializedName("anime_score")
    @Expose
    public Integer animeScore;
    @SerializedName("anime_favorite")
    @Expose
    public Integer animeFavorite;
}
