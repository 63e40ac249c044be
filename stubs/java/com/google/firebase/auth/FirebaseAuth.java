// Stand-in for Firebase Authentication: e-mail accounts kept in memory for the whole process.
// As the service does, it refuses an address without "@" and a password shorter than 6 characters.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * createUserWithEmailAndPassword accepts an address that is already registered or has no "@",
 * where the service fails. Failures are IllegalArgumentException, not Firebase's own exceptions,
 * and every task returned is already complete.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static final Set<String> accounts = new HashSet<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (password.length() < 6) {
            return Tasks.forException(new IllegalArgumentException("Password should be at least 6 characters"));
        }
        accounts.add(email);
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), email);
        return Tasks.forResult(new AuthResult() { });
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (!email.contains("@")) {
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        }
        final List<String> methods = accounts.contains(email)
                ? Collections.singletonList("password") : Collections.<String>emptyList();
        return Tasks.forResult(new SignInMethodQueryResult() {
            @Override
            public List<String> getSignInMethods() {
                return methods;
            }
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
