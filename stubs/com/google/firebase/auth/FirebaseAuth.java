// Stand-in for com.google.firebase.auth.FirebaseAuth (sign-in service, not rebuilt): accounts
// (email and password) live in this process. Creating a taken email fails with
// FirebaseAuthUserCollisionException, a password under 6 characters, an unknown email or a wrong
// password fails, and signOut clears the current user. Calls return served Task objects, already complete.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Email to password; a Google account has no password. */
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<FirebaseUser> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("An account already uses this email"));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseException("A password needs 6 characters or more"));
        }
        passwords.put(email, password);
        return signIn(email);
    }

    public synchronized Task<FirebaseUser> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No account uses this email"));
        }
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password"));
        }
        return signIn(email);
    }

    /** Signs in the Google account named by the credential, creating it on first use. */
    public synchronized Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return Tasks.forException(new FirebaseException("The credential has no ID token"));
        }
        if (!passwords.containsKey(credential.idToken)) passwords.put(credential.idToken, null);
        return signIn(credential.idToken);
    }

    /** No mail is sent; only a known email succeeds. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseException("No account uses this email"));
        }
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<FirebaseUser> signIn(String email) {
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(currentUser);
    }
}
