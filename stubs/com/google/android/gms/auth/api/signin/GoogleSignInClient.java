// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth is
// not served; sign-in is not rebuilt): its sign-in intent names the device's first Google
// account, with the email as ID token when the options ask for one.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

public final class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length > 0) {
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, accounts[0].name);
            if (options.isIdTokenRequested()) intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, accounts[0].name);
        }
        return intent;
    }
}
