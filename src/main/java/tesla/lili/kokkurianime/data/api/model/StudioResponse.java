package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Studio entry; an empty image means the studio has no logo.
 */
public class StudioResponse {
    @SerializedName("_id")
    @Expose
    public Integer id;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("image")
    @Expose
    public String image;
}
