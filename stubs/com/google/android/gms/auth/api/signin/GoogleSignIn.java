// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth is not
// served; sign-in is not rebuilt). There is no sign-in screen: the sign-in intent already names
// the device's first Google account, and the result data handed back is read for it. The
// account is the served GoogleSignInAccount (play-services-base 17.0.0), restored from JSON by
// its own factory; its ID token is the email, which the FirebaseAuth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Fails with ApiException when the data names no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        try {
            JSONObject account = new JSONObject()
                    .put("email", email)
                    .put("tokenId", data.getStringExtra(EXTRA_ID_TOKEN))
                    .put("obfuscatedIdentifier", email)
                    .put("expirationTime", "0")
                    .put("grantedScopes", new JSONArray());
            return Tasks.forResult(GoogleSignInAccount.zaa(account.toString()));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }
}
