// Stand-in for com.google.firebase.auth.AuthCredential (sign-in service, not rebuilt): a Google ID
// token to sign in with. The stand-in Google sign-in puts the account's email in the token.
package com.google.firebase.auth;

public final class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
