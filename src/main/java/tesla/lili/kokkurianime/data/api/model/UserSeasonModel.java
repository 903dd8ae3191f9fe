/*
 * Gson target for one user-season entry: string user and season ids, plus an integer status and
 * last number, null when absent.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSeasonModel {
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("season_id")
    @Expose
    public String seasonId;
    @SerializedName("season_status")
    @Expose
    public Integer seasonStatus;
    @SerializedName("season_last_num")
    @Expose
    public Integer seasonLastNum;
}
