/*
 * Gson target for one author record: a numeric id, a timestamp string and the author text, each
 * null when its key is absent.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorsResponse {
    @SerializedName("_id")
    @Expose
    public Integer id;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("author")
    @Expose
    public String author;

}
