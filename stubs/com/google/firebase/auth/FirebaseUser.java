// Stand-in for com.google.firebase.auth.FirebaseUser (sign-in service, not rebuilt): the signed-in
// account. Its uid is derived from the email, so it stays the same for the account.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in accounts carry no profile name. */
    public String getDisplayName() {
        return null;
    }
}
