/*
 * Request body listing the anime ids whose screenshots are wanted, sent under anime_ids.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScreenShotsRequest {
    @SerializedName("anime_ids")
    @Expose
    public List<Integer> animeIds;

    /**
     * Keeps the caller's list itself, so changes made to it before serialization are sent.
     */
    public ScreenShotsRequest(List<Integer> animeIds) {
        this.animeIds = animeIds;
    }
}
