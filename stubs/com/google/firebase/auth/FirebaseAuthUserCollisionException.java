// Stand-in for com.google.firebase.auth.FirebaseAuthUserCollisionException (sign-in service, not
// rebuilt): the failure of creating an account whose email is taken.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthUserCollisionException extends FirebaseException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
