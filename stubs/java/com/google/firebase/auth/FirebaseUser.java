// Stand-in for a Firebase Authentication account; verification mails are only recorded.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub lacks getEmail and isEmailVerified, which the real user has.
 */
public class FirebaseUser {
    /** E-mail addresses a verification mail was sent to, in order. */
    public static final List<String> verificationMailsSent = new ArrayList<>();

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public Task<Void> sendEmailVerification() {
        verificationMailsSent.add(email);
        return Tasks.forResult(null);
    }
}
