/*
 * Gson target for a user profile with the user's anime and season entries. Both lists start empty,
 * so a missing key yields an empty list, while an explicit JSON null still sets the field to null.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfileResponse {
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("user_email")
    @Expose
    public String userEmail;
    @SerializedName("user_anime")
    @Expose
    public List<UserAnimeModel> userAnime = new ArrayList<>();
    @SerializedName("user_season")
    @Expose
    public List<UserSeasonModel> userSeason = new ArrayList<>();
}
