/*
 * Gson target pairing one anime id, read from anime_id, with its list of screenshot strings.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScreenShotsResponse {
    @SerializedName("anime_id")
    @Expose
    public Integer id;
    @SerializedName("screens")
    @Expose
    public List<String> screens;
}
