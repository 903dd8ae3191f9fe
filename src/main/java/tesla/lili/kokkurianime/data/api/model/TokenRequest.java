/*
 * Login body for getting a token; both fields start with preset values, which Gson sends unless a
 * caller overwrites them.
 */
package tesla.lili.kokkurianime.data.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenRequest {
    @SerializedName("username")
    @Expose
    public String username = "YOUR_API_USERNAME";
    @SerializedName("password")
    @Expose
    public String password = "YOUR_API_PASSWORD";
}
