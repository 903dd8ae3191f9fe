// Stand-in for com.google.firebase.auth.GoogleAuthProvider (sign-in service, not rebuilt): turns a
// Google ID token into a credential for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
