/*
 * Request body carrying the user's id, email, picture, name and push value under user_-prefixed
 * JSON keys, the same five keys as RegisterRequest.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileRequest {
    @SerializedName("user_id")
    @Expose
    public String userId;
    @SerializedName("user_email")
    @Expose
    public String userEmail;
    @SerializedName("user_pic")
    @Expose
    public String userPic;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("user_push")
    @Expose
    public String userPush;
}
