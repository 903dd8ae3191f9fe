/*
 * Gson target for one tag: id, timestamp, name and a question text, each left null when its key is
 * missing.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TagResponse {
    @SerializedName("_id")
    @Expose
    public Integer id;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("question")
    @Expose
    public String question;
}
