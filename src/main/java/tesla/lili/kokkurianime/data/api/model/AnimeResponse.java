/*
 * Gson target for one anime record; each field takes the JSON key in its annotation, such as
 * name_japan for nameJapan. Every field is a boxed or reference type, so a key the server omits
 * leaves it null rather than zero.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnimeResponse {
    @SerializedName("_id")
    @Expose
    public Integer id;
    @SerializedName("year")
    @Expose
    public Integer year;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("name_japan")
    @Expose
    public String nameJapan;
    @SerializedName("alter_name")
    @Expose
    public String alterName;
    @SerializedName("rating")
    @Expose
    public Double rating;
    @SerializedName("size")
    @Expose
    public Integer size;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("image")
    @Expose
    public String image;
    @SerializedName("video")
    @Expose
    public String video;
    /**
     * Tags arrive as one string, not as a list.
     */
    @SerializedName("tags")
    @Expose
    public String tags;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
}
