// Stand-in for Firebase Authentication's FirebaseUser (not served here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Checks the account again; fails once it is gone or its session was signed out. */
    public Task<Void> reload() {
        return FirebaseAuth.getInstance().reload(this);
    }
}
